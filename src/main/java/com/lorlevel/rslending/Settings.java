package com.lorlevel.rslending;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Menu of the screens that no other screen opens; tapping an entry opens the matching activity.
 */
public class Settings extends Activity implements AdapterView.OnItemClickListener{

	Intent i;
	String[] values = new String[] {
			"Edit Profile",
			"Finished Client",
			"Restart Service",
			"Dead Client",
			"Birthday Wish",
			"Dead Client Message"
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);

		ListView lv=(ListView)findViewById(R.id.slistView);
		ArrayAdapter<?> adapter=new ArrayAdapter<Object>(this,android.R.layout.simple_list_item_1,values);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
	}
	@Override
	public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
		// pos is the index into values, so each case must stay aligned with that array.
		switch(pos){
		case 0:
			i=new Intent(this,Edit_EmpSignUP.class);
			break;
		case 1:
			i=new Intent(this,Finished_Client.class);
			break;
		case 2:
			i=new Intent(this,Restart_Service.class);
			break;
		case 3:
			i=new Intent(this,Dead_Client_List.class);
			break;
		case 4:
			i=new Intent(this,BirthDayWish.class);
			break;
		case 5:
			i=new Intent(this,Dead_Clnt_Msg.class);
			break;
		default:
			return;
		}
		startActivity(i);
	}
}
