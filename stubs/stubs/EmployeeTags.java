/*
 * Part of the lending server stand-in (see LendingServer): the tags of one group of screens.
 */
package stubs;

import java.util.Map;

class EmployeeTags {

	static void register(Map<String, LendingServer.Handler> tags) {
		tags.put("emp_region_list", p -> LendingServer.ok().put("regionlist",
				Db.json(Db.query("SELECT DISTINCT WorkingRegion FROM employee ORDER BY WorkingRegion"))));
		tags.put("Get_Employee_List", p -> LendingServer.ok().put("EmployeeList", Db.json(Db.query(
				"SELECT Name, EmpID FROM employee WHERE ? = 'All' OR WorkingRegion = ? ORDER BY Name",
				p.get("lable"), p.get("lable")))));
	}
}
