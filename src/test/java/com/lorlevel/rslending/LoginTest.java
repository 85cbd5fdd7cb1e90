/*
 * Drives the login screen and the admin home under Robolectric and checks what the user would see:
 * the login fields, the admin's startup alert, refusal toasts, dialogs and which screen starts
 * next. The role tests insert employees first and then log in with their mobile and password. The
 * last test shows that logging in stores a non-zero ID, which the back-press dialog then resets.
 */
package com.lorlevel.rslending;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.Db;

public class LoginTest extends AppTest {

	/** The start: Login opens with its fields; a PNG of it goes to target/login.png. */
	@Test
	public void loginScreenOpensWithItsFields() throws Exception {
		Login login = start(Login.class);
		assertNotNull(login.findViewById(R.id.phone2));
		assertNotNull(login.findViewById(R.id.password2));
		assertNotNull(login.findViewById(R.id.show_hide2));
		View root = login.getWindow().getDecorView();
		// The decor view must already have a size: createBitmap throws when the width or height is
		// zero.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// The target directory has to exist already, or FileOutputStream throws and the test
		// fails.
		try (FileOutputStream out = new FileOutputStream(new File("target", "login.png"))) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void adminLandsOnAdminHomeWithItsAlertAndNineEntries() {
		AdminHome home = loginAdmin();
		GridView grid = home.findViewById(R.id.gridView1);
		// The admin grid has nine entries; entry 5 of them opens Reports, as a later test checks.
		assertEquals(9, grid.getAdapter().getCount());
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals("App Speed", shadowOf(alert).getTitle().toString());
		assertTrue(shadowOf(alert).getMessage().toString().contains("Collect all dues"));
	}

	@Test
	public void employeeAndSupervisorLandOnTheirHomes() throws Exception {
		// The last argument picks the role: "E" lands on EmpHome and "S" lands on SupervisorHome.
		employee("Eve", "09171111111", "secret1", "CEBU", "E");
		employee("Sam", "09172222222", "secret2", "CEBU", "S");
		assertTrue(login("09171111111", "secret1") instanceof EmpHome);
		assertTrue(login("09172222222", "secret2") instanceof SupervisorHome);
	}

	@Test
	public void badInputIsRefusedWithTheAppsMessage() {
		// Each case holds a mobile, a password and the expected toast: a wrong password, a blank
		// mobile, a ten-digit mobile where the valid ones have eleven digits, and an empty
		// password.
		String[][] cases = {
				{Db.ADMIN_MOBILE, "wrong", "Incorrect username/password"},
				{"", "x", "Mobile number can't be blank"},
				{"0917000000", "x", "Please Enter Correct mobile number"},
				{Db.ADMIN_MOBILE, "", "Please Enter Correct Password."}};
		for (String[] c : cases) {
			// A fresh Login per case, so text typed and activities started in the previous case
			// cannot carry over.
			Login login = start(Login.class);
			type(login, R.id.phone2, c[0]);
			type(login, R.id.password2, c[1]);
			click(login, R.id.start);
			assertEquals(c[2], toast());
			// A refused login must not start any screen.
			assertNull(shadowOf(login).getNextStartedActivity());
		}
	}

	@Test
	public void adminGridEntryStartsItsScreen() {
		AdminHome home = loginAdmin();
		GridView grid = home.findViewById(R.id.gridView1);
		grid.performItemClick(null, 5, 0);
		assertEquals(Reports.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backThenYesClearsTheStoredLogin() {
		AdminHome home = loginAdmin();
		// A successful login has stored a non-zero ID; the positive button of the back-press
		// dialog resets it to 0 and finishes the home screen.
		assertTrue(new App_Manager(home).getID() != 0);
		home.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets the work that follows the click finish before the ID is read again.
		idle();
		assertEquals(0, new App_Manager(home).getID());
		assertTrue(home.isFinishing());
	}
}
