/*
 * An Android screen that lets the user pick a region, fetches that region's client list from the
 * server and shows it as a table, and sends one stored text message by SMS to a single client or
 * to every listed client. onCreate fills the region spinner through BindRegionList. Each spinner
 * selection stores the region in label and calls UpdateList, which rebuilds the table through
 * addOnTableHeader and addOnTable. The message lives in _message, is loaded from and saved to
 * App_Manager, and is edited in the dialog from OpenDialog. Both send paths go through
 * sendLongSMS.
 */
package com.lorlevel.rslending;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.telephony.gsm.SmsManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlevel.rslending.library.UserFunctions;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the spinner listener so that choosing a region reloads the table.
 */
public class Dead_Clnt_Msg extends Activity implements AdapterView.OnItemSelectedListener{
	
	ImageButton imgEdit;
	Button btnSendToAll;
	TextView txtMessage;
	Spinner spnWRegion;
	android.widget.TableLayout tv;
	ArrayAdapter<String> my_Adapter;
	/**
	 * Keys read from every server JSON response; a "success" value of 1 means the request
	 * succeeded.
	 */
	private static String KEY_SUCCESS="success";
	private static String KEY_ERROR_MSG="error_msg";
	private static String Action_tag="DeadMSG";
	private App_Manager app_manager;
	Dialog dialog;
	static final int DATE_PICKER_ID_TO = 0;
	private int day;
	private int month;
	private int year;
	boolean flag=false;
	/**
	 * Text of the selected spinner entry. Both UpdateList and the send-to-all handler pass it to
	 * getDeadClientMsg, so it must be set before either runs.
	 */
	String label="";
	/**
	 * Shared by the edit dialog, the marquee text and both send handlers; the dialog only ever
	 * stores trimmed, non-empty text here.
	 */
	private String _message=null;
	
	@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.dead_clnt_msg);
	app_manager=new App_Manager(getApplicationContext());
	btnSendToAll=(Button)findViewById(R.id.dc1tbtnSendToAll);
	txtMessage=(TextView)findViewById(R.id.txtMessage);
	imgEdit=(ImageButton)findViewById(R.id.btnEdit);
	spnWRegion=(Spinner)findViewById(R.id.dc1spnRegion);
	tv=(android.widget.TableLayout)findViewById(R.id.table2);
	// Starts from an empty table so that only rows built by UpdateList are shown.
	tv.removeAllViewsInLayout();
	// The adapter starts with an empty list, and BindRegionList fills it with "All" followed by
	// the server's regions.
	my_Adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,new ArrayList<String>());
	my_Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	spnWRegion.setAdapter(my_Adapter);
	spnWRegion.setOnItemSelectedListener(this);
	// A single-line TextView only scrolls as a marquee while it is selected, so all three settings
	// are needed.
	txtMessage.setSelected(true);
	txtMessage.setEllipsize(TextUtils.TruncateAt.MARQUEE);
	txtMessage.setSingleLine(true);
	BindRegionList();
	_message=app_manager.getMessage();
	txtMessage.setText(_message);
	
	 imgEdit.setOnClickListener(new View.OnClickListener() {
		 
		 
		 @Override
		    public void onClick(View v) {
			    
			    OpenDialog();
			    
			   }
		  });
}

@Override
public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
	
		label = adapterView.getItemAtPosition(position).toString();
	   
	   // Runs a blocking server fetch on each selection, including re-selecting the same region.
	   UpdateList();
}




