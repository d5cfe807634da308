/*
 * Shows an employee's investment records for a date range, filtered by region. onCreate finds the
 * views, sets both date buttons to today, reads the employee id and requests the region list. Once
 * the regions arrive they fill the spinner, and picking a region or pressing Go runs UpdateList.
 * UpdateList reads the range straight from the From and To button labels, so those labels are the
 * state shared between the date pickers and the request. Each reply is joined into one
 * newline-separated string per column, shown in parallel TextViews along with a summed total.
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

public class DailyBasisInvestmentEmp extends ApiActivity implements AdapterView.OnItemSelectedListener  {

    boolean flag= false;
    private static String KEY_SUCCESS = "success";
    private static String KEY_ERROR_MSG = "error_msg";
    /**
     * Action tag sent with the region-list request in BindRegionList.
     */
    private static String Action_tag = "NewDailyBI";
    Spinner spnWRegion;
    ArrayAdapter<String> my_Adapter;
    Button btnFrom,btnTo;
    Button tbtnGo;
    TextView lblCollection;
    /**
     * Text of the selected spinner entry, either "All" or a region name; it stays empty until a
     * selection is made, so Go pressed earlier sends an empty region.
     */
    String label="";
    /**
     * From date parts; month is zero-based, as Calendar returns it.
     */
    private int year;
    private int month;
    private int day;
    /**
     * To date parts, with the same zero-based month.
     */
    private int year1;
    private int month1;
    private int day1;
    /**
     * Dialog ids passed to showDialog and matched in onCreateDialog to decide which date a picker
     * edits.
     */
    static final int DATE_PICKER_ID_TO = 0;
    static final int DATE_PICKER_ID_FROM = 1111;
    TextView txtSNo,txtEmpID,txtEmpName,txtClntID,txtClntName,txtDate,txtEDate,txtTime,txtService,txtRegion,txtCollection,txtTotal;
    /**
     * Employee id sent with both requests; it is 0 until onCreate reads it from App_Manager.
     */
    private int empid =0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle("Daily Basis Investment");
        setContentView(R.layout.daily_basis_collection_emp);

        btnFrom=(Button)findViewById(R.id.dcbtnFrom);
        btnTo=(Button)findViewById(R.id.dcbtnTo);
        tbtnGo=(Button)findViewById(R.id.dctbtn);
        txtSNo=(TextView)findViewById(R.id.dctxtSNo);
        txtEmpID=(TextView)findViewById(R.id.dctxtEmpID);
        txtEmpName=(TextView)findViewById(R.id.dctxtEmpName);
        txtClntID=(TextView)findViewById(R.id.dctxtClntID);
        txtClntName=(TextView)findViewById(R.id.dctxtClntName);
        txtDate=(TextView)findViewById(R.id.dctxtDate);
        txtEDate=(TextView)findViewById(R.id.dctxtEDate);
        txtTime=(TextView)findViewById(R.id.dctxtTime);
        txtService=(TextView)findViewById(R.id.dctxtService);
        txtRegion=(TextView)findViewById(R.id.dctxtRegion);
        txtCollection=(TextView)findViewById(R.id.dctxtCollection);
        lblCollection=(TextView)findViewById(R.id.dclblCollection);
        txtTotal=(TextView)findViewById(R.id.dctxtTotal);
        spnWRegion=(Spinner)findViewById(R.id.dcspnRegion);
        lblCollection.setText("Investment");
        // Starts empty; BindRegionList fills it and only then attaches it to the spinner.
        my_Adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, new ArrayList());

        my_Adapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Must run after btnFrom and btnTo are found, because it writes their labels.
        RefreshCalender();
        App_Manager app_manager = new App_Manager(getApplicationContext());
        empid = app_manager.getEmpID();
        // Runs after empid is read, since the region request includes it.
        BindRegionList();

        spnWRegion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                label=parent.getItemAtPosition(position).toString();
                UpdateList();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}});

        // Button click event for From Date
        btnFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(DATE_PICKER_ID_FROM);
            }
        });

        // Button click event for To Date
        btnTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(DATE_PICKER_ID_TO);
            }
        });

        tbtnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateList();
            }
        });
    }
    /**
     * Opens the picker at the stored parts for the requested date, which are today's date until
     * the user picks one; an unknown id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_PICKER_ID_TO:
                // open datepicker dialog
                // add pickerListener1 listener to date picker
                return new DatePickerDialog(this, pickerListener1, year1, month1,day1);
            case DATE_PICKER_ID_FROM:
                return new DatePickerDialog(this, pickerListener, year, month,day);
        }
        return null;
    }

    /**
     * Resets both dates to today and rewrites both labels; it runs at start and after a rejected
     * pick, so a rejected pick resets both dates, not only the edited one.
     */
    private void RefreshCalender(){
        final Calendar c = Calendar.getInstance();
        year  = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day   = c.get(Calendar.DAY_OF_MONTH);
        year1  = year;
        month1 = month;
        day1   = day;

        // Pads to two digits: month index 2 becomes "03" and day 5 becomes "05", giving a label of
        // "05-03-" followed by the year.
        String monthnew= (month+1>=1 && month+1 <=9)?"0"+(month+1):""+(month+1);
        String daynew= (day>=1 && day <=9)?"0"+(day):""+(day);
        btnFrom.setText(daynew + "-" + monthnew + "-" + year);
        btnTo.setText(daynew + "-" + monthnew + "-" + year);
    }

    /**
     * Stores the new From date first, then checks it against the current To date.
     */
    private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            year  = selectedYear;
            month = selectedMonth;
            day   = selectedDay;
            // days from the From date to the To date, with 31-day months so the sign keeps their order
            int yeards=(year1-year)*372;
            int monthds=(month1-month)*31;
            int dayds=(day1-day);
            int totalday=yeards+monthds+dayds;
            String monthnew= (month+1>=1 && month+1 <=9)?"0"+(month+1):""+(month+1);
            String daynew= (day>=1 && day <=9)?"0"+(day):""+(day);
            // A negative total means From is later than To.
            if(totalday<0)
            {
                show("Date is not correct format");
                RefreshCalender();
            }
            else
                btnFrom.setText(daynew + "-" + monthnew + "-" + year);
        }
    };

    /**
     * Mirror of the From listener: stores the To date, then checks it against From.
     */
    private DatePickerDialog.OnDateSetListener pickerListener1 = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            year1  = selectedYear;
            month1 = selectedMonth;
            day1   = selectedDay;
            // days from the From date to the To date, with 31-day months so the sign keeps their order
            int yeards=(year1-year)*372;
            int monthds=(month1-month)*31;
            int dayds=(day1-day);
            int totalday=yeards+monthds+dayds;
            String monthnew= (month1+1>=1 && month1+1 <=9)?"0"+(month1+1):""+(month1+1);
            String daynew= (day1>=1 && day1 <=9)?"0"+(day1):""+(day1);
            // A negative total means To is earlier than From; the warning is shown and both dates
            // return to today.
            if(totalday<0)
            {
                show("Date is not correct format");
                RefreshCalender();
            }
            else
                btnTo.setText(daynew + "-" + monthnew + "-" + year1);
        }
    };

    /**
     * Does the same as the anonymous spinner listener set in onCreate: records the entry text and
     * reloads.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        label=parent.getItemAtPosition(position).toString();
        UpdateList();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) { }

    public void dispatchWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Clears every column first, so old rows are not left on screen while the request runs or when
     * the reply has no rows.
     */
    private void UpdateList()
    {
        resetTextView();
        // Both dates are sent as the dd-MM-yyyy text shown on the buttons.
        final String from_date=btnFrom.getText().toString();
        final String to_date=btnTo.getText().toString();
        UserFunctions userFunction = new UserFunctions();
        List<NameValuePair> params;
        if(label.equals("All")){
            params = userFunction.getClientDailyBI("All", from_date, to_date, empid);
        }else{
            params = userFunction.getClientDailyBI(label, from_date, to_date, empid);
        }

        FireApi(params, getResources().getString(R.string.getting_records), new ApiCallback() {
            // Per-column accumulators. Each row adds one line to every column, so row i sits on
            // line i of each TextView and the columns line up.
            String serialNos="" , empIds="" , empNames="" , clientIds="" , clientNames="" , loanDates="" , loanTimes="" , regions="" , services="" , loanAmounts="" , s10="";
            long Total=0;

            @Override
            public void onSuccess(JSONObject json) {
                try {
                    JSONArray jarray = json.getJSONArray("data");
                    // Example: two rows with LoanAmount "500" and "250" give serial numbers
                    // "1\n2\n", amounts "500\n250\n" and a total of 750.
                    for(int i=0;i<jarray.length();i++)
                    {
                        JSONObject jsonObject = (JSONObject) jarray.get(i);
                        serialNos=serialNos+(i+1)+"\n";
                        empIds=empIds+jsonObject.getString("EmpID")+"\n";
                        empNames=empNames+jsonObject.getString("Name")+"\n";
                        clientIds=clientIds+jsonObject.getString("ClntID")+"\n";
                        clientNames=clientNames+jsonObject.getString("FirstName")+"\n";
                        loanDates=loanDates+jsonObject.getString("LoanDate")+"\n";
                        loanTimes=loanTimes+jsonObject.getString("LoanTime")+"\n";
                        regions=regions+jsonObject.getString("Region")+"\n";
                        services=services+jsonObject.getString("SrvName")+"("+jsonObject.getString("SrvDetail")+")\n";
                        loanAmounts=loanAmounts+jsonObject.getString("LoanAmount")+"\n";
                        // Long.parseLong accepts only whole numbers; an amount such as "12.5"
                        // throws, the catch ends the loop, and the rows and total gathered so far
                        // are still shown.
                        Total=Total+Long.parseLong(jsonObject.getString("LoanAmount"));
                    }
                }catch (Exception ex){}

                // Runs after the try block, so a missing "data" array or a bad row still leaves
                // any earlier rows and the partial total on screen.
                txtSNo.setText(serialNos);
                txtEmpID.setText(empIds);
                txtEmpName.setText(empNames);
                txtClntID.setText(clientIds);
                txtClntName.setText(clientNames);
                txtDate.setText(loanDates);
                // Both date columns are filled from LoanDate.
                txtEDate.setText(loanDates);
                txtTime.setText(loanTimes);
                txtRegion.setText(regions);
                txtService.setText(services);
                txtCollection.setText(loanAmounts);
                txtTotal.setText(String.valueOf(Total));
            }
        });
    }


    private void BindRegionList() {
        // Clearing the adapter and then adding "All" keeps "All" as the first entry, ahead of the
        // regions from the server.
        my_Adapter.clear();
        my_Adapter.add("All");
        UserFunctions userFunction = new UserFunctions();
        List<NameValuePair> params = userFunction.getClientRegionList(Action_tag,empid);

        FireApi(params, getResources().getString(R.string.getting_regions), new ApiCallback() {

            @Override
            public void onSuccess(JSONObject json) {
                try {
                    JSONArray jarray = json.getJSONArray("regionlist");

                    for(int i=0;i<jarray.length();i++)
                    {
                        JSONObject jsonObject = (JSONObject) jarray.get(i);
                        String region= jsonObject.getString("Region");
                        my_Adapter.add(region);
                    }
                    // The adapter is attached only after the whole list parses; if "regionlist" is
                    // missing, the spinner gets no adapter and no selection triggers a reload.
                    spnWRegion.setAdapter(my_Adapter);
                } catch (Exception ex) {   }
            }
        });
    }

    /**
     * Empties every result column and the total; called at the start of each UpdateList.
     */
    private void resetTextView(){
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
     * Shows a long toast; used for the rejected-date message.
     */
    public void show(String str)
    {
        Toast.makeText(this, str, Toast.LENGTH_LONG).show();
    }
}
