/*
 * Lists a region's clients whose service is near, at or past its due date, lets the user restart
 * an overdue service with extra days, and sends clients SMS reminders. onCreate wires the views
 * and fills the region spinner from the server. Choosing a region starts a JSONParse task whose
 * result rebuilds the table through addOnTableHeader and addOnTable. Each row's listeners capture
 * that row's client data: a row tap opens an option menu routed by startAction, Restart saves new
 * days and texts the new terms, and Message texts a reminder chosen by the day count d. The
 * send-to-all button fetches the selected region's list again and texts every entry, with lable,
 * id and default_city_position shared across these paths.
 */
package com.lorlevel.rslending;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.gsm.SmsManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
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

/**
 * Activity that also receives the region spinner's selection callbacks.
 */
public class Restart_Service  extends Activity implements OnItemSelectedListener {
	
	Spinner spnRegion;
	TableLayout tv;
	Button btnSendToAll;
	String todayDate = null;
	/**
	 * Region last picked in the spinner; it is null until onItemSelected first runs, and the
	 * send-to-all button sends whatever it holds.
	 */
	String lable = null;
	/**
	 * Text size for the header and data cells; the region cell and the buttons set their own fixed
	 * sizes.
	 */
	int fontSize = 12;
	String depositTime= null;
	private int hour;
    private int minute;
    /**
     * Static, so the last chosen spinner index outlives this activity instance and BindRegionList
     * restores it when the screen opens again.
     */
    private static int default_city_position=0;
	private static String KEY_SUCCESS = "success";
	private static String KEY_ERROR_MSG = "error_msg";
	/**
	 * Tag sent with the region-list request.
	 */
	private static String Action_tag="Restart_Service";
	ArrayAdapter<String> my_Adapter;
	private App_Manager app_manager ;
	/**
	 * Static user id from App_Manager, set in onCreate and sent with every list request, including
	 * the one made inside JSONParse.
	 */
	static int id;
	
