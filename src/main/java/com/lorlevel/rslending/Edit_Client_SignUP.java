/*
 * Edits an existing client's profile. It reads the client id from the launching intent and fills
 * the form from the server. When the user submits, it checks the fields and sends them back in
 * "edit" mode, then reopens the profile screen. The year, month and day fields are shared by the
 * date-of-birth picker: showDialog, onCreateDialog and pickerListener all use them. A photo taken
 * with the camera or picked from the gallery is turned into PNG bytes in imageInByte and shown in
 * the ImageView. The default image sets imageInByte first, in onCreate.
 */
package com.lorlevel.rslending;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.lorlevel.rslending.library.UserFunctions;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class Edit_Client_SignUP extends Activity{
	/**
	 * Keys read from the server's JSON reply: "success" holds a number where 1 means success, and
	 * "error_msg" holds the text shown otherwise.
	 */
	private static String KEY_SUCCESS = "success";
	private static String KEY_ERROR_MSG = "error_msg";

	/**
	 * All widgets are looked up in onCreate before BindData writes into them, so BindData must not
	 * run earlier.
	 */
	EditText txtFirstName,txtMiddleName,txtLastName,txtDOB,txtAddress,txtRegion,txtMobile,txtEmail,txtPanCardNo,txtAccountNo,txtOccupation,txtReferenceBy,txtAssets;
	ImageView imageview=null; 
	Button btnCreateAccount,btnCalender,addImage;
	RadioButton rdoMale,rdoFemale;
	RadioGroup rdoGender;
	
	// Static final constant
	static final int DATE_PICKER_ID = 1111; 
	 
	/**
	 * Client id sent to the server when loading and saving; it stays 0 when the intent carries no
	 * "CID" extra.
	 */
	int CID=0;
	/**
	 * Picker state: month is zero-based as Calendar.MONTH gives it, so every display adds 1.
	 */
	private int year;
	private int month;
	private int day;
	private App_Manager app_manager;
	/**
	 * PNG bytes of the image shown; the default drawable's bytes are put here until the user picks
	 * a photo.
	 */
	byte[] imageInByte;
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) { 
	    super.onCreate(savedInstanceState);  
	    setContentView(R.layout.client_signup);  
	    
	    txtFirstName=(EditText) findViewById(R.id.txtFirstName);
	    txtMiddleName=(EditText) findViewById(R.id.txtMiddleName);	    
	    txtLastName=(EditText) findViewById(R.id.txtLastName);
	    rdoGender=(RadioGroup) findViewById(R.id.crdoGender);
	    rdoMale=(RadioButton) findViewById(R.id.crdoGenderMale);
	    rdoFemale=(RadioButton) findViewById(R.id.crdoGenderFemale);
	    txtDOB=(EditText) findViewById(R.id.txtDOB);
	    txtAddress=(EditText) findViewById(R.id.txtAddress);	
	    txtRegion=(EditText) findViewById(R.id.txtRegion);
	    txtMobile=(EditText) findViewById(R.id.txtMobile);
	    txtEmail=(EditText) findViewById(R.id.txtEmail);
	    txtPanCardNo=(EditText) findViewById(R.id.txtPanCardNo);
	    txtAccountNo=(EditText) findViewById(R.id.txtAccountNo);
	    txtOccupation=(EditText) findViewById(R.id.txtOccupation);
	    txtReferenceBy=(EditText) findViewById(R.id.txtReferenceBy);
	    txtAssets=(EditText) findViewById(R.id.txtAssets);	    
	    btnCreateAccount=(Button) findViewById(R.id.btnCreateAccount);
	    addImage=(Button) findViewById(R.id.btnAddImage);
	    imageview=(ImageView) findViewById(R.id.img);
	    Calendar c = Calendar.getInstance(); 
        year = c.get(Calendar.YEAR); 
        month = c.get(Calendar.MONTH); 
        day = c.get(Calendar.DAY_OF_MONTH);
        // Not zero-padded and ends with a space: day 5 of month index 2 shows as "5-3-" plus the
        // year and a space. That is at least 9 characters, so the date-of-birth length check on
        // submit (8 or more) passes.
        txtDOB.setText(new StringBuilder().append(day).append("-").append(month + 1).append("-").append(year).append(" "));
        
        // Encodes the bundled default image once, so imageInByte already holds bytes before any
        // camera or gallery result arrives.
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.d_image);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, bos);
        imageInByte = bos.toByteArray();
		
	    // getExtras() returns null when the intent has no extras, and the resulting exception is
	    // swallowed, so CID keeps its 0 default.
	    try {
			CID = getIntent().getExtras().getInt("CID");
		} catch (Exception e1) {
		}	    
	    app_manager=new App_Manager(getApplicationContext());	    
		// For user type "E" the mobile field is read-only, but its loaded value is still read and
		// checked on submit.
		if(app_manager.getUserType().equals("E")){
			txtMobile.setEnabled(false);
		}	  
		// Must come after CID is read, because the profile request uses it; on success it replaces
		// the default DOB text with the stored one.
		BindData();
	    btnCreateAccount.setText("Update Profile");
	    
	    //Dialog For camera and gallery
	    String[] option={"Take from Camera", "Select from Gallery"};
		// The option order sets the click index: 0 is camera, 1 is gallery.
		ArrayAdapter<String>adapter=new ArrayAdapter<String>(Edit_Client_SignUP.this, android.R.layout.select_dialog_item, option);
		AlertDialog.Builder builder=new AlertDialog.Builder(Edit_Client_SignUP.this);
		builder.setTitle("Select Option");
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			Log.e("Selected Item", String.valueOf(which));
			   if(which==0){
			        callCamera();
			    }
			    if(which==1)
			    {
			        callGallery();
			    }
			}
		});
		// Built once here and shown again on every Add Image click.
		final AlertDialog dialog=builder.create();
		addImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.show();
			}
		});
		
		btnCalender=(Button) findViewById(R.id.btnCalender);
		btnCreateAccount.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					String FName=txtFirstName.getText().toString();
					String MName=txtMiddleName.getText().toString();
					String LName=txtLastName.getText().toString();
					// Stays empty when neither radio button is checked, and the empty value is
					// sent as is.
					String Gender = "";
					int checkedRadioButton=rdoGender.getCheckedRadioButtonId();
					switch (checkedRadioButton) {
			        case R.id.crdoGenderMale:
			            Gender="Male";
			            break;			          	
			        case R.id.crdoGenderFemale:
			            Gender="Female";
			            break;
			        default:
						break;
			        }
					String DOB=txtDOB.getText().toString();
					String Address=txtAddress.getText().toString();
					// Region is upper-cased and trimmed before the length check, so " abc "
					// becomes "ABC" and passes the 3-character minimum.
					String Region=txtRegion.getText().toString().toUpperCase().trim();
					String Mobile=txtMobile.getText().toString();
					String Email=txtEmail.getText().toString();
					String PanCard=txtPanCardNo.getText().toString();
					String AccountNo=txtAccountNo.getText().toString();
					String Occupation=txtOccupation.getText().toString();
					String ReferenceBy=txtReferenceBy.getText().toString();
					String Assets=txtAssets.getText().toString();
				   // Checks run in order and only the first failure is shown. The request is sent
				   // only when every check passes. Middle name, email, PAN, account number,
				   // occupation, reference and assets are not checked.
				   if (FName.equals("")) {
				        show("Please Enter Correct First Name");
				    }
				    else if (FName.length()<3){
				    	show("First Name can't less than 3 character");
				    }				  
				    else if (LName.equals("")) {
				        show("Please Enter Correct Last Name");
				    }
				    else if (LName.length()<3){
				    	show("Last Name can't less than 3 character");
				    }	
				    else if (DOB.equals("") || DOB.length()<8){
						show("Please Enter Correct Date of Birth");
				    }
				    else if (Address.equals("")) {
				        show("Please Enter Correct Address");
				    }
				    else if (Address.length()<6){
				    	show("Address can't less than 6 character");
				    }
				    else if (Region.equals("")) {
				        show("Please Enter Correct Region");
				    }
				    else if (Region.length()<3){
				    	show("City Name can't less than 3 character");
				    }
				    else if (Mobile.equals("") || Mobile.length()<11 || Mobile.length()>11){
						show("Please Enter Correct mobile number");
					}
					else {						
						UserFunctions userFunction = new UserFunctions();
				        // The call is blocking and returns the parsed reply; "edit" and CID choose
				        // the record to update, and the last argument is passed as 0.
				        JSONObject json = userFunction.registerClient(FName, MName, LName, Gender, DOB, Address, Region, Mobile, Email, PanCard, AccountNo, Occupation, ReferenceBy, Assets,"edit",CID,0);				        
							try {
								if (json.getString(KEY_SUCCESS) != null) {						   	                 
								String res = json.getString(KEY_SUCCESS); 						                   
								// Only a "success" value of exactly 1 counts as saved; any other
								// number shows the server's error_msg instead.
								if(Integer.parseInt(res) == 1){									
								    show("Successfully Updated");
								    // Closes this form, then opens ViewProfile for the same CID.
								    // FLAG_ACTIVITY_CLEAR_TOP brings an existing profile screen to
								    // the top instead of stacking another.
								    finish();
								    Intent i = new Intent(getApplicationContext(),ViewProfile.class);
				           			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				           			i.putExtra("CID", CID);
				           			startActivity(i);
								} else{										
								    show(json.getString(KEY_ERROR_MSG));
								  }
								}
							} catch (JSONException e) {
										e.printStackTrace();
										show("Error while updating");
								}
					   }
				   }
				});
			 btnCalender.setOnClickListener(new View.OnClickListener() { 
		        @Override 
		        public void onClick(View view) { 
		        // showDialog calls onCreateDialog with this id the first time only, then reuses
		        // the dialog it created.
		        showDialog(DATE_PICKER_ID);    
		    	}
			});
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
        // Any id other than DATE_PICKER_ID returns null, so no dialog is shown.
        return dialog; 
    } 

    private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() { 

        // when dialog box is closed, below method will be called.         
        @Override 
        public void onDateSet(DatePicker view, int selectedYear,  
                    int selectedMonth, int selectedDay) { 
             // The chosen date is saved in the shared fields and written to txtDOB in the same
             // unpadded "d-m-yyyy " form as onCreate.
             year  = selectedYear; 
             month = selectedMonth; 
             day   = selectedDay;         
           // Show selected date  
           txtDOB.setText(new StringBuilder().append(day)
           .append("-").append(month + 1).append("-").append(year)
           .append(" ")); 
        } 
    };
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data) {
        // A cancelled or failed result is ignored, so the current image and imageInByte stay as
        // they were.
        if(resultCode==Activity.RESULT_OK){

                switch (requestCode){

                case CAMERA_REQUEST:                

                    Bundle extras = data.getExtras();

                    // Both cases only read a Bitmap from the "data" extra; if it is missing,
                    // nothing changes.
                    if (extras != null && extras.getParcelable("data") != null) {
                        Bitmap yourImage = extras.getParcelable("data");
                        // convert bitmap to byte
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality value 100 has no effect. The bytes are
                        // decoded again for display, so the ImageView shows exactly what
                        // imageInByte holds.
                        yourImage.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        imageInByte = stream.toByteArray();                 
                        Bitmap bitmap = BitmapFactory.decodeByteArray(imageInByte, 0, imageInByte.length);
                        // show bitmap to screen
                        imageview.setImageBitmap(bitmap);
                    } 
                    break;

                case PICK_FROM_GALLERY:

                     // Reuses the extras variable declared in the camera case, since all cases of
                     // a switch share one scope.
                     extras = data.getExtras();

                    if (extras != null && extras.getParcelable("data") != null) {
                        Bitmap yourImage = extras.getParcelable("data");
                        // convert bitmap to byte
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        yourImage.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        imageInByte = stream.toByteArray();     
                          Bitmap bitmap = BitmapFactory.decodeByteArray(imageInByte, 0, imageInByte.length);
                          // show bitmap to screen
                          imageview.setImageBitmap(bitmap);
                    } 
                    break;
                }
            }
	}		
    /**
     * Request codes sent with startActivityForResult, so onActivityResult can tell camera results
     * from gallery results.
     */
    private static final int CAMERA_REQUEST = 1;
    private static final int PICK_FROM_GALLERY = 2;
    public void callCamera(){
        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // Extras asking the receiving app to crop to a 190 by 200 output; apps that do not know
        // these keys ignore them.
        cameraIntent.putExtra("crop", "true");
        cameraIntent.putExtra("aspectX", 0);
        cameraIntent.putExtra("aspectY", 0);
        cameraIntent.putExtra("outputX", 190);
        cameraIntent.putExtra("outputY", 200);
        startActivityForResult(cameraIntent, CAMERA_REQUEST);
    }
    public void callGallery(){
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 0);
        intent.putExtra("aspectY", 0);
        intent.putExtra("outputX", 190);
        intent.putExtra("outputY", 200);
        // Asks for the picked image back as a Bitmap in the "data" extra, which is what
        // onActivityResult reads.
        intent.putExtra("return-data", true);
        startActivityForResult(Intent.createChooser(intent,"Complete action using"), PICK_FROM_GALLERY);
    }
    
    /**
     * Loads the client with id CID and copies each field into the form when "success" is 1. A
     * JSONException, such as a missing key, is only logged and leaves the fields set so far. Any
     * other exception shows "Server Problem".
     */
    private void BindData(){
		try{
			UserFunctions userFunction = new UserFunctions();
			JSONObject json=userFunction.GetClientProfile(CID);
			try {			
		        if (json.getString(KEY_SUCCESS) != null) {						   	                 
		        String res = json.getString(KEY_SUCCESS); 						                   
		        if(Integer.parseInt(res) == 1){
		        	JSONObject json_user = json.getJSONObject("user");
		        	txtFirstName.setText(json_user.getString("FirstName"));
		        	txtMiddleName.setText(json_user.getString("MiddleName"));
		            txtLastName.setText(json_user.getString("LastName"));	
		            // Any gender other than "Male", including an empty one, checks Female.
		            if(json_user.getString("Gender").equals("Male")){
		            	rdoMale.setChecked(true);
		            	rdoFemale.setChecked(false);
		            }
                    else{
                    	rdoMale.setChecked(false);
                    	rdoFemale.setChecked(true);
                    }
		            txtDOB.setText(json_user.getString("DOB"));
		            txtAddress.setText(json_user.getString("Address"));   
		            txtRegion.setText(json_user.getString("Region"));
		            txtMobile.setText(json_user.getString("Mobile"));
		            txtEmail.setText(json_user.getString("Email"));
		            txtPanCardNo.setText(json_user.getString("PanCardNo"));
		            txtAccountNo.setText(json_user.getString("AccountNo"));
		            txtOccupation.setText(json_user.getString("Occupation"));
		            txtReferenceBy.setText(json_user.getString("ReferenceBy"));
		            txtAssets.setText(json_user.getString("Assets"));		            
		            }else{
		               show("Error");  
		            }
		        }
			} catch (JSONException e) {
		    	e.printStackTrace();
		    }
		}catch(Exception e){
			show("Server Problem");
		}
	}
    /**
     * Every message, validation or server error, appears as a long Toast.
     */
    public void show(String str){
		Toast t=Toast.makeText(this, str, Toast.LENGTH_LONG);
		t.show();
	}
}
