/*
 * Android screen that lists clients' daily collections for one date, region and employee, taken
 * from a server, and texts clients a receipt or absence notice by SMS. onCreate fills the employee
 * spinner. Picking an employee reloads the region spinner. Picking a region or a date calls
 * UpdateList, which clears the table and runs JSONParse in the background to rebuild it and cache
 * the response in jsonResult. The row Send button, the send-selected button and GetAllMessage all
 * send through sendLongSMS, which texts the client and then reports the send to the server, and
 * then they reload the list. The fields label, empid, the date text on btnTo and jsonResult are
 * the state these paths share.
 */
package com.lorlevel.shiromani;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.gsm.SmsManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlerio.shiromani.R;
import com.lorlevel.shiromani.library.UserFunctions;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyBasisCollection1 extends BaseActivity {
	/**
	 * Cleared by every UpdateList and set to "No record found" when the list request does not
	 * answer success 1.
	 */
	TextView errorText;
	Button btnTo, btnSendToAll, btnSendSelected;
	/**
	 * year, month and day seed the date picker; month is zero-based as in Calendar, so it is
	 * printed as month + 1.
	 */
	private int year;
	private int month;
	private int day;
	boolean flag = false;
	Spinner spnWRegion,spnEmp;
	/**
	 * Region text from the last spinner selection, sent to the server as the region filter; it
	 * stays "" until the region spinner first reports a selection.
	 */
	String label = "";
	/**
	 * Last list response that answered success 1; it is only replaced on success, so a failed
	 * refresh leaves the previous rows here for sendMessageToSelectedUser.
	 */
	JSONObject jsonResult;
	TableLayout tv;
	ArrayAdapter<String> regionAdapter,employeeAdapter;
	/**
	 * 0 when "All" is chosen in the employee spinner, otherwise an EmpID taken from
	 * actualValuesEmpID; sent with both the region and list requests.
	 */
	int empid;

	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog.
	 */
	static final int DATE_PICKER_ID_TO = 0;
	private static String KEY_SUCCESS = "success";
	private static String KEY_ERROR_MSG = "error_msg";
	/**
	 * Action value sent with the region list request.
	 */
	private static String Action_tag="NewDailyBC";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.daily_basis_collection1);
		errorText = (TextView) findViewById(R.id.errorText);
		btnTo = (Button) findViewById(R.id.dc1btnTo);
		btnSendToAll = (Button) findViewById(R.id.dc1tbtnSendToAll);
		btnSendSelected = (Button) findViewById(R.id.dc1tbtnSendSelected);

		spnWRegion = (Spinner) findViewById(R.id.dc1spnRegion);
		spnEmp = (Spinner) findViewById(R.id.dc1spnEmp);
		tv = (TableLayout) findViewById(R.id.table2);
		tv.removeAllViewsInLayout();
		// Both adapters start empty and are filled by BindEmployeeList and BindRegionList.
		regionAdapter = new ArrayAdapter<String>(DailyBasisCollection1.this,
				android.R.layout.simple_spinner_item, new ArrayList<String>());

		regionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		employeeAdapter = new ArrayAdapter<String>(DailyBasisCollection1.this,
				android.R.layout.simple_spinner_item, new ArrayList<String>());

		employeeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // The employee spinner gets its adapter here; its first selection callback, for "All",
        // then loads regions, and the region spinner's first callback loads the table.
        // RefreshCalender runs before either callback, so the date text that JSONParse reads is
        // already set.
        BindEmployeeList();
		RefreshCalender();


        spnEmp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Matching is by the shown text, so a selection whose text is "All" gives empid 0.
                if(!spnEmp.getSelectedItem().equals("All")){
                    // position 0 is "All", so employee ids are shifted by one
                    empid=actualValuesEmpID[spnEmp.getSelectedItemPosition()-1];
                    Log.d("empid ", ""+empid);
                }else{
                    empid=0;
                }
                // Regions are reloaded for the new empid; setting the region adapter again leads
                // to a region selection and so to a table refresh.
                BindRegionList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

		spnWRegion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// "All" is the last entry BindRegionList adds, and it is sent to the server as the
				// region name "All".
				label = parent.getItemAtPosition(position).toString();
				UpdateList();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		btnTo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Activity builds the dialog through onCreateDialog the first time this id is
				// shown and reuses it later, so the picker keeps its own last date after that.
				showDialog(DATE_PICKER_ID_TO);
			}
		});
		btnSendSelected.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendMessageToSelectedUser();
			}
		});
	}

	// When Btn Click di show dialog
	@Override
	protected Dialog onCreateDialog(int id) {

		// Any other id gets null, so no dialog is shown.
		switch (id) {
		case DATE_PICKER_ID_TO:

			// open datepicker dialog.
			// set date picker to the selected date
			// add pickerListener listner to date picker
			return new DatePickerDialog(this, pickerListener, year, month, day);
		}
		return null;
	}

	// When a date is set in the dialog, below method will be called.
	private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {
		// Saves the picked date, writes it on btnTo as dd-MM-yyyy and reloads the list, because
		// JSONParse reads the date back from that button text.
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;

			// Months 1 to 9 and days 1 to 9 get a leading zero; example: selectedMonth 2 and day 5
			// give "05-03-" followed by the year.
			String months = (month + 1) >= 1 && (month + 1) <= 9 ? "0"
					+ (month + 1) : "" + (month + 1);
			;

			String days = day >= 1 && day <= 9 ? "0" + day : "" + day;
			btnTo.setText(days + "-" + months + "-" + year);

			UpdateList();
		}
	};

	/**
	 * Sets the fields and the button text to today's date in the same dd-MM-yyyy form as
	 * onDateSet.
	 */
	private void RefreshCalender() {
		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);

		String months = (month + 1) >= 1 && (month + 1) <= 9 ? "0" + (month + 1)
				: "" + (month + 1);
		;

		String days = day >= 1 && day <= 9 ? "0" + day : "" + day;
		btnTo.setText(days + "-" + months + "-" + year);
	}

	/**
	 * Both send buttons stay disabled until JSONParse finds a row whose smsStatus is 0. The fetch
	 * itself runs in the background and reads label, empid and the btnTo text when it starts.
	 */
	private void UpdateList() {
		errorText.setText("");
		btnSendSelected.setEnabled(false);
		btnSendToAll.setEnabled(false);
		tv.removeAllViewsInLayout(); // remove all data
		JSONParse jp = new JSONParse();
		jp.execute();
	}

	// adds the bold header row
	private void addOnTableHeader(String col1, String col2, String col3,
			String col4,String col5, String col6, String col7) {
		// Builds seven bold blue header cells on a green row and adds a 1-pixel white rule view
		// after the row.
		TableRow tr = new TableRow(this);
		TableRow.LayoutParams trParams = new TableRow.LayoutParams(
				TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
		tr.setLayoutParams(trParams);

		TableRow.LayoutParams llp = new TableRow.LayoutParams(
				TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
		llp.setMargins(5, 0, 5, 0);

		// Column 1
		TextView tc1 = new TextView(this);
		tc1.setTextSize(10);
		tc1.setText(Html.fromHtml(col1));
		tc1.setTypeface(tc1.getTypeface(), Typeface.BOLD);
		tc1.setTextColor(Color.BLUE);
		tr.addView(tc1, llp);

		// Column 2
		TextView tc2 = new TextView(this);
		tc2.setTextSize(10);
		tc2.setText(Html.fromHtml(col2));
		tc2.setTypeface(tc2.getTypeface(), Typeface.BOLD);
		tc2.setTextColor(Color.BLUE);
		tr.addView(tc2, llp);

		// Column 3
		TextView tc3 = new TextView(this);
		tc3.setTextSize(10);
		tc3.setText(Html.fromHtml(col3));
		tc3.setTypeface(tc3.getTypeface(), Typeface.BOLD);
		tc3.setTextColor(Color.BLUE);
		tr.addView(tc3, llp);

		// Column 4
		TextView tc4 = new TextView(this);
		tc4.setTextSize(10);
		tc4.setText(Html.fromHtml(col4));
		tc4.setTypeface(tc4.getTypeface(), Typeface.BOLD);
		tc4.setTextColor(Color.BLUE);
		tr.addView(tc4, llp);

		// Column 5
		TextView tc5 = new TextView(this);
		tc5.setTextSize(10);
		tc5.setText(Html.fromHtml(col5));
		tc5.setTypeface(tc5.getTypeface(), Typeface.BOLD);
		tc5.setTextColor(Color.BLUE);
		tr.addView(tc5, llp);

		// Column 6
		TextView tc6 = new TextView(this);
		tc6.setTextSize(10);
		tc6.setText(Html.fromHtml(col6));
		// Fixed width for the sixth column.
		tc6.setWidth(80);
		tc6.setTypeface(tc6.getTypeface(), Typeface.BOLD);
		tc6.setTextColor(Color.BLUE);
		tr.addView(tc6, llp);

		// Column 7
		TextView tc7 = new TextView(this);
		tc7.setTextSize(10);
		tc7.setText(Html.fromHtml(col7));
		tc7.setTypeface(tc7.getTypeface(), Typeface.BOLD);
		tc7.setTextColor(Color.BLUE);
		tr.addView(tc7, llp);

		tr.setBackgroundColor(Color.GREEN);
		tv.addView(tr);

		View rule = new View(this);
		rule.setLayoutParams(new TableRow.LayoutParams(
				TableRow.LayoutParams.MATCH_PARENT, 1));
		rule.setBackgroundColor(Color.WHITE);
		tv.addView(rule);
	}

	// adds one client row with its Send button
	private void addOnTable(final  int loanIID, String col1, final String name,
			String col3, final String mobile,String col4,  final String date,   final String amount , int  smsStatus,
							final String srvName,final String srvDetail , final Long tDue,final String time,final String isPresent,final String eAmount) {
		// Shows six text cells (serial number, name, col3, col4, date, amount) and a Send button;
		// mobile, the service fields, tDue, time, isPresent and eAmount are used only to build
		// this row's message.
		TableRow tr = new TableRow(this);
		TableRow.LayoutParams trParams = new TableRow.LayoutParams(
				TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
		tr.setLayoutParams(trParams);

		TableRow.LayoutParams llp = new TableRow.LayoutParams(
				TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
		llp.setMargins(5, 0, 5, 0);

		// Column 1
		TextView tc1 = new TextView(this);
		tc1.setTextSize(10);
		tc1.setText(Html.fromHtml(col1));
		tr.addView(tc1, llp);

		// Column 2
		TextView tc2 = new TextView(this);
		tc2.setTextSize(10);
		tc2.setText(Html.fromHtml(name));
		tr.addView(tc2, llp);

		// Column 3
		TextView tc3 = new TextView(this);
		tc3.setTextSize(10);
		tc3.setText(Html.fromHtml(col3));
		tr.addView(tc3, llp);

		// Column 4
		TextView tc4 = new TextView(this);
		tc4.setTextSize(10);
		tc4.setText(Html.fromHtml(col4));
		// Fixed width for the fourth column.
		tc4.setWidth(80);
		tr.addView(tc4, llp);

		// Column 5
		TextView tc5 = new TextView(this);
		tc5.setTextSize(10);
		tc5.setText(Html.fromHtml(date));
		tr.addView(tc5, llp);

		// Column 6
		TextView tc6 = new TextView(this);
		tc6.setTextSize(10);
		tc6.setText(Html.fromHtml(amount));
		tr.addView(tc6, llp);

		// Column 7
		Button btnCol7 = new Button(this);
		btnCol7.setTextSize(10);
		btnCol7.setText(Html.fromHtml("Send"));

		// Only rows the server reports with smsStatus 0 can be sent from this button.
		if (smsStatus == 0) {
			btnCol7.setEnabled(true);
		} else {
			btnCol7.setEnabled(false);
		}

		tr.addView(btnCol7, llp);

		tr.setBackgroundColor(Color.LTGRAY);
		tv.addView(tr);

		View rule = new View(this);
		rule.setLayoutParams(new TableRow.LayoutParams(
				TableRow.LayoutParams.MATCH_PARENT, 1));
		rule.setBackgroundColor(Color.WHITE);
		tv.addView(rule);

		// After the row and its white rule, a RelativeLayout holding a 2-pixel-wide grey view is
		// added to the table.
		RelativeLayout background= new RelativeLayout(this);
		View rule1 = new View(this);

		rule1.setBackgroundColor(0xFFC2BEBF);
		background.addView(rule1,new ViewGroup.LayoutParams(2,ViewGroup.LayoutParams.MATCH_PARENT)) ;

		tv.addView(background);

		btnCol7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// This message names the service by srvName as given, and srvDetail is not used in
				// it.
				String message=srvName;
				// Present with amount "0" counts as an advance: the text is built but nothing is
				// sent, the toast is shown and the method returns without refreshing. Present with
				// any other amount gives a receipt, and any other isPresent value gives the
				// absence notice.
				if(isPresent.equals("Present")) {
					if (amount.equals("0")){
					 message = "Dear " + name + "," + "(" + srvName + ") u paid in advance already. Ur bal is P" +
								tDue + " and Extra P" + eAmount + ".\nThank u have a nice day.\nAcme Finance,\nTOWNSHIP..";
						show("You can't sent advance message");
						return;
					}else{
					 message = "Dear " + name + "," + "(" + srvName + ") we rec.ur inst.P" +
								amount + " d-" + date + " t-" + time + ". Ur bal is P" + tDue + " and Extra p" + eAmount + ".\nHave a nice day.\nAcme Finance,\nTOWNSHIP..";
					}
				}else{
					 message="Dear " + name + "," + "(" +srvName+")"+ " u r absent today.kindly cover ur absent tom. Ur bal is P"+ tDue + " and Extra P"+eAmount +".\nHave a nice day.\nAcme Finance,\nTOWNSHIP..";
				}

				// The outcome reflects the server status update, and the list is reloaded either
				// way so that the button states follow the server's smsStatus.
				int status=sendLongSMS(mobile, message, loanIID);
				if(status==1) {
					show("Message send");
				} else{
					show("Message is not send");

				}
				UpdateList();
			}
		});

		// The listener is set again on every row and each time does the same thing. The button is
		// only enabled after at least one row has been added.
		btnSendToAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				GetAllMessage gm = new GetAllMessage();
				gm.execute();
			}
		});
	}

    /**
     * Sends the text first and then marks the loan's SMS status on the server under "DBC1", so a
     * send that fails leaves the row unsent. Returns 1 when the server answers success 1, 0 on any
     * other answer, on JSON failure or on any exception.
     */
    public  int sendLongSMS(String phoneNumber, String message, int loanIID){
        try {
			UserFunctions userFunction = new UserFunctions();
			Log.d("send message", "=========== message===== " + message);
			SmsManager smsManager = SmsManager.getDefault();
			// divideMessage splits long text into parts for the multipart send; with null sent and
			// delivery intents no send result comes back. If this call throws, the server update
			// is skipped.
			smsManager.sendMultipartTextMessage(phoneNumber, null, smsManager.divideMessage(message), null, null);
			JSONObject json = userFunction.UpdateSMSstatus(loanIID, "DBC1", "");
			try {
				// getString throws JSONException for a missing key, so a reply without success
				// returns 0 from the catch below; a non-numeric success falls to the outer catch.
				if (json.getString(KEY_SUCCESS) != null) {
					String res = json.getString(KEY_SUCCESS);

					if (Integer.parseInt(res) == 1) {
						return  1;
					} else {
						return 0;
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
				return 0;
			}
		}
		catch(Exception ex){
            return 0;
		}

		return 0;
    }
	/**
	 * Called directly from the employee listener, not from a background task. The adapter is
	 * cleared before the request, so on an error reply or exception the region spinner is left
	 * empty and no refresh follows.
	 */
	private void BindRegionList() {
		try {
			regionAdapter.clear();

			UserFunctions userFunction = new UserFunctions();
			Log.d("Getting Client region", "getting client list");
			JSONObject json = userFunction.getClientRegionListSMS(Action_tag,empid);

			try {
				if (json.getString(KEY_SUCCESS) != null) {
					String res = json.getString(KEY_SUCCESS);
					Log.d("res ", res);
					Log.d("json", json.optString(KEY_ERROR_MSG));

					if (Integer.parseInt(res) == 1) {

						// Each regionlist entry contributes its Region text, in server order.
						JSONArray regionlist = json.getJSONArray("regionlist");

						for (int i = 0; i < regionlist.length(); i++) {
							JSONObject c = (JSONObject) regionlist.get(i);
							regionAdapter.add(c.getString("Region"));

						}

						// "All" goes last, so when the server returns regions the first one is at
						// position 0 and is the first selection after setAdapter; with none, "All"
						// is the only entry.
						regionAdapter.add("All");
						regionAdapter.notifyDataSetChanged();
						spnWRegion.setAdapter(regionAdapter);

					} else
						show(json.getString(KEY_ERROR_MSG));
				}

			} catch (JSONException e) {
				e.printStackTrace();
				Log.d("catch block", "");
			}
		} catch (Exception ex) {
			show("Server Problem");
		}
	}

	public void show(String str) {
		Toast.makeText(DailyBasisCollection1.this, str, Toast.LENGTH_LONG)
				.show();
	}

    public void dispatchWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }
    /**
     * Index i holds the EmpID of the employee shown at spinner position i + 1, because "All"
     * occupies position 0.
     */
    private  int[] actualValuesEmpID;
    private void BindEmployeeList() {
            try {
                UserFunctions userFunction = new UserFunctions();

                Log.d("Getting employee list", "");
                JSONObject json = userFunction.getEmployeeList("All");
                // "All" is added before the request is checked, so it stays at position 0. The
                // adapter is set on the spinner only on success, so after a failure no selection
                // callback fires and neither regions nor the table load.
                employeeAdapter.clear();
                employeeAdapter.add("All");
                try {
                    if (json.getString(KEY_SUCCESS) != null) {
                        String res = json.getString(KEY_SUCCESS);
                        Log.d("res ", res);
                        Log.d("json", json.optString(KEY_ERROR_MSG));

                        if (Integer.parseInt(res) == 1) {

                            JSONArray empList = json.getJSONArray("EmployeeList");
                            // Sized to the returned list, so it matches the employee names added
                            // after "All" one for one.
                            actualValuesEmpID = new int[empList.length()];
                             for (int i = 0; i < empList.length(); i++) {
                                 JSONObject c = (JSONObject) empList.get(i);
                                 employeeAdapter.add(c.getString("Name"));
                                 actualValuesEmpID[i]=c.getInt("EmpID");
                            }

                            employeeAdapter.notifyDataSetChanged();
                            spnEmp.setAdapter(employeeAdapter);

                        } else
                            show(json.getString(KEY_ERROR_MSG));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("catch block", "");
                }
            } catch (Exception ex) {
                show("Server Problem");
            }
	}

	/**
	 * Works from the cached jsonResult of the last successful list load rather than asking the
	 * server again, and texts only rows whose smsStatus is "0". Does nothing when no list has
	 * loaded yet.
	 */
	private void sendMessageToSelectedUser() {
		if (jsonResult != null) {
			try {
				JSONArray contacts = jsonResult.getJSONArray("data");
				int sentSMS=0, toSend=0;
				for (int i = 0; i < contacts.length(); i++) {
					JSONObject c = (JSONObject) contacts.get(i);
					// smsStatus is compared as text here, while JSONParse reads it as an int.
					if(c.getString("smsStatus").equals("0")){
						int loan=c.getInt("LoanIID");
						String name = c.getString("FirstName");
						String mobile = c.getString("Mobile");
						String depositDate = c.getString("DepositDate");
						String time = c.getString("DepositTime");
						String depositAmount=c.getString("DepositAmount");
						String isPresent=c.getString("isPresent");
						String srvName=c.getString("SrvName");
						String srvDetail=c.getString("SrvDetail");
						String eAmount=c.getString("eAmount");
						Long tDue=0L;

						// Balance is LoanAmount minus tDeposit; example: "5000" and "1200" give
						// 3800. A value that is not a whole number throws, and the catch below
						// then ends the pass with no toast and no refresh.
						Long tDeposit=Long.parseLong(c.getString("tDeposit"));
						Long LoanAmount=Long.parseLong(c.getString("LoanAmount"));
						tDue=LoanAmount-tDeposit;
						String service="";
						// "Cash" and "Cheque" get an account label; any other service is shown as
						// name and detail joined by a dash, for example "Gold" and "12" give
						// "Gold-12".
						if(srvName.equals("Cash"))
							service="Cash a/c";
						else if(srvName.equals("Cheque"))
							service="Cheque a/c";
						else
							service=srvName+"-"+srvDetail;

						String message=service;

						if(isPresent.equals("Present")) {
							if (depositAmount.equals("0")){
								message = "Dear " + name + "," + "(" + service + ") u paid in advance already. Ur bal is P" +
										tDue + " and Extra p" + eAmount + ".\nThank u have a nice day. Acme Finance, TOWNSHIP..";
								// advance payments get no message
								continue;
							}else{
								message = "Dear " + name + "," + "(" + service + ") we rec.ur inst.P" +
										depositAmount + " d-" + depositDate + " t-" + time + ". Ur bal is P" + tDue + " and Extra p" + eAmount + ".\nHave a nice day. Acme Finance, TOWNSHIP..";
							}
						}else{
							message="Dear " + name + "," + "(" +service+")"+ " u r absent today.kindly cover ur absent tom. Ur bal is P"+ tDue + " and Extra p"+eAmount +".\nHave a nice day. Acme Finance, TOWNSHIP..";
						}

						// Example: three unsent rows where one is an advance and one server update
						// fails give toSend 2 and sentSMS 1, which shows "Some message is
						// pending".
						toSend++;
						int status=sendLongSMS(mobile, message, loan);
						if(status==1) {
							sentSMS++;
						}
					}
				}

				// sentSMS is compared with the rows messaged in this pass, leaving out rows already
				// sent and rows skipped as advance.
				if(sentSMS==toSend) {
					show("Successfully send to all");
					UpdateList();
				}else{
					show("Some message is pending");
					UpdateList();
				}
			}catch (Exception ex){

			}

		}
	}

	/**
	 * Asks the server again with the "SendToAll" action for the current region, date and employee.
	 * It then texts every returned row except advance rows, without checking smsStatus, and
	 * reloads the list afterwards.
	 */
	class GetAllMessage extends AsyncTask<String, String, JSONObject> {
		private ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(DailyBasisCollection1.this);
			pDialog.setMessage("Please wait...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected JSONObject doInBackground(String... args) {
			// The date sent to the server is the dd-MM-yyyy text on btnTo.
			String tDate = btnTo.getText().toString();
			UserFunctions userFunction = new UserFunctions();
			JSONObject json = null;

			if (label.equals("All")) {
				json = userFunction.getClientDailyBC1("All", tDate,
						"SendToAll",empid);
			} else {
				json = userFunction.getClientDailyBC1(label, tDate,
						"SendToAll",empid);
			}

			return json;
		}

		@Override
		protected void onPostExecute(JSONObject json) {

			// The progress dialog closes before the reply is read. A reply that does not answer
			// success 1 only shows a toast, and no list reload follows.
			pDialog.dismiss();
			try {
				if (json.getString(KEY_SUCCESS) != null) {
					String res = json.getString(KEY_SUCCESS);

					if (Integer.parseInt(res) == 1) {
						JSONArray contacts = json.getJSONArray("data");
						int sentSMS=0, toSend=0;
						// Builds each message the same way as sendMessageToSelectedUser, including
						// the service label, the balance and skipping advance rows.
						for (int i = 0; i < contacts.length(); i++) {
							JSONObject c = (JSONObject) contacts.get(i);
							int loan=c.getInt("LoanIID");
							String name = c.getString("FirstName");
							String mobile = c.getString("Mobile");
							String depositDate = c.getString("DepositDate");
							String time = c.getString("DepositTime");
							String depositAmount=c.getString("DepositAmount");
							String isPresent=c.getString("isPresent");
							String srvName=c.getString("SrvName");
							String srvDetail=c.getString("SrvDetail");
							String eAmount=c.getString("eAmount");
							Long tDue=0L;

							Long tDeposit=Long.parseLong(c.getString("tDeposit"));
							Long LoanAmount=Long.parseLong(c.getString("LoanAmount"));
							tDue=LoanAmount-tDeposit;
							String service="";
							if(srvName.equals("Cash"))
								service="Cash a/c";
							else if(srvName.equals("Cheque"))
								service="Cheque a/c";
							else
								service=srvName+"-"+srvDetail;

							 String message=service;

							if(isPresent.equals("Present")) {
								if (depositAmount.equals("0")){
								message = "Dear " + name + "," + "(" + service + ") u paid in advance already. Ur bal is P" +
											tDue + " and Extra p" + eAmount + ".\nThank u have a nice day. Acme Finance, TOWNSHIP..";
									// advance payments get no message
									continue;
								}else{
								message = "Dear " + name + "," + "(" + service + ") we rec.ur inst.P" +
											depositAmount + " d-" + depositDate + " t-" + time + ". Ur bal is P" + tDue + " and Extra p" + eAmount + ".\nHave a nice day. Acme Finance, TOWNSHIP..";
								}
							}else{
								message="Dear " + name + "," + "(" +service+")"+ " u r absent today.kindly cover ur absent tom. Ur bal is P"+ tDue + " and Extra p"+eAmount +".\nHave a nice day. Acme Finance, TOWNSHIP..";
							}
							toSend++;
							int status=sendLongSMS(mobile, message, loan);
							if(status==1) {
								sentSMS++;
							}
						}

						// toSend counts only rows actually texted, so advance rows do not count as
						// pending.
						if(sentSMS==toSend) {
							show("Successfully send to all");
							UpdateList();
						}else{
							show("Some message is pending");
							UpdateList();
						}
					} else
						show("Some network problem");
				} else
					show("Some network problem");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Loads the rows for the current region, date and employee with the "UpdateList" action and
	 * rebuilds the table from them. A successful reply is kept in jsonResult for
	 * sendMessageToSelectedUser.
	 */
	private class JSONParse extends AsyncTask<String, String, JSONObject> {
		private ProgressDialog pDialog;


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog before sending http request
			pDialog = new ProgressDialog(DailyBasisCollection1.this);
			pDialog.setMessage("Please wait...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected JSONObject doInBackground(String... args) {
			String tDate = btnTo.getText().toString();
			UserFunctions userFunction = new UserFunctions();
			JSONObject json = null;

			if (label.equals("All")) {
				json = userFunction.getClientDailyBC1("All", tDate,
						"UpdateList",empid);
			} else {
				json = userFunction.getClientDailyBC1(label, tDate,
						"UpdateList",empid);
			}

			return json;
		}

		@Override
		protected void onPostExecute(JSONObject json) {

			pDialog.dismiss();
			// to add header
			addOnTableHeader("SNo", "Name", "City", "Emp Name", "Date",
					"Amount", "Send MSG");
			try {
				if (json.getString(KEY_SUCCESS) != null) {
					String res = json.getString(KEY_SUCCESS);
					Log.d("res ", res);

					if (Integer.parseInt(res) == 1) {
						// Cached only on success, before the rows are read; a row that then fails
						// to parse stops the loop but leaves this cache set.
						jsonResult = json;
						JSONArray contacts = json.getJSONArray("data");

						for (int i = 0; i < contacts.length(); i++) {
							JSONObject c = (JSONObject) contacts.get(i);

							// Serial numbers count from 1 in server order.
							String SNo=(i+1)+"";
							int loanIID=c.getInt("LoanIID");
							String name = c.getString("FirstName");
							String city = c.getString("Region");
							String mobile = c.getString("Mobile");
							String empName = c.getString("Name");
							String depositDate = c.getString("DepositDate");
							String time = c.getString("DepositTime");
							Long tDue=0L;

							Long tDeposit=Long.parseLong(c.getString("tDeposit"));
                            Long LoanAmount=Long.parseLong(c.getString("LoanAmount"));
                            tDue=LoanAmount-tDeposit;
                            String depositAmount=c.getString("DepositAmount");
							int smsStatus=c.getInt("smsStatus");

							// Either send button is enabled once any row still has smsStatus 0;
							// UpdateList disabled both before this fetch.
							if(smsStatus==0){
								if(!btnSendToAll.isEnabled()){
									btnSendToAll.setEnabled(true);
								}
								if(!btnSendSelected.isEnabled()){
									btnSendSelected.setEnabled(true);
								}
							}

							String srvName=c.getString("SrvName");
							String srvDetail=c.getString("SrvDetail");
							String isPresent=c.getString("isPresent");
							String eAmount=c.getString("eAmount");
							// Region fills the third column and the employee name the fourth.
							addOnTable(loanIID,SNo, name, city, mobile, empName, depositDate, depositAmount,smsStatus,srvName,srvDetail,tDue,time,isPresent,eAmount);
						}
					} else
						errorText.setText("No record found");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	};
}
