/*
 * Lists employee records, including name, designation, working region, mobile, password and
 * employee ID, for the region chosen in a spinner. onCreate attaches the listener and fills the
 * spinner through BindRegionList with "All" followed by the server's regions. Each choice queries
 * the server for that region and writes the results into seven TextViews, one per column. Each
 * column is a single newline-joined string, so line n of every TextView belongs to the same
 * employee.
 */
package com.lorlevel.rslending;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlevel.rslending.library.UserFunctions;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UNamePassList extends Activity  implements OnItemSelectedListener{
	
	/**
	 * One TextView per column; each holds every row of its column as newline-separated text.
	 */
	TextView txtSNo,txtEmpID,txtName,txtPass,txtDesignation,txtRegion,txtUserName;
	Spinner spnWRegion;
	private static String KEY_SUCCESS = "success";
	private static String KEY_ERROR_MSG = "error_msg";
	ArrayAdapter<String> my_Adapter;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        setContentView(R.layout.uname_pass_list);        
        
        txtSNo=(TextView)findViewById(R.id.uptxtSNo);
        txtEmpID=(TextView)findViewById(R.id.uptxtEmpID);
        txtName=(TextView)findViewById(R.id.uptxtName);
        txtPass=(TextView)findViewById(R.id.uptxtPass);
        txtDesignation=(TextView)findViewById(R.id.uptxtDesignation);
        txtRegion=(TextView)findViewById(R.id.uptxtRegion);
        txtUserName=(TextView)findViewById(R.id.uptxtUName);
        spnWRegion=(Spinner)findViewById(R.id.upspnRegion);
        
        my_Adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, new ArrayList<String>());
        my_Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);       
        spnWRegion.setAdapter(my_Adapter);
        spnWRegion.setOnItemSelectedListener(this);
        BindRegionList();
	}
	
	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, final int position,
			long rowId) {
		// The chosen label, including "All", is passed unchanged to the server query.
		String label=adapterView.getItemAtPosition(position).toString();
			try{
			UserFunctions userFunction = new UserFunctions();
			JSONObject json = userFunction.getUserNamePass(label);
			try {
				if (json.getString(KEY_SUCCESS) != null) {
	                       
	                String res = json.getString(KEY_SUCCESS);
	                if(Integer.parseInt(res) == 1){
	                	// The accumulators start empty, so a success reply with no records clears
	                	// all columns.
	                	String sno_id="";
	                	String emp_name="";
	                	String emp_designation="";
	                	String emp_region="";
	                	String emp_username="";
	                	String emp_pass="";
	                	String emp_id="";
	                	JSONArray arr = json.getJSONArray("data");


	                    for(int i=0; i < arr.length(); i++) {           	
	                            JSONObject json_user = (JSONObject)arr.get(i);
	                            // With two records sno_id becomes "1\n2\n" and every other column
	                            // gains two lines in the same order, which keeps the rows aligned.
	                            sno_id = sno_id + (i+1) + "\n";
	                            emp_name = emp_name + json_user.getString("Name") + "\n";
	                            emp_designation = emp_designation + json_user.getString("Designation") + "\n";
	                            emp_region = emp_region + json_user.getString("WorkingRegion") + "\n";
	                            // The username column is filled from the "Mobile" field.
	                            emp_username = emp_username + json_user.getString("Mobile") + "\n";
	                            emp_pass = emp_pass + json_user.getString("Password") + "\n";
	                            emp_id = emp_id + json_user.getString("EmpID") + "\n";
	                    }
	                    txtSNo.setText(sno_id);
	                    txtName.setText(emp_name);
	                    txtDesignation.setText(emp_designation);
	                    txtRegion.setText(emp_region);
	                    txtUserName.setText(emp_username);
	                    txtPass.setText(emp_pass);
	                    txtEmpID.setText(emp_id);
	                    
	                    
		                    	
	                } 
	                else{		                    
	                    show(json.getString(KEY_ERROR_MSG));
	                }
	                
	            }
			}  catch (JSONException e) {
				e.printStackTrace();
				Log.d("catch block","");
			}
					} catch(Exception e) {
					   // Catches any exception other than JSONException, such as a success value
					   // that is not a number, and shows a general server message.
					   show("Server Problem");
					}
		
		
	}	


	@Override
		public void onNothingSelected(AdapterView<?> adapterView) {
			
		}
	
	/**
	 * Fills the region spinner with "All" first, then each WorkingRegion from the server, and
	 * attaches the adapter again. A reply whose success value is not 1 shows the server's error
	 * message instead.
	 */
	private void BindRegionList()
    {
    	try{
    			my_Adapter.clear();
    			my_Adapter.add("All");
    			UserFunctions userFunction = new UserFunctions();
    			JSONObject json = userFunction.getEmpRegionList();
    			try {
    				
    			if (json.getString(KEY_SUCCESS) != null) {
                       
                String res = json.getString(KEY_SUCCESS);

                if(Integer.parseInt(res) == 1){
                	JSONArray arr = json.getJSONArray("regionlist");
                    for(int i=0; i < arr.length(); i++) {           	
                            JSONObject catObj = (JSONObject)arr.get(i);
                            my_Adapter.add(catObj.getString("WorkingRegion"));
                    }	                    
                    my_Adapter.notifyDataSetChanged();	    
                    spnWRegion.setAdapter(my_Adapter); 
                     
	                    	
                } 
                else{		                    
                    show(json.getString(KEY_ERROR_MSG));
                }
                
            }
    				}  catch (JSONException e) {
				e.printStackTrace();
				Log.d("catch block","");
			}		   
    			} catch(Exception e) {
					   // Catches any exception other than JSONException during loading and shows a
					   // general server message, leaving "All" as the only spinner entry.
					   show("Server Problem");
					}
    }
	
	public void show(String str) {
		Toast.makeText(this,str,Toast.LENGTH_LONG).show();
		
	}

}
