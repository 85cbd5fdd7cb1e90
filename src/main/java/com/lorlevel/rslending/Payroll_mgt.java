/*
 * Shows a three-item payroll menu and opens the screen matching the tapped position. Pay Salary
 * and Details of salary forward the tEmpID extra this activity was started with. Monthly Pay
 * Salary opens the region list without it.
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

public class Payroll_mgt extends Activity implements OnItemClickListener {

	Intent i;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.reports);	
		ListView lv = (ListView) findViewById(R.id.rlistView);
	
		ArrayAdapter<?> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, values);
	    lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);	
	}
	/**
	 * Item order here must match the position branches in onItemClick (0, 1, 2). Field
	 * initializers run before onCreate, so the array is ready when the adapter is built.
	 */
	String[] values = new String[] { "Pay Salary", "Monthly Pay Salary", "Details of salary" };

	@Override
	public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
		 if(pos == 0){
			 i = new Intent(this, Pay_Salary.class);
			 // Requires this activity to have been started with extras, since getExtras() would
			 // otherwise be null. getInt returns 0 when tEmpID is absent.
			 i.putExtra("tEmpID", getIntent().getExtras().getInt("tEmpID"));	   
			 startActivity(i);
		}else if(pos == 1){
			i = new Intent(this, Monthly_Pay_Salary_List.class);
			startActivity(i);
		}else if(pos == 2){
			i = new Intent(this, Salary_Details.class);
			i.putExtra("tEmpID", getIntent().getExtras().getInt("tEmpID"));
			startActivity(i);
		}
	}
	public void show(String Message)
	{
		Toast.makeText(this, Message, Toast.LENGTH_LONG).show();
	}	
}
