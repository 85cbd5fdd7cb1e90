/*
 * Part of the lending server stand-in (see LendingServer): the tags of one group of screens.
 */
package stubs;

import java.util.Map;

class EmployeeTags {

	static void register(Map<String, LendingServer.Handler> tags) {
	}
}
