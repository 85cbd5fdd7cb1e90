/*
 * Drives the client screens end to end through the login. Rows go straight into the Db tables for
 * clients, loans and deposits, then the tests read the tables and lists that the screens build.
 * Each test starts from a freshly reset Db, so the IDs returned by client and service are the ones
 * the screens use as row view IDs. The helpers tap, pick and chooseItem stand in for user input.
 * After each one, the helpers run the main looper so that server answers reach the views.
 */
package com.lorlevel.rslending;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.Db;

/** Clients: adding, the client lists, profiles, account details and search. */
public class ClientsTest extends AppTest {

	/**
	 * The EmpID that these tests use for the admin seeded by Db. Clients filed under it appear in
	 * the admin's own lists.
	 */
	static final int ADMIN = 1;

	/**
	 * Returns the new ClntID. Screens use it as the view ID of the client's table row, which is
	 * why tests find rows with findViewById(cid).
	 */
	static int client(String first, String region, int emp, String status) throws Exception {
		return Db.update("INSERT INTO client (EmpID, FirstName, MiddleName, LastName, Gender, DOB, Address, Region, Mobile,"
				+ " Email, PanCardNo, AccountNo, Occupation, ReferenceBy, Assets, Status) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
				emp, first, "Mid", "Cruz", "Female", "01-01-1990", "12 Rizal Street", region, "09181234567", "", "", "",
				"Vendor", "Ana", "", status);
	}

	/** A loan of amount over days, taken today. */
	static int service(int clnt, long amount, int days) throws Exception {
		// Every loan is approved (isApproved 1) and entered by the admin, so it counts in the
		// lists straight away.
		return Db.update("INSERT INTO service (ClntID, EmpID, SrvName, SrvDetail, LoanDuration, LoanAmount, LoanDate, LoanTime,"
				+ " isApproved) VALUES (?,?,?,?,?,?,CURRENT_DATE,?,?)", clnt, ADMIN, "Cash", "cash", days, amount, "9:00 AM", 1);
	}

	static void deposit(int loan, long amount, LocalDate day) throws Exception {
		// The deposit is dated on the given day, so a test can place it yesterday or today.
		Db.update("INSERT INTO deposit (LoanID, EmpID, DepositAmount, DepositDate, EntryDate, DepositTime, isPresent, days,"
				+ " InstallmentType) VALUES (?,?,?,?,?,?,?,?,?)", loan, ADMIN, amount, day, day, "9:00 AM", "Present", 1, "Collection");
	}

	/** Taps a home grid entry and starts the screen it opens. */
	static <T extends Activity> T tap(Activity home, int grid, int position) {
		((GridView) home.findViewById(grid)).performItemClick(null, position, 0);
		// Passing a null view works because the grid's click listener only reads the position.
		// next then starts the screen the tap asked for.
		return next(home);
	}

	/** Selects a spinner entry by its text and waits for the list to answer. */
	static void pick(Activity a, int spinner, String item) {
		Spinner s = a.findViewById(spinner);
		for (int i = 0; i < s.getCount(); i++) {
			// Looks at every entry. If nothing matches, the selection stays unchanged, and the
			// await that follows times out.
			if (item.equals(s.getItemAtPosition(i))) s.setSelection(i);
		}
		// Selecting an entry makes the screen reload from the server, and the main looper has to
		// run before the table changes.
		idle();
	}

	/** The texts of a table's rows, one line per row, cells joined by "|". */
	static String rows(Activity a, int table) {
		StringBuilder out = new StringBuilder();
		TableLayout t = a.findViewById(table);
		for (int i = 0; i < t.getChildCount(); i++) {
			// Children that are not TableRow are skipped.
			if (!(t.getChildAt(i) instanceof TableRow)) continue;
			TableRow r = (TableRow) t.getChildAt(i);
			for (int c = 0; c < r.getChildCount(); c++) {
				// Every cell ends with '|', so a check such as "|50|" matches a whole cell and
				// never part of a longer number.
				if (r.getChildAt(c) instanceof TextView) out.append(((TextView) r.getChildAt(c)).getText()).append('|');
			}
			out.append('\n');
		}
		return out.toString();
	}

	static int background(View row) {
		// Compares backgrounds by the drawable resource they were inflated from, such as
		// R.drawable.shape or R.drawable.shape1.
		return shadowOf(row.getBackground()).getCreatedFromResId();
	}

