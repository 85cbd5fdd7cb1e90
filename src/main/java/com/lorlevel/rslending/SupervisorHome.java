/*
 * Supervisor landing screen: a grid of six tiles, each a label and an icon, where tapping a tile
 * opens another activity chosen by its position. preparetext and prepareimage fill two parallel
 * lists that the inner adapter reads by the same index. Both must run before the adapter is built,
 * and their order must match the click switch. Pressing back asks for confirmation; on Yes it
 * calls clearID on the App_Manager and then finishes.
 */
package com.lorlevel.rslending;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class SupervisorHome extends MainActivity {

	Intent i;
	private ArrayList<String>  textfield;
	private ArrayList<Integer> imagefield;
	private App_Manager app_manager;
	private CustomAdapter customadapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.supervisor_home);
		GridView gridView = (GridView) findViewById(R.id.sprGridView);

		// Built with the application context; only the exit dialog uses it.
		app_manager = new App_Manager(getApplicationContext());
		
		preparetext();
		prepareimage();

		customadapter = new CustomAdapter(this, textfield, imagefield);
		gridView.setAdapter(customadapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				// Positions follow the order of preparetext, so position 3 (Recent Client List)
				// opens Recent_Client_List. Reordering either list means reordering these cases
				// too.
				switch (position) 
				{
					case 0 :
						i = new Intent(getApplicationContext(), EmpSignUP.class);
						startActivity(i);
					break;
					
					case 1 :
						i = new Intent(getApplicationContext(), TableLayout.class);
						startActivity(i);
					break;
					
					case 2 :									
						i = new Intent(getApplicationContext(), TableLayout2.class);
						startActivity(i);
					break;
					
					case 3 :									
						i = new Intent(getApplicationContext(), Recent_Client_List.class);
						startActivity(i);
					break;
										
					case 4 :
						i = new Intent(getApplicationContext(), Reports.class);
						startActivity(i);
					break;
					
					case 5 :
						i = new Intent(getApplicationContext(), Settings.class);
						startActivity(i);
					break;
				}
			}
		});
	}

	public void preparetext()
	{
		textfield = new ArrayList<String>();
		textfield.add("Add Employee");
		textfield.add("Employee List");
		textfield.add("Client List");
		textfield.add("Recent Client List");
		textfield.add("Reports");
		textfield.add("Settings");
	}

	public void prepareimage()
	{
		imagefield = new ArrayList<Integer>();
		imagefield.add(R.drawable.add_employee_white);
		imagefield.add(R.drawable.employee_list_white);
		imagefield.add(R.drawable.client_list_white);
		// Client List and Recent Client List share the same icon.
		imagefield.add(R.drawable.client_list_white);
		imagefield.add(R.drawable.reports_white);
		imagefield.add(R.drawable.add_services_white);
	}

	 /**
	  * Serves the two lists directly rather than through ArrayAdapter's own storage, which is why
	  * getCount, getItem and getItemId are overridden. getView inflates grid_item itself instead
	  * of using the resource passed to super.
	  */
	 private class CustomAdapter extends ArrayAdapter<Object>
	 {
		 ArrayList<String> textfield;
		 ArrayList<Integer> imagefield;
		 Activity activity;
		 
		 public CustomAdapter(Activity context, ArrayList<String> name, ArrayList<Integer> image)
		 {
		 super(context,0);
		 this.activity = context;
		 this.textfield = name;
		 this.imagefield = image;
		 }
		 	
		 public View getView(int position, View convertView, ViewGroup parent)
		 {
		 // A fresh grid_item view is inflated on every call; convertView is not reused.
		 View view = activity.getLayoutInflater().inflate(R.layout.grid_item, null);
		 TextView txtViewTitle = (TextView) view.findViewById(R.id.Text);
		 ImageView imgViewFlag = (ImageView) view.findViewById(R.id.Img);
		 txtViewTitle.setText(textfield.get(position));
		 imgViewFlag.setImageResource(imagefield.get(position));
		 return view;
		 }
		 
		 @Override
		 public int getCount() {
			 // The tile count comes from textfield alone, so imagefield needs at least as many
			 // entries or getView fails on the missing index.
			 return textfield.size();
		}

		 @Override
		 public String getItem(int position) {

			 return textfield.get(position);
		 }

		 @Override
		 public long getItemId(int position) {

			 // Every tile reports ID 0; clicks are dispatched by position instead.
			 return 0;
		 }

	 }
	
	 // Back button pressed
	 public void onBackPressed()
	 {
		 AlertDialog.Builder ADBox = new AlertDialog.Builder(SupervisorHome.this);
		 // setCancelable(false) keeps the dialog open on back or outside taps, so only Yes or No
		 // closes it. No just dismisses the dialog and the activity stays.
		 ADBox.setMessage("Are you sure you want to exit?").setCancelable(false).setPositiveButton("Yes",new DialogInterface.OnClickListener() 
		 {
				public void onClick(DialogInterface dialog, int id)
				{		
					app_manager.clearID();
					finish();
				}
			}).setNegativeButton("No", null).show();
	 }
}
