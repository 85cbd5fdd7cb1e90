/*
 * Runs the screen that closes a client's cart service by taking one final deposit. A client ID,
 * typed in or passed as the CID extra, is searched on the server. A hit shows the name, sets flag
 * and loads the client's services into the spinner, and actualValuesLoanID holds each entry's loan
 * ID at the same position. Choosing an entry fetches that loan's balance and fills the amount
 * fields. Save sends the deposit through UserFunctions as a Close collection, and it only proceeds
 * while flag is 1, so a search must succeed first.
 */
package com.lorlevel.rslending;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlevel.rslending.library.UserFunctions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Close_Cart_Service extends Activity implements AdapterView.OnItemSelectedListener{

	Spinner spnServiceName;
	TextView txtSearch; 
	TextView txtTotalAmount;
	TextView txtITotalAmount;
	TextView txtDueAmount;
	TextView txtInsAmount;
	TextView txtDepositAmount;
	Button btnSearch;
	Button btnSave;
	TextView name;
	TextView loanDate;
	TextView status;
	TextView txtExtraAmount;
	/**
	 * Stays -1 until a search parses a valid ID; Save refuses while it is negative.
	 */
	int clntID=-1;	
	int smsStatus=0;
	/**
	 * Loan IDs in the same order as the spinner entries, so a spinner position indexes straight
	 * into it; it is null until the first list is bound.
	 */
	private int[] actualValuesLoanID;
	private App_Manager app_manager;
	ArrayAdapter<String> service_Adapter;
	int tempLoanID = 0;

	int due=0; 
	int instalment=0;
	//date and time
	private int hour;
	private int minute;
	/**
	 * Static, so it is shared by every instance of this activity; it is filled from App_Manager on
	 * create and sent with each saved collection.
	 */
	static int id=0;
	String entryDate = null;
	String depositTime = null;
	/**
	 * Set to 1 only after a successful client search, and Save checks it. A failed search, a JSON
	 * error, any server reply to Save or an edit to the ID field sets it back to 0. Being static,
	 * its value outlives this activity instance.
	 */
	static int flag=0;
	private static String KEY_SUCCESS = "success";
	private static String Installment_tag = "Installment";
	private static String InstallmentType = "Close";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.close_cart_service);

		txtSearch=(TextView)findViewById(R.id.cctxtSearch);
		txtTotalAmount=(TextView)findViewById(R.id.cctxtTotalAmount);
		txtITotalAmount=(TextView)findViewById(R.id.cctxtITotalAmount);
		txtDueAmount=(TextView)findViewById(R.id.cctxtDueAmount);
		txtInsAmount=(TextView)findViewById(R.id.cctxtInsAmount);
		txtDepositAmount=(TextView)findViewById(R.id.cctxtDepositAmount);
		btnSearch=(Button)findViewById(R.id.ccbtnSearch);
		btnSave=(Button)findViewById(R.id.ccbtnSaveService);
		
		spnServiceName=(Spinner)findViewById(R.id.ccspnServiceName);
		name=(TextView)findViewById(R.id.cctvName);
		loanDate=(TextView)findViewById(R.id.cctvLoanDate);
		status=(TextView)findViewById(R.id.cctvStatus);
		txtExtraAmount=(TextView)findViewById(R.id.cctxtExtra);
		spnServiceName.setOnItemSelectedListener(this);

		app_manager = new App_Manager(getApplicationContext());
		id=app_manager.getID();

		// Date and time are taken once here, so a save made later still carries the moment the
		// screen opened.
		final Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
		entryDate = df.format(c.getTime());
		hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);
		depositTime = getTime(hour,minute);

		service_Adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, new ArrayList<String>());
		service_Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnServiceName.setAdapter(service_Adapter);

		// When the intent carries no extras bundle, getExtras returns null and the catch quietly
		// skips the automatic search; a bundle without CID yields 0, which is searched like any
		// other ID.
		try{
			Bundle extras = getIntent().getExtras(); 
			int CID = extras.getInt("CID");
			txtSearch.setText(String.valueOf(CID));
			SearchMethod();
		}catch(Exception e){}

		btnSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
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
			public void onClick(View v) {

				if(flag==1 && clntID >=0){
				 try{
					// Throws when no service list has been bound, and the outer catch reports the
					// save as failed.
					int loanid = actualValuesLoanID[spnServiceName.getSelectedItemPosition()];
					String dAmount = txtDepositAmount.getText().toString();
					// A non-numeric amount makes parseInt throw below; the outer catch then shows
					// that the save failed.
					if(dAmount.equals(""))
					{
						show("Deposit amount can't be blank");
					}
					else if(txtDueAmount.getText().toString().equals(txtInsAmount.getText().toString()) && (Integer.parseInt(txtDepositAmount.getText().toString())>Integer.parseInt(txtInsAmount.getText().toString()))){
						show("Can't deposit more than of due amount");	
					}
					else if(Integer.parseInt(txtDepositAmount.getText().toString())<Integer.parseInt(txtInsAmount.getText().toString()))
					{
						show("Can't deposit less than of total due amount");	
					}
					else{
						int days=1;
						UserFunctions userFunction = new UserFunctions();
						Log.d("Save collection", "");
						// The entry date is passed for both date arguments, days is fixed at 1 and
						// the type is Close.
						JSONObject json =  userFunction.SaveCollections(loanid, dAmount, entryDate,entryDate,depositTime,id,"Present",smsStatus,days,InstallmentType);

						try
						{

							if (json.getString(KEY_SUCCESS) != null) {	   
								String res = json.getString(KEY_SUCCESS); 
								Log.d("res ", res);
								if(Integer.parseInt(res) == 1){	
									show("Successfully Closed Cart Service");
									flag=0;
									// Finishing and then starting TableLayout1 with CLEAR_TOP
									// returns to that screen and drops any activities above it if
									// it is already on the stack.
									finish();
									Intent i = new Intent(getApplicationContext(), TableLayout1.class);
									i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(i);
								}
								else{
									show("Error while saving");
								}	   		
							}
							flag=0;

						} catch (JSONException e) {
							e.printStackTrace();
							flag=0;
						}
					}
				}catch(Exception e){
					show("Error while saving");
				}
				}
				else{
					show("Please Enter a valid client ID");
				}

			}
		});

	}
	/**
	 * Formats 24-hour time as 12-hour with AM/PM and a two-digit minute. For example, 0:05 gives
	 * 12:05 AM, 12:40 gives 12:40 PM and 15:30 gives 3:30 PM. The hour is not padded.
	 */
	private String getTime(int hours,int mins) {
		String timeSet;

		if (hours > 12) {
			hours -= 12;
			timeSet = "PM";
		} else if (hours == 0) {
			hours += 12;
			timeSet = "AM";
		} else if (hours == 12) {
			timeSet = "PM";
		}else{
			timeSet = "AM";
		}

		String minutes = "";
		if (mins < 10)
			minutes = "0" + mins;
		else
			minutes = String.valueOf(mins);

		String aTime = hours + ":" + minutes + " " + timeSet;		
		return aTime;
	}
	private void SearchMethod()
	{
		// Clears old results first, so a rejected or failed search leaves reset fields instead of
		// the previous client's data.
		refreshFields();
		// Allowing at most nine digits keeps parseInt within int range, and the pattern admits no
		// sign, so clntID is never negative after this check.
		if(!txtSearch.getText().toString().trim().matches("\\d{1,9}")){
			show("Please Enter Client ID");
		}
		else
		{
			clntID=Integer.parseInt(txtSearch.getText().toString().trim());
			UserFunctions userFunction = new UserFunctions();
			Log.d("Search button, ID", String.valueOf(clntID));
			JSONObject json = userFunction.ClntSearchForCart(clntID,Installment_tag);
			try
			{
				if (json.getString(KEY_SUCCESS) != null) {	   
					String res = json.getString(KEY_SUCCESS); 
					Log.d("res ", res);
					if(Integer.parseInt(res) == 1){	
						JSONObject json_user = json.getJSONObject("user");	          

						Log.d("Name ", json_user.getString( "FirstName"));

						name.setText(json_user.getString( "FirstName") + " "  +json_user.getString( "LastName"));
						flag=1;
						BindServiceList();
					}
					else{
						show("Incorrect Client ID");
						flag=0;
						tempLoanID=0;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				flag=0;
			}

		}
	}


	public void BindServiceList()
	{
		service_Adapter.clear();
		UserFunctions userFunction = new UserFunctions();
		Log.d("Bind service list", "");
		JSONObject json =  userFunction.BindCartServiceList(clntID,"");
		try
		{
			if (json.getString(KEY_SUCCESS) != null) {	   
				String res = json.getString(KEY_SUCCESS); 
				Log.d("res ", res);
				if(Integer.parseInt(res) == 1){
					// Sized by the server's no_row count; index j here matches adapter position j.
					actualValuesLoanID = new int[Integer.parseInt(json.getString("no_row"))];
					JSONArray arr = json.getJSONArray("data");
					for(int j=0; j<arr.length(); j++)
					{
						JSONObject JObj = (JSONObject)arr.get(j);
						actualValuesLoanID[j]=Integer.parseInt(JObj.getString("LoanID"));
						service_Adapter.add(JObj.getString("SrvName")+ " ("+JObj.getString("SrvDetail")+")");
					}
					service_Adapter.notifyDataSetChanged();
					// Setting the adapter again lets the spinner select its first entry, and that
					// selection reaches onItemSelected, which loads the balance.
					spnServiceName.setAdapter(service_Adapter);
				}else{
					show("No due balance for today");
				}
			}

		}catch (JSONException e) {
			e.printStackTrace();
			flag=0;
			show("Error while getting service list");
		}
		
	}
	
	
	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int position,long rowId) {
		 try
		 {
			 // Reads the spinner's current position rather than the position argument; a null or
			 // too-short loan-ID array throws here, and the outer catch resets tempLoanID.
			 int loanid = actualValuesLoanID[spnServiceName.getSelectedItemPosition()];
			 tempLoanID = loanid;
			 
			 UserFunctions userFunction = new UserFunctions();
			 Log.d("Search button, ID", String.valueOf(clntID));
			 JSONObject json = userFunction.GetCollectionDueBalance(loanid);
			 try
			 {
				 if (json.getString(KEY_SUCCESS) != null) {	   
					 String res = json.getString(KEY_SUCCESS); 
					 Log.d("res ", res);
					 if(Integer.parseInt(res) == 1){	
						 JSONObject json_user = json.getJSONObject("user");	          

						 loanDate.setText(json_user.getString("LoanDate"));

						 //Amounts
						 int ITotal=Integer.parseInt(json_user.getString("LoanAmount"));
						 int cycle=Integer.parseInt(json_user.getString("LoanDuration"));
						 int DepositTotal=Integer.parseInt(json_user.getString("DTotal"));
						 int ExtraAmount=Integer.parseInt(json_user.getString("EAmount"));
						 txtExtraAmount.setText(String.valueOf(ExtraAmount));
						 // Shows the number of times paid over the loan duration, for example
						 // 3/10.
						 status.setText(json_user.getString("noTimes")+"/"+cycle);

						 // Example: LoanAmount 1000, EAmount 200 and DTotal 700 give a Total of
						 // 1200 and a due of 500.
						 int Total=ITotal + ExtraAmount;
						 due = Total - DepositTotal;

						 txtITotalAmount.setText(String.valueOf(ITotal));
						 txtTotalAmount.setText(String.valueOf(Total));
						 txtDueAmount.setText(String.valueOf(due));

						 // Because instalment equals due, the else branch below runs and the
						 // instalment field shows the full due amount.
						 instalment = due;
						 

						if(due>instalment)
						{
						  txtInsAmount.setText(String.valueOf(instalment));
						}
						else{
						  txtInsAmount.setText(String.valueOf(due));
						}

					 }
					 else{
						 show("Error while getting balance details");
						 loanDate.setText("");
					 }
				 }
			 } catch (JSONException e) {
				 e.printStackTrace();			
				 show("Something is wrong");
			 }

		 }catch(Exception e){tempLoanID=0;}

	}
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}
	/**
	 * Amount fields go back to "0" rather than blank; the deposit field keeps whatever was typed.
	 */
	private void refreshFields(){
		service_Adapter.clear();
		name.setText("");
		loanDate.setText("");
		status.setText("");
		txtExtraAmount.setText("0");
		txtDueAmount.setText("0");
		txtTotalAmount.setText("0");
		txtITotalAmount.setText("0");
		txtInsAmount.setText("0");
		
	}
	public void show(String message){
		Toast.makeText(Close_Cart_Service.this, message, Toast.LENGTH_LONG).show();					  
	}
}
