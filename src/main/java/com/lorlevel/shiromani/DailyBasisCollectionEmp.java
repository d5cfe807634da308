/*
 * Shows one employee's daily collection records for a chosen region and date range, one coloured
 * row per record. When the screen opens, it sets both date buttons to today, reads the employee
 * id, and requests the region list. Loading that list fills the spinner, and choosing a region
 * queries the records. The From and To pickers write shared year, month and day fields and check
 * that From is not after To; a rejected pick resets both dates to today. The query sends the
 * region label, the text on both date buttons and the employee id. The reply is spread across
 * parallel columns of text views, plus a total.
 */
package com.lorlevel.shiromani;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlerio.shiromani.R;
import com.lorlevel.shiromani.interfaces.ApiCallback;
import com.lorlevel.shiromani.library.UserFunctions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

        public class DailyBasisCollectionEmp extends ApiActivity {

    /**
     * Request tag passed with the employee id when asking for the region list.
     */
    private static String Action_tag = "NewDailyBC";
    /**
     * Dialog ids for showDialog; onCreateDialog switches on them to pick which date field a picker
     * edits.
     */
    static final int DATE_PICKER_ID_FROM = 1111;
    static final int DATE_PICKER_ID_TO = 0;
    Button tbtnGo, btnFrom, btnTo;
    /**
     * Month fields hold the picker's zero-based month (0 to 11), so every place that shows one
     * adds 1.
     */
    private int fromYear, toYear;
    private int fromMonth, toMonth;
    private int fromDay, toDay;
    /**
     * Backing list for the region spinner; BindRegionList always puts "All" at index 0, ahead of
     * the server's regions.
     */
    ArrayAdapter<String> my_Adapter;
    private static String KEY_SUCCESS = "success";
    private static String KEY_ERROR_MSG = "error_msg";

    TextView txtSNo, txtEmpID, txtEmpName, txtClntID, txtClntName, txtDate, txtEDate, txtTime, txtRegion, txtService, txtCollection, txtTotal;
    Spinner spnWRegion;
    boolean flag = false;
    /**
     * Region currently selected in the spinner. It stays empty until a selection fires, so
     * pressing Go before the regions load sends an empty region.
     */
    String label = "";
    /**
     * Employee id sent with both the region-list and record requests; it stays 0 until onCreate
     * reads it.
     */
    private int empid = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daily_basis_collection_emp);

        btnFrom = (Button) findViewById(R.id.dcbtnFrom);
        btnTo = (Button) findViewById(R.id.dcbtnTo);
        tbtnGo = (Button) findViewById(R.id.dctbtn);

        txtSNo = (TextView) findViewById(R.id.dctxtSNo);
        txtEmpID = (TextView) findViewById(R.id.dctxtEmpID);
        txtEmpName = (TextView) findViewById(R.id.dctxtEmpName);
        txtClntID = (TextView) findViewById(R.id.dctxtClntID);
        txtClntName = (TextView) findViewById(R.id.dctxtClntName);
        txtDate = (TextView) findViewById(R.id.dctxtDate);
        txtEDate = (TextView) findViewById(R.id.dctxtEDate);
        txtTime = (TextView) findViewById(R.id.dctxtTime);
        txtService = (TextView) findViewById(R.id.dctxtService);
        txtRegion = (TextView) findViewById(R.id.dctxtRegion);
        txtCollection = (TextView) findViewById(R.id.dctxtCollection);
        txtTotal = (TextView) findViewById(R.id.dctxtTotal);


        spnWRegion = (Spinner) findViewById(R.id.dcspnRegion);


        // The adapter starts empty and is attached to the spinner only after the region reply has
        // filled it.
        my_Adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item,
                new ArrayList<String>());
        my_Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Runs before any request so both date buttons already hold today's date, since UpdateList
        // reads the dates from the button text.
        RefreshCalender();

        // The id must be read before BindRegionList, because the region request sends it.
        App_Manager manager = new App_Manager(getApplicationContext());
        empid = manager.getEmpID();

        BindRegionList();

        spnWRegion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int position,
                                       long id) {
                // Selecting a region stores it and reruns the query with the dates currently on
                // the buttons.
                label = parent.getItemAtPosition(position).toString();
                UpdateList();

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


        btnFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first showDialog for an id calls onCreateDialog; later calls reuse that
                // dialog.
                showDialog(DATE_PICKER_ID_FROM);
            }
        });

        btnTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(DATE_PICKER_ID_TO);

            }
        });

        // Go reruns the query for the current region and dates without changing either.
        tbtnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateList();

            }
        });

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_PICKER_ID_FROM:
                return new DatePickerDialog(this, fromDateListener, fromYear,
                        fromMonth, fromDay);

            // showDialog builds each dialog once and then reuses it, so the To date is only the
            // starting point the first time this picker opens.
            case DATE_PICKER_ID_TO:
                return new DatePickerDialog(this, toDateListener, toYear,
                        toMonth, toDay);
        }
        // Ids other than the two picker ids get no dialog.
        return null;
    }

    private DatePickerDialog.OnDateSetListener fromDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {

            // The picked date is stored before the order check, so the check compares it with the
            // current To date.
            fromYear = year;
            fromMonth = monthOfYear;
            fromDay = dayOfMonth;
            // Day count using 12 months per year and 31 days per month, so it only checks
            // ordering. From 31 Jan to 1 Feb gives 0*372 + 1*31 + (1 - 31) = 1 and is accepted;
            // only a To date before the From date goes below zero.
            int DateDiff = (toYear - fromYear) * 372 + (toMonth - fromMonth) * 31 + (toDay - fromDay);
            // A From date after To is rejected with a toast, and RefreshCalender resets both dates
            // and both buttons to today.
            if (DateDiff < 0) {
                String month = "";
                String day = "";
                // Pads to two digits. For day 5 and month index 2 the button shows "05-03-"
                // followed by the year, the same day-month-year text RefreshCalender writes.
                if (((fromMonth + 1) >= 1) && ((fromMonth + 1) <= 9)) {
                    month = "0";
                }
                if (((fromMonth + 1) == 10) || ((fromMonth + 1) == 11) || ((fromMonth + 1) == 12)) {
                    month = "";
                }
                month += (fromMonth + 1);
                if ((fromDay >= 1) && (fromDay <= 9)) {
                    day = "0";
                }
                if ((fromDay == 11) || (fromDay == 12) || (fromDay == 13) || (fromDay == 15) || (fromDay == 16) || (fromDay == 17) || (fromDay == 18)
                        || (fromDay == 19) || (fromDay == 20) || (fromDay == 21) || (fromDay == 24) || (fromDay == 25)
                        || (fromDay == 26) || (fromDay == 27) || (fromDay == 28) || (fromDay == 29) || (fromDay == 30)) {
                    day = "";
                }
                day += fromDay;

                show("Date is not correct format");
                RefreshCalender();
            } else {
                String month = "";
                String day = "";
                if (((fromMonth + 1) >= 1) && ((fromMonth + 1) <= 9)) {
                    month = "0";
                }
                if (((fromMonth + 1) == 10) || ((fromMonth + 1) == 11) || ((fromMonth + 1) == 12)) {
                    month = "";
                }
                month += (fromMonth + 1);
                if ((fromDay >= 1) && (fromDay <= 9)) {
                    day = "0";
                }
                if ((fromDay == 11) || (fromDay == 12) || (fromDay == 13) || (fromDay == 15) || (fromDay == 16) || (fromDay == 17) || (fromDay == 18)
                        || (fromDay == 19) || (fromDay == 20) || (fromDay == 21) || (fromDay == 24) || (fromDay == 25)
                        || (fromDay == 26) || (fromDay == 27) || (fromDay == 28) || (fromDay == 29) || (fromDay == 30)) {
                    day = "";
                }
                day += fromDay;
                // The button text is the value UpdateList sends as the start date, so this line is
                // what changes the query range.
                btnFrom.setText(day + "-" + month + "-" + fromYear);
            }
        }
    };

    private DatePickerDialog.OnDateSetListener toDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            toYear = year;
            toMonth = monthOfYear;
            toDay = dayOfMonth;
            // Same ordering check from the To side. With From on day 10 and To on day 9 of the
            // same month and year, the result is -1 and the pick is rejected.
            int DateDiff = (toYear - fromYear) * 372 + (toMonth - fromMonth) * 31 + (toDay - fromDay);
            if (DateDiff < 0) {
                String month = "";
                String day = "";
                if (((toMonth + 1) >= 1) && ((toMonth + 1) <= 9)) {
                    month = "0";
                }
                if (((toMonth + 1) == 10) || ((toMonth + 1) == 11) || ((toMonth + 1) == 12)) {
                    month = "";
                }
                month += (toMonth + 1);
                if ((toDay >= 1) && (toDay <= 9)) {
                    day = "0";
                }
                if ((toDay == 11) || (toDay == 12) || (toDay == 13) || (toDay == 15) || (toDay == 16) || (toDay == 17) || (toDay == 18)
                        || (toDay == 19) || (toDay == 20) || (toDay == 21) || (toDay == 24) || (toDay == 25)
                        || (toDay == 26) || (toDay == 27) || (toDay == 28) || (toDay == 29) || (toDay == 30)) {
                    day = "";
                }
                day += toDay;

                show("Date is not correct format");
                RefreshCalender();
            } else {
                String month = "";
                String day = "";
                if (((toMonth + 1) >= 1) && ((toMonth + 1) <= 9)) {
                    month = "0";
                }
                if (((toMonth + 1) == 10) || ((toMonth + 1) == 11) || ((toMonth + 1) == 12)) {
                    month = "";
                }
                month += (toMonth + 1);
                if ((toDay >= 1) && (toDay <= 9)) {
                    day = "0";
                }
                if ((toDay == 11) || (toDay == 12) || (toDay == 13) || (toDay == 15) || (toDay == 16) || (toDay == 17) || (toDay == 18)
                        || (toDay == 19) || (toDay == 20) || (toDay == 21) || (toDay == 24) || (toDay == 25)
                        || (toDay == 26) || (toDay == 27) || (toDay == 28) || (toDay == 29) || (toDay == 30)) {
                    day = "";
                }
                day += toDay;
                // Accepted To dates reach the query only through this button text.
                btnTo.setText(day + "-" + month + "-" + toYear);
            }
        }
    };

    /**
     * Resets both ranges to today's date from the device calendar and writes the same padded
     * day-month-year text to both buttons.
     */
    private void RefreshCalender() {
        String Month, Day;
        Calendar c = Calendar.getInstance();
        fromYear = c.get(Calendar.YEAR);
        fromMonth = c.get(Calendar.MONTH);
        fromDay = c.get(Calendar.DAY_OF_MONTH);
        // To copies From, so right after a reset the range is a single day and the ordering
        // difference is 0.
        toYear = fromYear;
        toMonth = fromMonth;
        toDay = fromDay;

        Month = "";
        Day = "";
        if (((fromMonth + 1) >= 1) && ((fromMonth + 1) <= 9)) {
            Month = "0";
        }
        if (((fromMonth + 1) == 10) || ((fromMonth + 1) == 11) || ((fromMonth + 1) == 12)) {
            Month = "";
        }
        Month += (fromMonth + 1);
        if ((fromDay >= 1) && (fromDay <= 9)) {
            Day = "0";
        }
        if ((fromDay == 11) || (fromDay == 12) || (fromDay == 13) || (fromDay == 15) || (fromDay == 16) || (fromDay == 17) || (fromDay == 18)
                || (fromDay == 19) || (fromDay == 20) || (fromDay == 21) || (fromDay == 24) || (fromDay == 25)
                || (fromDay == 26) || (fromDay == 27) || (fromDay == 28) || (fromDay == 29) || (fromDay == 30)) {
            Day = "";
        }
        Day += fromDay;
        btnFrom.setText(Day + "-" + Month + "-" + fromYear);
        btnTo.setText(Day + "-" + Month + "-" + fromYear);
    }

    /**
     * Clears the table, sends the selected region, the two button dates and the employee id, and
     * fills the columns from the reply's "data" array.
     */
    private void UpdateList() {
        // Clears the table first, so old rows do not stay on screen while the request runs or if
        // the reply has no usable data.
        resetTextView();
        String fromDate, toDate;
        // The button text is sent as is, so the request dates use the same padded day-month-year
        // layout the listeners write.
        fromDate = btnFrom.getText().toString();
        toDate = btnTo.getText().toString();
        UserFunctions userFunction = new UserFunctions();
        List<NameValuePair> params;
        if (label.equals("All")) {
            params = userFunction.getClientDailyBC("All", fromDate, toDate,empid);
        } else {
            params = userFunction.getClientDailyBC(label, fromDate, toDate,empid);
        }
        // Each call creates a new callback object, so these accumulator fields start empty and the
        // total starts at 0 for every request.
        FireApi(params, "Getting records...", new ApiCallback() {
            String serialNos = "";
            String empIds = "";
            String empNames = "";
            String clientIds = "";
            String clientNames = "";
            String depositDates = "";
            String entryDates = "";
            String depositTimes = "";
            String regions = "";
            String services = "";
            String collections = "";
            long total = 0;

            @Override
            public void onSuccess(JSONObject json) {
                try {
                    JSONArray arr = json.getJSONArray("data");
                    // Row i adds one line to each column, so the columns stay aligned row by row
                    // as long as every record parses.
                    int numberOfItemsInResp = arr.length();
                    for (int i = 0; i < numberOfItemsInResp; i++) {
                        JSONObject c = (JSONObject) arr.get(i);
                        // isPresent and the deposit amount together choose the colour applied to
                        // every cell of this row.
                        String isPresent = c.getString("isPresent");
                        // A non-numeric DepositAmount throws here. The loop stops, the rows built
                        // so far are still shown below, and tableRow4 stays visible.
                        long depositAmount = Long.parseLong(c.getString("DepositAmount"));
                        // The serial column is plain text with newlines; the other columns are
                        // HTML with <br> because they go through Html.fromHtml for the font
                        // colours.
                        serialNos += ((i + 1) + "\n");
                        empIds += "<font color='" + getColorCode(isPresent, depositAmount) + "'>"
                                + c.getString("EmpID") + "</font><br>";
                        empNames += "<font color='" + getColorCode(isPresent, depositAmount) + "'>"
                                + c.getString("Name") + "</font><br>";
                        clientIds += "<font color='" + getColorCode(isPresent, depositAmount) + "'>"
                                + c.getString("ClntID") + "</font><br>";
                        clientNames += "<font color='" + getColorCode(isPresent, depositAmount) + "'>"
                                + c.getString("FirstName") + "</font><br>";
                        depositDates += "<font color='" + getColorCode(isPresent, depositAmount) + "'>"
                                + c.getString("DepositDate") + "</font><br>";
                        entryDates += "<font color='" + getColorCode(isPresent, depositAmount) + "'>"
                                + c.getString("EntryDate") + "</font><br>";
                        depositTimes += "<font color='" + getColorCode(isPresent, depositAmount) + "'>"
                                + c.getString("DepositTime") + "</font><br>";
                        regions += "<font color='" + getColorCode(isPresent, depositAmount) + "'>"
                                + c.getString("Region") + "</font><br>";
                        services += "<font color='" + getColorCode(isPresent, depositAmount) + "'>"
                                + c.getString("SrvName") + "(" + c.getString("SrvDetail") + ")</font><br>";
                        collections += "<font color='" + getColorCode(isPresent, depositAmount) + "'>"
                                + c.getString("DepositAmount") + "</font><br>";
                        // Sums the same DepositAmount values shown in the collection column; with
                        // amounts 100, 0 and 250 the total is 350.
                        total += Long.parseLong(c.getString("DepositAmount"));
                    }
                    // tableRow4 is hidden only when the whole array has parsed without an
                    // exception.
                    findViewById(R.id.tableRow4).setVisibility(View.GONE);
                } catch (Exception e) {
                }
                // These lines run after the try block whether or not it failed, so any rows
                // gathered before an error still appear.
                txtSNo.setText(serialNos);
                txtEmpID.setText(Html.fromHtml(empIds));
                txtEmpName.setText(Html.fromHtml(empNames));
                txtClntID.setText(Html.fromHtml(clientIds));
                txtClntName.setText(Html.fromHtml(clientNames));
                txtDate.setText(Html.fromHtml(depositDates));
                txtEDate.setText(Html.fromHtml(entryDates));
                txtTime.setText(Html.fromHtml(depositTimes));
                txtRegion.setText(Html.fromHtml(regions));
                txtService.setText(Html.fromHtml(services));
                txtCollection.setText(Html.fromHtml(collections));
                txtTotal.setText(String.valueOf(total));
            }
        });
    }

    /**
     * Maps a row to a font colour: red for "Absent", green for "Present" with a zero deposit, and
     * black for anything else, including present rows with money or an unknown status.
     */
    private String getColorCode(String isPresent, long depAmt) {
        if (isPresent.equals("Absent")) {
            return "#FF0000";
        } else if (isPresent.equals("Present") && depAmt == 0) {
            return "#228B22";
        } else {
            return "#000000";
        }
    }

    /**
     * Rebuilds the region choices from the server reply's "regionlist" array and attaches them to
     * the spinner.
     */
    private void BindRegionList() {

        resetTextView();

        // Clearing and then adding "All" first keeps it at index 0, so a repeat call does not
        // duplicate entries.
        my_Adapter.clear();
        my_Adapter.add("All");
        UserFunctions userFunction = new UserFunctions();
        List<NameValuePair> params = userFunction.getClientRegionList(Action_tag, empid);
        FireApi(params, "Getting Regions...", new ApiCallback() {
            @Override
            public void onSuccess(JSONObject json) {

                try {
                    JSONArray arr = json.getJSONArray("regionlist");

                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject c = (JSONObject) arr.get(i);
                        my_Adapter.add(c.getString("Region"));
                    }
                    // Attaching the filled adapter lets the Spinner select position 0 on layout,
                    // which fires onItemSelected and runs the first query with "All". If parsing
                    // fails here, the spinner gets no adapter and no query runs.
                    spnWRegion.setAdapter(my_Adapter);

                } catch (Exception e) {
                }

            }
        });

    }

    /**
     * Blanks every column and the total, so a new result never mixes with the previous one.
     */
    private void resetTextView() {

        txtSNo.setText("");
        txtEmpID.setText("");
        txtEmpName.setText("");
        txtClntID.setText("");
        txtClntName.setText("");
        txtDate.setText("");
        txtEDate.setText("");
        txtTime.setText("");
        txtRegion.setText("");
        txtService.setText("");
        txtCollection.setText("");
        txtTotal.setText("");

    }


    /**
     * Shows a long toast; the date listeners use it to report a rejected range.
     */
    public void show(String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
        toast.show();
    }

    public void dispatchWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