	/** Opens the client list from the admin home, on the given region, and waits for the client. */
	static TableLayout1 clientList(String region, String expect) throws Exception {
		// Position 3 of the admin grid opens TableLayout1. With no extras, it lists the logged-in
		// admin's clients.
		TableLayout1 list = tap(loginAdmin(), R.id.gridView1, 3);
		pick(list, R.id.t1spnRegion, region);
		// Rows come from a server call, so the test waits for the expected name instead of
		// checking once.
		await(() -> rows(list, R.id.table1).contains(expect));
		return list;
	}

	static void chooseItem(int item) {
		// Clicks an entry in the most recent AlertDialog, which is the row's options or the image
		// source list.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		idle();
	}

	/** Fills the sign-up form's required fields and saves. */
	static void fill(Activity form, String first, String region, String mobile) {
		type(form, R.id.txtFirstName, first);
		type(form, R.id.txtLastName, "Santos");
		type(form, R.id.txtAddress, "12 Rizal Street");
		type(form, R.id.txtRegion, region);
		type(form, R.id.txtMobile, mobile);
		// Region and mobile are the fields that the sign-up tests vary. The other required fields
		// are fixed here.
		click(form, R.id.btnCreateAccount);
	}

	@Test
	public void createdClientShowsInTheClientListOfTheirRegion() throws Exception {
		// Filed under DAVAO, so the CEBU list must leave this client out.
		client("Other", "DAVAO", ADMIN, "Normal");
		AdminHome home = loginAdmin();
		Client_SignUP form = tap(home, R.id.gridView1, 1);
		click(form, R.id.btnAddImage);
		// Entry 0 of the image dialog starts the camera intent. The test checks only its action,
		// and no picture comes back.
		chooseItem(0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(form).getNextStartedActivity().getAction());
		// The region is typed as " cebu ", with spaces and in lowercase, yet the client is
		// expected under CEBU in the list.
		fill(form, "Maria", " cebu ", "09181234567");
		assertEquals("Successfully created", toast());
		assertTrue(form.isFinishing());
		TableLayout1 list = tap(home, R.id.gridView1, 3);
		pick(list, R.id.t1spnRegion, "CEBU");
		await(() -> rows(list, R.id.table1).contains("Maria Santos"));
		assertFalse(rows(list, R.id.table1).contains("Other"));
	}

	@Test
	public void signUpRefusesAShortNameAndABadMobile() throws Exception {
		Client_SignUP form = tap(loginAdmin(), R.id.gridView1, 1);
		fill(form, "Al", "CEBU", "09181234567");
		// "Al" has two letters and is refused as too short. The second try has a valid name and a
		// ten-digit mobile, which is refused as a bad number.
		assertEquals("First Name can't less than 3 character", toast());
		fill(form, "Alma", "CEBU", "0918123456");
		assertEquals("Please Enter Correct mobile number", toast());
		// Neither try may leave a row behind.
		assertNull(Db.one("SELECT * FROM client"));
	}

	/** A camera or gallery answer with extras but no "data" bitmap keeps the image shown. */
	@Test
	public void aPickedImageWithoutABitmapKeepsTheImage() throws Exception {
		int cid = client("Maria", "CEBU", ADMIN, "Normal");
		Intent noBitmap = new Intent().putExtra("uri", "content://media/1");
		Client_SignUP form = tap(loginAdmin(), R.id.gridView1, 1);
		Edit_Client_SignUP edit = start(Edit_Client_SignUP.class, new Intent().putExtra("CID", cid));
		// Requests 1 and 2 both get a result with extras but without "data". The == checks prove
		// that imageInByte was not replaced on either screen.
		for (int request = 1; request <= 2; request++) {
			byte[] shown = form.imageInByte;
			form.onActivityResult(request, Activity.RESULT_OK, noBitmap);
			assertTrue(shown == form.imageInByte);
			shown = edit.imageInByte;
			edit.onActivityResult(request, Activity.RESULT_OK, noBitmap);
			assertTrue(shown == edit.imageInByte);
		}
	}

