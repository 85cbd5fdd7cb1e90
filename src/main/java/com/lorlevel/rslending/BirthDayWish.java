/*
 * Lists the clients returned by the server's birthday list for today's date, filtered by a region
 * chosen in a spinner, and texts each of them a greeting. onCreate fills the spinner through
 * BindRegionList. Each selection stores the region text in label and calls UpdateList, which
 * rebuilds the table from GetClientBirthDayList(label, todayDate). A row's button and the Send to
 * all button both go through sendLongSMS, which asks the server to record the SMS status for the
 * client and date and sends the text only when the server answers success 1. UpdateList then runs
 * again, so the buttons follow the server's smsStatus.
 */
package com.lorlevel.rslending;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.telephony.gsm.SmsManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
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

public class BirthDayWish extends Activity implements
		OnItemSelectedListener{
	
	/**
	 * Region filter; BindRegionList puts "All" at position 0 and the server's regions after it.
	 */
	Spinner spnWRegion;
	
	private static String KEY_SUCCESS = "success";
	private static String KEY_ERROR_MSG = "error_msg";
	/**
	 * Sent as the tag argument of getClientRegionList when the spinner is filled.
	 */
	private static String Action_tag = "birth_wish";
	/**
	 * Enabled only while the current list holds at least one row whose smsStatus is 0.
	 */
	Button btnSendToAll;
	
	/**
	 * Starts empty and is filled only by BindRegionList.
	 */
	ArrayAdapter<String> my_Adapter;
	/**
	 * Holds the header, the client rows and their divider views; UpdateList empties it before each
	 * reload.
	 */
	TableLayout tv;
	/**
	 * Text of the current spinner item, used as the region filter by UpdateList and by Send to
	 * all.
	 */
	String label = "";
	/**
	 * Two-digit day, two-digit month and four-digit year joined by hyphens; it is set once in
	 * onCreate, so a screen left open past midnight keeps asking for the older date.
	 */
	String todayDate="";
	
private int year;
	
	private int month;
	
	private int day;
	/**
	 * Passed to setTextSize(float), so it is read as scaled pixels, for every header and row cell.
	 */
	int fontSize = 13;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.birth_day_wish);
		
		spnWRegion = (Spinner)findViewById(R.id.bspnRegion);
		tv = (TableLayout)findViewById(R.id.btableEmpList);
		// Starts the table empty, so only rows built by UpdateList appear.
		tv.removeAllViewsInLayout();
		btnSendToAll = (Button)findViewById(R.id.bbtnSendToAll);
        
		// Backed by an ArrayList because BindRegionList calls clear and add; an adapter built on a
		// plain array would throw UnsupportedOperationException there.
		my_Adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, new ArrayList<String>());
    	my_Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnWRegion.setAdapter(my_Adapter);
		// The spinner reports its initial selection once laid out, so the first table load comes
		// through onItemSelected, not from onCreate itself.
		spnWRegion.setOnItemSelectedListener(this);
		
		/** Current system date in dd-MM-yyyy format*/
		final Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
		todayDate = df.format(c.getTime());
		
		// Runs after todayDate is set, so any list request set off by the spinner already has the
		// date.
		BindRegionList();
	}
	@Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
    	// Stored before UpdateList so the reload and any later Send to all use this region.
    	label = parent.getItemAtPosition(pos).toString();
		UpdateList();
		    }
	
	private void UpdateList()
	{
		// Disabled first; the loop turns it back on only for an unsent row, so an empty, failed or
		// fully sent list leaves it off.
		btnSendToAll.setEnabled(false);
		try
        {   
			UserFunctions userFunction = new UserFunctions();
			// Clearing before the header keeps repeated selections from stacking tables.
			tv.removeAllViewsInLayout();
			JSONObject json;
			if(label.equals("All"))
			{
				json = userFunction.GetClientBirthDayList("All",todayDate);
			}
			else
			{
				json = userFunction.GetClientBirthDayList(label,todayDate);
			}
			// The header is added before the reply is checked, so even "No record found" or a JSON
			// error leaves the header row showing.
			addOnTableHeader("SNo","Name","City","Mobile","Send MSG");
			 try {
	    		 // A reply without the success key throws JSONException here, which is only
	    		 // logged, leaving just the header.
	    		 if(json.getString(KEY_SUCCESS) != null) {
	    			 
	                 String res = json.getString(KEY_SUCCESS); 	                 
	                 Log.d("res ", res);
	                 
	                 // A non-numeric success value throws NumberFormatException, which the outer
	                 // catch turns into "Server Error".
	                 if(Integer.parseInt(res) == 1)
	                 { 
	                	int clntID =0;
	                	String sno ="";
	 	                String name = "";
	 	                String city = "";
	 	                String mobile = "";
	 	                int action =0;
	                     JSONArray arr = json.getJSONArray("data");
	                     for(int j=0;j< arr.length();j++){
	         	         JSONObject JObj = (JSONObject) arr.get(j);
	         	        // Serial numbers are 1-based: the first array entry, j = 0, shows as "1".
	         	        sno = String.valueOf(j+1);
	         	        clntID=JObj.getInt("ClntID");
	         	         name=JObj.getString("FirstName");
	         	         city=JObj.getString("Region");
	         	         mobile=JObj.getString("Mobile");
	         	         // smsStatus 0 is the only value that enables this row's button and Send
	         	         // to all; any other value leaves the row button disabled.
	         	         action = JObj.getInt("smsStatus");
	         	        if(action ==0 && btnSendToAll.isEnabled() ==false)
	    	         	{
	    	         		btnSendToAll.setEnabled(true);
	    	         	} 
	         	       addOnTable( clntID, sno, name,city, mobile, action);
	                 }
	                 }
	       		 else
	       		 {
	       			// Reached for any success value other than 1.
	       			show("No record found");
	       		 }
	       	 }
				
	    		 } catch (JSONException e) {
					e.printStackTrace();
				}    		
        }
        catch(Exception e)
        {
        	show("Server Error");
        }
		
	}
	 /**
	  * Builds the bold blue header row on a green background, followed by a 1-pixel white divider;
	  * each label goes through Html.fromHtml like the data cells.
	  */
	 private void addOnTableHeader(String sNo, String name,
			String city, String mobile, String action) {
		 TableRow tr = new TableRow(this);
	        android.widget.TableRow.LayoutParams params1=new android.widget.TableRow.LayoutParams(android.widget.TableRow.LayoutParams.MATCH_PARENT,android.widget.TableRow.LayoutParams.WRAP_CONTENT);
	        tr.setLayoutParams(params1);
	        // One LayoutParams object with 5-pixel side margins is shared by all five cells of the
	        // row.
	        final android.widget.TableRow.LayoutParams llp = new android.widget.TableRow.LayoutParams(android.widget.TableRow.LayoutParams.MATCH_PARENT,android.widget.TableRow.LayoutParams.WRAP_CONTENT);
	         llp.setMargins(5, 0, 5, 0);//5px left and right margin 
			// TextView sNo
	        TextView tvSNo = new TextView(this);
	        tvSNo.setTextSize(fontSize);
	        tvSNo.setText(Html.fromHtml(sNo));
	        tvSNo.setTypeface(tvSNo.getTypeface(), Typeface.BOLD);
	        tvSNo.setTextColor(Color.BLUE);
			 tr.addView(tvSNo, llp);
			 // name 
	        TextView tvName = new TextView(this);
	        tvName.setTextSize(fontSize);
	        tvName.setText(Html.fromHtml(name));
	        tvName.setTypeface(tvName.getTypeface(), Typeface.BOLD);
	        tvName.setTextColor(Color.BLUE);
			 tr.addView(tvName, llp);
			 // city
	        TextView tvRegion = new TextView(this);
	        tvRegion.setTextSize(fontSize);
	        tvRegion.setText(Html.fromHtml(city));
	        tvRegion.setTypeface(tvRegion.getTypeface(), Typeface.BOLD);
	        tvRegion.setTextColor(Color.BLUE);
			 tr.addView(tvRegion, llp);
			 // mobile
	        TextView tvMobile = new TextView(this);
	        tvMobile.setTextSize(fontSize);
	        tvMobile.setText(Html.fromHtml(mobile));
	        tvMobile.setTypeface(tvMobile.getTypeface(), Typeface.BOLD);
	        tvMobile.setTextColor(Color.BLUE);
			 tr.addView(tvMobile, llp);
			
			 //Action Header
			TextView tvAction = new TextView(this);
			tvAction.setTextSize(fontSize);
			tvAction.setText(Html.fromHtml(action));
			tvAction.setTypeface(tvAction.getTypeface(), Typeface.BOLD);
			tvAction.setTextColor(Color.BLUE);
			 tr.addView(tvAction, llp);
	        
			tr.setBackgroundColor(Color.GREEN);
			 tv.addView(tr);
			
			final View vline1 = new View(this);
	    	    vline1.setLayoutParams(new
	    	    TableRow.LayoutParams(LayoutParams.MATCH_PARENT, 1));
	    	    vline1.setBackgroundColor(Color.WHITE);
	    	    tv.addView(vline1); // add line below heading
	}
	/**
	 * Appends one client row, its white divider and a grey spacer, and wires the row button to
	 * text this client; name, mobile and clntID are captured by the click listener.
	 */
	private void addOnTable(int clntID, String sno, final String name, final String city,
			final String mobile, int action) {
		TableRow tr = new TableRow(this);
        android.widget.TableRow.LayoutParams params1=new android.widget.TableRow.LayoutParams(android.widget.TableRow.LayoutParams.MATCH_PARENT,android.widget.TableRow.LayoutParams.WRAP_CONTENT);
        tr.setLayoutParams(params1);
       
         final android.widget.TableRow.LayoutParams llp = new android.widget.TableRow.LayoutParams(android.widget.TableRow.LayoutParams.MATCH_PARENT,android.widget.TableRow.LayoutParams.WRAP_CONTENT);
         llp.setMargins(5, 0, 5, 0);//5px left and right margin 
        //SerialNo
        TextView tvSNo = new TextView(this);
        tvSNo.setTextSize(fontSize);
        tvSNo.setText(Html.fromHtml(sno));
		tr.addView(tvSNo, llp);
        // name 
        TextView tvName = new TextView(this);
        tvName.setTextSize(fontSize);
        tvName.setText(Html.fromHtml(name));
		 tr.addView(tvName, llp);
		 // city
        TextView tvRegion = new TextView(this);
        tvRegion.setTextSize(fontSize);
        tvRegion.setText(Html.fromHtml(city));
		 tr.addView(tvRegion, llp);
		 // mobile
        TextView tvMobile = new TextView(this);
        tvMobile.setTextSize(fontSize);
        tvMobile.setText(Html.fromHtml(mobile));
		 tr.addView(tvMobile, llp);
		
		 //Action 
		 final Button tvbtnAction = new Button(this);
		 tvbtnAction.setTextSize(fontSize);
		 tvbtnAction.setText(Html.fromHtml("Send msg"));
		// The row button is enabled only when the server reports smsStatus 0 for this client.
		if(action ==0)
         	{
         		tvbtnAction.setEnabled(true);
         	}
         else
         {
        	 tvbtnAction.setEnabled(false);
         }
		 tr.addView(tvbtnAction, llp);
		
		tr.setBackgroundColor(Color.LTGRAY);
		 tv.addView(tr);
		
		final View vline1 = new View(this);
      	    vline1.setLayoutParams(new
      	    TableRow.LayoutParams(LayoutParams.MATCH_PARENT, 1));
      	    vline1.setBackgroundColor(Color.WHITE);
      	    tv.addView(vline1); // add line below
      	    
      	  // A 2-pixel-wide grey view is wrapped in its own RelativeLayout and added to the table
      	  // as a separate child after the divider.
      	  RelativeLayout rl1 = new RelativeLayout(this);

          View vline2 = new View(this);
          vline2.setBackgroundColor(0xFFC2BEBF);
          rl1.addView(vline2, new
        		  ViewGroup.LayoutParams(2, ViewGroup.LayoutParams.MATCH_PARENT));
          
          tv.addView(rl1);
		
		tvbtnAction.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				//**Update the birthday message status on server, then send it*//
				String message =birthdayMessage(name);
		  // Returns 1 only when the server accepted the status update and the text was handed to
		  // SmsManager; every other outcome gives 0.
		  int smsStataus =sendLongSMS(mobile,message,clntID);
		  if(smsStataus == 1)
		  {
		  show("Message send");
		  }
		  else
			{
			  show("Message is not send");
			}
		  /// update the list
		  UpdateList();
			}
		});
		
        	// Every row registers this listener again. The one set by the last row replaces the
        	// earlier ones. It reloads the list from the server instead of reading the table rows.
        	btnSendToAll.setOnClickListener(new OnClickListener() {
        		public void onClick(View arg0) {
        			try {
        				UserFunctions userFunction = new UserFunctions();
        				// Uses label as it is at click time, which matches the table last loaded.
        				JSONObject json = userFunction.GetClientBirthDayList(label,todayDate);
        				if(json.getString(KEY_SUCCESS) != null) {
        					if(Integer.parseInt(json.getString(KEY_SUCCESS)) == 1) {
        						// unsent counts rows with smsStatus 0 and sentsmscount adds each
        						// sendLongSMS result; with 3 unsent rows and 2 sends returning 1,
        						// 2 differs from 3 and "Some message is pending" shows.
        						int unsent=0,sentsmscount=0;
        						JSONArray arr = json.getJSONArray("data");
        						for(int j=0;j< arr.length();j++){
        							JSONObject JObj = (JSONObject) arr.get(j);
        							// Only clients not yet sent today's greeting are texted.
        							if(JObj.getInt("smsStatus") == 0) {
        								unsent++;
        								sentsmscount += sendLongSMS(JObj.getString("Mobile"), birthdayMessage(JObj.getString("FirstName")), JObj.getInt("ClntID"));
        							}
        						}
        						// With no unsent rows, 0 equals 0, so the success toast still
        						// shows.
        						if(sentsmscount==unsent){
        							show("Successfully send to all");
        						}else{
        							show("Some message is pending");
        						}
        					}else{
        						show("No record found");
        					}
        				}
        			} catch (Exception e) {
        				show("Server Error");
        			}
        			// Reloads even after an error, so row buttons reflect whatever the server now
        			// holds.
        			UpdateList();
        	   }
			});
		
	}
	/** The greeting that a row's Send MSG and Send to all text to the client. */
	private String birthdayMessage(String name) {
		// The name is joined as given, with no trimming or checks.
		return "Dear "+name+" Many Happy Returns of The Day. May GOD Fulfill All ur Dreams and Shower u With Many Blessings. Happy Birthday.\nExample Finance";
	}
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
	
	/**
	 * Shows the message text as a toast, asks the server to mark the client's SMS status for
	 * todayDate, and sends only after success 1. Any exception other than JSONException is
	 * swallowed and 0 is returned.
	 */
	public int sendLongSMS(String phoneNumber, String message,int clntID) {
	    show(message);
	    int Return = 0;
    	try
        {   
        UserFunctions userFunction = new UserFunctions();
        Log.d("send message" , "");
    	// The server records the status before the text goes out, so the row is marked even if the
    	// send call later throws.
    	JSONObject json = userFunction.UpdateSMSstatus(clntID,todayDate); 
        try {
       		 if(json.getString(KEY_SUCCESS) != null) {
                String res = json.getString(KEY_SUCCESS); 
                if(Integer.parseInt(res) == 1)
                { 
                	SmsManager smsManager = SmsManager.getDefault();
        	         // divideMessage splits text longer than one SMS into parts that the receiving
        	         // phone rejoins.
        	         ArrayList<String> parts = smsManager.divideMessage(message);          
        	         // No sent or delivery intents are passed, so a return of 1 means the parts
        	         // were queued, not that they arrived.
        	         smsManager.sendMultipartTextMessage(phoneNumber, null, parts, null, null);   
        	         Return =1;
                }
      		 else
      		 {
      			 Return = 0;
      		 }
      	 }
			
   		 } catch (JSONException e) {
				e.printStackTrace();
				Return = 0;
			}    
		 } catch (Exception e) {
			 
		 }
    	return Return;
	    
	}
	public void show(String message)
    {
    	Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
	
	/**
	 * Rebuilds the spinner items. "All" is added before the request, so it stays at position 0
	 * even when the server call fails.
	 */
	private void BindRegionList() {
		
		try
        {   
			my_Adapter.clear();
			my_Adapter.add("All");
        UserFunctions userFunction = new UserFunctions();
        Log.d("Getting Client region" , "getting client list");
    
        	JSONObject json = userFunction.getClientRegionList(Action_tag, 0); 
          
            try {
           		 if(json.getString(KEY_SUCCESS) != null) {
                    String res = json.getString(KEY_SUCCESS); 
                   
                    Log.d("res ", res);
                    // This runs before the success check, so a reply without error_msg throws
                    // JSONException and no regions are added beyond "All".
                    Log.d("json",(json.getString(KEY_ERROR_MSG)));
                    
                    if(Integer.parseInt(res) == 1)
                    { 
                        JSONArray arr = json.getJSONArray("regionlist");
                        for(int i=0;i< arr.length();i++){
                JSONObject JObj = (JSONObject) arr.get(i);
                my_Adapter.add(JObj.getString("Region"));     
            }
                        // The adapter is notified and set again, so the spinner shows the regions
                        // just added.
                        my_Adapter.notifyDataSetChanged();
                 spnWRegion.setAdapter(my_Adapter);
          		 
                        }
          		 else
          		 {
          			show("City not found");
          		 }
          	 }
				
       		 } catch (JSONException e) {
    				e.printStackTrace();
    				Log.d("catch block" , "");
    			}    		
            }
            catch(Exception e)
            {
             
            }
        }
}
