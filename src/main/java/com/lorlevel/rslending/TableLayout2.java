/*
 * Shows a supervisor's table of clients, narrowed first by working region and then by employee.
 * onCreate fills the region spinner through BindRegionList, with "All" plus the regions the server
 * returns. Choosing a region stores its label in the static lable field, then loads that region's
 * employees into the employee spinner and the parallel actualValuesEmpID array. Choosing an
 * employee sends lable, today's date and the matching employee ID to the client query, then
 * rebuilds the table as a header row plus one coloured row per client. Tapping a client row opens
 * an options dialog, and its choice starts the profile or account screen for that client.
 */
package com.lorlevel.rslending;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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

public class TableLayout2 extends Activity  implements OnItemSelectedListener {
	/**
	 * Table that receives the header row and the client rows; every rebuild clears it first, so
	 * rows from an earlier selection never stay behind.
	 */
	TableLayout tv;
	Spinner spnRegion,spnEmployee;
	ArrayAdapter<String> my_Adapter,my_Adapter1;
	private static String KEY_SUCCESS = "success";
	private static String KEY_ERROR_MSG = "error_msg";
	private static String Action_tag="tablelayout2";
	/**
	 * Label of the region last chosen, set in onItemSelected and passed as the region argument to
	 * the client query. It is static, so all instances of this screen share it.
	 */
	static String lable=null;
	/**
	 * Set once in onCreate, as day-month-year joined by dashes, and sent with every client query
	 * made while the screen is open.
	 */
	String todayDate=null;
	/**
	 * Employee IDs in the same order as the names in my_Adapter1, so a spinner position maps
	 * straight to an EmpID. The array is rebuilt each time a region is chosen.
	 */
	private int[] actualValuesEmpID;
	private static int default_city_position = 0;
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
    public void onCreate(Bundle savedInstanceState){
    super.onCreate(savedInstanceState);
    

        setContentView(R.layout.table_layout2);
        spnRegion=(Spinner) findViewById(R.id.t2spnRegion);
        spnEmployee=(Spinner) findViewById(R.id.t2spnEmp);
    	tv = (TableLayout) findViewById(R.id.table2);
    	// Clears any rows the layout itself holds, so the table starts empty until an employee is
    	// chosen.
    	tv.removeAllViewsInLayout();
    	Calendar calendar = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        todayDate = df.format(calendar.getTime());
        
    	//Employe Region List
    	my_Adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, new ArrayList<String>());
        my_Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);       
        spnRegion.setAdapter(my_Adapter);
        spnRegion.setOnItemSelectedListener(this);
        
          //employee List
        my_Adapter1 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, new ArrayList<String>());
        my_Adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);       
        spnEmployee.setAdapter(my_Adapter1);
        // Runs after the region listener is attached, so the region spinner's selection, which
        // starts on "All" at index 0, goes to onItemSelected and loads the employee list.
        BindRegionList();
        spnEmployee.setOnItemSelectedListener(new OnItemSelectedListener(){

        
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long rowId) {
        	// Empties the table before the new query, so each employee choice shows only that
        	// employee's clients.
        	tv.removeAllViewsInLayout();
        	UserFunctions userFunction = new UserFunctions();
        	Log.d("Getting employee list by Region", "Getting employee list by Region");
        	// The spinner position indexes the parallel ID array; with names A and B at positions
        	// 0 and 1, choosing B sends actualValuesEmpID[1].
        	int empid=actualValuesEmpID[spnEmployee.getSelectedItemPosition()];
			JSONObject json = userFunction.getClientListByRegionAndEmployee(lable,todayDate,empid);
			try {
				
			// getString throws JSONException when the key is absent, so a reply without "success"
			// ends in the catch block with the table left empty.
			if (json.getString(KEY_SUCCESS) != null) {
			       
			String res = json.getString(KEY_SUCCESS);
			Log.d("res ",res);
			Log.d("json", json.getString(KEY_ERROR_MSG));
			// Only a success value of 1 builds client rows; any other number shows the server's
			// error message and leaves just the header.
			if(Integer.parseInt(res) == 1){
				JSONArray arr = json.getJSONArray("data");
				addOnTableHeader("SNo","Image","Name","City","No.of Service","Occupation","Refernce by","ID");
			     for(int i=0; i < arr.length(); i++) {           	
			            JSONObject JObj = (JSONObject)arr.get(i);
			            int id = JObj.getInt("ClntID");
			            String Name = JObj.getString("FirstName") +" "+ JObj.getString("LastName");
			            String hint = JObj.getString("MiddleName");
			            String city = JObj.getString("Region");
			            String Occupation = JObj.getString("Occupation");
			            String ReferenceBy = JObj.getString("ReferenceBy");
			            int noSrv=JObj.getInt("noSrv");
			            int noPStatus=JObj.getInt("noPStatus");
			            boolean color;
			            // A row counts as complete when noPStatus has reached noSrv: with 5 of 5
			            // the flag is true, with 3 of 5 it is false. addOnTable picks the row
			            // background from this flag.
			            if(noPStatus>=noSrv)
			            {
			            	color=true;
			            }
			            else {
			            	color=false;
						}
			            // The serial number is 1-based, so the first client in the array shows as
			            // 1.
			            addOnTable((i+1),Name,hint,city,noSrv,noPStatus,Occupation,ReferenceBy,id,color);
					}				    
			     
			} 
			else{		                    
				show(json.getString(KEY_ERROR_MSG));
				// Clears again before adding the header, so the error case shows only a header
				// row.
				tv.removeAllViewsInLayout();
				addOnTableHeader("SNo","Image","Name","City","No.of Service","Occupation","Refernce by","ID");
				}	
			}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.d("catch block","");
			}		   
          
        }


		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {
		}

    	});
        
        
    	
    }
 
	
 
    /**
     * Builds the column header row in bold blue text. It adds seven cells, in the same order
     * addOnTable fills its data rows, so header and data columns line up.
     */
    private void addOnTableHeader(String colSNo,String colImage,String colName,String colCity,String colNoService,String colOccupation,String colReference,String id){
         	
		TableRow tr = new TableRow(this);
		tr.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));		
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		params.setMargins(5, 0, 5, 0);
		TextView tvSNo=new TextView(this);
	    TextView tvName=new TextView(this); 
	    TextView tvRegion=new TextView(this);
	    TextView tvNoOfService=new TextView(this);
        TextView tvOccupation=new TextView(this);
        TextView tvReferenceBy=new TextView(this);
        TextView tvID=new TextView(this);        
      
        tvSNo.setTextSize(10);
        tvSNo.setText(Html.fromHtml(colSNo));
        tvSNo.setTypeface(tvSNo.getTypeface(), Typeface.BOLD);
        tvSNo.setTextColor(Color.BLUE);
        tr.addView(tvSNo,params);
        
        tvName.setTextSize(10);
        tvName.setText(Html.fromHtml(colName));
        tvName.setTypeface(tvName.getTypeface(), Typeface.BOLD);
        tvName.setTextColor(Color.BLUE);
        tr.addView(tvName,params);
       
        tvRegion.setTextSize(10);
        tvRegion.setText(Html.fromHtml(colCity));
        tvRegion.setTypeface(tvRegion.getTypeface(), Typeface.BOLD);
        tvRegion.setTextColor(Color.BLUE);
        tr.addView(tvRegion,params);
         
        
        
        tvNoOfService.setTextSize(10);
        tvNoOfService.setText(Html.fromHtml(colNoService));
        tvNoOfService.setTypeface(tvNoOfService.getTypeface(), Typeface.BOLD);
        tvNoOfService.setTextColor(Color.BLUE);
        tr.addView(tvNoOfService,params);
        
        tvOccupation.setTextSize(10);
        tvOccupation.setText(Html.fromHtml(colOccupation));
        tvOccupation.setTypeface(tvOccupation.getTypeface(), Typeface.BOLD);
        tvOccupation.setTextColor(Color.BLUE);
        tr.addView(tvOccupation,params);
        
        tvReferenceBy.setTextSize(10);
        tvReferenceBy.setText(Html.fromHtml(colReference));
        tvReferenceBy.setTypeface(tvReferenceBy.getTypeface(), Typeface.BOLD);
        tvReferenceBy.setTextColor(Color.BLUE);
        tr.addView(tvReferenceBy,params);
        
        tvID.setTextSize(10);
        tvID.setText(Html.fromHtml(id));
        tvID.setTypeface(tvID.getTypeface(), Typeface.BOLD);
        tvID.setTextColor(Color.BLUE);
        tr.addView(tvID,params);
        tr.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_shape));
        tv.addView(tr);
        
        // A one-pixel white view added after each row acts as the separator line between table
        // rows.
        View vline1 = new View(this);
        vline1.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,1));        
        vline1.setBackgroundColor(Color.WHITE);
        tv.addView(vline1);

		}
    
    /**
     * Adds one client row, tagged with the client ID so a tap can find which client it belongs to.
     * The row gets the shape background when pStatus is true and shape1 when it is false.
     */
    public void addOnTable(int sno,String name,String hint,String region,int noSrv,int noPStatus,String occupation,String referenceBy,int id,boolean pStatus){   		
		TableRow tr = new TableRow(this);
		tr.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));		
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		params.setMargins(5, 0, 5, 0);
		// The row's view ID holds the client ID; the click listener reads it back and passes it to
		// openClientOptionDialog.
		tr.setId(id);
		TextView tvSNo=new TextView(this);
	    TextView tvName=new TextView(this); 
	    TextView tvRegion=new TextView(this);
	    TextView tvNoOfService=new TextView(this);
        TextView tvOccupation=new TextView(this);
        TextView tvReferenceBy=new TextView(this);
        TextView tvID=new TextView(this);
        
      
        tvSNo.setTextSize(10);
        tvSNo.setText(Html.fromHtml(String.valueOf(sno)));
        tr.addView(tvSNo,params);
        
               
        tvName.setTextSize(10);
        tvName.setText(Html.fromHtml("<b>"+name+"</b>"));
        // Puts the hint text (the MiddleName field) in red on a second line under the bold full
        // name, in the same cell.
        tvName.append(TextUtils.concat("\n", Html.fromHtml("<font color='#EE0000'>"+hint+"</font>")));
        
        tr.addView(tvName,params);      
        
        tvRegion.setTextSize(9);
        tvRegion.setText(Html.fromHtml(region));
        tr.addView(tvRegion,params);        
        
        tvNoOfService.setTextSize(10);
        // Shows the progress as noPStatus over noSrv; with 3 and 5 the cell reads "3/5".
        tvNoOfService.setText(Html.fromHtml(String.valueOf(noPStatus)+"/"+String.valueOf(noSrv)));
        tr.addView(tvNoOfService,params);
        
                 
        tvOccupation.setTextSize(10);
        tvOccupation.setText(Html.fromHtml(occupation));
        tr.addView(tvOccupation,params);
        
        tvReferenceBy.setTextSize(10);
        tvReferenceBy.setText(Html.fromHtml(referenceBy));
        tr.addView(tvReferenceBy,params);
        
        tvID.setTextSize(10);
        tvID.setText(Html.fromHtml(String.valueOf(id)));
        tr.addView(tvID,params);
        
        if(pStatus)
        {
        	tr.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape));
        }
        else {
        	tr.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape1));
		}
        
        tv.addView(tr);
        
        View vline1 = new View(this);
        vline1.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,1));        
        vline1.setBackgroundColor(Color.WHITE);
        tv.addView(vline1);
        
        // Each row gets its own listener, and a tap opens the option dialog for that row's client
        // ID.
        tr.setOnClickListener(new OnClickListener(){
        	
			@Override
			public void onClick(View v) {
				final int CID = tr.getId();
				openClientOptionDialog(CID);		    	
			}      	
         });

		}
    
    
