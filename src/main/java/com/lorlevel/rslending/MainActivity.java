package com.lorlevel.rslending;

import android.app.Activity;
import android.os.Bundle;
import android.os.StrictMode;

/**
 * Base of the login, home and testing screens: shows activity_main until a subclass sets its own
 * layout. The app calls the server on the UI thread, so network use there is allowed.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
		setContentView(R.layout.activity_main);
	}
}
