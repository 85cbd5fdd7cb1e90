/*
 * Lets the signed-in employee edit their own profile. The employee id comes from App_Manager, and
 * BindData loads the stored values into the form. Submit checks the fields in order and sends them
 * in "edit" mode with today's date as the joining date. It closes the screen when the save
 * succeeds. The date-of-birth picker shares the year, month and day fields with onCreateDialog and
 * pickerListener.
 */
package com.lorlevel.rslending;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.lorlevel.rslending.library.UserFunctions;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Edit_EmpSignUP extends Activity{
	private static String KEY_SUCCESS = "success";
	private static String KEY_ERROR_MSG = "error_msg";

	EditText txtName,txtPassword,txtCPassword,txtDOB,txtDesignation,txtAddress,txtSalary,txtMobile,txtEmail,txtWRegion;
	Button btnCreateAccount,btnCalender;
	RadioGroup rdoGender;
	RadioButton rdoMale,rdoFemale;
	
	// Static final constant
	static final int DATE_PICKER_ID = 1111; 
	 
	/**
	 * Employee id, read from App_Manager in onCreate before BindData, which sends it with the
	 * profile request.
	 */
	int id=0;
	private int year;
	private int month;
	private int day;
	App_Manager app_manager;
	
	@Override 
	    protected void onCreate(Bundle savedInstanceState) { 
	        super.onCreate(savedInstanceState);  
	        setContentView(R.layout.emp_signup);  
		        
		        txtName=(EditText) findViewById(R.id.etxtName);
			    txtPassword=(EditText) findViewById(R.id.etxtPass);
			    txtCPassword=(EditText) findViewById(R.id.etxtCPass);
			    rdoGender=(RadioGroup) findViewById(R.id.erdoGender);
			    rdoMale=(RadioButton) findViewById(R.id.erdoGenderMale);
			    rdoFemale=(RadioButton) findViewById(R.id.erdoGenderFemale);
			    txtDOB=(EditText) findViewById(R.id.etxtDOB);
			    txtDesignation=(EditText) findViewById(R.id.etxtDesignation);	
			    txtAddress=(EditText) findViewById(R.id.etxtAddress);	
			    txtMobile=(EditText) findViewById(R.id.etxtMobile);
			    txtEmail=(EditText) findViewById(R.id.etxtEmail);
			    txtWRegion=(EditText) findViewById(R.id.etxtRegion);
			    txtSalary=(EditText) findViewById(R.id.etxtSalary);
			    // The picker starts at today's date even though the text field shows its own
			    // default until BindData replaces it.
			    Calendar c = Calendar.getInstance(); 
		        year = c.get(Calendar.YEAR); 
		        month = c.get(Calendar.MONTH); 
		        day = c.get(Calendar.DAY_OF_MONTH);
		        // Placeholder date of birth, replaced only when the profile loads with "success"
		        // set to 1.
		        txtDOB.setText("01-01-1990");		            
		        btnCalender=(Button) findViewById(R.id.ebtnCalender);
		        btnCreateAccount=(Button) findViewById(R.id.ebuttonCreateAccount);
		        app_manager=new App_Manager(getApplicationContext());
				id=app_manager.getID();
				BindData();
			    btnCreateAccount.setOnClickListener(new View.OnClickListener() {				
					@Override
					public void onClick(View v) {
						// Name, passwords and salary are trimmed before checking; the other text
						// fields are sent untrimmed.
						String name=txtName.getText().toString().trim();
						String pass=txtPassword.getText().toString().trim();
						String pass1=txtCPassword.getText().toString().trim();
						String gender = "";
						int checkedRadioButton=rdoGender.getCheckedRadioButtonId();
						switch (checkedRadioButton) {
				        case R.id.erdoGenderMale:
				            gender="Male";
				            break;			          	
				        case R.id.erdoGenderFemale:
				            gender="Female";
				            break;
				        default:
							break;
				        }
						// Today's date in dd-MM-yyyy is computed on every submit and sent as the
						// joining date.
						Calendar calendar = Calendar.getInstance();
					    SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
						String joiningDate = df.format(calendar.getTime());
					    String dob=txtDOB.getText().toString();
						String designation=txtDesignation.getText().toString();
						String address=txtAddress.getText().toString();
						String mobile=txtMobile.getText().toString();
						String email=txtEmail.getText().toString();
						String salary=txtSalary.getText().toString().trim();
						String wrkRegion=txtWRegion.getText().toString().toUpperCase().trim();
					   // Checks run in order and only the first failure is shown. Email and gender
					   // are not checked.
					   if (name.equals("")) {
					        show("Please Enter Correct Name");
					    }
					    else if (name.length()<3){
					        show("Name can't less than 3 character");
					    }
					    else if (pass.equals("")) {
					        show("Please Enter Correct Password");
					    }
					    else if (pass.equals("") || pass.length()<6){
					        show("Please Enter Strong Password");
					    }
					    else if (!pass.equals(pass1)) {
					    	show("Confirm Password should be same");
					    }					    
					    else if(dob.equals("")){
							show("Please Enter Correct Date of Birth");
						}					    
					    else if(salary.equals("") || salary.equals("0")) {
					        show("Salary can't be blank or zero");
					    }
					    else if(designation.equals("")) {
					        show("Please Enter Correct Designation");
					    }
					    else if(designation.length()<3) {
					        show("Designation can't less than 3 character");
					    }
					    else if(address.equals("")) {
					        show("Please Enter Correct Address");
					    }
					    else if (mobile.equals("") || mobile.length()<11 || mobile.length()>11){
							show("Please Enter Correct mobile number");
						}
						else if(wrkRegion.equals("")) {
					        show("Please Enter Correct Working City");
					    }
					    else if(wrkRegion.length()<3) {
					        show("Working City can't be less than 3 character");
					    }
						else {
							try{
									UserFunctions userFunction = new UserFunctions();
							        // "edit" together with id chooses the record to update;
							        // joiningDate is today's date from above.
							        JSONObject json = userFunction.registerEmp(name, pass, gender, dob, salary, designation, address, mobile, email, joiningDate,wrkRegion,"edit",id);
							        try {			
								        if (json.getString(KEY_SUCCESS) != null) {						   	                 
								        	String res = json.getString(KEY_SUCCESS); 						                   
								        	if(Integer.parseInt(res) == 1){
								        		show("Successfully Updated");
											    // Closing returns to the previous screen; nothing is
											    // passed back.
											    Edit_EmpSignUP.this.finish();
								        	}else{										
											    show(json.getString(KEY_ERROR_MSG));
											  }
								        }
									} catch (JSONException e) {
											e.printStackTrace();
									}
							}catch(Exception e){
								show("Server problem");
							}
						}
					}
						
					});
				 btnCalender.setOnClickListener(new View.OnClickListener() { 
				        @Override 
				        public void onClick(View view) { 
				        showDialog(DATE_PICKER_ID);    
				    	}
					});
			   
			}
		/**
		 * Fetches the employee with this id and copies each field into the form when "success" is
		 * 1. Every failure path shows "Error while getting data".
		 */
		private void BindData(){
			try{
				UserFunctions userFunction = new UserFunctions();
				JSONObject json=userFunction.GetEmployeeProfile(id);
				try {			
			        if (json.getString(KEY_SUCCESS) != null) {						   	                 
			        String res = json.getString(KEY_SUCCESS); 						                   
			        Log.d("KEY_SUCCESS ", res);    
			        Log.d("json",json.getString(KEY_ERROR_MSG));
			        
			        if(Integer.parseInt(res) == 1){
			        	JSONObject json_user = json.getJSONObject("user");
			        	txtName.setText(json_user.getString("Name"));
			        	// The stored password fills both password fields, so the confirm check
			        	// passes when the user leaves them unchanged.
			        	txtPassword.setText(json_user.getString("Password"));
			            txtCPassword.setText(json_user.getString("Password"));	
			            if(json_user.getString("Gender").equals("Male")){
			            	rdoMale.setChecked(true);
			            	rdoFemale.setChecked(false);
			            }
                        else{
                        	rdoMale.setChecked(false);
                        	rdoFemale.setChecked(true);
                        }
			            txtDOB.setText(json_user.getString("DOB"));
			            txtSalary.setText(json_user.getString("Salary"));
			            txtMobile.setText(json_user.getString("Mobile"));
			            txtEmail.setText(json_user.getString("Email"));
			            txtDesignation.setText(json_user.getString("Designation"));
			            txtAddress.setText(json_user.getString("Address"));   
			            txtWRegion.setText(json_user.getString("WorkingRegion"));
			            // The button is relabelled only after a successful load.
			            btnCreateAccount.setText("Update Profile");
				     }else{   
					    show("Error while getting data");  
					 }
				    }
				} catch (JSONException e) {
					e.printStackTrace();
					Log.d("catch block", "");
					show("Error while getting data");
				}		
			}catch(Exception e){
				show("Error while getting data");
			}
		}	
		// Method automatically gets Called when you call showDialog()  method 
	    @Override 
	    protected Dialog onCreateDialog(int id) { 
	        Dialog dialog = null; 
	        switch (id) { 
	        case DATE_PICKER_ID:          
	            // open datepicker dialog.  
	            // set date picker for current date  
	            // add pickerListener listner to date picker  
	            dialog = new DatePickerDialog(this, pickerListener, year, month,day); 
	        }      
	        return dialog; 
	    } 

	    private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() { 

	        // when dialog box is closed, below method will be called.         
	        @Override 
	        public void onDateSet(DatePicker view, int selectedYear,  
	                    int selectedMonth, int selectedDay) { 
	             year  = selectedYear; 
	             month = selectedMonth; 
	             day   = selectedDay;         
	           // Show selected date  
	           txtDOB.setText(String.format(Locale.US, "%02d-%02d-%d", day, month + 1, year)); 
	        } 
	    };
	    /**
	     * Every message appears as a long Toast.
	     */
	    public void show(String str){
			Toast t=Toast.makeText(this, str, Toast.LENGTH_LONG);
			t.show();
		}
}
