/*
 * Shows one client's account statement for a chosen service. On creation it reads the client id
 * from the launching intent and loads that client's services into a spinner on the calling thread,
 * storing each entry's loan id in a parallel array at the same position. Each spinner selection
 * starts a background task that fetches that loan's records and builds newline-joined text
 * columns: two rows per loan (base amount, then extra), then one row per deposit, with a running
 * balance that deposits reduce. The spinner entries and the loan-id array must stay aligned index
 * for index.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountDetails extends BaseActivity implements AdapterView.OnItemSelectedListener {
    Spinner spnService;
    ArrayAdapter<String> my_Adapter ;
    /**
     * Each view shows one column of the statement; onPostExecute fills them with strings whose
     * lines line up row by row.
     */
    TextView txtSNo,txtSDate, txtDDate,txtIsPresent,txtServiceAmount,txtDepositAmount,txtDueBalance,txtNetDue;

    /**
     * Client id from the intent extra "CID"; stays 0 when the key is absent or the extras are
     * missing, because the exception is swallowed.
     */
    int CID=0;
    /**
     * Loan id for each spinner position, sized from the server's no_row count; index i belongs to
     * the i-th adapter entry.
     */
    private int[] actualValuesLoanID;
    /**
     * Response key whose value must parse to 1 before any data is used.
     */
    private static String KEY_SUCCESS = "success";

    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_details);
        txtSNo=(TextView)findViewById(R.id.adtxtSNo);
        txtSDate=(TextView)findViewById(R.id.adtxtSDate);
        txtDDate=(TextView)findViewById(R.id.adtxtDDate);
        txtIsPresent=(TextView)findViewById(R.id.adtxtisPresent);
        txtServiceAmount=(TextView)findViewById(R.id.adtxtSAmount);
        txtDepositAmount=(TextView)findViewById(R.id.adtxtDAmount);
        txtDueBalance=(TextView)findViewById(R.id.adtxtDueBalance);
        txtNetDue=(TextView)findViewById(R.id.adtxtNetDue);

        spnService=(Spinner)findViewById(R.id.adspnService);
        // Starts empty; BindServiceList fills it once CID is known.
        my_Adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, new ArrayList<String>());
        my_Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnService.setAdapter(my_Adapter);

        spnService.setOnItemSelectedListener(this);

        try {
            Bundle extras = getIntent().getExtras();
            CID = extras.getInt("CID");
        }
        catch (Exception ex){}
        // Must run after CID is read, since the service request is built from it.
        BindServiceList();
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Each selection starts a fresh background fetch; the task reads the selected position
        // itself instead of using this argument.
        new JSONParse().execute();
    }
    /**
     * Requests the client's services for the current user type and rebuilds the spinner, labelling
     * each entry as name plus detail in brackets. Any success value other than 1 shows a toast and
     * leaves the spinner empty, because the adapter was cleared first.
     */
    public void BindServiceList(){
        my_Adapter.clear();
        UserFunctions uf = new UserFunctions();
        Log.d("Bind service list","");
        //get loan list
        JSONObject json = uf.BindADServiceList(CID,new App_Manager(AccountDetails.this).getUserType());
        try{
            // getString throws JSONException for a missing key, so that case ends in the catch
            // below rather than the else branch.
            if((json.getString(KEY_SUCCESS) != null)) {
                String res = json.getString(KEY_SUCCESS);
                Log.d("res "+"", res);
                if(Integer.parseInt(res) == 1){
                    // The array length comes from no_row, not from the data array; they must agree
                    // for every entry to get an id.
                    actualValuesLoanID=new int[json.getInt("no_row")];
                    JSONArray arr = json.getJSONArray("data");
                    for (int i=0;i<arr.length();i++){
                        JSONObject c = (JSONObject) arr.get(i);
                        actualValuesLoanID[i]=c.getInt("LoanID");
                        my_Adapter.add(c.getString("SrvName")+" ("+c.getString("SrvDetail")+")");
                    }
                    my_Adapter.notifyDataSetChanged() ;
                    spnService.setAdapter(my_Adapter);
                }else{
                    show("No any service");
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
            show("Error while getting service list");}
    }
    /**
     * Long toast on this activity; onPostExecute also calls it on the UI thread.
     */
    public void show(String msg){Toast.makeText(this, msg, Toast.LENGTH_LONG).show();}
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
    private class JSONParse extends AsyncTask<String, String, JSONObject> {
        private ProgressDialog pDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(AccountDetails.this);
            pDialog.setMessage("Loading...");
            pDialog.setIndeterminate(false);
            // Cancelling only closes the dialog; the background request keeps running.
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            // Turns the spinner position into the loan id saved by BindServiceList at the same
            // index.
            int intSID=actualValuesLoanID[spnService.getSelectedItemPosition()];
            UserFunctions userFunction = new UserFunctions();
            JSONObject json = userFunction.GetClientAD(CID,intSID);
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            pDialog.dismiss();
            // Each string is one display column; every row appends exactly one line to all seven,
            // so the columns stay aligned.
            String sno="";String sdt="", ddt="", isPres="", amt="", amt1="", due="";
            // Running balance, shown at the end as the net due; stays 0 when no rows are read.
            long num=0;
            try {
                if((json.getString(KEY_SUCCESS) != null)) {
                    String res = json.getString(KEY_SUCCESS);
                    Log.d("res "+"", res);

                    if(Integer.parseInt(res) == 1){
                        JSONArray arr = json.getJSONArray("data");
                        // Each loan adds two rows, the base amount and then the extra. For a
                        // LoanAmount of 1000 and an EAmount of 200, the due column shows 1000 and
                        // then 1200.
                        for (int i=0;i<arr.length();i++){
                            JSONObject c = (JSONObject) arr.get(i);
                            sno+="\n";sdt+=""+c.getString("LoanDate")+"\n";
                            ddt+="--\n";isPres+="--\n";
                            amt1+=""+c.getString("LoanAmount")+"\n";amt+="--\n";
                            num=Long.parseLong(c.getString("LoanAmount"));
                            due+=""+String.valueOf(num)+"\n";
                            sno+="\n";sdt+="--\n";
                            ddt+="--\n";isPres+="--\n";
                            amt1+="Extra. "+c.getString("EAmount")+"\n";amt+="--\n";
                            num=num+Long.parseLong(c.getString("EAmount"));
                            due+=""+String.valueOf(num)+"\n";
                        }
                        arr = json.getJSONArray("data1");
                        // Each deposit adds one numbered row and subtracts its amount from the
                        // balance; after 1200, deposits of 300 and 500 show 900 and then 400.
                        for (int i=0;i<arr.length();i++){
                            JSONObject c = (JSONObject) arr.get(i);
                            sno+=""+(i+1)+"\n";sdt+="--\n";
                            ddt+=""+c.getString("DepositDate")+"\n";isPres+=""+c.getString("isPresent")+"\n";
                            amt1+="--\n";amt+=""+c.getString("DepositAmount")+"\n";
                            num=num-Long.parseLong(c.getString("DepositAmount"));
                            due+=""+String.valueOf(num)+"\n";
                        }
                    }else{
                        // The columns stay empty strings, so the views are blanked and net due
                        // shows 0.
                        show("No record found");
                    }
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
                show("Error while getting service list");
            }
            // the fields are always refreshed, with whatever was collected so far
            txtSNo.setText(sno);txtSDate.setText(sdt);txtDDate.setText(ddt);txtIsPresent.setText(isPres);
            // Net due is the final balance, the same as the last line of the due column whenever
            // any row was added.
            txtServiceAmount.setText(amt1);txtDepositAmount.setText(amt);txtDueBalance.setText(due);txtNetDue.setText(String.valueOf(num));
        }
    }
}
