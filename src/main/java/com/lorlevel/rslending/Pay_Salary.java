/*
 * Shows one employee's account figures for today and saves a salary amount entered for them.
 * onCreate computes todayDate before reading tEmpID from the intent extras and calling
 * getAccountDetails. If the extras or the key are missing, tEmpID stays 0. getAccountDetails fills
 * the screen only when the reply's success is 1. The Save button sends the displayed ID and date,
 * not tEmpID, along with the typed amount to SaveEmployeeSalary, and the screen closes when that
 * reply's success is 1.
 */
package com.lorlevel.rslending;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlevel.rslending.library.UserFunctions;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class Pay_Salary extends Activity {

	private static String KEY_SUCCESS = "success";
	private static String KEY_ERROR_MSG = "error_msg";
	
	TextView txtName, txtEmpID, txtDate, txtSalary, txtTotalSalary, txtBalance, txtWrkDays, 
			txtNetSalary, txtNetBalance, txtAlreadyTaken;
	
	EditText txtSalaryAmount;
	
	Button btnSave;
	
	String todayDate;
	/**
	 * Employee ID to load. Stays 0 when the intent carries no extras, because the empty catch
	 * below swallows the failure.
	 */
	int tEmpID = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_salary);
		
		txtName = (TextView) findViewById(R.id.pptxtName);
		txtEmpID = (TextView) findViewById(R.id.pptxtEmpID);
		txtDate = (TextView) findViewById(R.id.pptxtDate);
		txtSalary = (TextView) findViewById(R.id.pptxtSalary);
		txtTotalSalary = (TextView) findViewById(R.id.pptxtTotalSalary);
		txtBalance = (TextView) findViewById(R.id.pptxtBalance);
		txtWrkDays = (TextView) findViewById(R.id.pptxtWrkDays);
		txtNetSalary = (TextView) findViewById(R.id.pptxtNetSalary);
		txtNetBalance = (TextView) findViewById(R.id.pptxtNetBalance);
		txtAlreadyTaken = (TextView) findViewById(R.id.pptxtAlreadyTaken);
		
		txtSalaryAmount = (EditText) findViewById(R.id.pptxtSalaryAmount);
		
		btnSave = (Button) findViewById(R.id.ppbtnSave);
		
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
		todayDate = df.format(calendar.getTime());
		
		try {
			tEmpID = getIntent().getExtras().getInt("tEmpID");
		}catch (Exception e){
		}
		
		getAccountDetails();
		
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try{
					// Taken from the screen, so the value is blank when getAccountDetails did not
					// reach the success branch.
					String empID = String.valueOf(txtEmpID.getText());
					String date = txtDate.getText().toString();
					String amount = txtSalaryAmount.getText().toString().trim();
					if(amount.equals("")) {
						show("Amount can't be blank");
					}else if(Integer.parseInt(amount) <= 0) {
						show("Amount should be greater than zero");
					}else {
						UserFunctions userFunctions = new UserFunctions();
						JSONObject json = userFunctions.SaveEmployeeSalary(empID, date, amount);
						try {
							if(json.getString(KEY_SUCCESS) != null) {
								String res = json.getString(KEY_SUCCESS); 
								
								Log.d("res ", res);
								if(Integer.parseInt(res) == 1){
									show("Successfully Saved");
									finish();
								}else{
									show("Error while saving");
								}
							}	
						} catch (JSONException e) {
							e.printStackTrace();
							show("Error while saving");
						}
					}
					
				}catch(Exception e) {
					// Also catches a failure when json is null, and any parse error of the amount
					// or the reply code.
					show("Error while saving");
				}
			}
		});
	}
	
	private void getAccountDetails(){
		UserFunctions userFunction = new UserFunctions();
		JSONObject json = userFunction.GetEmployeeAccountDetails(tEmpID, todayDate);
		try {
			if(json.getString(KEY_SUCCESS) != null) {
				String res = json.getString(KEY_SUCCESS); 
				
				Log.d("res ", res);
				// Logging requires error_msg to be present even on success. getString throws
				// otherwise, which jumps to the catch and leaves every field empty.
				Log.d("json",json.getString(KEY_ERROR_MSG));
				
				if(Integer.parseInt(res) == 1) {
					JSONObject JObj = json.getJSONObject("user");
					txtEmpID.setText(String.valueOf(JObj.getInt("EmpID")));
					txtName.setText(JObj.getString("Name"));
					txtDate.setText(todayDate);
					
					// The figures arrive as strings and are parsed as longs. Non-numeric text
					// throws NumberFormatException, which the JSONException catch does not handle.
					Long balance = Long.parseLong(JObj.getString("LastBalance"));
					Long salary = Long.parseLong(JObj.getString("Salary"));
					Long already = Long.parseLong(JObj.getString("AlreadyTaken"));
					Long workDays = Long.parseLong(JObj.getString("WorkDays"));
					
					txtSalary.setText(String.valueOf(salary));
					txtWrkDays.setText(String.valueOf(workDays));
					txtAlreadyTaken.setText(String.valueOf(already));
					txtBalance.setText(String.valueOf(balance));
					// Net balance = salary + last balance − already taken. For example, 9000 + 500
					// − 2000 = 7500.
					txtNetBalance.setText(String.valueOf((salary + balance) - already));
					// Earned salary = salary / 30 × work days, using integer division before the
					// multiply. For example, 9000/30 = 300 × 20 = 6000, while 9100/30 = 303 gives
					// 6060.
					txtTotalSalary.setText(String.valueOf((salary/30) * workDays));
					// Net salary adds the two values just written, read back from their text
					// views. With the examples above, 7500 + 6000 = 13500.
					txtNetSalary.setText(String.valueOf(Long.parseLong(txtNetBalance.getText().toString()) + 
							Long.parseLong(txtTotalSalary.getText().toString())));
				}else{
					show(json.getString(KEY_ERROR_MSG));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.d("catch block","");
		}
	}
	
	public void show(String Message)
	{
		Toast.makeText(this, Message, Toast.LENGTH_LONG).show();
	}
}
