/*
 * Shows investment records filtered by employee, region and, optionally, a date range, with a
 * running total of the amounts. On creation the employee spinner is filled from the server.
 * Picking an employee sets empid and reloads the region spinner, and picking a region sets label
 * and calls UpdateList. UpdateList sends label, the toggle's text, both date button texts and
 * empid to getClientDailyBI, then fills the column views. The two date listeners share the
 * year/month/day and year1/month1/day1 fields, but the dates sent are the button texts, not those
 * fields.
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

public class DailyBasisInvestment extends Activity implements
		android.widget.AdapterView.OnItemSelectedListener {

	Spinner spnWRegion, spnEmp;
	Button btnFrom, btnTo;

	boolean flag = false;
	/**
	 * Ids passed to showDialog by the two date buttons; onCreateDialog switches on them to choose
	 * which picker and which date fields to use.
	 */
	static final int DATE_PICKER_ID_FROM = 1111;
	static final int DATE_PICKER_ID_TO = 0;

	// Variables for storing the "from" date
	private int year, month, day;
	private static String KEY_SUCCESS = "success";
	private static String KEY_ERROR_MSG = "error_msg";
	/**
	 * Sent as the first argument of getClientRegionList.
	 */
	private static String Action_tag = "NewDailyBI";
	ToggleButton tbtnOnOff;
	/**
	 * Column views: UpdateList writes one newline-separated line per record to each, in the same
	 * record order, so the lines line up as rows.
	 */
	TextView txtEmpID, txtEmpName, txtClntID, txtClntName, txtSNo, txtDate,
			txtEDate, txtTime, txtService, txtRegion, txtCollection,
			txtTotal, lblCollection;
	ArrayAdapter<String> my_Adapter, my_Adapter1;
	/**
	 * Region text of the current region spinner selection, passed to getClientDailyBI as the
	 * region argument.
	 */
	String label = "";

	/**
	 * Index i holds the EmpID of employee spinner entry i + 1, because entry 0 is always "All".
	 * For example, position 3 maps to actualValuesEmpID[2].
	 */
	private int actualValuesEmpID[];
	/**
	 * 0 is sent when "All" is selected.
	 */
	private int empid = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Daily Basis Investment");
		setContentView(R.layout.daily_basis_collection);
		btnFrom = (Button) findViewById(R.id.dcbtnFrom);
		btnTo = (Button) findViewById(R.id.dcbtnTo);
		tbtnOnOff = (ToggleButton) findViewById(R.id.dctbtn);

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
		lblCollection = (TextView) findViewById(R.id.dclblCollection);
		txtTotal = (TextView) findViewById(R.id.dctxtTotal);
		spnWRegion = (Spinner) findViewById(R.id.dcspnRegion);
		spnEmp = (Spinner) findViewById(R.id.dcspnEmp);
		// The amount column shows LoanAmount, so its heading reads "Investment".
		lblCollection.setText("Investment");
		// Both adapters start empty and are filled by BindRegionList and BindEmployeeList, each
		// with "All" first.
		my_Adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, new ArrayList<String>());
		my_Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnWRegion.setAdapter(my_Adapter);
		my_Adapter1 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, new ArrayList<String>());
		my_Adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnEmp.setAdapter(my_Adapter1);
		BindEmployeeList();
		// Sets both date buttons to today; UpdateList reads those texts as the range it sends.
		RefreshCalender();
		spnEmp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is "All", so the other positions shift down by one to index
				// actualValuesEmpID.
				if (!spnEmp.getSelectedItem().equals("All"))
					empid = actualValuesEmpID[spnEmp.getSelectedItemPosition() - 1];
				else
					empid = 0;
				// Regions are reloaded for the chosen employee. The region listener then runs
				// UpdateList with empid already updated.
				BindRegionList();
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		spnWRegion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				label = parent.getItemAtPosition(position).toString();
				UpdateList();
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		btnFrom.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				showDialog(DATE_PICKER_ID_FROM);
			}
		});
		btnTo.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				showDialog(DATE_PICKER_ID_TO);
			}
		});
		tbtnOnOff.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// UpdateList sends "ON" only when the toggle's displayed text equals "ON". The
				// date buttons are enabled only while the toggle is checked, so a range can be
				// picked only in that state.
				UpdateList();
				if (tbtnOnOff.isChecked()) {
					btnFrom.setEnabled(true);
					btnTo.setEnabled(true);
				} else {
					btnFrom.setEnabled(false);
					btnTo.setEnabled(false);
				}
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Any other id yields no dialog.
		switch (id) {
		case DATE_PICKER_ID_FROM:
			dialog = new DatePickerDialog(this, pickerListener, year, month, day);
			break;
		case DATE_PICKER_ID_TO:
			dialog = new DatePickerDialog(this, pickerListener1, year1, month1, day1);
			break;
		default:
			dialog = null;
			break;
		}
		return dialog;
	}

	/**
	 * Handles the "from" date. It stores the pick first, so the comparison with the "to" fields
	 * uses the new value.
	 */
	private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {

		// when dialog box is closed, below method will be called.
		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			String strMonth, strDay;
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;
			int diff = (year1 - year);
			int diffMonth = (month1 - month);
			int diffday = (day1 - day);
			// The picker month is zero-based, so 1 is added before padding to two digits. Month 2
			// gives "03" and day 5 gives "05".
			if (month + 1 >= 1 && month + 1 <= 9)
				strMonth = "0" + (month + 1);
			else
				strMonth = "" + (month + 1);
			if (day >= 1 && day <= 9)
				strDay = "0" + day;
			else
				strDay = "" + day;
			// Weighs a year as 372 days and a month as 31, more than any 12 months or any day
			// difference, so the result is negative exactly when the "to" date is before the "from"
			// date. Only that is rejected, and then both dates go back to today.
			int dateDiff = (diff * 372 + diffMonth * 31 + diffday);
			// Example: a "from" pick of day 31, month 0 against a "to" of day 1, month 1 in the
			// same year gives 0*372 + 1*31 + (1-31) = 1, so the pick is accepted.
			if (dateDiff < 0) {
				show("Date is not correct format");
				// Rejection replaces both pairs of fields and both button texts with today, so the
				// rejected pick is discarded and the list reloads for today only.
				RefreshCalender();
				UpdateList();
			} else {
				// On acceptance only the From text changes, in day-month-year form with dashes.
				btnFrom.setText(new StringBuilder().append(strDay).append("-")
						.append(strMonth).append("-").append(year));
				UpdateList();
			}
		}
	};

	/**
	 * "To" date fields. They are first set by RefreshCalender, which runs in onCreate before any
	 * picker can open.
	 */
	private int year1, month1, day1;

	/**
	 * Mirror of pickerListener for the "to" date. It stores into the *1 fields and runs the same
	 * comparison before updating the To button text.
	 */
	private DatePickerDialog.OnDateSetListener pickerListener1 = new DatePickerDialog.OnDateSetListener() {

		// when dialog box is closed, below method will be called.
		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			String strMonth, strDay;
			year1 = selectedYear;
			month1 = selectedMonth;
			day1 = selectedDay;
			int diff = (year1 - year);
			int diffMonth = (month1 - month);
			int diffday = (day1 - day);
			if (month1 + 1 >= 1 && month1 + 1 <= 9)
				strMonth = "0" + (month1 + 1);
			else
				strMonth = "" + (month1 + 1);
			if (day1 >= 1 && day1 <= 9)
				strDay = "0" + day1;
			else
				strDay = "" + day1;
			int dateDiff = (diff * 372 + diffMonth * 31 + diffday);
			if (dateDiff < 0) {
				show("Date is not correct format");
				RefreshCalender();
				UpdateList();
			} else {
				btnTo.setText(new StringBuilder().append(strDay).append("-")
						.append(strMonth).append("-").append(year1));
				UpdateList();
			}
		}
	};

	/**
	 * Resets both dates to today: it copies the "from" fields into the "to" fields and writes the
	 * same padded text to both buttons.
	 */
	private void RefreshCalender() {
		// Get current date by calender
		final Calendar calender = Calendar.getInstance();
		year = calender.get(Calendar.YEAR);
		month = calender.get(Calendar.MONTH);
		day = calender.get(Calendar.DAY_OF_MONTH);
		year1 = year;
		month1 = month;
		day1 = day;
		String strMonth, strDay;
		{
			if (month + 1 >= 1 && month + 1 <= 9)
				strMonth = "0" + (month + 1);
			else
				strMonth = "" + (month + 1);
			if (day >= 1 && day <= 9)
				strDay = "0" + day;
			else
				strDay = "" + day;
			btnFrom.setText(new StringBuilder().append(strDay).append("-")
					.append(strMonth).append("-").append(year));
			btnTo.setText(new StringBuilder().append(strDay).append("-")
					.append(strMonth).append("-").append(year));
		}
	}

	/**
	 * Same body as the region spinner's listener.
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// On selecting a spinner item
		label = parent.getItemAtPosition(position).toString();
		UpdateList();
	}

	private void UpdateList() {
		String serialNos = "", empIds = "", empNames = "", clntIds = "", clntNames = "",
				loanDates = "", loanTimes = "", regions = "", services = "", amounts = "";
		long Total = 0;
		JSONObject json;
		String strdate1 = btnFrom.getText().toString();
		String strdate2 = btnTo.getText().toString();
		UserFunctions userFunction = new UserFunctions();
		// Both branches pass the selected region. When label is "All" the literal passed is
		// identical, so only the toggle text changes the request.
		if (label.equals("All")) {
			if (tbtnOnOff.getText().equals("ON"))
				json = userFunction.getClientDailyBI("All", "ON", strdate1,
						strdate2, empid);
			else
				json = userFunction.getClientDailyBI("All", "OFF", strdate1,
						strdate2, empid);
		} else {
			if (tbtnOnOff.getText().equals("ON"))
				json = userFunction.getClientDailyBI(label, "ON", strdate1,
						strdate2, empid);
			else
				json = userFunction.getClientDailyBI(label, "OFF", strdate1,
						strdate2, empid);
		}
		try {
			// getString throws JSONException when the key is absent. The catch below then leaves
			// every column empty and the total at 0.
			if (json.getString(KEY_SUCCESS) != null) {
				String res = json.getString(KEY_SUCCESS);
				Log.d("res ", res);
				if (Integer.parseInt(res) == 1) {
					JSONArray arr = json.getJSONArray("data");
					// Each record adds one line per column. Two records give serialNos "1\n2\n".
					for (int i = 0; i < arr.length(); i++) {
						JSONObject JObj = (JSONObject) arr.get(i);
						serialNos += (i + 1) + "\n";
						empIds += JObj.getString("EmpID") + "\n";
						empNames += JObj.getString("Name") + "\n";
						clntIds += JObj.getString("ClntID") + "\n";
						clntNames += JObj.getString("FirstName") + "\n";
						loanDates += JObj.getString("LoanDate") + "\n";
						loanTimes += JObj.getString("LoanTime") + "\n";
						regions += JObj.getString("Region") + "\n";
						services += JObj.getString("SrvName") + "("
								+ JObj.getString("SrvDetail") + ")" + "\n";
						amounts += JObj.getString("LoanAmount") + "\n";
						// A LoanAmount that is not a whole number ends the list in the catch below.
						Total += Long.parseLong(JObj.getString("LoanAmount"));
					}
				} else
					show("No record found");
			}
		} catch (JSONException | NumberFormatException e) {
			e.printStackTrace();
		}
		// These views are written even after an exception. The columns then show records up to the
		// failing one, and Total sums only the amounts parsed before it.
		txtSNo.setText(serialNos);
		txtEmpID.setText(empIds);
		txtEmpName.setText(empNames);
		txtClntID.setText(clntIds);
		txtClntName.setText(clntNames);
		txtDate.setText(loanDates);
		// txtEDate is given the same LoanDate values as txtDate.
		txtEDate.setText(loanDates);
		txtTime.setText(loanTimes);
		txtRegion.setText(regions);
		txtService.setText(services);
		txtCollection.setText(amounts);
		txtTotal.setText(String.valueOf(Total));
	}

	public void onNothingSelected(AdapterView<?> arg0) {
	}

	/**
	 * Rebuilds the region spinner for the current empid. "All" is added first, then each returned
	 * Region. A non-success reply shows error_msg, blanks every column and sets the total to "0".
	 * Any other exception is caught and dropped without a message.
	 */
	private void BindRegionList() {
		try {
			my_Adapter.clear();
			my_Adapter.add("All");
			UserFunctions userFunction = new UserFunctions();
			Log.d("Getting Client region", "getting client list");
			JSONObject json = userFunction.getClientRegionList(Action_tag,
					empid);
			try {
				if (json.getString(KEY_SUCCESS) != null) {
					String res = json.getString(KEY_SUCCESS);
					Log.d("res ", res);
					if (Integer.parseInt(res) == 1) {
						JSONArray arr = json.getJSONArray("regionlist");
						for (int i = 0; i < arr.length(); i++) {
							JSONObject JObj = (JSONObject) arr.get(i);
							my_Adapter.add(JObj.getString("Region"));
						}
						my_Adapter.notifyDataSetChanged();
						// The adapter is reattached after filling the list.
						spnWRegion.setAdapter(my_Adapter);
					} else {
						show(json.getString(KEY_ERROR_MSG));
						txtSNo.setText("");
						txtEmpID.setText("");
						txtEmpName.setText("");
						txtClntID.setText("");
						txtClntName.setText("");
						txtDate.setText("");
						txtEDate.setText("");
						txtTime.setText("");
						txtService.setText("");
						txtRegion.setText("");
						txtCollection.setText("");
						txtTotal.setText("0");
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
				Log.d("catch block", "");
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Fills the employee spinner with "All" and then each Name, keeping actualValuesEmpID parallel
	 * to the entries after "All".
	 */
	private void BindEmployeeList() {
		try {
			UserFunctions userFunction = new UserFunctions();
			Log.d("Getting employee list", "");
			JSONObject json = userFunction.getEmployeeList("All");
			my_Adapter1.clear();
			my_Adapter1.add("All");
			try {
				if (json.getString(KEY_SUCCESS) != null) {
					String res = json.getString(KEY_SUCCESS);
					Log.d("res ", res);
					// error_msg is read before the success check. A reply without that key
					// therefore goes to the catch below, leaving only "All" in the list.
					Log.d("json", json.getString(KEY_ERROR_MSG));
					if (Integer.parseInt(res) == 1) {
						JSONArray arr = json.getJSONArray("EmployeeList");
						// Sized to the returned list, one EmpID per employee entry.
						actualValuesEmpID = new int[arr.length()];
						for (int i = 0; i < arr.length(); i++) {
							JSONObject JObj = (JSONObject) arr.get(i);
							my_Adapter1.add(JObj.getString("Name"));
							actualValuesEmpID[i] = JObj.getInt("EmpID");
						}
						my_Adapter1.notifyDataSetChanged();
						spnEmp.setAdapter(my_Adapter1);
					} else {
						show(json.getString(KEY_ERROR_MSG));
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
				Log.d("catch block", "");
			}

		} catch (Exception e) {
			// Exceptions other than JSONException reach this outer catch and show a generic
			// message.
			show("Server Problem");
		}
	}

	/**
	 * Shows str as a long toast; used for validation, empty-result and server messages.
	 */
	public void show(String str) {
		Toast.makeText(this, str, Toast.LENGTH_LONG).show();
	}
}
