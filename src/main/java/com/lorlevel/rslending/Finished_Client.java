/*
 * Shows a table of clients for one region, for an employee ID taken from the launching intent or
 * from App_Manager. onCreate fills the region spinner through BindRegionList, which adds "All"
 * after the server's regions. Each spinner selection stores its position and starts a JSONParse
 * task, whose result rebuilds the table with a header row and one clickable row per client.
 * Tapping a row opens an option dialog, and startAction turns the chosen index into a profile,
 * account or SSSSS screen, an SMS screen or the dialer for the client's mobile number. The static
 * id and default_city_position are shared with the background task and across instances.
 */
package com.lorlevel.rslending;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlevel.rslending.library.UserFunctions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Finished_Client extends Activity implements OnItemSelectedListener {
	/**
	 * Static, so the last chosen spinner position outlives this activity instance and is
	 * reselected when the region list is rebuilt.
	 */
	private static int default_city_position = 0;
	Spinner spnRegion;
	android.widget.TableLayout tv;
	private static String KEY_SUCCESS = "success";
	private static String KEY_ERROR_MSG = "error_msg";
	private static String Action_tag = "Finished_Client";
	private App_Manager app_manager;
	ArrayAdapter<String> my_Adapter;
	 String todayDate = null;
		// fontsize
		int fontSize = 12;

	private int hour; // current hour of the device
	private int minute; // current minute of the device
	String depositTime = null;
	// This will be the flag initial false
	private Boolean myFlag = false;
	/**
	 * Employee ID sent with both server requests. It is static, so the background task reads it
	 * and each new instance overwrites it in onCreate.
	 */
	static int id;
 
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.finished_client);
		spnRegion = (Spinner) findViewById(R.id.t1spnRegion);
		tv = (android.widget.TableLayout) findViewById(R.id.table1);
		// Empties the table before any rows are added in code.
		tv.removeAllViewsInLayout();
		app_manager = new App_Manager(getApplicationContext());
		 Calendar calendar = Calendar.getInstance(); 
		 SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
		 todayDate = df.format(calendar.getTime());
		// Get the current time of Device
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
		// Set the Standard time of 12 hours
		depositTime = getTime(hour, minute);
		// With no extras, getExtras() returns null and the call throws, so the ID stored in
		// App_Manager is used instead. Extras that lack the key give 0, because Bundle.getInt
		// defaults to 0.
		try{
			id = getIntent().getExtras().getInt("tEmpID");
		}catch(Exception ex){
			id = app_manager.getID();
		}
		// Starts with an empty list so BindRegionList can clear and refill this same adapter.
		my_Adapter = new ArrayAdapter<String>(this,	android.R.layout.simple_spinner_item,new ArrayList<String>());
		my_Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnRegion.setAdapter(my_Adapter);
		// Listeners
		spnRegion.setOnItemSelectedListener(this);
		
		// Runs on the main thread during onCreate and returns only after the region response is
		// parsed. The selection it makes is what starts the first client load.
		BindRegionList();
	}
	/**
	 * Rebuilds the spinner from the response's regionlist array, using each entry's Region string
	 * in server order, then appends "All". The adapter holds at least one item whenever either
	 * branch runs.
	 */
	private void BindRegionList(){
		// Clear previous items
		my_Adapter.clear();
		UserFunctions userFunction = new UserFunctions();
		Log.d("Getting Client region", "getting finished client list");
		JSONObject json = userFunction.getClientRegionList(Action_tag,id);
		try {
			if (json.getString(KEY_SUCCESS) != null) {
				String  res = json.getString(KEY_SUCCESS);
				Log.d("res ",res);
				// Both success and error_msg must be present. getString throws JSONException for a
				// missing key, which jumps to the catch and leaves the spinner empty after the
				// clear above.
				Log.d("json",json.getString(KEY_ERROR_MSG));
				if (Integer.parseInt(res) == 1) {
					// populate the region list
					JSONArray arr=json.getJSONArray("regionlist");
					for(int i=0; i < arr.length(); i++) {
						JSONObject JObj = (JSONObject)arr.get(i);							
						my_Adapter.add(JObj.getString("Region"));
					}
					my_Adapter.add("All");
				    my_Adapter.notifyDataSetChanged();
					spnRegion.setAdapter(my_Adapter);
					// Clamps the saved position to the last index. With two regions plus "All" the
					// count is 3, so a saved 5 becomes 2 and selects "All". A new selection
					// reaches onItemSelected, which loads the clients.
					spnRegion.setSelection(Math.min(default_city_position, my_Adapter.getCount()-1));
					
				}else{
					my_Adapter.add("All");
				    my_Adapter.notifyDataSetChanged();
					spnRegion.setAdapter(my_Adapter);
					// For any success code other than 1, the spinner offers only "All" and the
					// server's error_msg is shown as a toast.
					show(json.getString(KEY_ERROR_MSG));
				}			
			} 
		}catch (JSONException e){
 			e.printStackTrace();
        	Log.d("catch block","");
		}
	 }
	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view,
			int i, long l) {
		// Stored in the static field so BindRegionList restores it the next time the list is
		// built.
		default_city_position=i;
		 // Each selection starts a separate task without cancelling one that is still running.
		 new JSONParse().execute(spnRegion.getSelectedItem().toString());
	}
	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {
		return;
	}
	// User Defined Functions
	// To set header to Table
	private void addOnTableHeader(String sno,String image, String name, String region,String occupation,String id){
		// Builds a bold blue header row with cells in the order sno, name, region, occupation, id,
		// followed by a 1-pixel white line.
		TableRow tr = new TableRow(this);
		tr.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		
		// One LayoutParams object with 5-pixel side margins is shared by every cell of the row.
		TableRow.LayoutParams params=new TableRow.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		params.setMargins(5, 0, 5, 0);
		// Applying Tab view text
		TextView tvSNo = new TextView(this);
		tvSNo.setTextSize(fontSize);
		tvSNo.setText(Html.fromHtml(sno));
		tvSNo.setTypeface(tvSNo.getTypeface(), Typeface.BOLD);
		tvSNo.setTextColor(Color.BLUE);
		tr.addView(tvSNo,params);
		
		TextView tvName = new TextView(this);
		tvName.setTextSize(fontSize);
		tvName.setText(Html.fromHtml(name));
		tvName.setTypeface(tvName.getTypeface(), Typeface.BOLD);
		tvName.setTextColor(Color.BLUE);
		tr.addView(tvName,params);
		
		TextView tvRegion = new TextView(this);
		tvRegion.setTextSize(fontSize);
		tvRegion.setText(Html.fromHtml(region));
		tvRegion.setTypeface(tvRegion.getTypeface(), Typeface.BOLD);
		tvRegion.setTextColor(Color.BLUE);
		tr.addView(tvRegion,params);
		
		TextView tvOccupation = new TextView(this);
		tvOccupation.setTextSize(fontSize);
		tvOccupation.setText(Html.fromHtml(occupation));
		tvOccupation.setTypeface(tvOccupation.getTypeface(), Typeface.BOLD);
		tvOccupation.setTextColor(Color.BLUE);
		tr.addView(tvOccupation,params);
		
		TextView tvID = new TextView(this);
		tvID.setTextSize(fontSize);
		tvID.setText(Html.fromHtml(id));
		tvID.setTypeface(tvID.getTypeface(), Typeface.BOLD);
		tvID.setTextColor(Color.BLUE);
		tr.addView(tvID,params);
		tr.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_shape));
		tv.addView(tr);											
		// The separator is added to the table itself, not to the row, so the table gains two
		// children per row.
		View vline1 = new View(this);
		vline1.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, 1));
		vline1.setBackgroundColor(Color.WHITE);
		tv.addView(vline1);
	}
	// To add Table row dynamically in Table
	 public void addOnTable(int sno, String name,String hint,String occupation,String region,int clntID,String mobile) {
		 // Row cells run SNo, bold name with the red hint on a second line, occupation, region and
		 // client ID. This matches the header order as onPostExecute calls it.
		 TableRow tr = new TableRow(this);
			tr.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
			TableRow.LayoutParams params=new TableRow.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			params.setMargins(5, 0, 5, 0);
			// set Client ID to dynamic Row id
			tr.setId(clntID);
			
			// Applying Tab view text
			TextView tvSNo = new TextView(this);
			tvSNo.setTextSize(fontSize);
			tvSNo.setText(Html.fromHtml(String.valueOf(sno)));
			tr.addView(tvSNo,params);
			
			TextView tvName = new TextView(this);
			tvName.setTextSize(fontSize);
			tvName.setText(Html.fromHtml("<b>"+name+"</b>"));
			// The hint goes after a newline inside the same cell, in red, under the bold name.
			tvName.append(TextUtils.concat("\n", Html.fromHtml("<font color='#EE0000'>"+hint+"</font>")));
			tr.addView(tvName,params);
			
			
			TextView tvOccupation = new TextView(this);
			tvOccupation.setTextSize(fontSize);
			tvOccupation.setText(Html.fromHtml(occupation));
			tr.addView(tvOccupation,params);
			
			TextView tvRegion = new TextView(this);
			tvRegion.setTextSize(12);
			tvRegion.setText(Html.fromHtml(region));
			tr.addView(tvRegion,params);
			
			TextView tvID = new TextView(this);
			tvID.setTextSize(fontSize);
			tvID.setText(Html.fromHtml(String.valueOf(clntID)));
			tr.addView(tvID,params);
								
			tr.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_selector));
			tv.addView(tr);											
			View vline1 = new View(this);
			vline1.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, 1));
			vline1.setBackgroundColor(Color.WHITE);
			tv.addView(vline1);
			
			// Row click opens the option dialog
			 tr.setOnClickListener(new View.OnClickListener() {
					
				@Override
				public void onClick(View v) {
					// The client ID is read back from the row's id, which was set from clntID
					// above. mobile is this call's argument, captured by the listener.
					final int CID = tr.getId();					
					openClientOptionDialog(CID,mobile);					
				 }
			});			
	}
	 /**
	  * Item positions from the R.array.FinisheClntOptions resource go straight to startAction, so
	  * that array's order must match switch cases 0 to 4.
	  */
	 private void openClientOptionDialog(final int CID,final String mobile) {
		 new AlertDialog.Builder(this)
			    .setTitle("Select Option")
			    .setItems(R.array.FinisheClntOptions, 
			    		 new DialogInterface.OnClickListener() {
			         public void onClick(DialogInterface dialoginterface, int i) {
			        	 startAction(i,CID,mobile);
			         }
			     })
			    .show();
	}

	private void startAction(int i, final int CID,String mobile) {
		// Indexes above 4 fall to default and do nothing.
		switch (i) {
		case 0: // ViewProfile.class
			Intent profileIntent = new Intent(getApplicationContext(),ViewProfile.class);
			profileIntent.putExtra("CID", CID);
			startActivity(profileIntent);
			break;
	    case 1: // AccountDetails.class
	    	Intent accountIntent = new Intent(getApplicationContext(),AccountDetails.class);
	    	accountIntent.putExtra("CID", CID);
			startActivity(accountIntent);
			
			break;
		case 2: // SSSSS.class
			
			// This activity finishes before SSSSS opens, so Back from there does not return to
			// this list.
			finish();
			Intent cartIntent = new Intent(getApplicationContext(),SSSSS.class);
			cartIntent.putExtra("CID", CID);
			startActivity(cartIntent);
			break;
		case 3: // to send SMS
				Intent sendIntent = new Intent(Intent.ACTION_VIEW);
					// Opens the messaging app addressed to the client's number. Nothing is sent
					// until the user sends it.
					sendIntent.setData(Uri.parse("sms:"+mobile));
					startActivity(sendIntent);
			break;
		case 4:// to call on mobile
			// ACTION_DIAL only fills in the dialer; the user still places the call.
			Intent callIntent = new Intent(Intent.ACTION_DIAL);
			callIntent.setData(Uri.parse("tel:"+ mobile));
			startActivity(callIntent);
			break;
		default:
			break;
		}
	}
	//To convert the deposit time into standard time
	 private String getTime(int hours, int mins) {
			// Hours 13 to 23 drop by 12 and become PM, 0 becomes 12 AM, 12 stays 12 PM, and 1 to
			// 11 stay AM. For example, (0, 5) gives "12:05 AM" and (13, 7) gives "1:07 PM".
			String timeSet = "";
			if (hours > 12) {
				hours -= 12;
				timeSet = "PM";
			} else if (hours == 0) {
				hours += 12;
				timeSet = "AM";
			} else if (hours == 12)
				timeSet = "PM";
			else
				timeSet = "AM";
	 
			String minutes = "";
			// Minutes below 10 get a leading zero but hours do not, so (9, 5) gives "9:05 AM".
			if (mins < 10)
				minutes = "0" + mins;
			else
				minutes = String.valueOf(mins);
	 
			// Append in a StringBuilder
			String aTime = new StringBuilder().append(hours).append(':')
					.append(minutes).append(" ").append(timeSet).toString();
	 
			return aTime;
	 }
