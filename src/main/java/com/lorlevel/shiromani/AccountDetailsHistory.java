/*
 * Shows a client's account history for one chosen service as side-by-side text columns. onCreate
 * wires up the column TextViews and an empty spinner adapter, reads the client id from the
 * launching intent, and then calls BindServiceList. BindServiceList fetches the client's services,
 * fills the spinner labels and stores each entry's LHID in actualValuesLoanID at the same index.
 * Each spinner selection starts a JSONParse task. The task maps the selected position to an LHID,
 * fetches the history for that id, and rebuilds every column plus a running balance, which is also
 * shown as the net due.
 */
package com.lorlevel.shiromani;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlerio.shiromani.R;
import com.lorlevel.shiromani.library.UserFunctions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountDetailsHistory extends BaseActivity implements AdapterView.OnItemSelectedListener {
    TextView txtSNo,txtSDate,txtDDate,txtIsPresent,txtServiceAmount,txtDepositAmount,txtDueBalance,txtNetDue;
    Spinner spnService;
    ArrayAdapter<String> my_Adapter;
    private static String KEY_SUCCESS = "success";
    /**
     * Index-aligned with the spinner entries: position i holds the LHID of the i-th label added in
     * BindServiceList.
     */
    private int [] actualValuesLoanID;
    /**
     * Client id read from the "CID" intent extra; it stays 0 when reading the extra fails.
     */
    int CID=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_details_history);
        txtSNo=(TextView)findViewById(R.id.adtxtSNo);
        txtSDate=(TextView)findViewById(R.id.adtxtSDate);
        txtDDate=(TextView)findViewById(R.id.adtxtDDate);
        txtIsPresent=(TextView)findViewById(R.id.adtxtisPresent);;
        txtServiceAmount=(TextView)findViewById(R.id.adtxtSAmount);
        txtDepositAmount=(TextView)findViewById(R.id.adtxtDAmount);
        txtDueBalance=(TextView)findViewById(R.id.adtxtDueBalance);
        txtNetDue=(TextView)findViewById(R.id.adtxtNetDue);


        spnService=(Spinner) findViewById(R.id.adspnService);
        //the adapter for bus spinner
        List<String> list = new ArrayList<String>();
        // The adapter starts empty; BindServiceList fills it once the service list arrives.
        my_Adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        my_Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnService.setAdapter(my_Adapter);
        spnService.setOnItemSelectedListener(this);


        // Any failure reading the extra, such as a missing bundle, is swallowed and CID keeps its
        // default of 0.
        try {
            Bundle b=this.getIntent().getExtras();
            CID=b.getInt("CID");
        }
        catch (Exception e)
        {}
        // Must run after CID is read, because the service list request is keyed by it.
        BindServiceList();
    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Every selection, including the spinner's initial one, launches a new task; the string
        // argument is not read by doInBackground.
        new JSONParse().execute("");
    }
    private class JSONParse extends AsyncTask<String, String, JSONObject> {
        private ProgressDialog pDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(AccountDetailsHistory.this);
            pDialog.setMessage("Loading...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }
        @Override
        protected JSONObject doInBackground(String... args) {
            UserFunctions userFunction = new UserFunctions();
            // Maps the spinner position back to the loan id through the array filled in
            // BindServiceList.
            int LoanHeadID = actualValuesLoanID[spnService.getSelectedItemPosition()];
            JSONObject json = userFunction.GetClientADHistory(LoanHeadID);
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            pDialog.dismiss();
            // Each string is one display column; every row appends exactly one line to each of
            // them so the columns stay aligned.
            String SNo="",SDate="",DDate="",Ispresent="",
                    SAmount="",DAmount="",DueBalance="";
            // Running balance: set by each loan row, raised by that loan's extra amount, lowered
            // by each deposit.
            long NetDue=0;
            try {
                // "success" must parse as an integer; 1 means data is present, and any other value
                // shows a toast and leaves all columns empty.
                if(json.getString(KEY_SUCCESS) != null) {
                    String res = json.getString(KEY_SUCCESS);
                    Log.d("res ",res);
                    if(Integer.parseInt(res) == 1){
                        JSONArray arrayData = json.getJSONArray("data");
                        for(int i=0;i<arrayData.length();i++) {
                            JSONObject data = (JSONObject) arrayData.get(i);
                            // Storing each json item
                            SNo=SNo+"\n";
                            SDate=SDate+data.getString("LoanDate")+"\n";
                            DDate=DDate+ "--\n";
                            Ispresent=Ispresent+ "--\n";
                            SAmount=SAmount+data.getString("LoanAmount")+"\n";
                            DAmount=DAmount+ "--\n";
                            // This is an assignment, not an addition, so each loan row restarts
                            // the balance at that loan's amount. Example: loan 5000 with extra 200
                            // gives balances 5000 and then 5200.
                            NetDue=Long.parseLong(data.getString("LoanAmount"));
                            DueBalance=DueBalance+String.valueOf(NetDue)+"\n";

                            //EXTRA REPLACEMENT AMOUNT
                            SNo=SNo+"\n";
                            SDate=SDate+"--\n";
                            DDate=DDate+ "--\n";
                            Ispresent=Ispresent+ "--\n";
                            SAmount=SAmount+"Extra. "+data.getString("EAmount")+"\n";
                            DAmount=DAmount+ "--\n";
                            NetDue=NetDue+Long.parseLong(data.getString("EAmount"));
                            DueBalance=DueBalance+String.valueOf(NetDue)+"\n";
                        }


                        // Deposit rows come after all loan rows and are numbered from 1.
                        JSONArray arrayData2 = json.getJSONArray("data1");
                        int i=0;
                        while (i < arrayData2.length()){
                            // i is incremented before use, so i-1 is the array index and i is the
                            // 1-based serial shown.
                            i++;
                            JSONObject data = (JSONObject) arrayData2.get(i-1);
                            SNo=SNo+i+"\n";
                            SDate=SDate+"--\n";
                            DDate=DDate+ data.getString("DepositDate")+"\n";
                            Ispresent=Ispresent+ data.getString("isPresent")+"\n";
                            SAmount=SAmount+"--\n";
                            DAmount=DAmount+ data.getString("DepositAmount")+"\n";
                            // Example: the balance is 5200 after the loan rows; deposits of 1000
                            // and 500 show 4200 and 3700, and the net due ends at 3700.
                            NetDue=NetDue-Long.parseLong(data.getString("DepositAmount"));
                            DueBalance=DueBalance+String.valueOf(NetDue)+"\n";
                        }
                    }
                    else{
                        show("No record found");
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                show("Error while getting service list");
            }
            // The columns are written even after an error and show whatever rows were built before
            // it.
            txtSNo.setText(SNo);
            txtSDate.setText(SDate);
            txtDDate.setText(DDate);
            txtIsPresent.setText(Ispresent);
            txtServiceAmount.setText(SAmount);
            txtDepositAmount.setText(DAmount);
            txtDueBalance.setText(DueBalance);
            txtNetDue.setText(String.valueOf(NetDue));
        }
    }
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
    /**
     * Fetches the client's services for the stored user type on the calling thread, then clears
     * and refills the spinner and rebuilds actualValuesLoanID so its indices match the labels.
     */
    public void BindServiceList()
    {
        my_Adapter.clear();
        String UserType = new App_Manager(this).getUserType();
        UserFunctions userFunction = new UserFunctions();
        Log.d("Bind service list", "");
        JSONObject json = userFunction.BindADServiceListHistory(CID,UserType);
        try {
            if(json.getString(KEY_SUCCESS) != null) {
                String res = json.getString(KEY_SUCCESS);
                Log.d("res ",res);
                if(Integer.parseInt(res) == 1){
                    int no_row=json.getInt("no_row");
                    // The array length comes from no_row while the loop runs over the data array,
                    // so the two counts are expected to agree.
                    actualValuesLoanID = new int[no_row];
                    JSONArray arrayData = json.getJSONArray("data");
                    for(int i=0;i<arrayData.length();i++) {
                        JSONObject data = (JSONObject) arrayData.get(i);
                        actualValuesLoanID[i]=data.getInt("LHID");
                        // Each label has the form "SrvName (SrvDetail)".
                        my_Adapter.add(data.getString("SrvName")+" ("+ data.getString("SrvDetail")+")");
                    }
                    my_Adapter.notifyDataSetChanged();
                    // Setting the adapter again refreshes the spinner with the newly added items.
                    spnService.setAdapter(my_Adapter);
                }
                else{
                    show("No any service");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            show("Error while getting service list");
        }

    }
    /**
     * Shows the given text as a long toast.
     */
    public void show(String s) {
        Toast.makeText(this,s, Toast.LENGTH_LONG).show();
    }
}