	private Boolean myFlag= false;
   
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.restart_service);
		spnRegion = (Spinner)findViewById(R.id.rsspnRegion);
		tv = (TableLayout)findViewById(R.id.rstableEmpList);
		btnSendToAll = (Button)findViewById(R.id.rsbtnSendToAll);
		        // Clears any rows left in the table before the first load.
		        tv.removeAllViewsInLayout();
		        
		        app_manager = new App_Manager(getApplicationContext());
				id = app_manager.getID();
		        // Starts empty; BindRegionList fills it.
		        my_Adapter = new ArrayAdapter<String> (this, android.R.layout.simple_spinner_item, new ArrayList<String>()); 
		        my_Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
		        spnRegion.setAdapter(my_Adapter);
		        spnRegion.setOnItemSelectedListener(this);
		        
		        // Runs after the listener is attached, so the selection made inside it reaches
		        // onItemSelected and starts the first table load.
		        BindRegionList();
		        
		        btnSendToAll.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						int i=0;
						int flag=0;
						int d;
						
						UserFunctions userFunction = new UserFunctions();
						// Fetches the list again instead of reading the table, so the texts
						// reflect the server at click time for the region in lable.
						JSONObject json = userFunction.getRestartClientListByRegion(lable,id);
						try {
							if(json.getString(KEY_SUCCESS) != null){
								String res = json.getString(KEY_SUCCESS);
								Log.d("res ", res);
								// The response must carry error_msg even on success: without it
								// getString throws and the catch skips every send.
								Log.d("json", json.getString(KEY_ERROR_MSG));
								if(Integer.parseInt(res) == 1){
									JSONArray arr = json.getJSONArray("data");
									// Each entry gets the same three-way text as a row's Message
									// button: d above zero gives a days-left notice with the due
									// balance, zero gives a last-day notice, and below zero gives
									// an overdue notice.
									for(i=0;i<arr.length();i++)
									{
										JSONObject JObj = (JSONObject)arr.get(i);
										String name = JObj.getString("FirstName")+" "+JObj.getString("LastName");
										String mobile = JObj.getString("Mobile");
										String srvName = JObj.getString("SrvName");
										String srvDetail = JObj.getString("SrvDetail");
										String gDue = JObj.getString("GDue");
										d = JObj.getInt("d");
										Log.d("name ", name);
										Log.d("gDue ", gDue);
										String message ="";
										String srvname = srvName+"-"+srvDetail;
										if(d>0)
									     { message = "Dear "+name+",("+srvname+") we just want to inform u that only "+d+" days are left for ur due date. Ur due balance is P"+gDue+"\nHave a nice day\nRS Lending";}
									    else if(d==0)
									     { message = "Dear "+name+",("+srvname+") we have been informing u about ur due date. Today is ur last date so kindly settle ur debts with ur collector.\nHave a nice day\nRS Lending";}
									    else if(d<0)
									     { message = "Dear "+name+",("+srvname+") ur days r already overdue, we r giving u one more chance to settle ur account, either pay full or else we have to reconstruct ur account, hope u understand.\nHave a nice day\nRS Lending";}
									    
									    
										// sendLongSMS returns 1 or 0, so flag counts the sends
										// that did not throw.
										flag+=sendLongSMS(mobile,message);
									}
									// After the loop i equals the array length: three entries with
									// one failed send give flag 2, and the pending toast shows. An
									// empty array gives 0 and 0, so the success toast shows.
									if(flag==i){
											show("Successfully send to all");
									    }
										else{show("Some message is pending");}
									}
								else{show(json.getString(KEY_ERROR_MSG));}
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
							Log.d("catch block", "");
						} 
				}
		        });
	}
    /**
     * Fills the spinner with the server's regions and then appends All as the last entry, whether
     * or not the request succeeded.
     */
    private void BindRegionList() {
    	my_Adapter.clear();
    	UserFunctions userFunction = new UserFunctions();
    	Log.d("Getting Client region", "getting client list");
    	JSONObject json = userFunction.getClientRegionList(Action_tag,id);
    	
    	try {
			if(json.getString(KEY_SUCCESS) != null){
				String res = json.getString(KEY_SUCCESS);
				Log.d("res ", res);
				Log.d("json", json.getString(KEY_ERROR_MSG));
				
				if(Integer.parseInt(res) == 1){
					
					JSONArray arr = json.getJSONArray("regionlist");
					
					for(int i=0;i<arr.length();i++)
					{
						JSONObject JObj = (JSONObject)arr.get(i);
						
						my_Adapter.add(JObj.getString("Region"));
					}
					my_Adapter.add("All");
					my_Adapter.notifyDataSetChanged();
					spnRegion.setAdapter(my_Adapter);
					// Clamped to the last index: a saved position of 4 with only three entries
					// selects index 2.
					spnRegion.setSelection(Math.min(default_city_position, my_Adapter.getCount()-1));
				}else{
					// On failure only All is listed, so a selection can still be made while the
					// error is toasted.
					my_Adapter.add("All");
					my_Adapter.notifyDataSetChanged();
					spnRegion.setAdapter(my_Adapter);
					show(json.getString(KEY_ERROR_MSG));
				}
			}
			
		} catch (JSONException e) {
			// A JSON error here can leave the adapter empty, because clear ran before the request.
			e.printStackTrace();
			Log.d("catch block", "");
		}
    }
	/**
	 * Records the choice for send-to-all and for the next BindRegionList, then loads that region's
	 * clients on a background task. The id parameter hides the static field; the task reads the
	 * field.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,long id) 
    {
		lable = parent.getItemAtPosition(position).toString();
		default_city_position= position;
		new JSONParse().execute(lable);
    }
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
	
//Method for showing table header--------------------------------------------
private void addOnTableHeader(String sno,String days,String image,String name,String empName,String region,String occupation,String noOfService,String restart,String message,String id)
{
	// Builds one bold blue header row of ten cells in the same column order as addOnTable's rows,
	// then a one-pixel white divider under it.
	TableRow tr = new TableRow(this);
	tr.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
	LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
    params.setMargins(5, 0, 5, 0);
    TextView tvSNo= new TextView(this);
    tvSNo.setTextSize(fontSize);

    // Html.fromHtml lets header labels carry markup.
    tvSNo.setText(Html.fromHtml(sno));
    tvSNo.setTypeface(tvSNo.getTypeface(), Typeface.BOLD);
    tvSNo.setTextColor(Color.BLUE);
    tr.addView(tvSNo,params);
    
    TextView tvDays= new TextView(this);
    tvDays.setTextSize(fontSize);

    tvDays.setText(Html.fromHtml(days));
    tvDays.setTypeface(tvDays.getTypeface(), Typeface.BOLD);
    tvDays.setTextColor(Color.BLUE);
    tr.addView(tvDays,params);
    
    TextView tvName= new TextView(this);
    tvName.setTextSize(fontSize);
   
    tvName.setText(Html.fromHtml(name));
    tvName.setTypeface(tvName.getTypeface(), Typeface.BOLD);
    tvName.setTextColor(Color.BLUE);
    tr.addView(tvName,params);
    
    // The caller passes Occupation into region and City into occupation, so the fourth and fifth
    // cells read Occupation and then City, above each row's occupation and region cells.
    TextView tvRegion= new TextView(this);
    tvRegion.setTextSize(fontSize);

    tvRegion.setText(Html.fromHtml(region));
    tvRegion.setTypeface(tvRegion.getTypeface(), Typeface.BOLD);
    tvRegion.setTextColor(Color.BLUE);
    tr.addView(tvRegion,params);
    
    TextView tvOccupation= new TextView(this);
    tvOccupation.setTextSize(fontSize);

    tvOccupation.setText(Html.fromHtml(occupation));
    tvOccupation.setTypeface(tvOccupation.getTypeface(), Typeface.BOLD);
    tvOccupation.setTextColor(Color.BLUE);
    tr.addView(tvOccupation,params);
    
    TextView tvEmpName= new TextView(this);
    tvEmpName.setTextSize(fontSize);

    tvEmpName.setText(Html.fromHtml(empName));
    tvEmpName.setTypeface(tvEmpName.getTypeface(), Typeface.BOLD);
    tvEmpName.setTextColor(Color.BLUE);
    tr.addView(tvEmpName,params);
    
    TextView tvNoOfService= new TextView(this);
    tvNoOfService.setTextSize(fontSize);

    tvNoOfService.setText(Html.fromHtml(noOfService));
    tvNoOfService.setTypeface(tvNoOfService.getTypeface(), Typeface.BOLD);
    tvNoOfService.setTextColor(Color.BLUE);
    tr.addView(tvNoOfService,params);
    
    
    TextView tvRestart= new TextView(this);
    tvRestart.setTextSize(fontSize);

    tvRestart.setText(Html.fromHtml(restart));
    tvRestart.setTypeface(tvRestart.getTypeface(), Typeface.BOLD);
    tvRestart.setTextColor(Color.BLUE);
    tr.addView(tvRestart,params);
    
    
    TextView tvMessage= new TextView(this);
    tvMessage.setTextSize(fontSize);

    tvMessage.setText(Html.fromHtml(message));
    tvMessage.setTypeface(tvMessage.getTypeface(), Typeface.BOLD);
    tvMessage.setTextColor(Color.BLUE);
    tr.addView(tvMessage,params);
    
    
    
    TextView tvID= new TextView(this);
    tvID.setTextSize(fontSize);

    tvID.setText(Html.fromHtml(id));
    tvID.setTypeface(tvID.getTypeface(), Typeface.BOLD);
    tvID.setTextColor(Color.BLUE);
    tr.addView(tvID,params);
    
    
    // The row is appended below whatever the table already holds, so callers clear the table
    // before rebuilding it.
    tr.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_shape));
    tv.addView(tr);
    
    View vline1 = new View(this);
    vline1.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT,1));
    vline1.setBackgroundColor(Color.WHITE);
    tv.addView(vline1); // add line below heading row
    
	
}
/**
 * Appends one client row: the index, the day count, the name with the middle name below it in red,
 * the occupation, the region, the employee name, the service with its detail below it, the Restart
 * and Message buttons, and the client id. The listeners capture these arguments, so each row acts
 * on its own loan, phone and due values.
 */
