/*
 * Shows one client's profile, fetched from a server by client id, and lets permitted users edit it
 * or add contact numbers. onCreate binds the views, reads the CID and search_active extras, then
 * starts JSONParse. Its background step fetches the profile, and its UI step fills the text views
 * and records isDead plus up to three extra mobiles. The options menu reads that state: editing
 * the client opens Edit_Client_SignUP with the same CID, and adding contacts opens a dialog that
 * validates and saves up to three numbers. Until the load finishes, isDead is false, so the
 * contact action is refused.
 */
package com.lorlevel.rslending;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlevel.rslending.library.UserFunctions;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewProfile extends Activity{
	
	/**
	 * Response keys shared by the profile load and the contact save; both replies carry a success
	 * flag, and the save reply may also carry an error message.
	 */
	private static String KEY_SUCCESS = "success";
    private static String KEY_ERROR_MSG = "error_msg";
	
	ImageView ProfileImage;
	TextView ProfileName;
	TextView AliasName;
	TextView txtClntID;
	TextView txtFName;
	TextView txtLName;
	TextView txtAlias;
	TextView txtGender;
	TextView txtDOB;
	TextView txtAddress;
	TextView txtRegion;
	TextView txtMobile;
	TextView txtEmail;
	TextView txtPancard;
	TextView txtAccount;
	TextView txtOccupation;
	TextView txtReferenceBy;
	TextView txtAssets;
	
	SQLiteDatabase db = null;
	/**
	 * Client id sent to the server and forwarded to the edit screen; stays 0 when the intent
	 * carries no CID.
	 */
	int CID = 0;
	/**
	 * Nonzero when this screen was opened from search, which limits client editing to admins.
	 */
	int search_active = 0;
	/**
	 * Set only by a loaded profile whose isDead is 1; gates the add-contact dialog.
	 */
	boolean isDead = false;
	String mobile1 = null;
	String mobile2 = null;
	String mobile3 = null;
	String mainMobile = null;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_profile);
		
		ProfileImage = (ImageView)findViewById(R.id.vPImage);
		ProfileName = (TextView)findViewById(R.id.vPname);
		AliasName = (TextView)findViewById(R.id.vAlias);
		txtClntID = (TextView)findViewById(R.id.vtxtid);
		txtFName = (TextView)findViewById(R.id.vtxtFName);
		txtLName = (TextView)findViewById(R.id.vtxtLName);
		txtAlias = (TextView)findViewById(R.id.vtxtAlias);
		txtGender = (TextView)findViewById(R.id.vtxtGender);
		txtDOB = (TextView)findViewById(R.id.vtxtDOB);
		txtAddress = (TextView)findViewById(R.id.vtxtAddress);
		txtRegion = (TextView)findViewById(R.id.vtxtRegion);
		txtMobile = (TextView)findViewById(R.id.vtxtMobile);
		txtEmail = (TextView)findViewById(R.id.vtxtEmail);
		txtPancard = (TextView)findViewById(R.id.vtxtPanCard);
		txtAccount = (TextView)findViewById(R.id.vtxtAccountNo);
		txtOccupation = (TextView)findViewById(R.id.vtxtOccupation);
		txtReferenceBy = (TextView)findViewById(R.id.vtxtReferenceBy);
		txtAssets = (TextView)findViewById(R.id.vtxtAssets);
		
		// getExtras() can be null when the intent has no extras; the exception is swallowed and
		// the default 0 is kept.
		try{
			CID = this.getIntent().getExtras().getInt("CID");
		}catch(Exception e){}
		
		try{
			search_active = this.getIntent().getExtras().getInt("search_active");
		}catch(Exception e){	}
	    
	    // The load runs asynchronously, so the views stay empty until onPostExecute fills them.
	    GetClientInfo();
	    
	}
	
	public void GetClientInfo(){
		// A fresh task is built per call because an AsyncTask instance can be executed only once.
		new JSONParse().execute();
    }
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main1, menu);
        return true;
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        boolean res = false;
        switch (item.getItemId()) {
            case R.id.editClient:{
            	// From search, only user type "A" may edit; otherwise any user goes straight to
            	// the edit screen.
            	if(search_active != 0){
            		App_Manager appmang = new App_Manager(getApplicationContext());
            		if(appmang.getUserType().equals("A")){
            			Intent i = new Intent(this,Edit_Client_SignUP.class);
            			i.putExtra("CID", CID);
            			startActivity(i);
            		}else{
            			show("Only Admin can update comming from search module");
            		}
            	}else{
            		Intent i = new Intent(this,Edit_Client_SignUP.class);
        			i.putExtra("CID", CID);
        			startActivity(i);
            	}
                res = true;
            }
            break;
            
            case R.id.editContact:{
            	// Unlike client editing, adding contacts always requires user type "A", whatever
            	// search_active holds.
            	App_Manager appmang = new App_Manager(getApplicationContext());
        		if(appmang.getUserType().equals("A")){
                	if(isDead){		// yadi client mar chuka h tab hi contact update kar sakte h warna nhi kar sakte h
                		OpenDialog();
                	}else{
                		show("Only dead client can add more contact");
                	}
                }else{
                	show("Only Admin can update comming from search module");
                }
                res = true;
            }
            break;
            
            default:
                // Unhandled items fall through to the framework, which returns false for them.
                res = super.onOptionsItemSelected(item);                
        }
        return res;
    }
	
	
	/**
	 * onPreExecute shows a spinner on the UI thread, doInBackground does the network fetch off it,
	 * and onPostExecute writes the result into the outer activity's views.
	 */
	private class JSONParse extends AsyncTask<String, String, JSONObject> {
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(ViewProfile.this);
            pDialog.setMessage("Loading...");
            pDialog.setIndeterminate(false);
            // Back can close the spinner, but the fetch keeps running and still fills the views.
            pDialog.setCancelable(true);
            pDialog.show();
        }
        @Override
        protected JSONObject doInBackground(String... args) {
        	UserFunctions userFunction = new UserFunctions();
        	// Reads the outer CID, so the id must be set before execute() is called.
        	JSONObject json = userFunction.GetClientProfile(CID);
            return json;
        }
        @Override
        protected void onPostExecute(JSONObject json) {
        	// Dismissed first so the dialog closes even when parsing below throws. A screen finished
        	// or rotated away during the load has lost the dialog's window.
        	if (isFinishing() || isChangingConfigurations()) return;
        	pDialog.dismiss();
        	try {
                String res = null;
                // A missing success key makes getString throw, landing in the JSONException
                // handler below.
                if((res = json.getString(KEY_SUCCESS))!= null){
                    res = json.getString(KEY_SUCCESS);
                    if(Integer.parseInt(res) == 1){

                        // All profile fields sit in the nested "user" object, not at the top
                        // level.
                        JSONObject json_user = json.getJSONObject("user");

                        // The header joins first and last name with one space; the alias line
                        // reuses MiddleName.
                        ProfileName.setText(json_user.getString("FirstName")+" "+json_user.getString("LastName"));
                        AliasName.setText(json_user.getString("MiddleName"));
                        
                        txtClntID.setText(json_user.getString("ClntID"));
                        txtFName.setText(json_user.getString("FirstName"));
                        txtLName.setText(json_user.getString("LastName"));
                        txtAlias.setText(json_user.getString("MiddleName"));
                        txtGender.setText(json_user.getString("Gender"));
                        txtDOB.setText(json_user.getString("DOB"));
                        txtAddress.setText(json_user.getString("Address"));
                        txtRegion.setText(json_user.getString("Region"));
                        txtMobile.setText(json_user.getString("Mobile"));
                        txtEmail.setText(json_user.getString("Email"));
                        txtPancard.setText(json_user.getString("PanCardNo"));
                        txtAccount.setText(json_user.getString("AccountNo"));
                        txtOccupation.setText(json_user.getString("Occupation"));
                        txtReferenceBy.setText(json_user.getString("ReferenceBy"));
                        txtAssets.setText(json_user.getString("Assets"));
                        
                        // Extra numbers are read only for dead clients. mainMobile keeps the primary
                        // number so the list can be rebuilt after a save.
                        if(json_user.getInt("isDead") == 1){
                        	isDead = true;
                        	mainMobile = json_user.getString("Mobile");
                        	// A JSON null comes back from getString as the text "null", so that
                        	// literal marks an absent number.
                        	if(!"null".equals(json_user.getString("m1"))){
                        		txtMobile.append("\n"+json_user.getString("m1"));
                        		// mobile1 to mobile3 prefill the contact dialog. They stay null when the
                        		// number is absent.
                        		mobile1 = json_user.getString("m1");
                        	}
                        	if(!"null".equals(json_user.getString("m2"))){
                        		txtMobile.append("\n"+json_user.getString("m2"));
                        		mobile2 = json_user.getString("m2");
                        	}
                        	if(!"null".equals(json_user.getString("m3"))){
                        		txtMobile.append("\n"+json_user.getString("m3"));
                        		mobile3 = json_user.getString("m3");
                        	}
                        	
                        }
                    }else{
                        // Error loading profile
                        show("Error");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        /**
         * Uses the application context, whereas the outer show uses the activity itself.
         */
        public void show(String str){
        	Toast.makeText(getApplicationContext(), str, Toast.LENGTH_LONG).show();
        }
    }
	
	/**
	 * Builds a fresh dialog on every call; fields for numbers still null are shown empty, since
	 * setText(null) shows no text.
	 */
	private void OpenDialog(){				// dead client yahi se contact add karega
		
    	final Dialog dialog = new Dialog(ViewProfile.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dead_client_contact);
        final TextView tvM1 = (TextView) dialog.findViewById(R.id.txtM1);
        final TextView tvM2 = (TextView) dialog.findViewById(R.id.txtM2);
        final TextView tvM3 = (TextView) dialog.findViewById(R.id.txtM3);
        final TextView tvError = (TextView) dialog.findViewById(R.id.txtError);
        Button btnSave = (Button) dialog.findViewById(R.id.btnSave);
        tvM1.setText(mobile1);
        tvM2.setText(mobile2);
        tvM3.setText(mobile3);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
           	 String m1 = tvM1.getText().toString();
	             String m2 = tvM2.getText().toString();
	             String m3 = tvM3.getText().toString();
	             // a filled-in number must be exactly 11 digits long
	             if(m1.length() > 0 & !(m1.length()==11)){
	            	 tvError.setText("Error: Mobile No.1 is not currect");
	             }else if(m2.length() > 0 & !(m2.length()==11)){
	            	 tvError.setText("Error: Mobile No.2 is not currect");
	             }else if(m3.length() > 0 & !(m3.length()==11)){
	            	 tvError.setText("Error: Mobile No.3 is not currect");
	             }else{
	
	                 try{
	                     UserFunctions userFunction = new UserFunctions();
	                     Log.d("Save collection", "");
	                     // The save request is made in the click handler itself and its reply is
	                     // read straight away.
	                     JSONObject json = userFunction.SaveDeadContact(CID,m1,m2,m3);
	                     
	                     if(json.getString(KEY_SUCCESS)!= null){
	                        String res = json.getString(KEY_SUCCESS);
	                        Log.d("res ", res);
	                        if(Integer.parseInt(res) == 1){
	                        	show("Successfully Saved");
	                        	dialog.dismiss();
	                        	// Resetting to mainMobile before appending keeps old extra numbers
	                        	// from piling up; with m1 filled and m2, m3 empty the view shows
	                        	// the main number and m1 on two lines.
	                        	txtMobile.setText(mainMobile);
	                        	if(!m1.isEmpty()){
	                        		txtMobile.append("\n"+m1);
	                        	}
	                        	if(!m2.isEmpty()){
	                        		txtMobile.append("\n"+m2);
	                        	}
	                        	if(!m3.isEmpty()){
	                        		txtMobile.append("\n"+m3);
	                        	}
	                        	tvError.setText("");
	                        }else{
	                        	// On a server-reported failure the dialog stays open so the
	                        	// numbers can be corrected and saved again.
	                        	show(json.getString(KEY_ERROR_MSG));
	                        }
	                     }
	                 } catch (JSONException e) {
	                     e.printStackTrace();
	                     // A malformed reply leaves the dialog open with a generic toast.
	                     show("Error while saving");
	                 }
	             }
            }
        });

        dialog.show();
		
	}
	/**
	 * Long toast on the activity context, used by the menu handler and the contact dialog.
	 */
	public void show(String str){
    	Toast.makeText(this, str, Toast.LENGTH_LONG).show();
    }
}