/**
 * Shows a long toast; used for server error messages.
 */
public void show(String str) {
	Toast.makeText(this,str,Toast.LENGTH_LONG).show();
	
}    
    
/*
 *  Open dialog for selecting client options
 * */
private void openClientOptionDialog(final int CID) {
		
		// The dialog's items come from the SupervisorClntOptions array resource, and the index of
		// the tapped item goes to startAction together with the client ID.
		new AlertDialog.Builder(this)
		    .setTitle("Select Option")
		    .setItems(R.array.SupervisorClntOptions, new DialogInterface.OnClickListener(){
		        @Override
		        public void onClick(DialogInterface dialog, int which) {
		            // The 'which' argument contains the index position
		            // of the selected item
		        	startAction(which,CID); 	
		    	
		        }
		    }).show();
	}    

    /**
     * Maps the dialog index to a screen: 0 opens ViewProfile and 1 opens AccountDetails, each with
     * the client ID under the "CID" extra. Any other index does nothing.
     */
    private void startAction(int i,int CID) {
		 switch(i){
	        
	         case 0://open View Profile Page 
	        	 Intent intent = new Intent(getApplicationContext(),ViewProfile.class);
	        	 intent.putExtra("CID", CID);
	             startActivity(intent);
	        	 break;
	        	 
	         case 1://open Account Details Page 
	        	 Intent intent1 = new Intent(getApplicationContext(),AccountDetails.class);
	        	 intent1.putExtra("CID", CID);
	             startActivity(intent1);
	        	 break;           	
	         default:	
	             break;  
		        
		         
	       } 
		
	}
    

  
    
    private void BindRegionList()
    {
    			// Clears the adapter and puts "All" at index 0, so "All" always heads the list and
    			// server regions follow it.
    			my_Adapter.clear();
    			my_Adapter.add("All");
    			UserFunctions userFunction = new UserFunctions();
    			Log.d("Getting Client region", "getting client list");
    			JSONObject json = userFunction.getEmpRegionList();
    			try {
    				
    			if (json.getString(KEY_SUCCESS) != null) {
                       
                String res = json.getString(KEY_SUCCESS);
                Log.d("res ",res);
                Log.d("json", json.getString(KEY_ERROR_MSG));
                if(Integer.parseInt(res) == 1){
                	JSONArray arr = json.getJSONArray("regionlist");
                    for(int i=0; i < arr.length(); i++) {           	
                            JSONObject JObj = (JSONObject)arr.get(i);
                            my_Adapter.add(JObj.getString("WorkingRegion"));
                    }	                    
                    my_Adapter.notifyDataSetChanged();	    
                    // Attaches the filled adapter to the region spinner again after the server's
                    // regions have been added.
                    spnRegion.setAdapter(my_Adapter); 
                     
	                    	
                } 
                else{		                    
                    show(json.getString(KEY_ERROR_MSG));
                }
                
            }
    				}  catch (JSONException e) {
				e.printStackTrace();
				Log.d("catch block","");
			}		   
    }
    
    
    
    /**
     * Handles a region choice: stores the label, asks the server for that region's employees and
     * refills the employee spinner and the ID array together.
     */
    @Override
	public void onItemSelected(AdapterView<?> adapterView, View view, final int position,
			long rowId) {
		lable=adapterView.getItemAtPosition(position).toString();
			try{
			UserFunctions userFunction = new UserFunctions();
			JSONObject json;
			Log.d("Getting employee list","" );
			if(lable.equals("All"))
    		{
    			json = userFunction.getEmployeeList("All");
    		}
    		else
    		{
            
    			json = userFunction.getEmployeeList(lable);
    		}
	        // Clears the employee names before they are refilled; the ID array is replaced only on
	        // a success reply.
	        my_Adapter1.clear();
		try {
			if (json.getString(KEY_SUCCESS) != null) {
                       
                String res = json.getString(KEY_SUCCESS);
                Log.d("res ",res);
                Log.d("json", json.getString(KEY_ERROR_MSG));
                if(Integer.parseInt(res) == 1){
                JSONArray arr = json.getJSONArray("EmployeeList");
                // Sized to the reply, so actualValuesEmpID[i] and adapter entry i always describe
                // the same employee.
                actualValuesEmpID = new int[arr.length()];
                for(int i=0; i < arr.length(); i++) {           	
                        JSONObject JObj = (JSONObject)arr.get(i);
                        my_Adapter1.add(JObj.getString("Name"));
                        actualValuesEmpID[i] = JObj.getInt("EmpID");
                }	                    
                my_Adapter1.notifyDataSetChanged();	 
                spnEmployee.setAdapter(my_Adapter1); 
                 
                    	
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
			   // Catches any exception other than JSONException, such as a success value that is
			   // not a number, and shows a general server message.
			   show("Server Problem");
			}
		
		
	}	


	@Override
		public void onNothingSelected(AdapterView<?> adapterView) {
			
		}
	
	 
    }
