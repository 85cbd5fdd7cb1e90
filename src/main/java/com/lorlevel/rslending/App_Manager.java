package com.lorlevel.rslending;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Both fields point at the same default preferences file; clearID removes only the login keys, so
 * the stored message stays.
 */
public class App_Manager {
	
	private SharedPreferences prefs;
	private SharedPreferences MSG_prefs;
	
	public App_Manager(Context cntx) 
	{
		prefs = PreferenceManager.getDefaultSharedPreferences(cntx);
		MSG_prefs = PreferenceManager.getDefaultSharedPreferences(cntx);
	
	}
	
	public int getID()
	{
		// 0 means no ID has been stored.
		int id= prefs.getInt("ID", 0); // 0 is the default value
		return id;
		
	}

	public String getUserType()
	{
		String userType = prefs.getString("UserType", "");
		
		return userType;
		
	}
	
	public void setID(int id,String UserType)
	{
		
		// Two separate commits; a failure between them can leave ID and UserType mismatched.
		prefs.edit().putInt("ID", id).commit(); 
		prefs.edit().putString("UserType", UserType).commit(); 
		
	}
	
	public void clearID()
	{
		prefs.edit().remove("ID").remove("UserType").commit(); 
		
	}
	 
	public String getMessage()
	{
		String msg = MSG_prefs.getString("msg", "");
		return msg;
		
	}
	
	public void setMessage(String msg)
	{
		
		MSG_prefs.edit().putString("msg", msg).commit(); 
		
	}
	
}
