/*
 * Part of the lending server stand-in (see LendingServer): the tags of one group of screens.
 */
package stubs;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class ServiceTags {

	/** SQL for a service s: its last date, LoanDate + LoanDuration + relaxation days. */
	private static final String LAST = "DATEADD(DAY, s.LoanDuration + s.RelaxDays, s.LoanDate)";
	/** SQL for a service s still due on a day (two ? for the day): started, and no deposit covers the day. */
	private static final String DUE_ON = "(s.LoanDate <= ? AND NOT EXISTS (SELECT 1 FROM deposit d WHERE d.LoanID = s.LoanID"
			+ " AND ? BETWEEN d.DepositDate AND DATEADD(DAY, GREATEST(d.days, 1) - 1, d.DepositDate)))";

	static void register(Map<String, LendingServer.Handler> tags) {
		tags.put("clnt_search_for_cart", p -> {
			Map<String, Object> c = Db.one("SELECT FirstName, LastName, Mobile FROM client WHERE ClntID = ?",
					Integer.parseInt(p.get("ClntID")));
			return c == null ? LendingServer.fail("No client " + p.get("ClntID")) : LendingServer.ok().put("user", Db.json(c));
		});
		tags.put("cart_service", p -> {
			if (Db.one("SELECT 1 FROM client WHERE ClntID = ?", Integer.parseInt(p.get("ClntID"))) == null) {
				return LendingServer.fail("No client " + p.get("ClntID"));
			}
			Db.update("INSERT INTO service (ClntID, EmpID, SrvName, SrvDetail, LoanDuration, LoanAmount, LoanDate, LoanTime,"
					+ " isApproved, smsStatus) VALUES (?,?,?,?,?,?,?,?,?,?)", Integer.parseInt(p.get("ClntID")),
					Integer.parseInt(p.get("EmpID")), p.get("SrvName"), p.get("SrvDetail"), Integer.parseInt(p.get("LoanDuration")),
					Db.amount(p.get("LoanAmount"), "The loan amount must be a whole number"), Db.date(p.get("LoanDate")),
					p.get("LoanTime"), Integer.parseInt(p.get("isApproved")), Integer.parseInt(p.get("smsStatus")));
			return LendingServer.ok();
		});
		tags.put("Bind_Cart_Service_List", p -> {
			int clnt = Integer.parseInt(p.get("ClntID"));
			boolean all = p.get("todayDate").trim().isEmpty();
			LocalDate day = all ? null : Db.date(p.get("todayDate"));
			List<Map<String, Object>> rows = Db.query("SELECT s.LoanID, s.SrvName, s.SrvDetail FROM service s WHERE s.ClntID = ? AND "
					+ Db.OPEN + (all ? "" : " AND " + DUE_ON) + " ORDER BY s.LoanID", all ? new Object[] {clnt} : new Object[] {clnt, day, day});
			if (rows.isEmpty()) return LendingServer.fail("No due balance");
			return LendingServer.ok().put("no_row", rows.size()).put("data", Db.json(rows));
		});
		tags.put("Save_Collections", p -> {
			int loan = Integer.parseInt(p.get("LoanID"));
			Long due = openDue(loan);
			if (due == null) return LendingServer.fail("No open service " + loan);
			long amount = Db.amount(p.get("DepositAmount"), "The deposit must be a whole number");
			if (amount > due) return LendingServer.fail("The deposit is larger than the due");
			Db.update("INSERT INTO deposit (LoanID, EmpID, DepositAmount, DepositDate, EntryDate, DepositTime, isPresent,"
					+ " smsStatus, days, InstallmentType) VALUES (?,?,?,?,?,?,?,?,?,?)", loan, Integer.parseInt(p.get("EmpID")),
					amount, Db.date(p.get("DepositDate")), Db.date(p.get("EntryDate")), p.get("DepositTime"),
					p.get("isPresent"), Integer.parseInt(p.get("smsStatus")), Integer.parseInt(p.get("days")),
					p.get("InstallmentType"));
			if ("Close".equals(p.get("InstallmentType"))) Db.update("UPDATE service SET isClosed = 1 WHERE LoanID = ?", loan);
			return LendingServer.ok();
		});
		tags.put("Get_Collection_DueBalance", p -> {
			Map<String, Object> s = Db.one("SELECT s.LoanDate, s.LoanAmount, s.LoanDuration,"
					+ " " + Db.DEPOSITS + " AS DTotal, " + Db.EXTRAS + " AS EAmount,"
					+ " (SELECT COUNT(*) FROM deposit d WHERE d.LoanID = s.LoanID AND d.DepositAmount > 0) AS noTimes"
					+ " FROM service s WHERE s.LoanID = ?",
					Integer.parseInt(p.get("LoanID")));
			return s == null ? LendingServer.fail("No service " + p.get("LoanID")) : LendingServer.ok().put("user", Db.json(s));
		});
		tags.put("Save_Extra_Amount", p -> {
			int loan = Integer.parseInt(p.get("LoanID"));
			if (openDue(loan) == null) return LendingServer.fail("No open service " + loan);
			Db.update("INSERT INTO extra_amount (LoanID, EAmount, Description) VALUES (?,?,?)", loan,
					Db.amount(p.get("EAmount"), "The extra amount must be a whole number"), p.get("Description"));
			return LendingServer.ok();
		});
		tags.put("Get_Extra_Amount", p -> {
			List<Map<String, Object>> rows = Db.query("SELECT EAmount, Description, Datetm FROM extra_amount WHERE LoanID = ?"
					+ " ORDER BY ExtraID", Integer.parseInt(p.get("LoanID")));
			return rows.isEmpty() ? LendingServer.fail("No record found") : LendingServer.ok().put("data", Db.json(rows));
		});
		tags.put("rs_clnt_by_region", p -> restartList(p.get("lable"), p.get("EmpID"), LocalDate.now()));
		tags.put("Get_Restart_Service_List", p -> restartList(p.get("lable"), "0", Db.date(p.get("todayDate"))));
		tags.put("Save_RS_Service", p -> {
			// The restart gives finalDays more from the last date and adds 20% of the due, as the restart SMS tells the client.
			int loan = Integer.parseInt(p.get("LoanID"));
			Long due = openDue(loan);
			if (due == null) return LendingServer.fail("No open service " + loan);
			Db.update("UPDATE service SET RelaxDays = RelaxDays + ? WHERE LoanID = ?", Integer.parseInt(p.get("finalDays")), loan);
			Db.update("INSERT INTO extra_amount (LoanID, EAmount, Description) VALUES (?,?,?)", loan, (due * 20 + 99) / 100,
					"Restart");
			return LendingServer.ok();
		});
		tags.put("Get_NoOf_Skipped", p -> {
			LocalDate day = Db.date(p.get("todayDate"));
			Map<String, Object> n = Db.one("SELECT COUNT(*) AS n FROM service s WHERE s.EmpID = ? AND " + Db.OPEN + " AND "
					+ DUE_ON, Integer.parseInt(p.get("EmpID")), day, day);
			return LendingServer.ok().put("NoOfSkipped", n.get("n"));
		});
	}

	/** The due of an open (not closed) service, or null if there is none. */
	private static Long openDue(int loan) throws Exception {
		Map<String, Object> s = Db.one("SELECT " + Db.DUE + " AS due FROM service s WHERE s.LoanID = ? AND s.isClosed = 0", loan);
		return s == null ? null : ((Number) s.get("due")).longValue();
	}

	/** Open services at or past their last date on the day, in a region ("All": every one), of an employee's clients ("0": all). */
	private static JSONObject restartList(String region, String emp, LocalDate day) throws Exception {
		return LendingServer.ok().put("data", Db.json(Db.query("SELECT c.ClntID, s.LoanID, c.FirstName, c.LastName, c.MiddleName,"
				+ " c.Region, c.Occupation, c.Mobile, s.SrvName, s.SrvDetail, DATEDIFF(DAY, ?, " + LAST + ") AS d, CAST("
				+ Db.DUE + " AS BIGINT) AS GDue, " + LAST + " AS LastDate, s.LoanDate, COALESCE(e.Name, '') AS Name"
				+ " FROM service s JOIN client c ON c.ClntID = s.ClntID LEFT JOIN employee e ON e.EmpID = c.EmpID"
				+ " WHERE " + Db.OPEN + " AND " + LAST + " <= ? AND (? = 'All' OR c.Region = ?) AND (? = '0' OR c.EmpID = ?)"
				+ " ORDER BY d, c.FirstName", day, day, region, region, emp, emp)));
	}
}
