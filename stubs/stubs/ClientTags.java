/*
 * Part of the lending server stand-in (see LendingServer): the tags of one group of screens.
 */
package stubs;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

class ClientTags {

	/** SQL for a client c: the employee filter, where EmpID 0 means every employee. */
	private static final String OF_EMP = "(? = '0' OR c.EmpID = ?)";
	/** SQL for a client c: the region filter, where "All" means every region. */
	private static final String IN_REGION = "(? = 'All' OR c.Region = ?)";
	/** SQL for a service s: whether it has a deposit dated ?. */
	private static final String PAID_ON = "EXISTS (SELECT 1 FROM deposit d WHERE d.LoanID = s.LoanID AND d.DepositDate = ?)";
	/** SQL for a service s: the sum of its extra amounts. */
	private static final String CLIENT = "c.ClntID, c.FirstName, c.LastName, c.MiddleName, c.Region, c.Occupation, c.Mobile";

	static void register(Map<String, LendingServer.Handler> tags) {
		tags.put("clnt_region_list", p -> {
			String action = p.get("Action");
			String which;
			if (action.startsWith("Dead")) which = "c.Status = 'Dead'";
			else if (action.equals("Finished_Client")) which = Db.FINISHED;
			else if (action.equals("Restart_Service")) which = "EXISTS (SELECT 1 FROM service s WHERE s.ClntID = c.ClntID AND " + Db.OPEN + ")";
			else if (action.equals("birth_wish") || action.toLowerCase().contains("daily")) which = "TRUE";
			else which = "c.Status = 'Normal'";
			return LendingServer.ok().put("regionlist", Db.json(Db.query("SELECT DISTINCT c.Region FROM client c"
					+ " WHERE " + OF_EMP + " AND " + which + " ORDER BY c.Region", p.get("EmpID"), p.get("EmpID"))));
		});
		tags.put("register_client", p -> {
			Object[] fields = {p.get("FirstName"), p.get("MiddleName"), p.get("LastName"), p.get("Gender"), p.get("DOB"),
					p.get("Address"), p.get("Region"), p.get("Mobile"), p.get("Email"), p.get("PanCardNo"), p.get("AccountNo"),
					p.get("Occupation"), p.get("ReferenceBy"), p.get("Assets")};
			String set = "FirstName = ?, MiddleName = ?, LastName = ?, Gender = ?, DOB = ?, Address = ?, Region = ?, Mobile = ?,"
					+ " Email = ?, PanCardNo = ?, AccountNo = ?, Occupation = ?, ReferenceBy = ?, Assets = ?";
			boolean create = "create".equals(p.get("Action"));
			if (!create && !"edit".equals(p.get("Action"))) return LendingServer.fail("Unknown action " + p.get("Action"));
			Object[] args = Arrays.copyOf(fields, fields.length + 1);
			args[fields.length] = Integer.parseInt(p.get(create ? "EmpID" : "ClntID"));
			if (create) Db.update("INSERT INTO client SET " + set + ", EmpID = ?", args);
			// On edit the owner (EmpID) stays: the editor sends 0.
			else if (Db.update("UPDATE client SET " + set + " WHERE ClntID = ?", args) == 0) return LendingServer.fail("No such client");
			return LendingServer.ok();
		});
		// The clients of one status, each with its current loan: the latest one still running.
		tags.put("clnt_by_region", p -> LendingServer.ok().put("data", Db.json(Db.query("SELECT " + CLIENT + ", s.LoanID,"
				+ " s.SrvName, s.SrvDetail, s.LoanAmount + " + Db.EXTRAS + " AS GTotal,"
				+ " " + Db.DEPOSITS + " AS DTotal,"
				+ " s.LoanAmount / NULLIF(s.LoanDuration, 0) AS DInstallment, CASE WHEN " + PAID_ON + " THEN 1 ELSE 0 END AS PStatus"
				+ " FROM client c LEFT JOIN service s ON s.LoanID = (SELECT MAX(s.LoanID) FROM service s WHERE s.ClntID = c.ClntID AND " + Db.OPEN + ")"
				+ " WHERE c.Status = ? AND " + IN_REGION + " AND " + OF_EMP + " ORDER BY c.FirstName, c.ClntID",
				Db.date(p.get("todayDate")), p.get("Clint_tag"), p.get("lable"), p.get("lable"), p.get("EmpID"), p.get("EmpID")))));
		tags.put("clnt_by_region_and_emp", p -> LendingServer.ok().put("data", Db.json(Db.query("SELECT " + CLIENT + ", c.ReferenceBy,"
				+ " (SELECT COUNT(*) FROM service s WHERE s.ClntID = c.ClntID AND " + Db.OPEN + ") AS noSrv,"
				+ " (SELECT COUNT(*) FROM service s WHERE s.ClntID = c.ClntID AND " + Db.OPEN + " AND " + PAID_ON + ") AS noPStatus"
				+ " FROM client c WHERE c.Status = 'Normal' AND c.EmpID = ? ORDER BY c.FirstName, c.ClntID",
				Db.date(p.get("todayDate")), Integer.parseInt(p.get("EmpID"))))));
		tags.put("fn_clnt_by_region", p -> LendingServer.ok().put("data", Db.json(Db.query("SELECT " + CLIENT
				+ " FROM client c WHERE " + Db.FINISHED + " AND " + IN_REGION + " AND " + OF_EMP + " ORDER BY c.FirstName, c.ClntID",
				p.get("lable"), p.get("lable"), p.get("EmpID"), p.get("EmpID")))));
		// Clients registered in the last 30 days, newest first, with the employee who registered them.
		tags.put("Get_Recent_Client", p -> LendingServer.ok().put("data", Db.json(Db.query("SELECT " + CLIENT + ", e.Name"
				+ " FROM client c LEFT JOIN employee e ON e.EmpID = c.EmpID"
				+ " WHERE c.RegisteredAt >= DATEADD(DAY, -30, CURRENT_TIMESTAMP) ORDER BY c.RegisteredAt DESC, c.ClntID DESC"))));
		tags.put("Get_Client_Profile", p -> {
			Map<String, Object> c = Db.one("SELECT ClntID, FirstName, MiddleName, LastName, Gender, DOB, Address, Region, Mobile,"
					+ " Email, PanCardNo, AccountNo, Occupation, ReferenceBy, Assets, CASE WHEN Status = 'Dead' THEN 1 ELSE 0 END AS isDead,"
					+ " m1, m2, m3 FROM client WHERE ClntID = ?", Integer.parseInt(p.get("CID")));
			return c == null ? LendingServer.fail("No such client") : LendingServer.ok().put("user", Db.json(c));
		});
		tags.put("Save_Dead_Contact", p -> {
			Object[] m = new Object[4];
			for (int i = 0; i < 3; i++) {
				String n = p.get("m" + (i + 1)).trim();
				if (!n.isEmpty() && n.length() != 11) return LendingServer.fail("Mobile No." + (i + 1) + " must have 11 digits");
				m[i] = n.isEmpty() ? null : n;
			}
			m[3] = Integer.parseInt(p.get("ClntID"));
			if (Db.update("UPDATE client SET m1 = ?, m2 = ?, m3 = ? WHERE ClntID = ? AND Status = 'Dead'", m) == 0)
				return LendingServer.fail("Only a dead client can have extra contacts");
			return LendingServer.ok();
		});
		tags.put("Move_To_Dead_Client", p -> {
			String to = p.get("moveTo");
			if (!"Dead".equals(to) && !"Normal".equals(to)) return LendingServer.fail("Unknown status " + to);
			if (Db.update("UPDATE client SET Status = ? WHERE ClntID = ?", to, Integer.parseInt(p.get("ClntID"))) == 0)
				return LendingServer.fail("No such client");
			return LendingServer.ok();
		});
		// Every user: the clients (user type "C") and the employees, with the id of each.
		tags.put("Get_All_Users", p -> LendingServer.ok().put("data", Db.json(Db.query(
				"SELECT ClntID AS ID, FirstName || ' ' || LastName AS Name, Region, Mobile, 'C' AS UserType FROM client"
				+ " UNION ALL SELECT EmpID, Name, WorkingRegion, Mobile, UserType FROM employee ORDER BY Name"))));
		tags.put("Bind_AD_Service_List", p -> {
			List<Map<String, Object>> rows = Db.query("SELECT LoanID, SrvName, SrvDetail FROM service WHERE ClntID = ?"
					+ " ORDER BY LoanID", Integer.parseInt(p.get("CID")));
			if (rows.isEmpty()) return LendingServer.fail("No service");
			return LendingServer.ok().put("no_row", rows.size()).put("data", Db.json(rows));
		});
		tags.put("Get_Client_AD", p -> {
			List<Map<String, Object>> loan = Db.query("SELECT s.LoanDate, s.LoanAmount, " + Db.EXTRAS
					+ " AS EAmount FROM service s WHERE s.LoanID = ? AND s.ClntID = ?",
					Integer.parseInt(p.get("LoanID")), Integer.parseInt(p.get("CID")));
			if (loan.isEmpty()) return LendingServer.fail("No such service");
			return LendingServer.ok().put("data", Db.json(loan)).put("data1", Db.json(Db.query("SELECT DepositDate, isPresent,"
					+ " DepositAmount FROM deposit WHERE LoanID = ? ORDER BY DepositDate, DepositID", Integer.parseInt(p.get("LoanID")))));
		});
	}
}
