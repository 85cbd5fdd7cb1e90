/*
 * Shows the employee home screen as a four-tile grid, where tapping a tile opens another screen,
 * and on creation it shows a server-supplied alert message if one comes back. The tile labels and
 * icons sit in two parallel lists that must be filled before the adapter is built, because the
 * adapter reads both by the same position. On a confirmed back press it clears the stored ID
 * through App_Manager and closes.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlevel.rslending.library.UserFunctions;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class EmpHome extends MainActivity {
	/**
	 * Built in onCreate and used only when the user confirms exit, to clear the stored ID.
	 */
	private App_Manager app_manager;
	/**
	 * Tile labels, kept in step with imagefield so that index n holds the text and icon for tile
	 * n.
	 */
	private ArrayList<String> textfield;
	private ArrayList<Integer> imagefield;
	/**
	 * Reused for each tap; it holds only the intent of the most recent tile opened.
	 */
	Intent i;
	private CustomAdapter customadapter;
	// JSON response keys
	private static String KEY_SUCCESS = "success";
	private static String KEY_ERROR_MSG = "error_msg";

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.emp_home);
		GridView gridView = (GridView) findViewById(R.id.empGridView);
		app_manager = new App_Manager(getApplicationContext());
		// Both lists must exist before the adapter is constructed, since it keeps these same list
		// references.
		preparetext();
		prepareimage();
		customadapter = new CustomAdapter(this, textfield, imagefield);
		gridView.setAdapter(customadapter);
		// Runs after the grid is set up; the message request completes before the dialog is built
		// or skipped.
		showDialog();

		// listen to event
		gridView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// intent to open a new layout
				switch (position) {
				case 0:
					i = new Intent(getApplicationContext(), Client_SignUP.class);
					startActivity(i);
					break;
				case 1:
					// client list layout is open
					i = new Intent(getApplicationContext(), TableLayout1.class);
					startActivity(i);
					break;
				case 2:
					i = new Intent(getApplicationContext(), Settings.class);
					startActivity(i);
					break;
				case 3:
					i = new Intent(getApplicationContext(),
							Search_All_Users.class);
					startActivity(i);
					break;
				}
			}
		});

	}

	private void showDialog() {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		// Stays empty unless the server reports success, and an empty message keeps the dialog
		// hidden below.
		String msg ="";
		alertDialog.setTitle("App Speed");
		alertDialog.setIcon(R.drawable.tick2);
		try {
			UserFunctions userFunction = new UserFunctions();
			// fetch the alert message from the server
			JSONObject json = userFunction.GetAlertMessage();
			// check for response
			if (json.getString(KEY_SUCCESS) != null) {
				String res = json.getString(KEY_SUCCESS);
				// Only a success value of "1" reads the nested "user" object; any other number
				// shows a generic "Error" toast instead.
				if (Integer.parseInt(res) == 1) {
					JSONObject json_user = json.getJSONObject("user");
					// getting message
					 msg = json_user.getString("msg");
				  // The leading newline puts a blank line between the title and the message text.
				  alertDialog.setMessage("\n"+msg);
					 
				} else {
					String errorMsg = "Error";
				    show(errorMsg);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		// only show the dialog when there is a message
		if (!msg.trim().equals("")) {
		 alertDialog.show();
		}
	}

	public void preparetext() {
		// preparing the list data
		textfield = new ArrayList<String>();
		textfield.add("Add Client");
		textfield.add("Client List");
		textfield.add("Settings");
		textfield.add("Search");
	}

	public void prepareimage() {
		// preparing image
		imagefield = new ArrayList<Integer>();
		imagefield.add(R.drawable.add_client_white);
		imagefield.add(R.drawable.client_list_white);
		imagefield.add(R.drawable.add_services_white);
		imagefield.add(R.drawable.search_icons);
	}

	/**
	 * Passes resource 0 to the superclass because getView inflates grid_item itself, and the item
	 * count comes from textfield rather than the adapter's own empty list.
	 */
	private class CustomAdapter extends ArrayAdapter<Object> {
		Activity activity;
		ArrayList<String> textfield;
		ArrayList<Integer> imagefield;

		public CustomAdapter(Activity context, ArrayList<String> name,
				ArrayList<Integer> image) {
			super(context, 0);
			activity = context;
			textfield = name;
			imagefield = image;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = activity.getLayoutInflater();
			// A new item view is inflated on every call rather than reusing convertView.
			View view = inflater.inflate(R.layout.grid_item, null);
			TextView txtViewTitle = (TextView) view.findViewById(R.id.Text);
			ImageView imgViewFlag = (ImageView) view.findViewById(R.id.Img);
			txtViewTitle.setText(textfield.get(position));
			imgViewFlag.setImageResource(imagefield.get(position));
			return view;
		}

		/**
		 * The count comes from the label list, so the icon list needs at least as many entries or
		 * getView fails on a missing index.
		 */
		public int getCount() {
			return textfield.size();
		}

		public String getItem(int position) {
			return textfield.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}
	}

	public void onBackPressed() {

		// Not cancelable, so only Yes or No closes it; No has no listener and just dismisses,
		// leaving the screen open.
		new AlertDialog.Builder(this)
				.setMessage("Are you sure you want to exit?")
				.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// The ID is cleared before finish, so leaving this way also drops
								// the stored ID.
								app_manager.clearID();
								finish();
							}
						}).setNegativeButton("No", null).show();
	}

	public void show(String message) {
		Toast.makeText(EmpHome.this, message, Toast.LENGTH_LONG).show();
	}
}
