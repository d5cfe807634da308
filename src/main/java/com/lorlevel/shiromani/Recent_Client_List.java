/*
 * Asks the server for the recent client list through RunApi and, when the reply arrives, fills the
 * TableLayout held in tv with a bold blue header row and then one row per entry of the reply's
 * "data" array. A one-pixel white divider follows each row. Each client row stores the client ID
 * as its view id and keeps the mobile number in a TextView that is never added to the row. Tapping
 * a row opens an options dialog, and startAction maps the chosen position to the profile screen,
 * account details, an SMS composer or the dialer for that client.
 */
package com.lorlevel.shiromani;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlerio.shiromani.R;
import com.lorlevel.shiromani.framework.RunApi;
import com.lorlevel.shiromani.interfaces.ApiCallback;
import com.lorlevel.shiromani.library.UserFunctions;

import org.json.JSONArray;
import org.json.JSONObject;

public class Recent_Client_List extends BaseActivity {
    /**
     * Receives the header, the client rows and the dividers, appended in the order they are built.
     */
    TableLayout tv;
    /**
     * Size in scaled pixels, the unit setTextSize(float) uses, for every cell except the region
     * column.
     */
    int fontSize = 13;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recent_client_list);
        tv = (TableLayout) findViewById(R.id.table2);
        // Clears anything already in the table so the header and rows built from the reply are its
        // only content.
        tv.removeAllViewsInLayout();
        recentList();
    }

    /**
     * The table is built only inside onSuccess; the callback defines no other handling.
     */
    private void recentList() {
        new RunApi(this).fireApi(new UserFunctions().getRecentClientList(), new ApiCallback() {
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // A missing key or a non-object element throws, which the catch below
                    // swallows, so the loop stops and rows already added stay; if "data" is
                    // missing, even the header is not added.
                    JSONArray array = jsonObject.getJSONArray("data");
                    // Added once per reply, before the first row, so an empty array still shows
                    // the header.
                    addOnTableHeader("SNo", "Image", "Name", "City", "Emp Name", "ID");
                    // The counter is advanced by the ++i in the addOnTable call, which also makes
                    // the serial number 1-based: for the first element i is 0, the row shows 1,
                    // and i is 1 on the next pass.
                    for (int i = 0; i < array.length(); ) {
                        JSONObject object = (JSONObject) array.get(i);
                        int CID = object.getInt("ClntID");
                        // First and last names are joined with one space, e.g. "Ram" and "Kumar"
                        // give "Ram Kumar"; the middle name is shown separately.
                        String c_name = object.getString("FirstName") + " " + object.getString("LastName");
                        String c_middleName = object.getString("MiddleName");
                        String c_mobile = object.getString("Mobile");
                        String c_region = object.getString("Region");
                        String EMP_Name = object.getString("Name");
                        // Region goes to the region parameter and Name to empname. Keep this
                        // order in step with addOnTable's parameters.
                        addOnTable(++i, c_name, c_middleName, c_mobile, c_region, EMP_Name, CID);
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    // The second label is not shown as a column; the rows have no image column.
    private void addOnTableHeader(String s_no, String name, String cname, String city, String empname, String id) {
        TableRow tr = new TableRow(this);
        tr.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));

        // One LayoutParams with 5-pixel left and right margins is shared by every cell in the row.
        TableRow.LayoutParams tp = new TableRow.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        tp.setMargins(5, 0, 5, 0);

        TextView Sno = new TextView(this);
        Sno.setTextSize(fontSize);
        Sno.setText(Html.fromHtml(s_no));
        Sno.setTypeface(Sno.getTypeface(), Typeface.BOLD);

        Sno.setTextColor(Color.BLUE);
        tr.addView(Sno, tp);

        TextView CName = new TextView(this);
        CName.setTextSize(fontSize);
        CName.setText(Html.fromHtml(cname));
        CName.setTypeface(CName.getTypeface(), Typeface.BOLD);
        CName.setTextColor(Color.BLUE);
        tr.addView(CName, tp);
        TextView CCity = new TextView(this);
        CCity.setTextSize(fontSize);
        CCity.setText(Html.fromHtml(city));
        CCity.setTypeface(CCity.getTypeface(), Typeface.BOLD);
        CCity.setTextColor(Color.BLUE);
        tr.addView(CCity, tp);
        TextView EName = new TextView(this);
        EName.setTextSize(fontSize);
        EName.setText(Html.fromHtml(empname));
        EName.setTypeface(EName.getTypeface(), Typeface.BOLD);
        EName.setTextColor(Color.BLUE);
        tr.addView(EName, tp);
        TextView ID = new TextView(this);
        ID.setTextSize(fontSize);
        ID.setText(Html.fromHtml(id));
        ID.setTypeface(ID.getTypeface(), Typeface.BOLD);
        ID.setTextColor(Color.BLUE);
        tr.addView(ID, tp);
        // The header uses cell_shape while data rows use shape as their background.
        tr.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_shape));
        tv.addView(tr);
        // A one-pixel-high white View added after the row serves as a divider line.
        View view = new View(this);
        view.setLayoutParams(new TableRow.LayoutParams(
                LayoutParams.MATCH_PARENT, 1));
        view.setBackgroundColor(Color.WHITE);
        tv.addView(view);
    }

    //----------------------------------------------Dynamic Table Generate---------------------------
    public void addOnTable(int sno, String name, String middleName, String f_contact, String region, String empname, final int CID) {
        TableRow tr = new TableRow(this);
        tr.setLayoutParams(new TableRow.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));

        TableRow.LayoutParams tp = new TableRow.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        tp.setMargins(5, 0, 5, 0);
        // The client ID becomes the row's view id, which the click listener reads back to know
        // which client was tapped.
        tr.setId(CID);
        TextView TSNO = new TextView(this);
        TSNO.setTextSize(fontSize);
        // sno is the 1-based position supplied by the caller, not the client ID.
        TSNO.setText(Html.fromHtml(String.valueOf(sno)));
        tr.addView(TSNO, tp);

        TextView CNAME = new TextView(this);
        CNAME.setTextSize(fontSize);
        // Name is bold on the first line and the middle name red on a second line in the same
        // cell; both strings are inserted into the HTML as-is, so any markup characters in them
        // are interpreted.
        CNAME.setText(Html.fromHtml("<b>" + name + "</b>"));
        CNAME.append("\n");
        CNAME.append(Html.fromHtml("<font color='#EE0000'>" + middleName + "</font>"));

        tr.addView(CNAME, tp);

        // Kept off the row; only holds the number for the click handler.
        final TextView tvMobile = new TextView(this);
        tvMobile.setTextSize(fontSize);
        tvMobile.setText(Html.fromHtml(f_contact));

        TextView Region = new TextView(this);
        // Drawn at 12 sp, one smaller than the other cells.
        Region.setTextSize((float) 12.0);
        Region.setText(Html.fromHtml(region));
        tr.addView(Region, tp);

        TextView EmpName = new TextView(this);
        EmpName.setTextSize(fontSize);
        EmpName.setText(Html.fromHtml(empname));
        tr.addView(EmpName, tp);
        TextView ID = new TextView(this);
        ID.setTextSize(fontSize);
        ID.setText(Html.fromHtml(String.valueOf(CID)));
        tr.addView(ID, tp);

        tr.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape));
        tv.addView(tr);

        View view = new View(this);
        view.setLayoutParams(new TableRow.LayoutParams(
                LayoutParams.MATCH_PARENT, 1));
        view.setBackgroundColor(Color.WHITE);
        tv.addView(view);

