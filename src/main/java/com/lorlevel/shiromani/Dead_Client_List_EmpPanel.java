/*
 * Shows an employee a table of clients, fetched with the "Dead" tag for today's date and filtered
 * by a region spinner, and lets the employee record a collection, move a client to "Normal", or
 * open other screens for a client. onCreate fixes today's date, the open time and the employee id,
 * then BindRegionList fills the spinner with "All" plus the server's regions. Each spinner
 * selection runs BindTableList, which rebuilds the table through addOnTableHeader and addOnTable.
 * Each row stores its client id as its view id, which the tap, Collect and long-press handlers
 * read back. The employee id and the chosen spinner position are static, so they are shared by
 * every instance of this screen in the process.
 */
package com.lorlevel.shiromani;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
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

public class Dead_Client_List_EmpPanel extends ApiActivity implements OnItemSelectedListener {

    /**
     * Table that receives one header row, then one row per client, each followed by a one-pixel
     * white separator view.
     */
    TableLayout tv;
    /**
     * todayDate is "dd-MM-yyyy", set once in onCreate and sent both with the list request and as
     * the dates of a saved collection.
     */
    String todayDate = null, lable;
    /**
     * Text size for most cells; the city, amount and button cells set their own sizes.
     */
    int fontSize = 12;
    private App_Manager app_manager;
    /**
     * Employee id from App_Manager, sent with the region, list and collection calls; being static,
     * it is shared across instances.
     */
    static int id;
    /**
     * Tag that selects which clients the list request returns.
     */
    static final String Clint_tag = "Dead";
    private static String Action_tag="DeadList";
    String depositTime = null;
    /**
     * Static so the last chosen spinner position outlives this activity instance and is restored
     * when a new one loads its regions.
     */
    private static int default_city_position;
    private Boolean myFlag = false;
    private static String KEY_SUCCESS = "success";
    private static String KEY_ERROR_MSG = "error_msg";
    private int hour;
    private int minute;
    Spinner spnRegion;
    ArrayAdapter<String> my_Adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dead_client_list_emppanel);
        spnRegion = findViewById(R.id.t1spnRegion);
        tv = findViewById(R.id.table1);
        tv.removeAllViewsInLayout();
        app_manager = new App_Manager(getApplicationContext());
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(
                "dd-MM-yyyy");
        todayDate = sdf.format(cal.getTime());
        hour = cal.get(Calendar.HOUR_OF_DAY);
        minute = cal.get(Calendar.MINUTE);
        // Computed once here, so a collection saved later records the time the screen opened, not
        // the time of the tap.
        depositTime = getTime(hour, minute);
        id = app_manager.getEmpID();
        // Starts empty; BindRegionList fills it, and the listener below reacts to every selection,
        // including the spinner's first automatic one.
        my_Adapter = new ArrayAdapter<String>(Dead_Client_List_EmpPanel.this, android.R.layout.simple_spinner_item, new ArrayList<String>());
        my_Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnRegion.setAdapter(my_Adapter);
        spnRegion.setOnItemSelectedListener(this);

        BindRegionList();
    }

    private void BindRegionList() {
        // Clears any earlier entries so "All" is always at position 0 and regions start at
        // position 1.
        my_Adapter.clear();
        my_Adapter.add("All");
        // Read now: the spinner's first layout selects "All" before the regions return.
        final int savedPosition = default_city_position;
        new RunApi(this).fireApi(new UserFunctions().getClientRegionList(Action_tag, id), new ApiCallback() {

            @Override
            public void onSuccess(JSONObject json) {
                try {
                    JSONArray ja = json.getJSONArray("regionlist");
                    int count = 0;
                    while (count < ja.length()) {

                        JSONObject post = (JSONObject) ja.get(count);
                        my_Adapter.add(post.getString("Region"));
                        count++;
                    }
                    //set data to spinner;
                    my_Adapter.notifyDataSetChanged();
                    spnRegion.setAdapter(my_Adapter);
                    // The adapter holds "All" plus ja.length() regions, so valid positions are 0
                    // through ja.length(); with 3 regions a saved 3 picks the third region and a
                    // saved 4 falls back to 0. A changed selection fires onItemSelected and
                    // reloads the table.
                    spnRegion.setSelection(savedPosition <= ja.length() ? savedPosition : 0);
                } catch (Exception err) {
                    // ignore a malformed response
                }

            }

            @Override
            public void onErrorMessage(Context context, String error) {
                // The server's text is replaced by a fixed message; the adapter is still attached
                // so "All" stays selectable.
                super.onErrorMessage(context, "City not found");
                spnRegion.setAdapter(my_Adapter);
            }

        });

    }

    public void onNothingSelected(AdapterView<?> arg0) {


    }

    /**
     * The id parameter hides the static employee id only inside this method; BindTableList still
     * reads the field.
     */
    public void onItemSelected(AdapterView<?> parent, View v, int position,
                               long id) {
        lable = parent.getItemAtPosition(position).toString();
        // Saved in the static field so a later BindRegionList can reselect this region.
        default_city_position = position;
        BindTableList();

    }

    private void BindTableList() {
        // The label shown in the spinner, "All" or a region name, is sent as the region filter.
        final String regionName = spnRegion.getSelectedItem().toString();
        // Emptied before the request so rows for the previous region do not stay on screen while
        // waiting.
        tv.removeAllViewsInLayout();
        FireApi(new UserFunctions().getClientListByRegion(regionName,todayDate, id,Clint_tag),getResources().getString(R.string.getting_records), new ApiCallback() {

            @Override
            public void onSuccess(JSONObject json) {
                // Replies come in the order asked, so the latest fetch's rows replace any earlier one's.
                tv.removeAllViewsInLayout();
                int i = 0;
                try {
                    JSONArray jArray = json.getJSONArray("data");
                    // The eight header cells line up, in order, with the eight views addOnTable
                    // puts in each row.
                    addOnTableHeader("SNo", "Image", "Name", "Occupation", "City", "Service", "Amount", "Action", "ID");
                    while (i < jArray.length()) {
                        JSONObject c = jArray.getJSONObject(i);
                        int CID = c.getInt("ClntID");
                        // Name shows first and last name; MiddleName goes to the Father_Name
                        // parameter and appears in red under it.
                        String CName = c.getString("FirstName") + " " + c.getString("LastName");
                        String Husband = c.getString("MiddleName");
                        String City = c.getString("Region");
                        String Mobile = c.getString("Mobile");
                        String Occupation = c.getString("Occupation");

                        int LoanID = 0;
                        String service = "";
                        String ServiceDetail = "";
                        int GTotal = 0;
                        int DTotal = 0;
                        int installment = 0;

                        try {
                            LoanID = c.getInt("LoanID");
                            service = c.getString("SrvName");
                            ServiceDetail = c.getString("SrvDetail");
                            GTotal = c.getInt("GTotal");
                            DTotal = c.getInt("DTotal");
                            installment = c.getInt("DInstallment");

                        } catch (JSONException e) {
                            // loan fields not read yet keep their defaults
                        }
                        // The amount offered is the smaller of the installment and what remains
                        // due: GTotal 1000, DTotal 900, installment 150 gives dues 100, so "100"
                        // is shown and saved.
                        int dues = GTotal - DTotal;
                        String define_installment = "";
                        if (dues > installment) {
                            define_installment = String.valueOf(installment);
                        } else {
                            define_installment = String.valueOf(dues);
                        }
                        // A row counts as a defaulter when PStatus is non-zero or nothing is left
                        // to pay; with GTotal 1000 and DTotal 1000, dues is 0 and Collect is
                        // disabled. PStatus is read outside the inner try, so if it is missing the
                        // outer catch ends the loop and only rows already added remain.
                        boolean defaulter = (c.getInt("PStatus") != 0 || dues <= 0 ? true : false);
                        // SNo is the 1-based position in the response, not a server value.
                        addOnTable(i + 1, CName, Husband, Occupation, City, service, ServiceDetail, define_installment, CID, LoanID, defaulter, Mobile);
                        i++;
                    }
                } catch (Exception err) {
                    // ignore a malformed response
                }

            }

        });

    }

    @SuppressLint("ResourceAsColor")
    private void addOnTableHeader(String SNo, String Image, String Name,
                                  String Occupation, String City, String service, String Amount,
                                  String Action, String id) {


        TableRow tr = new TableRow(this);
        tr.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        LayoutParams llp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llp.setMargins(5, 0, 5, 0); // llp.setMargins(left, top, right, bottom); Specifies extra space on the left, top, right and bottom sides of this view.
        TextView txt_sno = new TextView(this);
        txt_sno.setTextSize(fontSize);
        txt_sno.setText(Html.fromHtml(SNo));
        txt_sno.setTypeface(txt_sno.getTypeface(), Typeface.BOLD);
        txt_sno.setTextColor(Color.BLUE);
        tr.addView(txt_sno, llp);
        TextView txt_Name = new TextView(this);
        txt_Name.setTextSize(fontSize);
        txt_Name.setText(Html.fromHtml(Name));
        txt_Name.setTypeface(txt_Name.getTypeface(), Typeface.BOLD);
        txt_Name.setTextColor(Color.BLUE);
        tr.addView(txt_Name, llp);
        TextView txt_Occupation = new TextView(this);
        txt_Occupation.setTextSize(fontSize);
        txt_Occupation.setText(Html.fromHtml(Occupation));
        txt_Occupation.setTypeface(txt_Occupation.getTypeface(), Typeface.BOLD);
        txt_Occupation.setTextColor(Color.BLUE);
        tr.addView(txt_Occupation, llp);
        TextView txt_City = new TextView(this);
        txt_City.setTextSize(fontSize);
        txt_City.setText(Html.fromHtml(City));
        txt_City.setTypeface(txt_City.getTypeface(), Typeface.BOLD);
        txt_City.setTextColor(Color.BLUE);
        tr.addView(txt_City, llp);
        TextView txt_service = new TextView(this);
        txt_service.setTextSize(fontSize);
        txt_service.setText(Html.fromHtml(service));
        txt_service.setTypeface(txt_service.getTypeface(), Typeface.BOLD);
        txt_service.setTextColor(Color.BLUE);
        tr.addView(txt_service, llp);
        TextView txt_Amount = new TextView(this);
        txt_Amount.setTextSize(fontSize);
        txt_Amount.setText(Html.fromHtml(Amount));
        txt_Amount.setTypeface(txt_Amount.getTypeface(), Typeface.BOLD);
        txt_Amount.setTextColor(Color.BLUE);
        tr.addView(txt_Amount, llp);
        TextView txt_Action = new TextView(this);
        txt_Action.setTextSize(fontSize);
        txt_Action.setText(Html.fromHtml(Action));
        txt_Action.setTypeface(txt_Action.getTypeface(), Typeface.BOLD);
        txt_Action.setTextColor(Color.BLUE);
        tr.addView(txt_Action, llp);
        TextView txt_id = new TextView(this);
        txt_id.setTextSize(fontSize);
        txt_id.setText(Html.fromHtml(id));
        txt_id.setTypeface(txt_id.getTypeface(), Typeface.BOLD);
        txt_id.setTextColor(Color.BLUE);
        tr.addView(txt_id, llp);
        // The header uses cell_shape; client rows use shape or shape1 depending on their defaulter
        // state.
        tr.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_shape));
        tv.addView(tr);
        // A one-pixel white view added after each row serves as a separator, so the table has two
        // children per row.
        View v = new View(this);
        v.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        v.setBackgroundColor(Color.WHITE);
        tv.addView(v);


    }

    /**
     * Builds one client row. When defaulter is true, Collect is disabled and the defaulter background
     * is used.
     */
    public void addOnTable(int SNo, String Name, String Father_Name, String type, String City,
                           String service, String serviceDetail, String emi, int clintId, int LoanID, boolean defaulter, String Mobile) {

        TableRow tr = new TableRow(this);
        tr.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));

        LayoutParams llp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        llp.setMargins(5, 0, 5, 0); // llp.setMargins(left, top, right, bottom); Specifies extra space on the left, top, right and bottom sides of this view.

        TextView txtClintID = null;
        // The client id becomes the row's view id; the tap and long-press handlers read it back
        // instead of capturing clintId.
        tr.setId(clintId);


        TextView txtSNo = new TextView(this);
        txtSNo.setTextSize(fontSize);
        txtSNo.setText(Html.fromHtml(String.valueOf(SNo)));
        tr.addView(txtSNo, llp);

        TextView txtName = new TextView(this);
        txtName.setTextSize(fontSize);
        // Name is bold, then a line break, then the middle name in red within the same cell.
        txtName.setText(Html.fromHtml("<b>" + Name + "</b>")); // spanned.
        txtName.append("\n");
        txtName.append(Html.fromHtml("<font color='#EE0000'>" + Father_Name + "</font>")); // spanned.
        tr.addView(txtName, llp);

        TextView txtType = new TextView(this);
        txtType.setTextSize(fontSize);
        txtType.setText(Html.fromHtml(type)); // spanned.
        tr.addView(txtType, llp);

        TextView txtCity = new TextView(this);
        txtCity.setTextSize(12);
        txtCity.setText(Html.fromHtml(City)); // spanned.
        tr.addView(txtCity, llp);

        TextView txtservice = new TextView(this);
        txtservice.setTextSize(fontSize);
        txtservice.setText(Html.fromHtml(service)); // spanned.
        txtservice.append("\n");
        // Service name with its detail in red on the next line of the same cell.
        txtservice.append(Html.fromHtml("<font color='#EE0000'>" + serviceDetail + "</font>")); // spanned.
        tr.addView(txtservice, llp);

        TextView txtemi = new TextView(this);
        // The amount cell uses a larger size than the other cells so it stands out.
        txtemi.setTextSize(20);
        txtemi.setText(Html.fromHtml(emi)); // spanned.
        tr.addView(txtemi, llp);

        final Button tvbtnAction = new Button(this);
        tvbtnAction.setTextSize(10);
        tvbtnAction.setText(Html.fromHtml("Collect"));
        if (!defaulter) {
            tvbtnAction.setEnabled(true);
        } else {
            tvbtnAction.setEnabled(false);
        }

        tr.addView(tvbtnAction, llp);

        txtClintID = new TextView(this);
        txtClintID.setTextSize(fontSize);
        txtClintID.setText(Html.fromHtml(String.valueOf(clintId)));
        tr.addView(txtClintID, llp);
        if (defaulter) {
            tr.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape));

        } else {
            tr.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape1));

        }

        tv.addView(tr);
        View v = new View(this);
        v.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        v.setBackgroundColor(Color.WHITE);
        tv.addView(v);

        // A plain tap opens the option list for this client, passing the row's id and the client's
        // mobile number.
        tr.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                int viewId = tr.getId();
                openEmpOptionDialog(viewId, Mobile);
            }
        });

        // Collect asks for confirmation, and on YES saves the shown amount against this row's
        // LoanID.
        tvbtnAction.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(Dead_Client_List_EmpPanel.this);
                builder.setTitle("Confirm Save...");
                builder.setMessage("Are you sure want to save this?");
                builder.setIcon(R.drawable.content_save);

                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            UserFunctions userFunction = new UserFunctions();
                            Log.d("Save collection", "");
                            // Sends LoanID, the displayed amount emi, today's date twice, the open
                            // time, the employee id and fixed status values; the reply must carry
                            // KEY_SUCCESS.
                            JSONObject json = userFunction.SaveCollections(LoanID, emi, todayDate, todayDate, depositTime, id, "Present", 0, 1, "Collection");

                            // getString throws JSONException when the key is absent, which the
                            // catch below logs.
                            if (json.getString(KEY_SUCCESS) != null) {
                                String res = json.getString(KEY_SUCCESS);
                                Log.d("res ", res);
                                // A success value of 1 counts as saved; any other value shows the
                                // server's KEY_ERROR_MSG text.
                                if (Integer.parseInt(res) == 1) {

                                    show("Successfully Saved");
                                    // Without a reload, the row is given the defaulter background
                                    // and its button disabled, so the same row cannot be collected
                                    // twice from this view.
                                    tr.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape));
                                    tvbtnAction.setEnabled(false);

                                } else {
                                    show(json.getString(KEY_ERROR_MSG));

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                });
                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();


                    }
                });
                builder.show();

            }
        });


        // Long press offers a single choice; the listener belongs to tr, so v is the row and its
        // id is the client id.
        tr.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                final View temp = v;
                AlertDialog.Builder builder = new AlertDialog.Builder(Dead_Client_List_EmpPanel.this)
                        .setTitle("Proceed to...")
                        .setItems(new String[]{"Normal Client"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    int id = temp.getId();
                                    try {
                                        // Sends the client id with "Normal", and on a success
                                        // value of 1 reloads the list for the current spinner
                                        // selection.
                                        JSONObject json = new UserFunctions().MoveToDeadClient(id, "Normal");

                                        if (json.getString(KEY_SUCCESS) != null) {
                                            String res = json.getString(KEY_SUCCESS);
                                            Log.d("res ", res);
                                            if (Integer.parseInt(res) == 1) {
                                                show("Done");
                                                BindTableList();

                                            } else {
                                                show(json.getString(KEY_ERROR_MSG));

                                            }
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }


                                }
                            }
                        });
                builder.show();
                // Returning true consumes the long press, so the plain tap handler does not also
                // fire.
                return true;
            }
        });


    }

    private void openEmpOptionDialog(final int CID, final String Mobile) {

        new AlertDialog.Builder(this)
                .setTitle("Select Option")
                .setItems(R.array.ClntOptions,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the index tapped in R.array.ClntOptions, so that
                                // array's item order must match the cases in startAction.
                                startAction(which, CID, Mobile);

                            }
                        }).show();
    }

    private void startAction(int which, int CID, String Mobile) {
        switch (which) {
            case 0:
                // Each screen opened here receives the client id as the "CID" extra.
                Intent intent_profile = new Intent(getApplicationContext(), ViewProfile.class);
                intent_profile.putExtra("CID", CID);
                startActivity(intent_profile);
                break;
            case 1:
                Intent intent_account_details = new Intent(getApplicationContext(), AccountDetails.class);
                intent_account_details.putExtra("CID", CID);
                startActivity(intent_account_details);
                break;
            case 2:
                // finish() only marks this screen to close; the method goes on and still starts
                // the next screen, so Back will not return here.
                finish();
                Intent intent_followups = new Intent(getApplicationContext(), SSSSS.class);
                intent_followups.putExtra("CID", CID);
                startActivity(intent_followups);
                break;
            case 3:
                finish();
                Intent intent_collect_collect_installment = new Intent(getApplicationContext(), CollectInstalment.class);
                intent_collect_collect_installment.putExtra("CID", CID);
                startActivity(intent_collect_collect_installment);
                break;
            case 4:
                Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                // Opens a messaging app addressed to the client's mobile number.
                smsIntent.setData(Uri.parse("sms:" + Mobile));
                startActivity(smsIntent);
                break;
            case 5:
                // ACTION_DIAL fills in the number in the dialer without placing the call.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + Mobile));
                startActivity(callIntent);
                break;
            // Any index beyond 5 does nothing.
            default:
                break;

        }

    }


    // formats a 24-hour time as "h:mm AM/PM"
    private String getTime(int hr, int min) {
        String meridiem = "AM";
        // Traced: 0:05 gives "12:05 AM", 9:00 gives "9:00 AM", 12:30 gives "12:30 PM", 15:07 gives
        // "3:07 PM"; minutes under 10 get a leading zero.
        if (hr > 12) {
            hr -= 12;
            meridiem = "PM";
        } else if (hr == 0) {
            hr += 12;
        } else if (hr == 12) {
            meridiem = "PM";
        }
        return hr + ":" + (min < 10 ? "0" + min : String.valueOf(min)) + " " + meridiem;
    }


    public void show(String a) {
        // LENGTH_LONG keeps result messages such as "Successfully Saved" on screen longer.
        Toast t = Toast.makeText(this, a, Toast.LENGTH_LONG);
        t.show();
    }

    /**
     * Forwards the focus flag to the superclass's onWindowFocusChanged and does nothing else.
     */
    public void dispatchWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

}