/**
 * Loads one region's client list. A progress dialog shows first, the request runs off the UI
 * thread with the label and the static id, and the table is rebuilt back on the UI thread.
 */
private class JSONParse extends AsyncTask<String, String, JSONObject> {
 		
        private ProgressDialog pDialog;
 
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Finished_Client.this);
            pDialog.setMessage("Loading...");
            pDialog.setIndeterminate(false);
            // Cancelable lets Back close the dialog, but the task keeps running and still rebuilds
            // the table.
            pDialog.setCancelable(true);
            pDialog.show();
        }
        @Override
        protected JSONObject doInBackground(String... args) {
        	// The label is sent as shown, "All" included, as read on the UI thread when the load started.
        	String lable= args[0];
        	UserFunctions userFunction = new UserFunctions();
        	Log.d("Getting client list by Region", "Getting finished client list by Region");
     		JSONObject json = userFunction.getFinishedClientListByRegion(lable,id);		
     		return json;
        }
 
        @Override
        protected void onPostExecute(JSONObject json) {
            // A screen finished or rotated away during the load has lost the dialog's window.
            if (isFinishing() || isChangingConfigurations()) return;
            pDialog.dismiss();
            // The old rows are cleared here, on the UI thread, so that the last load to finish is the
            // one shown, once.
            tv.removeAllViewsInLayout();
            try {
    			// As in BindRegionList, a missing success or error_msg key ends in the catch,
    			// which leaves the table empty after the clear above.
    			if (json.getString(KEY_SUCCESS) != null) { 				
    				String  res = json.getString(KEY_SUCCESS); 				
    				Log.d("res ",res);
    			    Log.d("json",json.getString(KEY_ERROR_MSG));  				
    				if (Integer.parseInt(res) == 1) {	
    					// apply function to populate the table
    					JSONArray arr=json.getJSONArray("data");
    					// table header
    					addOnTableHeader("SNo","Image","Name","Occupation","City","ID");
    					for(int j=0; j < arr.length(); j++) {
    						JSONObject JObj = (JSONObject)arr.get(j);
    						// ClntID must parse as an int, because it becomes both the row's view
    						// id and the client ID used when the row is clicked.
    						final int clntID=JObj.getInt("ClntID");    							
    						String name=JObj.getString("FirstName")+" "+ JObj.getString("LastName");
    						String hint=JObj.getString("MiddleName");
    						String region=JObj.getString("Region");
    						String occupation=JObj.getString("Occupation");
    						String mobile=JObj.getString("Mobile"); 
    						// Serial numbers start at 1: the third client, j = 2, shows 3.
    						addOnTable(j+1,name,hint,occupation,region,clntID,mobile);
    					}
    				}else{
 						show(json.getString(KEY_ERROR_MSG));
    				}		
    			}
    		} catch (JSONException e) {
    				e.printStackTrace();
    	        	Log.d("catch block","");
    		}
        }
}
	 
		public void show(String str){
			Toast.makeText(this, str, Toast.LENGTH_LONG).show();
		}
}
