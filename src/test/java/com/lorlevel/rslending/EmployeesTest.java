/*
 * Drives the employee and payroll screens after logging in as the admin or as an employee.
 * Employees and ledger or attendance rows are put straight into Db, and the figures shown on
 * screen are then compared with them. Each employee's EmpID is the view ID of their row in the
 * employee list, which is how presentButton, option and credit find a row. payroll chains the
 * employee list, the row's Payroll option and one Payroll_mgt entry.
 */
package com.lorlevel.rslending;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.Db;

public class EmployeesTest extends AppTest {

	@Test
	public void createdEmployeeShowsInTheListOfTheirRegion() throws Exception {
		// Dan works in DAVAO, so he must not appear in the CEBU list.
		employee("Dan", "09174444444", "secret4", "DAVAO", "E");
		AdminHome home = loginAdmin();
		EmpSignUP form = addEmployee(home);
		// The form's region is typed as "cebu", yet the new employee is expected under CEBU.
		fill(form, "secret1", "09173333333");
		click(form, R.id.ebuttonCreateAccount);
		assertEquals("Successfully created", toast());
		assertTrue(form.isFinishing());
		TableLayout list = employeeList(home);
		select(list, R.id.tspnRegion, "CEBU");
		String shown = text(list.findViewById(R.id.tableEmpList));
		// The table is searched through text(), which collects the text of every cell, so both the
		// name and the mobile can be checked.
		assertTrue(shown, shown.contains("Nina Cruz") && shown.contains("09173333333"));
		assertFalse(shown, shown.contains("Dan"));
	}

	@Test
	public void signUpRefusesDifferentPasswordsAndATakenMobile() {
		EmpSignUP form = addEmployee(loginAdmin());
		// The confirm password "secret2" differs from "secret1". Next, the admin's own mobile is
		// refused as already registered.
		fill(form, "secret2", "09173333333");
		click(form, R.id.ebuttonCreateAccount);
		assertEquals("Confirm Password should be same", toast());
		fill(form, "secret1", Db.ADMIN_MOBILE);
		click(form, R.id.ebuttonCreateAccount);
		assertTrue(toast(), toast().contains("already registered"));
		// Neither refusal may close the form.
		assertFalse(form.isFinishing());
	}

	@Test
	public void presentButtonIsDisabledOnceAttendanceIsSaved() throws Exception {
		int eve = employee("Eve", "09171111111", "secret1", "CEBU", "E");
		AdminHome home = loginAdmin();
		View present = presentButton(employeeList(home), eve);
		assertTrue(present.isEnabled());
		present.performClick();
		assertEquals("Successfully Saved", toast());
		assertFalse(present.isEnabled());
		// A freshly opened list must also show the button turned off, so the saved attendance
		// comes from the server.
		assertFalse(presentButton(employeeList(home), eve).isEnabled());
	}

	@Test
	public void rowOptionsShowTheNoticeAndOpenTheClientList() throws Exception {
		int eve = employee("Eve", "09171111111", "secret1", "CEBU", "E");
		TableLayout list = employeeList(loginAdmin());
		// Option 0 only shows a notice. Option 1 opens TableLayout1 with the employee's ID in
		// tEmpID.
		option(list, eve, 0);
		assertEquals("Module is Under Construction", toast());
		option(list, eve, 1);
		Intent clients = shadowOf(list).getNextStartedActivity();
		assertEquals(TableLayout1.class.getName(), clients.getComponent().getClassName());
		assertEquals(eve, clients.getIntExtra("tEmpID", 0));
	}

	@Test
	public void employeeEditsTheirOwnProfile() throws Exception {
		employee("Eve", "09171111111", "secret1", "CEBU", "E");
		login("09171111111", "secret1");
		Edit_EmpSignUP edit = start(Edit_EmpSignUP.class);
		assertEquals("Eve", ((TextView) edit.findViewById(R.id.etxtName)).getText().toString());
		assertEquals("Update Profile", ((TextView) edit.findViewById(R.id.ebuttonCreateAccount)).getText().toString());
		type(edit, R.id.etxtAddress, "12 Harbour Road");
		click(edit, R.id.ebuttonCreateAccount);
		assertEquals("Successfully Updated", toast());
		// A new edit screen reloads from the server, which proves that the address was stored.
		edit = start(Edit_EmpSignUP.class);
		assertEquals("12 Harbour Road", ((TextView) edit.findViewById(R.id.etxtAddress)).getText().toString());
	}

