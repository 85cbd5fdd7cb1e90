/*
 * Shows a client's account ledger. onCreate reads the client ID from the launching intent and
 * fills a service spinner through BindServiceList, which keeps a parallel array of loan IDs in the
 * same order as the spinner entries. Each spinner selection runs JSONParse: it looks up the loan
 * ID for the selected position and fetches that loan's details in the background. Back on the UI
 * thread it builds one newline-separated string per column TextView, so the columns line up row by
 * row. The running balance starts from the loan amount, adds the extra amount and subtracts each
 * deposit.
 */
package com.lorlevel.rslending;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlevel.rslending.library.UserFunctions;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountDetails extends Activity  implements AdapterView.OnItemSelectedListener {
	
	private static String KEY_SUCCESS = "success";
	/**
	 * Client ID from the intent extra "CID"; it stays 0 when the extras are missing, because the
	 * resulting exception is caught in onCreate.
	 */
	int CID = 0;
	TextView txtSNo,txtSDate,txtDDate,txtIsPresent,txtServiceAmount,txtDepositAmount,txtDueBalance,txtNetDue;
	/**
	 * Loan IDs in the same order as the spinner entries, so a spinner position indexes straight
	 * into this array; filled by BindServiceList.
	 */
	private int[] actualValuesLoanID;
	Spinner spnService;
	ArrayAdapter<String> my_Adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_details);
		
		txtSNo 			= (TextView)findViewById(R.id.adtxtSNo);
		txtSDate 		= (TextView)findViewById(R.id.adtxtSDate);
		txtDDate 		= (TextView)findViewById(R.id.adtxtDDate);
		txtIsPresent 	= (TextView)findViewById(R.id.adtxtisPresent);
		txtServiceAmount 	= (TextView)findViewById(R.id.adtxtSAmount);
		txtDepositAmount = (TextView)findViewById(R.id.adtxtDAmount);
		txtDueBalance	 = (TextView)findViewById(R.id.adtxtDueBalance);
		txtNetDue		 = (TextView)findViewById(R.id.adtxtNetDue);
		
		spnService     = (Spinner)findViewById(R.id.adspnService);
		// Starts with an empty list so BindServiceList can clear and refill it.
		my_Adapter = new ArrayAdapter<String>(AccountDetails.this,android.R.layout.simple_spinner_item, new ArrayList<String>());
		my_Adapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
		spnService.setAdapter(my_Adapter);
		spnService.setOnItemSelectedListener(AccountDetails.this);
		
		try {
			Bundle extras 	= getIntent().getExtras();
			CID 			= extras.getInt("CID");
			
		} catch (Exception e) {
		}
	
		// Runs after CID is read, because the service list request is keyed by it.
		BindServiceList();
	
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,long id) 
	{
		// Every selection, including the first automatic one after binding, starts a new
		// background fetch for the loan at the selected position, read here on the UI thread.
		new JSONParse().execute(String.valueOf(position));
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> arg0) 
	{
		
	}
	
	public void BindServiceList()
	{
		my_Adapter.clear(); 
		JSONObject json;
		UserFunctions userFunction = new UserFunctions();
		String res = "";
		String srvName = "";
		Log.d("Bind service list", "");
		json = userFunction.BindADServiceList(CID);
		try {
			// getString throws JSONException when "success" is absent, so a missing key goes to
			// the catch below and shows the error toast.
			if (json.getString(KEY_SUCCESS) != null) 
			{
				res = json.getString(KEY_SUCCESS);
				Log.d("res ", res);
				// Only a success value of 1 fills the list; any other number shows the empty
				// message and leaves the spinner empty. A non-numeric value makes parseInt throw
				// NumberFormatException, which this catch does not handle.
				if(Integer.parseInt(res) == 1)
				{
					int no_row = json.getInt("no_row");
					// Sized from no_row while the loop runs over the data array, so no_row must be
					// at least the array's length or the store at index j throws.
					actualValuesLoanID = new int[no_row];
					JSONArray arr = json.getJSONArray("data");
					for(int j=0;j<arr.length();j++)
					{
						JSONObject JObj = (JSONObject) arr.get(j);
						actualValuesLoanID[j] = JObj.getInt("LoanID");
						// Each entry shows as the name followed by the detail in parentheses; for
						// example, the name Gold and the detail 6 months become "Gold (6 months)".
						srvName = JObj.getString("SrvName") + " ("  + JObj.getString("SrvDetail") + ")" ;
						my_Adapter.add(srvName);
					}
					my_Adapter.notifyDataSetChanged();
					spnService.setAdapter(my_Adapter);
				} else
				{
					show("No any service");
				}
			} 
		} catch (JSONException e) {
			e.printStackTrace();
			show("Error while getting service list");
		}
		
	}
	
	// Shows a long toast message
	public void show(String msg)
	{
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
		
	}
	
	
	private class JSONParse extends AsyncTask<String, String, JSONObject> {
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(AccountDetails.this);
            pDialog.setMessage("Loading...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... args) {

        		JSONObject json;
        		int loanid = 0;
        		// args[0] is the spinner position as a string, used as an index into the loan ID
        		// array from BindServiceList, so that array and the spinner must still match.
        		loanid = actualValuesLoanID[Integer.parseInt(args[0])];
        		UserFunctions userFunction = new UserFunctions();
        		json = userFunction.GetClientAD(CID,loanid);
            return json;

        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // A screen finished or rotated away during the load has lost the dialog's window.
            if (isFinishing() || isChangingConfigurations()) return;
            pDialog.dismiss();
		String res = "";
		String sno = "";
		String sdate = "";
		String dodate = "";
		String ispresent = "";
		String samount = "";
		String damount = "";
		String dueBalance = "";
		// Running balance, shown in the due column and, after both loops, as the net due; it stays
		// 0 when nothing is parsed.
		Long total = 0L;
		int j = 0;
		try {
			if (json.getString(KEY_SUCCESS) != null) 
			{
				res = json.getString(KEY_SUCCESS);
				Log.d("res ", res);
				if(Integer.parseInt(res) == 1)
				{
					
					JSONArray arr = json.getJSONArray("data");
					// Each loan entry yields two rows: first the loan amount with its date, then
					// the extra amount marked "Ex.", each followed by the balance so far.
					for(j=0;j<arr.length();j++)
					{
						JSONObject JObj = (JSONObject) arr.get(j);
						sno = sno + (j+1) + '\n';
						sdate = sdate + JObj.getString("LoanDate") + '\n';
						dodate = dodate + "--" + '\n';
						ispresent = ispresent + "--"+ '\n';
						samount = samount + JObj.getString("LoanAmount")+ '\n';
						damount = damount + "--"+ '\n';
						// Assigns rather than adds, so each data entry restarts the balance from
						// its own loan amount before its extra amount is added.
						total = Long.parseLong(JObj.getString("LoanAmount"));
						dueBalance = dueBalance +  String.valueOf(total) + '\n';
						sno = sno + (j+2) + '\n';
						sdate = sdate + "--" + '\n';
						dodate = dodate + "--" + '\n';
						ispresent = ispresent + "--"+ '\n';
						samount = samount + "Ex. " + JObj.getString("EAmount")+ '\n';
						damount = damount + "--"+ '\n';
						total += Long.parseLong(JObj.getString("EAmount"));
						dueBalance = dueBalance +  String.valueOf(total) + '\n';
					}
					// Deposit rows follow, each subtracting its amount. With one loan entry of
					// 1000, an extra amount of 100 and deposits of 300 and 200, the balances read
					// 1000, 1100, 800 and 600, and the net due is 600. The serial numbers run 1 to
					// 4, since j is 1 here and k starts at 0.
					JSONArray arr1 = json.getJSONArray("data1");
					for(int k=0;k<arr1.length();k++)
					{
						JSONObject JObj1 = (JSONObject) arr1.get(k);
						sno = sno + (j+k+2) + '\n';
						sdate = sdate + "--" + '\n';
						dodate = dodate + JObj1.getString("DepositDate")+ '\n';
						ispresent = ispresent + JObj1.getString("isPresent")+ '\n';
						samount = samount + "--"+ '\n';
						damount = damount + JObj1.getString("DepositAmount")+ '\n';
						// parseLong throws NumberFormatException on a non-numeric amount, which
						// the JSONException handler does not catch.
						Long dp = Long.parseLong(JObj1.getString("DepositAmount"));
						total -= dp;
						dueBalance = dueBalance +  String.valueOf(total) + '\n';
					}
				}
				else
				{
					show("No record found");
				}
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Written even after an unsuccessful or failed response, with whatever was built so far,
		// so the previous loan's rows are replaced; the strings are empty and the net due is 0
		// when nothing was parsed.
		txtSNo.setText(sno);
		txtSDate.setText(sdate);
		txtDDate.setText(dodate);
		txtIsPresent.setText(ispresent);
		txtServiceAmount.setText(samount);
		txtDepositAmount.setText(damount);
		txtDueBalance.setText(dueBalance);
		txtNetDue.setText(String.valueOf(total));
		
        }
	}

}
