/*
 * Shows a ledger of dated credit and debit rows, with a running balance, for the employee ID
 * passed as "tEmpID" between a From date and a To date held as button text. UpdateList sends the
 * toggle's ON/OFF state and both button texts to UserFunctions.GetSalaryDetails, then fills five
 * multi-line columns and three totals. The two date pickers keep From in year, month and day and
 * To in year1, month1 and day1. Each pick compares the two dates and either updates its own button
 * or resets both through RefreshCalender, and then reloads the list. A toggle click reloads the
 * list and enables the date buttons only while the toggle is checked.
 */
package com.lorlevel.rslending;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.lorlevel.rslending.library.UserFunctions;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Salary_Details extends Activity {

    /**
     * Stays 0 when the extra is missing, because the read in onCreate swallows any exception.
     */
    int tEmpID;
    static final int DATE_PICKER_ID_TO = 0;
    /**
     * Separate IDs let onCreateDialog choose which picker listener and which set of date fields to
     * use.
     */
    static final int DATE_PICKER_ID_FROM = 1111;

    Button btnFrom, btnTo;
    ToggleButton tbtnOnOff;
    TextView txtSNo, txtDate, txtCredit, txtDebit, txtBalance, txtNetBalance, txtLastBalance, txtTotalBalance;

    /**
     * year1, month1 and day1 hold the To date, and year, month and day hold the From date. Months
     * are 0-based, as in Calendar and DatePicker.
     */
    private int year1, month1, day1;
    private int year, month, day;

    String todayDate;

    boolean flag = false;
    String label = "";

    private static String KEY_SUCCESS = "success";
    private static String KEY_ERROR_MSG = "error_msg";
    private static String Action_tag = "dailyBC";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.salary_details);

        btnFrom = (Button) findViewById(R.id.sdbtnFrom);
        btnTo = (Button) findViewById(R.id.sdbtnTo);
        tbtnOnOff = (ToggleButton) findViewById(R.id.sdtbtn);

        txtSNo = (TextView) findViewById(R.id.sdtxtSNo);
        txtDate = (TextView) findViewById(R.id.sdtxtDate);
        txtCredit = (TextView) findViewById(R.id.sdtxtCredit);
        txtDebit = (TextView) findViewById(R.id.sdtxtDebit);
        txtBalance = (TextView) findViewById(R.id.sdtxtBalance);

        txtTotalBalance = (TextView) findViewById(R.id.sdtxtTotalBalance);
        txtLastBalance = (TextView) findViewById(R.id.sdtxtLastBalance);
        txtNetBalance = (TextView) findViewById(R.id.sdtxtNetBalance);


        try {
            tEmpID = getIntent().getExtras().getInt("tEmpID");
        } catch (Exception e) {
        }

        final Calendar calendar = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        todayDate = df.format(calendar.getTime());

        // todayDate is in dd-MM-yyyy form, so substring(3, 5) is the month and substring(6, 10) is
        // the year, which gives the 1st of this month.
        btnFrom.setText("01-" + todayDate.substring(3, 5) + "-" + todayDate.substring(6, 10));

        // Must run before UpdateList, because it sets the picker fields and the To button text
        // that UpdateList reads.
        RefreshCalender();

        UpdateList();

        btnFrom.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                showDialog(DATE_PICKER_ID_FROM);
            }
        });

        btnTo.setOnClickListener(new View.OnClickListener() {


            public void onClick(View v) {
                showDialog(DATE_PICKER_ID_TO);
            }
        });

        tbtnOnOff.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The list is reloaded at each click with the new ON/OFF state, before the date
                // buttons are enabled or disabled.
                UpdateList();

                if (tbtnOnOff.isChecked()) {
                    btnFrom.setEnabled(true);
                    btnTo.setEnabled(true);
                } else {
                    btnFrom.setEnabled(false);
                    btnTo.setEnabled(false);
                }
            }
        });
    }

    /**
     * Activity caches each dialog by ID after its first creation, so the starting date is taken
     * only once. Each dialog starts from its own date fields.
     */
    @SuppressWarnings("deprecation")
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_PICKER_ID_FROM:
                return new DatePickerDialog(this, pickerListener, year, month,
                        day);
            case DATE_PICKER_ID_TO:
                return new DatePickerDialog(this, pickerListener1, year1, month1,
                        day1);

        }

        // Any other dialog ID gets no dialog.
        return null;
    }

    private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {

        // Calling when date is set by user

        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {

            // The new From values are stored before the check, so a rejected pick is undone only
            // because RefreshCalender resets all six date fields.
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;

            String mo;
            // dateDiff weighs a year as 372 days and a month as 31, more than any 12 months or any
            // day difference, so it is negative exactly when To is before From. For example, From
            // day 30 and To day 1 of the next month gives 31 - 29 = 2, which is accepted.
            int diffYear = year1 - year;
            int diffMonth = month1 - month;
            int diffDay = day1 - day;

            // Month and day are padded to two digits, so the button text keeps the dd-MM-yyyy form
            // that UpdateList sends as it is.
            if ((month + 1) >= 1 && (month + 1) <= 9) {
                mo = "0" + (month + 1);
            } else {
                mo = "" + (month + 1);
            }

            String da;
            if (day >= 1 && day <= 9) {
                da = "0" + day;
            } else {
                da = "" + day;
            }

            int dateDiff = (372 * diffYear) + (31 * diffMonth) + (diffDay);
            // A negative dateDiff means From lies after To. Both dates are then reset to their
            // defaults.
            if (dateDiff < 0) {
                show("Date is not correct format");
                RefreshCalender();
                UpdateList();
            } else {

                btnFrom.setText(new StringBuilder().append(da).append("-")
                        .append(mo).append("-").append(year));

                UpdateList();
            }

        }
    };

    private DatePickerDialog.OnDateSetListener pickerListener1 = new DatePickerDialog.OnDateSetListener() {

        // Calling when date is set by user
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {

            // Mirrors pickerListener for the To date. It forms the same weighted difference, so
            // picking a To date before the From date resets both dates.
            year1 = selectedYear;
            month1 = selectedMonth;
            day1 = selectedDay;

            String mo;
            int diffYear = year1 - year;
            int diffMonth = month1 - month;
            int diffDay = day1 - day;

            if ((month1 + 1) >= 1 && (month1 + 1) <= 9) {
                mo = "0" + (month1 + 1);
            } else {
                mo = "" + (month1 + 1);
            }

            String da;
            if (day1 >= 1 && day1 <= 9) {
                da = "0" + day1;
            } else {
                da = "" + day1;
            }

            int dateDiff = (372 * diffYear) + (31 * diffMonth) + (diffDay);
            if (dateDiff < 0) {
                show("Date is not correct format");
                RefreshCalender();
                UpdateList();
            } else {
                btnTo.setText(new StringBuilder().append(da).append("-")
                        .append(mo).append("-").append(year1));

                UpdateList();
            }
        }
    };

    /**
     * Resets the To picker fields and button to today, and the From picker fields and button to the
     * 1st of this month.
     */
    private void RefreshCalender() {
        // Get Current Date
        final Calendar c = Calendar.getInstance();
        // The From fields start as today and are changed to the 1st at the end, while the To
        // fields keep today.
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        year1 = year;
        month1 = month;
        day1 = day;

        String mo;
        if ((month + 1) >= 1 && (month + 1) <= 9) {
            mo = "0" + (month + 1);
        } else {
            mo = "" + (month + 1);
        }

        String da;
        if (day >= 1 && day <= 9) {
            da = "0" + day;
        } else {
            da = "" + day;
        }

        // The From text still comes from todayDate, fixed in onCreate, while the To text uses the
        // fresh Calendar.
        btnFrom.setText("01-" + todayDate.substring(3, 5) + "-" + todayDate.substring(6, 10));
        btnTo.setText(new StringBuilder()
                // Month is 0 based, just add 1
                .append(da).append("-").append(mo).append("-").append(year));
        // Setting day last keeps the To date at today's day, since day1 was already copied, and
        // makes the From day match the "01-" text.
        day = 1;
    }

    /**
     * Clears every column first, so a failed or empty response leaves the views blank. It then
     * asks GetSalaryDetails for the rows between the From and To button texts.
     */
    private void UpdateList() {
        Log.d("Under UpdateList", "");
        txtSNo.setText("");
        txtDate.setText("");
        txtCredit.setText("");
        txtDebit.setText("");
        txtBalance.setText("");

        txtTotalBalance.setText("");
        txtLastBalance.setText("");
        txtNetBalance.setText("");

        String strdate1 = "";
        String strdate2 = "";

        strdate1 = btnFrom.getText().toString();
        strdate2 = btnTo.getText().toString();

        UserFunctions userFunction = new UserFunctions();

        JSONObject json;

        // Sends "ON" when the toggle's text is ON, and "OFF" otherwise.
        if (tbtnOnOff.getText().equals("ON")) {
            json = userFunction.GetSalaryDetails(tEmpID, "ON", strdate1, strdate2);
        } else {
            json = userFunction.GetSalaryDetails(tEmpID, "OFF", strdate1, strdate2);
        }

        String s0 = "";
        String s1 = "";
        String s2 = "";
        String s3 = "";
        String s4 = "";

        long CurrentBalance = 0;

        try {
            if (json.getString(KEY_SUCCESS) != null) {
                String res = json.getString(KEY_SUCCESS);
                Log.d("res ", res);
                if (Integer.parseInt(res) == 1) {

                    // Each row adds one line to every column: its 1-based serial number, date,
                    // credit, debit and running balance. For rows with credit 500 and debit 0,
                    // then credit 0 and debit 200, the balances read 500 and then 300.
                    JSONArray arr = json.getJSONArray("data");
                    for (int j = 0; j < arr.length(); j++) {
                        JSONObject JObj = (JSONObject) arr.get(j);
                        s0 = s0 + (j + 1) + "\n";
                        s1 = s1 + JObj.getString("Date") + "\n";
                        // A credit of "0" shows "---" and adds nothing. Any other credit is added
                        // to the balance.
                        if (!JObj.getString("Credit").equals("0")) {
                            s2 = s2 + JObj.getString("Credit") + "\n";
                            long credit = Long.parseLong(JObj.getString("Credit"));
                            CurrentBalance = CurrentBalance + credit;
                        } else {
                            s2 = s2 + "---" + "\n";
                        }

                        if (!JObj.getString("Debit").equals("0")) {
                            s3 = s3 + JObj.getString("Debit") + "\n";
                        } else {
                            s3 = s3 + "---" + "\n";
                        }

                        // The debit is subtracted in every row; a zero debit shows "---" and
                        // subtracts 0.
                        CurrentBalance = CurrentBalance - Long.parseLong(JObj.getString("Debit"));
                        s4 = s4 + CurrentBalance + "\n";

                    }

                    txtTotalBalance.setText(String.valueOf(CurrentBalance));
                    txtLastBalance.setText(json.getString("LastBalance"));
                    // The net balance is LastBalance, read back from its view, plus the period
                    // total. With LastBalance 1000 and a total of 300 it shows 1300.
                    txtNetBalance.setText(String.valueOf(Long.parseLong(txtLastBalance.getText().toString()) + CurrentBalance));

                } else {
                    show("No record found");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The columns are filled even after a JSONException, so rows read before the error still
        // appear while the totals stay blank.
        txtSNo.setText(s0);
        txtDate.setText(s1);
        txtCredit.setText(s2);
        txtDebit.setText(s3);
        txtBalance.setText(s4);
    }

    public void show(String str) {
        Toast.makeText(Salary_Details.this, str, Toast.LENGTH_LONG).show();
    }

}
