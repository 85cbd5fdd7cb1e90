/*
 * Shows the deposits collected for a chosen employee, region and date range, one row per deposit,
 * with their sum. onCreate finds the views, loads the employee spinner from the server and sets
 * both date buttons to today. Choosing an employee reloads the region spinner, and choosing a
 * region, toggling the switch or picking a date calls UpdateList. UpdateList sends the region,
 * switch text, both button labels and empid to UserFunctions.getClientDailyBC and fills the column
 * views. The from and to dates are kept in the year/month/day and year1/month1/day1 fields, and
 * the button labels hold the same dates as text.
 */
package com.lorlevel.rslending;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.lorlevel.rslending.library.UserFunctions;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyBasisCollection extends Activity {
	Button btnFrom,btnTo;
	ToggleButton tbtnOnOff;
	/**
	 * Each of these views holds a whole column as newline-joined text, so a row is read by
	 * matching line positions across the views.
	 */
	TextView txtSNo,txtEmpID,txtEmpName,txtClntID,txtClntName,txtDate,txtEDate,txtTime,
			txtService,txtRegion,txtCollection,txtTotal;
	Spinner spnWRegion,spnEmp;
	ArrayAdapter<String> my_Adapter,my_Adapter1;
	/**
	 * These two ids only need to differ, so that onCreateDialog can tell which date button opened
	 * the picker.
	 */
	static final int DATE_PICKER_ID_FROM = 1111; 
	static final int DATE_PICKER_ID_TO = 0000; 
	/**
	 * The fields without a suffix hold the from date and those ending in 1 hold the to date;
	 * months are zero-based as in Calendar.
	 */
	private int year,year1;
	private int month,month1;
	private int day,day1;
	boolean flag=false;
	/**
	 * The text of the selected region. It is empty until the region spinner first reports a
	 * selection, and UpdateList sends it unchanged.
	 */
	String label="";
	private static String KEY_SUCCESS = "success";
	private static String KEY_ERROR_MSG = "error_msg";
	private static String Action_tag = "NewDailyBC";
	/**
	 * The selected employee id; 0 stands for the "All" entry.
	 */
	private int empid=0;
	/**
	 * Parallel to the employee spinner minus its leading "All" entry, so spinner position p maps
	 * to index p-1.
	 */
	private int[] actualValuesEmpID;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daily_basis_collection);
		btnFrom=(Button) findViewById(R.id.dcbtnFrom);
		btnTo=(Button) findViewById(R.id.dcbtnTo);
		tbtnOnOff=(ToggleButton) findViewById(R.id.dctbtn);
		txtSNo = (TextView) findViewById(R.id.dctxtSNo);
		txtEmpID = (TextView) findViewById(R.id.dctxtEmpID);
		txtEmpName = (TextView) findViewById(R.id.dctxtEmpName);
		txtClntID = (TextView) findViewById(R.id.dctxtClntID);
		txtClntName = (TextView) findViewById(R.id.dctxtClntName);
		txtDate = (TextView) findViewById(R.id.dctxtDate);
		txtEDate = (TextView) findViewById(R.id.dctxtEDate);
		txtTime = (TextView) findViewById(R.id.dctxtTime);
		txtService = (TextView) findViewById(R.id.dctxtService);
		txtRegion = (TextView) findViewById(R.id.dctxtRegion);
		txtCollection = (TextView) findViewById(R.id.dctxtCollection);
		txtTotal = (TextView) findViewById(R.id.dctxtTotal);
		spnWRegion=(Spinner) findViewById(R.id.dcspnRegion);	
		spnEmp=(Spinner) findViewById(R.id.dcspnEmp);	
		my_Adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, new ArrayList<String>());
		my_Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnWRegion.setAdapter(my_Adapter);
		my_Adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, new ArrayList<String>());
		my_Adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnEmp.setAdapter(my_Adapter1);
		BindEmployeeList();
		// This must run before any call to UpdateList, because UpdateList sends the button labels
		// as the date range.
		RefreshCalender();
					
		spnEmp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// position 0 is the "All" entry, so employee ids are shifted by one
				if(!spnEmp.getSelectedItem().equals("All"))
					empid=actualValuesEmpID[spnEmp.getSelectedItemPosition()-1];
				else
					empid=0;
				BindRegionList();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
						
			}
		});
		spnWRegion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				label=parent.getItemAtPosition(pos).toString();
				UpdateList();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {				
			}					
		});
		btnFrom.setOnClickListener(new View.OnClickListener() {						
			@Override
			public void onClick(View v) {
				showDialog(DATE_PICKER_ID_FROM);				
			}
		});
		btnTo.setOnClickListener(new View.OnClickListener() {						
			@Override
			public void onClick(View v) {
				showDialog(DATE_PICKER_ID_TO);				
			}
		});
		// Clicking reloads the list with the new ON/OFF text; the date buttons are only enabled
		// while the switch is checked.
		tbtnOnOff.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				UpdateList();
				if (tbtnOnOff.isChecked()) {
					btnFrom.setEnabled(true);
					btnTo.setEnabled(true);
				}else {
					btnFrom.setEnabled(false);
					btnTo.setEnabled(false);
				}				
			}
		});	
	}
	
	@Override
	protected Dialog onCreateDialog(int id){
		Dialog dialog; 
		switch(id){ 
		case DATE_PICKER_ID_FROM: 
			dialog = new DatePickerDialog(this, pickerListener, year, month,day); 
			break;
		case DATE_PICKER_ID_TO: 
			dialog = new DatePickerDialog(this, pickerListener1, year1, month1,day1); 
			break;
		default: 
			dialog = null; 
			break; 
		} 
		return dialog; 
	} 
	/**
	 * Stores the new from date before the check. On a negative range RefreshCalender resets both
	 * dates to today, and on a valid range only the from label changes.
	 */
	private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener()
	{			
		@Override
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
			year  = selectedYear;
			month = selectedMonth;
			day   = selectedDay; 
			// Each difference is the to date minus the new from date, and the weighted sum decides
			// whether the range runs backwards.
			int y=year1-year;int m=month1-month;int d=day1-day;
			String strMonth;String strDay;
			if ((month+1) >= 1 && (month + 1) <= 9) {
				strMonth = "0" + (month + 1);
			} else {
				strMonth = "" + (month + 1);
			}
			if (day >= 1 && day <= 9) {
				strDay = "0" + day;
			} else {
				strDay = "" + day;
			}
			// Negative exactly when the "to" date is before the "from" date: a year (372) outweighs
			// any 12 months, and a month (31) any difference of days.
			int total=y*372+m*31+d;
			if(total<0){
				show("Date is not correct format");
				RefreshCalender();
				UpdateList();
			}else{
				// Labels use the form dd-MM-yyyy; month index 2 and day 5 give "05-03-" followed
				// by the year.
				btnFrom.setText(new StringBuilder().append(strDay).append("-").append(strMonth).append("-").append(year).toString());
				UpdateList();
			}
		}
	};
	/**
	 * Mirrors the from listener, but stores the to date and relabels only the to button.
	 */
	private DatePickerDialog.OnDateSetListener pickerListener1 = new DatePickerDialog.OnDateSetListener()
	{			
		@Override
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
			year1  = selectedYear;
			month1 = selectedMonth;
			day1   = selectedDay;	
			int y=year1-year;int m=month1-month;int d=day1-day;
			String strMonth;String strDay;
			if ((month1+1) >= 1 && (month1 + 1) <= 9) {
				strMonth = "0" + (month1 + 1);
			} else {
				strMonth = "" + (month1 + 1);
			}
			if (day1 >= 1 && day1 <= 9) {
				strDay = "0" + day1;
			} else {
				strDay = "" + day1;
			}
			// For example, a from date of month 0 day 31 and a to date of month 1 day 1 give 0*372
			// + 1*31 - 30 = 1, so the range is kept.
			int total=y*372+m*31+d;
			if(total<0){
				show("Date is not correct format");
				RefreshCalender();
				UpdateList();
			}else{
				btnTo.setText(new StringBuilder().append(strDay).append("-").append(strMonth).append("-").append(year1).toString());
				UpdateList();
			}
		}
	};
	/**
	 * Sets both stored dates and both labels to the current day, which also gives an empty-width
	 * range of one day.
	 */
	private void RefreshCalender(){
		Calendar calendar = Calendar.getInstance();
		year   = calendar.get(Calendar.YEAR);
		month  = calendar.get(Calendar.MONTH);
		day    = calendar.get(Calendar.DAY_OF_MONTH);
		year1   = year;
		month1  = month;
		day1    = day;		
		String strMonth;String strDay;
		if ((month+1) >= 1 && (month + 1) <= 9) {
			strMonth = "0" + (month + 1);
		} else {
			strMonth = "" + (month + 1);
		}
		if (day >= 1 && day <= 9) {
			strDay = "0" + day;
		} else {
			strDay = "" + day;
		}
		btnFrom.setText(new StringBuilder().append(strDay).append("-").append(strMonth).append("-").append(year).toString());
		btnTo.setText(new StringBuilder().append(strDay).append("-").append(strMonth).append("-").append(year).toString());
	}
	/**
	 * The columns are blanked first, so a failed or empty query leaves them empty and not showing
	 * stale rows.
	 */
	private void UpdateList() {
			txtSNo.setText("");txtEmpID.setText("");
			txtEmpName.setText("");txtClntID.setText("");
			txtClntName.setText("");txtDate.setText("");
			txtEDate.setText("");txtTime.setText("");
			txtRegion.setText("");txtCollection.setText("");
			txtTotal.setText("");
			// The labels, not the int fields, are sent as the range, so they must stay in step
			// with the stored dates.
			String strdate1= btnFrom.getText().toString();
			String strdate2= btnTo.getText().toString();
			UserFunctions userFunction = new UserFunctions();
			JSONObject json;
			if(label.equals("All")){
				if(tbtnOnOff.getText().equals("ON"))
					json = userFunction.getClientDailyBC("All","ON",strdate1,strdate2,empid);
				else
					json = userFunction.getClientDailyBC("All","OFF",strdate1,strdate2,empid);
			}
			else{
				if(tbtnOnOff.getText().equals("ON"))
					json = userFunction.getClientDailyBC(label,"ON",strdate1,strdate2,empid);
				else
					json = userFunction.getClientDailyBC(label,"OFF",strdate1,strdate2,empid);
			}
			
			// Strings gathered per column, one line per row, plus the sum of every parsed amount.
			String serialNos = "";String empIds = "";String empNames = "";String clntIds = "";
			String clntNames = "";String depositDates = "";String entryDates = "";String depositTimes = "";
			String regions = "";String services = "";String amounts = "";long Total=0;
			JSONArray arr;
			try {	        	
	           	 if (json.getString(KEY_SUCCESS) != null) {
	           		String res = json.getString(KEY_SUCCESS);Log.d("res ", res);
	           		// Only a success value of exactly 1 reads the data array; any other value
	           		// shows a toast and the columns stay empty.
	           		if(Integer.parseInt(res) == 1){
	           			arr = json.getJSONArray("data");
	           			for (int k2 = 0; k2 < arr.length(); k2++) {
							JSONObject JObj = (JSONObject) arr.get(k2);
		           			// The serial number is the row's position counted from 1, not a value
		           			// from the server.
		           			serialNos +=  (k2+1) +"\n"; empIds += JObj.getString("EmpID")+"\n";
		           			empNames += JObj.getString("Name")+"\n"; clntIds += JObj.getString("ClntID")+"\n";
		           			clntNames += JObj.getString("FirstName")+"\n"; depositDates += JObj.getString("DepositDate")+"\n";
		           			entryDates += JObj.getString("EntryDate")+"\n";
		           			depositTimes += JObj.getString("DepositTime")+"\n";
		           			regions += JObj.getString("Region")+"\n";
		           			// The service column joins the service name with its detail in
		           			// brackets.
		           			services += (JObj.getString("SrvName")+"("+JObj.getString("SrvDetail")+")")+"\n";
		           			amounts += (JObj.getString("DepositAmount"))+"\n";
		           			Total+=Long.parseLong(JObj.getString("DepositAmount"));
						}
	           			
	           		}else{
	           			show("No record found");
	           		}
	           		
	           	 }
	        }catch(JSONException | NumberFormatException e1) {
	           	e1.printStackTrace();
	        }
			// This runs even after a JSONException, or an amount that is not a whole number. Any rows
			// read before the failure, and their partial Total, are still shown.
			txtSNo.setText(serialNos);txtEmpID.setText(empIds);txtEmpName.setText(empNames);txtClntID.setText(clntIds);txtClntName.setText(clntNames);
			txtDate.setText(depositDates);txtEDate.setText(entryDates);txtTime.setText(depositTimes);txtRegion.setText(regions);
			txtService.setText(services);txtCollection.setText(amounts);
			txtTotal.setText(String.valueOf(Total));
	}
	/**
	 * Rebuilds the region spinner for the current empid, always with "All" as the first entry.
	 */
	private void BindRegionList() {
		my_Adapter.clear();my_Adapter.add("All");
		UserFunctions userFunction = new UserFunctions();Log.d("Getting Client region", "getting client list");
		JSONObject json = userFunction.getClientRegionList(Action_tag,empid);JSONArray arr;int i = 0;
		try{        
            if (json.getString(KEY_SUCCESS) != null) {
               String res = json.getString(KEY_SUCCESS);Log.d("res ", res);
               // getString throws a JSONException when the key is absent, so a reply without an
               // error message leaves only "All" in the list.
               Log.d("json",json.getString(KEY_ERROR_MSG));
               if(Integer.parseInt(res) == 1){                  
            	    arr = json.getJSONArray("regionlist");
            	    for (i = 0; i < arr.length(); i++) {
						JSONObject JObj = (JSONObject) arr.get(i);        			
        				my_Adapter.add(JObj.getString("Region"));
					}
            	    my_Adapter.notifyDataSetChanged();
					spnWRegion.setAdapter(my_Adapter);
               }else{
            	   // When the server reports failure, the columns are cleared and the total is
            	   // shown as 0, not left empty.
            	   show(json.getString(KEY_ERROR_MSG));
            	   txtSNo.setText("");txtEmpID.setText("");
            	   txtEmpName.setText("");txtClntID.setText("");
            	   txtClntName.setText("");txtDate.setText("");
            	   txtEDate.setText("");txtTime.setText("");
            	   txtService.setText("");txtRegion.setText("");
            	   txtCollection.setText("");txtTotal.setText("0");
               }
            }
        }catch(JSONException e) {
            e.printStackTrace();
            Log.d("catch block", "");
        }
	}
	/**
	 * Fills the employee spinner and actualValuesEmpID together, keeping an entry's id at the
	 * index one below its spinner position.
	 */
	private void BindEmployeeList() {
		try{		         
		  	UserFunctions userFunction = new UserFunctions();Log.d("Getting employee list", "");
		  	JSONObject json = userFunction.getEmployeeList("All");my_Adapter1.clear();my_Adapter1.add("All");
		  	JSONArray arr;int j = 0;
		  	try {
		     	// A null reply makes this call throw a NullPointerException, which the outer catch
		     	// turns into a "Server Problem" toast.
		     	if (json.getString(KEY_SUCCESS) != null) {
		     		String res = json.getString(KEY_SUCCESS);Log.d("res ", res);
		     		Log.d("json",json.getString(KEY_ERROR_MSG));
		     		if(Integer.parseInt(res) == 1){
		     			arr = json.getJSONArray("EmployeeList");
		     			// The array is recreated on each load, so its length always matches the
		     			// entries added after "All".
		     			actualValuesEmpID= new int[arr.length()];int i=0;
		     			for (j = 0; j < arr.length(); j++) {
		     				JSONObject JObj = (JSONObject) arr.get(j);
		     				my_Adapter1.add(JObj.getString("Name"));
		     				actualValuesEmpID[i]=JObj.getInt("EmpID");i++;
		     			}
		     			my_Adapter1.notifyDataSetChanged();
		     			spnEmp.setAdapter(my_Adapter1);
		     		} else{  
		     			show(json.getString(KEY_ERROR_MSG));
		     	   }
		     	}
		    } catch (JSONException e) {
			    e.printStackTrace();Log.d("catch block", "");			        
		    }
		}catch(Exception e){		
			show("Server Problem");
		}	
	}
	/**
	 * Shows the message as a long toast on this screen.
	 */
	public void show(String s){
		Toast.makeText(DailyBasisCollection.this, s, Toast.LENGTH_LONG).show();
	}
	
}
