/*
 * Shows inquiry clients in a table filtered by employee and region, and sends them SMS messages.
 * Creating the activity loads the employee spinner. Picking an employee sets the shared empid and
 * reloads the region spinner. Picking a region starts JSONParse, which fetches the list, rebuilds
 * the table and refills mobilesList. The message text is kept in App_Manager and read by the bulk
 * Send button and by each row's Send button. Tapping a row offers dial or edit, and a long press
 * moves the client via UserFunctions and removes the row.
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
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ScrollView;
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

public class Inquiry_List extends BaseActivity implements
		AdapterView.OnItemSelectedListener {
	/**
	 * JSON keys read from each server response here; the success value is a numeric string, and 1
	 * means the request worked.
	 */
	private static String KEY_SUCCESS = "success";
	private static String KEY_ERROR_MSG = "error_msg";
	/**
	 * Records the position last passed to the activity's own onItemSelected.
	 */
	private static int default_city_position = 0;
	private int hour;
	private int minute;
	/**
	 * Employee filter sent with the region and inquiry requests; 0 stands for all employees.
	 */
	static int empid = 0;
	/**
	 * Start time of the screen, formatted by getTime as hour, padded minutes and AM or PM.
	 */
	String depositTime = null;
	/**
	 * Tag passed to getClientRegionList to request the regions for inquiries.
	 */
	private static String Action_tag = "inquiry";
	Button btnMessage, btnSend;
	Dialog dialog;
	private App_Manager app_manager;
	Spinner spnWRegion, spnEmp;
	ArrayAdapter<String> regionAdapter, employeeAdapter;
	/**
	 * Employee IDs parallel to the employee adapter but shifted by one, because adapter position 0
	 * holds "All"; position 3 maps to actualValuesEmpID[2].
	 */
	private int[] actualValuesEmpID;
	/**
	 * Mobile numbers of the rows now shown, in table order; replaced on every list load and walked
	 * by the bulk Send button.
	 */
	ArrayList<String> mobilesList = new ArrayList<String>();
	TableLayout tv;
	ScrollView scrollView;
	static final String Clint_tag = "Normal";
	/**
	 * Text size used by the header cells and most data cells.
	 */
	int fontSize = 12;
	String todayDate = null;
	private Boolean myFlag = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inquiry_list);

		btnMessage = (Button) findViewById(R.id.btnMessage);
		btnSend = (Button) findViewById(R.id.btnSend);
		spnWRegion = (Spinner) findViewById(R.id.dcspnRegion);
		spnEmp = (Spinner) findViewById(R.id.dcspnEmp);
		tv = (TableLayout) findViewById(R.id.table1);
		scrollView = (ScrollView) findViewById(R.id.scrllView);
		// Starts from an empty table; JSONParse adds the header and rows later.
		tv.removeAllViewsInLayout();

		app_manager = new App_Manager(getApplicationContext());
		Calendar c = Calendar.getInstance();
		String dateFormat = "dd-MM-yyyy";
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		// Day-month-year with dashes, built from the same Calendar reading used for the time
		// below.
		todayDate = sdf.format(c.getTime());
		hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);
		// With hour 14 and minute 5, getTime returns "2:05 PM".
		depositTime = getTime(hour, minute);

		// The stored employee is only the starting filter; the employee spinner listener
		// overwrites it on each selection.
		empid = app_manager.getEmpID();

		regionAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, new ArrayList<String>());
		regionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		employeeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, new ArrayList<String>());
		employeeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Setting the employee adapter leads to an initial selection, which starts the chain:
		// employee listener, then BindRegionList, then region listener, then JSONParse.
		BindEmployeeList();

		spnEmp.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Subtracting 1 skips the "All" entry at position 0 so the index lines up with
				// actualValuesEmpID.
				if (!spnEmp.getSelectedItem().equals("All"))
					empid = actualValuesEmpID[spnEmp.getSelectedItemPosition() - 1];
				else
					empid = 0;
				// Regions depend on the chosen employee, so they are reloaded whenever empid
				// changes.
				BindRegionList();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		spnWRegion.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Every region selection, including the initial one, reloads the whole table.
				new JSONParse().execute();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		btnMessage.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				OpenDialog();
			}
		});

		btnSend.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// An empty stored message opens the editor instead of sending anything.
				if (app_manager.getInquiryMessage().equals("")) {
					show("Please write message");
					OpenDialog();
				} else {
					// sendLongSMS returns 1 per number that raised no exception, so sent equals
					// the list size only when every call succeeded; with no rows, 0 equals 0 and
					// the success toast appears.
					int sent = 0;
					for (int i = 0; i < mobilesList.size(); i++) {
						sent += sendLongSMS(mobilesList.get(i),
								app_manager.getInquiryMessage()
										+ "\nExample Lending. SAMPLETOWN");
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
	 * Rebuilds the region adapter with "All" first, then fetches the regions for empid through
	 * RunApi's callback. The adapter is set on the spinner in both the success and the error path,
	 * so the spinner always gets at least "All", and setting it leads to a region selection and a
	 * table load.
	 */
	private void BindRegionList() {
		regionAdapter.clear();
		regionAdapter.add("All");
		final RunApi apiObj = new RunApi(this);
		apiObj.fireApi(new UserFunctions().getClientRegionList(Action_tag, empid), new ApiCallback() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					JSONArray jArray = jsonObject.getJSONArray("regionlist");
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject object = (JSONObject) jArray.get(i);
						regionAdapter.add(object.getString("Region"));
					}
					spnWRegion.setAdapter(regionAdapter);
				} catch (Exception e) {
					// A parse failure goes through the same error handler as a failed request.
					onErrorMessage(Inquiry_List.this, "City not found");
				}
			}

			@Override
			public void onErrorMessage(Context context, String errorMessage) {
				// The message passed in is replaced by a fixed text before the base handler runs.
				super.onErrorMessage(context, "City not found");
				spnWRegion.setAdapter(regionAdapter);
			}

		});
	}

	/**
	 * The activity's own selection callback records the position and reloads the table.
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {

		String item = parent.getItemAtPosition(position).toString();

		default_city_position = position;
		new JSONParse().execute();
	}

	public void onNothingSelected(AdapterView<?> arg0) {
	}

	/**
	 * Builds one bold blue header row followed by a divider. The cells are placed as no, Name,
	 * Occupation, City, Action, TempId, matching addOnTable, where the Send button comes before
	 * the ID cell.
	 */
	private void addOnTableHeader(String no, String Name, String Occupation,
                                  String City, String TempId, String Action) {

		TableRow tr = new TableRow(this);
		tr.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));

		TableRow.LayoutParams params = new TableRow.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(5, 0, 5, 0);

		TextView tv1 = new TextView(this);
		tv1.setTextSize(fontSize);
		tv1.setText(Html.fromHtml(no));
		tv1.setTypeface(tv1.getTypeface(), Typeface.BOLD);
		tv1.setTextColor(Color.BLUE);
		tr.addView(tv1, params);

		TextView tv2 = new TextView(this);
		tv2.setTextSize(fontSize);
		tv2.setText(Html.fromHtml(Name));
		tv2.setTypeface(tv2.getTypeface(), Typeface.BOLD);
		tv2.setTextColor(Color.BLUE);
		tr.addView(tv2, params);

		TextView tv3 = new TextView(this);
		tv3.setTextSize(fontSize);
		tv3.setText(Html.fromHtml(Occupation));
		tv3.setTypeface(tv3.getTypeface(), Typeface.BOLD);
		tv3.setTextColor(Color.BLUE);
		tr.addView(tv3, params);

		TextView tv4 = new TextView(this);
		tv4.setTextSize(fontSize);
		tv4.setText(Html.fromHtml(City));
		tv4.setTypeface(tv4.getTypeface(), Typeface.BOLD);
		tv4.setTextColor(Color.BLUE);
		tr.addView(tv4, params);

		TextView tv5 = new TextView(this);
		tv5.setTextSize(fontSize);
		tv5.setText(Html.fromHtml(Action));
		tv5.setTypeface(tv5.getTypeface(), Typeface.BOLD);
		tv5.setTextColor(Color.BLUE);
		tr.addView(tv5, params);

		TextView tv6 = new TextView(this);
		tv6.setTextSize(fontSize);
		tv6.setText(Html.fromHtml(TempId));
		tv6.setTypeface(tv6.getTypeface(), Typeface.BOLD);
		tv6.setTextColor(Color.BLUE);
		tr.addView(tv6, params);

		// The header uses cell_shape as its background, while data rows use shape.
		tr.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_shape));

		// Add row to TableLayout.
		tv.addView(tr);

		// A one-pixel white divider follows each row, so the table's children alternate between a
		// row and a divider.
		View v = new View(this);
		v.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 1));
		v.setBackgroundColor(Color.WHITE);
		tv.addView(v);

	}

	/**
	 * Adds one client row, with cells for serial, name (middle name in red on a second line),
	 * occupation, region, a Send button and the client ID, plus a divider. It also wires a tap to
	 * the option dialog, the button to a single SMS, and a long press to moving the client.
	 */
	public void addOnTable(int serialNo, String Name, String middleName, String Occupation,
                           String Region, int ID, String Mobile, int empID) {

		final int id1 = ID;
		final String mobile = Mobile;

		final TableRow tr = new TableRow(this);
		tr.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		TableRow.LayoutParams params = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(5, 0, 5, 0);
		// The row's view id carries the client ID; the tap and long-press handlers read it back
		// from the view.
		tr.setId(id1);

		// Populate table cells with dynamic data
		TextView tv11 = new TextView(this);
		tv11.setTextSize(fontSize);
		tv11.setText(Html.fromHtml(String.valueOf(serialNo)));
		tr.addView(tv11);

		TextView tv1 = new TextView(this);
		tv1.setTextSize(fontSize);
		tv1.setText(Html.fromHtml("<b>" + Name + "</b>"));
		tv1.append("\n");
		tv1.append(Html.fromHtml("<font color='#EE0000'>" + middleName + "</font>"));
		tr.addView(tv1, params);

		TextView tv2 = new TextView(this);
		tv2.setTextSize(fontSize);
		tv2.setText(Html.fromHtml(Occupation));
		tr.addView(tv2, params);

		TextView tv3 = new TextView(this);
		tv3.setTextSize(12);
		tv3.setText(Html.fromHtml(Region));
		tr.addView(tv3, params);

		final Button tvbtnAction = new Button(this);
		tvbtnAction.setTextSize(10);
		tvbtnAction.setText(Html.fromHtml("Send"));
		tr.addView(tvbtnAction);

		TextView tv4 = new TextView(this);
		tv4.setTextSize(fontSize);
		tv4.setText(Html.fromHtml(String.valueOf(id1)));
		tr.addView(tv4, params);

		tr.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape));

		// Add row to TableLayout.
		tv.addView(tr);

		View v = new View(this);
		v.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 1));
		v.setBackgroundColor(Color.WHITE);
		tv.addView(v);

		tr.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final int actionId = tr.getId();
				openEmpOptionDialog(actionId, mobile);
			}
		});

		tvbtnAction.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (app_manager.getInquiryMessage().equals("")) {
					show("Please write message");
					OpenDialog();
				} else {
					// A result of 1 means no exception was raised. The button is then disabled so
					// the same row can't be sent again while the table stands.
					if (sendLongSMS(mobile,
							app_manager.getInquiryMessage()
									+ "\nExample lending.") == 1) {
						tvbtnAction.setEnabled(false);
						show("Successfully send");
					} else {
						show("Message is not send");
					}
				}
			}
		});

		tr.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(final View v) {

				// The dialog has a single item, so only index 0 leads to an action.
				new AlertDialog.Builder(Inquiry_List.this)
						.setTitle("Proceed to...")
						.setItems(new String[] {"Normal Client"},
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										// The 'which' argument contains the
										// index
										// position
										// of the selected item

										if (which == 0) {
											// v is the long-pressed row, whose id was set to the
											// client ID in addOnTable.
											final int CiD = v.getId();
											JSONObject json = null;
											try {
												json = new UserFunctions()
														.MoveToDeadClient(CiD,
																"FromInquiry");
												// Only a success value of 1 removes the row; any
												// other value shows the server's error message.
												if (json != null && json.getString(KEY_SUCCESS) != null) {
													String res = json.getString(KEY_SUCCESS);
													Log.d("res ", res);
													if (Integer.parseInt(res) == 1) {
														show("Done");
														tv.removeView(v);
													} else {
														show(json
																.getString(KEY_ERROR_MSG));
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

	/**
	 * Lists the items of R.array.InquiryOptions and passes the chosen index, with this row's
	 * client ID and mobile, to startAction.
	 */
	private void openEmpOptionDialog(final int clientID, final String mobile) {
		new AlertDialog.Builder(this)
				.setTitle("Select Option")
				.setItems(R.array.InquiryOptions,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int position) {
								startAction(position, clientID, mobile);
							}
						}).show();
	}

	/**
	 * Index 0 opens the dialer and index 1 opens the edit screen with the client ID in the "CID"
	 * extra; any other index does nothing.
	 */
	private void startAction(int position, int clientID, String mobile) {
		switch (position) {
		case 0:
			// ACTION_DIAL opens the dialer with the number filled in; the user still has to place
			// the call.
			Intent inquiryCall = new Intent(Intent.ACTION_DIAL);
			inquiryCall.setData(Uri.parse("tel:" + mobile));
			startActivity(inquiryCall);
			break;
		case 1:
			Intent inquiryEdit = new Intent(this, Edit_Inquiry_Client_SignUP.class);
			inquiryEdit.putExtra("CID", clientID);
			startActivity(inquiryEdit);
			break;
		default:
			break;
		}
	}

	/**
	 * Converts a 24-hour time to 12-hour text. Hour 0 becomes 12 AM, 12 stays 12 PM, 13 becomes 1
	 * PM and 9 stays 9 AM; a minute below 10 gets a leading zero, so 7 becomes "07".
	 */
	private String getTime(int hr, int min) {
		String tt;
		if (hr > 12) {
			hr = hr - 12;
			tt = "PM";
		} else if (hr == 0) {
			hr = hr + 12;
			tt = "AM";
		} else if (hr == 12) {
			tt = "PM";
		} else {
			tt = "AM";
		}
		String minutes = "";
		if (min < 10)
			minutes = "0" + min;
		else
			minutes = String.valueOf(min);
		return hr + ":" + minutes + " " + tt;
	}

	/**
	 * Opens the message editor, filled with the stored message. Save trims the text, shows an
	 * error if it is empty, and otherwise stores it through App_Manager and closes the dialog, so
	 * both Send paths pick it up next time.
	 */
	private void OpenDialog() {
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dead_client_write_msg);
		TextView title = (TextView) dialog.findViewById(androidx.media.R.id.title);
		final TextView tvMessage = (TextView) dialog
				.findViewById(R.id.txtMessage);
		final TextView tvError = (TextView) dialog.findViewById(R.id.txtError);
		TextView tvError2 = (TextView) dialog.findViewById(R.id.txtError1);
		Button saveBtn = (Button) dialog.findViewById(R.id.btnSave);

		title.setText("Message");
		tvError2.setText("Note- This message will send to all clients");
		tvMessage.setText(app_manager.getInquiryMessage());

		saveBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String message = tvMessage.getText().toString().trim();
				if (message.length() == 0) {
					tvError.setText("Error: Message can't be empty");
				} else {
					app_manager.setInquiryMessage(message);
					tvError.setText("");
					dialog.cancel();
				}
			}
		});
		dialog.show();

	}

	/**
	 * Loads the inquiry list. onPreExecute shows a cancelable progress dialog, doInBackground
	 * clears the table and requests the list for the selected region label and empid, and
	 * onPostExecute dismisses the dialog and rebuilds the table and mobilesList.
	 */
	private class JSONParse extends AsyncTask<String, String, JSONObject> {
		private ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(Inquiry_List.this);
			pDialog.setMessage("Loading...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			// The clearing is posted to the UI thread because views may only be changed there, not
			// from the background thread.
			runOnUiThread(new Runnable() {
				public void run() {
					tv.removeAllViewsInLayout();
				}
			});

			// The region label is sent as shown, so "All" is passed through as text.
			String reg = spnWRegion.getSelectedItem().toString();
			UserFunctions userFunction = new UserFunctions();
			Log.d("Getting", "Getting employee list by Region- " + empid);
			JSONObject json = userFunction.getInquiryListByRegion(reg, empid);
			return json;

		}

		@Override
		protected void onPostExecute(JSONObject json) {
			pDialog.dismiss();
			// The list is replaced before parsing, so after a failed or empty load the bulk Send
			// has no numbers to send to.
			mobilesList = new ArrayList<String>();
			try {
				if (json != null && json.getString(KEY_SUCCESS) != null) {
					String res = json.getString(KEY_SUCCESS);
					Log.d("res ", res);
					Log.d("json", json.optString(KEY_ERROR_MSG));
					if (Integer.parseInt(res) == 1) {
						JSONArray jArray = json.getJSONArray("data");
						// The header is added only after a successful response and before any row.
						addOnTableHeader("SNo", "Name", "Occupation", "City", "TempID", "Action");

						if (jArray.length() > 0) {
							for (int i = 0; i < jArray.length(); i++) {
								JSONObject list = (JSONObject) jArray.get(i);
								int ID = list.getInt("ClntID");
								int EID = list.getInt("EmpID");
								String name = list.getString("FirstName") + " "
										+ list.getString("LastName");
								String middleName = list.getString("MiddleName");
								String region = list.getString("Region");
								String mobile = list.getString("Mobile");
								String occup = list.getString("Occupation");

								mobilesList.add(mobile);

								// Serial numbers start at 1, while the JSON index starts at 0.
								addOnTable(i + 1, name, middleName, occup, region, ID, mobile, EID);
							}
							int count = jArray.length();
							// The title shows how many clients were loaded, for example "Inquiry
							// List (12)".
							setTitle("Inquiry List (" + count + ")");
						} else
							show("No record found!");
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

	/**
	 * Splits the text into SMS-sized parts with divideMessage and sends them as one multipart
	 * message. No sent or delivery intents are passed, so the result only shows whether the call
	 * raised an exception: 1 if not, 0 if it did.
	 */
	public int sendLongSMS(String mobileNo, String sms) {
		try {
			SmsManager smsManager = SmsManager.getDefault();
			ArrayList<String> parts = smsManager.divideMessage(sms);
			smsManager.sendMultipartTextMessage(mobileNo, null, parts, null,
					null);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		return 1;
	}

	/**
	 * Fetches all employees in a blocking call and fills the adapter with "All" followed by each
	 * name, while actualValuesEmpID gets the matching IDs. JSON errors are only logged; any other
	 * exception, such as a null response, shows "Server Problem".
	 */
	private void BindEmployeeList() {
		try {
			UserFunctions userFunction = new UserFunctions();
			Log.d("Getting employee list", "");
			JSONObject json = userFunction.getEmployeeList("All");
			employeeAdapter.clear();
			employeeAdapter.add("All");
			try {
				if (json.getString(KEY_SUCCESS) != null) {
					String res = json.getString(KEY_SUCCESS);
					Log.d("res ", res);
					Log.d("json", json.optString(KEY_ERROR_MSG));
					if (Integer.parseInt(res) == 1) {
						JSONArray jArray = json.getJSONArray("EmployeeList");
						// Sized to the response, so a shorter list on a later call replaces the
						// old IDs completely.
						actualValuesEmpID = new int[jArray.length()];
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject list = (JSONObject) jArray.get(i);
							employeeAdapter.add(list.getString("Name"));
							actualValuesEmpID[i] = list.getInt("EmpID");
						}
						// The adapter is set only on success, which is what starts the selection
						// chain from onCreate.
						employeeAdapter.notifyDataSetChanged();
						spnEmp.setAdapter(employeeAdapter);
					} else {
						show(json.getString(KEY_ERROR_MSG));
					}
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
	 * Shows the text as a short toast in this activity.
	 */
	public void show(String Message) {
		CharSequence text = Message;
		int duration = Toast.LENGTH_SHORT;
		Toast toast = Toast.makeText(this, text, duration);
		toast.show();
	}

	/**
	 * Forwards the focus change to onWindowFocusChanged in the base class.
	 */
	public void dispatchWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

}