	@Test
	public void collectingFromARowSavesTheInstalmentAndTurnsTheRowPaid() throws Exception {
		int cid = client("Maria", "CEBU", ADMIN, "Normal");
		int loan = service(cid, 1000, 10);
		// 950 of the 1000 loan was already paid yesterday, so the row shows 50, the balance that
		// is left, and the shape1 background.
		deposit(loan, 950, LocalDate.now().minusDays(1));
		TableLayout1 list = clientList("CEBU", "Maria Cruz");
		TableRow row = list.findViewById(cid);
		assertTrue(rows(list, R.id.table1).contains("|50|"));
		assertEquals(R.drawable.shape1, background(row));
		Button collect = (Button) row.getChildAt(6);
		collect.performClick();
		// The positive button confirms the collection. The deposits then total 950 + 50 = 1000,
		// the button turns off, and the row switches to shape.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Successfully Saved", toast());
		assertFalse(collect.isEnabled());
		assertEquals(R.drawable.shape, background(row));
		assertEquals(1000L, ((Number) Db.one("SELECT SUM(DepositAmount) AS t FROM deposit").get("t")).longValue());
	}

	@Test
	public void longPressMovesAClientToDeadAndTheDeadListMovesThemBack() throws Exception {
		int cid = client("Maria", "CEBU", ADMIN, "Normal");
		TableLayout1 list = clientList("CEBU", "Maria Cruz");
		// A long press offers the move to Dead. Dead_Client_List offers the move back the same
		// way.
		list.findViewById(cid).performLongClick();
		chooseItem(0);
		assertEquals("Done", toast());
		assertEquals("Dead", Db.one("SELECT Status FROM client").get("Status"));
		// The client list drops the row only after it has reloaded, so the test waits.
		await(() -> !rows(list, R.id.table1).contains("Maria"));
		Dead_Client_List dead = start(Dead_Client_List.class);
		pick(dead, R.id.t1spnRegion, "All");
		await(() -> rows(dead, R.id.table1).contains("Maria Cruz"));
		dead.findViewById(cid).performLongClick();
		chooseItem(0);
		assertEquals("Done", toast());
		assertEquals("Normal", Db.one("SELECT Status FROM client").get("Status"));
	}

	@Test
	public void profileOpensFromARowAndItsEditIsSaved() throws Exception {
		int cid = client("Maria", "CEBU", ADMIN, "Normal");
		TableLayout1 list = clientList("CEBU", "Maria Cruz");
		list.findViewById(cid).performClick();
		chooseItem(0);
		ViewProfile profile = next(list);
		// The profile fills its fields from a server call, so the test waits for the name first.
		await(() -> "Maria Cruz".equals(((TextView) profile.findViewById(R.id.vPname)).getText().toString()));
		assertEquals("Vendor", ((TextView) profile.findViewById(R.id.vtxtOccupation)).getText().toString());
		shadowOf(profile).clickMenuItem(R.id.editClient);
		Edit_Client_SignUP edit = next(profile);
		assertEquals("12 Rizal Street", ((EditText) edit.findViewById(R.id.txtAddress)).getText().toString());
		type(edit, R.id.txtOccupation, "Baker");
		click(edit, R.id.btnCreateAccount);
		assertEquals("Successfully Updated", toast());
		// After saving, the edit screen opens the profile again for the same CID.
		assertEquals(cid, shadowOf(edit).getNextStartedActivity().getIntExtra("CID", 0));
		assertEquals("Baker", Db.one("SELECT Occupation FROM client").get("Occupation"));
		// Saving must leave the client's EmpID as it was.
		assertEquals(ADMIN, Db.one("SELECT EmpID FROM client").get("EmpID"));
	}

