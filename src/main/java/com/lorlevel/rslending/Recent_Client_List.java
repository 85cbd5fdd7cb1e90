/*
 * Fetches recent clients through UserFunctions and fills a table with a bold blue header row and
 * one row per client. onCreate clears the table and calls UpdateList, which reads the JSON reply
 * and, when the success code is 1, adds the header and then each client row in order. Each client
 * row stores its client id as its view id and its mobile number in a TextView that is not added to
 * the table. A tap passes both values to a dialog, and the chosen index opens a profile screen, an
 * account screen, an SMS view or the dialer.
 */
package com.lorlevel.rslending;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlevel.rslending.library.UserFunctions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Recent_Client_List extends Activity {
  private static String KEY_SUCCESS = "success";
  private static String KEY_ERROR_MSG = "error_msg";
  private static String Action_tag = "Recent_Client_List";
  /**
   * Table that receives every header, client and divider row; it is assigned in onCreate, so the
   * add methods must not run before that.
   */
  TableLayout tv;
  /**
   * Text size in scaled pixels for most cells; the region cell in client rows uses 12 instead.
   */
  int fontSize = 13;
  @TargetApi(Build.VERSION_CODES.GINGERBREAD)
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.recent_client_list);

    tv = (TableLayout) findViewById(R.id.table2);
    tv.removeAllViewsInLayout();

    UpdateList();
  }

  private void UpdateList() {
    UserFunctions userFunction = new UserFunctions();
    Log.d("Getting recent client list", "");
    try {
      JSONObject json = userFunction.getRecentClientList();
      try {
        // The reply must contain both success and error_msg, because error_msg is read for logging
        // before the success code is checked; a missing key throws JSONException, which is caught
        // below and leaves the table empty.
        if (json.getString(KEY_SUCCESS) != null) {
          String res = json.getString(KEY_SUCCESS);
          Log.d("res ", res);
          Log.d("json", json.getString(KEY_ERROR_MSG));
          // Only a success value of 1 fills the table. Any other number shows the server's error
          // message as a toast, and a non-numeric value throws NumberFormatException, which the
          // outer catch reports as a server error.
          if (Integer.parseInt(res) == 1) {
            JSONArray arr = json.getJSONArray("data");
            addOnTableHeader("SNo","Image","Name","City","Emp Name","ID");
            for (int j = 0; j < arr.length(); j++) {
              JSONObject JObj = (JSONObject) arr.get(j);
              int id = JObj.getInt("ClntID");
              String name = JObj.getString("FirstName") + " "
                  + JObj.getString("LastName");
              String hint = JObj.getString("MiddleName");
              String mobile = JObj.getString("Mobile");
              String region = JObj.getString("Region");
              String empname = JObj.getString("Name");
              // The serial number is 1-based, so the first record (j = 0) shows 1. MiddleName
              // becomes the red second line under the name, and ClntID becomes the row id that the
              // tap handler reads.
              addOnTable(j+1, name, hint, mobile, region, empname, id);
            }
          } else
            show(json.getString(KEY_ERROR_MSG));
        }
      } catch (JSONException e) {
        e.printStackTrace();
        Log.d("catch block", "");
      }
    } catch (Exception e) {
      // Reached for failures outside JSON parsing, such as an exception from getRecentClientList,
      // a null reply or a non-numeric success code.
      show("Server Error!");
    }
  }


  /**
   * Builds the bold blue header row with five cells (SNo, name, region, employee name, ID), in the
   * same order as the visible cells of each client row, followed by a divider line.
   */
  private void addOnTableHeader(String sno, String image, String name,String region, String empname,
      String id) {
    TableRow tr = new TableRow(this);
    
    tr.setLayoutParams(new TableRow.LayoutParams(
        LayoutParams.MATCH_PARENT,
        LayoutParams.WRAP_CONTENT));

    TableRow.LayoutParams params = new TableRow.LayoutParams(
        LayoutParams.MATCH_PARENT,
        LayoutParams.WRAP_CONTENT);
    params.setMargins(5, 0, 5, 0);

    TextView tvSNo = new TextView(this);
    tvSNo.setTextSize(fontSize);
    tvSNo.setText(Html.fromHtml(sno));
    tvSNo.setTypeface(tvSNo.getTypeface(), Typeface.BOLD);
    tvSNo.setTextColor(Color.BLUE);
    tr.addView(tvSNo, params);

    TextView tvName = new TextView(this);
    tvName.setTextSize(fontSize);
    tvName.setText(Html.fromHtml(name));
    tvName.setTypeface(tvName.getTypeface(), Typeface.BOLD);
    tvName.setTextColor(Color.BLUE);
    tr.addView(tvName, params);

    TextView tvRegion = new TextView(this);
    tvRegion.setTextSize(fontSize);
    tvRegion.setText(Html.fromHtml(region));
    tvRegion.setTypeface(tvRegion.getTypeface(), Typeface.BOLD);
    tvRegion.setTextColor(Color.BLUE);
    tr.addView(tvRegion, params);

    TextView tvEmpName = new TextView(this);
    tvEmpName.setTextSize(fontSize);
    tvEmpName.setText(Html.fromHtml(empname));
    tvEmpName.setTypeface(tvEmpName.getTypeface(), Typeface.BOLD);
    tvEmpName.setTextColor(Color.BLUE);
    tr.addView(tvEmpName, params);

    TextView tvID = new TextView(this);
    tvID.setTextSize(fontSize);
    tvID.setText(Html.fromHtml(id));
    tvID.setTypeface(tvID.getTypeface(), Typeface.BOLD);
    tvID.setTextColor(Color.BLUE);
    tr.addView(tvID, params);

    tr.setBackgroundDrawable(getResources()
        .getDrawable(R.drawable.cell_shape));
    
    tv.addView(tr);
    
    // A separate one-pixel white view is added after the row and serves as the divider between
    // rows.
    View vline1 = new View(this);
    vline1.setLayoutParams(new TableRow.LayoutParams(
        LayoutParams.FILL_PARENT, 1));
    vline1.setBackgroundColor(Color.WHITE);

    tv.addView(vline1);

  }

  /**
   * Adds one client row and its divider, then connects a tap on the row to the option dialog.
   * Values pass through Html.fromHtml, so any text containing markup characters is rendered as
   * HTML rather than shown as typed.
   */
  public void addOnTable(int sno, String name, String hint, String mobile,
      String region, String empname, int id) {
    final TableRow tr = new TableRow(this);
    
    tr.setLayoutParams(new TableRow.LayoutParams(
        LayoutParams.MATCH_PARENT,
        LayoutParams.WRAP_CONTENT));

    TableRow.LayoutParams params = new TableRow.LayoutParams(
        LayoutParams.MATCH_PARENT,
        LayoutParams.WRAP_CONTENT);
    params.setMargins(5, 0, 5, 0);

    // The client id is stored as the row's view id so the click listener can read it back without
    // extra state.
    tr.setId(id);

    TextView tvSNo = new TextView(this);
    tvSNo.setTextSize(fontSize);
    tvSNo.setText(Html.fromHtml(String.valueOf(sno)));
    tr.addView(tvSNo, params);

    TextView tvName = new TextView(this);
    tvName.setTextSize(fontSize);
    tvName.setText(Html.fromHtml("<b>" + name + "</b>"));
    tvName.append(TextUtils.concat("\n", Html.fromHtml("<font color='#EE0000'>" + hint + "</font>")));
    tr.addView(tvName, params);

    // Holds the mobile number for the row's click handler; not shown in the table
    final TextView tvMobile = new TextView(this);
    tvMobile.setTextSize(fontSize);
    tvMobile.setText(Html.fromHtml(mobile));

    TextView tvRegion = new TextView(this);
    tvRegion.setTextSize(12);
    tvRegion.setText(Html.fromHtml(region));
    tr.addView(tvRegion, params);

    TextView tvEmpName = new TextView(this);
    tvEmpName.setTextSize(fontSize);
    tvEmpName.setText(Html.fromHtml(empname));
    tr.addView(tvEmpName, params);

    TextView tvID = new TextView(this);
    tvID.setTextSize(fontSize);
    tvID.setText(Html.fromHtml(String.valueOf(id)));
    tr.addView(tvID, params);

    tr.setBackgroundDrawable(getResources()
        .getDrawable(R.drawable.shape));
    
    tv.addView(tr);
    
    View vline1 = new View(this);
    vline1.setLayoutParams(new TableRow.LayoutParams(
        LayoutParams.FILL_PARENT, 1));
    vline1.setBackgroundColor(Color.WHITE);

    tv.addView(vline1);

    // The listener captures this row and its tvMobile, so each row opens the dialog with its own
    // client id and mobile number.
    tr.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        int CID = tr.getId();
        String mobile = tvMobile.getText().toString();
        openClientOptionDialog(CID, mobile);
      }
    });

  }

  /**
   * The dialog's items come from the RecentClntOptions array; the position of the tapped item goes
   * to startAction along with the row's client id and mobile number.
   */
  private void openClientOptionDialog(final int CID, final String mobile) {
    new AlertDialog.Builder(this)
        .setTitle("Select Option")
        .setItems(R.array.RecentClntOptions,
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialoginterface, int i) {
                startAction(i, CID,mobile);
              }
            })
        .show();
  }

  private void startAction(int i, int CID, String mobile) {
    // The dialog position selects the action, so the entries in RecentClntOptions must stay in
    // this order. 0 and 1 open ViewProfile and AccountDetails with the client id under the CID
    // extra, 2 opens an SMS view for the mobile number, 3 opens the dialer with the number filled
    // in, and any other position does nothing.
    switch(i){
      case 0:
        Intent intent = new Intent(getApplicationContext(),
            ViewProfile.class);
        intent.putExtra("CID", CID);
        startActivity(intent);
        break;
      case 1:
        Intent intent1 = new Intent(getApplicationContext(),
            AccountDetails.class);
        intent1.putExtra("CID", CID);
        startActivity(intent1);
        break;
      case 2:
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.setData(Uri.parse("sms:"+mobile));
        startActivity(sendIntent);
        break;
      case 3:
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:"+mobile));
        startActivity(callIntent);
    }
  }

  public void show(String message) {
    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
  }
}
