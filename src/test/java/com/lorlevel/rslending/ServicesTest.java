/*
 * Exercises the loan screens from start to finish: opening a service, collecting instalments and
 * absences, adding extra amounts, closing a service, and restarting overdue services with an SMS,
 * plus the UserFunctions queries behind them. Most tests log in as the admin, insert a CEBU client
 * and an approved loan directly, and then open a screen. The client is loaded either through the
 * CID extra or by typing an ID and searching. Results are checked through view text, toasts, the
 * next started activity, SmsShadow.sent and rows read back from the database. Each loan inserted
 * here has the name Cash and detail cash, which several expected texts quote.
 */
package com.lorlevel.rslending;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lorlevel.rslending.library.UserFunctions;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.Db;

public class ServicesTest extends AppTest {

	/**
	 * Zero-padded day-month-year, the form that UserFunctions takes for dates and that the SMS
	 * texts quote.
	 */
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");

	/** A client of the admin (EmpID 1) in CEBU. */
	private static int client(String first, String mobile) throws Exception {
		// The client belongs to EmpID 1, the logged-in admin; the int returned is used as the
		// client ID for searches, intents and loans.
		return Db.update("INSERT INTO client (EmpID, FirstName, MiddleName, LastName, Region, Mobile, Occupation)"
				+ " VALUES (1, ?, 'M', 'Cruz', 'CEBU', ?, 'Vendor')", first, mobile);
	}

	private static int service(int clnt, int emp, long amount, int days, LocalDate loanDate) throws Exception {
		// An approved loan taken at 9:00 AM. days and loanDate decide when it falls due: for
		// example, a 30-day loan taken 40 days ago is 10 days overdue.
		return Db.update("INSERT INTO service (ClntID, EmpID, SrvName, SrvDetail, LoanDuration, LoanAmount, LoanDate,"
				+ " LoanTime, isApproved) VALUES (?, ?, 'Cash', 'cash', ?, ?, ?, '9:00 AM', 1)", clnt, emp, days, amount, loanDate);
	}

