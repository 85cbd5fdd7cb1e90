package com.lorlevel.rslending;

import android.app.Activity;

public class Settings extends Activity {
}
