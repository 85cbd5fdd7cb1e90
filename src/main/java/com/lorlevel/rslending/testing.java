/*
 * A MainActivity subclass that, after the parent's setup, shows the dead-client contact layout;
 * show posts a long toast.
 */
package com.lorlevel.rslending;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

public class testing extends MainActivity{

	Intent i = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dead_client_contact);
	}
	
	public void show(String str){
    	Toast.makeText(this, str, Toast.LENGTH_LONG).show();
    }
}
