/*
 * Checks the admin report and message screens against rows inserted straight into the database:
 * collection and investment totals, SMS texts and their sent flags, birthday wishes, the
 * dead-client message and a small list adapter. The insert helpers chain together: client returns
 * the ID that loan takes, and loan returns the ID that deposit takes. open reaches a screen by
 * tapping the admin home grid and then a menu list. Sent texts are read from SmsShadow.sent, where
 * each entry holds the number at index 0 and the text at index 1.
 */
package com.lorlevel.rslending;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Db;

public class ReportsTest extends AppTest {

	/**
	 * Zero-padded day-month-year, the form the screens display and the SMS texts quote.
	 */
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
	/**
	 * Read once when the class loads, so every test and its expected texts work from the same
	 * date.
	 */
	private static final LocalDate TODAY = LocalDate.now();

	/**
	 * Every client belongs to EmpID 1 and has the last name Cruz; the DOB string is stored exactly
	 * as given, which lets the birthday test try an unpadded form.
	 */
	private static int client(String name, String region, String mobile, String dob) throws Exception {
		return Db.update("INSERT INTO client (EmpID, FirstName, LastName, DOB, Region, Mobile) VALUES (1,?,?,?,?,?)",
				name, "Cruz", dob, region, mobile);
	}

	/**
	 * Loans go in already approved, taken at 9:00 AM under the service name Cash with detail cash,
	 * which the expected SMS texts quote; the int returned is what deposit takes as the loan.
	 */
	private static int loan(int clnt, int emp, long amount, int days, LocalDate date) throws Exception {
		return Db.update("INSERT INTO service (ClntID, EmpID, SrvName, SrvDetail, LoanDuration, LoanAmount, LoanDate,"
				+ " LoanTime, isApproved) VALUES (?,?,'Cash','cash',?,?,?,'9:00 AM',1)", clnt, emp, days, amount, date);
	}

	/**
	 * DepositTime 10:05 AM is the time the collection SMS quotes; smsStatus 0 marks a deposit
	 * whose text is still unsent and 1 one that has been sent.
	 */
	private static int deposit(int loan, long amount, LocalDate date, int smsStatus) throws Exception {
		return Db.update("INSERT INTO deposit (LoanID, EmpID, DepositAmount, DepositDate, EntryDate, DepositTime, isPresent,"
				+ " smsStatus, days, InstallmentType) VALUES (?,1,?,?,?,'10:05 AM','Present',?,1,'Today')",
				loan, amount, date, date, smsStatus);
	}

	/** Taps a home grid entry, then a list entry of the menu it opens, and starts that screen. */
	private static <T extends Activity> T open(int gridEntry, int listId, int listEntry) {
		// Grid entry 5 leads to the report menu (rlistView), 6 to Settings (slistView) and 7 to
		// the message menu (msglistView); the caller passes the matching list ID.
		AdminHome home = loginAdmin();
		((AdapterView<?>) home.findViewById(R.id.gridView1)).performItemClick(null, gridEntry, 0);
		Activity menu = next(home);
		((ListView) menu.findViewById(listId)).performItemClick(null, listEntry, 0);
		// Lets the list click start its screen before next reads it from the menu.
		idle();
		return next(menu);
	}

