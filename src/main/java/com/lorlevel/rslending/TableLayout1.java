package com.lorlevel.rslending;

import android.app.Activity;

public class TableLayout1 extends Activity {
}