private void UpdateList() {
	
	// Stays disabled unless the response reports success 1, so a failed or empty fetch leaves no
	// send-to-all action.
	btnSendToAll.setEnabled(false);
	try{
		
		UserFunctions userFunction = new UserFunctions();
		
		// Clears the previous region's rows so they don't pile up under the new header.
		tv.removeAllViewsInLayout();
	 	JSONObject json = userFunction.getDeadClientMsg(label);
	 	
	 	
	 	//Adding header
	 	addOnTableHeader("SNo", "Name", "City","Emp Name", "Service", "Dues", "Send MSG");
	 	
	 
    	JSONArray arr;
		try {
			// If the "success" key is missing, getString throws a JSONException, which the inner
			// catch only logs, leaving just the header.
			if(json.getString(KEY_SUCCESS)!= null){
			String	res = json.getString(KEY_SUCCESS); 
			Log.d("res ", res);
			
	// A non-numeric success value throws NumberFormatException, which the outer catch turns into
	// the "Server Error" toast.
	if(Integer.parseInt(res)==1){
		btnSendToAll.setEnabled(true);
		arr= json.getJSONArray("data");
		for(int i=0;i<arr.length();i++){
			JSONObject JObj=(JSONObject)arr.get(i);
			// Serial numbers are 1-based, so index 0 is shown as "1".
			String sno=String.valueOf(i+1);
			String name=JObj.getString("FirstName");
			String city =JObj.getString("Region");
			String mobile=JObj.getString("m1");
			String empName=JObj.getString("Name");
			String dues=JObj.getString("GDue");
			String srvName=JObj.getString("SrvName");
			String srvDetail=JObj.getString("SrvDetail");
			
			// The mobile number is not shown as a column; addOnTable binds it to the row's Send
			// button.
			addOnTable(sno,name,city,mobile,empName,srvName, srvDetail,dues);
		}

	}
	else{
		show("No record found");
	}
			} }catch (JSONException e) {
			e.printStackTrace();					
		}
		
	}
	catch(Exception ex){
		// Catches any other failure, for example a NullPointerException when the fetch returns
		// null.
		show("Server Error");
	}
	
}
/**
 * Builds a bold blue header on a green row. Its seven cells line up with the seven cells
 * addOnTable adds, in the same order.
 */
private void addOnTableHeader(String sNo, String name, String city,
		String empName, String service, String dues, String action) {
	
	
	TableRow tr=new TableRow(this);
	tr.setLayoutParams(new TableRow.LayoutParams
	(TableRow.LayoutParams.FILL_PARENT,TableRow.LayoutParams.WRAP_CONTENT));
	TableRow.LayoutParams params=new TableRow.LayoutParams
			(TableRow.LayoutParams.FILL_PARENT,TableRow.LayoutParams.WRAP_CONTENT);
	// Adds 5 pixels of space on the left and right of each cell; the same params object is reused
	// for every cell in the row.
	params.setMargins(5, 0, 5, 0);

	TextView tvSNo=new TextView(this);
	tvSNo.setTextSize(10);
	tvSNo.setText(Html.fromHtml(sNo));
	tvSNo.setTypeface(tvSNo.getTypeface(), Typeface.BOLD);
	tvSNo.setTextColor(Color.BLUE);
	tr.addView(tvSNo,params);
	
	TextView tvName=new TextView(this);
	tvName.setTextSize(10);
	tvName.setText(Html.fromHtml(name));
	tvName.setTypeface(tvName.getTypeface(), Typeface.BOLD);
	tvName.setTextColor(Color.BLUE);
	tr.addView(tvName,params);
	
	TextView tvRegion=new TextView(this);
	tvRegion.setTextSize(10);
	tvRegion.setText(Html.fromHtml(city));
	tvRegion.setTypeface(tvRegion.getTypeface(), Typeface.BOLD);
	tvRegion.setTextColor(Color.BLUE);
	tr.addView(tvRegion,params);
	
	

	TextView tvEmpName=new TextView(this);
	tvEmpName.setTextSize(10);
	tvEmpName.setText(Html.fromHtml(empName));
	tvEmpName.setTypeface(tvEmpName.getTypeface(), Typeface.BOLD);
	tvEmpName.setTextColor(Color.BLUE);
	tr.addView(tvEmpName,params);
	
	TextView tvService=new TextView(this);
	tvService.setTextSize(10);
	tvService.setText(Html.fromHtml(service));
	tvService.setTypeface(tvService.getTypeface(), Typeface.BOLD);
	tvService.setTextColor(Color.BLUE);
	tr.addView(tvService,params);
	
	TextView tvDues=new TextView(this);
	tvDues.setTextSize(10);
	tvDues.setText(Html.fromHtml(dues));
	tvDues.setWidth(80);
	tvDues.setTypeface(tvDues.getTypeface(), Typeface.BOLD);
	tvDues.setTextColor(Color.BLUE);
	tr.addView(tvDues,params);
	
	TextView tvAction=new TextView(this);
	tvAction.setTextSize(10);
	tvAction.setText(Html.fromHtml(action));
	tvAction.setTypeface(tvAction.getTypeface(), Typeface.BOLD);
	tvAction.setTextColor(Color.BLUE);
	tr.addView(tvAction,params);
	
	tr.setBackgroundColor(Color.GREEN);
	tv.addView(tr);
	
	// A 1-pixel-high white line follows each row as a separator.
	View vline1=new View(this);
	vline1.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, 1));
	vline1.setBackgroundColor(Color.WHITE);
	tv.addView(vline1);
	
}