	@Test
	public void userAndPasswordListOfARegion() throws Exception {
		employee("Eve", "09171111111", "secret1", "CEBU", "E");
		employee("Dan", "09174444444", "secret4", "DAVAO", "E");
		AdminHome home = loginAdmin();
		// Position 5 of the admin grid opens Reports, and entry 2 of Reports opens the user and
		// password list.
		grid(home).performItemClick(null, 5, 0);
		Reports reports = next(home);
		((ListView) reports.findViewById(R.id.rlistView)).performItemClick(null, 2, 0);
		UNamePassList users = next(reports);
		select(users, R.id.upspnRegion, "CEBU");
		// Only Eve is in CEBU, so each column holds one line ending in "\n".
		assertEquals("09171111111\n", ((TextView) users.findViewById(R.id.uptxtUName)).getText().toString());
		assertEquals("secret1\n", ((TextView) users.findViewById(R.id.uptxtPass)).getText().toString());
	}

	@Test
	public void payingASalaryAmountLowersTheBalance() throws Exception {
		int eve = employee("Eve", "09171111111", "secret1", "CEBU", "E");
		// One attendance day for this month.
		Db.update("INSERT INTO attendance (EmpID, AttDate) VALUES (?, CURRENT_DATE)", eve);
		Pay_Salary pay = payroll(eve, 0);
		// Before any payment the net balance is the full 9000, and the one day worked shows 300 as
		// total salary.
		assertEquals("9000", figure(pay, R.id.pptxtNetBalance));
		assertEquals("300", figure(pay, R.id.pptxtTotalSalary));
		type(pay, R.id.pptxtSalaryAmount, "500");
		click(pay, R.id.ppbtnSave);
		assertEquals("Successfully Saved", toast());
		pay = start(Pay_Salary.class, pay.getIntent());
		assertEquals("500", figure(pay, R.id.pptxtAlreadyTaken));
		// After paying 500, the net balance is 9000 − 500 = 8500 and the net salary is 9000 + 300
		// − 500 = 8800.
		assertEquals("8500", figure(pay, R.id.pptxtNetBalance));
		assertEquals("8800", figure(pay, R.id.pptxtNetSalary));
	}

	@Test
	public void monthlySalaryIsCreditedOncePerMonth() throws Exception {
		int eve = employee("Eve", "09171111111", "secret1", "CEBU", "E");
		Monthly_Pay_Salary_List list = payroll(eve, 1);
		credit(list, eve);
		assertEquals("Successfully Saved", toast());
		// The first credit starts a new screen, and the second credit is made there. It is refused
		// because this month is already credited.
		credit(next(list), eve);
		assertEquals("The salary of this month is already credited", toast());
	}

	@Test
	public void salaryDetailsOverARangeShowCreditsDebitsAndNetBalance() throws Exception {
		int eve = employee("Eve", "09171111111", "secret1", "CEBU", "E");
		// The last day of the previous month. Rows on that day count toward the last balance and
		// not toward the range.
		LocalDate lastMonth = LocalDate.now().withDayOfMonth(1).minusDays(1);
		String ledger = "INSERT INTO salary_ledger (EmpID, EntryDate, Credit, Debit) VALUES (?,?,?,?)";
		Db.update(ledger, eve, lastMonth, 9000, 0);
		Db.update(ledger, eve, lastMonth, 0, 1000);
		Db.update(ledger, eve, LocalDate.now(), 9000, 0);
		Db.update(ledger, eve, LocalDate.now(), 0, 2000);
		Salary_Details details = payroll(eve, 2);
		// Before the range is shown, the last balance reads 0.
		assertEquals("0", figure(details, R.id.sdtxtLastBalance));
		click(details, R.id.sdtbtn);
		assertEquals("9000\n---\n", figure(details, R.id.sdtxtCredit));
		assertEquals("---\n2000\n", figure(details, R.id.sdtxtDebit));
		assertEquals("7000", figure(details, R.id.sdtxtTotalBalance));
		// Last month gives 9000 − 1000 = 8000, this month gives 9000 − 2000 = 7000, and the net
		// balance is 8000 + 7000 = 15000.
		assertEquals("8000", figure(details, R.id.sdtxtLastBalance));
		assertEquals("15000", figure(details, R.id.sdtxtNetBalance));
	}

