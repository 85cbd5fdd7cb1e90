/*
 * Shows a fixed list of three report names and starts the matching report activity when an item is
 * tapped.
 */
package com.lorlevel.rslending;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

public class Reports extends Activity implements AdapterView.OnItemClickListener{

	Intent i;
	 /**
	  * Labels for the list. A label's position is the index that onItemClick switches on, so
	  * reordering the labels means reordering the cases.
	  */
	 String[] values = new String[] { 
	        "Daily Collection",
	        "Daily Investment",
	        "User and Password List"
	    
	    };
   @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reports);
        
        ListView lv=(ListView)findViewById(R.id.rlistView);
        ArrayAdapter<?> adapter=new ArrayAdapter<Object>(this,android.R.layout.simple_list_item_1,values);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
        
    }
   @Override
   public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
       // Position 0 opens DailyBasisCollection, 1 opens DailyBasisInvestment and 2 opens
       // UNamePassList; a list of three items only produces these positions.
       switch(pos){
       case 0:
    	   i=new Intent(this,DailyBasisCollection.class);
   		   startActivity(i);
    	   break;
       case 1:  
    	   i=new Intent(this,DailyBasisInvestment.class);
    	   startActivity(i);
    	   break;
       case 2:
    	   i=new Intent(this,UNamePassList.class);
    	   startActivity(i);
    	   break;
    	  
       }
      
	
}
   public void show(String message) {
       Toast.makeText(this, message, Toast.LENGTH_LONG).show();
   }
 
}
