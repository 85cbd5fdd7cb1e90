package com.lorlevel.rslending;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.net.URL;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.Db;
import stubs.LendingServer;

/**
 * Base of the app's tests: the stand-in server runs in-process on the address that
 * rslending.server.url names, with a freshly seeded database for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void freshServer() throws Exception {
		URL url = new URL(System.getProperty("rslending.server.url", "http://127.0.0.1:18080/RSLending/index.php"));
		System.setProperty("rslending.server.url", url.toString());
		LendingServer.start(url.getPort());
		Db.reset();
		SmsShadow.sent.clear();
	}

	/** Starts an activity through its whole start-up. */
	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		T a = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return a;
	}

	protected static <T extends Activity> T start(Class<T> type) {
		return start(type, null);
	}

	/** Starts the activity that `from` started last, as the system would; fails if there is none. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) throw new AssertionError("no activity was started by " + from);
		try {
			return (T) start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Logs in through the login screen and returns the home it opens. */
	protected static <T extends Activity> T login(String mobile, String password) {
		Login login = start(Login.class);
		type(login, R.id.phone2, mobile);
		type(login, R.id.password2, password);
		login.findViewById(R.id.start).performClick();
		idle();
		return next(login);
	}

	protected static <T extends Activity> T loginAdmin() {
		return login(Db.ADMIN_MOBILE, Db.ADMIN_PASSWORD);
	}

	/** Adds an employee straight to the stand-in's store and returns its EmpID. */
	protected static int employee(String name, String mobile, String password, String region, String type)
			throws Exception {
		return Db.update("INSERT INTO employee (Name, Password, Gender, DOB, Salary, Designation, Address, Mobile,"
				+ " Email, JoiningDate, WorkingRegion, UserType) VALUES (?,?,?,?,?,?,?,?,?,CURRENT_DATE,?,?)",
				name, password, "Male", "01-01-1990", 9000, "S".equals(type) ? "Supervisor" : "Collector",
				"Main Street", mobile, name.toLowerCase() + "@mail.example", region, type);
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
		idle();
	}

	/** Runs what is queued on the main thread, waiting for background tasks to post their results. */
	protected static void idle() {
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits, running the main thread, until the condition holds (background tasks talk to the server). */
	protected static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			idle();
		}
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
