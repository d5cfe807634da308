/*
 * Shows one employee's clients for a chosen region as rows, and lets the user record a collection
 * or an absence for each client. On resume the region list is fetched into the spinner, with an
 * "All" entry added at the end. Selecting a region fetches that region's clients for today, turns
 * each record into a ClientDetails in clientDetailsList, and addOnTable renders them. The search
 * box filters the same list and renders it again, and tapping a row opens a menu whose choice
 * startAction turns into another screen, an SMS or a dial. todayDate, depositTime and empid are
 * shared by every fetch and save, so onCreate and onStart must set them before any request.
 */
package com.lorlevel.shiromani;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlerio.shiromani.R;
import com.lorlevel.shiromani.details.ClientDetails;
import com.lorlevel.shiromani.framework.RunApi;
import com.lorlevel.shiromani.interfaces.ApiCallback;
import com.lorlevel.shiromani.library.UserFunctions;
import com.lorlevel.shiromani.utils.ObjectUtil;
import com.lorlevel.shiromani.viewbadger.BadgeView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the spinner's selection listener, so each region choice reloads the table.
 */
public class TableLayout1 extends ApiActivity implements AdapterView.OnItemSelectedListener {
    /**
     * Tag sent with the region-list request in BindRegionList.
     */
    private static String Action_tag = "tablelayout1";
    /**
     * Static, so it outlives this activity instance: the last chosen spinner position is applied
     * again when the region list is rebuilt on a later resume, even by a new instance in the same
     * process.
     */
    private static int default_city_position;
    /**
     * Holds every client row and ruler. It is cleared before each reload and rebuilt on every
     * change to the search text.
     */
    android.widget.TableLayout tv;
    /**
     * Formatted as dd-MM-yyyy in onStart. It is sent as the list date and as both dates of each
     * saved collection or absence.
     */
    public String todayDate = null;
    int fontSize = 12;
    /**
     * 12-hour text built by getTime in onStart and sent with every save.
     */
    public String depositTime = null;
    /**
     * Full list from the last non-empty fetch. The search always filters this list and passes only
     * a local filtered copy to addOnTable.
     */
    List<ClientDetails> clientDetailsList = new ArrayList<ClientDetails>();
    Spinner spnRegion;
    ArrayAdapter<String> my_Adapter;
    /**
     * Employee whose regions and clients are loaded; set once in onCreate.
     */
    int empid;
    /**
     * Only read in onStart to build depositTime.
     */
    private int hour;
    private int minute;
    ScrollView scrollView;
    private Boolean myFlag = false;
    /**
     * Passed as the last argument of the client-list request.
     */
    static final String Clint_tag = "Normal";
    EditText searchText;
    Button searchMenuButton;
    /**
     * Response field whose value must parse to 1 for a save or status change to count as done.
     */
    private static String KEY_SUCCESS = "success";
    /**
     * Response field whose text is toasted when the success value is not 1.
     */
    private static String KEY_ERROR_MSG = "error_msg";
    /**
     * Created in initiate; supplies the fallback employee ID and the user type that gates the
     * long-press action.
     */
    private App_Manager app_manager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.table_layout1);
        // initiate must run first: it creates app_manager, which the fallback below reads, and
        // looks up every view used after it.
        initiate();
        try {
            // The tEmpID extra wins over the stored ID. getExtras() returns null when the intent
            // has no extras, the call then throws, and the catch uses the stored ID instead.
            empid = getIntent().getExtras().getInt("tEmpID", app_manager.getEmpID());
        } catch (Exception e) {
            empid = app_manager.getEmpID();
        }
        // Starts empty; BindRegionList fills it on each resume.
        my_Adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, new ArrayList());
        my_Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnRegion.setAdapter(my_Adapter);
        // With this activity registered, every selection, including the one BindRegionList
        // restores, reloads the table.
        spnRegion.setOnItemSelectedListener(this);
        initSearchText();
        searchMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Toggles the search field between shown and GONE. Hiding it keeps its text, so
                // the table stays filtered.
                if (searchText.getVisibility() == View.GONE) {
                    searchText.setVisibility(View.VISIBLE);
                } else {
                    searchText.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Looks up the views from table_layout1 and creates the App_Manager. onCreate calls it once,
     * before anything reads these fields.
     */
    private void initiate() {
        spnRegion = (Spinner) findViewById(R.id.t1spnRegion);
        tv = (android.widget.TableLayout) findViewById(R.id.table1);
        scrollView = (ScrollView) findViewById(R.id.scrllView);
        searchText = (EditText) findViewById(R.id.searchText);
        searchMenuButton = (Button) findViewById(R.id.searchMenuButton);
        app_manager = new App_Manager(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        final Calendar c = Calendar.getInstance();
        SimpleDateFormat simpleDate = new SimpleDateFormat("dd-MM-yyyy");
        // Recomputed on every start. All requests until the next start use these values.
        todayDate = (simpleDate.format(c.getTime()));
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);
        // For example, 14:30 gives "2:30 PM".
        depositTime = getTime(hour, minute);
        // Clears the rows before onResume fetches regions, so the table stays empty while the
        // reload runs.
        tv.removeAllViewsInLayout();
        Log.d("LOG", "onStart-------");
    }

    /**
     * Fetches the employee's regions through RunApi, showing the getting_regions text while it
     * runs, and refills the spinner in the callback.
     */
    private void BindRegionList() {
        // Cleared before the request so that repeated resumes don't add the same regions twice.
        my_Adapter.clear();
        UserFunctions userFunction = new UserFunctions();
        List<NameValuePair> params = userFunction.getClientRegionList(Action_tag, empid);
        new RunApi(TableLayout1.this).fireApi(params, getResources().getString(R.string.getting_regions), new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // Each element's "Region" string becomes one spinner entry, in server order.
                    JSONArray jArray = response.getJSONArray("regionlist");
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jobj;
                        jobj = (JSONObject) jArray.get(i);
                        my_Adapter.add(jobj.getString("Region"));
                    }
                    // "All" is always last, at the index equal to the number of regions. Three
                    // regions give positions 0 to 2, with All at 3.
                    my_Adapter.add("All");
                    spnRegion.setAdapter(my_Adapter);
                    // Any stored position from 0 up to jArray.length() is valid because of the
                    // extra All entry. A larger one, left over from a longer earlier list, is
                    // skipped and the spinner keeps its default.
                    if (jArray.length() >= default_city_position) {
                        // The spinner reports its selection through onItemSelected, and that call
                        // starts the client fetch.
                        spnRegion.setSelection(default_city_position);
                    }
                } catch (Exception e) {

                }
            }
        });


    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String item = parent.getItemAtPosition(position).toString();
        // Stored statically so that the next BindRegionList restores it.
        default_city_position = position;
        // UpdateList reads the spinner's selected item itself rather than this position.
        UpdateList();
    }

    /**
     * Fetches the selected region's clients for todayDate through RunApi and rebuilds the table
     * from them.
     */
    private void UpdateList() {
        // This may be "All", the entry BindRegionList appends; it is sent like any other region
        // name.
        String region = spnRegion.getSelectedItem().toString();
        tv.removeAllViewsInLayout();
        UserFunctions userFunction = new UserFunctions();
        // todayDate must already be set by onStart.
        List<NameValuePair> params = userFunction.getClientListByRegion(region, todayDate, empid, Clint_tag);
        new RunApi(TableLayout1.this).fireApi(params, getResources().getString(R.string.getting_records), new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONArray jArray = response.getJSONArray("data");
                    // Only a non-empty result replaces clientDetailsList and redraws. An empty one
                    // only toasts, and the table cleared above stays empty.
                    if (jArray.length() > 0) {
                        clientDetailsList = new ArrayList<ClientDetails>();
                        int x;
                        for (x = 0; x < jArray.length(); x++) {
                            JSONObject jobj;
                            int sno;
                            String hint;
                            String occupation;
                            String name;
                            String srvname;
                            String instalment;
                            int clint_ID;
                            String mobile;
                            int due;
                            int noOfAbsent;
                            int res;
                            boolean pstatus;
                            int loanID = 0;
                            jobj = (JSONObject) jArray.get(x);
                            clint_ID = jobj.getInt("ClntID");
                            // The serial number is the 1-based position in the response.
                            sno = x + 1;
                            name = jobj.getString("FirstName") + " " + jobj.getString("LastName");
                            // MiddleName is shown in red under the name as the hint line.
                            hint = jobj.getString("MiddleName");
                            String region = jobj.getString("Region");
                            mobile = jobj.getString("Mobile");
                            occupation = jobj.getString("Occupation");
                            noOfAbsent = jobj.getInt("NoOfAbsent");
                            srvname = "";
                            String srvdetl = "";
                            int gTotal = 0;
                            int dInstallment = 0;
                            int dTotal = 0;
                            try {
                                // These keys are read in this order. If one is missing, the keys
                                // read before it keep their values.
                                loanID = jobj.getInt("LoanID");
                                srvname = jobj.getString("SrvName");
                                srvdetl = jobj.getString("SrvDetail");
                                gTotal = jobj.getInt("GTotal");
                                dTotal = jobj.getInt("DTotal");
                                dInstallment = jobj.getInt("DInstallment");
                            } catch (JSONException e) {
                                // loan fields are optional; the ones not read keep their defaults
                            }
                            // Outstanding balance. With no loan fields read, both totals are 0 and
                            // the balance is 0.
                            due = gTotal - dTotal;
                            // The instalment shown is the smaller of the daily instalment and the
                            // balance. For example, GTotal 1000, DTotal 950 and DInstallment 100
                            // give due 50 and instalment "50". Equal values take the else branch
                            // with the same result.
                            if (due > dInstallment) {
                                instalment = String.valueOf(dInstallment);
                            } else {
                                instalment = String.valueOf(due);
                            }
                            res = jobj.getInt("PStatus");
                            // A row counts as done when the server's PStatus is non-zero or
                            // nothing is due. This also covers clients with no loan fields.
                            if (res != 0 || due <= 0) {
                                pstatus = true;
                            } else {
                                pstatus = false;
                            }
                            // due is stored as the original balance and later caps the amount the
                            // collect dialog accepts.
                            ClientDetails clientDetails = new ClientDetails(sno, name, hint, occupation, region, srvname, srvdetl, instalment, clint_ID, loanID, pstatus, mobile, noOfAbsent, due);
                            clientDetailsList.add(clientDetails);
                        }
                        // After the loop x equals the number of records, so 12 records give
                        // "Client List (12)".
                        setTitle("Client List (" + x + ")");
                        addOnTable(clientDetailsList);
                    } else {
                        show("No record found!");
                    }
                } catch (Exception e) {
                }
            }
        });

    }

    /**
     * Builds nine bold blue cells from no, hint, occ, region, srv, detl, inst, id and cId, in that
     * order, each parsed as HTML. It then appends the header row and a divider.
     */
    private void addOnTableHeader(String no, String name, String hint, String occ, String region, String srv, String detl, String inst, String id, String cId) {
        TableRow tr = new TableRow(this);
        tr.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        // One shared params object gives every cell 5-pixel left and right margins.
        params.setMargins(5, 0, 5, 0);
        TextView b = new TextView(this);
        b.setTextSize(fontSize);
        b.setText(Html.fromHtml(no));
        b.setTypeface(b.getTypeface(), Typeface.BOLD);
        b.setTextColor(Color.BLUE);
        tr.addView(b, params);

        b = new TextView(this);
        b.setTextSize(fontSize);
        b.setText(Html.fromHtml(hint));
        b.setTypeface(b.getTypeface(), Typeface.BOLD);
        b.setTextColor(Color.BLUE);
        tr.addView(b, params);
        b = new TextView(this);
        b.setTextSize(fontSize);
        b.setText(Html.fromHtml(occ));
        b.setTypeface(b.getTypeface(), Typeface.BOLD);
        b.setTextColor(Color.BLUE);
        tr.addView(b, params);
        b = new TextView(this);
        b.setTextSize(fontSize);
        b.setText(Html.fromHtml(region));
        b.setTypeface(b.getTypeface(), Typeface.BOLD);
        b.setTextColor(Color.BLUE);
        tr.addView(b, params);
        b = new TextView(this);
        b.setTextSize(fontSize);
        b.setText(Html.fromHtml(srv));
        b.setTypeface(b.getTypeface(), Typeface.BOLD);
        b.setTextColor(Color.BLUE);
        tr.addView(b, params);
        b = new TextView(this);
        b.setTextSize(fontSize);
        b.setText(Html.fromHtml(detl));
        b.setTypeface(b.getTypeface(), Typeface.BOLD);
        b.setTextColor(Color.BLUE);
        tr.addView(b, params);
        b = new TextView(this);
        b.setTextSize(fontSize);
        b.setText(Html.fromHtml(inst));
        b.setTypeface(b.getTypeface(), Typeface.BOLD);
        b.setTextColor(Color.BLUE);
        tr.addView(b, params);
        b = new TextView(this);
        b.setTextSize(fontSize);
        // The id cell gets a leading space before its text.
        b.setText(" " + Html.fromHtml(id));
        b.setTypeface(b.getTypeface(), Typeface.BOLD);
        b.setTextColor(Color.BLUE);
        tr.addView(b, params);
        b = new TextView(this);
        b.setTextSize(fontSize);
        b.setText(Html.fromHtml(cId));
        b.setTypeface(b.getTypeface(), Typeface.BOLD);
        b.setTextColor(Color.BLUE);
        tr.addView(b, params);
        tr.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_shape));
        tv.addView(tr);
        // 1-pixel white divider under the header row.
        final View ruler = new View(this);
        ruler.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, 1));
        ruler.setBackgroundColor(Color.WHITE);
        tv.addView(ruler);
    }

    /**
     * Appends one inflated client_list_row per entry plus a grey 2-pixel ruler, and wires its tap,
     * collect and absent handlers, plus a long-press handler for user type "A". It does not clear
     * the table itself, so both callers clear tv first.
     */
    public void addOnTable(List<ClientDetails> clientDetailsList) {
        // An empty list adds nothing, so a search with no match leaves the table empty.
        if (clientDetailsList.size() > 0) {

            for (int i = 0; i < clientDetailsList.size(); i++) {
                // These values are copied into locals because the listeners below capture them.
                // Each row's handlers therefore keep that row's own loan, balance, instalment and
                // mobile.
                int sno = clientDetailsList.get(i).getSno();
                String name = clientDetailsList.get(i).getName();
                String hint = clientDetailsList.get(i).getHint();
                String occupation = clientDetailsList.get(i).getOccupation();
                String region = clientDetailsList.get(i).getRegion();
                String srvName = clientDetailsList.get(i).getSrvName();
                String srvDetail = clientDetailsList.get(i).getSrvDetail();
                String installment = clientDetailsList.get(i).getInstallment();
                int clntID = clientDetailsList.get(i).getClntID();
                int loanID = clientDetailsList.get(i).getLoanID();
                boolean pStatus = clientDetailsList.get(i).getPStatus();
                String mobile = clientDetailsList.get(i).getMobile();
                int noOfAbsent = clientDetailsList.get(i).getNoOfAbsent();
                int dueOriginal = clientDetailsList.get(i).getDueOriginal();

                LayoutInflater layoutInflater = getLayoutInflater();
                // A fresh row view for each client, with nothing reused between rows.
                View convertView = layoutInflater.inflate(R.layout.client_list_row, null);

                TextView nameText = (TextView) convertView.findViewById(R.id.nameText);
                TextView occupationText = (TextView) convertView.findViewById(R.id.occupationText);
                TextView clientIdText = (TextView) convertView.findViewById(R.id.clientIdText);
                TextView serviceNameText = (TextView) convertView.findViewById(R.id.serviceNameText);
                TextView numberOfAbsentText = (TextView) convertView.findViewById(R.id.numberOfAbsentText);
                TextView amountText = (TextView) convertView.findViewById(R.id.amountText);
                Button collectBtn = (Button) convertView.findViewById(R.id.collectButton);
                Button absentButton = (Button) convertView.findViewById(R.id.absentButton);

                // The view ID carries the client ID. The tap handler and the dead-client action
                // read it back from the view.
                convertView.setId(clntID);

                numberOfAbsentText.setText(String.valueOf(noOfAbsent));
                // Name in bold on the first line, hint in red on the second.
                nameText.setText(Html.fromHtml("<b>" + name + "</b>"));

                nameText.append("\n");
                nameText.append(Html.fromHtml("<font color='#EE0000'>" + hint + "</font>"));

                occupationText.setText(occupation);
                clientIdText.setText(String.valueOf(clntID));

                serviceNameText.setText(String.valueOf(clntID));
                // The service detail is added in brackets only when ObjectUtil.notNull(srvDetail)
                // is true.
                serviceNameText.setText(Html.fromHtml(srvName) + (ObjectUtil.notNull(srvDetail) ? " (" + srvDetail + ")" : ""));
                clientIdText.setText("" + clntID);
                // For example, instalment "50" is shown as "50/-".
                amountText.setText(installment + "/-");

                // Open rows get the active drawable and enabled buttons. Done rows get the
                // alternate drawable and disabled buttons.
                if (!pStatus) {
                    collectBtn.setBackground(context.getResources().getDrawable(R.drawable.rounded_button_collect));
                    absentButton.setBackground(context.getResources().getDrawable(R.drawable.rounded_button_collect));
                    collectBtn.setEnabled(true);
                    absentButton.setEnabled(true);
                } else {
                    collectBtn.setBackground(context.getResources().getDrawable(R.drawable.rounded_button_collect1));
                    absentButton.setBackground(context.getResources().getDrawable(R.drawable.rounded_button_collect1));
                    collectBtn.setEnabled(false);
                    absentButton.setEnabled(false);
                }


                // shape2 marks a done row and shape1 an open one; the save handlers switch to
                // shape2 on success.
                if (pStatus) {
                    convertView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape2));
                } else {
                    convertView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape1));
                }

                tv.addView(convertView);

                // 2-pixel grey divider after each client row.
                final View ruler = new View(this);
                ruler.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, 2));
                ruler.setBackgroundColor(Color.GRAY);
                tv.addView(ruler);

                // A tap opens the option menu for this client, using the ID stored on the view.
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        int id = convertView.getId();
                        openEmpOptionDialog(id, mobile);
                    }
                });


                collectBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A new dialog on each tap, prefilled with the capped instalment. The user
                        // may change the amount before confirming.
                        final Dialog dialog = new Dialog(TableLayout1.this);
                        dialog.setContentView(R.layout.popup_screen_amount);
                        dialog.setTitle("Google Tools");
                        final TextView txtCollection = (TextView) dialog.findViewById(R.id.ptxtAmount);
                        Button btnOK = (Button) dialog.findViewById(R.id.pbtnOK);
                        Button cancel = (Button) dialog.findViewById(R.id.pbtnCANCEL);
                        txtCollection.setText(installment.toString());
                        btnOK.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int amt = 0;
                                try {
                                    amt = Integer.parseInt(txtCollection.getText().toString());
                                } catch (NumberFormatException e) {
                                    // A blank or too long amount counts as zero and is refused below.
                                }
                                // Zero and negative amounts are refused before any request is
                                // made.
                                if (amt <= 0) {
                                    show("You can't submit zero amount");
                                } else {
                                    // The upper bound is the balance from UpdateList. With balance
                                    // 50, an entry of 60 shows "balance(50)" and sends nothing,
                                    // while 50 itself is accepted.
                                    if (dueOriginal < amt) {
                                        show("You can't submit more than balance(" + dueOriginal + ") amount");

                                    } else {
                                        try {
                                            UserFunctions userFunction = new UserFunctions();
                                            Log.d("Save collection", "");
                                            // The employee sent is 1 when the intent's
                                            // isOutsideAdmin extra is true, otherwise empid. The
                                            // collection date and the deposit date are both
                                            // todayDate.
                                            JSONObject json = userFunction.SaveCollections(loanID, String.valueOf(amt), todayDate, todayDate, depositTime,
                                                    getIntent().getBooleanExtra("isOutsideAdmin", false) ? 1 : empid, "Present", 0, 1, "Collection");
                                            if (json.getString(KEY_SUCCESS) != null) {
                                                String res = json.getString(KEY_SUCCESS);
                                                Log.d("res ", res);
                                                // Only a success value of 1 gives the row the done
                                                // look and disables both buttons. The dialog closes
                                                // only then, so after an error message the amount
                                                // can be changed and sent again.
                                                if (Integer.parseInt(res) == 1) {
                                                    show("Successfully Saved");
                                                    convertView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape2));
                                                    collectBtn.setBackground(context.getResources().getDrawable(R.drawable.rounded_button_collect1));
                                                    absentButton.setBackground(context.getResources().getDrawable(R.drawable.rounded_button_collect1));
                                                    collectBtn.setEnabled(false);
                                                    absentButton.setEnabled(false);
                                                    dialog.dismiss();
                                                } else {
                                                    show(json.getString(KEY_ERROR_MSG));
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        });

                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Closes the dialog without sending anything.
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                });

                absentButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Asks for confirmation, then records an absence with amount "0". It
                        // always sends empid, without the isOutsideAdmin substitution used for
                        // collections.
                        AlertDialog.Builder cAlert = new AlertDialog.Builder(TableLayout1.this);
                        cAlert.setTitle("Confirm Save...");
                        cAlert.setMessage("Are you sure want to save this?");
                        cAlert.setIcon(R.drawable.content_save);
                        cAlert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    UserFunctions userFunction = new UserFunctions();
                                    JSONObject json = userFunction.SaveCollections(loanID, "0", todayDate, todayDate, depositTime, empid, "Absent", 0, 1, "Collection");
                                    if (json.getString(KEY_SUCCESS) != null) {
                                        String res = json.getString(KEY_SUCCESS);
                                        Log.d("res ", res);
                                        // On success the row gets the done background and both
                                        // buttons are disabled.
                                        if (Integer.parseInt(res) == 1) {
                                            show("Successfully Saved");
                                            convertView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape2));
                                            collectBtn.setEnabled(false);
                                            absentButton.setEnabled(false);
                                        } else {
                                            show(json.getString(KEY_ERROR_MSG));
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        cAlert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // NO closes the confirmation without a request.
                                dialog.cancel();
                            }
                        });
                        cAlert.show();
                    }
                });

                // Long press is wired only when the user type equals "A"; other users get no
                // long-press action.
                if (app_manager.getUserType().equals("A")) {
                    convertView.setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(final View v) {
                            // A one-item list, so the only index handled is 0.
                            new AlertDialog.Builder(TableLayout1.this).setTitle("Proceed to...").setItems(new String[]{"Dead Client"},
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (which == 0) {
                                                // v is the long-pressed row, whose ID is the client
                                                // ID set above.
                                                int cID = v.getId();
                                                try {
                                                    UserFunctions userFunction = new UserFunctions();
                                                    // Sends status "Dead" for this client.
                                                    JSONObject json = userFunction.MoveToDeadClient(cID, "Dead");
                                                    if (json.getString(KEY_SUCCESS) != null) {
                                                        String res = json.getString(KEY_SUCCESS);
                                                        Log.d("res ", res);
                                                        if (Integer.parseInt(res) == 1) {
                                                            show("Done");
                                                            // On success the row view leaves the table at once,
                                                            // without a reload.
                                                            tv.removeView(v);
                                                        } else {
                                                            show(json.getString(KEY_ERROR_MSG));
                                                        }
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                        }
                                    }).show();
                            return true;
                        }
                    });
                }
            }
        }
    }

    /**
     * Builds the same client rows in code instead of from a layout. Its cells are the serial
     * number with an absence badge, the name with a red hint, occupation, region, the service with
     * a red detail, a large instalment, Collect and Absent buttons, and the client ID. Like
     * addOnTable, it only appends rows.
     */
    public void addOnTable1(List<ClientDetails> clientDetailsList) {
        if (clientDetailsList.size() > 0) {

            for (int i = 0; i < clientDetailsList.size(); i++) {
                int sno = clientDetailsList.get(i).getSno();
                String name = clientDetailsList.get(i).getName();
                String hint = clientDetailsList.get(i).getHint();
                String occupation = clientDetailsList.get(i).getOccupation();
                String region = clientDetailsList.get(i).getRegion();
                String srvName = clientDetailsList.get(i).getSrvName();
                String srvDetail = clientDetailsList.get(i).getSrvDetail();
                String installment = clientDetailsList.get(i).getInstallment();
                int clntID = clientDetailsList.get(i).getClntID();
                int loanID = clientDetailsList.get(i).getLoanID();
                boolean pStatus = clientDetailsList.get(i).getPStatus();
                String mobile = clientDetailsList.get(i).getMobile();
                int noOfAbsent = clientDetailsList.get(i).getNoOfAbsent();
                int dueOriginal = clientDetailsList.get(i).getDueOriginal();


                TableRow tr = new TableRow(this);
                tr.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
                        LayoutParams.WRAP_CONTENT));
                LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
                        LayoutParams.WRAP_CONTENT);
                params.setMargins(5, 0, 5, 0);
                // The row ID carries the client ID, which the tap and long-press handlers read
                // back.
                tr.setId(clntID);

                TextView b1 = new TextView(this);
                b1.setTextSize(fontSize);
                b1.setText(Html.fromHtml(String.valueOf(sno)));
                tr.addView(b1);
                // The badge appears only when the absence count is above zero; 3 absences show a
                // "3" badge on the serial number.
                if (noOfAbsent > 0) {
                    BadgeView badge1 = new BadgeView(this, b1);
                    badge1.setBadgeMargin(0, 30);
                    badge1.setText(String.valueOf(noOfAbsent));
                    badge1.show();
                }

                TextView ClientName = new TextView(this);
                ClientName.setTextSize(fontSize);
                ClientName.setText(Html.fromHtml("<b>" + name + "</b>"));

                ClientName.append("\n");
                ClientName.append(Html.fromHtml("<font color='#EE0000'>" + hint + "</font>"));
                tr.addView(ClientName, params);

                TextView tvOccu = new TextView(this);
                tvOccu.setTextSize(fontSize);
                tvOccu.setText(Html.fromHtml(occupation));
                tr.addView(tvOccu, params);
                TextView tvReg = new TextView(this);
                tvReg.setTextSize(12);
                tvReg.setText(Html.fromHtml(region));

                tr.addView(tvReg, params);
                TextView tvSrv = new TextView(this);
                tvSrv.setTextSize(fontSize);
                tvSrv.setText(Html.fromHtml(srvName));
                tvSrv.append("\n");
                tvSrv.append(Html.fromHtml("<font color='#EE0000'>" + srvDetail + "</font>"));
                tr.addView(tvSrv, params);
                TextView tvInst = new TextView(this);
                // The instalment is set larger than the other cells so the amount stands out.
                tvInst.setTextSize(20);
                tvInst.setText(Html.fromHtml(installment));
                tr.addView(tvInst, params);
                Button tvbtnAction = new Button(this);
                tvbtnAction.setTextSize(10);
                tvbtnAction.setText(Html.fromHtml("Collect"));
                // Both buttons are enabled only for rows not yet done.
                if (!pStatus) {
                    tvbtnAction.setEnabled(true);
                } else {
                    tvbtnAction.setEnabled(false);
                }
                tr.addView(tvbtnAction, params);

                Button tvbtnAbsent = new Button(this);
                tvbtnAbsent.setTextSize(10);
                tvbtnAbsent.setText(Html.fromHtml("Absent"));
                if (!pStatus) {
                    tvbtnAbsent.setEnabled(true);
                    tvbtnAbsent.setEnabled(true);
                } else {
                    tvbtnAbsent.setEnabled(false);
                    tvbtnAbsent.setEnabled(false);
                }
                tr.addView(tvbtnAbsent, params);

                TextView clint = new TextView(this);
                clint.setTextSize(fontSize);
                clint.setText(Html.fromHtml(String.valueOf(clntID)));
                tr.addView(clint, params);
                // shape2 marks a done row and shape1 an open one.
                if (pStatus) {
                    tr.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape2));
                } else {
                    tr.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.shape1));
                }

                tv.addView(tr);
                final View ruler = new View(this);
                ruler.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, 2));
                ruler.setBackgroundColor(Color.GRAY);
                tv.addView(ruler);

                tr.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // tr's ID is the client ID set above.
                        int id = tr.getId();
                        openEmpOptionDialog(id, mobile);
                    }

                });

                tvbtnAction.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Same amount dialog and checks as in addOnTable: the amount must be above
                        // zero and no more than the original balance.
                        final Dialog dialog = new Dialog(TableLayout1.this);
                        dialog.setContentView(R.layout.popup_screen_amount);
                        dialog.setTitle("Google Tools");
                        final TextView txtCollection = (TextView) dialog.findViewById(R.id.ptxtAmount);
                        Button btnOK = (Button) dialog.findViewById(R.id.pbtnOK);
                        Button cancel = (Button) dialog.findViewById(R.id.pbtnCANCEL);
                        txtCollection.setText(installment.toString());
                        btnOK.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int amt = 0;
                                try {
                                    amt = Integer.parseInt(txtCollection.getText().toString());
                                } catch (NumberFormatException e) {
                                    // A blank or too long amount counts as zero and is refused below.
                                }
                                if (amt <= 0) {
                                    show("You can't submit zero amount");
                                } else {
                                    if (dueOriginal < amt) {
                                        show("You can't submit more than balance(" + dueOriginal + ") amount");

                                    } else {
                                        try {
                                            UserFunctions userFunction = new UserFunctions();
                                            Log.d("Save collection", "");
                                            // The employee sent is 1 when the isOutsideAdmin extra
                                            // is true, otherwise empid.
                                            JSONObject json = userFunction.SaveCollections(loanID, String.valueOf(amt), todayDate, todayDate, depositTime,
                                                    getIntent().getBooleanExtra("isOutsideAdmin", false) ? 1 : empid, "Present", 0, 1, "Collection");
                                            if (json.getString(KEY_SUCCESS) != null) {
                                                String res = json.getString(KEY_SUCCESS);
                                                Log.d("res ", res);
                                                // A success value of 1 sets the shape background,
                                                // disables both buttons and closes the dialog.
                                                if (Integer.parseInt(res) == 1) {
                                                    show("Successfully Saved");
                                                    tr.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape));
                                                    tvbtnAction.setEnabled(false);
                                                    tvbtnAbsent.setEnabled(false);
                                                    dialog.dismiss();
                                                } else {
                                                    show(json.getString(KEY_ERROR_MSG));
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                            }
                        });

                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                });
                tvbtnAbsent.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder cAlert = new AlertDialog.Builder(TableLayout1.this);
                        cAlert.setTitle("Confirm Save...");
                        cAlert.setMessage("Are you sure want to save this?");
                        cAlert.setIcon(R.drawable.content_save);
                        cAlert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    UserFunctions userFunction = new UserFunctions();
                                    // Absence with amount "0", always under empid.
                                    JSONObject json = userFunction.SaveCollections(loanID, "0", todayDate, todayDate, depositTime, empid, "Absent", 0, 1, "Collection");
                                    if (json.getString(KEY_SUCCESS) != null) {
                                        String res = json.getString(KEY_SUCCESS);
                                        Log.d("res ", res);
                                        if (Integer.parseInt(res) == 1) {
                                            show("Successfully Saved");
                                            tr.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape));
                                            tvbtnAction.setEnabled(false);
                                            tvbtnAbsent.setEnabled(false);
                                        } else {
                                            show(json.getString(KEY_ERROR_MSG));
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }


                        });
                        cAlert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        cAlert.show();
                    }
                });
                // As in addOnTable, the dead-client action is offered only to user type "A".
                if (app_manager.getUserType().equals("A")) {
                    tr.setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(final View v) {
                            new AlertDialog.Builder(TableLayout1.this)
                                    .setTitle("Proceed to...")
                                    .setItems(
                                            new String[]{"Dead Client"},
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog,
                                                                    int which) {
                                                    if (which == 0) {
                                                        // v is this long-pressed row, so its ID is the
                                                        // client ID.
                                                        int cID = v.getId();
                                                        try {
                                                            UserFunctions userFunction = new UserFunctions();
                                                            JSONObject json = userFunction.MoveToDeadClient(cID, "Dead");
                                                            if (json.getString(KEY_SUCCESS) != null) {
                                                                String res = json.getString(KEY_SUCCESS);
                                                                Log.d("res ", res);
                                                                if (Integer.parseInt(res) == 1) {
                                                                    show("Done");
                                                                    // On success only this row view is removed from the
                                                                    // table.
                                                                    tv.removeView(v);
                                                                } else {
                                                                    show(json.getString(KEY_ERROR_MSG));
                                                                }
                                                            }
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }

                                                    }
                                                }
                                            }).show();
                            return true;
                        }
                    });
                }
            }

        }
    }

    /**
     * Shows the ClntOptions array as a list and passes the chosen index unchanged to startAction,
     * so the array's item order must match startAction's cases.
     */
    public void openEmpOptionDialog(final int CID, final String mobile) {
        AlertDialog.Builder builder = new AlertDialog.Builder(TableLayout1.this)
                .setTitle("Select Option")
                .setItems(R.array.ClntOptions,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                startAction(which, CID, mobile);
                            }
                        });
        builder.show();
    }

    /**
     * Indices outside 0 to 5 match no case, and nothing happens.
     */
    private void startAction(int option, int CID, String mobile) {
        switch (option) {
            // 0 opens ViewProfile with the client ID.
            case 0:
                Intent intentVP = new Intent(getApplicationContext(),
                        ViewProfile.class);
                intentVP.putExtra("CID", CID);
                startActivity(intentVP);
                break;
            // 1 opens AccountDetails with the client ID.
            case 1:
                Intent intentCA = new Intent(getApplicationContext(),
                        AccountDetails.class);
                intentCA.putExtra("CID", CID);
                startActivity(intentCA);
                break;
            // 2 opens SSSSS with the client ID and empid as EmpID.
            case 2:
                Intent intentDI = new Intent(getApplicationContext(),
                        SSSSS.class);
                intentDI.putExtra("CID", CID);
                intentDI.putExtra("EmpID", empid);
                startActivity(intentDI);
                break;
            // 3 opens CollectInstalment with the client ID, empid under tEmpID and this screen's
            // isOutsideAdmin flag.
            case 3:
                Intent intentDC = new Intent(getApplicationContext(),
                        CollectInstalment.class);
                intentDC.putExtra("CID", CID);
                intentDC.putExtra("tEmpID", empid);
                intentDC.putExtra("isOutsideAdmin",getIntent().getBooleanExtra("isOutsideAdmin", false));
                startActivity(intentDC);
                break;
            case 4:
                // 4 opens an sms: URI built from the client's mobile text.
                Intent intentMessage = new Intent(Intent.ACTION_VIEW);
                intentMessage.setData(Uri.parse("sms:" + mobile));
                startActivity(intentMessage);
                break;
            case 5:
                // 5 opens the dialer with the number filled in; ACTION_DIAL does not place the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + mobile));
                startActivity(intent);
                break;
        }
    }


    /**
     * Converts a 24-hour hour and minute to 12-hour text. Hour 0 becomes 12 AM, 12 stays 12 PM,
     * and 13 to 23 lose 12 and become PM; hour 13 with minute 5 gives "1:05 PM".
     */
    private String getTime(int hr, int min) {

        String tt = "AM";
        if (hr > 12) {
            hr -= 12;
            tt = "PM";
        } else if (hr == 0) {
            hr += 12;
        } else if (hr == 12) {
            tt = "PM";
        }

        // Minutes below 10 get a leading zero and hours don't, so hour 9 with minute 7 gives "9:07
        // AM".
        return hr + ":" + (min < 10 ? "0" + min : String.valueOf(min)) + " " + tt;
    }

    /**
     * Short toast used for every validation and result message on this screen.
     */
    public void show(String message) {
        Toast.makeText(TableLayout1.this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Rebuilds the table on each change to the search text, always starting from
     * clientDetailsList.
     */
    public void initSearchText() {
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("ICS_LOG", s + "");
                // Removes every row from the end. The matching rows are then appended.
                while (tv.getChildCount() > 0) {
                    tv.removeView(tv.getChildAt(tv.getChildCount() - 1));
                }
                List<ClientDetails> newClientDetailsList = new ArrayList<>();
                // Empty text restores the full list.
                if (s.length() > 0) {
                    for (ClientDetails clientDetails : clientDetailsList) {
                        // Case-insensitive substring match on client ID, name, occupation or
                        // region; hint and service are not searched. For example, "45" matches IDs
                        // 45 and 1450 and any of those fields that contain 45.
                        if (String.valueOf(clientDetails.getClntID()).toLowerCase().contains(String.valueOf(s).toLowerCase())
                                || clientDetails.getName().toLowerCase().contains(String.valueOf(s).toLowerCase())
                                || clientDetails.getOccupation().toLowerCase().contains(String.valueOf(s).toLowerCase())
                                || clientDetails.getRegion().toLowerCase().contains(String.valueOf(s).toLowerCase())) {
                            newClientDetailsList.add(clientDetails);
                        }
                    }
                    // Each rebuild creates new row views and listeners from the stored
                    // ClientDetails values.
                    addOnTable(newClientDetailsList);
                } else {
                    addOnTable(clientDetailsList);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Runs after onStart, so todayDate and depositTime are set before the region reload leads to
     * UpdateList. Reloading here also refreshes the list when the user comes back from a screen
     * opened by startAction.
     */
    @Override
    protected void onResume() {
        super.onResume();
        BindRegionList();
    }

    /**
     * Nothing to do here; the table keeps its current rows.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