public void addOnTable(int sno, String name, String hint,String occupation,String empName,String region,String srvName,String srvDetail,int clntID, String mobile,int d,int loanID,String gDue,String lastDate,String LoanDate) {
	
	TableRow tr = new TableRow(this);
	
    tr.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
    
    LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
    params.setMargins(5, 0, 5, 0);
    // The row id carries the client id so the row's click handler can read it back.
    tr.setId(clntID);
    
    
    
   
    
    TextView tvSNo= new TextView(this);
    tvSNo.setTextSize(fontSize);

    tvSNo.setText(Html.fromHtml(String.valueOf(sno)));
    tr.addView(tvSNo,params);
    
    TextView days= new TextView(this);
    days.setTextSize(fontSize);

    // The day count comes from the server; the message branches read a positive value as days left
    // and a negative one as days overdue.
    days.setText(Html.fromHtml("<b>"+String.valueOf(d)+"</b>"));
    days.setGravity(Gravity.CENTER);
    tr.addView(days,params);
    
   
    TextView tvName= new TextView(this);
    tvName.setTextSize(fontSize);
   
    tvName.setText(Html.fromHtml("<b>"+name+"</b>"));
    tvName.append(TextUtils.concat("\n", Html.fromHtml("<font color='#EE0000'>"+hint+"</font>")));
    tr.addView(tvName,params);
    
    TextView tvOccupation= new TextView(this);
    tvOccupation.setTextSize(fontSize);

    tvOccupation.setText(Html.fromHtml(occupation));
    tr.addView(tvOccupation,params);
     
    TextView tvRegion= new TextView(this);
    tvRegion.setTextSize(12);
    tvRegion.setText(Html.fromHtml(region));
    tr.addView(tvRegion,params);
    
    TextView tvEmpName= new TextView(this);
    tvEmpName.setTextSize(fontSize);
    
    tvEmpName.setText(Html.fromHtml(empName));
    tr.addView(tvEmpName,params);
    
    TextView tvSrvName= new TextView(this);
    tvSrvName.setTextSize(fontSize); 
    
    tvSrvName.setText(Html.fromHtml(srvName));
    tvSrvName.append(TextUtils.concat("\n", Html.fromHtml("<font color='#EE0000'>"+srvDetail+"</font>")));
    tr.addView(tvSrvName,params);
    
    Button tvbtnRestart = new Button(this);
    tvbtnRestart.setTextSize(10);
    
    tvbtnRestart.setText(Html.fromHtml("Restart"));
    tr.addView(tvbtnRestart,params);
    
    //--------  Message Button section----------------------
    
    Button tvbtnMessage= new Button(this);
    tvbtnMessage.setTextSize(10);
    
    tvbtnMessage.setText(Html.fromHtml("Message"));
    tr.addView(tvbtnMessage,params);
    //-----------------------------
    TextView tvID= new TextView(this);
    tvID.setTextSize(fontSize);

    tvID.setText(Html.fromHtml(String.valueOf(clntID)));
    tr.addView(tvID,params);
    tr.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_selector));
    tv.addView(tr);
    
    View vline1 = new View(this);
    vline1.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT,1));
    vline1.setBackgroundColor(Color.WHITE);
    tv.addView(vline1); // add line below row
    // Restart stays enabled only for overdue rows (d below zero); other rows get a yellow badge
    // and overdue rows get a red one.
    if(d>=0){
    	tvbtnRestart.setEnabled(false);
    	days.setBackground(getResources().getDrawable(R.drawable.circle_yellow));
    }
    else
    {
    	days.setBackground(getResources().getDrawable(R.drawable.circle_red));
    }
   
    
    
    
    // A row tap opens the option menu for this row's client and phone number.
    tr.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int CID = tr.getId();
			openClientOptionDialog(CID,mobile);
		}
	});
    tvbtnRestart.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// A dialog asks how many relaxation days to grant this row's loan.
			final Dialog dialog = new Dialog(Restart_Service.this);
 
			//setting custom layout to dialog
			dialog.setContentView(R.layout.popup_screen);
			dialog.setTitle("Google Tools");
 
			final TextView txtCollection = (TextView) dialog.findViewById(R.id.ptxtAmount);
			
			
			//adding onclicklistener to button
			Button btnOK = (Button) dialog.findViewById(R.id.pbtnOK);
			Button btnCANCEL = (Button) dialog.findViewById(R.id.pbtnCANCEL);
			btnOK.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
						// Empty or non-numeric input counts as 0, which is refused below.
						int day = 0;
						try {
							day = Integer.parseInt(txtCollection.getText().toString());
						} catch (NumberFormatException e) {
						}
						int finalDays = 0;
						if(day<=0)
						{
							show("Relaxation days can't be zero");
							
						}
						else
						{
							// finalDays adds the days typed to the size of d. With d of -3 and 5
							// typed it is 8; with d of 2 and 5 typed it is 7.
							if(d<0)
								finalDays = (d * -1) + day;
							else
								finalDays = d + day;
								
							try {
								UserFunctions userFunction= new UserFunctions();
								Log.d("Save Relaxation","");
								// Saves finalDays against the loan, not the number typed.
								JSONObject json = userFunction.SaveRestartService(loanID,String.valueOf(finalDays));
								if(json.getString(KEY_SUCCESS) != null){
									String res = json.getString(KEY_SUCCESS);
									Log.d("res ", res);
									if(Integer.parseInt(res) == 1){
										show("Successfully Saved");
										// After a save, Restart is disabled again and the badge
										// shows the typed days, not finalDays.
										tvbtnRestart.setEnabled(false);
										days.setText(String.valueOf(day));
										days.setBackground(getResources().getDrawable(R.drawable.circle_yellow));
										dialog.dismiss();
										String srvname = srvName+"-"+srvDetail;
										// The new last date: finalDays after the old last date.
										String lDate = getAddedDate(lastDate,finalDays);
										// The new balance is the due plus 20 percent rounded up: a
										// due of 150 adds 30, giving 180. gDue must parse as an
										// integer for the sum.
										String rs = String.valueOf((int)Math.ceil(((Double.parseDouble(gDue) * 20)/100))+Integer.parseInt(gDue));
										String message = "Dear "+name+",("+srvname+") we have recontruct ur acc. Ur previous due balance was "+gDue+" and now ur total balance would be "+rs+". We r giving u "+day+" days, loan date "+LoanDate+" and last date "+lDate+". Hope we can serve u in future...\nGood luck\nGod bless\nRS Lending";
										
										// The save already succeeded, so a failed send only
										// changes the toast.
										int r = sendLongSMS(mobile,message);
										if(r==1){show("Message send");}
										else{show("Message is not send");}
									}else{
										show(json.getString(KEY_ERROR_MSG));
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
				
						}
						
						
					}

					// Takes and returns dates as dd-MM-yyyy. If date does not parse, the
					// calendar stays at the current time, so the days are counted from now.
					private String getAddedDate(String date, int finalDays) {
						// Calendar.add carries past month and year ends, so adding 5 days to the
						// 28th of a 30-day month gives the 3rd of the next month.
						SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
						Calendar c = Calendar.getInstance();
						try {
							//Setting the date to the given date
							c.setTime(sdf.parse(date));
						    } catch(ParseException p) {
						    } catch(Exception e) {
						      e.printStackTrace(); 
						   }
						
						//Number of Days to add
						c.add(Calendar.DATE, finalDays);  
			
						//Date after adding the days to the given date
						String newDate = sdf.format(c.getTime());  
						return newDate;
					}
				});
			
			// Cancel closes the dialog without saving or sending.
			btnCANCEL.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss(); 
					
				}
			});
			//now that the dialog is set up, it's time to show it    
		dialog.show();
		
	}
});
    
    // Builds the same three-way text as send-to-all from this row's values. d is the value
    // captured when the row was built, so after a restart the text still uses the old count.
    tvbtnMessage.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String message ="";
			int r;
			String srvname = srvName+"-"+srvDetail;
			if(d>0)
		     { message = "Dear "+name+",("+srvname+") we just want to inform u that only "+d+" days are left for ur due date. Ur due balance is P"+gDue+"\nHave a nice day\nRS Lending";}
		    else if(d==0)
		     { message = "Dear "+name+",("+srvname+") we have been informing u about ur due date. Today is ur last date so kindly settle ur debts with ur collector.\nHave a nice day\nRS Lending";}
		    else if(d<0)
		     { message = "Dear "+name+",("+srvname+") ur days r already overdue, we r giving u one more chance to settle ur account, either pay full or else we have to reconstruct ur account, hope u understand.\nHave a nice day\nRS Lending";}
		    
		     r = sendLongSMS(mobile,message);
			if(r==1){show("Message send");}
			else{show("Message is not send");}
			
			
		}
    });
    
   
    
}


