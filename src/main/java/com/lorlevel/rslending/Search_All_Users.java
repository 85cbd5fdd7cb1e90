package com.lorlevel.rslending;

import android.app.Activity;

public class Search_All_Users extends Activity {
}
