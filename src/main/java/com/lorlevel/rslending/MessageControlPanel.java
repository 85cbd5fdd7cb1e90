/*
 * Lists two message options and opens the matching screen on tap: position 0 opens
 * DailyBasisCollection1 and position 1 opens DailyBasisInvestment1.
 */
package com.lorlevel.rslending;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

public class MessageControlPanel extends Activity implements OnItemClickListener{
	Intent i;
	/**
	 * Positions in this array are the cases in onItemClick, so reordering it means reordering the
	 * switch too.
	 */
	String values[] = { "Collection Send Message", "Investment Send Message"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_controll_panel);
		ListView lv=  (ListView) findViewById(R.id.msglistView);
		ArrayAdapter<?> adapter  = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,values);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
		switch(pos)
		{
			
		case 0:
			i=new Intent(this,DailyBasisCollection1.class );
			startActivity(i);
			break;
		case 1:
			i=new Intent(this,DailyBasisInvestment1.class );
			startActivity(i);
			break;
		default:
			break;
		}		
	}
	public void show(String str) {
		Toast.makeText(this, str, Toast.LENGTH_LONG).show();
	}
	
}
