/*
 * Lists one employee's inquiry clients for a chosen region and sends them a saved SMS message. On
 * create, region names are loaded into the spinner through RunApi. Each spinner selection starts a
 * JSONParse task, which clears the table, fetches the inquiries for that region and employee,
 * rebuilds the rows and refills mobilesList. The message text is kept in App_Manager and edited
 * through OpenDialog. Both the bulk Send button and each row's Send button read that text and pass
 * it to sendLongSMS. Tapping a row offers call or edit, and long-pressing it offers moving the
 * client through MoveToDeadClient, keyed by the row's view id, which holds the client id.
 */
package com.lorlevel.shiromani;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.gsm.SmsManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlerio.shiromani.R;
import com.lorlevel.shiromani.framework.RunApi;
import com.lorlevel.shiromani.interfaces.ApiCallback;
import com.lorlevel.shiromani.library.UserFunctions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Inquiry_List_Emp extends BaseActivity implements AdapterView.OnItemSelectedListener {


    /**
     * Keys read from every server reply: KEY_SUCCESS holds a number string where 1 means success,
     * and KEY_ERROR_MSG holds the text shown to the user otherwise.
     */
    private static String KEY_SUCCESS = "success";
    private static String KEY_ERROR_MSG = "error_msg";


    android.widget.TableLayout tv;
    Button btnMessage, btnSend;
    Dialog dialog;
    Spinner spnWRegion;
    /**
     * Sent together with empid as the first arguments of the region-list request.
     */
    private static String Action_tag = "inquiry";
    /**
     * Static, filled from App_Manager in onCreate and sent with both the region request and the
     * inquiry request.
     */
    static int empid;
    ScrollView scrollView ;
    private static int default_city_position = 0;

    /**
     * Mobiles of the rows currently on screen, in row order; onPostExecute replaces it on every
     * load and the bulk Send button iterates over it.
     */
    ArrayList<String>mobilesList = new ArrayList<>();
    private  App_Manager app_manager;

    String todayDate = null;
    ArrayAdapter<String> my_Adapter;
    int fontSize = 12;
    private int hour;
    private int minute;
    String depositTime = null;
     final static String Clint_tag ="Normal";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inquiry_list_emp);


        btnMessage = (Button) findViewById(R.id.btnMessage);
        btnSend = (Button) findViewById(R.id.btnSend);
        spnWRegion = (Spinner) findViewById(R.id.dcspnRegion);
        tv = (android.widget.TableLayout) findViewById(R.id.table1);

        scrollView = (ScrollView) findViewById(R.id.scrllView);

        // Empties the table before any data arrives, so only rows from a later load are ever
        // shown.
        tv.removeAllViewsInLayout();




        app_manager = new App_Manager(getApplicationContext());
        Calendar c = Calendar.getInstance();

        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        todayDate = df.format(c.getTime());
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);
        // getTime turns the 24-hour clock into text, e.g. 14:05 becomes "2:05 PM".
        depositTime = this.getTime(hour, minute);


        // Must be read before BindRegionList below, because the region request carries empid.
        empid = app_manager.getEmpID();

        // Starts empty; BindRegionList adds "All" and the server's regions before attaching it to
        // the spinner.
        my_Adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, new ArrayList<String>());
        my_Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        BindRegionList();
        // Each selection, including the one the spinner normally makes once the adapter is
        // attached, starts a fresh JSONParse load for the chosen region.
        spnWRegion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                new JSONParse().execute();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });



        btnMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenDialog();
            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty stored message opens the editor instead of sending anything.
                if(app_manager.getInquiryMessage().equals(""))
                {
                    show("Please write message");
                    OpenDialog();
                }
                else
                {
                    // sendLongSMS returns 1 or 0 per number, so the sum equals the list size only
                    // when no send threw. For example, 3 numbers with one failure give 2 and the
                    // "pending" toast, while an empty list gives 0 == 0 and the success toast.
                    int sent = 0;
                    for (int i=0;i<mobilesList.size();i++)
                    {
                        // Appends a fixed signature line to the stored message for every number.
                        sent += sendLongSMS(mobilesList.get(i),app_manager.getInquiryMessage()+"\nAcme Finance. RIVERTON");
                    }
                    if (sent == mobilesList.size())
                        show("Successfully send to all");
                    else
                        show("Some message is pending");
                }
            }
        });
    }



    /**
     * The adapter is attached to the spinner only inside the callback, so the spinner shows
     * nothing until the region request finishes or fails.
     */
    private void BindRegionList() {
        my_Adapter.clear();
        my_Adapter.add("All");
        new RunApi(Inquiry_List_Emp.this)
                .fireApi(new UserFunctions().getClientRegionList(Action_tag,empid), new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject payload) {
                        try {
                            // Expects a "regionlist" array whose objects each carry a "Region"
                            // string; items are added in server order after "All".
                            JSONArray regions = payload.getJSONArray("regionlist");
                            for (int i = 0; i < regions.length(); i++) {
                                JSONObject cn = (JSONObject) regions.get(i);
                                my_Adapter.add(cn.getString("Region"));
                            }
                            spnWRegion.setAdapter(my_Adapter);
                        } catch (Exception e) {
                            // Any parse failure goes through the same path as an API error, so the
                            // spinner still gets an adapter holding at least "All".
                            onErrorMessage(Inquiry_List_Emp.this, "City not found");
                        }

                    }

                    @Override
                    public void onErrorMessage(Context context, String message) {
                        // Replaces the server message with a fixed one and still attaches the
                        // adapter, so a region load can be triggered even when the request failed.
                        super.onErrorMessage(context, "City not found");
                        spnWRegion.setAdapter(my_Adapter);
                    }
                });


    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {

        adapterView.getItemAtPosition(pos).toString();
        default_city_position = pos;
        new JSONParse().execute();


    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

    /**
     * Header row of bold blue cells. The tempId cell is added after the action cell, so the call
     * in onPostExecute displays SNo, Name, Occupation, City, Action, TempID, matching the data
     * rows' order: index, name, occupation, region, Send button, client id.
     */
    private void addOnTableHeader(String id, String name, String occup, String address, String tempId, String action) {

        // --------------- Table Header with Color and Text Properties ----------------
        TableRow tr = new TableRow(this);
        tr.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));


        TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        int leftMargin = 5;
        int topMargin = 0;
        int rightMargin = 5;
        int bottomMargin = 0;
        params.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);


        TextView tvid = new TextView(this);
        tvid.setTextSize(fontSize);
        tvid.setText(Html.fromHtml(id));
        tvid.setTypeface(tvid.getTypeface(), Typeface.BOLD);
        tvid.setTextColor(Color.BLUE);
        tr.addView(tvid, params);

        TextView tvname = new TextView(this);
        tvname.setTextSize(fontSize);
        tvname.setText(Html.fromHtml(name));
        tvname.setTypeface(tvname.getTypeface(), Typeface.BOLD);
        tvname.setTextColor(Color.BLUE);
        tr.addView(tvname, params);

        TextView tvoccup = new TextView(this);
        tvoccup.setTextSize(fontSize);
        tvoccup.setText(Html.fromHtml(occup));
        tvoccup.setTypeface(tvoccup.getTypeface(), Typeface.BOLD);
        tvoccup.setTextColor(Color.BLUE);
        tr.addView(tvoccup, params);

        TextView tvaddress = new TextView(this);
        tvaddress.setTextSize(fontSize);
        tvaddress.setText(Html.fromHtml(address));
        tvaddress.setTypeface(tvaddress.getTypeface(), Typeface.BOLD);
        tvaddress.setTextColor(Color.BLUE);
        tr.addView(tvaddress, params);

        TextView tvaction = new TextView(this);
        tvaction.setTextSize(fontSize);
        tvaction.setText(Html.fromHtml(action));
        tvaction.setTypeface(tvaction.getTypeface(), Typeface.BOLD);
        tvaction.setTextColor(Color.BLUE);
        tr.addView(tvaction, params);

        TextView tvTempId = new TextView(this);
        tvTempId.setTextSize(fontSize);
        tvTempId.setText(Html.fromHtml(tempId));
        tvTempId.setTypeface(tvTempId.getTypeface(), Typeface.BOLD);
        tvTempId.setTextColor(Color.BLUE);
        tr.addView(tvTempId, params);


        tr.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_shape));
        tv.addView(tr);

        // A one-pixel white View follows each row as a divider, so the table's children alternate
        // between rows and dividers.
        View v = new View(this);
        v.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 1));
        v.setBackgroundColor(Color.WHITE);
        tv.addView(v);

        // -------------------------------------------------------------------------
    }


    /***********
     * Adding Rows Programmatically.........
     */
    public void addOnTable(int id, String name, final String middleName, String occup, String address, final int cid, final String mobile, int empid) {

        // Builds one data row plus its divider, and wires the tap, long-press and Send handlers
        // for that client.
        TableRow tr = new TableRow(this);
        tr.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));

        TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        int leftMargin = 5;
        int topMargin = 0;
        int rightMargin = 5;
        int bottomMargin = 0;
        params.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        // The row's view id carries the client id; the tap and long-press handlers read it back
        // from the view to know which client was chosen.
        tr.setId(cid);

        TextView tvid = new TextView(this);
        tvid.setTextSize(fontSize);
        // id is the 1-based position passed by onPostExecute, not the client id.
        tvid.setText(Html.fromHtml(String.valueOf(id)));
        tr.addView(tvid);

        TextView tvname = new TextView(this);
        tvname.setTextSize(fontSize);
        // The full name is shown in bold, with the middle name on a second line in red.
        tvname.setText(Html.fromHtml("<b>" + name + "</b>"));
        tvname.append("\n");
        tvname.append(Html.fromHtml("<font color='#EE0000'>" + middleName + "</font>"));
        tr.addView(tvname, params);

        TextView tvbusiness = new TextView(this);
        tvbusiness.setTextSize(fontSize);
        tvbusiness.setText(Html.fromHtml(occup));
        tr.addView(tvbusiness, params);

        TextView tvaddress = new TextView(this);
        tvaddress.setTextSize(12);
        tvaddress.setText(Html.fromHtml(address));
        tr.addView(tvaddress, params);

        // Declared final so its click handler can disable it after a successful send.
        final Button tvbtnAction = new Button(this);
        tvbtnAction.setTextSize(10);
        tvbtnAction.setText( Html.fromHtml("Send"));
        tr.addView(tvbtnAction);


        TextView tvcid = new TextView(this);
        tvcid.setTextSize(fontSize);
        tvcid.setText(Html.fromHtml(String.valueOf(cid)));
        tr.addView(tvcid, params);


        tr.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape));
        tv.addView(tr);

        View v = new View(this);
        v.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 1));
        v.setBackgroundColor(Color.WHITE);
        tv.addView(v);
        // ------------------------------------------------------------------------------------

        tr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int ap_id = tr.getId();
                openEmpOptionDialog(ap_id, mobile);
            }
        });
        
        tvbtnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(app_manager.getInquiryMessage().equals(""))
                {
                    show("Please write message");
                    OpenDialog();
                }
                else
                {
                    // A per-row send with a shorter signature; on success the button is disabled,
                    // which blocks repeat sends for this row until the table is rebuilt.
                    if (sendLongSMS(mobile,app_manager.getInquiryMessage()+"\nAcme finance.") == 1) {
                        tvbtnAction.setEnabled(false);
                        show("Successfully send");
                    } else {
                        show("Message is not send");
                    }
                }


            }
        });


        tr.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {
                // Only one option exists, so the click handler acts only on index 0.
                String[] options = new String[] { "Normal Client"};

                new AlertDialog.Builder(Inquiry_List_Emp.this)
                        .setTitle("Proceed to...").setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            // v is the long-pressed row, whose id was set to the client id in
                            // addOnTable.
                            int clientId = v.getId();
                            try {
                                // The request is made inside the dialog's click handler; a reply
                                // of 1 removes the row view, and any other reply shows the
                                // server's error text.
                                JSONObject json = new UserFunctions().MoveToDeadClient(clientId, "FromInquiry");
                                if (json != null && json.getString(KEY_SUCCESS) != null) {
                                    String res = json.getString(KEY_SUCCESS);

                                    Log.d("res ", res);
                                    if (Integer.parseInt(res) == 1) {

                                        show("Done");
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

    private void openEmpOptionDialog(final int cid, final String mobile) {

        // The options come from R.array.InquiryOptions, and the chosen index is passed straight to
        // startAction.
        new AlertDialog.Builder(this).setTitle("Select Option").setItems(R.array.InquiryOptions, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The 'which' argument contains the index position
                // of the selected item
                startAction(which, cid, mobile);
            }
        }).show();
    }

    /**
     * Index 0 opens the dialer with the number filled in, and index 1 opens the edit screen with
     * the client id as the "CID" extra; any other index does nothing.
     */
    private void startAction(int i, int cid, String mobile) {
        switch (i) {
            case 1: {

                Intent SignUp = new Intent(Inquiry_List_Emp.this, Edit_Inquiry_Client_SignUP.class);
                SignUp.putExtra("CID", cid);
                startActivity(SignUp);
                break;
            }

            case 0:
                // open the dialer with the client's number
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + mobile));
                startActivity(callIntent);
                break;


        }
    }

    /**
     * Loads the inquiry list for the spinner's current region. A cancelable progress dialog covers
     * the request and is dismissed in onPostExecute.
     */
    private class JSONParse extends AsyncTask<String, String, JSONObject> {

        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Inquiry_List_Emp.this);
            pDialog.setMessage("Loading...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... args) {

            // The displayed text, either "All" or a region name, is sent as the region filter.
            final String region = spnWRegion.getSelectedItem().toString();


            // Clearing the table changes views, so it is posted to the UI thread; the request
            // below starts without waiting for it.
            Inquiry_List_Emp.this.runOnUiThread(new Runnable() {
                public void run() {
                    tv.removeAllViewsInLayout();
                }
            });


            // A blocking request made on the worker thread; its result is handed to onPostExecute
            // on the UI thread.
            JSONObject json = new UserFunctions().getInquiryListByRegion(region, empid);
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {

            pDialog.dismiss();

            // Replaced before parsing, so a bulk send after a failed or empty load covers no
            // numbers.
            mobilesList =new ArrayList<>();

            try {
                // A null reply skips all table building, leaving only the dismissed progress
                // dialog.
                if (json != null && json.getString(KEY_SUCCESS) != null) {
                    String res = json.getString(KEY_SUCCESS);
                    Log.d("res ", res);
                    Log.d("json", json.optString(KEY_ERROR_MSG));
                    if (Integer.parseInt(res) == 1) {

                        JSONArray inquiries = json.getJSONArray("data");
                        // The header is added only when the reply reports success.
                        addOnTableHeader("SNo", "Name","Occupation", "City", "TempID", "Action");

                        // Empty data leaves just the header and a toast, and the title keeps its
                        // previous count.
                        if (inquiries.length() > 0) {
                            for (int i = 0; i < inquiries.length(); i++) {

                                JSONObject cn = (JSONObject) inquiries.get(i);
                                int id = cn.getInt("ClntID");
                                int empid = cn.getInt("EmpID");
                                // Builds "First Last"; the middle name is shown separately on the
                                // second line.
                                String name = cn.getString("FirstName") + " " + cn.getString("LastName");
                                String middlename = cn.getString("MiddleName");
                                String address = cn.getString("Region");
                                String mobile = cn.getString("Mobile");
                                String occup = cn.getString("Occupation");
                                mobilesList.add(mobile);
                                addOnTable(i + 1, name, middlename, occup, address, id, mobile, empid);
                            }

                            // The title shows the row count, e.g. 5 inquiries give "Inquiry List
                            // (5)".
                            setTitle("Inquiry List ("+(mobilesList.size())+")");
                        } else {
                            show("No record found!");
                        }
                    } else {

                        show(json.getString(KEY_ERROR_MSG));
                    }
                }
            } catch (JSONException e) {
                // A JSONException stops the loop, keeping the rows and mobiles added before the
                // bad entry.
                e.printStackTrace();
                Log.d("catch block", "");

            }
        }
    }
    /**
     * Hours above 12 lose 12 and become PM, 0 becomes 12 AM, and 12 stays 12 PM; minutes below 10
     * get a leading zero. For example, (0, 7) gives "12:07 AM" and (13, 30) gives "1:30 PM".
     */
    private String getTime(int hr, int min) {
        String tmData = null;
        String DAY_NIGHT = "AM";

        if (hr > 12) {
            hr -= 12;
            DAY_NIGHT = "PM";
        } else if (hr == 0) {
            hr += 12;
            DAY_NIGHT = "AM";
        } else if (hr == 12)
            DAY_NIGHT = "PM";

        tmData = hr + ":" + ((min < 10) ? "0" + min : min) + " " + DAY_NIGHT;
        return tmData;
    }

    private void OpenDialog() {

        // A new Dialog is built on every call, prefilled with the stored message.
        dialog = new Dialog(Inquiry_List_Emp.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dead_client_write_msg);


        // The title is found by the id androidx.media.R.id.title, so dead_client_write_msg must
        // contain a view with that id.
        final TextView tvTitle = (TextView) dialog.findViewById(androidx.media.R.id.title);
        final TextView tvMessage = (TextView) dialog.findViewById(R.id.txtMessage);
        final TextView tvError = (TextView) dialog.findViewById(R.id.txtError);
        final TextView tvNote = (TextView) dialog.findViewById(R.id.txtError1);
        Button btnSave = (Button) dialog.findViewById(R.id.btnSave);


        tvTitle.setText("Message");
        tvNote.setText("Note- This message will send to all clients");

        tvMessage.setText(app_manager.getInquiryMessage());


        btnSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String message = tvMessage.getText().toString().trim();

                // The text is trimmed first, so whitespace alone counts as empty and keeps the
                // dialog open with an error.
                if (message.length() == 0)
                    tvError.setText("Error: Message can't be empty");
                else {
                    // Saving to App_Manager makes the text available to both Send paths, and it
                    // persists across loads.
                    app_manager.setInquiryMessage(message);
                    tvError.setText("");
                    dialog.cancel();
                }
            }
        });
        dialog.show();
    }
    /**
     * divideMessage splits the text into SMS-sized parts sent as one multipart message. The method
     * returns 1 once SmsManager accepts them without an exception and 0 otherwise; with no sent or
     * delivery intents, actual delivery is not tracked.
     */
    public int sendLongSMS(String mobile, String msg) {
        try {
            SmsManager smsManager = SmsManager.getDefault();
            ArrayList<String> parts = smsManager.divideMessage(msg);
            smsManager.sendMultipartTextMessage(mobile, null, parts, null, null);

            return 1;

        } catch (Exception e) {

            e.printStackTrace();
            return 0;

        }
    }

    public void show(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void dispatchWindowFocusChanged(boolean hasFocus) {
        // Forwards the focus change to the superclass's onWindowFocusChanged.
        super.onWindowFocusChanged(hasFocus);
    }
}
