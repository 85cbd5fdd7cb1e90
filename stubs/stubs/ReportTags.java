/*
 * Part of the lending server stand-in (see LendingServer): the tags of one group of screens.
 */
package stubs;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class ReportTags {

	private static final String DEPOSITS = " FROM deposit d JOIN service s ON s.LoanID = d.LoanID"
			+ " JOIN client c ON c.ClntID = s.ClntID LEFT JOIN employee e ON e.EmpID = d.EmpID";
	private static final String LOANS = " FROM service s JOIN client c ON c.ClntID = s.ClntID"
			+ " LEFT JOIN employee e ON e.EmpID = s.EmpID";

	static void register(Map<String, LendingServer.Handler> tags) {
		tags.put("Get_Client_Daily_BC", p -> report(p, "d", "d.DepositDate", "d.EmpID, e.Name, c.ClntID, c.FirstName,"
				+ " d.DepositDate, d.EntryDate, d.DepositTime, c.Region, s.SrvName, s.SrvDetail, d.DepositAmount" + DEPOSITS));
		tags.put("Get_Client_Daily_BC1", p -> report(p, "d", "d.DepositDate", "d.DepositID AS LoanIID, c.FirstName,"
				+ " c.Region, c.Mobile, e.Name, d.DepositDate, d.DepositTime, s.LoanAmount, d.DepositAmount, d.smsStatus,"
				+ " s.SrvName, s.SrvDetail, d.isPresent, CAST(" + Db.DEPOSITS + " AS BIGINT) AS tDeposit,"
				+ " CAST(" + Db.EXTRAS + " AS BIGINT) AS eAmount" + DEPOSITS));
		tags.put("Get_Client_Daily_BI", p -> report(p, "s", "s.LoanDate", "s.EmpID, e.Name, c.ClntID, c.FirstName,"
				+ " s.LoanDate, s.LoanTime, c.Region, s.SrvName, s.SrvDetail, s.LoanAmount" + LOANS));
		tags.put("Get_Client_Daily_BI1", p -> report(p, "s", "s.LoanDate", "s.LoanID, c.FirstName, c.Region, c.Mobile,"
				+ " e.Name, s.LoanDate, DATEADD(DAY, s.LoanDuration, s.LoanDate) AS LastDate, s.LoanAmount, s.SrvName,"
				+ " s.SrvDetail, s.LoanDuration, s.smsStatus" + LOANS));
		tags.put("Udate_sms_Status", p -> {
			int id = Integer.parseInt(p.get("LoanIID"));
			String action = p.get("Action");
			int n;
			if (action.equals("DBC1")) n = Db.update("UPDATE deposit SET smsStatus = 1 WHERE DepositID = ?", id);
			else if (action.equals("DBI1")) n = Db.update("UPDATE service SET smsStatus = 1 WHERE LoanID = ?", id);
			else n = Db.update("MERGE INTO birthday_sms (ClntID, SmsDate) KEY (ClntID, SmsDate)"
					+ " SELECT ClntID, ? FROM client WHERE ClntID = ?", Db.date(action), id);
			return n == 0 ? LendingServer.fail("No record " + id) : LendingServer.ok();
		});
		tags.put("Get_Birth_Day_Wish_List", p -> {
			LocalDate today = Db.date(p.get("todayDate"));
			List<Map<String, Object>> rows = Db.query("SELECT c.ClntID, c.FirstName, c.Region, c.Mobile, c.DOB,"
					+ " CASE WHEN EXISTS (SELECT 1 FROM birthday_sms b WHERE b.ClntID = c.ClntID AND b.SmsDate = ?)"
					+ " THEN 1 ELSE 0 END AS smsStatus FROM client c WHERE (? = 'All' OR c.Region = ?) ORDER BY c.ClntID",
					today, p.get("lable"), p.get("lable"));
			rows.removeIf(r -> !birthday(String.valueOf(r.get("DOB")), today));
			return list(rows);
		});
		tags.put("Get_Dead_Clnt_Msg", p -> list(Db.query("SELECT c.FirstName, c.Region, c.m1, e.Name,"
				+ " COALESCE(" + Db.DUE + ", 0) AS GDue, COALESCE(s.SrvName, '') AS SrvName,"
				+ " COALESCE(s.SrvDetail, '') AS SrvDetail FROM client c LEFT JOIN employee e ON e.EmpID = c.EmpID"
				+ " LEFT JOIN service s ON s.LoanID = (SELECT MAX(LoanID) FROM service WHERE ClntID = c.ClntID)"
				+ " WHERE c.Status = 'Dead' AND c.m1 IS NOT NULL AND c.m1 <> '' AND (? = 'All' OR c.Region = ?)"
				+ " ORDER BY c.ClntID", p.get("lable"), p.get("lable"))));
	}

	/**
	 * A daily report over deposits (t = "d") or loans (t = "s"): region "All" is every region, EmpID 0
	 * every employee, ON keeps the dates strdate1..strdate2 (strdate1 alone where no strdate2 is sent),
	 * and SendToAll keeps the rows whose SMS is not sent yet.
	 */
	private static JSONObject report(Map<String, String> p, String t, String date, String selectFrom) throws Exception {
		List<Object> args = new ArrayList<>(List.of(p.get("lable"), p.get("lable")));
		String sql = "SELECT " + selectFrom + " WHERE (? = 'All' OR c.Region = ?)";
		if ("ON".equals(p.get("OnOff"))) {
			args.add(Db.date(p.get("strdate1")));
			args.add(Db.date(p.getOrDefault("strdate2", p.get("strdate1"))));
			sql += " AND " + date + " BETWEEN ? AND ?";
		}
		if (p.containsKey("EmpID")) {
			int emp = Integer.parseInt(p.get("EmpID"));
			args.add(emp);
			args.add(emp);
			sql += " AND (? = 0 OR " + t + ".EmpID = ?)";
		}
		if ("SendToAll".equals(p.get("Action"))) sql += " AND " + t + ".smsStatus = 0";
		return list(Db.query(sql + " ORDER BY " + date + ", " + t + (t.equals("d") ? ".DepositID" : ".LoanID"), args.toArray()));
	}

	/** The rows as data, or "No record found" when there are none. */
	private static JSONObject list(List<Map<String, Object>> rows) throws Exception {
		return rows.isEmpty() ? LendingServer.fail("No record found") : LendingServer.ok().put("data", Db.json(rows));
	}

	/** Whether a DOB, in either of the app's date forms, falls on the day and month of today. */
	private static boolean birthday(String dob, LocalDate today) {
		try {
			LocalDate d = Db.date(dob);
			return d.getDayOfMonth() == today.getDayOfMonth() && d.getMonth() == today.getMonth();
		} catch (RuntimeException e) {
			return false;
		}
	}
}