	@Test
	public void adminSavesADeadClientsExtraContactsAndAnEmployeeIsRefused() throws Exception {
		int cid = client("Maria", "CEBU", ADMIN, "Dead");
		loginAdmin();
		Dead_Client_List dead = start(Dead_Client_List.class);
		pick(dead, R.id.t1spnRegion, "CEBU");
		await(() -> rows(dead, R.id.table1).contains("Maria Cruz"));
		dead.findViewById(cid).performClick();
		chooseItem(0);
		ViewProfile profile = next(dead);
		// isDead is set once the profile has loaded a Dead client. The editContact menu depends on
		// it.
		await(() -> profile.isDead);
		shadowOf(profile).clickMenuItem(R.id.editContact);
		Dialog form = ShadowDialog.getLatestDialog();
		((EditText) form.findViewById(R.id.txtM1)).setText("0918765432");
		form.findViewById(R.id.btnSave).performClick();
		// "0918765432" has ten digits and is refused with an error inside the dialog. The
		// eleven-digit number that follows is saved.
		assertEquals("Error: Mobile No.1 is not currect", ((TextView) form.findViewById(R.id.txtError)).getText().toString());
		((EditText) form.findViewById(R.id.txtM1)).setText("09187654321");
		form.findViewById(R.id.btnSave).performClick();
		assertEquals("Successfully Saved", toast());
		// The profile shows the main mobile followed by m1 on the next line. m2 was left empty, so
		// it stays null in the table.
		assertEquals("09181234567\n09187654321", ((TextView) profile.findViewById(R.id.vtxtMobile)).getText().toString());
		assertEquals("09187654321", Db.one("SELECT m1 FROM client").get("m1"));
		assertNull(Db.one("SELECT m2 FROM client").get("m2"));

		employee("Eve", "09171111111", "secret1", "CEBU", "E");
		// An ordinary employee reaches search from position 3 of their own grid, so the profile
		// opens with search_active set.
		Search_All_Users search = tap(login("09171111111", "secret1"), R.id.empGridView, 3);
		ListView users = search.findViewById(R.id.searchListview);
		type(search, R.id.search, "maria");
		users.performItemClick(null, 0, 0);
		chooseItem(0);
		ViewProfile seen = next(search);
		await(() -> seen.isDead);
		shadowOf(seen).clickMenuItem(R.id.editContact);
		assertEquals("Only Admin can update comming from search module", toast());
		shadowOf(seen).clickMenuItem(R.id.editClient);
		// Edit Client is refused as well: no activity may be started.
		assertNull(shadowOf(seen).getNextStartedActivity());
	}

	@Test
	public void accountDetailsShowTheLoanAndItsDeposit() throws Exception {
		int cid = client("Maria", "CEBU", ADMIN, "Normal");
		int loan = service(cid, 1000, 10);
		Db.update("INSERT INTO extra_amount (LoanID, EAmount, Description) VALUES (?,?,?)", loan, 50, "Late");
		deposit(loan, 100, LocalDate.now());
		TableLayout1 list = clientList("CEBU", "Maria Cruz");
		list.findViewById(cid).performClick();
		chooseItem(1);
		AccountDetails details = next(list);
		// Net due is 950: the loan of 1000 plus the extra 50, minus the 100 deposit.
		await(() -> "950".equals(((TextView) details.findViewById(R.id.adtxtNetDue)).getText().toString()));
		assertEquals("1000\nEx. 50\n--\n", ((TextView) details.findViewById(R.id.adtxtSAmount)).getText().toString());
		assertEquals("--\n--\n100\n", ((TextView) details.findViewById(R.id.adtxtDAmount)).getText().toString());
		// The balance column runs 1000, then 1050 after the extra amount, then 950 after the
		// deposit.
		assertEquals("1000\n1050\n950\n", ((TextView) details.findViewById(R.id.adtxtDueBalance)).getText().toString());
	}

	@Test
	public void recentListShowsNewClientsWithTheirEmployee() throws Exception {
		int emp = employee("Eve", "09171111111", "secret1", "CEBU", "E");
		client("Maria", "CEBU", emp, "Normal");
		int old = client("Olga", "CEBU", emp, "Normal");
		// Olga's registration is moved 60 days back, and she is expected to drop out of the recent
		// list.
		Db.update("UPDATE client SET RegisteredAt = DATEADD(DAY, -60, CURRENT_TIMESTAMP) WHERE ClntID = ?", old);
		Recent_Client_List recent = tap(loginAdmin(), R.id.gridView1, 4);
		String shown = rows(recent, R.id.table2);
		// The row shows the name with the middle name below it, then the region and the name of
		// the employee who owns the client.
		assertTrue(shown, shown.contains("Maria Cruz\nMid|CEBU|Eve|"));
		assertFalse(shown.contains("Olga"));
	}

