/*
 * Shows a table of daily loan records for one date and region, fetched from the server through
 * UserFunctions, and texts each borrower an SMS describing their loan. onCreate fills the region
 * spinner, sets the date button to today and wires the listeners. A spinner selection, a toggle
 * click or a date pick each call UpdateList, which clears the table and rebuilds it from the
 * server reply. The date sent to the server is read back from the date button's text, so every
 * writer of that text must keep the day-month-year form. Sending, to one row or to all, goes
 * through sendLongSMS, and the list is reloaded afterwards.
 */
package com.lorlevel.rslending;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.telephony.gsm.SmsManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.lorlevel.rslending.library.UserFunctions;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own spinner listener; its fields hold the chosen date, region and toggle state that
 * every reload reads.
 */
public class DailyBasisInvestment1 extends Activity implements
		OnItemSelectedListener {

	TableLayout tv;
	ToggleButton tbtnOnOff;
	Button btnTo,btnSendToAll;
	/**
	 * Month is zero-based, as Calendar and DatePickerDialog use it, so every display of it adds 1.
	 */
	private int day;
	private int month;
	private int year;
	Spinner spnWRegion;
	ArrayAdapter<String> my_Adapter;
	boolean flag = false;
	/**
	 * Text of the selected spinner item, sent as the region filter; it stays empty until the
	 * spinner first reports a selection.
	 */
	String label;
	static final int DATE_PICKER_ID_TO = 0;
	 //Declare JSON tags
	private static String KEY_SUCCESS = "success";
	private static String KEY_ERROR_MSG = "error_msg";
	
	/**
	 * Action value sent with the region-list request.
	 */
	private static String Action_tag = "dailyBI";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		label = "";
		setContentView(R.layout.daily_basis_collection1);

		btnTo = (Button) findViewById(R.id.dc1btnTo);
		tbtnOnOff = (ToggleButton) findViewById(R.id.dc1tbtn);
		btnSendToAll = (Button)findViewById(R.id.dc1tbtnSendToAll);
		
		spnWRegion = (Spinner) findViewById(R.id.dc1spnRegion);
		tv = (TableLayout) findViewById(R.id.table2);

		// Starts with an empty table; rows appear only once UpdateList runs.
		tv.removeAllViewsInLayout();
		my_Adapter = new ArrayAdapter<String>(DailyBasisInvestment1.this,
				android.R.layout.simple_spinner_item, new ArrayList<String>());

		my_Adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnWRegion.setAdapter(my_Adapter);
		// From here on, each selection the spinner reports runs onItemSelected and so reloads the
		// table.
		spnWRegion.setOnItemSelectedListener(this);
		// Fills the spinner with "All" followed by the server's regions.
		BindRegionList();

		// Sets day, month and year to today and writes them on btnTo, which UpdateList later reads
		// as its query date.
		RefreshCalender();
		btnTo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				showDialog(DATE_PICKER_ID_TO);
			}
		});

		tbtnOnOff.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reloads before enabling or disabling btnTo, so the query already uses the
				// toggle's new text; the date can be changed only while the toggle is checked.
				UpdateList();
				if (tbtnOnOff.isChecked()) {
					btnTo.setEnabled(true);
				} else {
					btnTo.setEnabled(false);
				}
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		// The dialog opens on the stored year, month and day, which start as today and then follow
		// each date picked.
		case DATE_PICKER_ID_TO:
			// open datepicker dialog.
			// set date picker for current date
			// add pickerListener listner to date picker
			return new DatePickerDialog(this, pickerListener, year, month, day);

		}
		// Any other id gets no dialog.
		return null;
	}

	// DatePickerDialog listener: updates the date button text and reloads
	// the list on completion of 'Set'
	private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {

		// when dialog box is closed, below method will be called.
		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;
			// Zero-pads day and month, so month index 2 becomes "03", day 7 becomes "07" and day
			// 15 stays "15".
			String mo, da;
			// Show selected date
			if (month + 1 >= 1 && month + 1 <= 9) {
				mo = "0" + (month + 1);
			} else {
				mo = "" + (month + 1);
			}
			if (day >= 1 && day <= 9) {
				da = "0" + (day);
			} else {
				da = "" + (day);
			}
			// UpdateList reads this text back as its date argument, so the format must match the
			// one RefreshCalender writes.
			btnTo.setText(new StringBuilder().append(da).append("-")
					.append(mo).append("-").append(year));

			UpdateList();
		}
	};

	/** Get Current Date */
	private void RefreshCalender() {
		// Fills the same fields the picker uses, so the dialog opens on today's date.
		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);

		// Show current date
		String mo, da;
		if (month + 1 >= 1 && month + 1 <= 9) {
			mo = "0" + (month + 1);
		} else {
			mo = "" + (month + 1);
		}
		if (day >= 1 && day <= 9) {
			da = "0" + (day);
		} else {
			da = "" + (day);
		}
		btnTo.setText(new StringBuilder().append(da).append("-").append(mo)
				.append("-").append(year));
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View arg1, int position,
			long arg3) {
		// The item's text becomes the region filter for every later reload, including toggle and
		// date changes.
		label = parent.getItemAtPosition(position).toString();
		UpdateList();
	}

	private void UpdateList() {
		// The server gets the button's text, not the day, month and year fields.
		String strdate1 = btnTo.getText().toString();
		// Stays disabled unless a row below has an unsent message.
		btnSendToAll.setEnabled(false);
		JSONObject json;
		try {
			UserFunctions userFunction = new UserFunctions();
			// Clears the old rows before the request, so if the request fails the table is left
			// empty.
			tv.removeAllViewsInLayout();
			
			if (label.equals("All")) {
				// The filter is the toggle's displayed text compared with "ON"; any other text is
				// sent as "OFF". "UpdateList" tells the server which request this is.
				if (tbtnOnOff.getText().equals("ON"))
					json = userFunction.getClientDailyBI1("All", "ON", strdate1,"UpdateList");
				else 
					json = userFunction.getClientDailyBI1("All", "OFF", strdate1,"UpdateList");
			} else {
				if (tbtnOnOff.getText().equals("ON"))
					json = userFunction.getClientDailyBI1(label, "ON", strdate1,"UpdateList");
				else
					json = userFunction.getClientDailyBI1(label, "OFF", strdate1,"UpdateList");
			}

			// The header goes in before the reply is checked, so it shows even when no rows
			// follow.
			addOnTableHeader("SNo","Name","City","Emp Name","Date","Service","Amount","Send MSG");
			
			try {
				// Check for success tag
				
				if (json.getString(KEY_SUCCESS) != null) {

					String res = json.getString(KEY_SUCCESS);
					Log.d("res ", res);
					// Only a success value of 1 yields rows; any other number gives the "No record
					// found" toast.
					if (Integer.parseInt(res) == 1) 
					{
						JSONArray arr = json.getJSONArray("data");
						String sno="", name="", mobile="", date="",lastDate="", srvname="",srvName="",srvDetail="";
						int action=0,loanID;
						
						for (int i = 0; i < arr.length(); i++) 
						{
						    final JSONObject JObj = (JSONObject) arr.get(i);
						    // The serial number is the 1-based array position, so the first record
						    // shows "1".
						    sno=i + 1 + "";
						    loanID=JObj.getInt("LoanID");
						    name=JObj.getString("FirstName");
						    String city=JObj.getString("Region");
							mobile = JObj.getString("Mobile");
							
							String empName=JObj.getString("Name");
							date = JObj.getString("LoanDate");
							lastDate=JObj.getString("LastDate");
						    // A non-numeric LoanAmount or LoanDuration throws
						    // NumberFormatException, which the outer catch turns into "Server
						    // problem", keeping the rows already added.
						    final long amt = Long.parseLong(JObj.getString("LoanAmount"));
							srvName = JObj.getString("SrvName");
							srvDetail = JObj.getString("SrvDetail");
							// SrvName "Cash" shows as "Cash a/c"; any other name is joined to its
							// detail, so "Bank" with detail "X" shows as "Bank-X".
							if(srvName.equals("Cash"))
								 srvname="Cash a/c";
							else
								srvname = srvName+"-"+srvDetail;
							final long loanDuration=Long.parseLong(JObj.getString("LoanDuration"));
							action=JObj.getInt("smsStatus");
							// any unsent message enables the "send to all" button
							if(action==0)
							{
								if(btnSendToAll.isEnabled()==false)
									btnSendToAll.setEnabled(true);
							}
							addOnTable(loanID ,sno, name,city,mobile,empName,date,lastDate, srvname, amt, loanDuration, action);
						
						}
					} else {
						show("No record found");
					}

				}

			} catch (JSONException e) {
				// A malformed reply only prints a stack trace; no toast is shown.
				e.printStackTrace();
			}
		} catch (Exception e) {
			show("Server problem");
		}

	}
	
	/**
	 * Builds one bold blue row on green, with one cell per argument in the order given, and then a
	 * one-pixel white line under it.
	 */
	private void addOnTableHeader(String sNo, String name, String city,
			String empName, String date, String srvname, String amount,
			String action) {
		TableRow tr = new TableRow(this);
		tr.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		TableRow.LayoutParams params = new TableRow.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
 
		params.setMargins(5, 0, 5, 0);
 
		TextView tvSNo = new TextView(this);
		tvSNo.setTextSize(10);
		tvSNo.setText(Html.fromHtml(sNo));
		tvSNo.setTypeface(tvSNo.getTypeface(), Typeface.BOLD);
		tvSNo.setTextColor(Color.BLUE);
		tr.addView(tvSNo, params);
 
		TextView tvName = new TextView(this);
		tvName.setTextSize(10);
		tvName.setText(Html.fromHtml(name));
		tvName.setTypeface(tvName.getTypeface(), Typeface.BOLD);
		tvName.setTextColor(Color.BLUE);
		tr.addView(tvName, params);
		
		TextView tvRegion = new TextView(this);
		tvRegion.setTextSize(10);
		tvRegion.setText(Html.fromHtml(city));
		tvRegion.setTypeface(tvRegion.getTypeface(), Typeface.BOLD);
		tvRegion.setTextColor(Color.BLUE);
		tr.addView(tvRegion, params);
		
		TextView tvEmpName = new TextView(this);
		tvEmpName.setTextSize(10);
		tvEmpName.setText(Html.fromHtml(empName));
		tvEmpName.setTypeface(tvEmpName.getTypeface(), Typeface.BOLD);
		tvEmpName.setTextColor(Color.BLUE);
		tr.addView(tvEmpName, params);
		
		TextView tvDate = new TextView(this);
		tvDate.setTextSize(10);
		tvDate.setText(Html.fromHtml(date));
		tvDate.setTypeface(tvDate.getTypeface(), Typeface.BOLD);
		tvDate.setTextColor(Color.BLUE);
		tr.addView(tvDate, params);
		
		TextView tvService = new TextView(this);
		tvService.setTextSize(10);
		tvService.setText(Html.fromHtml(srvname));
		tvService.setTypeface(tvService.getTypeface(), Typeface.BOLD);
		tvService.setTextColor(Color.BLUE);
		tr.addView(tvService, params);
		
		TextView tvAmount = new TextView(this);
		tvAmount.setTextSize(10);
		tvAmount.setText(Html.fromHtml(amount));
		tvAmount.setTypeface(tvAmount.getTypeface(), Typeface.BOLD);
		tvAmount.setTextColor(Color.BLUE);
		tr.addView(tvAmount, params);
		
		TextView tvAction = new TextView(this);
		tvAction.setTextSize(10);
		tvAction.setText(Html.fromHtml(action));
		tvAction.setTypeface(tvAction.getTypeface(), Typeface.BOLD);
		tvAction.setTextColor(Color.BLUE);
		tr.addView(tvAction, params);
		
		tr.setBackgroundColor(Color.GREEN);
		// add table row
		tv.addView(tr);
		// One-pixel white line that separates this row from the next.
		final View vline1 = new View(this);
		vline1.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 1));
		vline1.setBackgroundColor(Color.WHITE);
		tv.addView(vline1);

		
	}

	/**
	 * Adds one data row with a Send button, a white line and a thin spacer. The button's handler
	 * captures this row's values to build that borrower's message.
	 */
	private void addOnTable(final int loanID,String sno, final String name, String city, final String mobile, String empName, final String date, final String lastDate, final String srvname, final long amount, final long loanDuration, final int action) 
	{
		TableRow tr = new TableRow(this);
		tr.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		TableRow.LayoutParams params = new TableRow.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);

		params.setMargins(5, 0, 5, 0);

		TextView tvSNo = new TextView(this);
		tvSNo.setTextSize(10);
		tvSNo.setText(Html.fromHtml(sno));

		tr.addView(tvSNo, params);

		TextView tvName = new TextView(this);
		tvName.setTextSize(10);
		tvName.setText(Html.fromHtml(name));
		tr.addView(tvName, params);

		TextView tvRegion = new TextView(this);
		tvRegion.setTextSize(10);
		tvRegion.setText(Html.fromHtml(city));
		tr.addView(tvRegion, params);

		TextView tvEmpName = new TextView(this);
		tvEmpName.setTextSize(10);
		tvEmpName.setText(Html.fromHtml(empName));
		tvEmpName.setWidth(80);
		tr.addView(tvEmpName, params);


		TextView tvDate = new TextView(this);
		tvDate.setTextSize(10);
		tvDate.setText(Html.fromHtml(date));

		tr.addView(tvDate, params);

		TextView tvService = new TextView(this);
		tvService.setTextSize(10);
		
		tvService.setText(Html.fromHtml(srvname));
			
		
		tr.addView(tvService, params);

		TextView tvAmount = new TextView(this);
		tvAmount.setTextSize(10);
		tvAmount.setText(Html.fromHtml(String.valueOf(amount)));
		tr.addView(tvAmount, params);
		
		Button tvbtnAction = new Button(this);
		tvbtnAction.setTextSize(10);
        tvbtnAction.setText(Html.fromHtml("Send"));
        // The button works only while smsStatus is 0, so a message already sent cannot be sent
        // again from this row.
        if(action==0)
        	tvbtnAction.setEnabled(true);
        else
        	tvbtnAction.setEnabled(false);
		tr.addView(tvbtnAction, params);
		
		tr.setBackgroundColor(Color.LTGRAY);
		// add table row
		tv.addView(tr);
		final View vline1 = new View(this);
		vline1.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 1));
		vline1.setBackgroundColor(Color.WHITE);
		tv.addView(vline1);

		// Spacer holding a view 2 pixels wide, added to the table under the separator line.
		final RelativeLayout relativeLayout = new RelativeLayout(this);
		final View view2 = new View(this);

		view2.setBackgroundColor(0xFFC2BEBF);
		relativeLayout.addView(view2, new ViewGroup.LayoutParams(2,
				LayoutParams.FILL_PARENT));
		tv.addView(relativeLayout);
		
		tvbtnAction.setOnClickListener(new OnClickListener() 
		{		public void onClick(View arg0) 
			{
				// The daily installment uses integer division, so an amount of 1000 over 30 days
				// shows 33 per day.
				String message = "Dear "+name+",welcome to Sample Finance.u get "+srvname+" P"+String.valueOf(amount)+" for "+String.valueOf(loanDuration)+" days ur installment is P"+String.valueOf(amount/loanDuration)+"/day and loan date "+date+",last date "+lastDate+". Kung may reklamo o payo kayo ipaalam lamang. Call$tx anytime.\nGood luck\nGod bless\nSample Finance.";
				if(sendLongSMS(mobile,message,loanID)==1)
				{
					show("Message send");
				}
				else
				{
					show("Message is not send");
				}
					// Reloads whether or not the send worked, so the buttons follow the server's
					// smsStatus.
					UpdateList();	
			}	
		});		
		// Set again for each row; each call replaces the last handler, and since it reads only
		// activity fields, the handler left in place behaves the same.
		btnSendToAll.setOnClickListener(new OnClickListener() 
		{		public void onClick(View arg0) 
			{
				 // Queries with the current date text, region and toggle, so it sends to the
				 // records those settings select at click time.
				 String strdate1 = btnTo.getText().toString();
				 // number of messages sent successfully
				 int n=0;
				 JSONObject json;
				try {
					UserFunctions userFunction = new UserFunctions();
					if (label.equals("All")) {
						if (tbtnOnOff.getText().equals("ON"))
							json = userFunction.getClientDailyBI1("All", "ON", strdate1,"SendToAll");
						else 
							json = userFunction.getClientDailyBI1("All", "OFF", strdate1,"SendToAll");
					} else {
						if (tbtnOnOff.getText().equals("ON"))
							json = userFunction.getClientDailyBI1(label, "ON", strdate1,"SendToAll");
						else
							json = userFunction.getClientDailyBI1(label, "OFF", strdate1,"SendToAll");
					}
					
					try 
					{
						if (json.getString(KEY_SUCCESS) != null) 
						{
							String res = json.getString(KEY_SUCCESS);
							Log.d("res ", res);
							if (Integer.parseInt(res) == 1) 
							{
								JSONArray arr = json.getJSONArray("data");
								String  name="", mobile="", date="",lastDate="", srvname="",srvName="",srvDetail="";
								int loanID,status=0;
								int i;
								
								for (i = 0; i < arr.length(); i++) 
								{
								    final JSONObject JObj = (JSONObject) arr.get(i);
								    loanID=JObj.getInt("LoanID");
								    name=JObj.getString("FirstName");
									mobile = JObj.getString("Mobile");
									
									date = JObj.getString("LoanDate");
									lastDate=JObj.getString("LastDate");
								    final long amt = Long.parseLong(JObj.getString("LoanAmount"));
									srvName = JObj.getString("SrvName");
									srvDetail = JObj.getString("SrvDetail");
									if(srvName.equals("Cash"))
										 srvname="Cash a/c";
									else
										srvname = srvName+"-"+srvDetail;
									// Parsed as int and widened to long; it is used as the divisor
									// for the daily installment.
									final long loanDuration=Integer.parseInt(JObj.getString("LoanDuration"));
									
									String message = new StringBuilder().append("Dear ")
								    		.append(name)
								    		.append(",welcome to Sample Finance.u get ")
								    		.append(srvname)
								    		.append(" P")
								    		.append(String.valueOf(amt))
								    		.append(" for ")
								    		.append(String.valueOf(loanDuration))
								    		.append(" days ur installment is P")
								    		.append(String.valueOf(amt/loanDuration))
								    		.append("/day and loan date ")
								    		.append(date)
								    		.append(",last date ")
								    		.append(lastDate)
								    		.append(". Kung may reklamo o payo kayo ipaalam lamang. Call$tx anytime.\nGood luck\nGod bless\nSample Finance.")
								    		.toString();
									status=sendLongSMS(mobile,message,loanID);
									// sendLongSMS returns 1 or 0, so n counts the messages sent.
									n+=status;
								}
								
								// After the loop i equals the record count: 5 records with 4 sent
								// gives n=4 and "Some message is pending". An empty list gives 0
								// equal to 0 and reports success.
								if(n==i)
								{
									show("Successfully send to all");
									UpdateList();
								}
								else
								{
									show("Some message is pending");
									UpdateList();
								}				
							}
							else
								show("Some network problem");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					show("Server Error");
				}

							
			}	
		});		
	}
	public void onNothingSelected(AdapterView<?> arg0) {

	}
	// Marks the SMS as sent on the server first; the SMS goes out only if that succeeds.
	public int sendLongSMS(String phoneNumber, String message, int loanID)
	{
		// Stays 0 unless the server confirms and the send call returns without throwing.
		int smsStatus=0;
		try
		{
			UserFunctions userFunction = new UserFunctions();
			Log.d("send message", "");
			// "DBI1" names which status this screen marks for the loan on the server.
			JSONObject json = userFunction.UpdateSMSstatus(loanID,"DBI1");
			
			try 
			{
				if (json.getString(KEY_SUCCESS) != null) 
				{
					String res = json.getString(KEY_SUCCESS);
					if(Integer.parseInt(res) == 1) 
					{
						SmsManager smsManager = SmsManager.getDefault();
						// divideMessage splits the text into SMS-sized parts, which go out as one
						// multipart message with no sent or delivery intents.
						ArrayList<String> parts = smsManager.divideMessage(message);
						smsManager.sendMultipartTextMessage(phoneNumber,null, parts, null,null);
						smsStatus=1;
						
					} 
					else 
						smsStatus=0;
					
				}
				else
					smsStatus=0;
			}catch (JSONException e) {
				e.printStackTrace();
				smsStatus=0;
			}	
		}
		catch(Exception ex)
		{
			
		}
		// Every swallowed exception ends here with 0, so callers see a failure.
		return smsStatus;
	}
	private void BindRegionList() 
	{
		try
		{
			// "All" is always item 0 and is kept even if the region request fails.
			my_Adapter.clear();
			my_Adapter.add("All");
			
			UserFunctions userFunction = new UserFunctions();
			Log.d("Getting Client region", "getting client list");
			JSONObject json = userFunction.getClientRegionList(Action_tag,0);
			
			try 
			{
				if (json.getString(KEY_SUCCESS) != null) 
				{
	
					String res = json.getString(KEY_SUCCESS);
					Log.d("res ", res);
					// On any value other than 1 the server's error_msg is shown instead of adding
					// regions.
					if (Integer.parseInt(res) == 1) 
					{
						JSONArray arr = json.getJSONArray("regionlist");
						for (int i = 0; i < arr.length(); i++) {
							final JSONObject JObj = (JSONObject) arr.get(i);
							String region=JObj.getString("Region");
							my_Adapter.add(region);
						}
						my_Adapter.notifyDataSetChanged();
						// Setting the adapter again makes the spinner redraw its list from the new
						// items.
						spnWRegion.setAdapter(my_Adapter);
					} 
					else 
						show(json.getString(KEY_ERROR_MSG));
			
				}		
				
			} catch (JSONException e) {
				e.printStackTrace();
				Log.d("catch block", "");
			}
		}
		catch(Exception ex)
		{
			
		}	
	}
	/**
	 * Shows the text as a long toast over this activity.
	 */
	public void show(String str)
	{
		Toast.makeText(DailyBasisInvestment1.this, str,Toast.LENGTH_LONG).show();
	}
}
