/*
 * Looks up a client by numeric ID and saves a cart entry for that client through
 * UserFunctions.SaveCartService. SearchMethod stores the parsed ID in clntID and sets flag to 1
 * only when the lookup reports success. Editing the ID field resets flag, and Save goes on only
 * while flag is 1 and clntID is not negative. The service option spinner sets the net amount:
 * position 0 hides and fixes the name and detail fields and adds a fifth to the amount, while
 * position 1 shows the fields and keeps the amount as is. A successful save closes this screen and
 * opens TableLayout1.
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

import org.json.JSONException;
import org.json.JSONObject;

public class SSSSS extends Activity {
	
	/**
	 * Both fields are static, so every instance of this activity shares them. id is read from
	 * App_Manager in onCreate and passed as the second argument of SaveCartService. flag is 1 only
	 * after a successful client lookup, and Save checks it.
	 */
	static int id = 0, flag =0;
	
	Spinner spnLDuration, spnServiceOpetion;
	Button btnSearch, btnSave;
	TextView name, mobile, address, txtSearch, txtNLAmount, txtLAmount, txtServiceName, txtServiceDet, txtCashInHand;
	TextView lblServiceName, lblServiceDetail;
	
	private int[] actualValuesSrvID, actualValuesSrvDID;
	int smsStatus = 0;
	
	private int hour;
	private int minute;
	
	App_Manager app_manager;
	
	/**
	 * Starts at -1 so that Save refuses before any search. SearchMethod overwrites it with the
	 * parsed ID even when the lookup then fails.
	 */
	int clntID=-1;
	
	// JSON Response node names
	private static String KEY_SUCCESS = "success";
	private static String KEY_ERROR_MSG = "error_msg";
	private static String cart_tag = "Cart";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sssssss);
		
		txtSearch = (TextView) findViewById(R.id.stxtSearch);
		txtNLAmount = (TextView) findViewById(R.id.stxtNLAmount);
		txtLAmount = (TextView) findViewById(R.id.stxtLAmount);
		btnSearch = (Button) findViewById(R.id.sbtnSearch);
		btnSave = (Button) findViewById(R.id.sbtnSaveService);
		spnLDuration = (Spinner) findViewById(R.id.sspnDurationCycle);
		
		name = (TextView) findViewById(R.id.stvName);
		mobile = (TextView) findViewById(R.id.stvMobile);
		address = (TextView) findViewById(R.id.stvAddress);

		txtServiceName = (TextView) findViewById(R.id.stxtServiceName);
		spnServiceOpetion = (Spinner) findViewById(R.id.sspnServiceOption);
		txtServiceDet = (TextView) findViewById(R.id.stxtServiceDet);

		lblServiceName = (TextView) findViewById(R.id.lblServiceName);
		lblServiceDetail = (TextView) findViewById(R.id.lblServiceDetail);

		app_manager = new App_Manager(getApplicationContext());
		id = app_manager.getID();

		ArrayList<String> LoanDur_array = new ArrayList<String>();
		LoanDur_array = getLoanDuration();
		ArrayAdapter<String> Loan_Adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, LoanDur_array);
		Loan_Adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnLDuration.setAdapter(Loan_Adapter);

		try {
			// When the screen is opened with a CID extra, the ID field is filled and searched at
			// once. Any exception, such as from absent extras, is swallowed and leaves the field
			// for manual entry.
			int CID = getIntent().getExtras().getInt("CID");
			txtSearch.setText(String.valueOf(CID));
			SearchMethod();
		} catch (Exception e) {
		}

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
				if (txtSearch.getText().toString().trim().equals("")) {
					show("Please enter valid Client ID");
				} else {
					// Both checks are needed: flag shows that the last lookup succeeded and the ID
					// was not edited since, and clntID >= 0 rules out the initial -1.
					if (flag == 1 && clntID >= 0) {
						String serviceName, serviceDet, loanDuration, loanAmount, netLoanAmount, loanDate, loanTime;

						serviceName = txtServiceName.getText().toString();
						serviceDet = txtServiceDet.getText().toString();
						loanDuration = spnLDuration.getSelectedItem().toString();
						loanAmount = txtLAmount.getText().toString();
						netLoanAmount = txtNLAmount.getText().toString();

						// Date and time are taken at the moment Save is pressed, not at the time
						// of the search.
						final Calendar calendar = Calendar.getInstance();
						SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");

						loanDate = df.format(calendar.getTime());

						hour = calendar.get(Calendar.HOUR_OF_DAY);
						minute = calendar.get(Calendar.MINUTE);
						
						loanTime = getTime(hour, minute);
						int isapproved = 1;

						// A name or detail must have at least two characters. The fixed "Cash" and
						// "cash" texts that option 0 fills in pass these checks while hidden.
						if (serviceName.equals("") || serviceName.length() <= 1) {
							show("Please enter valid Service Name");
						} else {
							if (serviceDet.equals("") || serviceDet.length() <= 1) {
								show("Please enter valid Service Details");
							} else {

								// Only the net amount goes to SaveCartService; loanAmount serves
								// just this empty check. The date, time, approval value 1 and
								// smsStatus, which stays 0 in this class, are sent along with it.
								if (loanAmount.equals("")) {
									show("Please enter valid Loan Amount");
								} else {

									UserFunctions userFunction = new UserFunctions();
									JSONObject json = userFunction.SaveCartService(clntID,
											id, serviceName, serviceDet,
											loanDuration, netLoanAmount, loanDate,
											loanTime, isapproved, smsStatus);
									
									try {
										if (json.getString(KEY_SUCCESS) != null) {
											String res = json.getString(KEY_SUCCESS);
											// Only a success value of 1 counts as saved; any other
											// value shows the error_msg text from the response.
											if (Integer.parseInt(res) == 1) {
												show("Successfully Saved");
												
												// finish() does not end this method, so the next
												// screen is still started and the user lands on
												// TableLayout1 rather than on this form.
												SSSSS.this.finish();
												Intent i = new Intent(getApplicationContext(), TableLayout1.class);
												startActivity(i);
												
											} else {
												show(json.getString(KEY_ERROR_MSG));
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

							}
						}
					} else {
						show("Please Enter a valid client ID");
					}

				}

			}
		});

		spnServiceOpetion
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, View view,
							int pos, long id) {
						// Position 0 is the fixed cash case, whose fields are hidden and filled so
						// that Save's length checks pass. Position 1 shows the fields empty for
						// the user to fill.
						switch (pos) {
						case 0: {
							lblServiceName.setVisibility(View.GONE);
							txtServiceName.setVisibility(View.GONE);
							txtServiceName.setText("Cash");

							lblServiceDetail.setVisibility(View.GONE);
							txtServiceDet.setVisibility(View.GONE);
							txtServiceDet.setText("cash");
							break;
						}
						case 1: {
							lblServiceName.setVisibility(View.VISIBLE);
							txtServiceName.setVisibility(View.VISIBLE);
							txtServiceName.setText("");

							lblServiceDetail.setVisibility(View.VISIBLE);
							txtServiceDet.setVisibility(View.VISIBLE);
							txtServiceDet.setText("");
							break;
						}

						}
						// The amount is set again, so that the net amount is worked out for this option.
						txtLAmount.setText(txtLAmount.getText());
					}

					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});
		
		txtLAmount.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Text that is not numeric, or too long for a long, throws here. The net value is
				// then cleared, so that no stale amount is saved.
				try {
					long amount;
					// Option 0 adds a fifth of the amount with integer division, so 1000 gives
					// 1200 and 7 gives 7 + 1 = 8; an empty field counts as 0. Option 1 copies the
					// amount unchanged, or "0" when it is empty.
					if (spnServiceOpetion.getSelectedItemPosition() == 0) {

						if (txtLAmount.getText().toString().trim().equals("")) {
							amount = 0;
							txtNLAmount.setText(String.valueOf(amount * 20 / 100
									+ amount));
						} else {
							amount = Long.parseLong(txtLAmount.getText().toString());
							txtNLAmount.setText(String.valueOf(amount * 20 / 100
									+ amount));
						}
					} else {
						if (txtLAmount.getText().toString().trim().equals("")) {
							txtNLAmount.setText("0");
						} else {
							txtNLAmount.setText(txtLAmount.getText().toString());
						}

					}

				} catch (Exception e) {
					txtNLAmount.setText("");
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {

			}

		});
		
	}
	
	/**
	 * Converts a 24-hour hour and a minute into h:mm followed by AM or PM. Hour 12 stays 12 PM and
	 * hour 0 becomes 12 AM. Minutes under 10 get a leading zero but hours do not, so 9 and 5 give
	 * "9:05 AM" and 13 and 7 give "1:07 PM".
	 */
	private String getTime(int hours, int mins) {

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

		String aTime = hours + ":" + minutes + " " + timeSet;

		return aTime;
	}
	
	private void SearchMethod()
	{
		// An invalid ID leaves flag unchanged here, because the text watcher already reset it when
		// the field was edited.
		if (!txtSearch.getText().toString().trim().matches("\\d{1,9}")) {
			show("Please enter valid Client ID");
		}
		else
		{
			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");			
			// On a successful lookup, today's date is shown in the address view, in the same
			// dd-MM-yyyy form that Save uses.
			String loanDate = df.format(calendar.getTime());
			
			// The text is a whole number of at most 9 digits, so parseInt takes it. The ID is stored
			// before the lookup, whatever the lookup returns.
			clntID = Integer.parseInt(txtSearch.getText().toString().trim());
			
			UserFunctions userFunction = new UserFunctions();
			Log.d("Search button, ID", String.valueOf(clntID));
			
			// The lookup is tagged "Cart". A success value of 1 must come with a "user" object
			// holding FirstName, LastName and Mobile, or the JSONException path below clears flag.
			JSONObject json = userFunction.ClntSearchForCart(clntID, cart_tag);

			try 
			{
				if (json.getString(KEY_SUCCESS) != null) 
				{
					String res = json.getString(KEY_SUCCESS);
					Log.d("res ", res);
					if (Integer.parseInt(res) == 1) {

						JSONObject json_user = json.getJSONObject("user");

						Log.d("Name ", json_user.getString("FirstName"));
						name.setText(json_user.getString("FirstName") + " "	+ json_user.getString("LastName"));

						mobile.setText(json_user.getString("Mobile"));
						address.setText(loanDate);
						flag = 1;
					} 
					else 
					{
						// A failed lookup blanks the client views, so no earlier client stays on
						// screen while flag is 0.
						name.setText("");
						mobile.setText("");
						address.setText("");
						show("Incorrect Client ID");
						flag = 0;
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
				flag = 0;
			}

		}
		
	}
	
	/**
	 * Returns the strings "1" to "365" in order, so spinner position p holds p + 1. Save sends the
	 * selected text.
	 */
	public ArrayList<String> getLoanDuration() {
		ArrayList<String> my_array = new ArrayList<String>();
		for (int j = 1; j <= 365; j++) {
			my_array.add(String.valueOf(j));
		}

		return my_array;
	}
	
	
	/**
	 * Every message on this screen is shown as a long toast.
	 */
	public void show(String str) {
		Toast.makeText(SSSSS.this, str, Toast.LENGTH_LONG).show();
	}
	
}
