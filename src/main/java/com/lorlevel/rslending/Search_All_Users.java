/*
 * Loads every user from the server once, when the screen is created, and lists them with a filter
 * that runs as the user types. BindUsers fills users and shown from the reply. The adapter only
 * ever reads shown, and filter rebuilds shown from users on each edit. A tap takes the user at the
 * same position in shown and opens the SearchOptions dialog. The chosen index then goes to
 * startAction, which opens a profile, the accounts, an SMS or the dialer.
 */
package com.lorlevel.rslending;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlevel.rslending.library.UserFunctions;
import com.lorlevel.rslending.test.WorldPopulation;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists every user the server returns (clients, user type "C", and employees), filtered by the
 * typed text as the user types. A tapped row offers SearchOptions; a client's profile opens with
 * search_active set, so that only an admin may edit it from there.
 */
public class Search_All_Users extends Activity {
	/**
	 * These key names are read from the reply object that GetAllUsers returns.
	 */
	private static String KEY_SUCCESS = "success";
	private static String KEY_ERROR_MSG = "error_msg";
	EditText search;
	ListView list;
	ListViewAdapter adapter;
	// Every user, and the ones that match the typed text (the rows shown).
	ArrayList<WorldPopulation> users = new ArrayList<WorldPopulation>();
	/**
	 * Screen positions are taken from this list, both by the adapter and by the click handler, so
	 * a tapped position always points at the row drawn there. Only filter replaces its contents.
	 */
	ArrayList<WorldPopulation> shown = new ArrayList<WorldPopulation>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_all_users);
		search = (EditText) findViewById(R.id.search);
		list = (ListView) findViewById(R.id.searchListview);
		// BindUsers runs on the UI thread and fills both lists before the adapter exists, so the
		// first layout already holds every user.
		BindUsers();
		adapter = new ListViewAdapter();
		list.setAdapter(adapter);
		search.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				// Each edit filters again from the full list. An empty text keeps everyone,
				// because every string contains "".
				adapter.filter(s.toString());
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is looked up in shown and not in users, because after filtering the
				// two lists no longer line up.
				openOptionDialog(shown.get(position));
			}
		});
	}

	/** Rows: name, region, mobile and an icon for clients or employees. */
	private void BindUsers() {
		try {
			// When the request fails, the parser returns null. The getString call below then
			// throws, and the catch shows the error.
			JSONObject json = new UserFunctions().GetAllUsers();
			// The success flag is read as a string and parsed, so a value that is not a number
			// also ends in the catch.
			if (Integer.parseInt(json.getString(KEY_SUCCESS)) == 1) {
				JSONArray arr = json.getJSONArray("data");
				for (int i = 0; i < arr.length(); i++) {
					JSONObject JObj = arr.getJSONObject(i);
					String type = JObj.getString("UserType");
					// Only user type "C" gets the client icon. Any other type, including a missing
					// type, gets the employee icon.
					int icon = "C".equals(type) ? R.drawable.add_client_white : R.drawable.employee_list_white;
					users.add(new WorldPopulation(JObj.getString("Name"), JObj.getString("Region"), JObj.getString("Mobile"),
							icon, type, JObj.getInt("ID")));
				}
				// Rows are copied into shown only after the whole array has been read.
				shown.addAll(users);
			} else {
				show(json.getString(KEY_ERROR_MSG));
			}
		} catch (Exception e) {
			// Every failure, whether a null reply, a missing key or a bad number, shows the same
			// message.
			show("Server Error!");
		}
	}

	private void openOptionDialog(final WorldPopulation user) {
		new AlertDialog.Builder(this).setTitle("Select Option").setItems(R.array.SearchOptions,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialoginterface, int i) {
				// i is the index of the entry in R.array.SearchOptions, so the cases in
				// startAction must keep the order of that array.
				startAction(i, user);
			}
		}).show();
	}

	private void startAction(int i, WorldPopulation user) {
		Intent intent;
		// Options 0 and 1 work on a client ID, so any other user type is refused here. Options 2
		// and 3, SMS and dial, work for everyone.
		if (i < 2 && !"C".equals(user.getUserType())) {
			show("Only a client has a profile and accounts");
			return;
		}
		switch (i) {
		case 0:
			intent = new Intent(getApplicationContext(), ViewProfile.class);
			intent.putExtra("CID", user.getId());
			// search_active tells ViewProfile that the profile was opened from search. ClientsTest
			// expects a non-admin to be refused the edits there.
			intent.putExtra("search_active", 1);
			startActivity(intent);
			break;
		case 1:
			intent = new Intent(getApplicationContext(), AccountDetails.class);
			intent.putExtra("CID", user.getId());
			startActivity(intent);
			break;
		case 2:
			intent = new Intent(Intent.ACTION_VIEW);
			// The sms: scheme hands the message to any app that handles SMS, with the user's
			// mobile as recipient.
			intent.setData(Uri.parse("sms:" + user.getMobile()));
			startActivity(intent);
			break;
		case 3:
			intent = new Intent(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:" + user.getMobile()));
			startActivity(intent);
			break;
		}
	}

	public void show(String str) {
		Toast.makeText(this, str, Toast.LENGTH_LONG).show();
	}

	/** Binds the shown users to listview_item rows. */
	class ListViewAdapter extends BaseAdapter {

		/** Keeps the users whose name, region or mobile contains the text (any case). */
		void filter(String text) {
			// The text and each user's fields are both lowercased, so "MAR" matches "Maria".
			text = text.toLowerCase(Locale.getDefault());
			shown.clear();
			for (WorldPopulation u : users) {
				// The fields are joined with "\n" so that a typed text cannot match across the end
				// of the name and the start of the region.
				if ((u.getName() + "\n" + u.getRegion() + "\n" + u.getMobile()).toLowerCase(Locale.getDefault()).contains(text))
					shown.add(u);
			}
			// Without this notice the ListView keeps showing the old rows while getCount already
			// reports the new size.
			notifyDataSetChanged();
		}

		public int getCount() {
			return shown.size();
		}

		public WorldPopulation getItem(int position) {
			return shown.get(position);
		}

		public long getItemId(int position) {
			// The row ID is simply the position in shown, so it changes whenever the filter
			// changes.
			return position;
		}

		public View getView(int position, View view, ViewGroup parent) {
			// A recycled row is reused as it is. Every field is set again below, so no stale value
			// from another user stays on it.
			if (view == null) view = getLayoutInflater().inflate(R.layout.listview_item, parent, false);
			WorldPopulation u = shown.get(position);
			((TextView) view.findViewById(R.id.rank)).setText(u.getName());
			((TextView) view.findViewById(R.id.country)).setText(u.getRegion());
			((TextView) view.findViewById(R.id.population)).setText(u.getMobile());
			((ImageView) view.findViewById(R.id.flag)).setImageResource(u.getIcon());
			return view;
		}
	}
}
