/*
 * Collects and checks an employee's details and registers them on the server. The Create button
 * reads every field and checks them in a fixed order, showing a toast for the first one that
 * fails. When all checks pass, it sends the data to UserFunctions.registerEmp and closes the form
 * if the reply reports success. The calendar button opens a date picker through the Activity's
 * showDialog and onCreateDialog pair, keyed by DATE_PICKER_ID, and the chosen date is written back
 * into the date of birth field.
 */
package com.lorlevel.rslending;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.lorlevel.rslending.library.UserFunctions;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class EmpSignUP extends Activity {
	/**
	 * Keys read from the registration reply: success holds "1" on success, and error_msg holds the
	 * server's message otherwise.
	 */
	private static String KEY_SUCCESS = "success";
	private static String KEY_ERROR_MSG = "error_msg";
	private static String KEY_ERROR = "error";

	EditText txtName, txtPassword, txtCPassword, txtDOB, txtMobile, txtEmail,
			txtDesignation, txtAddress,txtSalary,txtWRegion;
	RadioGroup rdoGender;
	Button btnCreateAccount, btnCalender;
	/**
	 * Passed to showDialog and matched in onCreateDialog to build the date picker.
	 */
	static final int DATE_PICKER_ID = 1111;
	/**
	 * year, month and day are the date the picker opens at; month is zero-based as Calendar gives
	 * it.
	 */
	private int year;
	private int month;
	private int day;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.emp_signup);
		txtName = (EditText) findViewById(R.id.etxtName);
		txtPassword = (EditText) findViewById(R.id.etxtPass);
		txtCPassword = (EditText) findViewById(R.id.etxtCPass);
		rdoGender = (RadioGroup) findViewById(R.id.erdoGender);
		txtDOB = (EditText) findViewById(R.id.etxtDOB);
		txtDesignation = (EditText) findViewById(R.id.etxtDesignation);
		txtAddress = (EditText) findViewById(R.id.etxtAddress);
		txtMobile = (EditText) findViewById(R.id.etxtMobile);
		txtEmail = (EditText) findViewById(R.id.etxtEmail);
		txtWRegion = (EditText) findViewById(R.id.etxtRegion);
		txtSalary = (EditText) findViewById(R.id.etxtSalary);

		// These start as today, so the picker first opens at today's date even though the field
		// shows the 1990 default.
		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		// set default date of birth into textview
		txtDOB.setText("01-01-1990");

		btnCalender = (Button) findViewById(R.id.ebtnCalender);
		btnCreateAccount = (Button) findViewById(R.id.ebuttonCreateAccount);
		btnCreateAccount.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String name = txtName.getText().toString().trim();
				String pass = txtPassword.getText().toString().trim();
				String pass1 = txtCPassword.getText().toString().trim();
				// If neither button is checked the ID matches no case and gender is sent as an
				// empty string.
				int selectedId = rdoGender.getCheckedRadioButtonId();
				String gender = "";
				switch (selectedId) {
				case R.id.erdoGenderMale:
					gender = "Male";
					break;
				case R.id.erdoGenderFemale:
					gender = "Female";
					break;
				}

				// The joining date is the moment of the tap, as a two-digit day, two-digit month
				// and four-digit year joined by hyphens.
				Calendar calendar = Calendar.getInstance();
				SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
				String joiningDate = df.format(calendar.getTime());
				// Unlike name and password, the date of birth is not trimmed, so the length check
				// counts any spaces.
				String dob = txtDOB.getText().toString();

				String designation = txtDesignation.getText().toString();
				String address = txtAddress.getText().toString();
				String mobile = txtMobile.getText().toString();
				String email = txtEmail.getText().toString();
				
              String salary = txtSalary.getText().toString().trim();
              // Upper-cased and trimmed before the empty and three-character checks below.
              String wrkRegion = txtWRegion.getText().toString().toUpperCase().trim();
				
				// The chain stops at the first failing check, so only one toast appears per tap
				// and later fields go unchecked until earlier ones pass.
				if (name.equals("")) {
					show("Please Enter Correct Name");
				} else if (name.length() < 3) {
					show("Name can't less than 3 character");
				} else if (pass.equals("")) {
					show("Please Enter Correct Password");
				} else if (pass.equals("") || pass.length() < 6) {
					show("Please Enter Strong Password");
				} else if (!pass.equals(pass1)) {
					show("Confirm Password should be same");
				} else if (dob.equals("") || dob.length() < 8) {
					show("Please Enter Correct Date of Birth");

				} else if (salary.equals("") || salary.equals("0")) {
					show("Salary can't be blank or zero");

				} else if (designation.equals("")
						|| designation.length() < 3) {
					show("Please Enter Correct Designation");
				} else if (address.equals("") || address.length() < 6) {
					show("Please Enter Correct Address");
				} else if (mobile.equals("") || mobile.length() < 11 || mobile.length() > 11) {
					show("Please Enter Correct mobile number");
				} else if (email.equals("") || email.length() < 6) {
					show("Please Enter Correct Email id");
				}
				 else if (wrkRegion.equals("")) {
						show("Please Enter Correct Working City");
					} else if (wrkRegion.length() < 3) {
						show("Working City can't be less than 3 character");
					} else {
					
					// Reached only when every check above passes.
					UserFunctions userFunction = new UserFunctions();
					// register the employee on the server
					JSONObject json = userFunction.registerEmp(name, pass, gender, dob,salary,
						 designation,address, mobile,email,joiningDate,wrkRegion,"create",0);
					// check for registration response
					try {
						// On "1" the toast is shown and finish closes the form; any other value
						// shows the server's error_msg and keeps the form open for correction.
						if (json.getString(KEY_SUCCESS) != null) {
							
							String res = json.getString(KEY_SUCCESS); 
							if(Integer.parseInt(res) == 1){
 								show("Successfully created");
 								finish();
							}else{
 								String err_msg = json.getString(KEY_ERROR_MSG);
								show(err_msg);
								
							}
						}
					} catch (JSONException e) {
						// A reply missing an expected key is only logged, and the user sees no
						// message.
						e.printStackTrace();
					}
					
				}

			}
		});

		btnCalender.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The Activity calls onCreateDialog for this ID the first time only and then
				// reuses that dialog, so its starting date is fixed when it is first built.
				showDialog(DATE_PICKER_ID);

			}
		});

	}

	/**
	 * Returns null for any ID other than DATE_PICKER_ID, so no dialog is created for it.
	 */
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_PICKER_ID:

			// open datepicker dialog.
			// set date picker for the stored date
			// add pickerListener listner to date picker
			return new DatePickerDialog(this, pickerListener, year, month, day);
		}
		return null;
	}

	private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {

		// when dialog box is closed, below method will be called.
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			// The picker month is zero-based, so it is written as month + 1. Choosing 1 January
			// 1990 arrives as (1990, 0, 1) and is written "01-01-1990", in the default's form.
			year = selectedYear;
			// The stored date is updated so a newly built picker would start at the last chosen
			// date.
			month = selectedMonth;
			day = selectedDay;

			// set selected date into the date of birth field

			txtDOB.setText(String.format(Locale.US, "%02d-%02d-%d", day, month + 1, year));

		}
	};

	/**
	 * Shows a long toast, used for each check failure and for the server's reply.
	 */
	public void show(String message) {
		Toast.makeText(EmpSignUP.this, message, Toast.LENGTH_LONG).show();
	}

}