/**
 * Lists the labels from R.array.RestartClntOptions and passes the tapped index to startAction.
 */
private void openClientOptionDialog(int CID,String mobile)
{
	new AlertDialog.Builder(this)
	.setTitle("Select Option")
	.setItems(R.array.RestartClntOptions, new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			
			startAction(which,CID,mobile);
			
		}
	}).show();
}
/**
 * Indices 0 to 3 open the profile, the account details, the messaging app for the number, or the
 * dialer with the number; any other index does nothing.
 */
private void startAction(int option,int CID,String mobile)
{
	Intent intent = null;
	switch(option)
	{
	
	case 0: 
			intent = new Intent(getApplicationContext(),ViewProfile.class);
			intent.putExtra("CID", CID);
			startActivity(intent);
			break;
	case 1: 
		intent = new Intent(getApplicationContext(),AccountDetails.class);
		intent.putExtra("CID", CID);
		startActivity(intent);
		break;
	case 2:  
		Intent sendIntent = new Intent(Intent.ACTION_VIEW);
	   // ACTION_VIEW and ACTION_DIAL only open other apps with the number filled in; nothing is
	   // sent or dialled from here.
	   sendIntent.setData(Uri.parse("sms:"+mobile));
	   startActivity(sendIntent);
        break;
	case 3:  
		Intent callIntent = new Intent(Intent.ACTION_DIAL);
	   callIntent.setData(Uri.parse("tel:"+mobile));
	   startActivity(callIntent);
        break;
        
	
	}
}

