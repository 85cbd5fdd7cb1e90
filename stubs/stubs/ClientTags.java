/*
 * Part of the lending server stand-in (see LendingServer): the tags of one group of screens.
 */
package stubs;

import java.util.Map;

class ClientTags {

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
					+ " WHERE (? = '0' OR c.EmpID = ?) AND " + which + " ORDER BY c.Region", p.get("EmpID"), p.get("EmpID"))));
		});
	}
}