/**
 * Besides adding the row, each call replaces the send-to-all listener. The last assignment wins,
 * and all of them behave the same because the handler fetches the list again.
 */
private void addOnTable(String sno, String name, String city, String mobile,
		String empName, String srvName, String srvDetail, String dues) {
	
	
	TableRow tr=new TableRow(this);
	tr.setLayoutParams(new TableRow.LayoutParams
	(TableRow.LayoutParams.FILL_PARENT,TableRow.LayoutParams.WRAP_CONTENT));
	TableRow.LayoutParams params=new TableRow.LayoutParams
			(TableRow.LayoutParams.FILL_PARENT,TableRow.LayoutParams.WRAP_CONTENT);
	params.setMargins(5, 0, 5, 0);

	TextView tvSNo=new TextView(this);
	tvSNo.setTextSize(10);
	tvSNo.setText(Html.fromHtml(sno));
	tr.addView(tvSNo,params);
	
	TextView tvName=new TextView(this);
	tvName.setTextSize(10);
	tvName.setText(Html.fromHtml(name));
	tr.addView(tvName,params);
	
	TextView tvRegion=new TextView(this);
	tvRegion.setTextSize(10);
	tvRegion.setText(Html.fromHtml(city));
	tr.addView(tvRegion,params);
	
	

	TextView tvEmpName=new TextView(this);
	tvEmpName.setTextSize(10);
	tvEmpName.setText(Html.fromHtml(empName));
	tvEmpName.setWidth(80);
	tr.addView(tvEmpName,params);
	
	TextView tvService=new TextView(this);
	tvService.setTextSize(10);
	// Html.fromHtml turns the br tag into a line break, so the service name and its detail appear
	// on two lines.
	tvService.setText(Html.fromHtml(srvName+"<br>"+srvDetail));
	tr.addView(tvService,params);
	
	TextView tvDues=new TextView(this);
	tvDues.setTextSize(10);
	tvDues.setText(Html.fromHtml(dues));
	tr.addView(tvDues,params);
	
	
	
	
	final Button tvbtnAction=new Button(this);
	tvbtnAction.setTextSize(10);
	tvbtnAction.setText(Html.fromHtml("Send"));
	tr.addView(tvbtnAction,params);
	
	tr.setBackgroundColor(Color.LTGRAY);
	tv.addView(tr);
	
	View vline1=new View(this);
	vline1.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, 1));
	vline1.setBackgroundColor(Color.WHITE);
	tv.addView(vline1);
	
	// A RelativeLayout holding a 2-pixel-wide grey view is added after each row.
	RelativeLayout relativeLayout = new RelativeLayout(this);
	View vline2 = new View(this);
    vline2.setBackgroundColor(0xFFC2BEBF);
	relativeLayout.addView(vline2,new ViewGroup.LayoutParams(2, 
	         ViewGroup.LayoutParams.FILL_PARENT));
	tv.addView(relativeLayout);
	
	// A final copy lets the anonymous click listener capture this row's number.
	final String mobile1= mobile;
	tvbtnAction.setOnClickListener(new View.OnClickListener() {
		
		
		
		@Override
		public void onClick(View v) {
			// With no stored message, the editor opens instead of an SMS being sent.
			if(_message.length()==0){
				OpenDialog();
			}else{
			// Returns 1 when the send call raised no exception. On success the button is disabled,
			// so the row can't be sent to again until the table is rebuilt.
			int flag=sendLongSMS(mobile1, _message);
		if(flag==1){
			show("Message send");
			tvbtnAction.setEnabled(false);
		}
		else{
			show("Message is not send");
		}
	
	   }
		
		}
	});
	//-----------send to all button code
	
	
	btnSendToAll.setOnClickListener(new View.OnClickListener() {
		
		// Listener fields: flag counts successful sends, and j ends equal to the number of
		// records.
		String mobile=null;
		int flag=0;int j=0;
		@Override
		public void onClick(View view) {
			if(_message.length()==0){
				OpenDialog();
			}else{
				try {
				
				UserFunctions userFunction = new UserFunctions();
				
				
			 	// Fetches the list from the server again instead of reading the table, so the
			 	// recipients are whatever the server returns for label at click time.
			 	JSONObject json = userFunction.getDeadClientMsg(label);
			 	
			 	
			 
		    	JSONArray arr;
					if(json.getString(KEY_SUCCESS)!= null){
					String	res = json.getString(KEY_SUCCESS); 
					Log.d("res ", res);
					
			if(Integer.parseInt(res)==1){
				
				arr= json.getJSONArray("data");
				flag=0;
				for(j=0;j<arr.length();j++){
					JSONObject JObj=(JSONObject)arr.get(j);
					mobile=JObj.getString("m1");
					flag+=sendLongSMS(mobile, _message);
					Log.d("j,flaf", j+""+flag);
					Log.d("Moblie=", mobile+"");
				}
				// For example, with 3 records where 2 sends succeed, flag is 2 and j is 3, so
				// "Some message is pending" is shown. With an empty data array, both are 0 and the
				// success toast appears.
				if(flag==j){
					show("Successfully send to all");
				}else{
					show("Some message is pending");
				}
		}
		else{
			show("No record found");
		}
					} }catch (JSONException e) {
					e.printStackTrace();					
				}
			}
		}
	});
	
}

