package com.lorlevel.rslending;

/**
 * The list of normal clients: Dead_Client_List's screen for clients of status "Normal", whose
 * long press moves a client to Dead. It lists the clients of the employee in the "tEmpID" extra
 * (employee list), or of the logged-in user when there are no extras.
 */
public class TableLayout1 extends Dead_Client_List {

	{
		Clint_tag = "Normal";
		moveTo = "Dead";
		Action_tag = "tablelayout1";
	}

	@Override
	int employee() {
		try {
			// With no extras getExtras() is null, and the catch falls back to the stored ID.
			return getIntent().getExtras().getInt("tEmpID");
		} catch (Exception ex) {
			return super.employee();
		}
	}
}