/**
 * Splits the text into SMS-sized parts and sends them as one multipart message. No sent or
 * delivery intents are passed, so 1 means only that the call did not throw, and 0 means it threw.
 */
public int sendLongSMS(String phoneNumber, String message)
{
	 int result = 0;
	 try{
		 SmsManager smsManager = SmsManager.getDefault();
	     ArrayList<String> parts = smsManager.divideMessage(message);
	     smsManager.sendMultipartTextMessage(phoneNumber, null, parts, null, null);
	     result = 1; 
		}
	 catch (Exception e) 
	{
		e.printStackTrace();
	    result = 0;
    }
	return result;
}   
	
/**
 * Shows a long toast on this activity; every caller runs on the UI thread.
 */
public void show(String str) {
	Toast.makeText(this,str, Toast.LENGTH_LONG).show();
}

/**
 * Loads one region's client list off the UI thread and rebuilds the table when the result arrives.
 */
private class JSONParse extends AsyncTask<String, String, JSONObject> {
    /**
     * Created in onPreExecute and closed in onPostExecute.
     */
    private ProgressDialog pDialog;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        pDialog = new ProgressDialog(Restart_Service.this);
        pDialog.setMessage("Loading...");
        pDialog.setIndeterminate(false);
        // Cancelable: backing out closes the dialog, but the load still runs and still rebuilds
        // the table.
        pDialog.setCancelable(true);
        pDialog.show();
        
    }

    @Override
    protected JSONObject doInBackground(String... args) {
    	// The region selected when the load started.
    	String lable = args[0];
		UserFunctions userFunction = new UserFunctions();
		Log.d("Getting client list by Region", "Getting restart client list by Region");
		// Reads the static id field.
		JSONObject json = userFunction.getRestartClientListByRegion(lable,id);
		return json;
				
    }

	@Override
    protected void onPostExecute(JSONObject json) {
    	// Dismissed before parsing, so the dialog closes even when the response fails. A screen
    	// finished or rotated away during the load has lost the dialog's window.
    	if (isFinishing() || isChangingConfigurations()) return;
    	pDialog.dismiss();
    	// Cleared here, on the UI thread (removing views runs their animators), so that the last
    	// load to finish is the one shown.
    	tv.removeAllViewsInLayout();
		try {
			if(json.getString(KEY_SUCCESS) != null){
				String res = json.getString(KEY_SUCCESS);
				Log.d("res ", res);
				Log.d("json", json.getString(KEY_ERROR_MSG));
				if(Integer.parseInt(res) == 1){
					JSONArray arr = json.getJSONArray("data");
					// The header is added only on success; a failed response leaves the table
					// empty, since it was cleared above.
					addOnTableHeader("SNo","Days","Image","Name","Emp Name","Occupation","City","Service","Restart","Message","ID");
					for(int j=0;j<arr.length();j++)
		    		{
						JSONObject JObj = (JSONObject)arr.get(j);
						
						int  clntID = JObj.getInt("ClntID");
						int loanID = JObj.getInt("LoanID");
						String name = JObj.getString("FirstName")+" "+JObj.getString("LastName");
						String hint = JObj.getString("MiddleName");
						String region = JObj.getString("Region");
						String occupation = JObj.getString("Occupation");
						String mobile = JObj.getString("Mobile");
						String srvName = JObj.getString("SrvName");
						String srvDetail = JObj.getString("SrvDetail");
						int d = JObj.getInt("d");
						String GDue = JObj.getString("GDue");
						String LastDate = JObj.getString("LastDate");
						String LoanDate = JObj.getString("LoanDate");
						String empName = JObj.getString("Name");
						// j+1 numbers the rows from 1.
						addOnTable(j+1, name, hint,occupation,empName,region,srvName,srvDetail,clntID,mobile,d,loanID,GDue,LastDate,LoanDate);
		    		}
						
					}else{
						show(json.getString(KEY_ERROR_MSG));
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				Log.d("catch block", "");
			}
    	
    }
}

}
