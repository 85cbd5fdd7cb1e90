/*
 * Part of the lending server stand-in (see LendingServer): the tags of one group of screens.
 */
package stubs;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static stubs.LendingServer.fail;
import static stubs.LendingServer.ok;

class EmployeeTags {

	/** The employees of the working region named by the pair lable, or all of them for "All". */
	private static final String IN_REGION = " FROM employee WHERE ? = 'All' OR WorkingRegion = ? ORDER BY Name";

	static void register(Map<String, LendingServer.Handler> tags) {
		tags.put("emp_region_list", p -> ok().put("regionlist",
				Db.json(Db.query("SELECT DISTINCT WorkingRegion FROM employee ORDER BY WorkingRegion"))));
		tags.put("Get_Employee_List", p -> ok().put("EmployeeList", Db.json(Db.query(
				"SELECT Name, EmpID" + IN_REGION, p.get("lable"), p.get("lable")))));
		tags.put("Get_UName_UPass", p -> ok().put("data", Db.json(Db.query(
				"SELECT Name, Designation, WorkingRegion, Mobile, Password, EmpID" + IN_REGION, p.get("lable"), p.get("lable")))));
		tags.put("emp_by_region", p -> {
			String day = p.get("todayDate").trim();
			return ok().put("data", Db.json(Db.query("SELECT EmpID, Name, Mobile, WorkingRegion, (SELECT COUNT(*)"
					+ " FROM attendance a WHERE a.EmpID = employee.EmpID AND a.AttDate = ?) AS att" + IN_REGION,
					day.isEmpty() ? null : Db.date(day), p.get("lable"), p.get("lable"))));
		});
		tags.put("register", p -> {
			boolean create = "create".equals(p.get("Action"));
			int id = create ? 0 : Integer.parseInt(p.get("EmpID"));
			if (Db.one("SELECT EmpID FROM employee WHERE Mobile = ? AND EmpID <> ?", p.get("Mobile"), id) != null)
				return fail("The mobile number " + p.get("Mobile") + " is already registered");
			List<Object> v = new ArrayList<>(Arrays.asList(p.get("Name"), p.get("Password"), p.get("Gender"),
					p.get("DOB").trim(), Db.amount(p.get("Salary"), "The salary must be a whole number"),
					p.get("Designation"), p.get("Address"), p.get("Mobile"), p.get("Email"), p.get("WrkRegion"),
					"Supervisor".equalsIgnoreCase(p.get("Designation").trim()) ? "S" : "E"));
			if (create) {
				v.add(Db.date(p.get("JoiningDate")));
				Db.update("INSERT INTO employee (Name, Password, Gender, DOB, Salary, Designation, Address, Mobile, Email,"
						+ " WorkingRegion, UserType, JoiningDate) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)", v.toArray());
				return ok();
			}
			// The joining date stays, and so does the admin's user type.
			v.add(id);
			if (Db.update("UPDATE employee SET Name = ?, Password = ?, Gender = ?, DOB = ?, Salary = ?, Designation = ?,"
					+ " Address = ?, Mobile = ?, Email = ?, WorkingRegion = ?, UserType = CASE WHEN UserType = 'A' THEN 'A'"
					+ " ELSE ? END WHERE EmpID = ?", v.toArray()) == 0) return fail("No employee " + id);
			return ok();
		});
		tags.put("Get_Employee_Profile", p -> ok().put("user", Db.json(employee(p,
				"Name, Password, Gender, DOB, Salary, Mobile, Email, Designation, Address, WorkingRegion"))));
		tags.put("Save_Attendance", p -> {
			Object id = employee(p, "EmpID").get("EmpID");
			LocalDate day = Db.date(p.get("todayDate"));
			if (Db.one("SELECT 1 FROM attendance WHERE EmpID = ? AND AttDate = ?", id, day) != null)
				return fail("Attendance is already saved for " + p.get("todayDate"));
			Db.update("INSERT INTO attendance (EmpID, AttDate) VALUES (?,?)", id, day);
			return ok();
		});
		tags.put("Get_Emp_Account_Details", p -> {
			Map<String, Object> e = employee(p, "EmpID, Name, Salary");
			Object id = e.get("EmpID");
			LocalDate day = Db.date(p.get("todayDate")), first = day.withDayOfMonth(1);
			e.put("LastBalance", balance(id, first));
			e.put("AlreadyTaken", number("SELECT SUM(Debit) FROM salary_ledger WHERE EmpID = ? AND EntryDate BETWEEN ? AND ?",
					id, first, day));
			e.put("WorkDays", number("SELECT COUNT(*) FROM attendance WHERE EmpID = ? AND AttDate BETWEEN ? AND ?",
					id, first, day));
			return ok().put("user", Db.json(e));
		});
		tags.put("Save_Emp_Salary", p -> {
			Db.update("INSERT INTO salary_ledger (EmpID, EntryDate, Debit) VALUES (?,?,?)", employee(p, "EmpID").get("EmpID"),
					Db.date(p.get("todayDate")), Db.amount(p.get("Debit"), "The amount must be a whole number"));
			return ok();
		});
		tags.put("Save_Monthly_Salary", p -> {
			Map<String, Object> e = employee(p, "EmpID, Salary");
			LocalDate day = Db.date(p.get("todayDate")), first = day.withDayOfMonth(1);
			if (number("SELECT COUNT(*) FROM salary_ledger WHERE EmpID = ? AND Credit > 0 AND EntryDate BETWEEN ? AND ?",
					e.get("EmpID"), first, first.plusMonths(1).minusDays(1)) > 0)
				return fail("The salary of this month is already credited");
			Db.update("INSERT INTO salary_ledger (EmpID, EntryDate, Credit) VALUES (?,?,?)", e.get("EmpID"), day, e.get("Salary"));
			return ok();
		});
		tags.put("Get_Salary_Details", p -> {
			Object id = employee(p, "EmpID").get("EmpID");
			boolean on = "ON".equals(p.get("OnOff"));
			LocalDate from = Db.date(p.get("strdate1"));
			return ok().put("LastBalance", on ? balance(id, from) : 0).put("data", Db.json(Db.query(
					"SELECT EntryDate AS \"Date\", Credit, Debit FROM salary_ledger WHERE EmpID = ?"
					+ " AND (? OR EntryDate BETWEEN ? AND ?) ORDER BY EntryDate, EntryID", id, !on, from, Db.date(p.get("strdate2")))));
		});
	}

	/** The employee that the pair EmpID names, with the given columns; refused when there is none. */
	private static Map<String, Object> employee(Map<String, String> p, String columns) throws Exception {
		Map<String, Object> e = Db.one("SELECT " + columns + " FROM employee WHERE EmpID = ?", Integer.parseInt(p.get("EmpID")));
		if (e == null) throw new IllegalArgumentException("No employee " + p.get("EmpID"));
		return e;
	}

	/** The salary balance (credits less debits) of an employee before a day. */
	private static long balance(Object id, LocalDate before) throws Exception {
		return number("SELECT SUM(Credit - Debit) FROM salary_ledger WHERE EmpID = ? AND EntryDate < ?", id, before);
	}

	/** The one number that a query gives; 0 for SQL NULL. */
	private static long number(String sql, Object... args) throws Exception {
		Object v = Db.one(sql, args).values().iterator().next();
		return v == null ? 0 : ((Number) v).longValue();
	}
}
