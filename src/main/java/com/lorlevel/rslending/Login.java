/*
 * Signs a user in from a mobile number and password. action checks both fields and calls loginUser
 * on the calling thread. On a success code of 1, it stores the returned EmpID and UserType in
 * App_Manager, opens a home screen chosen by user type and finishes this screen. A tap on the eye
 * image switches the password field between two input types.
 */
package com.lorlevel.rslending;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorlevel.rslending.library.UserFunctions;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends MainActivity {
	private static String KEY_SUCCESS = "success";
	EditText txtMobile,txtPassword;
	Intent i = null;
	ImageView im= null;
	/**
	 * Records which input type the toggle set last. It starts false, so the first tap sets the
	 * hide icon.
	 */
	boolean flag = false;
	App_Manager app_manager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		im = (ImageView)findViewById(R.id.show_hide2);
		
	 
		txtMobile = (EditText) findViewById(R.id.phone2);
		txtPassword = (EditText) findViewById(R.id.password2);
		app_manager = new App_Manager(getApplicationContext());
		
		 // toggle the password field's input type
		 im.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!flag) {
					im.setImageResource(R.drawable.hide);
					txtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
					flag = true;
				} else{
					im.setImageResource(R.drawable.show);
					txtPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
					flag = false;
				}
			}
		});
	}
	/**
	 * Only the view with id R.id.start does anything; every other id falls through to default.
	 */
	public void action(View v) {
			switch (v.getId()) {
       //----------------------------LOGIN CODE----------------------------------------------
       case R.id.start:
			
			String  mobile_no = txtMobile.getText().toString();
     		String  password = txtPassword.getText().toString();
              
              if (mobile_no.equals("")) {
					show("Mobile number can't be blank");
              }
              else if(mobile_no.length() < 11 || mobile_no.length() > 11){
            		show("Please Enter Correct mobile number");
				}else {
					   if (password.equals("") || password.length() < 0) {
	            		   show("Please Enter Correct Password.");	               		
	            	   }else{ 
								UserFunctions userFunction = new UserFunctions();
								Log.d("Button", "Login");
								Log.d("email  ",mobile_no);
								// The request runs on the thread handling the click, so the screen
								// waits for the JSON.
								JSONObject json = userFunction.loginUser(mobile_no, password);
								
								try {	
					    				if (json.getString(KEY_SUCCESS) != null) {
					    				   String  res = json.getString(KEY_SUCCESS); 				        
					    				 	if (Integer.parseInt(res) == 1) {		
					    						JSONObject json_user = json.getJSONObject("user");
					    						int empID=Integer.parseInt(json_user.getString("EmpID"));
					    						String userType=json_user.getString("UserType");
					    						// Clearing first drops the previous ID and type
					    						// before the new ones are stored.
					    						app_manager.clearID();
					    						app_manager.setID(empID,userType);

					    						// An ID of 0 read back after storing is treated as a
					    						// failed login, and no home screen opens.
					    						if (app_manager.getID() != 0) {
					    							Intent dashboard;
						    						// "A" opens the admin home and "S" the supervisor home.
						    						// Every other type opens the employee home.
						    						if(json_user.getString("UserType").equals("A")){
						    							// redirect to Admin Home if user is admin
						    							dashboard = new Intent(getApplicationContext(),AdminHome.class);
						    						}else if(userType.equals("S")){
						    							dashboard = new Intent(getApplicationContext(),SupervisorHome.class);
						    						}else{
						    							// redirect to Employee Home if user is employee
						    							dashboard = new Intent(getApplicationContext(),EmpHome.class);
						    						}
						    						// Close all views before launching Dashboard
													dashboard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
													startActivity(dashboard);
													// Close Login Screen
													finish();
					    						}else{
					    							show("Please Re login");
					    						}
					    					}else{
					    						show("Incorrect username/password");
					    					}	
					    				}
					    			} catch (JSONException e) {
					    					// A response missing any expected key ends here with
					    					// the "Server Problem" message.
					    					e.printStackTrace();
					    					show("Server Problem");
					    			} 
	            	   }
				}
              break;
       default:
   			break;    
       }
	}

	@Override
	protected void onActivityResult(int request, int result,Intent intent) {
    }

	public void show(String str){
		Toast.makeText(this, str, Toast.LENGTH_LONG).show();
	}
}