	/** The Send button ending each data row of a table (rows without one, the header, are skipped). */
	private static List<Button> sendButtons(Activity a, int table) {
		List<Button> buttons = new ArrayList<>();
		TableLayout t = a.findViewById(table);
		// Only TableRow children count, and only rows whose last child is a Button, so separator
		// views and the header are skipped; the buttons come back in the table's row order.
		for (int i = 0; i < t.getChildCount(); i++) {
			if (!(t.getChildAt(i) instanceof TableRow)) continue;
			TableRow row = (TableRow) t.getChildAt(i);
			View last = row.getChildAt(row.getChildCount() - 1);
			if (last instanceof Button) buttons.add((Button) last);
		}
		return buttons;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void everySettingsEntryOpensItsScreen() {
		AdminHome home = loginAdmin();
		((AdapterView<?>) home.findViewById(R.id.gridView1)).performItemClick(null, 6, 0);
		Settings settings = next(home);
		ListView list = settings.findViewById(R.id.slistView);
		// The order of the Settings list: entries 0 to 5 open these screens in turn, and the count
		// must match exactly.
		Class<?>[] screens = {Edit_EmpSignUP.class, Finished_Client.class, Restart_Service.class,
				Dead_Client_List.class, BirthDayWish.class, Dead_Clnt_Msg.class};
		assertEquals(screens.length, list.getAdapter().getCount());
		for (int i = 0; i < screens.length; i++) {
			list.performItemClick(null, i, 0);
			assertTrue(screens[i].isInstance(next(settings)));
		}
	}

	@Test
	public void dailyCollectionTotalsTheDepositsAndTheRangeLeavesOneOut() throws Exception {
		int loan = loan(client("Ana", "CEBU", "09175550001", "01-01-1990"), 1, 1200, 30, TODAY.minusDays(20));
		deposit(loan, 100, TODAY, 0);
		deposit(loan, 50, TODAY.minusDays(10), 0);
		DailyBasisCollection report = open(5, R.id.rlistView, 0);
		// 100 deposited today plus 50 ten days ago gives 150, with one name line per deposit.
		assertEquals("150", text(report, R.id.dctxtTotal));
		assertEquals("Ana\nAna\n", text(report, R.id.dctxtClntName));
		// After this button the shown range keeps only today's deposit, so the total drops to 100
		// and a single date line remains.
		click(report, R.id.dctbtn);
		assertEquals("100", text(report, R.id.dctxtTotal));
		assertEquals(TODAY.format(DAY) + "\n", text(report, R.id.dctxtDate));
	}

	@Test
	public void dailyInvestmentTotalsTheLoansOfTheChosenEmployee() throws Exception {
		int eve = employee("Eve", "09171111111", "secret1", "CEBU", "E");
		loan(client("Ana", "CEBU", "09175550001", "01-01-1990"), 1, 1200, 30, TODAY);
		loan(client("Ben", "DAVAO", "09175550002", "01-01-1990"), eve, 500, 10, TODAY.minusDays(3));
		DailyBasisInvestment report = open(5, R.id.rlistView, 1);
		assertEquals("Investment", text(report, R.id.dclblCollection));
		// With all employees shown, the admin's 1200 loan plus Eve's 500 loan gives 1700.
		assertEquals("1700", text(report, R.id.dctxtTotal));
		Spinner emp = report.findViewById(R.id.dcspnEmp);
		// Entry 2 of the employee spinner is Eve here; choosing her leaves only Ben's loan of 500.
		emp.setSelection(2);
		idle();
		assertEquals("Eve", emp.getSelectedItem());
		assertEquals("500", text(report, R.id.dctxtTotal));
		assertEquals("Ben\n", text(report, R.id.dctxtClntName));
	}

	@Test
	public void collectionSmsMarksTheRowSentAndRecordsTheText() throws Exception {
		int loan = loan(client("Ana", "CEBU", "09175550001", "01-01-1990"), 1, 1200, 30, TODAY.minusDays(20));
		// An extra amount of 30 on the loan appears in the SMS as "Extra p30".
		Db.update("INSERT INTO extra_amount (LoanID, EAmount, Description) VALUES (?, 30, 'late')", loan);
		int dep = deposit(loan, 100, TODAY, 0);
		DailyBasisCollection1 screen = open(7, R.id.msglistView, 0);
		sendButtons(screen, R.id.table2).get(0).performClick();
		idle();
		assertEquals(1, SmsShadow.sent.size());
		assertEquals("09175550001", SmsShadow.sent.get(0)[0]);
		// The balance of 1100 is the 1200 loan less today's 100 deposit, and the time comes from
		// the deposit row.
		assertEquals("Dear Ana,(Cash a/c) we rec.ur inst.P100 d-" + TODAY.format(DAY) + " t-10:05 AM. Ur bal is P1100"
				+ " and Extra p30.\nHave a nice day.\nAcme Credit.", SmsShadow.sent.get(0)[1]);
		// Sending sets the deposit row's smsStatus to 1; with no unsent row left, both the row's
		// button and Send to all are disabled.
		assertEquals(1, Db.one("SELECT smsStatus FROM deposit WHERE DepositID = ?", dep).get("smsStatus"));
		assertFalse(sendButtons(screen, R.id.table2).get(0).isEnabled());
		assertFalse(screen.findViewById(R.id.dc1tbtnSendToAll).isEnabled());
	}

	@Test
	public void noSmsWhenTheStatusUpdateFails() throws Exception {
		int dep = deposit(loan(client("Ana", "CEBU", "09175550001", "01-01-1990"), 1, 1200, 30, TODAY), 100, TODAY, 0);
		DailyBasisCollection1 screen = open(7, R.id.msglistView, 0);
		// The deposit is removed after the screen has listed it, so the status update has nothing
		// to change and no SMS goes out.
		Db.update("DELETE FROM deposit WHERE DepositID = ?", dep);
		sendButtons(screen, R.id.table2).get(0).performClick();
		idle();
		assertTrue(SmsShadow.sent.isEmpty());
		assertTrue(ShadowToast.showedToast("Message is not send"));
	}

	@Test
	public void sendToAllSendsOnlyTheUnsentRows() throws Exception {
		// Ana's deposit is already marked as sent (smsStatus 1), so only Ben's row gets a text.
		deposit(loan(client("Ana", "CEBU", "09175550001", "01-01-1990"), 1, 1200, 30, TODAY), 100, TODAY, 1);
		deposit(loan(client("Ben", "CEBU", "09175550002", "01-01-1990"), 1, 600, 30, TODAY), 0, TODAY, 0);
		DailyBasisCollection1 screen = open(7, R.id.msglistView, 0);
		click(screen, R.id.dc1tbtnSendToAll);
		assertEquals(1, SmsShadow.sent.size());
		assertEquals("09175550002", SmsShadow.sent.get(0)[0]);
		// Ben's deposit is 0, and his text reports the whole 600 as the balance.
		assertTrue(SmsShadow.sent.get(0)[1].contains("u paid in advance already. Ur bal is P600"));
		assertEquals("Successfully send to all", toast());
		// After Send to all, no deposit is left with smsStatus 0.
		assertEquals(0L, Db.one("SELECT COUNT(*) AS n FROM deposit WHERE smsStatus = 0").get("n"));
	}

	@Test
	public void investmentWelcomeSms() throws Exception {
		int loan = loan(client("Ana", "CEBU", "09175550001", "01-01-1990"), 1, 1200, 30, TODAY);
		DailyBasisInvestment1 screen = open(7, R.id.msglistView, 1);
		sendButtons(screen, R.id.table2).get(0).performClick();
		idle();
		assertEquals("09175550001", SmsShadow.sent.get(0)[0]);
		// An instalment of 40 is 1200 over 30 days; the last date is the loan date plus the 30-day
		// duration.
		assertTrue(SmsShadow.sent.get(0)[1].startsWith("Dear Ana,welcome to Sample Finance.u get Cash a/c P1200 for 30"
				+ " days ur installment is P40/day and loan date " + TODAY.format(DAY) + ",last date "
				+ TODAY.plusDays(30).format(DAY) + "."));
		assertEquals(1, Db.one("SELECT smsStatus FROM service WHERE LoanID = ?", loan).get("smsStatus"));
		assertFalse(sendButtons(screen, R.id.table2).get(0).isEnabled());
	}

	@Test
	public void birthdaysOfTodayAreListedInEitherDateFormAndWished() throws Exception {
		// Ana's DOB has an unpadded day and month and a trailing space, while Ben's uses the
		// padded form; both fall today, but Cy's falls tomorrow, so exactly two rows are listed.
		int ana = client("Ana", "CEBU", "09175550001", TODAY.getDayOfMonth() + "-" + TODAY.getMonthValue() + "-1988 ");
		client("Ben", "CEBU", "09175550002", TODAY.withYear(1984).format(DAY));
		client("Cy", "CEBU", "09175550003", TODAY.plusDays(1).withYear(1988).format(DAY));
		BirthDayWish screen = open(6, R.id.slistView, 4);
		List<Button> rows = sendButtons(screen, R.id.btableEmpList);
		assertEquals(2, rows.size());
		rows.get(0).performClick();
		idle();
		assertEquals("09175550001", SmsShadow.sent.get(0)[0]);
		assertTrue(SmsShadow.sent.get(0)[1].startsWith("Dear Ana Many Happy Returns of The Day."));
		// Wishing Ana records a birthday_sms row dated today and disables only her own row's
		// button.
		assertNotNull(Db.one("SELECT 1 FROM birthday_sms WHERE ClntID = ? AND SmsDate = ?", ana, TODAY));
		assertFalse(sendButtons(screen, R.id.btableEmpList).get(0).isEnabled());
		assertTrue(sendButtons(screen, R.id.btableEmpList).get(1).isEnabled());
	}

	@Test
	public void birthdaySendToAllWishesOnlyTheClientsNotYetWished() throws Exception {
		int ana = client("Ana", "CEBU", "09175550001", TODAY.withYear(1988).format(DAY));
		client("Ben", "DAVAO", "09175550002", TODAY.withYear(1984).format(DAY));
		client("Cy", "CEBU", "09175550003", TODAY.withYear(1990).format(DAY));
		// Ana is already recorded as wished, so only Ben and Cy get a text, in that order, and Ben
		// is included even though his region is DAVAO.
		Db.update("INSERT INTO birthday_sms (ClntID, SmsDate) VALUES (?, ?)", ana, TODAY);
		BirthDayWish screen = open(6, R.id.slistView, 4);
		click(screen, R.id.bbtnSendToAll);
		assertEquals("Successfully send to all", ShadowToast.getTextOfLatestToast());
		assertEquals(2, SmsShadow.sent.size());
		assertEquals("09175550002", SmsShadow.sent.get(0)[0]);
		assertEquals("09175550003", SmsShadow.sent.get(1)[0]);
		assertTrue(SmsShadow.sent.get(1)[1].startsWith("Dear Cy Many Happy Returns of The Day."));
		// Afterwards every row's button is disabled, Ana's included, and so is Send to all.
		for (Button row : sendButtons(screen, R.id.btableEmpList)) assertFalse(row.isEnabled());
		assertFalse(screen.findViewById(R.id.bbtnSendToAll).isEnabled());
	}

	@Test
	public void deadClientMessageIsSavedAndSentToTheFirstExtraContact() throws Exception {
		int ana = client("Ana", "CEBU", "09175550001", "01-01-1990");
		Db.update("UPDATE client SET Status = 'Dead', m1 = '09179990001' WHERE ClntID = ?", ana);
		Dead_Clnt_Msg screen = open(6, R.id.slistView, 5);
		click(screen, R.id.btnEdit);
		Dialog write = ShadowDialog.getLatestDialog();
		((EditText) write.findViewById(R.id.txtMessage)).setText(" Please settle the account. ");
		// The spaces around the typed text are trimmed before it is saved and shown.
		write.findViewById(R.id.btnSave).performClick();
		assertEquals("Please settle the account.", new App_Manager(screen).getMessage());
		assertEquals("Please settle the account.", text(screen, R.id.txtMessage));
		// The SMS goes to the m1 contact rather than the client's own mobile, and its text is the
		// saved message unchanged.
		sendButtons(screen, R.id.table2).get(0).performClick();
		idle();
		assertEquals("09179990001", SmsShadow.sent.get(0)[0]);
		assertEquals("Please settle the account.", SmsShadow.sent.get(0)[1]);
	}

	@Test
	public void sendingWithNoMessageYetOpensTheWriteForm() throws Exception {
		int ana = client("Ana", "CEBU", "09175550001", "01-01-1990");
		Db.update("UPDATE client SET Status = 'Dead', m1 = '09179990001' WHERE ClntID = ?", ana);
		Dead_Clnt_Msg screen = open(6, R.id.slistView, 5);
		// With no message saved yet, tapping Send opens the write dialog instead of sending
		// anything.
		sendButtons(screen, R.id.table2).get(0).performClick();
		idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.txtMessage));
		assertTrue(SmsShadow.sent.isEmpty());
	}

	@Test
	public void testingOpensTheContactForm() {
		testing screen = start(testing.class);
		assertNotNull(screen.findViewById(R.id.txtM1));
	}

	@Test
	public void customListShowsARow() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		ListView list = new ListView(a);
		// CustomList takes parallel arrays of labels, values and image resource IDs, with one row
		// per index.
		list.setAdapter(new CustomList(a, new String[] {"Total"}, new String[] {"1500"}, new Integer[] {R.drawable.message}));
		a.setContentView(list);
		// Runs the pending layout so that the first row view exists before it is read.
		idle();
		View row = list.getChildAt(0);
		assertEquals("Total", ((TextView) row.findViewById(R.id.lstTxt)).getText().toString());
		assertEquals("1500", ((TextView) row.findViewById(R.id.lstTxt1)).getText().toString());
		assertEquals(R.drawable.message, shadowOf(((ImageView) row.findViewById(R.id.lstImg)).getDrawable()).getCreatedFromResId());
	}
}
