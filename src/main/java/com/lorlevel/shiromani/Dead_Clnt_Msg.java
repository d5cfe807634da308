/*
 * Shows clients from a server query for the region picked in a spinner, one table row each, and
 * texts a saved message to them. BindRegionList fills the spinner asynchronously through RunApi.
 * Each selection stores the region in label and calls UpdateList, which rebuilds the table through
 * addOnTableHeader and addOnTable. Each row's Send button texts that row's mobile number through
 * sendLongSMS. The send-all button queries the same region again and texts every number. The
 * message lives in _message and is saved through App_Manager; OpenDialog edits it, and every send
 * path opens that dialog while the message is empty.
 */
package com.lorlevel.shiromani;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.telephony.gsm.SmsManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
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
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Dead_Clnt_Msg extends BaseActivity implements
		OnItemSelectedListener {
	private static String Action_tag = "DeadMSG";
	TextView txtMessage;
	ImageButton imgEdit;
	ArrayAdapter<String> my_Adapter;
	private static String KEY_SUCCESS = "success";
	private static String KEY_ERROR_MSG = "error_msg";
	Spinner spnWRegion;
	Button btnSendToAll;
	TableLayout tv;
	static final int DATE_PICKER_ID_TO = 0;
	private int year;
	private int month;
	private int day;
	Dialog dialog;
	boolean flag = false;
	private App_Manager app_manager;
	String label = "";
	/**
	 * Text sent by every send button; filled from App_Manager in onCreate and replaced only by the
	 * dialog's Save button.
	 */
	private String _message = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dead_clnt_msg);
        app_manager=new App_Manager(getApplicationContext());

		btnSendToAll = (Button) findViewById(R.id.dc1tbtnSendToAll);
		txtMessage = (TextView) findViewById(R.id.txtMessage);
		imgEdit = (ImageButton) findViewById(R.id.btnEdit);
		spnWRegion = (Spinner) findViewById(R.id.dc1spnRegion);

		tv = (TableLayout) findViewById(R.id.table2);
		// Starts with an empty table; rows appear only after a region is selected and UpdateList
		// runs.
		tv.removeAllViewsInLayout();

		// Starts empty; BindRegionList fills it and attaches it to the spinner only after the
		// region request answers.
		my_Adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, new ArrayList<String>());
		my_Adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnWRegion.setOnItemSelectedListener(this);
		// A marquee scrolls only while its TextView is selected, so setSelected together with
		// single-line mode makes a long message scroll instead of being cut off.
		txtMessage.setSelected(true);
		txtMessage.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		txtMessage.setSingleLine(true);
		BindRegionList();

		_message = app_manager.getMessage();
		txtMessage.setText(_message);
		imgEdit.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				OpenDialog();
			}
		});
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

		// The chosen region name, for example "All", becomes the filter both UpdateList and the
		// send-all button pass to getDeadClientMsg.
		label = parent.getItemAtPosition(position).toString();
		UpdateList();

	}

	private void UpdateList() {
		// Send-all stays disabled unless this query returns success 1, so it can't fire for a
		// region with no records or a failed request.
		btnSendToAll.setEnabled(false);
		try {

			UserFunctions userFunction = new UserFunctions();
			// Clears the previous region's rows before the header and new rows are added, so
			// switching regions never stacks two tables.
			tv.removeAllViewsInLayout();
			JSONObject json = userFunction.getDeadClientMsg(label);
			addOnTableHeader("SNo", "Name", "City", "Emp Name", "Service",
					"Dues", "Send MSG");
			try {

				// getString throws JSONException when "success" is missing, which the inner catch
				// only logs; a non-numeric value makes parseInt throw outside that catch, so the
				// outer handler shows "Server Error".
				if (json.getString(KEY_SUCCESS) != null) {
					String res = json.getString(KEY_SUCCESS);
					Log.d("res ", res);
					if (Integer.parseInt(res) == 1) {
						btnSendToAll.setEnabled(true);
						JSONArray jsonArray = json.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject json_data = (JSONObject) jsonArray
									.get(i);

							// Serial numbers count from 1, so the third record shows "3".
							String j = String.valueOf(i + 1);
							String _FirstName = json_data.getString("FirstName");
							String _Region = json_data.getString("Region");
							String _SrvDetail = json_data.getString("SrvDetail");
							String _Name = json_data.getString("Name");
							String _SrvName = json_data.getString("SrvName");
							String _GDue = json_data.getString("GDue");
							String _Mobile = json_data.getString("m1");

							// The mobile number m1 is not displayed; it is only captured by the
							// row's Send button.
							addOnTable(j,_FirstName, _Region, _Mobile,
									_Name, _SrvName, _SrvDetail, _GDue);

						}
					} else {
						show("No record found");
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			show("Server Error");
		}

	}

	/**
	 * Builds the bold blue-on-green title row and a 1-pixel white separator. The seven labels line
	 * up with the seven cells addOnTable adds to each data row.
	 */
	private void addOnTableHeader(String sno, String name, String city,
			String empName, String service, String dues,
			String sendMsg) {

		TableRow tr = new TableRow(this);
		tr.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));

		LayoutParams fp = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		fp.setMargins(5, 0, 5, 0);

		TextView tvSNo = new TextView(this);
		tvSNo.setTextSize(10);
		tvSNo.setText(Html.fromHtml(sno));
		tvSNo.setTypeface(tvSNo.getTypeface(), Typeface.BOLD);
		tvSNo.setTextColor(Color.BLUE);

		tr.addView(tvSNo, fp);

		TextView tvName = new TextView(this);
		tvName.setTextSize(10);
		tvName.setText(Html.fromHtml(name));
		tvName.setTypeface(tvName.getTypeface(), Typeface.BOLD);
		tvName.setTextColor(Color.BLUE);
		tr.addView(tvName, fp);

		TextView tvCity = new TextView(this);
		tvCity.setTextSize(10);
		tvCity.setText(Html.fromHtml(city));
		tvCity.setTypeface(tvCity.getTypeface(), Typeface.BOLD);
		tvCity.setTextColor(Color.BLUE);

		tr.addView(tvCity, fp);

		TextView tvEmpName = new TextView(this);
		tvEmpName.setTextSize(10);
		tvEmpName.setText(Html.fromHtml(empName));
		tvEmpName.setTypeface(tvEmpName.getTypeface(), Typeface.BOLD);
		tvEmpName.setTextColor(Color.BLUE);

		tr.addView(tvEmpName, fp);

		TextView tvService = new TextView(this);
		tvService.setTextSize(10);
		tvService.setText(Html.fromHtml(service));
		tvService.setTypeface(tvService.getTypeface(), Typeface.BOLD);
		tvService.setTextColor(Color.BLUE);
		tr.addView(tvService, fp);

		TextView tvDues = new TextView(this);
		tvDues.setTextSize(10);
		tvDues.setText(Html.fromHtml(dues));
		// Sets a fixed 80-pixel width on the Dues title; in data rows the 80-pixel width is on the
		// Emp Name cell instead.
		tvDues.setWidth(80);
		tvDues.setTypeface(tvDues.getTypeface(), Typeface.BOLD);
		tvDues.setTextColor(Color.BLUE);
		tr.addView(tvDues, fp);

		TextView tvAction = new TextView(this);
		tvAction.setTextSize(10);
		tvAction.setText(Html.fromHtml(sendMsg));
		tvAction.setTypeface(tvAction.getTypeface(), Typeface.BOLD);
		tvAction.setTextColor(Color.BLUE);
		tr.addView(tvAction, fp);

		tr.setBackgroundColor(Color.GREEN);
		tv.addView(tr);

		View v = new View(this);
		v.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 1));
		v.setBackgroundColor(Color.WHITE);
		tv.addView(v);
	}

	/**
	 * Adds one client row, its white separator, and a RelativeLayout holding a 2-pixel gray view.
	 * Cells take FirstName, Region, Name, service name over service detail, and dues in that
	 * order. The row's Send button keeps its own mobile number.
	 */
	private void addOnTable(String sno,String fName, String rName, final String mobile,
			String name, String idSrvName, String idSrvDetail,
			String idGDue) {

		TableRow tr = new TableRow(this);
		tr.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));

		LayoutParams fp = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		fp.setMargins(5, 0, 5, 0);

		TextView tvSNo = new TextView(this);
		tvSNo.setTextSize(10);
		tvSNo.setText(Html.fromHtml(sno));
		tr.addView(tvSNo, fp);

		TextView tvfName = new TextView(this);
		tvfName.setTextSize(10);
		tvfName.setText(Html.fromHtml(fName));
		tr.addView(tvfName, fp);

		TextView tvCityName = new TextView(this);
		tvCityName.setTextSize(10);
		tvCityName.setText(Html.fromHtml(rName));
		tr.addView(tvCityName, fp);

		TextView tvEmpName = new TextView(this);
		tvEmpName.setTextSize(10);
		tvEmpName.setText(Html.fromHtml(name));
		tvEmpName.setWidth(80);
		tr.addView(tvEmpName, fp);

		TextView tvService = new TextView(this);
		tvService.setTextSize(10);
		// The <br> passed through Html.fromHtml puts the service detail on a second line inside
		// one cell.
		tvService.setText(Html.fromHtml(idSrvName + "<br>" + idSrvDetail));
		tr.addView(tvService, fp);

		TextView tvDues = new TextView(this);
		tvDues.setTextSize(10);
		tvDues.setText(Html.fromHtml(idGDue));
		tr.addView(tvDues, fp);

		final Button tvbtnAction = new Button(this);
		tvbtnAction.setTextSize(10);
		tvbtnAction.setText(Html.fromHtml("Send"));
		tr.addView(tvbtnAction, fp);

		tr.setBackgroundColor(Color.LTGRAY);
		tv.addView(tr);

		View v = new View(this);
		v.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 1));
		v.setBackgroundColor(Color.WHITE);
		tv.addView(v);

		RelativeLayout rl = new RelativeLayout(this);
		View vi = new View(this);
		vi.setBackgroundColor(0xFFC2BEBF);

		ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(2,
				ViewGroup.LayoutParams.MATCH_PARENT);

		rl.addView(vi, p);
		tv.addView(rl);
		tvbtnAction.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				if (_message.length() == 0) {
					// the message dialog is only created once it has been opened
					if (dialog == null) {
						OpenDialog();
					} else {
						dialog.show();
					}
				} else {
					// sendLongSMS returns 1 when the send call does not throw, so the row's button
					// is disabled only then, which stops a second text to the same client from
					// this table.
					int x = sendLongSMS(mobile, _message);
					if (x == 1) {
						show("Message send");
						tvbtnAction.setEnabled(false);
					} else {
						show("Message is not send");
					}
				}
			}
		});

		// Each added row installs a new send-all listener over the previous one. Whichever is
		// current ignores the table and queries the server again for label. Its mobileNo, flag and
		// j fields belong to the listener and shadow the activity's flag field.
		btnSendToAll.setOnClickListener(new OnClickListener() {
			String mobileNo = null;
			int flag = 0;
			int j = 0;

			public void onClick(View v) {

				if (_message.length() == 0) {
					if (dialog == null) {
						OpenDialog();
					} else {
						dialog.show();
					}
				} else {
					try {
						UserFunctions userFunction = new UserFunctions();
						JSONObject json = userFunction.getDeadClientMsg(label);
						if (json.getString(KEY_SUCCESS) != null) {
							String res = json.getString(KEY_SUCCESS);
							Log.d("res ", res);
							if (Integer.parseInt(res) == 1) {
								JSONArray jsonArray = json.getJSONArray("data");
								j = 0;
								flag = 0;
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject json_data = (JSONObject) jsonArray
											.get(i);

									mobileNo = json_data.getString("m1");
									// flag sums sendLongSMS results of 1 or 0, so it counts the
									// sends that did not throw.
									flag += sendLongSMS(mobileNo, _message);
									j = i + 1;
									Log.d("j,flaf", i + "" + flag);
									Log.d("Moblie=", mobileNo + "");

								}
								// j ends as the record count. With 3 records and 2 sends that did
								// not throw, flag is 2 and j is 3, so "Some message is pending"
								// appears. An empty array leaves both at 0, which reports success.
								if (flag == j) {
									show("Successfully send to all");
								} else {
									show("Some message is pending");
								}
							} else {
								show("No record found");
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		});

	}

	/**
	 * divideMessage splits a long text into SMS-sized parts, and sendMultipartTextMessage sends
	 * them to one number. No sent or delivery intents are passed, so 1 means only that the call
	 * returned without an exception, and any exception gives 0.
	 */
	public int sendLongSMS(String phoneNumber, String message) {

		try {
			SmsManager sms = SmsManager.getDefault();
			ArrayList<String> parts = sms.divideMessage(message);

			sms.sendMultipartTextMessage(phoneNumber, null, parts, null, null);
			return 1;
		} catch (Exception e) {
			return 0;
		}
	}

	private void BindRegionList() {
		my_Adapter.clear();
		// "All" is always the first entry, before any region from the server, so it stays
		// available even when the request fails.
		my_Adapter.add("All");
		Context context = this;
		RunApi task = new RunApi(context);
		UserFunctions userFunction = new UserFunctions();
		List<NameValuePair> params = userFunction.getClientRegionList(Action_tag, 0);
		task.fireApi(params, new ApiCallback() {
			@Override
			public void onSuccess(JSONObject json) {
				try {
					JSONArray jsonArray = json.getJSONArray("regionlist");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject json_data = (JSONObject) jsonArray.get(i);
						String _RegionName = json_data.getString("Region");
						my_Adapter.add(_RegionName);
					}
					// The adapter is attached only after every region has been added. From then
					// on, spinner selections drive UpdateList.
					spnWRegion.setAdapter(my_Adapter);
				} catch (Exception e) {
				}
			}

			@Override
			public void onErrorMessage(Context context, String message) {
				// The server's message is replaced with "City not found". The adapter is still
				// attached, leaving only "All" to choose.
				super.onErrorMessage(context, "City not found");
				spnWRegion.setAdapter(my_Adapter);
			}
		});
	}

	/**
	 * Builds a new dialog on each call and stores it in dialog, so later sends with an empty
	 * message can show it again. The editor is pre-filled with the current message.
	 */
	private void OpenDialog() {
		dialog = new Dialog(Dead_Clnt_Msg.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dead_client_write_msg);

		final TextView tvMessage = (TextView) dialog
				.findViewById(R.id.txtMessage);
		final TextView tvError = (TextView) dialog.findViewById(R.id.txtError);
		Button btnOk = (Button) dialog.findViewById(R.id.btnSave);

		tvMessage.setText(_message);

		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Trims the entered text, so a message of only spaces counts as empty and the
				// dialog stays open with an error.
				String msg = tvMessage.getText().toString().trim();
				if (msg.length() == 0) {
					tvError.setText("Error: Message can't be empty");
				} else {
					_message = msg;
					// Saves through App_Manager, updates the marquee, and clears the error before
					// closing, so the next OpenDialog call and the send buttons see the new text.
					app_manager.setMessage(_message);
					txtMessage.setText(_message);
					tvError.setText("");
					dialog.cancel();

				}
			}
		});

		dialog.show();
	}

	public void show(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	public void onNothingSelected(AdapterView<?> arg0) {
	}

}
