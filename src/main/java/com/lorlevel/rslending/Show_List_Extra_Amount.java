/*
 * Shows the extra-amount entries of one loan. onCreate reads the loan ID and a service name from
 * the launching intent, then fetches the entries through UserFunctions.GetExtraAmount. For each
 * entry it adds one styled TextView and a one-pixel divider to the mylinear container. When the
 * response's success value is not 1, a single "No Record Found" entry with the same styling is
 * shown instead. All of this happens once, in onCreate.
 */
package com.lorlevel.rslending;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlevel.rslending.library.UserFunctions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Show_List_Extra_Amount extends Activity{

	private static String KEY_SUCCESS = "success";
	private static String KEY_ERROR_MSG = "error_msg";
	private static String Action_tag = "Show_List_Extra_Amount";
	int tempLoanID;
	String srvName = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_list_extra_amount);
		TextView tv = (TextView) findViewById(R.id.detailFor);
		LinearLayout linear = (LinearLayout)findViewById(R.id.mylinear);
		UserFunctions userFunction = new UserFunctions();
		Log.d("", "Getting Result");		
		try
		{
			// Both extras come from the launching intent. If they are absent, the exception is
			// swallowed, tempLoanID keeps its default 0, and the fetch below still runs with loan
			// ID 0.
			tempLoanID = getIntent().getExtras().getInt("LoanID");
			srvName=getIntent().getExtras().getString("SrvName");
			// The service name is appended after whatever text the detailFor view already holds
			// from the layout.
			tv.append(srvName);
		}
		catch(Exception ex){}
		JSONObject json = userFunction.GetExtraAmount(tempLoanID);
		try
		{
			// getString throws JSONException when the key is missing; that lands in the catch
			// below and leaves the container empty.
			if(json.getString(KEY_SUCCESS) != null) 
	        {
				String res = json.getString(KEY_SUCCESS);				
				Log.d("res ", res);				
	            // The response must carry error_msg even on success, because without it the
	            // JSONException skips all rendering.
	            Log.d("json", json.getString(KEY_ERROR_MSG));
	            
	            // Only the exact value 1 counts as success; any other number goes to the No Record
	            // Found branch.
	            if(Integer.parseInt(res) == 1)
	            {
	                JSONArray arr = json.getJSONArray("data");
	                
	                TextView[] txt= new TextView[arr.length()];
	                for (int i = 0; i < arr.length(); i++) 
	                {	
	                    JSONObject JObj = (JSONObject) arr.get(i);	
	                    
	                    String amount = JObj.getString("EAmount");
	                    String description = JObj.getString("Description");
	                    String date=JObj.getString("Datetm");
	                    	                    
	                    txt[i] = new TextView(this);
	                    txt[i].setText(Html.fromHtml("<b>"+amount+"</b>"));
	                    
	                    // The first line holds the bold amount, ten spaces, then the red date; the
	                    // red description follows on a second line.
	                    txt[i].append(TextUtils.concat("          ", Html.fromHtml("<font color='#EE0000'>" + date + "</font>")));
	                    txt[i].append(TextUtils.concat("\n", Html.fromHtml("<font color='#EE0000'>" + description + "</font>")));

	                    txt[i].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	                    txt[i].setBackground(getResources().getDrawable(R.drawable.custom_bg3));
	                    
	                    linear.addView(txt[i]);
	                    
	                    // A full-width view one pixel high, in a fixed blue, serves as the divider
	                    // under each entry.
	                    View v = new View(this); 
	                    v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
	                    v.setBackgroundColor(Color.parseColor("#ff47a8d1"));
	                    linear.addView(v);
	                    
	                }
	            }
	            else
	            {		
                    TextView[] txt= new TextView[1];
	            	txt[0] = new TextView(this);
	            	txt[0].setText(Html.fromHtml("<b>No Record Found</b>"));
                    txt[0].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    txt[0].setBackground(getResources().getDrawable(R.drawable.custom_bg3));
                    
                    linear.addView(txt[0]);
                    
                    View v = new View(this); 
                    v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                    v.setBackgroundColor(Color.parseColor("#ff47a8d1"));
                    linear.addView(v);
				}
	        }
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();	
			Log.d("catch block", "");
		}		
	}

	public void show(String str)
	{
		Toast.makeText(this, str, Toast.LENGTH_LONG).show();
	}
}
