/*
 * Collects a client's details in a form, checks them in a fixed order and posts them through
 * registerClient with the "create" action, closing the screen when the server answers success 1.
 * The date field starts at today's date, and a DatePickerDialog can replace it; both are written
 * dd-MM-yyyy by the same padding steps. A photo from the camera or gallery replaces imageInByte
 * and the preview, and imageInByte starts as the PNG bytes of a bundled default image. The year,
 * month and day fields are shared by onCreate, onCreateDialog and the picker listener.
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
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.lorlevel.rslending.library.UserFunctions;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class Client_SignUP extends Activity {	
	/**
	 * Created only when the form passes its checks; its getID value is the last argument of
	 * registerClient.
	 */
	private App_Manager app_manager;
	EditText txtFirstName;
	EditText txtMiddleName;
	EditText txtLastName;
	RadioGroup rdoGender;
	EditText txtDOB;
	EditText txtAddress;
	EditText txtRegion;
	EditText txtMobile;
	EditText txtEmail;
	EditText txtPanCardNo;
	EditText txtAccountNo;
	EditText txtOccupation;
	EditText txtReferenceBy;
	EditText txtAssets;
	/**
	 * PNG bytes of the current photo, replaced only when a camera or gallery result carries a
	 * "data" bitmap.
	 */
	byte[] imageInByte;
	Button btnCreateAccount;
	Button btnCalender;
	Button addImage;
	/**
	 * Request codes that onActivityResult switches on to tell camera results from gallery results.
	 */
	private static final int CAMERA_REQUEST = 1;
	private static final int PICK_FROM_GALLERY = 2;
	ImageView imageview=null;
	private static String KEY_SUCCESS = "success";
	private static String KEY_ERROR_MSG = "error_msg";
	
	/**
	 * month is zero-based, as Calendar returns it and as DatePickerDialog expects; only the text
	 * field adds 1.
	 */
	private int year,month,day;  
	
	   /**
	    * The id given to showDialog and matched in onCreateDialog.
	    */
	   static final int DATE_PICKER_ID = 1111;  
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.client_signup);

		txtFirstName=(EditText) findViewById(R.id.txtFirstName);
		txtMiddleName=(EditText) findViewById(R.id.txtMiddleName);
		txtLastName=(EditText) findViewById(R.id.txtLastName);
		rdoGender=(RadioGroup) findViewById(R.id.crdoGender);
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
		addImage=(Button) findViewById(R.id.btnAddImage);
		imageview = (ImageView)findViewById(R.id.img);
		
		/** Current system date in dd-MM-yyyy format*/
		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		
		String mo="";
		// Pads the one-based month to two digits: month index 2 becomes 3 and then "03", while
		// index 11 becomes "12".
		if(month+1 >=1 && month+1 <=9)
		mo="0"+(month+1);
		else
			mo=""+(month+1);
			
		String da="";
		if(day >=1 && day <=9)
		da="0"+day;		
		else
			da=""+day;
			// For day 7 and month index 0 the field reads "07-01-" followed by the four-digit
			// year.
			txtDOB.setText(new StringBuilder().append(da).append("-").append(mo).append("-").append(year).toString());
		
		/**Default Image*/
		Bitmap icon = BitmapFactory.decodeResource(this.getResources(),R.drawable.d_image);
		  ByteArrayOutputStream bos = new ByteArrayOutputStream();
		  // PNG is lossless, so the quality value of 100 has no effect on the bytes.
		  icon.compress(Bitmap.CompressFormat.PNG, 100, bos);
		  imageInByte = bos.toByteArray();
		
		// The order here fixes the indices in the dialog callback: 0 opens the camera and 1 opens
		// the gallery.
		String [] option = {"Take from Camera","Select from Gallery"};
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(Client_SignUP.this,android.R.layout.select_dialog_item, option);

	    AlertDialog.Builder builder = new AlertDialog.Builder(Client_SignUP.this);
	    builder.setTitle("Select Option");
	    builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

	        @Override           public void onClick(DialogInterface dialog, int which) {

	            Log.e("Selected Item", String.valueOf(which));

	            if(which==0){
	            	callCamera( );
	                    }

	            if(which==1){
	            	callGallery( );
	                    }   
	        }   
	    });   

	     // Built once and reused by every tap on the image button.
	     final AlertDialog dialog = builder.create();

		addImage.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.show();
			}
		});
		
		btnCalender = (Button)findViewById(R.id.btnCalender);
		btnCreateAccount = (Button)findViewById(R.id.btnCreateAccount);
		btnCreateAccount.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String Gender = "";
				String FName = txtFirstName.getText().toString();
				String MName = txtMiddleName.getText().toString();
				String LName = txtLastName.getText().toString();
				// getCheckedRadioButtonId returns -1 when neither option is checked, so Gender
				// stays an empty string.
				int genderid = rdoGender.getCheckedRadioButtonId();
				switch(genderid)
				{
				case R.id.crdoGenderFemale:
					Gender ="Female";
					break;
				case R.id.crdoGenderMale:
					Gender = "Male";
					break;				
				}
				String DOB = txtDOB.getText().toString();
				String Address = txtAddress.getText().toString();
				// Only the region is trimmed and upper-cased, so its length check counts the
				// trimmed text.
				String Region = txtRegion.getText().toString().toUpperCase().trim();
				String Mobile = txtMobile.getText().toString();
				String Email = txtEmail.getText().toString();
				String PanCard = txtPanCardNo.getText().toString();
				String AccountNo = txtAccountNo.getText().toString();
				String Occupation = txtOccupation.getText().toString();
				String ReferenceBy = txtReferenceBy.getText().toString();
				String Assets = txtAssets.getText().toString();
		  
		    	// Only the first failing check shows a toast. Middle name, email, PAN, account,
		    	// occupation, reference and assets are never checked.
		    	if(FName.equals("")){
		    		show("Please Enter Correct First Name");
		    	}
		    	else if(FName.length() < 3){
		    		show("First Name can't less than 3 character");
		    	}
		    	else if(LName.equals("")){
		    		show("Please Enter Correct Last Name");
		    	}
		    	else if(LName.length() < 3){
		    		show("Last Name can't less than 3 character");
		    	}
		    	else if(DOB.equals("") || DOB.length() < 8){
		    		show("Please Enter Correct Date of Birth");
		    	}
		    	else if(Address.equals("")){
		    		show("Please Enter Correct Address");
		    	}
		    	else if(Address.length() < 6){
		    		show("Address can't less than 6 character");
		    	}
		    	else if(Region.equals("")){
		    		show("Please Enter Correct Region");
		    	}
		    	else if(Region.length() < 3){
		    		show("City Name can't less than 3 character");
		    	}
		    	else if(Mobile.equals("") || Mobile.length() < 11 || Mobile.length() > 11){
		    		 show("Please Enter Correct mobile number");
		    	}
		    	else {
		    	
			    	app_manager = new App_Manager(getApplicationContext());
		    		int id = app_manager.getID();
		    		UserFunctions userFunction = new UserFunctions();
		    		JSONObject json = userFunction.registerClient(FName,MName,LName,Gender,DOB,Address,Region,
		    				Mobile,Email,PanCard,AccountNo,Occupation,ReferenceBy,Assets,"create",0,id);
		    		try {
		    			 // Success 1 shows a toast and closes the screen; any other value shows
		    			 // the server's error_msg and keeps the form open.
		    			 if(json.getString(KEY_SUCCESS) != null) {
		    	            String res = json.getString(KEY_SUCCESS);                    
		    	           if(Integer.parseInt(res) == 1){
		    	        	   show("Successfully created");
		    	        	   finish();
		    	           }
		    	           else {
		    	        	   show(json.getString(KEY_ERROR_MSG));
		    	           }
		    			 }
		  			}
		  			catch (JSONException e) {
		  				// A malformed reply is only logged, and the form stays as typed.
		  				e.printStackTrace();
		  			}
		    		
		    		
		    	}
		    	
			}
		});
		
		btnCalender.setOnClickListener(new View.OnClickListener() {  
			
            @Override  
            public void onClick(View view) {  
                // The activity builds this dialog through onCreateDialog the first time and reuses
                // it afterwards, so later openings keep the dialog's own last date.
                showDialog(DATE_PICKER_ID);  
  
           }  
        });  
	}
	
	 @Override  
	    protected Dialog onCreateDialog(int id) {  
	        switch (id) {  
	        case DATE_PICKER_ID:  
	            // Opens at the date held in the fields: today, or the last date picked.
	            return new DatePickerDialog(this, pickerListener, year, month,day);  
	        }  
	        return null;  
	    }  
	
	//**DatePicker listener to get the date value *//  
	   
	 private    DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {
	    	  
	        @Override  
	        public void onDateSet(DatePicker view, int selectedYear,int selectedMonth, int selectedDay) {  
	           
	            year  = selectedYear;  
	            month = selectedMonth;  
	            day   = selectedDay;  
	            String mo="";
	    	if(month + 1 >=1 && month+1<=9)
	    	mo="0"+(month+1);
	    	else
	    		mo=""+(month+1);
	    		
	    	
	    	String da="";
	    	if(day >=1 && day <=9)
	    	da="0"+day;		
	    	else
	    		da=""+day;
	    		txtDOB.setText(new StringBuilder().append(da).append("-").append(mo).append("-").append(year).toString());
	        }
	    };
	  
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// if request code is same we pick the data 
		if(resultCode==RESULT_OK){
			switch(requestCode)
			{
			case CAMERA_REQUEST: 
				 Bundle extras = data.getExtras();
			     if (extras != null && extras.getParcelable("data") != null) {
			      // Only the "data" extra bitmap is read. Without it, the image is kept.
			      Bitmap yourImage = extras.getParcelable("data");
			      // convert bitmap to byte
			      ByteArrayOutputStream stream = new ByteArrayOutputStream();
			      // The bitmap is stored as PNG bytes, then decoded back for the preview, so the
			      // preview shows exactly what imageInByte holds.
			      yourImage.compress(Bitmap.CompressFormat.PNG, 100, stream);
			      imageInByte = stream.toByteArray();

			      // decode the bytes and display the image
			      Bitmap bitmap = 
	    				BitmapFactory.decodeByteArray(imageInByte, 0, imageInByte.length);
	    		imageview.setImageBitmap(bitmap);
			     }
				break;
			case PICK_FROM_GALLERY:
				
				
				 Bundle galleryExtras = data.getExtras();

			     if (galleryExtras != null && galleryExtras.getParcelable("data") != null) {
			      // This path depends on the return-data extra set in callGallery. A picker that
			      // returns only a URI gives no "data" bitmap, and the image is kept.
			      Bitmap yourImage = galleryExtras.getParcelable("data");
			      // convert bitmap to byte
			      ByteArrayOutputStream stream = new ByteArrayOutputStream();
			      yourImage.compress(Bitmap.CompressFormat.PNG, 100, stream);
			      imageInByte = stream.toByteArray();

			      // decode the bytes and display the image
			      Bitmap bitmap = 
	    				BitmapFactory.decodeByteArray(imageInByte, 0, imageInByte.length);
	    		imageview.setImageBitmap(bitmap);
			     }
				
				
				
			}
		}
	}
	// for take image from camera
	public void callCamera() {
		
		// No EXTRA_OUTPUT uri is given, so the camera app returns a small thumbnail bitmap in the
		// "data" extra, which onActivityResult reads.
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.putExtra("crop", "true");
		cameraIntent.putExtra("aspectX", 0);
		cameraIntent.putExtra("aspectY", 0);
		cameraIntent.putExtra("outputX", 190);
		cameraIntent.putExtra("outputY", 200);
		startActivityForResult(cameraIntent, CAMERA_REQUEST);
	}

	// for choose image from gallery
	public void callGallery() {
		
		Intent intent = new Intent();

		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 0);
		intent.putExtra("aspectY", 0);
		intent.putExtra("outputX", 190);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);

		startActivityForResult(Intent.createChooser(intent,
				"Complete action using"), PICK_FROM_GALLERY);

	}
	
	/**
	 * Long toast used for every validation, result and error message on this screen.
	 */
	public void show(String message)
    {
    	Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

}