	/**
	 * A screen started with this intent opens with that client already loaded, without any search.
	 */
	private static Intent cid(int clnt) {
		return new Intent().putExtra("CID", clnt);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Robolectric's getNextStartedActivity takes the start off its queue, so each call checks one
	 * further start.
	 */
	private static void assertOpened(Class<?> type, Activity from) {
		assertEquals(type.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cashServiceAddsTwentyPercentAndIsSaved() throws Exception {
		loginAdmin();
		int c = client("Ana", "09181111111");
		SSSSS s = start(SSSSS.class);
		type(s, R.id.stxtSearch, String.valueOf(c));
		click(s, R.id.sbtnSearch);
		assertEquals("Ana Cruz", text(s, R.id.stvName));
		// The service-name field stays hidden for the default option, the cash loan.
		assertEquals(View.GONE, s.findViewById(R.id.stxtServiceName).getVisibility());
		type(s, R.id.stxtLAmount, "1050");
		// Cash adds 20 percent: 1050 times 1.2 is 1260, and that net amount is what gets saved as
		// LoanAmount.
		assertEquals("1260", text(s, R.id.stxtNLAmount));
		((Spinner) s.findViewById(R.id.sspnDurationCycle)).setSelection(29);
		// Entry 29 of the duration spinner, chosen just above, is stored as a LoanDuration of 30
		// days.
		click(s, R.id.sbtnSaveService);
		assertEquals("Successfully Saved", toast());
		assertOpened(TableLayout1.class, s);
		Map<String, Object> row = Db.one("SELECT SrvName, LoanAmount, LoanDuration, EmpID FROM service WHERE ClntID = ?", c);
		assertEquals("Cash", row.get("SrvName"));
		assertEquals(1260L, row.get("LoanAmount"));
		assertEquals(30, row.get("LoanDuration"));
		// The service is saved under the logged-in admin's EmpID 1.
		assertEquals(1, row.get("EmpID"));
	}

	@Test
	public void serviceOrProductKeepsTheAmount() throws Exception {
		loginAdmin();
		int c = client("Ben", "09182222222");
		SSSSS s = start(SSSSS.class, cid(c));
		((Spinner) s.findViewById(R.id.sspnServiceOption)).setSelection(1);
		idle();
		// Option 1 is the service or product kind: the name field appears and the net equals the
		// typed amount, with no 20 percent added.
		assertEquals(View.VISIBLE, s.findViewById(R.id.stxtServiceName).getVisibility());
		type(s, R.id.stxtServiceName, "Phone");
		type(s, R.id.stxtServiceDet, "Samsung A10");
		type(s, R.id.stxtLAmount, "5000");
		assertEquals("5000", text(s, R.id.stxtNLAmount));
		click(s, R.id.sbtnSaveService);
		assertEquals("Successfully Saved", toast());
		Map<String, Object> row = Db.one("SELECT SrvName, SrvDetail, LoanAmount FROM service WHERE ClntID = ?", c);
		assertEquals("Samsung A10", row.get("SrvDetail"));
		assertEquals(5000L, row.get("LoanAmount"));
	}

	@Test
	public void serviceIsSavedOnlyForTheSearchedIdWithTheNetOfTheChosenOption() throws Exception {
		loginAdmin();
		int a = client("Ana", "09181111111");
		int b = client("Ben", "09182222222");
		SSSSS s = start(SSSSS.class, cid(a));
		// This eleven-digit ID matches no client and is refused.
		type(s, R.id.stxtSearch, "99999999999");
		click(s, R.id.sbtnSearch);
		assertEquals("Please enter valid Client ID", toast());
		type(s, R.id.stxtLAmount, "1000");
		Spinner option = s.findViewById(R.id.sspnServiceOption);
		option.setSelection(1);
		idle();
		// The net follows the option as it changes: 1000 under option 1, then 1200 once cash adds
		// its 20 percent.
		assertEquals("1000", text(s, R.id.stxtNLAmount));
		option.setSelection(0);
		idle();
		assertEquals("1200", text(s, R.id.stxtNLAmount));
		type(s, R.id.stxtLAmount, "12.5");
		// An amount that is not a whole number clears the net field.
		assertEquals("", text(s, R.id.stxtNLAmount));
		type(s, R.id.stxtLAmount, "1000");
		// Another client's ID, typed but not searched.
		type(s, R.id.stxtSearch, String.valueOf(b));
		// Saving is refused while the typed ID differs from the loaded client; after a search, the
		// service is saved for Ben with the cash net of 1200.
		click(s, R.id.sbtnSaveService);
		assertEquals("Please Enter a valid client ID", toast());
		click(s, R.id.sbtnSearch);
		click(s, R.id.sbtnSaveService);
		assertEquals("Successfully Saved", toast());
		assertEquals(b, Db.one("SELECT ClntID FROM service").get("ClntID"));
		assertEquals(1200L, Db.one("SELECT LoanAmount FROM service").get("LoanAmount"));
	}

	@Test
	public void collectingAnInstalmentLowersTheDue() throws Exception {
		loginAdmin();
		int c = client("Cai", "09183333333");
		service(c, 1, 3000, 30, LocalDate.now().minusDays(5));
		CollectInstalment a = start(CollectInstalment.class, cid(c));
		// A 3000 loan over 30 days gives an instalment of 100.
		assertEquals("3000", text(a, R.id.ctxtDueAmount));
		assertEquals("100", text(a, R.id.ctxtInsAmount));
		type(a, R.id.ctxtDepositAmount, "100");
		click(a, R.id.cbtnSaveService);
		assertEquals("Successfully Saved", toast());
		assertOpened(TableLayout1.class, a);
		// Paid today, so it is no longer due today; "All" shows it with the lower due.
		CollectInstalment b = start(CollectInstalment.class, cid(c));
		// With today's instalment paid, the default view has nothing due today.
		assertEquals("No due balance for today", toast());
		((Spinner) b.findViewById(R.id.cspnInstallmentType)).setSelection(1);
		idle();
		// Option 1 of the instalment type lists everything: the due is 3000 less 100, and 1 of the
		// 30 instalments is paid.
		assertEquals("2900", text(b, R.id.ctxtDueAmount));
		assertEquals("1/30", text(b, R.id.ctvStatus));
	}

	@Test
	public void collectingAbsentSavesAZeroDeposit() throws Exception {
		loginAdmin();
		int c = client("Dan", "09184444444");
		int loan = service(c, 1, 3000, 30, LocalDate.now().minusDays(5));
		CollectInstalment a = start(CollectInstalment.class, cid(c));
		// Marking the client absent fills the deposit field with 0, and the saved row is Absent,
		// dated today.
		click(a, R.id.crdoAbsent);
		assertEquals("0", text(a, R.id.ctxtDepositAmount));
		click(a, R.id.cbtnSaveService);
		assertEquals("Successfully Saved", toast());
		Map<String, Object> row = Db.one("SELECT isPresent, DepositAmount, DepositDate FROM deposit WHERE LoanID = ?", loan);
		assertEquals("Absent", row.get("isPresent"));
		assertEquals(0L, row.get("DepositAmount"));
		assertEquals(LocalDate.now(), ((java.sql.Date) row.get("DepositDate")).toLocalDate());
	}

	/** Menu Add Extra, then the dialog's Save. */
	private static void addExtra(CollectInstalment a, String amount, String description) {
		// The dialog is read as the latest one shown, so no other dialog may open between this
		// click and the next line.
		shadowOf(a).clickMenuItem(R.id.addExtra);
		Dialog d = ShadowDialog.getLatestDialog();
		((TextView) d.findViewById(R.id.ptxtAmount)).setText(amount);
		((TextView) d.findViewById(R.id.ptxtDescription)).setText(description);
		d.findViewById(R.id.pbtnSave).performClick();
		// Lets the save's follow-up work run before the caller checks toasts or the next screen.
		idle();
	}

	@Test
	public void extraAmountRaisesTheTotalAndIsListed() throws Exception {
		loginAdmin();
		int c = client("Eli", "09185555555");
		service(c, 1, 3000, 30, LocalDate.now().minusDays(5));
		CollectInstalment a = start(CollectInstalment.class, cid(c));
		addExtra(a, "150", "Late fee");
		assertEquals("Successfully Saved", toast());
		// Saving an extra starts the collect screen again; the new instance shows the extra, and
		// the total of 3000 plus 150.
		CollectInstalment b = next(a);
		assertEquals("150", text(b, R.id.ctxtExtra));
		assertEquals("3150", text(b, R.id.ctxtTotalAmount));
		// Tapping the extra field opens the list of extras, headed with the loan's name and
		// detail.
		b.findViewById(R.id.ctxtExtra).performClick();
		Show_List_Extra_Amount list = next(b);
		assertEquals("Extra amounts for: Cash (cash)", text(list, R.id.detailFor));
		// Each record is one TextView inside mylinear that starts with the amount and ends with
		// the description.
		String record = ((TextView) ((LinearLayout) list.findViewById(R.id.mylinear)).getChildAt(0)).getText().toString();
		assertTrue(record, record.startsWith("150") && record.endsWith("Late fee"));
	}

	@Test
	public void searchingAnotherClientDropsThePreviousLoan() throws Exception {
		loginAdmin();
		int a = client("Gus", "09181919191");
		int loan = service(a, 1, 3000, 30, LocalDate.now().minusDays(5));
		int b = client("Hana", "09182020202");
		CollectInstalment c = start(CollectInstalment.class, cid(a));
		// Hana has no loan. Saving with her ID typed but not searched is refused, and searching
		// for her then finds nothing due.
		type(c, R.id.ctxtSearch, String.valueOf(b));
		type(c, R.id.ctxtDepositAmount, "100");
		click(c, R.id.cbtnSaveService);
		assertEquals("Please Enter a valid client ID", toast());
		click(c, R.id.cbtnSearch);
		assertEquals("No due balance for today", toast());
		// With Hana loaded, both the Add Extra menu and extraClick refuse, and nothing is written
		// for Gus's loan, neither an extra nor a deposit.
		addExtra(c, "150", "Late fee");
		assertEquals("Please select valid client", toast());
		c.extraClick(null);
		assertEquals("Please select valid client", toast());
		assertEquals(0L, Db.one("SELECT COUNT(*) AS n FROM extra_amount WHERE LoanID = ?", loan).get("n"));
		assertEquals(0L, Db.one("SELECT COUNT(*) AS n FROM deposit").get("n"));
	}

	@Test
	public void closingPaysTheWholeDueAndTheServiceLeavesTheList() throws Exception {
		loginAdmin();
		int c = client("Fay", "09186666666");
		int loan = service(c, 1, 3000, 30, LocalDate.now().minusDays(5));
		Db.update("INSERT INTO extra_amount (LoanID, EAmount, Description) VALUES (?, 50, 'Fee')", loan);
		CollectInstalment a = start(CollectInstalment.class, cid(c));
		shadowOf(a).clickMenuItem(R.id.closeService);
		Close_Cart_Service cc = next(a);
		// The close screen shows the 3000 loan plus the 50 extra as due; any deposit below 3050 is
		// refused.
		assertEquals("3050", text(cc, R.id.cctxtDueAmount));
		type(cc, R.id.cctxtDepositAmount, "3000");
		click(cc, R.id.ccbtnSaveService);
		assertEquals("Can't deposit less than of total due amount", toast());
		type(cc, R.id.cctxtDepositAmount, "3050");
		click(cc, R.id.ccbtnSaveService);
		assertEquals("Successfully Closed Cart Service", toast());
		assertOpened(TableLayout1.class, cc);
		// Reopening for the same client finds no open service, so the service spinner is empty.
		Close_Cart_Service again = start(Close_Cart_Service.class, cid(c));
		assertEquals("No due balance for today", toast());
		assertEquals(0, ((Spinner) again.findViewById(R.id.ccspnServiceName)).getCount());
	}

	/** Starts Restart_Service and waits for its list: a header row, then one row per service (each with a line). */
	private static TableLayout restartList(Restart_Service r, int rows) throws Exception {
		TableLayout t = r.findViewById(R.id.rstableEmpList);
		// Waits until the list has filled: the header and its line come first, then a row and a
		// line for each service, so one service gives 4 children with its row at index 2.
		await(() -> t.getChildCount() == 2 + 2 * rows);
		return t;
	}

	@Test
	public void restartingAnOverdueServiceTextsTheNewLastDate() throws Exception {
		loginAdmin();
		int c = client("Gil", "09187777777");
		// Taken 40 days ago for 30 days, so the row shows -10 days.
		int loan = service(c, 1, 1000, 30, LocalDate.now().minusDays(40));
		Restart_Service r = start(Restart_Service.class);
		TableRow row = (TableRow) restartList(r, 1).getChildAt(2);
		// Child 1 of the row holds the days left and child 7 the restart button.
		TextView days = (TextView) row.getChildAt(1);
		Button restart = (Button) row.getChildAt(7);
		assertEquals("-10", days.getText().toString());
		assertTrue(restart.isEnabled());
		restart.performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.pbtnOK).performClick();
		// Pressing OK with the days field still empty is refused as zero.
		assertEquals("Relaxation days can't be zero", toast());
		((TextView) d.findViewById(R.id.ptxtAmount)).setText("5");
		d.findViewById(R.id.pbtnOK).performClick();
		idle();
		// Five relaxation days make the row show 5; RelaxDays stores the 10 overdue days plus
		// these 5, which is 15.
		assertEquals("5", days.getText().toString());
		assertEquals(1, SmsShadow.sent.size());
		assertEquals("09187777777", SmsShadow.sent.get(0)[0]);
		String sms = SmsShadow.sent.get(0)[1];
		// On restart the due of 1000 rises to 1200, and the added 200 is read back below as
		// EAmount; the last date is today plus the 5 days.
		assertTrue(sms, sms.contains("previous due balance was 1000 and now ur total balance would be 1200. We r giving u 5 days"));
		assertTrue(sms, sms.contains("last date " + LocalDate.now().plusDays(5).format(DAY)));
		JSONObject due = new UserFunctions().GetCollectionDueBalance(loan).getJSONObject("user");
		assertEquals("200", due.getString("EAmount"));
		assertEquals(15, Db.one("SELECT RelaxDays FROM service WHERE LoanID = ?", loan).get("RelaxDays"));
	}

	@Test
	public void sendToAllTextsEveryRow() throws Exception {
		loginAdmin();
		service(client("Hal", "09188888888"), 1, 1000, 30, LocalDate.now().minusDays(35));
		service(client("Ivy", "09189999999"), 1, 2000, 30, LocalDate.now().minusDays(30));
		// Hal is 5 days past his 30, Ivy reaches her 30 today and Jon's loan is new, so only the
		// first two are listed and texted, each with its own wording.
		service(client("Jon", "09180000000"), 1, 2000, 30, LocalDate.now());
		Restart_Service r = start(Restart_Service.class);
		restartList(r, 2);
		click(r, R.id.rsbtnSendToAll);
		assertEquals("Successfully send to all", toast());
		assertEquals(2, SmsShadow.sent.size());
		assertTrue(SmsShadow.sent.get(0)[1].startsWith("Dear Hal Cruz,(Cash-cash) ur days r already overdue"));
		assertTrue(SmsShadow.sent.get(1)[1].startsWith("Dear Ivy Cruz,(Cash-cash) we have been informing u"));
	}

	@Test
	public void rowOptionsOfferTheClientsScreensAndCall() throws Exception {
		loginAdmin();
		int c = client("Pia", "09181616161");
		// Being 31 days into a 30-day loan puts the service on the restart list.
		service(c, 1, 1000, 30, LocalDate.now().minusDays(31));
		Restart_Service r = start(Restart_Service.class);
		// Tapping the data row opens its options; item 1 is Account Details, and item 3 starts a
		// dial intent to the client's mobile.
		restartList(r, 1).getChildAt(2).performClick();
		ShadowAlertDialog options = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Account Details", options.getItems()[1].toString());
		options.clickOnItem(3);
		Intent call = shadowOf(r).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:09181616161", call.getDataString());
	}

	@Test
	public void screenlessCallsCountSkippedAndListRestartsForADate() throws Exception {
		int emp = employee("Kim", "09171234567", "secret1", "CEBU", "E");
		LocalDate today = LocalDate.now();
		// Three loans, each three days old, two of them under Kim; only Lea has a deposit today,
		// so one of Kim's clients counts as skipped.
		int paid = service(client("Lea", "09181212121"), emp, 3000, 30, today.minusDays(3));
		service(client("Max", "09181313131"), emp, 3000, 30, today.minusDays(3));
		service(client("Ned", "09181414141"), 1, 3000, 30, today.minusDays(3));
		Db.update("INSERT INTO deposit (LoanID, EmpID, DepositAmount, DepositDate, EntryDate, days) VALUES (?,?,100,?,?,1)",
				paid, emp, today, today);
		UserFunctions f = new UserFunctions();
		assertEquals(1, f.GetNoOfSkipped(emp, today.format(DAY)).getInt("NoOfSkipped"));
		// Three days into 30, no loan needs a restart today; 30 days ahead, all three CEBU loans
		// are listed, the first with a d of -3, that is 27 days left less 30.
		assertEquals(0, f.GetClientRestartList("CEBU", today.format(DAY)).getJSONArray("data").length());
		JSONObject later = f.GetClientRestartList("CEBU", today.plusDays(30).format(DAY));
		assertEquals(3, later.getJSONArray("data").length());
		assertEquals(-3, later.getJSONArray("data").getJSONObject(0).getInt("d"));
	}

	private static Object selected(Activity a, int spinner) {
		return ((Spinner) a.findViewById(spinner)).getSelectedItem();
	}

	/** Each screen restores its last list position; reopened on a shorter list, it takes the last entry. */
	@Test
	public void reopeningOnAShorterListTakesItsLastEntry() throws Exception {
		loginAdmin();
		int cebu = client("Quin", "09181717171");
		int davao = client("Rex", "09181818181");
		Db.update("UPDATE client SET Region = 'DAVAO' WHERE ClntID = ?", davao);
		int cebuLoan = service(cebu, 1, 1000, 30, LocalDate.now().minusDays(40));
		int davaoLoan = service(davao, 1, 1000, 30, LocalDate.now().minusDays(40));
		// All chosen on Restart_Service must still be selected on reopening, after the listed
		// services have changed.
		ClientsTest.pick(start(Restart_Service.class), R.id.rsspnRegion, "All");
		Db.update("UPDATE service SET isClosed = 1 WHERE LoanID IN (?, ?)", cebuLoan, davaoLoan);
		service(cebu, 1, 1000, 30, LocalDate.now().minusDays(40));
		assertEquals("All", selected(start(Restart_Service.class), R.id.rsspnRegion));
		// Both clients finished their first service; then CEBU's second one is closed, DAVAO gets a new one.
		Db.update("UPDATE service SET isClosed = 1 WHERE ClntID = ?", cebu);
		// The same check for Finished_Client after its list changes.
		ClientsTest.pick(start(Finished_Client.class), R.id.t1spnRegion, "All");
		service(davao, 1, 1000, 30, LocalDate.now().minusDays(5));
		assertEquals("All", selected(start(Finished_Client.class), R.id.t1spnRegion));
		// DAVAO's client owes on that one service only, after CEBU's client picked the 2nd of two.
		service(cebu, 1, 1000, 30, LocalDate.now().minusDays(5));
		service(cebu, 1, 2000, 30, LocalDate.now().minusDays(5));
		// CEBU's client has two open services and the second one is chosen; DAVAO's client has
		// only one, and its screen still shows that service's due of 1000.
		CollectInstalment two = start(CollectInstalment.class, cid(cebu));
		((Spinner) two.findViewById(R.id.cspnServiceName)).setSelection(1);
		idle();
		CollectInstalment one = start(CollectInstalment.class, cid(davao));
		assertEquals("1000", text(one, R.id.ctxtDueAmount));
	}

	@Test
	public void refusals() throws Exception {
		loginAdmin();
		int c = client("Oli", "09181515151");
		int loan = service(c, 1, 3000, 30, LocalDate.now().minusDays(5));
		CollectInstalment a = start(CollectInstalment.class);
		// This eleven-digit ID is refused with "Please Enter Client ID", and so is 9a on the close
		// screen; the well-formed but unknown 999 gets "Incorrect Client ID" instead.
		type(a, R.id.ctxtSearch, "99999999999");
		click(a, R.id.cbtnSearch);
		assertEquals("Please Enter Client ID", toast());
		Close_Cart_Service cc = start(Close_Cart_Service.class);
		type(cc, R.id.cctxtSearch, "9a");
		click(cc, R.id.ccbtnSearch);
		assertEquals("Please Enter Client ID", toast());
		type(a, R.id.ctxtSearch, "999");
		click(a, R.id.cbtnSearch);
		assertEquals("Incorrect Client ID", toast());
		type(a, R.id.ctxtSearch, String.valueOf(c));
		click(a, R.id.cbtnSearch);
		// An extra amount that is not a whole number fails to save and writes no row.
		addExtra(a, "12.5", "Half");
		assertEquals("Error while saving", toast());
		assertEquals(0L, Db.one("SELECT COUNT(*) AS n FROM extra_amount WHERE LoanID = ?", loan).get("n"));
	}
}
