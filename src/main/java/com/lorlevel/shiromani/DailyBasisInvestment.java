/*
 * An Android activity that reports loan ("Investment") records for a date range, filtered by
 * employee and region, with a total amount. onCreate asks FireApi for the employee list and sets
 * both date buttons to today. Picking an employee sets empid and reloads the region list for that
 * employee. Picking a region, or pressing Go, runs UpdateList, which sends the button dates, the
 * region label and empid and fills parallel newline-joined column TextViews. The date pickers
 * write the shared From (year, month, day) and To (year1, month1, day1) fields and reset both
 * dates when To would fall before From.
 */
package com.lorlevel.shiromani;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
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

public class DailyBasisInvestment extends ApiActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Dialog ids passed to showDialog and matched in onCreateDialog; the two values must differ so
     * each button opens its own picker.
     */
    static final int DATE_PICKER_ID_FROM = 1111;
    static final int DATE_PICKER_ID_TO = 0;

    /**
     * From date, in Calendar form: month is zero-based, day is the day of month.
     */
    private int year;
    private int month;
    private int day;

    /**
     * To date, in the same zero-based month form as the From fields.
     */
    private int year1;
    private int month1;
    private int day1;

    /**
     * Action tag sent with every region-list request.
     */
    private static String Action_tag = "NewDailyBI";
    private static String KEY_ERROR_MSG = "error_msg";
    private static String KEY_SUCCESS = "success";
    Button btnFrom, btnTo;
    TextView txtSNo, txtEmpID, txtEmpName, txtClntID, txtClntName,txtDate
            ,txtEDate , txtTime, txtService, txtRegion,txtCollection, txtTotal,lblCollection;

    Button tbtnGo;
    Spinner spnWRegion, spnEmp;
    boolean flag = false;
    ArrayAdapter<String> regionAdapter,employeeAdapter;
    /**
     * Text of the last region chosen, either "All" or a region name, sent as the query condition
     * by UpdateList.
     */
    String label = "";

    /**
     * Employee ids in the same order as the employee spinner entries after "All", so spinner
     * position p maps to index p - 1; stays null until the employee list arrives.
     */
    private int[] actualValuesEmpID;
    /**
     * Employee filter sent to both the region-list and record queries; 0 stands for the "All"
     * entry.
     */
    private int empid = 0;
    /**
     * Both adapters are created before BindEmployeeList runs, because that method clears and fills
     * employeeAdapter straight away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Daily Basis Investment");
        setContentView(R.layout.daily_basis_collection);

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
        lblCollection = (TextView) findViewById(R.id.dclblCollection);
        txtTotal = (TextView) findViewById(R.id.dctxtTotal);
        spnWRegion = (Spinner) findViewById(R.id.dcspnRegion);
        spnEmp = (Spinner) findViewById(R.id.dcspnEmp);

        // The amount column heading of the daily_basis_collection layout is set to Investment for
        // this report.
        lblCollection.setText("Investment");
        regionAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, new ArrayList<String>());
        regionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        employeeAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, new ArrayList<String>());
        employeeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        BindEmployeeList();
        // Must run after the buttons are found above, since it writes today's date into both of
        // them.
        RefreshCalender();


        spnEmp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                // position 0 is the "All" entry, so employee ids are shifted by one
                if (!spnEmp.getSelectedItem().equals("All")) {
                    empid = actualValuesEmpID[spnEmp.getSelectedItemPosition() - 1];
                } else {
                    empid = 0;
                }

                // The region list depends on the chosen employee, so it is rebuilt, starting again
                // from "All", on every employee change.
                BindRegionList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        spnWRegion
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {

                        // The region text is kept in label so later Go presses reuse it without
                        // reading the spinner again.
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
                showDialog(DATE_PICKER_ID_FROM);
            }
        });

        btnTo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialog(DATE_PICKER_ID_TO);
            }
        });

        tbtnGo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reruns the query with the current button texts, label and empid.
                UpdateList();
            }
        });

    }

    /**
     * Each picker opens on the date held in its own fields; any other id gives no dialog.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_PICKER_ID_FROM:

                // open datepicker dialog.
                // add pickerListener listner to date picker
                return new DatePickerDialog(this, pickerListener, year, month,
                        day);
            case DATE_PICKER_ID_TO:

                // open datepicker dialog.
                // add pickerListener1 listner to date picker
                return new DatePickerDialog(this, pickerListener1, year1, month1,
                        day1);
        }
        return null;
    }

    /**
     * Handles the From picker: stores the date, checks that it is not after To, and writes it as
     * dd-MM-yyyy, e.g. day 3, month index 2, year 2024 gives "03-03-2024".
     */
    private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        @Override
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {

            // The fields are set before the check, so on rejection RefreshCalender overwrites them
            // with today.
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;

            int yearDiff = year1 - year;
            int monthDiff = month1 - month;
            int dayDiff = day1 - day;
            String strMonth = "";
            String strDay = "";
            // Adding 1 turns the zero-based month into a calendar month; values 1 to 9 get a
            // leading zero so the text is always two digits.
            if ((1 + month) >= 1 && (1 + month) <= 9) {
                strMonth = "0" + (1 + month);
            } else {
                strMonth = ""+(1 + month);
            }
            if (day >= 1 && day <= 9) {
                strDay = "0" + day;
            } else {
                strDay = ""+day;
            }

            // A day count that keeps the order of the dates: years are taken as 12 months and
            // months as 31 days. For From day 20 of month index 2 and To day 5 of month index 3 in
            // the same year, this gives 0 + 31 − 15 = 16, which is accepted. A negative count means
            // To comes before From, so the pick is rejected and both dates go back to today.
            if (((yearDiff * 372) + (monthDiff * 31) + (dayDiff)) < 0) {

                show("Date is not correct format");
                RefreshCalender();

            } else {

                btnFrom.setText(strDay
                        + "-" + strMonth + "-" + year);

            }

        }
    };

    /**
     * Handles the To picker in the same way as the From picker, writing the To fields and btnTo.
     */
    private DatePickerDialog.OnDateSetListener pickerListener1 = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        @Override
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {

            year1 = selectedYear;
            month1 = selectedMonth;
            day1 = selectedDay;

            // Differences are taken To minus From in both listeners, so a negative count always
            // means To is earlier.
            int yearDiff = year1 - year;
            int monthDiff = month1 - month;
            int dayDiff = day1 - day;

            String strMonth = "";
            String strDay = "";
            if ((1 + month1) >= 1 && (1 + month1) <= 9  ) {
                strMonth = "0" + (1 + month1);
            } else {
                strMonth = ""+(1 + month1);
            }
            if (day1 >= 1 && day1 <= 9 ) {
                strDay = "0" + day1;
            } else {
                strDay = ""+day1;
            }

            // Same ordering rule as the From picker. For From 10 May (month index 4) and To 30
            // April (index 3) in one year: 0 - 31 + 20 = -11, so the pick is rejected and both
            // buttons show today.
            if (((yearDiff * 372) + (monthDiff * 31) + (dayDiff)) < 0) {

                show("Date is not correct format");
                RefreshCalender();

            } else {

                btnTo.setText(strDay
                        + "-" + strMonth + "-" + year1);

            }

        }
    };

    /**
     * Sets From and To to today's date, so both buttons show the same text; the strings are built
     * from the From fields, which equal the To fields at this point.
     */
    private void RefreshCalender() {
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        year1 = year;
        month1 = month;
        day1 = day;

        String strMonth = "";
        String strDay = "";
        if ((1 + month) >= 1 && (1 + month) <= 9) {
            strMonth = "0" + (1 + month);
        } else {
            strMonth = ""+(1 + month);
        }
        if (day >= 1 && day <= 9) {
            strDay = "0" + day;
        } else {
            strDay = ""+day;
        }

        btnFrom.setText(strDay
                + "-" + strMonth + "-" + year);

        btnTo.setText(strDay
                + "-" + strMonth + "-" + year);
    }

    /**
     * Same handling as the region spinner listener: records the chosen text and reloads the
     * records.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        label = parent.getItemAtPosition(position).toString();

        UpdateList();
    }

    /**
     * Clears the columns first, so an empty or failed response leaves them blank rather than
     * showing the previous results. The dates are sent exactly as shown on the buttons.
     */
    private void UpdateList() {

        resetTextView();
        String lblFrom = btnFrom.getText().toString();
        String lblTo = btnTo.getText().toString();
        String Condition;
        UserFunctions user = new UserFunctions();

        if (label.equals("All")) {
            Condition = "All";
        } else {

            Condition = label;
        }
        List<NameValuePair> params = user.getClientDailyBI(Condition, lblFrom, lblTo,empid);
        FireApi(params, getResources().getString(R.string.getting_records), new ApiCallback() {

            // These accumulators belong to the callback object built for this request, so each
            // call starts with empty columns and a zero total.
            String serialNos = "";
            String empIds = "";
            String empNames = "";
            String clientIds = "";
            String clientNames = "";
            String loanDates = "";
            String loanTimes = "";
            String regions = "";
            String services = "";
            String loanAmounts = "";
            String s10 = "";
            long Total = 0;

            @Override
            public void onSuccess(JSONObject response) {
                try {

                    JSONArray jsonarray = response.getJSONArray("data");
                    // Each row appends one line to every column, which keeps the lines aligned
                    // across the separate TextViews.
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonobject = (JSONObject) jsonarray.get(i);

                        // Serial numbers are 1-based row positions, not values from the response.
                        serialNos = serialNos + String.valueOf(i + 1) + "\n";
                        empIds = empIds + jsonobject.getString("EmpID") + "\n";
                        empNames = empNames + jsonobject.getString("Name") + "\n";
                        clientIds = clientIds + jsonobject.getString("ClntID") + "\n";
                        clientNames = clientNames + jsonobject.getString("FirstName") + "\n";
                        loanDates = loanDates + jsonobject.getString("LoanDate") + "\n";
                        loanTimes = loanTimes + jsonobject.getString("LoanTime") + "\n";
                        regions = regions + jsonobject.getString("Region") + "\n";
                        // The service column shows the name followed by its detail in brackets,
                        // e.g. "Loan(Weekly)".
                        services = services + jsonobject.getString("SrvName") + "("
                                + jsonobject.getString("SrvDetail") + ")" + "\n";
                        loanAmounts = loanAmounts + jsonobject.getString("LoanAmount") + "\n";
                        // The total is the sum of LoanAmount read as a long, e.g. "1500" and
                        // "2500" give 4000. A non-numeric amount throws, which ends the loop; rows
                        // read up to that point are still shown, because the setText calls below
                        // are outside the try.
                        Total = Total
                                + Long.parseLong(jsonobject.getString("LoanAmount"));
                    }

                } catch (Exception e) {
                }
                txtSNo.setText(serialNos);
                txtEmpID.setText(empIds);
                txtEmpName.setText(empNames);
                txtClntID.setText(clientIds);
                txtClntName.setText(clientNames);
                txtDate.setText(loanDates);
                txtEDate.setText(loanDates);
                txtTime.setText(loanTimes);
                txtRegion.setText(regions);
                txtService.setText(services);
                txtCollection.setText(loanAmounts);
                txtTotal.setText(String.valueOf(Total));

            }

        });

    }

    /**
     * The spinner keeps "All" as its first entry; the server regions for the current empid are
     * appended after it.
     */
    private void BindRegionList(){
        regionAdapter.clear();
        regionAdapter.add("All");
        UserFunctions user = new UserFunctions();
        List<NameValuePair> params = user.getClientRegionList(Action_tag,empid);
        FireApi(params, getResources().getString(R.string.getting_regions), new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {

                    JSONArray jsonarray = response.getJSONArray("regionlist");
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonobject = (JSONObject) jsonarray.get(i);
                        regionAdapter.add(jsonobject.getString("Region"));

                    }

                    regionAdapter.notifyDataSetChanged();
                    // The adapter is attached only after a successful response, so on failure the
                    // spinner keeps whatever adapter it had before.
                    spnWRegion.setAdapter(regionAdapter);
                } catch (Exception e) {

                }
            }
        });

    }

    /**
     * Fills the employee spinner with "All" followed by the server names and records their ids in
     * actualValuesEmpID.
     */
    private void BindEmployeeList(){
        employeeAdapter.clear();
        employeeAdapter.add("All");
        UserFunctions user = new UserFunctions();
        List<NameValuePair> params = user.getEmployeeListParams("All");
        FireApi(params, getResources().getString(R.string.getting_employee_list), new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {

                    JSONArray jsonarray = response.getJSONArray("EmployeeList");
                    // The array is sized to the response, so index i belongs to spinner position i
                    // + 1.
                    actualValuesEmpID = new int[jsonarray.length()];
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonobject = (JSONObject) jsonarray.get(i);
                        employeeAdapter.add(jsonobject.getString("Name"));
                        actualValuesEmpID[i] = jsonobject.getInt("EmpID");
                    }

                    employeeAdapter.notifyDataSetChanged();
                    // The adapter is attached only after actualValuesEmpID is filled, so the
                    // selection listener's lookup has the ids it needs.
                    spnEmp.setAdapter(employeeAdapter);
                } catch (Exception e) {

                }
            }
        });

    }

    /**
     * Blanks every result column and the total before a new query.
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
        txtService.setText("");
        txtRegion.setText("");
        txtCollection.setText("");
        txtTotal.setText("");


    }


    /**
     * Shows the message as a long Toast over this activity.
     */
    public void show(String message) {

        Toast.makeText(DailyBasisInvestment.this, message, Toast.LENGTH_LONG).show();
    }

    public void dispatchWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

}
