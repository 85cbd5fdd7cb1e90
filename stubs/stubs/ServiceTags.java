/*
 * Part of the lending server stand-in (see LendingServer): the tags of one group of screens.
 */
package stubs;

import java.util.Map;

class ServiceTags {

	static void register(Map<String, LendingServer.Handler> tags) {
		tags.put("Save_Collections", p -> {
			int loan = Integer.parseInt(p.get("LoanID"));
			Map<String, Object> s = Db.one("SELECT " + Db.DUE + " AS due FROM service s WHERE s.LoanID = ? AND s.isClosed = 0", loan);
			if (s == null) return LendingServer.fail("No open service " + loan);
			long amount = Db.amount(p.get("DepositAmount"), "The deposit must be a whole number");
			if (amount > ((Number) s.get("due")).longValue()) return LendingServer.fail("The deposit is larger than the due");
			Db.update("INSERT INTO deposit (LoanID, EmpID, DepositAmount, DepositDate, EntryDate, DepositTime, isPresent,"
					+ " smsStatus, days, InstallmentType) VALUES (?,?,?,?,?,?,?,?,?,?)", loan, Integer.parseInt(p.get("EmpID")),
					amount, Db.date(p.get("DepositDate")), Db.date(p.get("EntryDate")), p.get("DepositTime"),
					p.get("isPresent"), Integer.parseInt(p.get("smsStatus")), Integer.parseInt(p.get("days")),
					p.get("InstallmentType"));
			if ("Close".equals(p.get("InstallmentType"))) Db.update("UPDATE service SET isClosed = 1 WHERE LoanID = ?", loan);
			return LendingServer.ok();
		});
	}
}
