/*
 * Lists employees by working region and records a monthly salary payment for a tapped one.
 * onCreate fills the region spinner through BindRegionList, with "All" always at index 0. Each
 * spinner selection, including the one Android reports for the initial item, rebuilds the table in
 * tv from getEmpListByRegion. Each data row keeps its employee ID as its view ID. Tapping a row
 * opens ShowConfirmationDialog, which sends that ID and today's date to SaveMonthlyPaySalary and,
 * on success code 1, finishes and restarts this screen.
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
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlevel.rslending.library.UserFunctions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own spinner listener, so onItemSelected runs every time the region selection
 * changes.
 */
public class Monthly_Pay_Salary_List extends Activity implements OnItemSelectedListener{

	private static String KEY_SUCCESS = "success";
	private static String KEY_ERROR = "error";
	private static String KEY_ERROR_MSG = "error_msg";

	/**
	 * Holds the region names shown by spnWRegion. It starts empty and is filled by BindRegionList.
	 */
	ArrayAdapter<String> my_Adapter;
	Spinner spnWRegion;
	/**
	 * The employee table. onItemSelected clears it and refills it with a header row, then data
	 * rows, each followed by a divider view.
	 */
	TableLayout tv;
	/**
	 * Text size for most cells. The region cell of a data row uses 13 instead.
	 */
	int fontSize = 14;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.table_layout);
		
		spnWRegion = (Spinner) findViewById(R.id.tspnRegion);

		tv=(TableLayout)findViewById(R.id.tableEmpList);
		// Clears any views the layout file placed in the table before the first region is loaded.
		tv.removeAllViewsInLayout();	
		
		// The backing list must be a mutable ArrayList, because clear and add on the adapter
		// change it later.
		my_Adapter=new ArrayAdapter<String>(Monthly_Pay_Salary_List.this, android.R.layout.simple_spinner_item, new ArrayList<String>());
		my_Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		spnWRegion.setAdapter(my_Adapter);
		spnWRegion.setOnItemSelectedListener(this);
		// Runs after the adapter and listener are attached, so the added items become selectable
		// spinner entries.
		BindRegionList();	
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The label is the region text itself, or "All", and is passed on as the filter.
		String label = parent.getItemAtPosition(position).toString();
		UserFunctions userFunction = new UserFunctions();
		Log.d("Getting employee list by Region", "Getting employee list by Region");
		JSONObject json;
		if(label.equals("All")) {
			json = userFunction.getEmpListByRegion("All","");
		}else {
			json = userFunction.getEmpListByRegion(label,"");
		}
		
		// drop the rows of the previously selected region
		tv.removeAllViews();
		// The header is added again after every clear, so it is always the first row. Its cells,
		// in order, are SNo, Name, Mobile No., Wrk Region and ID, which match the data row
		// columns.
		addOnTableHeader("SNo","Image","Name","Mobile No.","Wrk Region","ID");
		if (json != null) {
            try {
                // Rebuilds an object from the reply's text. getJSONArray throws JSONException when
                // "data" is missing or is not an array. The catch below only logs it, so the table
                // then shows only the header, or only the rows added before the failure.
                JSONObject jsonObj = new JSONObject(String.valueOf(json));
                if (jsonObj != null) { 
                    JSONArray arr = jsonObj.getJSONArray("data");
                    for (int j = 0; j < arr.length(); j++) {
                        JSONObject catObj = (JSONObject) arr.get(j);
                        int empID = catObj.getInt("EmpID");
                        String name = catObj.getString("Name");
                        String mobile = catObj.getString("Mobile");
                        String wrkRegion = catObj.getString("WorkingRegion");
                        // The serial number starts at 1, while j is the 0-based index in the
                        // array.
                        addOnTable(j+1, name , mobile, wrkRegion, empID);
                    }
                }
            } catch (JSONException e) {
                e.toString();
                e.printStackTrace();
            }
        } else {
            Log.e("JSON Data", "Didn't receive any data from server!");
        }
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	private void addOnTableHeader(String SNo, String image, String name,String mobile,String workingRegion,String sID) {
		TableRow tr = new TableRow(this);
	    tr.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	    
	    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	    params.setMargins(5, 0, 5, 0);
	    
	    TextView tvSNo=new TextView(this);
	    tvSNo.setTextSize(fontSize);
	    tvSNo.setText(android.text.Html.fromHtml(SNo));
	    tvSNo.setTypeface(tvSNo.getTypeface(), Typeface.BOLD);
	    tvSNo.setTextColor(Color.BLUE);
	    tr.addView(tvSNo, params);
		   
	    TextView tvName=new TextView(this);
	    tvName.setTextSize(fontSize);
	    tvName.setText(android.text.Html.fromHtml(name));
	    tvName.setTypeface(tvName.getTypeface(), Typeface.BOLD);
	    tvName.setTextColor(Color.BLUE);
	    tr.addView(tvName, params);
	    
	    TextView tvMobile=new TextView(this);
	    tvMobile.setTextSize(fontSize);
	    tvMobile.setText(android.text.Html.fromHtml(mobile));
	    tvMobile.setTypeface(tvMobile.getTypeface(), Typeface.BOLD);
	    tvMobile.setTextColor(Color.BLUE);
	    tr.addView(tvMobile, params);
	    
	    TextView tvRegion=new TextView(this);
	    tvRegion.setTextSize(fontSize);
	    tvRegion.setText(android.text.Html.fromHtml(workingRegion));
	    tvRegion.setTypeface(tvRegion.getTypeface(), Typeface.BOLD);
	    tvRegion.setTextColor(Color.BLUE);
	    tr.addView(tvRegion, params);
	    
	    TextView tvID=new TextView(this);
	    tvID.setTextSize(fontSize);
	    tvID.setText(android.text.Html.fromHtml(sID));
	    tvID.setTypeface(tvID.getTypeface(), Typeface.BOLD);
	    tvID.setTextColor(Color.BLUE);
	    tr.addView(tvID, params);
	    
	    // Header rows use cell_shape as background, and data rows use shape.
	    tr.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_shape));
	    tv.addView(tr);
	    View vline1 = new View(this);
        vline1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        vline1.setBackgroundColor(Color.WHITE);
        tv.addView(vline1); // add line below each row    
	}
	
	public void addOnTable(int sno, String name,String mobile, String region, int id){  
		final TableRow tr = new TableRow(this);
		    tr.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		    
		    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		    params.setMargins(5, 10, 5, 10);
		    
		    // Stores the employee ID on the row, so the click listener can read it back without a
		    // separate map.
		    tr.setId(id);
		    
		    TextView tvSNo=new TextView(this);
		    tvSNo.setTextSize(fontSize);
		    tvSNo.setText(android.text.Html.fromHtml(String.valueOf(sno)));
		    tr.addView(tvSNo,params);

		    TextView tvName=new TextView(this);
		    tvName.setTextSize(fontSize);
		    tvName.setText(android.text.Html.fromHtml("<b>"+name+"</b>"));
		    tr.addView(tvName,params);
		   
		    TextView tvMobile=new TextView(this);
		    tvMobile.setTextSize(fontSize);
		    tvMobile.setText(android.text.Html.fromHtml(mobile));
		    tr.addView(tvMobile,params);
		    
		    TextView tvRegion=new TextView(this);
		    // The region cell uses a fixed size of 13, one point below fontSize.
		    tvRegion.setTextSize(13);
		    tvRegion.setText(android.text.Html.fromHtml(region));
		    tr.addView(tvRegion,params);
		    
		    TextView tvID=new TextView(this);
		    tvID.setTextSize(fontSize);
		    tvID.setText(android.text.Html.fromHtml(String.valueOf(id)));
		    tr.addView(tvID,params);
		    
		    tr.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape));
		    tv.addView(tr);
		    View vline1 = new View(this);
	        vline1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
	        vline1.setBackgroundColor(Color.WHITE);
	        tv.addView(vline1); // add line below each row
	       
	        tr.setOnClickListener(new TableRow.OnClickListener(){
	    		@Override
	    		public void onClick(View v) {
	    			// Reads back the ID set by setId above. For example, a row built with id 42
	    			// opens the dialog for employee 42.
	    			int empID= tr.getId();
	    			ShowConfirmationDialog(empID);
	    		}
	    		});
		}
	
	
	/**
	 * empID is final so the YES listener can capture it. Nothing is saved until the user presses
	 * YES.
	 */
	private void ShowConfirmationDialog(final int empID){
		
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(Monthly_Pay_Salary_List.this);
		alertDialog.setTitle("Confirm Save...");
		alertDialog.setMessage("Are you sure want to pay salary?");
		alertDialog.setIcon(R.drawable.content_save);
 
		alertDialog.setPositiveButton("YES",
		new DialogInterface.OnClickListener() {
			@Override
		public void onClick(DialogInterface dialog, int which) { 
			try {
				UserFunctions userFunction = new UserFunctions();
				Log.d("Save collection", "");
				
				Calendar calendar = Calendar.getInstance();
				SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
				// The date is formatted as day-month-year with two-digit day and month and a
				// four-digit year. Pay_Salary uses the same format.
				String todayDate = df.format(calendar.getTime());
				
				JSONObject json = userFunction.SaveMonthlyPaySalary(empID, todayDate);
				// getString throws JSONException when "success" is absent. The catch below then
				// only prints the stack trace, and the screen stays open.
				if(json.getString(KEY_SUCCESS) != null) {
					String res = json.getString(KEY_SUCCESS); 
					
					Log.d("res ", res);
					// A reply of "1" counts as saved. Any other number shows the server's
					// error_msg text instead.
					if(Integer.parseInt(res) == 1){
						show("Successfully Saved");
						// The current instance is finished first, then a new one is started, so
						// the list reloads its regions and employees from scratch.
						finish();
						// reopen this list so it shows the current state
						Intent i = new Intent(getApplicationContext(), Monthly_Pay_Salary_List.class);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
					}else{
						show(json.getString(KEY_ERROR_MSG));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		});
 
		alertDialog.setNegativeButton("NO",
		new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
		}
		});
 
		// Showing Alert Message
		alertDialog.show();
	}
	
	/**
	 * Clearing first means repeat calls never duplicate entries. "All" stays at index 0, and
	 * regions follow in the order of "regionlist". A repeated WorkingRegion value is added again.
	 */
	private void BindRegionList(){
		  my_Adapter.clear();
		  my_Adapter.add("All");
		  UserFunctions userFunction = new UserFunctions();
		  Log.d("Getting Region", "getting region list");
		  JSONObject json = userFunction.getEmpRegionList();
		  
		  if(json != null){
			  try{
				  JSONObject jsonObj = new JSONObject(String.valueOf(json));
		          if (jsonObj != null) {
		        	  JSONArray arr = jsonObj.getJSONArray("regionlist");
		        	  for (int i = 0; i < arr.length(); i++) {
		        		  JSONObject catObj = (JSONObject) arr.get(i);
		        		  my_Adapter.add(catObj.getString("WorkingRegion"));
		        	  }
		        	  my_Adapter.notifyDataSetChanged();
		        	  // Setting the same adapter again makes the spinner re-read the now-filled
		        	  // list.
		        	  spnWRegion.setAdapter(my_Adapter);
		          }
			  }catch(JSONException je){
				  je.toString();
				  je.printStackTrace();
			  }
		  }else{
			  Log.e("JSON Data", "Didn't receive any data from server!");
		  }
			
	  }
	
	public void show(String Message)
	{
		Toast.makeText(this, Message, Toast.LENGTH_LONG).show();
	}

}