	@Test
	public void supervisorListsAnEmployeesClientsWithTodaysPayments() throws Exception {
		int emp = employee("Eve", "09171111111", "secret1", "CEBU", "E");
		employee("Sam", "09172222222", "secret2", "CEBU", "S");
		int paid = client("Paula", "CEBU", emp, "Normal");
		deposit(service(paid, 1000, 10), 100, LocalDate.now());
		int due = client("Dina", "CEBU", emp, "Normal");
		service(due, 1000, 10);
		client("Other", "CEBU", ADMIN, "Normal");
		// Position 2 of the supervisor grid opens TableLayout2. The region spinner is set before
		// the employee spinner.
		TableLayout2 list = tap(login("09172222222", "secret2"), R.id.sprGridView, 2);
		pick(list, R.id.t2spnRegion, "CEBU");
		pick(list, R.id.t2spnEmp, "Eve");
		String shown = rows(list, R.id.table2);
		// Paula paid today, so her row shows 1/1 and the shape background. Dina has a loan but no
		// deposit, so hers shows 0/1 and shape1.
		assertTrue(shown, shown.contains("Paula Cruz\nMid|CEBU|1/1|"));
		assertTrue(shown, shown.contains("Dina Cruz\nMid|CEBU|0/1|"));
		// Other belongs to the admin, so picking Eve leaves that client out.
		assertFalse(shown.contains("Other"));
		assertEquals(R.drawable.shape, background(list.findViewById(paid)));
		assertEquals(R.drawable.shape1, background(list.findViewById(due)));
	}

	@Test
	public void searchFiltersAsYouTypeAndOpensAClientsProfile() throws Exception {
		int cid = client("Maria", "CEBU", ADMIN, "Normal");
		client("Pedro", "DAVAO", ADMIN, "Normal");
		Search_All_Users search = tap(loginAdmin(), R.id.gridView1, 8);
		ListView users = search.findViewById(R.id.searchListview);
		// Three rows: the two clients plus the admin, who is an employee.
		assertEquals(3, users.getAdapter().getCount());
		// "dav" matches only Pedro's region DAVAO. "MAR" then matches Maria's name in any case.
		type(search, R.id.search, "dav");
		assertEquals(1, users.getAdapter().getCount());
		type(search, R.id.search, "MAR");
		assertEquals(1, users.getAdapter().getCount());
		users.performItemClick(null, 0, 0);
		chooseItem(0);
		Intent open = shadowOf(search).getNextStartedActivity();
		assertEquals(ViewProfile.class.getName(), open.getComponent().getClassName());
		assertEquals(cid, open.getIntExtra("CID", 0));
		// search_active 1 is what restricts editing later in the profile.
		assertEquals(1, open.getIntExtra("search_active", 0));
		type(search, R.id.search, "admin");
		users.performItemClick(null, 0, 0);
		chooseItem(0);
		// The row left by typing "admin" is not a client, so option 0 is refused with a toast.
		assertEquals("Only a client has a profile and accounts", toast());
	}

	@Test
	public void finishedListShowsAFullyPaidClient() throws Exception {
		int done = client("Paula", "CEBU", ADMIN, "Normal");
		// Paula has paid all 500, so she appears in the finished list. Dina has paid nothing, so
		// she does not.
		deposit(service(done, 500, 5), 500, LocalDate.now());
		int open = client("Dina", "CEBU", ADMIN, "Normal");
		service(open, 500, 5);
		loginAdmin();
		Finished_Client list = start(Finished_Client.class);
		pick(list, R.id.t1spnRegion, "All");
		await(() -> rows(list, R.id.table1).contains("Paula Cruz"));
		assertFalse(rows(list, R.id.table1).contains("Dina"));
	}

	@Test
	public void clientListOfAPickedEmployeeShowsOnlyTheirClients() throws Exception {
		int emp = employee("Eve", "09171111111", "secret1", "CEBU", "E");
		client("Maria", "CEBU", emp, "Normal");
		client("Other", "CEBU", ADMIN, "Normal");
		loginAdmin();
		// The tEmpID extra makes TableLayout1 list Eve's clients instead of the logged-in admin's.
		TableLayout1 list = start(TableLayout1.class, new Intent().putExtra("tEmpID", emp));
		pick(list, R.id.t1spnRegion, "All");
		await(() -> rows(list, R.id.table1).contains("Maria Cruz"));
		assertFalse(rows(list, R.id.table1).contains("Other"));
	}

	@Test
	public void deadListOpensOnAllAfterTheClientListPickedARegionItDoesNotHave() throws Exception {
		client("Maria", "CEBU", ADMIN, "Normal");
		client("Pedro", "DAVAO", ADMIN, "Normal");
		client("Dora", "CEBU", ADMIN, "Dead");
		// The client list was last set to "All". The dead list is started without any region being
		// picked, and Dora must still appear.
		clientList("All", "Maria Cruz");
		Dead_Client_List dead = start(Dead_Client_List.class);
		await(() -> rows(dead, R.id.table1).contains("Dora Cruz"));
	}
}
