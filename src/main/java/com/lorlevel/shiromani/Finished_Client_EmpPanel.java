/*
 * Shows one employee's finished clients in a table filtered by region, and lets the user tap a row
 * to open client screens or to message or dial the client. On create it reads the employee id and
 * fills the region spinner from a region-list API call, adding an extra "All" entry. Each spinner
 * selection runs a background request for that region's clients. The response fills a TableLayout
 * with a bold header row and one clickable row per client, each followed by a white one-pixel
 * divider. Tapping a row opens an options dialog, and the chosen index decides which screen or
 * phone action starts.
 */
package com.lorlevel.shiromani;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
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

public class Finished_Client_EmpPanel extends BaseActivity implements
		OnItemSelectedListener {

	TableLayout tv;
	/**
	 * Static, so the employee id outlives this instance and is shared by every instance of this
	 * screen; both API calls send it.
	 */
	static int id;
	private App_Manager app_manager;
	String todayDate = null;
	int fontSize = 12;
	private static String Action_tag = "Finished_Client";
	private static String KEY_SUCCESS = "success";
	private static String KEY_ERROR_MSG = "error_msg";
	private int hour;
	private int minute;
	/**
	 * Set once in onCreate from the current hour and minute through getTime, giving text such as
	 * "3:07 PM".
	 */
	String depositTime = null;
	private Boolean myFlag = false;

	Spinner spnRegion;
	/**
	 * Static index of the last region picked; it survives recreating this screen, so
	 * BindRegionList reselects it when the list is rebuilt.
	 */
	private static int default_city_position = 0;

	ArrayAdapter<String> my_Adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.finished_client_emppanel);
		spnRegion = (Spinner) findViewById(R.id.t1spnRegion);
		tv = (TableLayout) findViewById(R.id.table1);
		tv.removeAllViewsInLayout();
		app_manager = new App_Manager(getApplicationContext());

		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
		todayDate = df.format(c.getTime());
		hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);
		depositTime = getTime(hour, minute);

		try {
			// Without "tEmpID" (BaseActivity always adds an extra) the logged-in employee stands in.
			id = getIntent().getExtras().getInt("tEmpID", app_manager.getEmpID());
		} catch (Exception e) {

			// Reached when getExtras() returns null or the read throws; falls back to the
			// logged-in employee's id.
			id = app_manager.getEmpID();
		}

		// The adapter starts empty and is filled by BindRegionList; it is attached to the spinner
		// only once the region call answers.
		my_Adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, new ArrayList<String>());
		my_Adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnRegion.setOnItemSelectedListener(this);
		BindRegionList();
	}

	private void BindRegionList() {
		// Clearing first keeps regions from piling up if the list is bound again.
		my_Adapter.clear();
		new RunApi(this).fireApi(
				new UserFunctions().getClientRegionList(Action_tag, id),
				new ApiCallback() {
					public void onSuccess(JSONObject data) {
						try {
							JSONArray c = data.getJSONArray("regionlist");

							for (int i = 0; i < c.length(); i++) {
								JSONObject e = (JSONObject) c.get(i);
								String cName = e.getString("Region");
								my_Adapter.add(cName);
							}
							// "All" is appended last, so it sits at index c.length().
							my_Adapter.add("All");
							spnRegion.setAdapter(my_Adapter);
							// The adapter holds c.length()+1 entries, so any saved position up to
							// c.length() is valid: with 3 regions a saved 3 selects "All", while a
							// saved 5 falls back to 0.
							spnRegion
									.setSelection(default_city_position <= c
											.length() ? default_city_position
											: 0);

						} catch (Exception ee) {
							// A malformed response goes down the same error path, so the spinner
							// still ends up with an "All" entry.
							onErrorMessage(Finished_Client_EmpPanel.this, "City not found");
						}
					}

					@Override
					public void onErrorMessage(Context context,
							String errorMessage) {
						// The server's message is replaced by a fixed text before the base handler
						// shows it.
						super.onErrorMessage(context, "City not found");

						// This gives the spinner at least one entry, so a selection can still
						// start a client load.
						my_Adapter.add("All");
						spnRegion.setAdapter(my_Adapter);
					}

				});
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view,
			int position, long id) {
		// The id parameter here is the selected item's id and hides the employee id field; only
		// the position is kept.
		default_city_position = position;
		// Each selection starts a new task, and each task clears the table before fetching.
		new JSONParse().execute();
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	private class JSONParse extends
			AsyncTask<String, String, JSONObject> {
		private ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(Finished_Client_EmpPanel.this);
			pDialog.setMessage("Loading...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected JSONObject doInBackground(String... args) {
			// Clearing is posted to the UI thread because views may only be changed there; it runs
			// while the request is under way.
			runOnUiThread(new Runnable() {
				public void run() {
					tv.removeAllViewsInLayout();
				}
			});
			// The spinner's current text, possibly "All", is the region filter sent with the
			// employee id.
			String regionName=spnRegion.getSelectedItem().toString();
			JSONObject json = new UserFunctions().getFinishedClientListByRegion(regionName,id);
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			pDialog.dismiss();
			try {
				// getString throws rather than returning null when the key is absent, so a missing
				// success key lands in the catch below.
				if (json.getString(KEY_SUCCESS) != null) {
					String res = json.getString(KEY_SUCCESS);
					Log.d("res ", res);
					Log.d("json", json.optString(KEY_ERROR_MSG));
					// Only a success value of 1 fills the table; any other number shows the
					// server's error_msg as a toast.
					if (Integer.parseInt(res) == 1) {
						JSONArray jarray = json.getJSONArray("data");

						addOnTableHeader("SNo", "Image", "Name", "Occupation",
								"City", "ID");
						for (int i = 0; i < jarray.length(); i++) {
							JSONObject e = (JSONObject) jarray.get(i);
							int CID = e.getInt("ClntID");
							String cName = e.getString("FirstName") + " "
									+ e.getString("LastName");
							String middleName = e.getString("MiddleName");
							String city = e.getString("Region");
							String occupation = e.getString("Occupation");
							String mobile = e.getString("Mobile");
							// i + 1 gives a 1-based serial number; the middle name is passed
							// separately to appear under the full name.
							addOnTable(i + 1, cName, middleName, occupation, city,
									CID, mobile);
						}
					} else {
						show(json.getString(KEY_ERROR_MSG));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.d("catch block", "");
			}

		}
	}

	// The "Image" column (col2) is not shown.
	private void addOnTableHeader(String col1, String col2, String col3,
			String col4, String col5, String col6) {
		TableRow tr = new TableRow(this);
		tr.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.setMargins(5, 0, 5, 0);

		TextView tv1 = new TextView(this);
		tv1.setTextSize(fontSize);
		tv1.setText(Html.fromHtml(col1));
		tv1.setTypeface(tv1.getTypeface(), Typeface.BOLD);
		tv1.setTextColor(Color.BLUE);
		tr.addView(tv1, params);

		TextView tv2 = new TextView(this);
		tv2.setTextSize(fontSize);
		tv2.setText(Html.fromHtml(col3));
		tv2.setTypeface(tv2.getTypeface(), Typeface.BOLD);
		tv2.setTextColor(Color.BLUE);
		tr.addView(tv2, params);

		TextView tv3 = new TextView(this);
		tv3.setTextSize(fontSize);
		tv3.setText(Html.fromHtml(col4));
		tv3.setTypeface(tv3.getTypeface(), Typeface.BOLD);
		tv3.setTextColor(Color.BLUE);
		tr.addView(tv3, params);

		TextView tv4 = new TextView(this);
		tv4.setTextSize(fontSize);
		tv4.setText(Html.fromHtml(col5));
		tv4.setTypeface(tv4.getTypeface(), Typeface.BOLD);
		tv4.setTextColor(Color.BLUE);
		tr.addView(tv4, params);

		TextView tv5 = new TextView(this);
		tv5.setTextSize(fontSize);
		tv5.setText(Html.fromHtml(col6));
		tv5.setTypeface(tv5.getTypeface(), Typeface.BOLD);
		tv5.setTextColor(Color.BLUE);
		tr.addView(tv5, params);

		tr.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.cell_shape));
		tv.addView(tr);

		// A one-pixel white View after the row acts as a divider; addOnTable adds the same after
		// every client row.
		View v2 = new View(this);
		v2.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
		v2.setBackgroundColor(Color.WHITE);
		tv.addView(v2);
	}

	/**
	 * Adds one client row whose five cells line up with the header: serial number, name over
	 * middle name, occupation, region and client id.
	 */
	public void addOnTable(int col1, String col2, String col3, String col4,
			String col5, int col6, final String mobile) {
		TableRow tr = new TableRow(this);
		tr.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.setMargins(5, 0, 5, 0);

		final int CID = col6;
		// The client id is stored as the row's view id so the click handler can read it back.
		tr.setId(CID);

		TextView tv1 = new TextView(this);
		tv1.setTextSize(fontSize);
		tv1.setText(Html.fromHtml(String.valueOf(col1)));
		tr.addView(tv1, params);

		TextView tv2 = new TextView(this);
		tv2.setTextSize(fontSize);
		tv2.setText(Html.fromHtml("<b>" + col2 + "</b>"));
		tv2.append("\n");
		// The middle name goes on a second line in red beneath the bold full name.
		tv2.append(Html.fromHtml("<font color='#EE0000'>" + col3 + "</font>"));
		tr.addView(tv2, params);

		TextView tv3 = new TextView(this);
		tv3.setTextSize(fontSize);
		tv3.setText(Html.fromHtml(col4));
		tr.addView(tv3, params);

		TextView tv4 = new TextView(this);
		tv4.setTextSize(12);
		tv4.setText(Html.fromHtml(col5));
		tr.addView(tv4, params);

		TextView tv5 = new TextView(this);
		tv5.setTextSize(fontSize);
		tv5.setText(Html.fromHtml(String.valueOf(col6)));
		tr.addView(tv5, params);

		tr.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.list_selector));
		tv.addView(tr);

		View v2 = new View(this);
		v2.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
		v2.setBackgroundColor(Color.WHITE);
		tv.addView(v2);

		// A tap passes the stored client id and this row's mobile number to the options dialog.
		tr.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				int id = tr.getId();
				openEmpOptionDialog(id, mobile);
			}
		});
	}

	/**
	 * Converts a 24-hour time to 12-hour text: 13:05 gives "1:05 PM", 0:07 gives "12:07 AM" and
	 * 12:30 gives "12:30 PM".
	 */
	private String getTime(int hour, int minute) {
		String AM_PM = "AM";
		if (hour > 12) {
			hour = hour - 12;
			AM_PM = "PM";
		} else if (hour == 0) {
			hour = hour + 12;
		} else if (hour == 12) {
			AM_PM = "PM";
		}

		// Pads single-digit minutes, so 7 becomes "07".
		String aMinute = (minute < 10) ? ("0" + minute) : String
				.valueOf(minute);
		return hour + ":" + aMinute + " " + AM_PM;

	}

	public void show(String ErrorMsg) {
		Toast.makeText(this, ErrorMsg, Toast.LENGTH_LONG).show();
	}

	private void openEmpOptionDialog(final int CID, final String mobile) {
		// Items come from the FinisheClntOptions array resource and the tapped index goes straight
		// to startAction, so that array's order must match its cases.
		new AlertDialog.Builder(this).setTitle("Select Option")
				.setItems(R.array.FinisheClntOptions, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						startAction(which, CID, mobile);
					}
				}).show();

	}

	/**
	 * Index 0 opens the profile, 1 the account details, 2 SSSSS, 3 an SMS view and 4 the dialer;
	 * the first three receive the client id as "CID".
	 */
	private void startAction(int whichSelectedOptions, int CID, String mobile) {
		switch (whichSelectedOptions) {
		case 0:
			Intent intent = new Intent(getApplicationContext(),
					ViewProfile.class);
			intent.putExtra("CID", CID);
			startActivity(intent);
			break;
		case 1:
			Intent intentD = new Intent(getApplicationContext(),
					AccountDetails.class);
			intentD.putExtra("CID", CID);
			startActivity(intentD);
			break;
		case 2:
			// This screen is finished before SSSSS starts, so going back from there does not
			// return here.
			finish();
			Intent intent1 = new Intent(getApplicationContext(), SSSSS.class);
			intent1.putExtra("CID", CID);
			startActivity(intent1);
			break;
		case 3:
			Intent intentSMS = new Intent(Intent.ACTION_VIEW);
			// An sms: URI with the row's mobile number opens a messaging app addressed to that
			// number.
			intentSMS.setData(Uri.parse("sms:" + mobile));
			startActivity(intentSMS);
			break;
		case 4:
			// ACTION_DIAL only fills in the dialer; the user still places the call.
			Intent intentCall = new Intent(Intent.ACTION_DIAL);
			intentCall.setData(Uri.parse("tel:" + mobile));
			startActivity(intentCall);

			break;

		default:
			break;
		}
	}

	/**
	 * Forwards a window focus change to the superclass's onWindowFocusChanged.
	 */
	public void dispatchWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
}
