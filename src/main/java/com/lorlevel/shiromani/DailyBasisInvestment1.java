/*
 * Shows a table of loan records fetched from the server for one region and one date, and texts
 * each borrower their loan terms by SMS. onCreate wires a region spinner and a date button.
 * Picking either one calls UpdateList, which asks UserFunctions for the rows, rebuilds the table
 * through addOnTableHeader and addOnTable, and enables the send-to-all button when any row has
 * smsStatus 0. A row's Send button and the send-to-all button build the same message text and both
 * go through sendLongSMS, then reload the list. Every request reads the same two pieces of shared
 * state: the selected region in label and the date text on btnTo.
 */
package com.lorlevel.shiromani;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.telephony.gsm.SmsManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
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

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyBasisInvestment1 extends BaseActivity implements
		OnItemSelectedListener {

	/**
	 * Holds the header row, the data rows and the separator views between them. It is emptied at
	 * the start of every reload.
	 */
	TableLayout tv;
	Spinner spnWRegion;
	boolean flag = false;

	Button btnTo;
	/**
	 * Date the picker opens with and that is shown on btnTo. month is zero-based as in Calendar,
	 * so it is displayed as month + 1.
	 */
	private int year;
	private int month;
	private int day;
	Button btnSendToAll;
	/**
	 * Tag sent with the region list request in BindRegionList.
	 */
	private static String Action_tag = "dailyBI";

	// for City list
	ArrayAdapter<String> my_Adapter;

	/**
	 * Text of the selected spinner item. It stays empty until the spinner reports a selection, and
	 * it is sent as the region filter on every request.
	 */
	String label = "";

	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog.
	 */
	static final int DATE_PICKER_ID_TO = 0;

	private static String KEY_SUCCESS = "success";
	private static String KEY_ERROR_MSG = "error_msg";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daily_basis_collection1);

		findViewById(R.id.empLayout).setVisibility(View.GONE);
		btnTo = (Button) findViewById(R.id.dc1btnTo);
		btnSendToAll = (Button) findViewById(R.id.dc1tbtnSendToAll);

		spnWRegion = (Spinner) findViewById(R.id.dc1spnRegion);
		tv = (TableLayout) findViewById(R.id.table2);
		tv.removeAllViewsInLayout();

		// Starts with an empty list; BindRegionList fills it with "All" followed by the server's
		// regions.
		my_Adapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, new ArrayList());
		my_Adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spnWRegion.setAdapter(my_Adapter);
		spnWRegion.setOnItemSelectedListener(this);

		BindRegionList();
		// Runs after btnTo is looked up because it writes today's date into that button, and
		// UpdateList later reads that text back as the date filter.
		RefreshCalender();

		btnTo.setOnClickListener(new OnClickListener() {

			@SuppressWarnings("deprecation")
			public void onClick(View v) {
				// showDialog calls onCreateDialog only the first time for this id and reuses the
				// dialog after that, so the picker is seeded with the fields as they stood at
				// first creation.
				showDialog(DATE_PICKER_ID_TO);
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		switch (id) {

		case DATE_PICKER_ID_TO:
			// Seeds the picker from the year, month and day fields.
			return new DatePickerDialog(this, pickerListener, year, month, day);
		}
		// Any id other than DATE_PICKER_ID_TO gets no dialog.
		return null;
	}

	private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {

			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;

			String M, DT;
			// Pads single digits with a zero: month index 2 gives "03", day 5 gives "05", and day
			// 11 stays "11". The button then reads "05-03-" followed by the year, the text
			// UpdateList sends as the date.
			if ((month + 1 >= 1 && month + 1 <= 9))
				M = "0" + (month + 1);
			else
				M = "" + (month + 1);

			if (day >= 1 && day <= 9)
				DT = "0" + day;
			else
				DT = "" + day;

			btnTo.setText(DT + "-" + M + "-" + year);

			// A new date reloads the table for the current region.
			UpdateList();

		}
	};

	/**
	 * Sets the fields to today and writes the same dd-MM-yyyy text as the picker does, without
	 * reloading.
	 */
	private void RefreshCalender() {
		Calendar calendar = Calendar.getInstance();

		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);

		String M, DT;
		if ((month + 1 >= 1 && month + 1 <= 9))
			M = "0" + (month + 1);
		else
			M = "" + (month + 1);

		if (day >= 1 && day <= 9)
			DT = "0" + day;
		else
			DT = "" + day;

		btnTo.setText(DT + "-" + M + "-" + year);

	}

	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

		// The first item is "All"; every other item is a region name from the server.
		label = parent.getItemAtPosition(position).toString();

		UpdateList();
	}

	/**
	 * Reloads the table for label and the btnTo date, and turns the send-to-all button on only if
	 * some row is still unsent.
	 */
	private void UpdateList() {

		JSONObject jsonList;

		String todate = btnTo.getText().toString();

		// Disabled first, so it stays off when the request fails or every row has a nonzero
		// smsStatus.
		btnSendToAll.setEnabled(false);

		try {
			UserFunctions userFunction = new UserFunctions();

			// Cleared before the request, so a request that throws leaves the table empty with no
			// header.
			tv.removeAllViewsInLayout();

			// Both branches send the label value together with the date text and the tag
			// "UpdateList".
			if (label.equals("All"))
				jsonList = userFunction.getClientDailyBI1("All", todate,
						"UpdateList");
			else
				jsonList = userFunction.getClientDailyBI1(label, todate,
						"UpdateList");

			addOnTableHeader("SNo", "Name", "City", "Emp Name", "Date",
					"Service", "Amount", "Send MSG");

			String rs_RNumber, rs_Name, rs_Region, rs_LoanDate, rs_Mobile, rs_LastDate, rs_EmpName, rs_SrvName, rs_SrvDetail;
			long rs_LoanDuration = 0;
			long rs_LoanAmount = 0;
			int rs_LoanID = 0;
			int rs_status = 0;
			int i = 0;

			try {

				// success is parsed as an integer, and any value other than 1 shows "No record
				// found". A missing key or a missing "data" array throws JSONException, which is
				// only logged, leaving just the header.
				if (jsonList.getString(KEY_SUCCESS) != null) {
					String res = jsonList.getString(KEY_SUCCESS);

					Log.d("res ", res);

					if (Integer.parseInt(res) == 1) {

						JSONArray datalist = jsonList.getJSONArray("data");

						// i is incremented before it becomes the serial text, so rows are numbered
						// from 1.
						while (i < datalist.length()) {

							JSONObject json_data = (JSONObject) datalist.get(i);

							i++;
							rs_RNumber = "" + i;
							rs_LoanID = json_data.getInt("LoanID");
							rs_Name = json_data.getString("FirstName");
							rs_Region = json_data.getString("Region");
							rs_Mobile = json_data.getString("Mobile");
							rs_EmpName = json_data.getString("Name");
							rs_LoanDate = json_data.getString("LoanDate");
							rs_LastDate = json_data.getString("LastDate");
							// LoanAmount and LoanDuration arrive as strings. A non-numeric value
							// throws NumberFormatException, which the outer handler reports as
							// "Server problem", and the rows already drawn stay on screen.
							rs_LoanAmount = Long.parseLong(json_data
									.getString("LoanAmount"));
							rs_SrvName = json_data.getString("SrvName");
							rs_SrvDetail = json_data.getString("SrvDetail");

							// "Cash" is shown as "Cash a/c". Any other service gets its detail
							// appended, so "Cheque" with detail "123" becomes "Cheque-123"; the
							// Send handler later splits this back apart.
							if (rs_SrvName.equals("Cash"))
								rs_SrvName = "Cash a/c";
							else
								rs_SrvName = rs_SrvName + "-" + rs_SrvDetail;

							rs_LoanDuration = Long.parseLong(json_data
									.getString("LoanDuration"));

							rs_status = json_data.getInt("smsStatus");

							// any unsent message enables "send to all"
							if (rs_status == 0) {
								if (!btnSendToAll.isEnabled())
									btnSendToAll.setEnabled(true);
							}

							addOnTable(rs_LoanID, rs_RNumber, rs_Name,
									rs_Region, rs_Mobile, rs_EmpName, rs_LoanDate,
									rs_LastDate, rs_SrvName, rs_LoanAmount,
									rs_LoanDuration, rs_status);

						}

					} else {

						show("No record found");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			// Catches everything that is not a JSONException, such as a null response or an
			// unparsable number.
			show("Server problem");
		}
	}

	/**
	 * Builds the green header row with bold blue 10-point text in eight columns, followed by a
	 * separator line.
	 */
	private void addOnTableHeader(String sno, String firstName, String region,
			String empName, String date, String service, String amount,
			String sendMsg) {
		TableRow tr;
		TextView txtCol1, txtCol2, txtCol3, txtCol4, txtCol5, txtCol6, txtCol7, txtCol8;

		tr = new TableRow(this);
		tr.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));

		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		// One LayoutParams object with 5-pixel left and right margins is shared by every column in
		// the row.
		lp.setMargins(5, 0, 5, 0);

		// Columns
		txtCol1 = new TextView(this);
		txtCol1.setTextSize(10);
		txtCol1.setText(Html.fromHtml(sno));
		txtCol1.setTypeface(txtCol1.getTypeface(), Typeface.BOLD);
		txtCol1.setTextColor(Color.BLUE);

		tr.addView(txtCol1, lp);

		txtCol2 = new TextView(this);
		txtCol2.setTextSize(10);
		txtCol2.setText(Html.fromHtml(firstName));
		txtCol2.setTypeface(txtCol2.getTypeface(), Typeface.BOLD);
		txtCol2.setTextColor(Color.BLUE);

		tr.addView(txtCol2, lp);

		txtCol3 = new TextView(this);
		txtCol3.setTextSize(10);
		txtCol3.setText(Html.fromHtml(region));
		txtCol3.setTypeface(txtCol3.getTypeface(), Typeface.BOLD);
		txtCol3.setTextColor(Color.BLUE);

		tr.addView(txtCol3, lp);

		txtCol4 = new TextView(this);
		txtCol4.setTextSize(10);
		txtCol4.setText(Html.fromHtml(empName));
		txtCol4.setTypeface(txtCol4.getTypeface(), Typeface.BOLD);
		txtCol4.setTextColor(Color.BLUE);

		tr.addView(txtCol4, lp);

		txtCol5 = new TextView(this);
		txtCol5.setTextSize(10);
		txtCol5.setText(Html.fromHtml(date));
		txtCol5.setTypeface(txtCol5.getTypeface(), Typeface.BOLD);
		txtCol5.setTextColor(Color.BLUE);

		tr.addView(txtCol5, lp);

		txtCol6 = new TextView(this);
		txtCol6.setTextSize(10);
		txtCol6.setText(Html.fromHtml(service));
		txtCol6.setTypeface(txtCol6.getTypeface(), Typeface.BOLD);
		txtCol6.setTextColor(Color.BLUE);

		tr.addView(txtCol6, lp);

		txtCol7 = new TextView(this);
		txtCol7.setTextSize(10);
		txtCol7.setText(Html.fromHtml(amount));
		txtCol7.setTypeface(txtCol7.getTypeface(), Typeface.BOLD);
		txtCol7.setTextColor(Color.BLUE);

		tr.addView(txtCol7, lp);

		txtCol8 = new TextView(this);
		txtCol8.setTextSize(10);
		txtCol8.setText(Html.fromHtml(sendMsg));
		txtCol8.setTypeface(txtCol8.getTypeface(), Typeface.BOLD);
		txtCol8.setTextColor(Color.BLUE);

		tr.addView(txtCol8, lp);

		tr.setBackgroundColor(Color.GREEN);

		tv.addView(tr);
		// adding a line view
		View v2 = new View(this);
		// The separator is a white view one pixel tall added straight to the table after the row.
		v2.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 1));
		v2.setBackgroundColor(Color.WHITE);
		tv.addView(v2);
	}

	/**
	 * Appends one data row whose final cell is a Send button. It also attaches the send-to-all
	 * handler, which reads the current label and date when it is clicked.
	 */
	private void addOnTable(final int loanID, final String sno,
			final String firstName, final String region, final String mobile,
			final String empName, final String date, final String lastDate,
			final String srvname, final long amount,
			final long loanDuration, final int status) {
		TableRow tr;

		TextView txtCol1, txtCol2, txtCol3, txtCol4, txtCol5, txtCol6, txtCol7;
		tr = new TableRow(this);
		tr.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));

		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		lp.setMargins(5, 0, 5, 0);

		txtCol1 = new TextView(this);
		txtCol1.setTextSize(10);
		txtCol1.setText(Html.fromHtml(sno));
		tr.addView(txtCol1, lp);

		txtCol2 = new TextView(this);
		txtCol2.setTextSize(10);
		txtCol2.setText(Html.fromHtml(firstName));
		tr.addView(txtCol2, lp);

		txtCol3 = new TextView(this);
		txtCol3.setTextSize(10);
		txtCol3.setText(Html.fromHtml(region));
		tr.addView(txtCol3, lp);

		txtCol4 = new TextView(this);
		txtCol4.setTextSize(10);
		txtCol4.setText(Html.fromHtml(empName));
		// Employee name is the only column given a fixed width, 80 pixels.
		txtCol4.setWidth(80);
		tr.addView(txtCol4, lp);

		txtCol5 = new TextView(this);
		txtCol5.setTextSize(10);
		txtCol5.setText(Html.fromHtml(date));
		tr.addView(txtCol5, lp);

		txtCol6 = new TextView(this);
		txtCol6.setTextSize(10);
		txtCol6.setText(Html.fromHtml(srvname));
		tr.addView(txtCol6, lp);

		txtCol7 = new TextView(this);
		txtCol7.setTextSize(10);
		txtCol7.setText(Html.fromHtml("" + amount));
		tr.addView(txtCol7, lp);

		Button btnSend = new Button(this);
		btnSend.setTextSize(10);
		btnSend.setText(Html.fromHtml("Send"));

		// Send is enabled only for smsStatus 0, the same rule that turns on send-to-all.
		if (status == 0)
			btnSend.setEnabled(true);
		else
			btnSend.setEnabled(false);

		tr.addView(btnSend, lp);
		tr.setBackgroundColor(Color.LTGRAY);

		tv.addView(tr);

		// adding a line view
		View v2 = new View(this);
		v2.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 1));
		v2.setBackgroundColor(Color.WHITE);
		tv.addView(v2);

		// After each row the table also gets a RelativeLayout holding a grey view 2 pixels wide at
		// full height.
		ViewGroup.LayoutParams lp2 = new ViewGroup.LayoutParams(2,
				ViewGroup.LayoutParams.MATCH_PARENT);
		RelativeLayout relative = new RelativeLayout(this);
		View vertical = new View(this);
		vertical.setBackgroundColor(0xffc2bebf);
		relative.addView(vertical, lp2);
		tv.addView(relative);

		btnSend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// cheque services are named without their detail
				String SrvNameMsg = srvname;
				// Only the part before the first "-" is kept when it is "Cheque": "Cheque-123"
				// becomes "Cheque". Other names, such as "Cash a/c", go into the message
				// unchanged.
				if (srvname.contains("-")) {
					String[] s = srvname.split("-");
					if (s[0].equals("Cheque"))
						SrvNameMsg = s[0];
				}

				// The daily instalment uses long division, so the remainder is dropped: 5000 over
				// 30 days gives 166. The values come from this row's captured parameters, not from
				// a new request.
				String smsStr = "Dear " + firstName
						+ ",welcome to Acme Credit Co.u get " + SrvNameMsg
						+ " P" + amount + " for " + loanDuration
						+ " days ur installment is P" + (amount / loanDuration)
						+ "/day" + " and loan date " + date + ",last date "
						+ lastDate + ". Kung may reklamo o payo kayo"
						+ " ipaalam lamang. Call$tx anytime."
						+ "\nGood luck\nGod bless\nAcme credit co"
						+ ".\nACMECREDIT";

				// sendLongSMS returns 1 only when the send call returned and the server reported
				// success 1.
				int res = sendLongSMS(mobile, smsStr, loanID);

				if (res == 1)
					show("Message send");
				else
					show("Message is not send");

				// Reloads the table so this row's status, its Send button and send-to-all reflect
				// the server.
				UpdateList();
			}
		});

		// Set from inside addOnTable, so the button gets a handler only once at least one row is
		// drawn. Each later row replaces it with an equivalent one.
		btnSendToAll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				String todate = btnTo.getText().toString();

				try {
					JSONObject jsonList;
					UserFunctions userFunction = new UserFunctions();

					// Fetches the list again with the tag "SendToAll" instead of reading the rows
					// already on screen.
					if (label.equals("All"))
						jsonList = userFunction.getClientDailyBI1("All",
								todate, "SendToAll");
					else
						jsonList = userFunction.getClientDailyBI1(label, todate,
								"SendToAll");

					String rs_Name, rs_LoanDate, rs_Mobile, rs_LastDate, rs_SrvName, rs_SrvDetail;
					long rs_LoanDuration = 0;
					long rs_LoanAmount = 0;
					int rs_LoanID = 0;

					try {

						if (jsonList.getString(KEY_SUCCESS) != null) {
							String res = jsonList.getString(KEY_SUCCESS);

							Log.d("res ", res);

							if (Integer.parseInt(res) == 1) {

								JSONArray datalist = jsonList
										.getJSONArray("data");
								int k = 0;
								int smscount = 0;
								while (k < datalist.length()) {

									JSONObject json_data = (JSONObject) datalist
											.get(k);

									rs_LoanID = json_data.getInt("LoanID");

									rs_Name = json_data.getString("FirstName");
									rs_Mobile = json_data.getString("Mobile");
									rs_LoanDate = json_data
											.getString("LoanDate");
									rs_LastDate = json_data
											.getString("LastDate");
									rs_LoanAmount = Long.parseLong(json_data
											.getString("LoanAmount"));
									rs_SrvName = json_data.getString("SrvName");
									rs_SrvDetail = json_data
											.getString("SrvDetail");

									// "Cheque" keeps its bare name, which matches the text the row
									// handler produces for cheque rows.
									if (rs_SrvName.equals("Cash"))
										rs_SrvName = "Cash a/c";
									else if (rs_SrvName.equals("Cheque")) {

									} else
										rs_SrvName = rs_SrvName + "-"
												+ rs_SrvDetail;

									// Parsed with Integer.parseInt and widened to long, so a value
									// beyond int range throws and is reported as "Server Error".
									rs_LoanDuration = Integer
											.parseInt(json_data
													.getString("LoanDuration"));

									String smsStr = "Dear "
											+ rs_Name
											+ ",welcome to Acme Credit Co.u get "
											+ rs_SrvName
											+ " P"
											+ rs_LoanAmount
											+ " for "
											+ rs_LoanDuration
											+ " days ur installment is P"
											+ (rs_LoanAmount / rs_LoanDuration)
											+ "/day"
											+ " and loan date "
											+ rs_LoanDate
											+ ",last date "
											+ rs_LastDate
											+ ". Kung may reklamo o payo kayo"
											+ " ipaalam lamang. Call$tx anytime."
											+ "\nGood luck\nGod bless\nAcme credit co"
											+ ".\nACMECREDIT";

									int issend = sendLongSMS(rs_Mobile,
											smsStr, rs_LoanID);

									// Each send adds its 0 or 1 result. smscount equals k only
									// when every send returned 1; for example, 3 rows with 2
									// successes gives 2 against 3 and shows "Some message is
									// pending".
									smscount = smscount + issend;
									k++;

								}

								// Both outcomes reload the table, so rows that were sent have
								// their Send button disabled.
								if (smscount == k) {
									show("Successfully send to all");
									UpdateList();
								} else {
									show("Some message is pending");
									UpdateList();
								}

							} else {

								// A success value other than 1 for the send-to-all request is
								// reported as a network problem, and the table is left as it is.
								show("Some network problem");
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					show("Server Error");
				}

			}
		});

	}

	/**
	 * Hands the SMS to SmsManager, then records the send against the loan on the server (tag
	 * "DBI1"), so a send that fails leaves the loan unsent. Returns 1 only when the multipart send
	 * call returns and the server reports success 1. Every other path, including any exception,
	 * returns 0.
	 */
	public int sendLongSMS(String phnumber, String smsStr, int loanId) {

		try {
			UserFunctions userFunctions = new UserFunctions();

			Log.d("send message", "=========== message===== " + smsStr);

			SmsManager smsMgr = SmsManager.getDefault();
			// divideMessage splits the text into parts that each fit one SMS. The null intents
			// below mean no sent or delivered callback is requested, so success here only means
			// the call returned.
			ArrayList<String> messageList = smsMgr
					.divideMessage(smsStr);
			smsMgr.sendMultipartTextMessage(phnumber, null,
					messageList, null, null);

			// Runs only after the send call has returned, reporting this loan id with the tag
			// "DBI1" and an empty third argument.
			JSONObject jsonStatus = userFunctions.UpdateSMSstatus(loanId,
					"DBI1", "");

			try {
				// the server records the status only once the SMS has been handed off
				if (jsonStatus.getString(KEY_SUCCESS) != null) {

					if (Integer.parseInt(jsonStatus.getString(KEY_SUCCESS)) == 1) {
						return 1;
					}
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

		} catch (Exception e) {
			// Any exception, whether from the SMS call, the status request or a non-numeric
			// success value, yields 0.
			return 0;
		}
		return 0;
	}

	/**
	 * Refills the spinner: "All" goes in synchronously, and regions are appended when the
	 * asynchronous request succeeds.
	 */
	private void BindRegionList() {

		my_Adapter.clear();
		// Added before the request so the spinner has one entry even if the request fails.
		my_Adapter.add("All");

		RunApi rs = new RunApi(this);
		rs.fireApi(new UserFunctions().getClientRegionList(Action_tag, 0),
				new ApiCallback() {

					@Override
					public void onSuccess(JSONObject json) {

						try {

							JSONArray datalist = json.getJSONArray("regionlist");

							for (int i = 0; i < datalist.length(); i++) {
								JSONObject json_data = (JSONObject) datalist
										.get(i);
								my_Adapter.add(json_data.getString("Region"));
							}

							// The adapter is set on the spinner again after the regions have been
							// appended.
							my_Adapter.notifyDataSetChanged();
							spnWRegion.setAdapter(my_Adapter);

						} catch (Exception e) {

						}

					}

					@Override
					public void onErrorMessage(Context context,
							String customMessage) {
						// Replaces whatever message the callback received with "City not found"
						// before passing it to the superclass. The spinner keeps only "All".
						super.onErrorMessage(context, "City not found");
						spnWRegion.setAdapter(my_Adapter);
					}

				});
	}

	/**
	 * With no selection, label keeps its previous value.
	 */
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	/**
	 * Shows a long toast; every status message on this screen goes through here.
	 */
	public void show(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Forwards the focus flag to the superclass's onWindowFocusChanged.
	 */
	public void dispatchWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

}