	@Test
	public void salaryDetailsTakeAToDateBetweenTheFirstAndToday() throws Exception {
		int eve = employee("Eve", "09171111111", "secret1", "CEBU", "E");
		// to lies halfway between the first and today. For example, on the 21st it is the 11th,
		// because (21 − 1) / 2 = 10, and on the 1st it is the 1st.
		LocalDate first = LocalDate.now().withDayOfMonth(1), to = first.plusDays((LocalDate.now().getDayOfMonth() - 1) / 2);
		String ledger = "INSERT INTO salary_ledger (EmpID, EntryDate, Credit, Debit) VALUES (?,?,?,?)";
		Db.update(ledger, eve, first, 9000, 0);
		// The debit falls the day after to, so it is outside the chosen range and only the 9000
		// credit must show.
		Db.update(ledger, eve, to.plusDays(1), 0, 2000);
		Salary_Details details = payroll(eve, 2);
		click(details, R.id.sdtbtn);
		click(details, R.id.sdbtnFrom);
		// The From picker opens on the first of the month.
		assertEquals(1, ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getDayOfMonth());
		click(details, R.id.sdbtnTo);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, hence getMonthValue() − 1.
		picker.updateDate(to.getYear(), to.getMonthValue() - 1, to.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(to.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), figure(details, R.id.sdbtnTo));
		assertEquals(first.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), figure(details, R.id.sdbtnFrom));
		assertEquals("9000\n", figure(details, R.id.sdtxtCredit));
	}

	private static GridView grid(AdminHome home) {
		return home.findViewById(R.id.gridView1);
	}

	private static EmpSignUP addEmployee(AdminHome home) {
		grid(home).performItemClick(null, 0, 0);
		return next(home);
	}

	private static void fill(EmpSignUP form, String confirm, String mobile) {
		type(form, R.id.etxtName, "Nina Cruz");
		type(form, R.id.etxtPass, "secret1");
		type(form, R.id.etxtCPass, confirm);
		type(form, R.id.etxtSalary, "9000");
		type(form, R.id.etxtDesignation, "Collector");
		type(form, R.id.etxtAddress, "4 Market Street");
		type(form, R.id.etxtMobile, mobile);
		type(form, R.id.etxtEmail, "nina@mail.example");
		type(form, R.id.etxtRegion, "cebu");
	}

	private static TableLayout employeeList(AdminHome home) {
		grid(home).performItemClick(null, 2, 0);
		return next(home);
	}

	private static View presentButton(TableLayout list, int emp) {
		// Cell 4 of the employee's row is the Present button.
		return ((TableRow) list.findViewById(emp)).getChildAt(4);
	}

	private static void option(TableLayout list, int emp, int item) {
		list.findViewById(emp).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		idle();
	}

	/** From the employee list, the employee's Payroll option, then the payroll entry at pos. */
	private static <T extends Activity> T payroll(int emp, int pos) {
		TableLayout list = employeeList(loginAdmin());
		// Option 2 of the row dialog opens Payroll_mgt. Its list at pos 0, 1 and 2 leads to
		// Pay_Salary, Monthly_Pay_Salary_List and Salary_Details in these tests.
		option(list, emp, 2);
		Payroll_mgt menu = next(list);
		((ListView) menu.findViewById(R.id.rlistView)).performItemClick(null, pos, 0);
		return next(menu);
	}

	private static void credit(Monthly_Pay_Salary_List list, int emp) {
		list.findViewById(emp).performClick();
		// Taps the employee's row and confirms the dialog. The looper then runs so that the toast
		// with the server's answer appears.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static void select(Activity a, int spinner, String item) {
		Spinner s = a.findViewById(spinner);
		for (int i = 0; i < s.getCount(); i++) {
			// If no entry matches, nothing is selected and the screen keeps its current region.
			if (item.equals(s.getItemAtPosition(i))) s.setSelection(i);
		}
		idle();
	}

	private static String figure(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** All the text shown in a view and its children. */
	private static String text(View v) {
		// Buttons are TextViews, so their labels are collected too. Every text ends with '|'.
		if (v instanceof TextView) return ((TextView) v).getText() + "|";
		StringBuilder s = new StringBuilder();
		if (v instanceof ViewGroup) {
			// Walks the children depth first, so the text comes out in layout order.
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(text(((ViewGroup) v).getChildAt(i)));
		}
		return s.toString();
	}
}