//      --------------------------on Click Table--------------------------------------------
        tr.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The id is the CID set on this row above, so each row's listener yields its own
                // client.
                int cid = tr.getId();
                // The text is the Html.fromHtml rendering of f_contact, so plain digits pass
                // through unchanged.
                String nmobile = tvMobile.getText().toString();
                openEmpOptionDialog(cid, nmobile);
            }
        });
    }

    private void openEmpOptionDialog(final int CID, final String mobile) {
        // The positions passed to startAction follow the order of R.array.RecentClntOptions, so
        // reordering that array changes which action each entry runs.
        new AlertDialog.Builder(Recent_Client_List.this).setTitle("Select Option").setItems(R.array.RecentClntOptions, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                startAction(which, CID, mobile);
            }
        }).show();
    }

    private void startAction(int which, int cid, String mobile) {
        // Positions 0 and 1 pass the client ID as the "CID" int extra; 2 and 3 use only the mobile
        // number; any other position does nothing.
        switch (which) {
            case 0:
                Intent in = new Intent(getApplicationContext(), ViewProfile.class);
                in.putExtra("CID", cid);
                startActivity(in);
                break;

            case 1:
                Intent in1 = new Intent(getApplicationContext(), AccountDetails.class);
                in1.putExtra("CID", cid);
                startActivity(in1);
                break;
            case 2:
                Intent smsIntent = new Intent(android.content.Intent.ACTION_VIEW);
                // Opens a message composer addressed to the number without sending anything, e.g.
                // mobile "9876543210" gives "sms:9876543210".
                smsIntent.setData(Uri.parse("sms:" + mobile));
                startActivity(smsIntent);
                break;
            case 3:
                // ACTION_DIAL only fills in the dialer, so the user still places the call.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + mobile));
                startActivity(callIntent);
                break;
            default:
                break;
        }
    }

    public void show(String val) {
        Toast.makeText(this, val, Toast.LENGTH_LONG).show();
    }
}
