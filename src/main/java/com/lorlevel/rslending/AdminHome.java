/*
 * Admin home screen: a grid of nine menu entries, each opening another screen according to its
 * position. The labels and icons come from two lists built in the same order, which CustomAdapter
 * reads by position and which must also match the case numbers in the click switch. On creation it
 * fetches an alert message and shows it in a dialog only when the message is not blank. The back
 * key asks for confirmation before clearing the stored login ID and user type and closing the
 * screen.
 */
package com.lorlevel.rslending;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlevel.rslending.library.UserFunctions;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AdminHome extends MainActivity {
	
	private CustomAdapter customadapter;
	private ArrayList<String> textfield;
	private ArrayList<Integer> imagefield;
	/**
	 * Reused for every launch; it holds the last intent started from the grid.
	 */
	Intent i;
	/**
	 * Gives access to the stored login ID and user type, which are cleared on exit.
	 */
	private App_Manager app_manager;
	private static String KEY_SUCCESS = "success";
	private static String KEY_ERROR_MSG = "error_msg";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.admin_home);

		GridView gridView = (GridView) findViewById(R.id.gridView1);
		app_manager 		= new App_Manager(getApplicationContext());

		// Prepare the menu entries for the grid
		preparetext();
		prepareimage();
		// The adapter keeps references to both lists, so they must be built first.
		customadapter = new CustomAdapter(this, textfield, imagefield);
		gridView.setAdapter(customadapter);
		// Runs once per onCreate, after the grid adapter is set, so the alert appears over the
		// menu.
		showDialog();
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						  // Positions follow the order of the label and icon lists; adding or
						  // reordering an entry there needs the matching case here, and any
						  // position outside 0 to 8 does nothing.
						  switch (position) 
						  {
							case 0:
							{
								i=new Intent(getApplicationContext(),EmpSignUP.class);
								startActivity(i);
								break;
							}
							case 1:
							{
								i=new Intent(getApplicationContext(),Client_SignUP.class);
								startActivity(i);
								break;
							}
							case 2:
							{
								i=new Intent(getApplicationContext(),TableLayout.class);
								startActivity(i);
								break;
							}
							case 3:
							{
								i=new Intent(getApplicationContext(),TableLayout1.class);
								startActivity(i);
								break;
							}
							case 4:
							{
								i=new Intent(getApplicationContext(),Recent_Client_List.class);
								startActivity(i);
								break;
							}
							case 5:
							{
								i=new Intent(getApplicationContext(),Reports.class);
								startActivity(i);
								break;
							}
							case 6:
							{
								i=new Intent(getApplicationContext(),Settings.class);
								startActivity(i);
								break;
							}
							case 7:
							{
								i=new Intent(getApplicationContext(),MessageControlPanel.class);
								startActivity(i);
								break;
							}
							case 8:
							{
								i=new Intent(getApplicationContext(),Search_All_Users.class);
								startActivity(i);
								break;
							}

							default:
								break;
						}
					}
				});

	}// Oncreate

	private void showDialog() {

		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		String msg = "";
		alertDialog.setTitle("App Speed");
		alertDialog.setIcon(R.drawable.tick2);
		try 
		{
			UserFunctions userFunction = new UserFunctions();
			JSONObject json = userFunction.GetAlertMessage();
			// getString throws JSONException when "success" is missing; the exception is printed,
			// msg stays empty, and no dialog shows.
			if (json.getString(KEY_SUCCESS) != null) 
			{
				String res = json.getString(KEY_SUCCESS);
				if(Integer.parseInt(res) == 1){
					// The message text is read from the nested "user" object; the leading newline
					// adds space under the title.
					msg = json.getJSONObject("user").getString("msg");
					alertDialog.setMessage("\n" + msg);
				}
				else
				{
					show("Error");
				}
			}
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
	
		// The listener does nothing; the dialog closes on its own when the button is pressed.
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
			}
		});

		// A missing or whitespace-only message skips the dialog.
		if(!msg.trim().equals(""))
		{
			alertDialog.show();							 
		}
		
	}

	public void preparetext(){
		
		textfield = new ArrayList<String>();
		textfield.add("Add Employee");
		textfield.add("Add Client");
		textfield.add("Employee List");
		textfield.add("Client List");
		textfield.add("Recent Client List");
		textfield.add("Reports");
		textfield.add("Settings");
		textfield.add("Message Control");
		textfield.add("Search");
		
	}
	
	public void prepareimage(){
		
		imagefield = new ArrayList<Integer>();
		imagefield.add(R.drawable.add_employee_white);
		imagefield.add(R.drawable.add_client_white);
		imagefield.add(R.drawable.employee_list_white);
		imagefield.add(R.drawable.client_list_white);
		// Recent Client List uses the same icon as Client List.
		imagefield.add(R.drawable.client_list_white);
		imagefield.add(R.drawable.reports_white);
		imagefield.add(R.drawable.add_services_white);
		imagefield.add(R.drawable.message);
		imagefield.add(R.drawable.search_icons);
	
	}	
	
	private class CustomAdapter extends ArrayAdapter<Object> 
	{
		Activity activity;
		ArrayList<String> textfield;
		ArrayList<Integer> imagefield;

		public CustomAdapter(Activity a, ArrayList<String> name,ArrayList<Integer> Image) 
		{
			// Resource 0 is never used, since getView inflates its own layout, and getCount
			// overrides the adapter's own empty list with the label count.
			super(a, 0);
			activity = a;
			textfield = name;
			imagefield = Image;
		}

		/**
		 * Inflates grid_item on each call and fills it from both lists at the same position.
		 */
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			LayoutInflater inflater = activity.getLayoutInflater();
			View view = inflater.inflate(R.layout.grid_item, null);

			TextView txtViewTitle = (TextView) view.findViewById(R.id.Text);
			ImageView imgViewFlag = (ImageView) view.findViewById(R.id.Img);
			txtViewTitle.setText(textfield.get(position));
			imgViewFlag.setImageResource(imagefield.get(position));
			return view;
		}

		public int getCount() {

			// Counts labels only, so the icon list needs at least as many entries.
			return textfield.size();
		}

		public String getItem(int arg0) {
		
			return textfield.get(arg0);
			
		}

		/**
		 * Every item reports id 0; the click handler relies on position instead.
		 */
		public long getItemId(int arg0) {
			return 0;
		}

	}// CustomAdapter
	
	@Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
            .setMessage("Are you sure you want to exit?")
            .setCancelable(false)
            .setPositiveButton("Yes", new DialogInterface.OnClickListener() 
            {
                public void onClick(DialogInterface dialog, int id) 
                {
                	// Removes only the stored ID and user type; the stored message stays.
                	app_manager.clearID();
                	finish();
                }
                })
            .setNegativeButton("No", null)
            .show();
    }
	
	// Shows a long toast message
	public void show(String msg)
	{
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
		
	}

}
