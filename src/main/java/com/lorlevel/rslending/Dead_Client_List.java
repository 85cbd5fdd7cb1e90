/*
 * Lists the clients of one status (Clint_tag) for the logged-in employee, one region at a time,
 * and lets the user collect a payment, move a client to another status, or open related screens.
 * onCreate captures today's date, a display time and the employee ID, then BindRegionList fills
 * the region spinner from the server. Each region selection reaches onItemSelected, which starts a
 * JSONParse load; its onPostExecute rebuilds the table through addOnTableHeader and addOnTable.
 * The rows' tap, Collect and long-press handlers rely on the row's view ID holding the client ID,
 * and on todayDate, depositTime and the static id set once in onCreate.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlevel.rslending.library.UserFunctions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Dead_Client_List extends  Activity implements AdapterView.OnItemSelectedListener 
{ 
	private App_Manager app_manager;
	Spinner spnRegion;
	/**
	 * Static, so it is shared by every instance. It is set from employee() in onCreate and sent
	 * with the region request, the client list request and each saved collection.
	 */
	static int id; 
	ArrayAdapter<String> my_Adapter;
	private static int  default_city_position = 0;
	// The client status listed, the status a long press moves a client to and the region Action;
	// TableLayout1 sets them for the normal clients.
	String Clint_tag="Dead";
	String moveTo="Normal";
	/**
	 * Keys read from every server response: a numeric success flag and a message shown in a toast
	 * when the flag is not 1.
	 */
	private static String KEY_SUCCESS = "success"; 
	private static String KEY_ERROR_MSG = "error_msg";
	String Action_tag="DeadList";
	private int hour;
	private int minute;  
	/**
	 * Formatted as dd-MM-yyyy and captured once in onCreate. It is used as the list query date and
	 * twice as the date of a saved collection.
	 */
	String todayDate=null;
	/**
	 * Used by most cells; the region and installment cells use fixed sizes of 12 and 20.
	 */
	int fontSize=12;
	/**
	 * The creation time in 12-hour form, for example "3:07 PM", sent with each saved collection.
	 */
	String depositTime=null;
	String lable = null;
	TableLayout tv;  
	private Boolean myFlag = false;
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override public void onCreate(Bundle savedInstanceState) 

	{ 

		super.onCreate(savedInstanceState);

		setContentView(R.layout.table_layout1);

		spnRegion = (Spinner) findViewById(R.id.t1spnRegion);

		tv = (TableLayout) findViewById(R.id.table1); 
		// Starts from an empty table; rows appear only after the first JSONParse load finishes.
		tv.removeAllViewsInLayout();

		app_manager=new App_Manager(getApplicationContext());
		Calendar calendar=Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
		todayDate = df.format(calendar.getTime());  
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE); 
		depositTime=getTime(hour,minute); 
		// Must be set before BindRegionList, whose region request sends this ID.
		id=employee();  

		// The adapter is backed by a growable ArrayList so that clear and add work. An adapter
		// built over a plain array would throw on add.
		my_Adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, new ArrayList<String>());
		my_Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
		spnRegion.setAdapter(my_Adapter); 
		// The listener is attached before the list is bound, so the selection made by
		// BindRegionList leads to a client load.
		spnRegion.setOnItemSelectedListener(this);
		BindRegionList(); 
	}


	/** The employee whose clients are listed: the logged-in user. */
	int employee() {
		return app_manager.getID();
	}

	/**
	 * Rebuilds the spinner entries from the server's region list and always ends with "All". It
	 * waits for getClientRegionList to return before touching the adapter.
	 */
	private void BindRegionList() {  
		my_Adapter.clear();
		UserFunctions userFunction = new UserFunctions();
		Log.d("Getting Client region", "getting client list");	    
		JSONObject json = userFunction.getClientRegionList(Action_tag,id);   
		try { 
			if (json.getString(KEY_SUCCESS) != null) {  
				String res = json.getString(KEY_SUCCESS);

				Log.d("res ", res);
				// The error message key must be present even on success. getString throws
				// JSONException for a missing key, and the catch then skips filling the spinner.
				Log.d("json", json.getString(KEY_ERROR_MSG));

				if(Integer.parseInt(res) == 1){
					JSONArray arr = json.getJSONArray("regionlist"); 
					for(int i=0; i < arr.length(); i++){ 
						JSONObject JObj = (JSONObject) arr.get(i);
						my_Adapter.add(JObj.getString("Region"));  
					}  
					// "All" is always the last entry, so clamping the saved position lands on it.
					// For example, three regions give four entries; a saved position of 6 becomes
					// min(6, 3) = 3, which is "All".
					my_Adapter.add("All");
					my_Adapter.notifyDataSetChanged(); 
					spnRegion.setAdapter(my_Adapter);
					spnRegion.setSelection(Math.min(default_city_position, my_Adapter.getCount()-1)); 
				} 
				else
				{
					// On a failed response the spinner holds only "All", and the server's message
					// is shown.
					my_Adapter.add("All");
					my_Adapter.notifyDataSetChanged();  
					spnRegion.setAdapter(my_Adapter); 
					show(json.getString(KEY_ERROR_MSG));
				}  
			}
		} catch (JSONException e) {
			e.printStackTrace(); 
			Log.d("catch block", "");
		}   
	}
	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
		lable = adapterView.getItemAtPosition(i).toString();
		// This value is static, so it is shared by all instances and with TableLayout1. BindRegionList
		// reselects it each time the region list is rebuilt, or "All" when the list is shorter.
		default_city_position=i;
		BindTableList(); 
	} 

	/**
	 * Each call starts a new background load for the region text currently shown in the spinner. A
	 * long-press move also calls it to refresh the table.
	 */
	private void BindTableList() {
		new JSONParse().execute(spnRegion.getSelectedItem().toString()); 
	} 

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {

	}
	/**
	 * Adds the bold blue header row and a 1-pixel separator. Cells follow argument order sno,
	 * name, region, noOfService, occupation, referenceBy, action, id, which matches the eight
	 * cells of each row from addOnTable. Callers therefore pass labels by position, not by
	 * parameter name.
	 */
	private void addOnTableHeader(String sno,String image,String name,String region,String noOfService,String occupation,String referenceBy,String action,String id){  
		TableRow tr = new TableRow(this);
		tr.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT)); 

		TableRow.LayoutParams params = new TableRow.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		params.setMargins(5, 0, 5, 0);

		TextView tvSNo = new TextView(this); 
		tvSNo.setTextSize(fontSize); 
		tvSNo.setText(Html.fromHtml(sno));
		tvSNo.setTypeface(tvSNo.getTypeface(), Typeface.BOLD); 
		tvSNo.setTextColor(Color.BLUE); 
		tr.addView(tvSNo, params);

		TextView tvName = new TextView(this); 
		tvName.setTextSize(fontSize); 
		tvName.setText(Html.fromHtml(name));
		tvName.setTypeface(tvName.getTypeface(), Typeface.BOLD); 
		tvName.setTextColor(Color.BLUE); 
		tr.addView(tvName, params);

		TextView tvRegion = new TextView(this);
		tvRegion.setTextSize(fontSize); 
		tvRegion.setText(Html.fromHtml(region));
		tvRegion.setTypeface(tvRegion.getTypeface(), Typeface.BOLD);  
		tvRegion.setTextColor(Color.BLUE); 
		tr.addView(tvRegion, params); 

		TextView tvNoOfService = new TextView(this); 
		tvNoOfService.setTextSize(fontSize); 
		tvNoOfService.setText(Html.fromHtml(noOfService));
		tvNoOfService.setTypeface(tvNoOfService.getTypeface(), Typeface.BOLD); 
		tvNoOfService.setTextColor(Color.BLUE); 
		tr.addView(tvNoOfService, params);

		TextView tvOccupation = new TextView(this); 
		tvOccupation.setTextSize(fontSize); 
		tvOccupation.setText(Html.fromHtml(occupation));
		tvOccupation.setTypeface(tvOccupation.getTypeface(), Typeface.BOLD); 
		tvOccupation.setTextColor(Color.BLUE); 
		tr.addView(tvOccupation, params);

		TextView tvReferenceBy = new TextView(this); 
		tvReferenceBy.setTextSize(fontSize); 
		tvReferenceBy.setText(Html.fromHtml(referenceBy));
		tvReferenceBy.setTypeface(tvReferenceBy.getTypeface(), Typeface.BOLD); 
		tvReferenceBy.setTextColor(Color.BLUE); 
		tr.addView(tvReferenceBy, params);

		TextView tvAction = new TextView(this); 
		tvAction.setTextSize(fontSize); 
		tvAction.setText(Html.fromHtml(action));
		tvAction.setTypeface(tvAction.getTypeface(), Typeface.BOLD); 
		tvAction.setTextColor(Color.BLUE); 
		tr.addView(tvAction, params);

		TextView tvID = new TextView(this); 
		tvID.setTextSize(fontSize); 
		tvID.setText(Html.fromHtml(id));
		tvID.setTypeface(tvID.getTypeface(), Typeface.BOLD); 
		tvID.setTextColor(Color.BLUE); 
		tr.addView(tvID, params);

		tr.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.cell_shape));
		tv.addView(tr); 

		// A 1-pixel white line separates each row from the next.
		View vline1 = new View(this);
		vline1.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, 1));
		vline1.setBackgroundColor(Color.WHITE);
		tv.addView(vline1);
	}


	/**
	 * Adds one client row. pStatus true marks the row as already collected. A tap opens the
	 * options menu, Collect saves a payment, and a long press moves the client to moveTo.
	 */
	public void addOnTable( int sno,String name,String hint,String occupation,String region,String srvName, String srvDetail,String installment,int clntID,int loanID,boolean pStatus,final String mobile){  
		TableRow tr = new TableRow(this); 
		tr.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT)); 

		TableRow.LayoutParams params = new TableRow.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		params.setMargins(5, 0, 5, 0);

		// The row's view ID carries the client ID. The tap and long-press handlers read it back
		// from the view.
		tr.setId(clntID);   

		TextView tvSNo = new TextView(this); 
		tvSNo.setTextSize(fontSize);  
		tvSNo.setText(Html.fromHtml(String.valueOf(sno)));
		tr.addView(tvSNo, params);

		TextView tvName = new TextView(this); 
		tvName.setTextSize(fontSize);
		tvName.setText(Html.fromHtml("<b>"+name+"</b>")); 
		// The hint is shown on a second line in red under the bold name.
		tvName.append(TextUtils.concat("\n", Html.fromHtml("<font color='#EE0000'>"+hint+"</font>"))); 
		tr.addView(tvName, params);

		TextView tvOccupation = new TextView(this);
		tvOccupation.setTextSize(fontSize); 
		tvOccupation.setText(Html.fromHtml(occupation));  
		tr.addView(tvOccupation, params);

		TextView tvRegion = new TextView(this);
		tvRegion.setTextSize(12);
		tvRegion.setText(Html.fromHtml(region));    
		tr.addView(tvRegion, params); 

		TextView tvSrvName = new TextView(this);
		tvSrvName.setTextSize(fontSize);   
		tvSrvName.setText(Html.fromHtml(srvName)); 
		tvSrvName.append(TextUtils.concat("\n", Html.fromHtml("<font color='#EE0000'>"+srvDetail+"</font>")));
		tr.addView(tvSrvName, params);

		TextView tvInstallment = new TextView(this);  
		tvInstallment.setTextSize(20); 
		tvInstallment.setText(Html.fromHtml(installment));
		tr.addView(tvInstallment, params);

		final Button tvbtnAction = new Button(this);
		tvbtnAction.setTextSize(10);
		tvbtnAction.setText(Html.fromHtml("Collect"));

		// Collect is enabled only for rows not yet collected.
		if(pStatus==false){tvbtnAction.setEnabled(true);}else{tvbtnAction.setEnabled(false);}  
		tr.addView(tvbtnAction, params);  

		TextView tvID = new TextView(this); 
		tvID.setTextSize(fontSize); 
		tvID.setText(Html.fromHtml(String.valueOf(clntID)));
		tr.addView(tvID, params);

		// The background marks the collected state: shape for collected, shape1 otherwise. A
		// successful Collect switches the row to shape.
		if(pStatus==true){tr.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.shape));}else{tr.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.shape1));} 
		tv.addView(tr); 

		View vline1 = new View(this);
		vline1.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, 1));
		vline1.setBackgroundColor(Color.WHITE);
		tv.addView(vline1);

		tr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				final int CID=tr.getId(); 
				openClientOptionDialog(CID,mobile); 
			}
		}); 

		tvbtnAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) 
			{
				// Asks for confirmation before anything is sent to the server.
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(Dead_Client_List.this);
				alertDialog.setTitle("Confirm Save...");
				alertDialog.setMessage("Are you sure want to save this?");
				alertDialog.setIcon(R.drawable.content_save);

				alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) { 
						try { 
							UserFunctions userFunction = new UserFunctions();
							Log.d("Save collection", "");	    
							// Saves the displayed installment against the row's loan, using
							// today's date and the time captured in onCreate. If the client's JSON
							// lacked loan fields, loanID is 0.
							JSONObject json = userFunction.SaveCollections(loanID,installment, todayDate,todayDate,depositTime,id,"Present",0,1,"Collection"); 

							if (json.getString(KEY_SUCCESS) != null) {  
								String res = json.getString(KEY_SUCCESS);
								Log.d("res ", res); 
								if(Integer.parseInt(res) == 1){
									show("Successfully Saved");
									// On success the row is updated in place, with no reload: it
									// turns to the collected background and its button is
									// disabled.
									tr.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape)); 
									tvbtnAction.setEnabled(false);  
								}
								else
								{  
									show(json.getString(KEY_ERROR_MSG));  
								}         
							}
						} catch (JSONException e) {
							e.printStackTrace(); 
						}  
					}
				});

				alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				alertDialog.show();
			} 
		});  

		// v is the row, so v.getId() is the client ID. Returning true consumes the long press, so
		// the tap listener does not also open its dialog.
		tr.setOnLongClickListener(new View.OnLongClickListener() 
		{
			@Override
			public boolean onLongClick(final View v) 
			{  
				// The single item reads moveTo plus " Client", for example "Normal Client" with
				// the default value.
				new AlertDialog.Builder(Dead_Client_List.this).setTitle("Proceed to...").setItems(new String[] { moveTo+" Client"},

						new DialogInterface.OnClickListener() { 
					@Override
					public void onClick(DialogInterface dialoginterface, int i) {
						switch (i) {

						case 0:
							int tClntID=v.getId();
							try { 
								UserFunctions userFunction = new UserFunctions();
								JSONObject json = userFunction.MoveToDeadClient(tClntID,moveTo);
								if (json.getString(KEY_SUCCESS) != null) {  
									String res = json.getString(KEY_SUCCESS);
									Log.d("res ", res);
									if(Integer.parseInt(res) == 1){ 
										show("Done");  
										// Reloads the current region so the table shows the
										// client's new state.
										BindTableList(); 
									} 
									else
									{
										show(json.getString(KEY_ERROR_MSG));
									}  
								}
							} catch (JSONException e) {
								e.printStackTrace(); 
							}     
						}
					}
				}).show();

				return true;
			}
		});
	}

	/**
	 * The chosen item's index from R.array.ClntOptions goes straight to startAction. The array's
	 * order must therefore match cases 0 to 5 there.
	 */
	private void openClientOptionDialog(final int CID,final String mobile) {
		new AlertDialog.Builder(this).setTitle("Select Option").setItems(R.array.ClntOptions,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialoginterface, int i) 
			{   
				startAction(i,CID,mobile); 
			}
		}).show();
	} 

	/**
	 * Cases 2 and 3 call finish() before starting the next screen, so this list is closed. Cases 0
	 * and 1 leave it on the back stack. Any other index does nothing.
	 */
	private void startAction(int i,int CID,String mobile) {  
		Intent intent; 
		switch (i) 
		{
		case 0: 
			intent=new Intent(getApplicationContext(), ViewProfile.class);
			intent.putExtra("CID", CID);
			startActivity(intent);  
			break;   
		case 1:
			intent=new Intent(getApplicationContext(), AccountDetails.class);
			intent.putExtra("CID", CID); 
			startActivity(intent);  
			break;  
		case 2: 
			finish();
			intent=new Intent(getApplicationContext(), SSSSS.class);
			intent.putExtra("CID", CID); 
			startActivity(intent);
			break;  
		case 3: 
			finish();
			intent=new Intent(getApplicationContext(), CollectInstalment.class);
			intent.putExtra("CID", CID); 
			startActivity(intent);
			break;

		case 4: // to open the messaging app alongwith a number to send sms 
			Intent sendIntent = new Intent(Intent.ACTION_VIEW);
			sendIntent.setData(Uri.parse("sms:" + mobile));
			startActivity(sendIntent); 
			break;

		case 5: // to open the dialer with the number to call to that number
			Intent callIntent = new Intent(Intent.ACTION_DIAL);
			callIntent.setData(Uri.parse("tel:" + mobile));
			startActivity(callIntent); 
			break;    
		}    
	} 

	/**
	 * Converts 24-hour values to 12-hour text with the minutes padded and the hours not. For
	 * example, 0:05 gives "12:05 AM", 12:30 gives "12:30 PM" and 15:07 gives "3:07 PM".
	 */
	private String getTime(int hours, int mins) { 
		String timeSet = "";
		if (hours > 12) {
			hours -= 12;
			timeSet = "PM";
		} else {
			if(hours == 0) {
				hours += 12;
				timeSet = "AM";
			} else  if(hours == 12){
				timeSet = "PM"; 
			}else {
				timeSet = "AM"; 
			}
		}

		String minutes = "";
		if (mins < 10)
			minutes = "0" + mins;
		else
			minutes = String.valueOf(mins); 

		String aTime = hours + ":" + minutes + " " + timeSet;
		return aTime; 
	}

	/**
	 * Fetches the clients of status Clint_tag for the selected region and rebuilds the table. The
	 * header row is added first and then one row per client, numbered from 1.
	 */
	private class JSONParse extends AsyncTask<String, String, JSONObject> {
		private ProgressDialog pDialog;  

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(Dead_Client_List.this);
			pDialog.setMessage("Loading...");
			pDialog.setIndeterminate(false);
			// Cancelling only closes the dialog; no cancel listener is set, so the request and
			// onPostExecute still run.
			pDialog.setCancelable(true);
			pDialog.show();
		}
		@Override
		protected JSONObject doInBackground(String... args) { 
			// The region is read on the UI thread, when the load starts.
			String lable = args[0];

			UserFunctions userFunction = new UserFunctions();
			Log.d("Getting client list by Region", "Getting dead client list by Region");	    
			JSONObject json=userFunction.getClientListByRegion(lable,todayDate,id,Clint_tag);
			return json;  
		}
		@Override
		protected void onPostExecute(JSONObject json) {
			// The dialog is dismissed before parsing, so it closes even when parsing fails.
			// A screen finished or rotated away during the load has lost the dialog's window.
			if (isFinishing() || isChangingConfigurations()) return;
			pDialog.dismiss();
			// The old rows are cleared here, on the UI thread, so that the last load to finish is the
			// one shown, once.
			tv.removeAllViewsInLayout();
			try {
				if (json.getString(KEY_SUCCESS) != null) {  
					String res = json.getString(KEY_SUCCESS);
					Log.d("res ", res);
					Log.d("json", json.getString(KEY_ERROR_MSG));
					if(Integer.parseInt(res) == 1){
						JSONArray arr = json.getJSONArray("data"); 
						// The header is added only on success. After a failure the table stays
						// empty because it was cleared above.
						addOnTableHeader("SNo","Image","Name","Occupation","City","Service","Amount","Action","ID");

						// The loan values start at zero for each client, so a client without loan
						// fields shows an empty service and a zero installment.
						for(int j=0; j < arr.length(); j++){  
							String srvName="";
							String srvDetail="";
							int dTotal=0;
							int gTotal=0;
							int dInstallment=0;
							int loanID=0;

							JSONObject JObj = (JSONObject) arr.get(j); 
							int clntID = JObj.getInt("ClntID");
							String name = JObj.getString("FirstName")+" "+JObj.getString("LastName"); 
							String hint=JObj.getString("MiddleName");
							String region = JObj.getString("Region"); 
                            String mobile=JObj.getString("Mobile");
							String occupation = JObj.getString("Occupation");  
							// The loan fields are optional. The first missing one ends this block,
							// and it and every field after it keep their defaults. For example, if
							// GTotal is missing, gTotal, dTotal and dInstallment all stay 0 while
							// loanID and srvName keep the values already read.
							try 
							{
								loanID=JObj.getInt("LoanID"); 
								srvName = JObj.getString("SrvName"); 
								srvDetail = JObj.getString("SrvDetail"); 
								gTotal = JObj.getInt("GTotal");
								dTotal = JObj.getInt("DTotal");
								dInstallment = JObj.getInt("DInstallment");
								} catch (JSONException e) {}

							// Shows the smaller of the regular installment and the amount still
							// due. For example, GTotal 1000, DTotal 950 and DInstallment 100 give
							// due 50 and installment "50".
							int due = gTotal - dTotal; 
							String installment;
							if(due>dInstallment){installment = String.valueOf(dInstallment);}else{installment = String.valueOf(due);}  

							// PStatus is read outside the inner try, so a client without it ends
							// the loop through the outer catch. Rows added before that client stay
							// in the table.
							int pStatus = JObj.getInt("PStatus"); 

							boolean collected = false; 
							// A row counts as collected when PStatus is non-zero or nothing
							// remains due. A client with no loan fields has due 0, so it shows as
							// collected with Collect disabled.
							if(pStatus==0){  if(due>0){ collected = false;}else{collected = true;}} else { collected = true;}   

							// Rows are numbered from 1 in the server's order.
							addOnTable(j+1,name,hint,occupation,region,srvName,srvDetail,installment,clntID,loanID,collected,mobile); 
						} 
					} 
					else
					{
						show(json.getString(KEY_ERROR_MSG));
					}  
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.d("catch block", "");
			}  
		}
	}

	public void show(String str){
		Toast.makeText(Dead_Client_List.this, str, Toast.LENGTH_LONG).show();
	}  
}