@Override
public void onNothingSelected(AdapterView<?> adapterView) {
	
}

/**
 * Returns 1 or 0 so that callers can add up results. No sent or delivery intents are passed, so 1
 * means only that the send request raised no exception, not that the message was delivered.
 */
public int sendLongSMS(String phoneNumber, String message) {
	int flag=0;
	try{
	    SmsManager smsManager = SmsManager.getDefault();
	    // divideMessage splits the text into SMS-sized parts, and sendMultipartTextMessage sends
	    // them as one multipart message.
	    ArrayList<String> parts = smsManager.divideMessage(message);
	    smsManager.sendMultipartTextMessage(phoneNumber, null, parts, null, null);
	    flag=1;
	}catch(Exception ex){}
	return flag;
}

/**
 * "All" is always the first entry, followed by the "Region" value of each entry in "regionlist".
 */
private void BindRegionList() {
	try{
		my_Adapter.clear();
		my_Adapter.add("All");
		UserFunctions userFunction = new UserFunctions();
		
		Log.d("Getting Client region","getting client list");
		JSONObject json = userFunction.getClientRegionList(Action_tag,0);
		try {
			if(json.getString(KEY_SUCCESS)!= null){
			String	res = json.getString(KEY_SUCCESS); 
			Log.d("res ", res);
			// A missing error_msg key throws here, before the success check, and lands in the
			// JSONException catch.
			Log.d("json", json.getString(KEY_ERROR_MSG));
			if(Integer.parseInt(res)==1){
				
				JSONArray arr= json.getJSONArray("regionlist");
				for(int i=0;i<arr.length();i++){
					JSONObject JObj=(JSONObject)arr.get(i);
					my_Adapter.add(JObj.getString("Region"));
				}
				my_Adapter.notifyDataSetChanged();
				spnWRegion.setAdapter(my_Adapter);
			}
			else{
				// When success is not 1, the server's own error text is shown.
				show(json.getString(KEY_ERROR_MSG));
			}
	}}catch (JSONException e) {
		e.printStackTrace();
		Log.d("catch block", "");
	}
	}catch(Exception ex){
	}
}

/**
 * Creates a new untitled dialog on each call, prefilled with the current message.
 */
private void OpenDialog() {
	dialog = new Dialog(Dead_Clnt_Msg.this);
	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	dialog.setContentView(R.layout.dead_client_write_msg);
	final TextView tvMessage=(TextView)dialog.findViewById(R.id.txtMessage);
	final TextView tvError=(TextView)dialog.findViewById(R.id.txtError);
	
	Button btnSave=(Button)dialog.findViewById(R.id.btnSave);
	
	tvMessage.setText(_message);
	//Setting click action on button click. 
	btnSave.setOnClickListener(new android.view.View.OnClickListener() {
	  @Override
	  public void onClick(View v) {
	    
		  String message=tvMessage.getText().toString().trim();
		  // Whitespace-only input counts as empty; the error is shown inline and the dialog stays
		  // open.
		  if(message.length()==0){
			  tvError.setText("Error: Message can't be empty");
		  }else{
		   _message=message;
		   // Saving through app_manager lets the next onCreate read the message back with
		   // getMessage; the marquee is updated at the same time.
		   app_manager.setMessage(_message);
		   txtMessage.setText(_message);
		   tvError.setText("");
		  dialog.cancel();
		  }
	  }
	 });

	 dialog.show();
	
}

public void show(String message) {
	Toast.makeText(this, message, Toast.LENGTH_LONG).show();
}
}
