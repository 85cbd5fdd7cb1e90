/*
 * Lists the employees of a chosen working region as a table and lets the supervisor mark each one
 * present for today. onCreate attaches an empty adapter to the region spinner, stores today's date
 * as dd-MM-yyyy, and calls BindRegionList to fill the spinner with "All" followed by the server's
 * regions. Each spinner selection fetches that region's employees for the stored date and rebuilds
 * the table: one header row, then one row per employee, each followed by a white one-pixel
 * separator. Every data row carries the employee ID as its view ID, which the row click (option
 * dialog) and the Present button (attendance save) read back.
 */
package com.lorlevel.rslending;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlevel.rslending.library.UserFunctions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TableLayout extends Activity implements AdapterView.OnItemSelectedListener {

	/**
	 * The table container that onItemSelected empties and refills on every region selection.
	 */
	android.widget.TableLayout tv;
	ArrayAdapter<String> my_Adapter;
	Spinner spnWRegion;
	/**
	 * Text size for the header cells and most data cells; the region cell and the Present button
	 * use their own fixed sizes.
	 */
	int fontSize =14;
	String todayDate;
	private static String KEY_SUCCESS = "success";
	private static String KEY_ERROR = "error";
	private static String KEY_ERROR_MSG = "error_msg";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.table_layout);
		spnWRegion = (Spinner) findViewById(R.id.tspnRegion);
		tv = (android.widget.TableLayout) findViewById(R.id.tableEmpList);
		
		// Removes any children declared in the layout before rows are built.
		tv.removeAllViewsInLayout();
		
		my_Adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, new ArrayList<String>());
        my_Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnWRegion.setAdapter(my_Adapter);  
        spnWRegion.setOnItemSelectedListener(this);
        
        final Calendar calendar = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
		// Fixed once here and reused for every list fetch while the activity lives; the attendance
		// save computes its own date at click time.
		todayDate = df.format(calendar.getTime());
		
		BindRegionList();
	}
	
	@Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        String label = adapterView.getItemAtPosition(i).toString();

        JSONObject json;
        UserFunctions userFunction = new UserFunctions();
		Log.d("Getting employee list by Region", "Getting employee list by Region");
		
		// Both branches send the label unchanged, so "All" reaches the server as the literal
		// region value "All".
		if(label.equals("All")){
		json = userFunction.getEmpListByRegion("All",todayDate);}
		else
		{
			json = userFunction.getEmpListByRegion(label,todayDate);
		}
		
		
		// The rows of the previous selection are dropped; a header row then heads this selection's
		// data rows.
		tv.removeAllViews();
		addOnTableHeader("SNo","Image","Name","Mobile No.","Wrk Region","Action","ID");    
        
		if(json != null)
		{
    		JSONObject jsonObj;
			try {
				// Re-parses the response's text into a separate JSONObject, and the loop reads the
				// data array from that copy.
				jsonObj = new JSONObject(String.valueOf(json));
				if (jsonObj != null) {
                 JSONArray arr = jsonObj.getJSONArray("data");
                 
                 for (int j = 0; j < arr.length(); j++) {
                     JSONObject catObj = (JSONObject) arr.get(j);
                     int empID = catObj.getInt("EmpID");
             		 String name = catObj.getString("Name");
 	                 String mobile = catObj.getString("Mobile"); 
 	                 String wrkRegion = catObj.getString("WorkingRegion");
 	                 boolean pStatus;
 	                 
 	                // An att of 0 means no attendance is recorded yet, so pStatus becomes true and
 	                // the Present button starts enabled; any other value starts it disabled.
 	                if (catObj.getInt("att")==0)
	                    pStatus = true;
	                else
	                	pStatus = false;
	                
 	                 // Serial numbers run from 1, so the third element of the array shows as 3.
 	                 addOnTable(j+1,name,mobile,wrkRegion,empID,pStatus);
                 }
             }
				
			} catch (JSONException e) {
				// A JSONException stops the loop, leaving the header and any rows already added.
				e.toString();
				e.printStackTrace();
			}
		}else{
			Log.e("JSON Data", "Didn't receive any data from server!");   
		}
	}
	
	@Override
    public void onNothingSelected(AdapterView<?> arg0) {
	}

	/**
	 * Builds the blue, bold header row. It adds six cells in the order SNo, Name, Mobile No., Wrk
	 * Region, Action, ID, matching the column order of addOnTable, and then the same white
	 * separator line that data rows use.
	 */
	private void addOnTableHeader(String sno,String image,String name,String mobile,String region,String action,String id) {
		
    	TableRow tr = new TableRow(this);
    	android.widget.TableRow.LayoutParams lp = new android.widget.TableRow.LayoutParams(android.widget.TableRow.LayoutParams.MATCH_PARENT, android.widget.TableRow.LayoutParams.WRAP_CONTENT);
        tr.setLayoutParams(lp);
        
        TableRow.LayoutParams params = new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT
        );
        // Header cells get horizontal margins only, while data cells in addOnTable also get 10 on
        // top and bottom.
        params.setMargins(5, 0, 5, 0);


		//SNo
        TextView tvSNo = new TextView(this);
        tvSNo.setTextSize(fontSize);
        // Labels go through Html.fromHtml, so any markup in a label is rendered rather than shown
        // as text.
        tvSNo.setText(Html.fromHtml(sno));
        tvSNo.setTypeface(tvSNo.getTypeface(), Typeface.BOLD);
        tvSNo.setTextColor(Color.BLUE);
        tr.addView(tvSNo,params);
        
      //Name
        TextView tvName = new TextView(this);
        tvName.setTextSize(fontSize);
        tvName.setText(Html.fromHtml(name));
        tvName.setTypeface(tvName.getTypeface(), Typeface.BOLD);
        tvName.setTextColor(Color.BLUE);
        tr.addView(tvName, params);
        
      //Mobile No.
        TextView tvMobile = new TextView(this);
        tvMobile.setTextSize(fontSize);
        tvMobile.setText(Html.fromHtml(mobile));
        tvMobile.setTypeface(tvMobile.getTypeface(), Typeface.BOLD);
        tvMobile.setTextColor(Color.BLUE);
        tr.addView(tvMobile, params);
        
      //region 
        TextView tvRegion = new TextView(this);
        tvRegion.setTextSize(fontSize);
        tvRegion.setText(Html.fromHtml(region));
        tvRegion.setTypeface(tvRegion.getTypeface(), Typeface.BOLD);
        tvRegion.setTextColor(Color.BLUE);
        tr.addView(tvRegion, params);
        
      //action
        TextView tvAction = new TextView(this);
        tvAction.setTextSize(fontSize);
        tvAction.setText(Html.fromHtml(action));
        tvAction.setTypeface(tvAction.getTypeface(), Typeface.BOLD);
        tvAction.setTextColor(Color.BLUE);
        tr.addView(tvAction, params);
        
      //ID
        TextView tvID = new TextView(this);
        tvID.setTextSize(fontSize);
        tvID.setText(Html.fromHtml(id));
        tvID.setTypeface(tvID.getTypeface(), Typeface.BOLD);
        tvID.setTextColor(Color.BLUE);
        tr.addView(tvID, params);
        
        // cell_shape gives the header a different background from the shape drawable used for data
        // rows.
        tr.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_shape));
        
      //Adding on Table
        tv.addView(tr);
        
        View vline1 = new View(this);
        vline1.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 1));
        vline1.setBackgroundColor(Color.WHITE);
        tv.addView(vline1);
        
	}
    
    
    /**
     * Adds one employee row: sno is the display serial, id is the employee ID, and pStatus decides
     * whether the Present button starts enabled. The row and its button each get a click listener
     * bound to this row.
     */
    public void addOnTable(int sno,String name,String mobile,String region, int id, boolean pStatus)
    {
    	
    	TableRow tr = new TableRow(this);
    	android.widget.TableRow.LayoutParams lp = new android.widget.TableRow.LayoutParams(android.widget.TableRow.LayoutParams.MATCH_PARENT, android.widget.TableRow.LayoutParams.WRAP_CONTENT);
        tr.setLayoutParams(lp);
        
        TableRow.LayoutParams params = new TableRow.LayoutParams(
        		TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT
        );
        params.setMargins(5, 10, 5, 10);

        // The employee ID is stored as the row's view ID, and both listeners below read it back
        // with getId.
        tr.setId(id);
        
      //SNo
        TextView tvSNo = new TextView(this);
        tvSNo.setTextSize(fontSize);
        tvSNo.setText(Html.fromHtml(String.valueOf(sno)));
        tr.addView(tvSNo, params);

      //Name
        TextView tvName = new TextView(this);
        tvName.setTextSize(fontSize);
        // The name is wrapped in bold tags before Html.fromHtml, so it shows bold while the other
        // data cells stay plain.
        tvName.setText(Html.fromHtml("<b>"+name+"</b>"));
        tr.addView(tvName, params);
        
        
      //Mobile No.
        TextView tvMobile = new TextView(this);
        tvMobile.setTextSize(fontSize);
        tvMobile.setText(Html.fromHtml(mobile));
        tr.addView(tvMobile, params);
        
      //Region
        TextView tvRegion = new TextView(this);
        tvRegion.setTextSize(13);
        tvRegion.setText(Html.fromHtml(region));
        tr.addView(tvRegion, params);
        
      //Action (enabled only when attendance is not yet marked)
        Button tvbtnAction = new Button(this);
        tvbtnAction.setTextSize(10);
        tvbtnAction.setText(Html.fromHtml("Present"));
        
        if(pStatus)
        	tvbtnAction.setEnabled(true);
        else
        	tvbtnAction.setEnabled(false);
        
        tr.addView(tvbtnAction, params);
        
      //ID
        
        TextView tvID = new TextView(this);
        tvID.setTextSize(fontSize);
        tvID.setText(Html.fromHtml(String.valueOf(id)));
        tr.addView(tvID, params);
        
              
        tr.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape));
        
      //Adding on Table
        tv.addView(tr);
        
        View vline1 = new View(this);
        vline1.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 1));
        vline1.setBackgroundColor(Color.WHITE);
        tv.addView(vline1);
        
      //open Emp options by clicking the row  
        tr.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {  
				
				// Tapping the row outside its button opens the option dialog for that row's
				// employee.
				final int empID=tr.getId();
				openEmpOptionDialog(empID);
			}
		});
        
      //mark present
        tvbtnAction.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {  
				
				final int empID=tr.getId();
				
				try
				{
					// Today's date is taken again at click time, so it can differ from the
					// todayDate used to fetch the list if the day changed in between.
					final Calendar calendar = Calendar.getInstance();
					SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
					String todayDate = df.format(calendar.getTime());
					
					UserFunctions userFunction = new UserFunctions();
					Log.d("Save collection", "");
					
					JSONObject json = userFunction.SaveAttendance(empID, todayDate);
					
					// check json success tag
			        if(json.getString(KEY_SUCCESS) != null)
			        {      				
			            String res = json.getString(KEY_SUCCESS);				
					
			            Log.d("res ", res);	

			            // Only the value 1 counts as saved; the button is then disabled so this
			            // row cannot resend. Any other value shows the server's error_msg and
			            // leaves the button enabled.
			            if(Integer.parseInt(res) == 1)
			            {
			            	// attendance successfully saved
			            	show("Successfully Saved");
			            	tvbtnAction.setEnabled(false);
			            	
			            }
			            else
			            {
			            	show(json.getString(KEY_ERROR_MSG));
			            }
			        }
		        }
		        catch (JSONException e)
		        {
		        	// A JSONException from a missing success or error_msg key only prints the
		        	// stack trace; the button keeps its state.
		        	e.printStackTrace();  
		        }
			}
		});

    }
    
    //Open Emp Option Dialog
    private void openEmpOptionDialog (final int empID) 
    {        
    	AlertDialog.Builder ADBox = new AlertDialog.Builder(TableLayout.this);
    
    	ADBox.setTitle("Select Option");
    	// The items come from the EmpOptions array resource, and the tapped index goes unchanged
    	// to startAction, so the array's order must match that method's switch.
    	ADBox.setItems(R.array.EmpOptions, new DialogInterface.OnClickListener() 
		{	
    		public void onClick(DialogInterface dialoginterface, int i)
    		{
    			startAction(i,empID);	
    		}
    	}).show();
    }
    
    //Start the selected employee option
    private void startAction(int i, int empId) 
    {
    	// Index 0 only shows a toast. Index 1 opens TableLayout1 and index 2 opens Payroll_mgt,
    	// both with the employee ID under the extra key tEmpID. Any other index does nothing.
    	Intent intent = null;
    	switch (i) 
    	{
    	case 0:
    		show("Module is Under Construction");
    		break;
			case 1:
				intent = new Intent(getApplicationContext(), TableLayout1.class);
				intent.putExtra("tEmpID", empId);
	
				startActivity(intent);
			break;
			case 2:
				intent = new Intent(getApplicationContext(), Payroll_mgt.class);
				intent.putExtra("tEmpID", empId);
	
				startActivity(intent);
    		break;  	
    	}
    }

    private void BindRegionList()
    {
    	// "All" is added first, so it sits at index 0 ahead of every server region.
    	my_Adapter.clear();
    	my_Adapter.add("All");
    	JSONObject json = null;
    	UserFunctions userFunction = new UserFunctions();
    	Log.d("Getting Region", "getting region list");
    	json = userFunction.getEmpRegionList();
    	
    	if(json != null)
    	{
    		JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(String.valueOf(json));
				if (jsonObj != null) {
                  // Regions come from the regionlist array, one WorkingRegion string per element,
                  // added in the order received.
                  JSONArray arr = jsonObj.getJSONArray("regionlist");
                  for (int i = 0; i < arr.length(); i++) {
                      JSONObject catObj = (JSONObject) arr.get(i);
                      my_Adapter.add(catObj.getString("WorkingRegion"));
                  }

                  my_Adapter.notifyDataSetChanged(); 
                  // Setting the adapter again after notifyDataSetChanged shows the filled list in
                  // the spinner.
                  spnWRegion.setAdapter(my_Adapter);
             }
				
			} catch (JSONException e) {
				e.toString();
				e.printStackTrace();
			}
            
		}else{
			// Without a response the spinner holds only "All".
			Log.e("JSON Data", "Didn't receive any data from server!");   
		}
    }
    
    public void show(String str)
    {
    	Toast.makeText(this, str, Toast.LENGTH_LONG).show();
    }
}
