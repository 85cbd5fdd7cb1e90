/*
 * Runs a screen where a user looks up a client by numeric ID, picks one of that client's loan
 * services, and records an instalment collection or an absence for it through UserFunctions calls
 * that return JSON. A search fills the client details and the service spinner, and selecting a
 * service fetches its balance and sets the single instalment amount. The from and to date pickers
 * scale that instalment by the inclusive day span, and Save validates the input and posts the
 * collection. Shared fields carry state between these steps: flag and clntID gate Save,
 * actualValuesLoanID maps spinner positions to loan IDs, and tempLoanID and tempCID gate the
 * extra-amount and close-service actions. Save must come after a search, since it refuses unless a
 * successful search set flag to 1.
 */
package com.lorlevel.rslending;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlevel.rslending.library.UserFunctions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectInstalment extends Activity implements OnItemSelectedListener {
	/**
	 * clntID stays -1 until a search parses a valid ID. smsStatus is never reassigned, so every
	 * save sends 0. due and instalment come from the selected service's balance, and the date
	 * pickers multiply instalment by the day span.
	 */
	int clntID = -1,smsStatus = 0,tempLoanID = 0,tempCID = 0,due = 0,instalment = 0;
	/**
	 * deposit_date holds the from date, zero-padded as dd-MM-yyyy, and is what Save sends.
	 * entry_date is today in the same pattern. depositTime is the time the screen opened, in
	 * 12-hour form. isPresent is set from the radio group only when Save is pressed.
	 */
	String deposit_date = null,entry_date = null,isPresent = null,depositTime = null;
	
	/**
	 * Static, so it is shared by every instance of this activity. A value of 1 means the last
	 * search succeeded for clntID, and Save accepts nothing else. Any edit to the ID text, a
	 * failed search or a save that gets a server reply puts it back to 0.
	 */
	static int flag = 0;
	/**
	 * Static user ID read from App_Manager in onCreate and sent with each collection.
	 */
	static int id=0;
	
	/**
	 * Static, so when the activity restarts itself after an extra amount is saved, BindServiceList
	 * can reselect the service the user had chosen.
	 */
	private static int default_srv_position = 0;
	/**
	 * Dialog ids passed to showDialog; the to-date picker uses 0.
	 */
	static final int DATE_PICKER_ID_FROM = 1111;
	static final int DATE_PICKER_ID_TO = 0;

	/**
	 * year, month and day are the from date, and year1, month1 and day1 the to date. Months are
	 * zero-based as Calendar gives them, so every display adds 1. hour and minute are only used
	 * once, to build depositTime.
	 */
	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;
	private int year1;
	private int month1;
	private int day1;
	
	TextView txtInsAmount,txtFrom,txtTo,txtDepositAmount,name,mobile,loanDate,status,txtSearch,txtDueAmount,txtTotalAmount,txtITotalAmount,txtExtraAmount;
	Button btnFrom,btnTo,btnSearch,btnSave;
	Spinner spnServiceName,spnInstallmentType;
	ArrayAdapter<String> service_Adapter;

	RadioGroup rdoAvailable;
	
	/**
	 * Loan IDs in the same order as the entries of service_Adapter, so a spinner position indexes
	 * straight into it. It stays null until BindServiceList gets a successful reply.
	 */
	private int[] actualValuesLoanID;
	
	private static String KEY_SUCCESS = "success";
	private static String KEY_ERROR_MSG = "error_msg";
	private static String Installment_tag = "Installment";
	private static String InstallmentType = "Collection";
	private App_Manager app_manager;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collect_instalment);
		
	    
	    txtSearch = (TextView) findViewById(R.id.ctxtSearch);
	    rdoAvailable = (RadioGroup) findViewById(R.id.crdoAvailable);
	    txtTotalAmount = (TextView) findViewById(R.id.ctxtTotalAmount);
	    txtITotalAmount = (TextView) findViewById(R.id.ctxtITotalAmount);
	    txtDueAmount = (TextView) findViewById(R.id.ctxtDueAmount);
	    txtInsAmount = (TextView) findViewById(R.id.ctxtInsAmount);
	    txtDepositAmount = (TextView) findViewById(R.id.ctxtDepositAmount);
	    btnSearch = (Button) findViewById(R.id.cbtnSearch);
	    btnSave = (Button) findViewById(R.id.cbtnSaveService);
	    txtFrom = (TextView) findViewById(R.id.ctxtFrom);
	    txtTo = (TextView) findViewById(R.id.ctxtTo);
	    spnServiceName = (Spinner) findViewById(R.id.cspnServiceName);
	    spnInstallmentType = (Spinner) findViewById(R.id.cspnInstallmentType);
	    name = (TextView) findViewById(R.id.ctvName);
	    mobile = (TextView) findViewById(R.id.ctvMobile);
	    loanDate = (TextView) findViewById(R.id.ctvLoanDate);
	    status = (TextView) findViewById(R.id.ctvStatus);
	    txtExtraAmount = (TextView) findViewById(R.id.ctxtExtra);
	    spnServiceName.setOnItemSelectedListener(this);

	    
	    // App_Manager supplies the user ID here and the user type that picks the options menu.
	    app_manager = new App_Manager(getApplicationContext());
        id=app_manager.getID();
        //Date
        final Calendar calendar = Calendar.getInstance();
	    // entry_date is fixed when the activity is created; BindServiceList also passes it when
	    // the first installment type is selected.
	    SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
	    entry_date=df.format(calendar.getTime());
	    
	    //Time
	    hour =calendar.get(Calendar.HOUR_OF_DAY);
        minute =calendar.get(Calendar.MINUTE);
        // For example, hour 13 and minute 5 become "1:05 PM".
        depositTime = getTime(hour,minute);
		// Needs the views found above, because it writes both date fields and the instalment
		// field.
		RefreshCalender();

	    btnFrom = (Button) findViewById(R.id.cbtnFrom);
	    btnTo = (Button) findViewById(R.id.cbtnTo);
	    // The adapter must exist before the search below, because refreshFields and
	    // BindServiceList clear and fill it.
	    service_Adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, new ArrayList<String>());
	    service_Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    spnServiceName.setAdapter(service_Adapter);
	    
	    
	    // get data from previous activity
	    try{
	    // The ID is only present when another screen opens this one with a client ID. With no
	    // extras, getExtras returns null and the exception is swallowed, leaving the search box
	    // empty.
	    final int CID=getIntent().getExtras().getInt("CID");
	    tempCID = CID;
	    txtSearch.setText(String.valueOf(CID));
	    SearchMethod();
	    }catch(Exception ex){}
	    
	    //Spinner 
	    spnInstallmentType.setOnItemSelectedListener(new OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				SearchMethod();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
	    	
	    	
	    });
	    
	    btnSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SearchMethod();
	           	}
		});
	    // Editing the ID after a search drops that search, so Save asks for a new one.
	    txtSearch.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				flag = 0;
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			public void afterTextChanged(Editable s) {
			}
		});

	    
		 btnSave.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					// isPresent keeps its last value when neither button is checked. On the first
					// save without a choice it is still null, so the comparisons below throw and
					// the generic error toast shows.
					int selectedId = rdoAvailable.getCheckedRadioButtonId();
	           		
	           		switch (selectedId) {
	           		case R.id.crdoPresent:
	           			isPresent = "Present";
	           			break;
	           		case R.id.crdoAbsent:
	           			isPresent = "Absent";
	           			break;	           			
	           		}

					// clntID>=0 also rejects the initial -1, and flag==1 needs a successful search
					// since the ID text last changed.
					if(flag==1 && clntID>=0){
						try
					    {
							// With no service loaded, the array is null or the position is -1. The
							// resulting exception falls to the final catch, which shows "Error
							// while saving".
							int loanid = actualValuesLoanID[spnServiceName.getSelectedItemPosition()];
						
						String dAmount = txtDepositAmount.getText().toString();
						
						// An absence passes these checks because the radio listener sets the
						// deposit field to "0".
						if(isPresent.equals("Present") && dAmount.equals(""))
						{
							show("Please Enter Deposit Amount");
						}else if(isPresent.equals("Present") && dAmount.equals("0"))
						{
							show("Deposit amount can't be zero");
						}
						else{
						int days = 0;
						try {
							// days is the inclusive span between the shown from and to dates, so
							// the 10th to the 12th gives 3. It stays 0 if either text fails to
							// parse.
							days = getDiffDays();
						} catch (ParseException e) {
							e.printStackTrace();
						}
						
						// Equal fields mean the instalment shown equals what is still due, as when
						// onItemSelected capped it. For example, due 20 against a 33 instalment
						// shows 20, so a deposit of 25 is refused. A deposit that isn't a whole
						// number throws here and ends in the generic error.
						if(txtDueAmount.getText().toString().equals(txtInsAmount.getText().toString()) && Integer.parseInt(txtDepositAmount.getText().toString())>Integer.parseInt(txtInsAmount.getText().toString())){
							show("Can't deposit more than of due amount");
						}else{
						
						// An absence cannot be recorded against a service with nothing left to
						// pay.
						if(txtDueAmount.getText().toString().equals("0") && isPresent.equals("Absent")){
							show("Can't save for no due amount");
						}else{
						
				        UserFunctions userFunction = new UserFunctions();
				        Log.d("Save collection","");
				        // Sends the selected loan, the entered amount and the from date as the
				        // deposit date. It also sends today's date, the time the screen opened,
				        // the user ID, the day span and the fixed type "Collection".
				        JSONObject json = userFunction.SaveCollections(loanid,dAmount,deposit_date,entry_date,depositTime,id,isPresent,smsStatus,days,InstallmentType);
			           
						
				            try {
				                if (json.getString(KEY_SUCCESS) != null) {
				                    String res = json.getString(KEY_SUCCESS);
				                    Log.d("res ", res);
				                    // Success closes this screen and opens TableLayout1. Any other
				                    // value shows the server's error_msg and stays here with flag
				                    // reset, so the user must search again before saving.
				                    if(Integer.parseInt(res) == 1){
				                    	
				                    		show("Successfully Saved");
				                    		flag=0;
				                    		finish();
					                        Intent i = new Intent(getApplicationContext(), TableLayout1.class);
					                        startActivity(i);

				                    		}
					                    else{//Error while saving
						                    	 show(json.getString(KEY_ERROR_MSG));
					                    	}
				                }
				                flag = 0;
				                } catch (JSONException e) {
				                e.printStackTrace();
				                flag = 0;
				                }
					    }
					    }
					    }
					    }
						catch(Exception ex)
						{
							show("Error while saving");
						}
					    }else{					    
					    show("Please Enter a valid client ID");	
					    }
				}
		});
		
	    btnFrom.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// Managed dialogs are created once per id through onCreateDialog and reused
				// afterwards. The picker therefore keeps its own last date between openings and
				// does not follow later changes to the fields, such as a reset by RefreshCalender.
				showDialog(DATE_PICKER_ID_FROM);
				
			}
			
			
		});
	    
	    btnTo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				showDialog(DATE_PICKER_ID_TO);
				
			}
			
			
		});

		 rdoAvailable.setOnCheckedChangeListener(new OnCheckedChangeListener() {
		    	
			 @Override
			        public void onCheckedChanged(RadioGroup group, int checkedId) {
			            
			            // Absent locks the service, the dates and the deposit, so a zero deposit
			            // is saved for the current selection. Present unlocks them and clears the
			            // deposit for fresh entry.
			            switch(checkedId){
			                case R.id.crdoPresent:
			                	spnServiceName.setEnabled(true);
			            	    btnFrom.setEnabled(true);
			            	    btnTo.setEnabled(true);
			            	    txtDepositAmount.setEnabled(true);
			            	    txtDepositAmount.setText("");
			                   
			                    break;
			                case R.id.crdoAbsent:
			                	spnServiceName.setEnabled(false);
			            	    btnFrom.setEnabled(false);
			            	    btnTo.setEnabled(false);
			            	    txtDepositAmount.setEnabled(false);
			            	    txtDepositAmount.setText("0");
			                	
			                    break;
			                   
			            }
			        }
			    });
	
    }
	
	/**
	 * Converts a 24-hour hour and a minute into h:mm with AM or PM. Hour 0 becomes 12 AM, 12 stays
	 * 12 PM and 13 becomes 1 PM, and minutes under 10 get a leading zero.
	 */
	private String getTime(int hours,int mins){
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
	 * Parses the displayed from and to texts, which carry an unpadded day and month and a trailing
	 * space. parse(String) may stop before the end of the text, so the space is ignored. It throws
	 * ParseException if a text doesn't start with a date, and Save then counts 0 days.
	 */
	private int getDiffDays() throws ParseException{
	String fromText = txtFrom.getText().toString();
	String toText = txtTo.getText().toString();
		// parse dates to Calendar
	Calendar calender1 = Calendar.getInstance();
	Calendar calender2  = Calendar.getInstance();
	calender1.setTime(new SimpleDateFormat("dd-MM-yyyy").parse(fromText));
	calender2.setTime(new SimpleDateFormat("dd-MM-yyyy").parse(toText));
	// Get the represented date in milliseconds
	calender1.set(calender1.get(Calendar.YEAR),calender1.get(Calendar.MONTH),calender1.get(Calendar.DATE));
	calender2.set(calender2.get(Calendar.YEAR),calender2.get(Calendar.MONTH),calender2.get(Calendar.DATE));
	long milis1 = calender1.getTimeInMillis();
	long milis2 = calender2.getTimeInMillis();
	
	// Calculate difference in milliseconds
	long diffMilis = milis2 - milis1;
	
	// Calculate difference in days, rounded so that a daylight-saving hour loses no day
	long diffDays = Math.round(diffMilis / (24 * 60 * 60 * 1000.0));
	// The +1 makes the count inclusive, so equal dates give 1 and a to date one day before the
	// from date gives 0.
	return Integer.parseInt(String.valueOf(diffDays))+1;
	}
	
	/** Calendar days from the from date to the to date, both counted, as getDiffDays counts them. */
	private int spanDays(){
		long milis = new GregorianCalendar(year1, month1, day1).getTimeInMillis()
				- new GregorianCalendar(year, month, day).getTimeInMillis();
		return (int) Math.round(milis / (24 * 60 * 60 * 1000.0)) + 1;
	}
	
	private void SearchMethod(){
		refreshFields();
		// After trimming, the text must be 1 to 9 digits. Anything else, including an empty box,
		// leaves clntID as it was.
		if(!txtSearch.getText().toString().trim().matches("\\d{1,9}"))
        {
	    	 show("Please Enter Client ID");
        }else{
             // The text is a whole number of at most 9 digits, so it fits an int.
             clntID = Integer.parseInt(txtSearch.getText().toString().trim());
             UserFunctions userFunction = new UserFunctions();
	            Log.d("Search button, ID", String.valueOf(clntID));
	            // The tag "Installment" is sent with the ID. A reply with success 1 must carry a
	            // user object with FirstName, LastName and Mobile.
	            JSONObject json = userFunction.ClntSearchForCart(clntID,Installment_tag);
	       
	            try {
	                if (json.getString(KEY_SUCCESS) != null) {
	                    String res = json.getString(KEY_SUCCESS);
	                    Log.d("res ", res);
	                    if(Integer.parseInt(res) == 1){
	                      JSONObject json_user = json.getJSONObject("user");
	                     
	                      //Successfully get user details
	                      Log.d("Name ", json_user.getString("FirstName"));
	                      
	                      name.setText(json_user.getString("FirstName")+" "+json_user.getString("LastName"));
	                      mobile.setText(json_user.getString("Mobile"));
	                      // tempCID and flag are set only after the name fields were read, so a
	                      // missing key ends in the catch with the search not accepted.
	                      tempCID = clntID;
	                      flag=1;
	                      // Loads the client's services, and selecting one in the spinner then
	                      // drives onItemSelected to fetch its balance.
	                      BindServiceList();
	                    }
		                    else{//return no value
			                    	 show("Incorrect Client ID");
			                    	 flag=0;
			                    	 tempLoanID = 0;
			                    	 tempCID = 0;
		                    	}
	                }
	                } catch (JSONException e) {
	                e.printStackTrace();
	                flag=0;
	                }

        }
		
	}
	
	/**
	 * Resets both dates to today, shows a single instalment and points deposit_date at today. It
	 * runs at start, on each service selection and when a picked date makes the span less than one
	 * day.
	 */
	private  void RefreshCalender(){
		//Date
		 final Calendar c = Calendar.getInstance();
         year = c.get(Calendar.YEAR);
         month = c.get(Calendar.MONTH);
         day = c.get(Calendar.DAY_OF_MONTH);
         
    //show current date into dates
     year1 = year ; month1 = month; day1 = day;
         txtFrom.setText(new StringBuilder().append(day).append("-")
    			 .append(month + 1).append("-").append(year)
    			 .append(" "));
         txtTo.setText(new StringBuilder().append(day1).append("-")
        			.append(month1 + 1).append("-").append(year1)
        			.append(" "));
	     // Uses whatever instalment currently holds, so in onItemSelected this shows the previous
	     // service's value until the balance reply replaces it.
	     txtInsAmount.setText(String.valueOf(instalment));
		
		String mo,da;
		
		// Zero-pads day and month for deposit_date. With day 5 and month index 2 the result starts
		// "05-03-", while the field text shows "5-3-".
		if ((month + 1)>=1 && (month + 1)<=9){
			mo = "0"+(month + 1);
		}else{
			mo = ""+(month + 1);
		}
		if (day>=1 && day<=9){
			da = "0"+day; 
		}else {
			da = ""+day;
		}
		
        deposit_date = new StringBuilder().append(da).append("-")
  			 .append(mo).append("-").append(year).toString();
	}
	
	/**
	 * DATE_PICKER_ID_TO opens on the to date and DATE_PICKER_ID_FROM on the from date; any other
	 * id yields null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
    	//Date
    	switch (id) {
    	case DATE_PICKER_ID_TO:
    		dialog = new DatePickerDialog(this, pickerListener1, year1,month1, day1);
    		break;
    	case DATE_PICKER_ID_FROM:
    		dialog = new DatePickerDialog(this, pickerListener, year,month, day);
    		break;

    	}
	   return dialog;
	  }
    
	/**
	 * Stores the picked from date, then accepts it, or resets both dates when the span to the to
	 * date would be less than one day.
	 */
	private OnDateSetListener pickerListener = new OnDateSetListener() {
		
		@Override
		public void onDateSet(DatePicker datePicker, int selectedYear,
			int selectedMonth, int selectedDay) {
			
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;
			
			   // The span is counted in calendar days, inclusively. For example, from day 10 to
			   // day 12 of the same month gives 3, and from the 31st to the 1st of the next month 2.
	           int days = spanDays();

			// Zero or less means the from date is after the to date, and RefreshCalender then puts
			// both dates back to today.
			if(days<1){
				show("Date is not correct format");
				RefreshCalender();
			}else{
			//show date on Views
			txtFrom.setText(new StringBuilder().append(day)
			.append("-").append(month + 1).append("-").append(year)
			.append(" "));
	   
			// Scales the instalment by the span, so an instalment of 33 over 3 days shows 99.
			txtInsAmount.setText(String.valueOf(instalment*days));

			String mo,da;
			
			if ((month + 1)>=1 && (month + 1)<=9){
				mo = "0"+(month + 1);
			}else{
				mo = ""+(month + 1);
			}
			if (day>=1 && day<=9){
				da = "0"+day; 
			}else {
				da = ""+day;
			}
            // Only the from date becomes deposit_date; choosing a to date never changes it.
            deposit_date = new StringBuilder().append(da).append("-")
       			 .append(mo).append("-").append(year).toString();
			}
			// Only reachable after the reset above, which already showed a single instalment.
			if(days==0){
				txtInsAmount.setText(String.valueOf(instalment));
			}
	   }
	};


	/**
	 * Applies the same span check as the from-date listener, but changes only the to field and the
	 * instalment amount, not deposit_date.
	 */
	private OnDateSetListener pickerListener1 = new OnDateSetListener() {
		
		@Override
		public void onDateSet(DatePicker datePicker, int selectedYear,
			int selectedMonth, int selectedDay) {
			
			year1 = selectedYear;
			month1 = selectedMonth;
			day1 = selectedDay;
	           int days = spanDays();
	           if (days<1){
	        	show("Date is not correct format");
	        	RefreshCalender();
	           }else{
	        	   txtTo.setText(new StringBuilder().append(day1)
				.append("-").append(month1 + 1).append("-").append(year1)
				.append(" "));
	        	   txtInsAmount.setText(String.valueOf(instalment*days));
	           }
	           if(days==0){
					txtInsAmount.setText(String.valueOf(instalment));
				}
	   }
	};
    
    
    /**
     * Replaces the service list for clntID with the server's services. The first position of the
     * installment type spinner sends today's date with the request, and the other positions send
     * an empty string.
     */
    public void BindServiceList(){

    	service_Adapter.clear();
        UserFunctions userFunction = new UserFunctions();
        Log.d("Bind service list","");
        JSONObject json ;
        
        if(spnInstallmentType.getSelectedItemPosition()==0){
           json = userFunction.BindCartServiceList(clntID,entry_date);
        }else{
           json = userFunction.BindCartServiceList(clntID,"");
       }
            try {
                if (json.getString(KEY_SUCCESS) != null) {
                    String res = json.getString(KEY_SUCCESS);
                    Log.d("res ", res);
                    if(Integer.parseInt(res) == 1){
                  	  
                      // The array is sized by no_row, so no_row must be at least the number of
                      // entries in data for the loop below to stay in bounds.
                      actualValuesLoanID = new int[Integer.parseInt(json.getString("no_row"))];
                      
                      JSONArray arr = json.getJSONArray("data");

                      for (int j=0;j<arr.length();j++){
                      JSONObject JObj = (JSONObject) arr.get(j) ;
                      actualValuesLoanID[j] = Integer.parseInt(JObj.getString("LoanID"));
                      // Each label is SrvName followed by SrvDetail in brackets, added at the same
                      // index as its loan ID.
                      service_Adapter.add(JObj.getString("SrvName")+" ("+JObj.getString("SrvDetail")+")");
                      }
                      service_Adapter.notifyDataSetChanged();
                      spnServiceName.setAdapter(service_Adapter);
                      // Restores the last chosen position, clamped to the list, so position 3 with
                      // two services selects 1.
                      spnServiceName.setSelection(Math.min(default_srv_position, service_Adapter.getCount()-1));
                      }
	                    else{//return no value
		                    	 // A reply without success 1 leaves the adapter empty and
		                    	 // actualValuesLoanID as it was.
		                    	 show("No due balance for today");
	                    	}
                }
                } catch (JSONException e) {
                e.printStackTrace();
                flag=0;
                show("Error while getting service list");
                }
           
    }

	/**
	 * Runs when a service is chosen. It remembers the position, resets the dates and loads the
	 * loan's balance to fill the totals and the instalment amount.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long arg3) {
		default_srv_position=position;
		RefreshCalender();
		try{
		// Any exception in this block lands in the final catch, which clears tempLoanID and so
		// blocks the extra-amount actions. Examples are an unloaded ID array or a zero
		// LoanDuration in the division below.
		int loanid = actualValuesLoanID[spnServiceName.getSelectedItemPosition()];
		tempLoanID = loanid;

        UserFunctions userFunction = new UserFunctions();
        Log.d("Search button, ID", String.valueOf(clntID));
        JSONObject json = userFunction.GetCollectionDueBalance(loanid);
   
        try {
            if (json.getString(KEY_SUCCESS) != null) {
                String res = json.getString(KEY_SUCCESS);
                Log.d("res ", res);
                if(Integer.parseInt(res) == 1){
                  JSONObject json_user = json.getJSONObject("user");
                 
                  //Successfully get user details
                  loanDate.setText(json_user.getString("LoanDate"));
                                    
                  int ITotal = Integer.parseInt(json_user.getString("LoanAmount"));
                  int cycle = Integer.parseInt(json_user.getString("LoanDuration"));
                  int DepositTotal = Integer.parseInt(json_user.getString("DTotal"));
                  int ExtraAmount = Integer.parseInt(json_user.getString("EAmount"));
                  txtExtraAmount.setText(String.valueOf(ExtraAmount));
                  status.setText(json_user.getString("noTimes")+"/"+cycle);
                  // With LoanAmount 1000, EAmount 50 and DTotal 400, the total is 1050 and the due
                  // is 650.
                  int Total = (ITotal + ExtraAmount);
                  due = Total-DepositTotal;
                  txtITotalAmount.setText(String.valueOf(ITotal));
                  txtTotalAmount.setText(String.valueOf(Total));
                  txtDueAmount.setText(String.valueOf(due));
                  // Integer division drops the remainder, so 1000 over a LoanDuration of 30 gives
                  // 33.
                  instalment = (ITotal / cycle);
                  
                  // Here the shown instalment is capped at the due amount, so due 20 with
                  // instalment 33 shows 20.
                  if(due>instalment){
                           txtInsAmount.setText(String.valueOf(instalment));
						   }
                  else{
                           txtInsAmount.setText(String.valueOf(due));
                	  }
					   		    
				  }
				else{//No Details Avaialble
					 show("Error while getting balance details");
					 loanDate.setText("");
				}
                }
                } catch (JSONException e) {
                	e.printStackTrace();
                	show("Something is wrong");
                }

        
		}catch(Exception ex){
			tempLoanID = 0;
		}
	}
	

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	  }
	
	
	/**
	 * Runs before each search, so a failed search leaves nothing from the previous client on
	 * screen. flag and clntID are left to the search itself.
	 */
	private void refreshFields(){
		
		 // The previous client's loan is dropped until a service of this search is selected.
		 tempLoanID = 0;
		 service_Adapter.clear();
		 name.setText("");
		 mobile.setText("");
		 loanDate.setText("");
		 status.setText("");
		 txtExtraAmount.setText("0");
		 txtDueAmount.setText("0");
	     txtTotalAmount.setText("0");
	     txtITotalAmount.setText("0");
	     txtInsAmount.setText("0");
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// User type "E" gets its own menu resource; any other type gets the default one.
		if(app_manager.getUserType().equals("E")){
			getMenuInflater().inflate(R.menu.activity_collect_installment_emp,menu);
		}else{
		getMenuInflater().inflate(R.menu.activity_collect_installment,menu);
		}
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    
	    switch (item.getItemId()) {
	    case R.id.addExtra:
	    	showDialog();
	    return true;
	    case R.id.closeService:
	    	// tempCID can come from the launching intent before any search succeeds, and a failed
	    	// search sets it back to 0.
	    	if(tempCID != 0){
	    	Intent intent = new Intent(this, Close_Cart_Service.class);
	    	intent.putExtra("CID", tempCID);
	    	startActivity(intent);
		    return true;
	    	}else{
	    	 show("Please select valid client");
	    	 break;
	    	}
	    
	    default:
	    return super.onOptionsItemSelected(item);
	    }
	    // Reached only by the closeService branch when no client is set.
	    return super.onOptionsItemSelected(item);
	}	 
	/**
	 * Shows a long toast on this activity.
	 */
	public void show(String message){
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Pops up a form for adding an extra amount to the selected loan. The amount and description
	 * are trimmed and sent as typed, with no local checks.
	 */
	private void showDialog(){

		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.popup_screen_add_extra);
		dialog.setTitle("Add Extra Amount");
		
		
		final TextView txtAmount = (TextView) dialog.findViewById(R.id.ptxtAmount);
		final TextView txtDescription = (TextView) dialog.findViewById(R.id.ptxtDescription);
		final Button btnSave = (Button) dialog.findViewById(R.id.pbtnSave);
		final Button btnCancel = (Button) dialog.findViewById(R.id.pbtnCancel);

		btnSave.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View arg0) {
				
				String amount = txtAmount.getText().toString().trim();
				String desciption = txtDescription.getText().toString().trim();
				
				// tempLoanID is non-zero only after a service selection has read its loan ID
				// without a later failure.
				if(tempLoanID == 0){
					show("Please select valid client");
				}else{
				try
			    {

			        UserFunctions userFunction = new UserFunctions();
			        Log.d("Save Extra amount","");
			        JSONObject json = userFunction.SaveExtraAmount(tempLoanID,amount,desciption);
		           
					
			            try {
			                if (json.getString(KEY_SUCCESS) != null) {
			                    String res = json.getString(KEY_SUCCESS);
			                    Log.d("res ", res);
			                    if(Integer.parseInt(res) == 1){
			                    	
			                    		show("Successfully Saved");
			                    		dialog.dismiss();
				                		// Restarts this activity with the same client ID, so it
				                		// searches again and shows the new total. Because
				                		// default_srv_position is static, the new instance
				                		// reselects the same service.
				                		finish();
					                    //call activity
				                        Intent i = new Intent(getApplicationContext(), CollectInstalment.class);
				                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				                        i.putExtra("CID", tempCID);
				                        startActivity(i);
			                    		
		                    		}
			                    else{
				                    	 show("Error while saving");
			                    	}
			                }
			                } catch (JSONException e) {
			                e.printStackTrace();
			                show("Error while saving");
			            }
			    
			    }catch(Exception ex){
			    	show("Error while saving");
			    }
				}
			
			}
			
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				dialog.dismiss();
			}
			
		});

		dialog.show();
	}	
	
	/**
	 * Opens the list of extra amounts for the selected loan, passing its ID and the spinner's
	 * label.
	 */
	public void extraClick(View v)
	{
		if(tempLoanID == 0){
			show("Please select valid client");
		}else{
		String srvname = spnServiceName.getSelectedItem().toString();
		Intent intent = new Intent(getApplicationContext(), Show_List_Extra_Amount.class);
		intent.putExtra("LoanID", tempLoanID);
		intent.putExtra("SrvName",srvname);
		startActivity(intent);
		}
	}
	
}
