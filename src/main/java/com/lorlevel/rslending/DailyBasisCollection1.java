/*
 * Shows a day's collection records for clients, filtered by region and by a date that can only be
 * changed while the toggle is on, and sends SMS receipts to those clients. Each filter change
 * (region spinner, toggle or date picker) calls UpdateList, which clears the table, fetches rows
 * from the server through UserFunctions and rebuilds it. The Send button on each row and the
 * Send-to-all button both go through sendLongSMS, which updates the record's SMS status on the
 * server before the text goes out. After any send the list is fetched again, so buttons for rows
 * already messaged become disabled.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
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

public class DailyBasisCollection1 extends Activity implements AdapterView.OnItemSelectedListener{
	
	Button btnTo,btnSendToAll;
	Spinner spnWRegion;
	/**
	 * Selected date parts; month is zero-based as in Calendar, so it is shown as month+1.
	 */
	private int year;
	private int month;
	private int day;
	ToggleButton tbtnOnOff;
	ArrayAdapter<String> my_Adapter;
	/**
	 * Currently selected region; empty until the spinner first reports a selection, and "All"
	 * means no region filter.
	 */
	String label="";
	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog.
	 */
	static final int DATE_PICKER_ID_TO = 0; //date picker for the "to" date
	private static String KEY_SUCCESS = "success";
    private static String KEY_ERROR_MSG = "error_msg";
    /**
     * Tag sent with the region list request so the server knows which screen is asking.
     */
    private static String Action_tag = "dailyBC";
    TableLayout tv;
    boolean flag=false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daily_basis_collection1);
        
        btnTo = (Button) findViewById(R.id.dc1btnTo);
        tbtnOnOff  = (ToggleButton) findViewById(R.id.dc1tbtn);
        btnSendToAll  = (Button) findViewById(R.id.dc1tbtnSendToAll);
        spnWRegion = (Spinner) findViewById(R.id.dc1spnRegion);
        // Table that UpdateList clears and refills; each data row is followed by a separator line
        // and a spacer layout.
        tv = (TableLayout)findViewById(R.id.table2);
        // Clears any rows defined in the layout so only the rows built in code appear.
        tv.removeAllViewsInLayout();
        
        // Starts empty; BindRegionList fills it, and the spinner reads from the same adapter
        // instance.
        my_Adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,new ArrayList<String>());
        my_Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnWRegion.setAdapter(my_Adapter);
        spnWRegion.setOnItemSelectedListener(this);
        
        BindRegionList();
        // Puts today's date into btnTo's text, which UpdateList later reads as the date to query.
        RefreshCalender();
        
        btnTo.setOnClickListener(new View.OnClickListener() {
              public void onClick(View v) {
            	showDialog(DATE_PICKER_ID_TO);           
              }
          });
        
        // UpdateList runs first, then the date button is enabled only while the toggle is checked,
        // so the date can only be changed in the ON state.
        tbtnOnOff.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UpdateList();
				if(tbtnOnOff.isChecked()){
					btnTo.setEnabled(true);
				}else{
					btnTo.setEnabled(false);
				}
			}
		});
    }
    
    /**
     * Builds the dialog for showDialog; any id other than DATE_PICKER_ID_TO returns null. Because
     * showDialog reuses a created dialog, the year, month and day passed here are only the
     * starting values for the first time it opens.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        DatePickerDialog dpickTo = null; //object declaration for date picker
       
        switch (id) {
        case DATE_PICKER_ID_TO:                  //create date picker object for the "to" date
        	dpickTo = new DatePickerDialog(this, pickerListener, year, month,day);
            break;
        
        default:
            break;
        }

        return dpickTo;
    }
     //Listener for the "to" date
    private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int selectedYear,int selectedMonth, int selectedDay) {
        	year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
            String mo="",da="";
            // Pads month and day to two digits; for example month index 2 and day 5 give "05-03-"
            // followed by the year.
            if(month+1>=1 && month+1<=9){
            	mo = "0"+(month+1);
            }else{
            	mo = ""+(month+1);
            }
            if(day>=1 && day<=9){
            	da = "0"+day;
            }else{
            	da = ""+day;
            }
            btnTo.setText(da+"-"+mo+"-"+year);
            UpdateList();
        }
    };
           
  //Set the date button to today's date
    private void RefreshCalender(){
    	 // Same formatting as the picker listener, but with the device's current date.
    	 Calendar c = Calendar.getInstance();
         year = c.get(Calendar.YEAR);
         month = c.get(Calendar.MONTH);
         day = c.get(Calendar.DAY_OF_MONTH); 
         String mo="",da="";
         if(month+1>=1 && month+1<=9){
         	mo = "0"+(month+1);
         }else{
         	mo = ""+(month+1);
         }
         if(day>=1 && day<=9){
         	da = "0"+day;
         }else{
         	da = ""+day;
         }
         btnTo.setText(da+"-"+mo+"-"+year);
    }

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int position,
			long id) {
		// Keeps the chosen region in label before reloading, because UpdateList reads the filter
		// from that field.
		label = adapterView.getItemAtPosition(position).toString();
		UpdateList();
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {
		
	}
	
	/**
	 * Rebuilds the table for the current region, toggle state and the date shown on btnTo.
	 * Send-to-all starts disabled and is enabled only if some returned row still has smsStatus 0.
	 */
	private void UpdateList(){
		String strdate1 = btnTo.getText().toString();
		btnSendToAll.setEnabled(false);
		try {
			UserFunctions userFunction = new UserFunctions();
			tv.removeAllViewsInLayout();
			
			JSONObject json;
			// Both branches send the label value (which is "All" in the first); only the toggle
			// text changes the second argument to "ON" or "OFF".
			if(label.equals("All")){
				if(tbtnOnOff.getText().equals("ON")){
					json = userFunction.getClientDailyBC1("All","ON",strdate1,"UpdateList");
				}else{
					json = userFunction.getClientDailyBC1("All","OFF",strdate1,"UpdateList");
				}
			}else{
				if(tbtnOnOff.getText().equals("ON")){
					json = userFunction.getClientDailyBC1(label,"ON",strdate1,"UpdateList");
				}else{
					json = userFunction.getClientDailyBC1(label,"OFF",strdate1,"UpdateList");
				}
			}
			// The header is added before the response is checked, so it shows even when no record
			// is found.
			addOnTableHeader("SNo","Name","City","Emp Name","Date","Amount","Send MSG");
			try {
				if (json.getString(KEY_SUCCESS) != null) {
	                String res = json.getString(KEY_SUCCESS); 
	                Log.d("res ", res);
	                // A non-numeric success value makes parseInt throw, which the outer catch
	                // turns into a "Server Error" toast.
	                if(Integer.parseInt(res) == 1){
	                	int loanIID;
	                	String sno,name,city,mobile,empName,amount,date,time,srvName,srvDetail,isPresent,eAmount;
	                	Long tDeposit,tAmount,tDue;
	                	int action;
						JSONArray arr = json.getJSONArray("data");
						for(int j=0;j<arr.length();j++){
							JSONObject JObj = (JSONObject) arr.get(j);
							// Serial numbers are 1-based positions in the returned array, not ids
							// from the server.
							sno = (j+1)+"";
							loanIID = JObj.getInt("LoanIID");
							name = JObj.getString("FirstName");
							city = JObj.getString("Region");
							mobile = JObj.getString("Mobile");
							empName = JObj.getString("Name");
							date = JObj.getString("DepositDate");
							time = JObj.getString("DepositTime");
							tDeposit = Long.parseLong(JObj.getString("tDeposit"));
							tAmount = Long.parseLong(JObj.getString("LoanAmount"));
							// Balance still due is the loan amount minus total deposits; for
							// example 5000 and 1200 give 3800.
							tDue = tAmount - tDeposit;
							amount = JObj.getString("DepositAmount");
							action = JObj.getInt("smsStatus");
							// smsStatus 0 marks a row whose message has not been sent yet.
							if(action==0 && !btnSendToAll.isEnabled()){
								btnSendToAll.setEnabled(true);
							}
							srvName = JObj.getString("SrvName");
							srvDetail = JObj.getString("SrvDetail");
							isPresent = JObj.getString("isPresent");
							eAmount = JObj.getString("eAmount");
							addOnTable(loanIID,sno,name,city,mobile,empName,date,amount,action,srvName,srvDetail,tDue,time,isPresent,eAmount);
						}
	                }else{
	                	show("No record found");
	                }
	            }
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			show("Server Error");
		}
	}
	
	/**
	 * Builds the bold blue header row on a green background; its seven columns line up with the
	 * cells addOnTable creates for each record.
	 */
	private void addOnTableHeader(String sNo,String name,String city,String empName,String date,String amount,String action) {
	    TableRow tr = new TableRow(this);
	    tr.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

	    LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
	    params.setMargins(5, 0, 5, 0);
	    
	    TextView tvSNo=new TextView(this); 
	    tvSNo.setTextSize(10);
	    tvSNo.setText(Html.fromHtml(sNo));
	    tvSNo.setTypeface(tvSNo.getTypeface(),Typeface.BOLD);
	    tvSNo.setTextColor(Color.BLUE);
	    tr.addView(tvSNo,params);
	    
	    TextView tvName=new TextView(this); 
	    tvName.setTextSize(10);
	    tvName.setText(Html.fromHtml(name));
	    tvName.setTypeface(tvName.getTypeface(),Typeface.BOLD);
	    tvName.setTextColor(Color.BLUE);
	    tr.addView(tvName,params);
	    
	    TextView tvRegion=new TextView(this); 
	    tvRegion.setTextSize(10);
	    tvRegion.setText(Html.fromHtml(city));
	    tvRegion.setTypeface(tvRegion.getTypeface(),Typeface.BOLD);
	    tvRegion.setTextColor(Color.BLUE);
	    tr.addView(tvRegion,params);
	    
	    TextView tvEmpName=new TextView(this); 
	    tvEmpName.setTextSize(10);
	    tvEmpName.setText(Html.fromHtml(empName));
	    tvEmpName.setTypeface(tvEmpName.getTypeface(),Typeface.BOLD);
	    tvEmpName.setTextColor(Color.BLUE);
	    tr.addView(tvEmpName,params);
	    
	    TextView tvDate=new TextView(this);
	    tvDate.setTextSize(10);
	    tvDate.setText(Html.fromHtml(date));
	    tvDate.setTypeface(tvDate.getTypeface(),Typeface.BOLD);
	    tvDate.setTextColor(Color.BLUE);
	    tr.addView(tvDate,params);
	    
	    TextView tvAmount=new TextView(this);
	    tvAmount.setTextSize(10);
	    tvAmount.setText(Html.fromHtml(amount));
	    tvAmount.setWidth(80);
	    tvAmount.setTypeface(tvAmount.getTypeface(),Typeface.BOLD);
	    tvAmount.setTextColor(Color.BLUE);
	    tr.addView(tvAmount,params);
	    
	    TextView tvAction=new TextView(this); 
	    tvAction.setTextSize(10);
	    tvAction.setText(Html.fromHtml(action));
	    tvAction.setTypeface(tvAction.getTypeface(),Typeface.BOLD);
	    tvAction.setTextColor(Color.BLUE);
	    tr.addView(tvAction,params);
	    
	    tr.setBackgroundColor(Color.GREEN);
	    tv.addView(tr);
	    
	    View vline1;
	    vline1= new View(this);
	    vline1.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, 1));
	    vline1.setBackgroundColor(Color.WHITE);
	    tv.addView(vline1);
	}
	
	/**
	 * Adds one record row whose last cell is a Send button; the fields marked final are captured
	 * by the click listener to build that row's message.
	 */
	private void addOnTable(final int loanIID,String sno,final String name,String city,final String mobile,String empName,final String date,final String amount,int action,final String srvName,final String srvDetail,final Long tDue,final String time,final String isPresent,final String eAmount) {
        TableRow tr = new TableRow(this);
        tr.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
	    params.setMargins(5, 0, 5, 0);
	    
        TextView tvSNo=new TextView(this); 
        tvSNo.setTextSize(10);
        tvSNo.setText(Html.fromHtml(sno));
        tr.addView(tvSNo,params);
        
        TextView tvName=new TextView(this); 
        tvName.setTextSize(10);
        tvName.setText(Html.fromHtml(name));
        tr.addView(tvName,params);
        
        TextView tvRegion=new TextView(this); 
        tvRegion.setTextSize(10);
        tvRegion.setText(Html.fromHtml(city));
        tr.addView(tvRegion,params);
        
        TextView tvEmpName=new TextView(this); 
        tvEmpName.setTextSize(10);
        tvEmpName.setText(Html.fromHtml(empName));
        tvEmpName.setWidth(80);
        tr.addView(tvEmpName,params);
        
        TextView tvDate=new TextView(this);
        tvDate.setTextSize(10);
        tvDate.setText(Html.fromHtml(date));
        tr.addView(tvDate,params);
        
        TextView tvAmount=new TextView(this);
        tvAmount.setTextSize(10);
        tvAmount.setText(Html.fromHtml(amount));
        tr.addView(tvAmount,params);
        
        final Button tvbtnAction=new Button(this); 
        tvbtnAction.setTextSize(10);
        tvbtnAction.setText(Html.fromHtml("Send"));
        // The Send button is only clickable for rows whose SMS status is still 0.
        if(action==0){
        	tvbtnAction.setEnabled(true);
        }else{
        	tvbtnAction.setEnabled(false);
        }
        tr.addView(tvbtnAction,params);

        tr.setBackgroundColor(Color.LTGRAY);
        tv.addView(tr);
        
        View vline1;
        vline1= new View(this);
        vline1.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, 1));
        vline1.setBackgroundColor(Color.WHITE);
        tv.addView(vline1);
        
        // After each row, a layout holding a 2-pixel-wide grey view is added to the table as well.
        RelativeLayout relativeLayout = new RelativeLayout(this);
        View view2 = new View(this);
        view2.setBackgroundColor(0xffc2bebf);
        relativeLayout.addView(view2, new ViewGroup.LayoutParams(2,ViewGroup.LayoutParams.MATCH_PARENT));
        tv.addView(relativeLayout);
        
        tvbtnAction.setOnClickListener(new View.OnClickListener() {
			// Builds the message in one of three forms: absent, present with deposit "0" (paid in
			// advance), or present with a deposit amount, date and time. Each form includes the
			// balance due and the extra amount.
			public void onClick(View v) {String srvname;
				// A "Cash" service is shown as "Cash a/c"; any other is shown as name-detail.
				if(srvName.equals("Cash")){
					srvname="Cash a/c";
				}else{
					srvname = srvName+"-"+srvDetail;
				}
				String message;
				if(isPresent.equals("Present")){
					if(amount.equals("0")){
						message="Dear "+name+",("+srvname+") u paid in advance already. Ur bal is P"+tDue+" and Extra p"+eAmount+".\nThank u have a nice day.\nAcme Credit.";
					}else{
						message="Dear "+name+",("+srvname+") we rec.ur inst.P"+amount+" d-"+date+" t-"+time+". Ur bal is P"+tDue+" and Extra p"+eAmount+".\nHave a nice day.\nAcme Credit.";
					}
				}else{
					message="Dear "+name+",("+srvname+") u r absent today.kindly cover ur absent tom. Ur bal is P"+tDue+" and Extra p"+eAmount+".\nHave a nice day.\nAcme Credit.";
				}
				
				
				int res = sendLongSMS(mobile, message, loanIID);
				if(res==1){
					show("Message send");
				}else{
					show("Message is not send");
				}
				// Reloads so the row's new SMS status disables its button.
				UpdateList();
			}
		});
        
        // Set again each time a row is added; the handler reads nothing from the row, so every
        // version behaves the same.
        btnSendToAll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String strdate1 = btnTo.getText().toString();
				try {
					UserFunctions userFunction = new UserFunctions();
					
					JSONObject json;
					if(label.equals("All")){
						if(tbtnOnOff.getText().equals("ON")){
							// Same request as UpdateList, but with the "SendToAll" action, so the
							// server returns the rows to message for the current filters.
							json = userFunction.getClientDailyBC1("All","ON",strdate1,"SendToAll");
						}else{
							json = userFunction.getClientDailyBC1("All","OFF",strdate1,"SendToAll");
						}
					}else{
						if(tbtnOnOff.getText().equals("ON")){
							json = userFunction.getClientDailyBC1(label,"ON",strdate1,"SendToAll");
						}else{
							json = userFunction.getClientDailyBC1(label,"OFF",strdate1,"SendToAll");
						}
					}
					int j,sentsmscount=0;
					try {
						if (json.getString(KEY_SUCCESS) != null) {
			                String res = json.getString(KEY_SUCCESS); 
			                Log.d("res ", res);
			                if(Integer.parseInt(res) == 1){
			                	int loanIID;
			                	String name,amount,date,time,srvName,srvDetail,isPresent,eAmount;
			                	String message,srvname,mobile;
			                	Long tDeposit,tAmount,tDue;
								JSONArray arr = json.getJSONArray("data");
								// j is declared outside the loop so that after it ends it holds
								// the number of rows processed.
								for(j=0;j<arr.length();j++){
									JSONObject JObj = (JSONObject) arr.get(j);
									loanIID = JObj.getInt("LoanIID");
									name = JObj.getString("FirstName");
									mobile = JObj.getString("Mobile");
									date = JObj.getString("DepositDate");
									time = JObj.getString("DepositTime");
									amount = JObj.getString("DepositAmount");
									isPresent = JObj.getString("isPresent");
									srvName = JObj.getString("SrvName");
									srvDetail = JObj.getString("SrvDetail");
									eAmount = JObj.getString("eAmount");
									tDeposit = Long.parseLong(JObj.getString("tDeposit"));
									tAmount = Long.parseLong(JObj.getString("LoanAmount"));
									tDue = tAmount - tDeposit;
									
									if(srvName.equals("Cash")){
										srvname="Cash a/c";
									}else{
										srvname = srvName+"-"+srvDetail;
									}
									if(isPresent.equals("Present")){
										if(amount.equals("0")){
											message="Dear "+name+",("+srvname+") u paid in advance already. Ur bal is P"+tDue+" and Extra p"+eAmount+".\nThank u have a nice day.\nAcme Credit.";
										}else{
											message="Dear "+name+",("+srvname+") we rec.ur inst.P"+amount+" d-"+date+" t-"+time+". Ur bal is P"+tDue+" and Extra p"+eAmount+".\nHave a nice day.\nAcme Credit.";
										}
									}else{
										message="Dear "+name+",("+srvname+") u r absent today.kindly cover ur absent tom. Ur bal is P"+tDue+" and Extra p"+eAmount+".\nHave a nice day.\nAcme Credit.";
									}
									
									
									// sendLongSMS returns 1 or 0, so this counts the messages
									// actually sent.
									sentsmscount = sentsmscount + sendLongSMS(mobile, message, loanIID);
								}
								// All sent only when the count equals the number of rows; for
								// example 3 rows with 2 sent shows "Some message is pending".
								// Either way the list reloads.
								if(sentsmscount==j){
									show("Successfully send to all");
				        			UpdateList();
								}else{
									show("Some message is pending");
				        			UpdateList();
								}
			                }else{
			                	show("Some network problem");
			                }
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
	
	/**
	 * Returns 1 only when the server accepts the SMS status update for this loan and the text is
	 * then handed to the SMS manager; otherwise it returns 0. Any exception, including one thrown
	 * while sending, leaves the result at 0.
	 */
	public int sendLongSMS(String phoneNumber, String message,int loanIID) {
        int smsStatus=0;
        try {
			UserFunctions userFunction = new UserFunctions();
			SmsManager smsManager;
			Log.d("send message", "");
			// The status is recorded on the server before the message is sent.
			JSONObject json = userFunction.UpdateSMSstatus(loanIID, "DBC1");
			try {
				if (json.getString(KEY_SUCCESS) != null) {
	                String res = json.getString(KEY_SUCCESS); 
	                if(Integer.parseInt(res) == 1){
	                	smsManager = SmsManager.getDefault();
	                	// Splits the text into SMS-sized parts so long messages are sent as one
	                	// multipart message; no sent or delivery intents are requested.
	                	ArrayList<String> parts = smsManager.divideMessage(message);
	                	smsManager.sendMultipartTextMessage(phoneNumber, null, parts, null, null);
	                	smsStatus=1;
	                }else{
	                	smsStatus=0;
	                }
	            }else{
	            	smsStatus=0;
	            }
			} catch (JSONException e) {
				e.printStackTrace();
				smsStatus=0;
			}
		} catch (Exception e) {
			
		}
        return smsStatus;
	}
	
	/**
	 * Refills the region spinner: "All" is always added first at position 0, then each region from
	 * the server's regionlist. On a failed response the server's error message is shown as a
	 * toast.
	 */
	private void BindRegionList(){
        try {
        	my_Adapter.clear();
        	my_Adapter.add("All");
			UserFunctions userFunction = new UserFunctions();
			Log.d("Getting Client region", "getting client list");
			JSONObject json = userFunction.getClientRegionList(Action_tag,0);
			try {
				if (json.getString(KEY_SUCCESS) != null) {
	                String res = json.getString(KEY_SUCCESS); 
	                Log.d("res ", res);
	                Log.d("json", json.getString(KEY_ERROR_MSG));
	                if(Integer.parseInt(res) == 1){
	                	
						JSONArray arr = json.getJSONArray("regionlist");
						for(int i=0;i<arr.length();i++){
							JSONObject JObj = (JSONObject) arr.get(i);
							my_Adapter.add(JObj.getString("Region"));
						}
						my_Adapter.notifyDataSetChanged();
		                // Sets the same adapter on the spinner again after its contents change.
		                spnWRegion.setAdapter(my_Adapter);
	                }else{
	                	show(json.getString(KEY_ERROR_MSG));
	                }
	            }
			} catch (JSONException e) {
				e.printStackTrace();
				Log.d("catch block", "");
			}
		} catch (Exception e) {
			
		}
	}
	
	public void show(String str){
        Toast.makeText(this,str, Toast.LENGTH_LONG).show();
	}
}
