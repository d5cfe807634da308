/*
 * Records instalment collections against a client's loans. A client ID comes from the "CID" extra
 * or is typed in, and SearchMethod sends it to the client search API; on success it sets flag to 1
 * and BindServiceList fills the service spinner, keeping each loan ID in actualValuesLoanID at the
 * same position. Choosing a service fires onItemSelected, which fetches the due balance and sets
 * the amounts and the From/To date range. The Save button checks the deposit and the day count
 * between the From and To texts, then posts through UserFunctions.SaveCollections and finishes on
 * success. The callbacks share flag, clntID, tempCID, tempLoanID, instalment and depositDate, so a
 * search and a service selection must come before a save or an extra-amount action.
 */
package com.lorlevel.shiromani;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlerio.shiromani.R;
import com.lorlevel.shiromani.framework.RunApi;
import com.lorlevel.shiromani.interfaces.ApiCallback;
import com.lorlevel.shiromani.library.UserFunctions;
import com.lorlevel.shiromani.test.CalendarHelper;
import com.lorlevel.shiromani.utils.ObjectUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself listens only to the service spinner; the instalment-type spinner has its own
 * anonymous listener.
 */
public class CollectInstalment extends BaseActivity implements OnItemSelectedListener {
	/**
	 * Stays -1 until a search parses an ID; the save path needs clntID >= 0 as well as flag == 1.
	 */
	int clntID = -1;
	/**
	 * Static, so it is shared by every instance of this activity: 1 after a client search
	 * succeeds, 0 after a failed search or once a save response has been handled.
	 */
	static int flag;
	private static String KEY_SUCCESS = "success";
	private static String KEY_ERROR_MSG = "error_msg";
	/**
	 * Tag passed to ClntSearchForCart with the client ID.
	 */
	private static String Installment_tag = "Installment";

	/**
	 * Last argument of every SaveCollections call; nothing here reassigns it.
	 */
	private static String InstallmentType = "Collection";
	private static int default_srv_position = 0;
	/**
	 * Sent to SaveCollections; the shown code never changes it from 0.
	 */
	int smsStatus = 0;
	/**
	 * The server's "fromDate" for the selected loan; once set, it becomes the earliest date the
	 * From picker allows.
	 */
	String fromDateRestriction;

	/**
	 * tempLoanID is the selected loan (0 blocks the extra-amount actions), tempCID the client used
	 * by close-account and reopen, and due and instalment come from the balance response.
	 */
	int tempLoanID = 0, tempCID = 0, empid = 0, due = 0, instalment = 0;

	/**
	 * Ids passed to showDialog(int) and switched on in onCreateDialog.
	 */
	static final int DATE_PICKER_ID_TO = 0;
	static final int DATE_PICKER_ID_FROM = 1111;

	// Variable for storing current date and time
	private int year;
	/**
	 * The *1 fields mirror the To date in RefreshCalender; month fields hold the 0-based Calendar
	 * month.
	 */
	private int year1;
	private int month;
	private int month1;
	private int day;
	private int day1;

	private int hour;
	private int minute;

	/**
	 * depositDate is the zero-padded dd-MM-yyyy From date, entryDate is today, isPresent is
	 * "Present" or "Absent", and depositTime is a 12-hour clock string.
	 */
	String depositDate = null, entryDate = null, isPresent = null, depositTime = null;

	TextView txtSearch, txtTotalAmount, txtITotalAmount, txtDueAmount, txtInsAmount, txtDepositAmount, txtFrom, txtTo,
			txtExtraAmount;
	TextView name, mobile, loanDate, status;

	Button btnSearch, btnSave, btnFrom, btnTo, plusMenuButton, addExtraButton, closeAccountButton;

	Spinner spnServiceName, spnInstallmentType;
	RadioGroup rdoAvailable;

	ArrayAdapter<String> service_Adapter;
	private App_Manager app_manager;
	/**
	 * Parallel to service_Adapter: index i holds the loan ID for spinner row i.
	 */
	private int[] actualValuesLoanID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collect_instalment);
		txtSearch = (TextView) findViewById(R.id.ctxtSearch);
		rdoAvailable = (RadioGroup) findViewById(R.id.crdoAvailable);
		txtTotalAmount = (TextView) findViewById(R.id.ctxtTotalAmount);
		txtITotalAmount = (TextView) findViewById(R.id.ctxtITotalAmount);
		txtDueAmount = (TextView) findViewById(R.id.ctxtDueAmount);
		txtInsAmount = (TextView) findViewById(R.id.ctxtInsAmount);
		txtDepositAmount = (TextView) findViewById(R.id.ctxtDepositAmount);
		btnSearch = (Button) findViewById(R.id.cbtnSearch);
		btnSave = (Button) findViewById(R.id.cbtnSaveService);
		txtFrom = (TextView) findViewById(R.id.ctxtFrom);
		txtTo = (TextView) findViewById(R.id.ctxtTo);

		spnServiceName = (Spinner) findViewById(R.id.cspnServiceName);
		spnInstallmentType = (Spinner) findViewById(R.id.cspnInstallmentType);

		name = (TextView) findViewById(R.id.ctvName);
		mobile = (TextView) findViewById(R.id.ctvMobile);
		loanDate = (TextView) findViewById(R.id.ctvLoanDate);
		status = (TextView) findViewById(R.id.ctvStatus);
		txtExtraAmount = (TextView) findViewById(R.id.ctxtExtra);

		spnServiceName.setOnItemSelectedListener(this);
		plusMenuButton = (Button) findViewById(R.id.plusMenuButton);
		addExtraButton = (Button) findViewById(R.id.addExtraButton);
		closeAccountButton = (Button) findViewById(R.id.closeAccountButton);
		app_manager = new App_Manager(getApplicationContext());

		try {

			// Without "tEmpID" (BaseActivity always adds an extra) the stored employee ID stands in.
			Bundle b = getIntent().getExtras();
			empid = b.getInt("tEmpID", app_manager.getEmpID());
		} catch (Exception e) {
			empid = app_manager.getEmpID();
		}
		// Must run after plusMenuButton and closeAccountButton are bound, because it sets their
		// listener and visibility.
		setBottomMenu();
		final Calendar c = Calendar.getInstance();
		// Today's date serves both as the entry date on save and as the date filter when the
		// instalment-type spinner is at position 0.
		entryDate = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(c.getTime());

		hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);

		// For example, 14:05 becomes "2:05 PM".
		depositTime = getTime(hour, minute);

		// Needs txtFrom, txtTo and txtInsAmount bound first; it sets both dates to today.
		RefreshCalender();

		btnFrom = (Button) findViewById(R.id.cbtnFrom);
		btnTo = (Button) findViewById(R.id.cbtnTo);

		// Starts empty and is attached to the spinner only after BindServiceList gets rows.
		service_Adapter = new ArrayAdapter<>(CollectInstalment.this, android.R.layout.simple_spinner_item,
				new ArrayList<String>());
		service_Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		try {
			Bundle b = getIntent().getExtras();
			// Bundle.getInt returns 0 when "CID" is absent, so the box shows "0"; with no extras
			// at all, the exception is swallowed and the box stays as laid out.
			tempCID = b.getInt("CID");
			txtSearch.setText(String.valueOf(tempCID));
		} catch (Exception e) {
		}
		spnInstallmentType.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Rerun the search on a type change, because BindServiceList filters by today's
				// date only at position 0.
				SearchMethod();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		btnSearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SearchMethod();

			}
		});

		btnSave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// If no radio button is checked, isPresent keeps its previous value; on a first
				// save it is still null, so the equals calls below throw and the outer catch shows
				// "Error while saving".
				switch (rdoAvailable.getCheckedRadioButtonId()) {
				case R.id.crdoPresent:
					isPresent = "Present";
					break;
				case R.id.crdoAbsent:
					isPresent = "Absent";
					break;
				}

				if (flag == 1 && clntID >= 0) {

					try {
						// The spinner position indexes the parallel loan-ID array filled in
						// BindServiceList.
						int loanID = actualValuesLoanID[spnServiceName.getSelectedItemPosition()];
						String depositAmount = txtDepositAmount.getText().toString();
						int noDay = 0;

						// Absent passes these checks because the radio listener sets the deposit
						// to "0".
						if (isPresent.equals("Present") && depositAmount.equals(""))
							show("Please Enter Deposit Amount");
						else if (isPresent.equals("Present") && depositAmount.equals("0")) {
							show("Deposit amount can't be zero");

						} else {

							try {
								// A parse failure leaves noDay at 0, which the next check rejects.
								noDay = getDiffDays();
							} catch (ParseException e) {

								e.printStackTrace();
							}

							if (noDay < 1) {
								show("Date is not valid format");
								return;
							} else if (Integer.parseInt(txtDepositAmount.getText().toString()) > Integer
									.parseInt(txtDueAmount.getText().toString())) {
								show("Can't deposit more than of due amount");
								return;
							} else if (txtDueAmount.getText().toString().equals("0") && isPresent.equals("Absent")) {
								show("Can't save for no due amount");
								return;

							}

							UserFunctions userFunction = new UserFunctions();
							Log.d("Save collection", "");
							Log.d("date", depositDate + " " + entryDate);

							// The "isOutsideAdmin" extra replaces the employee ID with 1.
							JSONObject json = userFunction.SaveCollections(loanID, depositAmount, depositDate, entryDate,
									depositTime, (getIntent().getBooleanExtra("isOutsideAdmin", false) ? 1 : empid),
									isPresent, smsStatus, noDay, InstallmentType);

							try {
								if (json != null)
									if (json.getString(KEY_SUCCESS) != null) {
										String res = json.getString(KEY_SUCCESS);
										Log.d("res ", res);
										if (Integer.parseInt(res) == 1) {
											show("Successfully Saved");

											flag = 0;
											finish();

										} else {
											show(json.getString(KEY_ERROR_MSG));

										}
									}
								// Reset even when the server reports an error, so saving again
								// requires a new search.
								flag = 0;
							} catch (JSONException e) {
								e.printStackTrace();
								flag = 0;
							}
						}
					} catch (Exception e) {
						show("Error while saving");
					}
				} else
					show("Please Enter a valid client ID");
			}
		});
		btnFrom.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// On button click show datepicker dialog
				showDialog(DATE_PICKER_ID_FROM);

			}
		});

		btnTo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// On button click show datepicker dialog
				showDialog(DATE_PICKER_ID_TO);

			}
		});

		// Absent locks the inputs and forces a zero deposit so the save checks pass; Present
		// clears the field for fresh entry.
		rdoAvailable.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.crdoPresent:
					spnServiceName.setEnabled(true);
					btnFrom.setEnabled(true);
					btnTo.setEnabled(true);
					txtDepositAmount.setEnabled(true);
					txtDepositAmount.setText("");
					break;
				case R.id.crdoAbsent:
					spnServiceName.setEnabled(false);
					btnFrom.setEnabled(false);
					btnTo.setEnabled(false);
					txtDepositAmount.setEnabled(false);
					txtDepositAmount.setText("0");
					break;
				}

			}
		});
		addExtraButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog();

			}
		});
		closeAccountButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// tempCID is non-zero only after a "CID" extra or a successful search.
				if (tempCID == 0)
					show("Please select valid client");
				else {

					Intent intent = new Intent(CollectInstalment.this, Close_Cart_Service.class);
					intent.putExtra("CID", tempCID);
					startActivity(intent);

				}

			}
		});
	}

	/**
	 * Converts 24-hour time to 12-hour time: 0:07 gives "12:07 AM", 12:30 gives "12:30 PM", 9:05
	 * gives "9:05 AM"; the hour is not padded.
	 */
	private String getTime(int hour, int minute) {
		String suffix = "AM";
		if (hour > 12) {
			hour -= 12;
			suffix = "PM";
		} else if (hour == 0) {
			hour += 12;
		} else if (hour == 12) {
			suffix = "PM";

		}

		return hour + ":" + ((minute < 10) ? "0" + minute : String.valueOf(minute)) + " " + suffix;

	}

	/**
	 * Counts days inclusively from the From text to the To text, both parsed as dd-MM-yyyy. From
	 * the 1st to the 3rd of one month gives 2 + 1 = 3, the same day gives 1, and To before From
	 * gives 0 or less, which the save path rejects.
	 */
	private int getDiffDays() throws ParseException {
		String startDate = txtFrom.getText().toString();
		String endDate = txtTo.getText().toString();
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();

		// SimpleDateFormat.parse(String) reads from the start and ignores the trailing space
		// RefreshCalender appends.
		c1.setTime(new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).parse(startDate));
		c2.setTime(new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).parse(endDate));

		int y1 = c1.get(Calendar.YEAR);
		int m1 = c1.get(Calendar.MONTH);
		int d1 = c1.get(Calendar.DAY_OF_MONTH);

		int y2 = c2.get(Calendar.YEAR);
		int m2 = c2.get(Calendar.MONTH);
		int d2 = c2.get(Calendar.DAY_OF_MONTH);

		// Setting the same year, month and day back leaves both calendars at the parsed midnight,
		// so the difference is whole days.
		c1.set(Integer.parseInt(String.valueOf(y1)), Integer.parseInt(String.valueOf(m1)),
				Integer.parseInt(String.valueOf(d1)));
		c2.set(Integer.parseInt(String.valueOf(y2)), Integer.parseInt(String.valueOf(m2)),
				Integer.parseInt(String.valueOf(d2)));
		long t1 = c1.getTimeInMillis();
		long t2 = c2.getTimeInMillis();

		// Rounded, as a day across a daylight-saving change is an hour short or long.
		return (Integer.parseInt(String.valueOf(Math.round((t2 - t1) / (1000.0 * 3600 * 24)))) + 1);
	}

	/**
	 * Clears the display, then searches; the success callback fills the name and mobile, records
	 * tempCID, sets flag and loads the loans, while the error callback clears the IDs and flag.
	 */
	private void SearchMethod() {
		refreshFields();
		if (txtSearch.getText().toString().trim().equals("")) {
			show("Please Enter Client ID");

		} else {

			// Text that is not a number throws here, before any request is sent.
			clntID = Integer.parseInt(txtSearch.getText().toString().trim());
			new RunApi(this).fireApi(new UserFunctions().ClntSearchForCart(clntID, Installment_tag),
					new ApiCallback() {

						@Override
						public void onSuccess(JSONObject result) {
							try {

								JSONObject json_user = result.getJSONObject("user");
								Log.d("Name ", json_user.getString("FirstName"));
								name.setText(json_user.getString("FirstName") + " " + json_user.getString("LastName"));
								mobile.setText(json_user.getString("Mobile"));
								tempCID = clntID;
								flag = 1;
								BindServiceList();
							} catch (Exception e) {

								// A response without the expected "user" fields counts as a failed
								// search.
								flag = 0;

							}
						}

						@Override
						public void onErrorMessage(Context context, String errMsg) {

							show("Incorrect Client ID");
							flag = 0;
							tempLoanID = 0;
							tempCID = 0;
						}
					});

		}

	}

	/**
	 * Resets both dates to today and the instalment amount to a single instalment. Day 5 of month
	 * index 2 displays as "5-3-yyyy " (unpadded, trailing space), while depositDate becomes
	 * "05-03-yyyy".
	 */
	private void RefreshCalender() {

		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);

		year1 = year;
		month1 = month;
		day1 = day;
		txtFrom.setText(day + "-" + (month + 1) + "-" + (year) + " ");
		txtTo.setText(day1 + "-" + (month1 + 1) + "-" + (year1) + " ");
		txtInsAmount.setText(String.valueOf(instalment));

		String m = (month + 1) >= 1 && (month + 1) <= 9 ? "0" + (month + 1) : "" + (month + 1);
		String d = day >= 1 && day <= 9 ? "0" + day : "" + day;
		depositDate = d + "-" + m + "-" + (year);
	}

	/**
	 * Handles the From picker. It asks CalendarHelper for the day difference to the current To
	 * date; below 1, both dates reset. Otherwise the amount shown is instalment times the day
	 * count, for example 200 × 3 = 600, and the new From date becomes the deposit date.
	 */
	private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {

		// when dialog box is closed, below method will be called.
		@Override
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;
			String date = CalendarHelper.getDate(day, month, year);
			int diff = CalendarHelper.getDateDiff(date, txtTo.getText().toString());
			if (diff < 1) {
				CollectInstalment.this.show("Date is not correct format");
				RefreshCalender();
			} else {

				txtFrom.setText(date);
				txtInsAmount.setText(String.valueOf(instalment * diff));
				depositDate = date;
			}

		}
	};
	/**
	 * Handles the To picker: the same check against the current From date, but depositDate is left
	 * unchanged. It also overwrites the year, month and day fields.
	 */
	private DatePickerDialog.OnDateSetListener pickerListener1 = new DatePickerDialog.OnDateSetListener() {

		// when dialog box is closed, below method will be called.
		@Override
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;

			String date = CalendarHelper.getDate(day, month, year);
			int diff = CalendarHelper.getDateDiff(txtFrom.getText().toString(), date);
			if (diff < 1) {
				CollectInstalment.this.show("Date is not correct format");
				RefreshCalender();
			} else {

				txtTo.setText(date);
				txtInsAmount.setText(String.valueOf(instalment * diff));
			}

		}
	};

	/**
	 * Activity's managed dialogs call this only the first time each id is shown, so the picker's
	 * starting date and minimum date come from the texts at that first call.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		switch (id) {
		case DATE_PICKER_ID_TO:

			DatePickerDialog dialog = new DatePickerDialog(this, pickerListener1,
					CalendarHelper.getYear(txtTo.getText().toString()),
					CalendarHelper.getMonth(txtTo.getText().toString()),
					CalendarHelper.getDay(txtTo.getText().toString()));

			return dialog;
		case DATE_PICKER_ID_FROM:

			DatePickerDialog dialogOne = new DatePickerDialog(this, pickerListener,
					CalendarHelper.getYear(txtFrom.getText().toString()),
					CalendarHelper.getMonth(txtFrom.getText().toString()),
					CalendarHelper.getDay(txtFrom.getText().toString()));

			if (ObjectUtil.notNull(fromDateRestriction)) {
				SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
				try {
					long d = sdf.parse(fromDateRestriction).getTime();
					// Keeps the From date from going earlier than the loan's server-supplied
					// start.
					dialogOne.getDatePicker().setMinDate(d);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

			return dialogOne;

		}
		return null;
	}

	/**
	 * Loads the client's loans into the spinner. Position 0 of the instalment type sends today's
	 * date, and other positions send an empty date. Each row is labelled "SrvName (SrvDetail)" and
	 * its LoanID is stored at the same index.
	 */
	public void BindServiceList() {
		service_Adapter.clear();
		Log.d("Bind service list", "");
		List<NameValuePair> params = null;
		if (spnInstallmentType.getSelectedItemPosition() == 0)
			params = new UserFunctions().BindCartServiceList(clntID, entryDate, new App_Manager(this).getUserType());
		else
			params = new UserFunctions().BindCartServiceList(clntID, "", new App_Manager(this).getUserType());
		new RunApi(this).fireApi(params, new ApiCallback() {

			@Override
			public void onSuccess(JSONObject json) {
				try {
					int rowCount = Integer.parseInt(json.getString("no_row"));
					// Sized by the server's "no_row"; more "data" entries than that throw and end
					// in the error toast.
					actualValuesLoanID = new int[rowCount];
					JSONArray data = json.getJSONArray("data");

					for (int i = 0; i < data.length(); i++) {
						JSONObject j = (JSONObject) data.get(i);
						actualValuesLoanID[i] = Integer.parseInt(j.getString("LoanID"));
						service_Adapter.add(j.getString("SrvName") + " (" + j.getString("SrvDetail") + ")");
					}

					spnServiceName.setAdapter(service_Adapter);
				} catch (Exception e) {

					show("Error while getting service list");
				}

			}

			@Override
			public void onErrorMessage(Context context, String errMsg) {
				// The API error here is reported as no dues for today.
				show("No due balance for today");
			}
		});

	}

	/**
	 * Resets the dates, stores the chosen loan in tempLoanID and fetches its balance.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		default_srv_position = position;
		RefreshCalender();
		int loanID = actualValuesLoanID[spnServiceName.getSelectedItemPosition()];
		tempLoanID = loanID;
		Log.d("Search button, ID", "" + clntID);

		new RunApi(this).fireApi(new UserFunctions().GetCollectionDueBalance(loanID), new ApiCallback() {

			@Override
			public void onSuccess(JSONObject result) {
				try {

					JSONObject json_user = result.getJSONObject("user");

					loanDate.setText(json_user.getString("LoanDate"));
					int AWPAmount = Integer.parseInt(json_user.getString("LoanAmount"));

					int LoanDuration = Integer.parseInt(json_user.getString("LoanDuration"));
					int AppliedService = Integer.parseInt(json_user.getString("DTotal"));
					int ExtraAmount = Integer.parseInt(json_user.getString("EAmount"));

					txtExtraAmount.setText(String.valueOf(ExtraAmount));
					status.setText(json_user.getString("noTimes") + "/" + LoanDuration);
					// Worked example: LoanAmount 1000, EAmount 100 and DTotal 300 give a total of
					// 1100 and a due of 800; LoanDuration 10 gives an instalment of 100 by integer
					// division.
					int AWPAmount2 = AWPAmount + ExtraAmount;
					due = (AWPAmount2 - AppliedService);
					txtITotalAmount.setText(String.valueOf(AWPAmount));
					txtTotalAmount.setText(String.valueOf(AWPAmount2));

					txtDueAmount.setText(String.valueOf(due));

					// A LoanDuration of 0 throws here, after the totals are already shown, and the
					// catch clears tempLoanID.
					instalment = AWPAmount / LoanDuration;

					showNotification(due, instalment);

					// Shows a single instalment, capped at the remaining due.
					if (due > (instalment)) {
						txtInsAmount.setText(String.valueOf(instalment));
					} else {
						txtInsAmount.setText(String.valueOf(due));
					}
					String strfromDate = json_user.getString("fromDate");
					// org.json's getString turns a JSON null into the text "null", which means the
					// loan has no start restriction.
					if (!strfromDate.equals("null")) {

						txtFrom.setText(strfromDate);
						txtTo.setText(strfromDate);
						depositDate = strfromDate;
						fromDateRestriction = strfromDate;
					}
					Log.d("LOG", "fromdate " + strfromDate);
				} catch (Exception e) {
					show("Something is wrong");
					tempLoanID = 0;

				}
			}

			@Override
			public void onErrorMessage(Context context, String errMsg) {
				show("Error while getting balance details");
				loanDate.setText("");

			}
		});

	}

	/**
	 * Warns when few instalments remain, and only when more than one is due. For example, due 450
	 * with instalment 100 gives ceil(4.5) = 5 and shows the dialog, while due 600 gives 6 and does
	 * not.
	 */
	private void showNotification(int due, int instalment) {
		if (due > (instalment)) {
			double result = Double.parseDouble(String.valueOf(due))
					/ Double.parseDouble(String.valueOf(instalment));

			int remainingInstalments = (int) Math.ceil(result);

			if (remainingInstalments <= 5) {
				new AlertDialog.Builder(this)
						.setMessage("This service have only " + remainingInstalments + " more installment pending.")
						.setCancelable(false).setPositiveButton("Ok", null).show();
			}
		}

	}

	/**
	 * Clears the client and amount displays but leaves the dates, the deposit field and the stored
	 * IDs as they are.
	 */
	private void refreshFields() {
		service_Adapter.clear();
		name.setText("");
		mobile.setText("");
		loanDate.setText("");
		status.setText("");
		txtExtraAmount.setText("0");
		txtDueAmount.setText("0");
		txtTotalAmount.setText("0");
		txtITotalAmount.setText("0");
		txtInsAmount.setText("0");

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * The plus button reveals the bottom menu; user type "E" also hides the close-account button.
	 */
	private void setBottomMenu() {
		plusMenuButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				findViewById(R.id.bottomLayout).setVisibility(View.VISIBLE);
				plusMenuButton.setVisibility(View.GONE);
				if (app_manager.getUserType().equals("E"))
					closeAccountButton.setVisibility(View.GONE);

			}
		});

	}

	public void show(String str) {
		Toast.makeText(CollectInstalment.this, str, Toast.LENGTH_LONG).show();

	}

	/**
	 * Popup that adds an extra amount to the selected loan. It needs tempLoanID and a non-blank
	 * amount. On success it restarts this activity with the same "CID", so onCreate puts the
	 * client ID back into the search box and the extra appears in the totals.
	 */
	private void showDialog() {
		final Dialog dialog;
		dialog = new Dialog(CollectInstalment.this);
		dialog.setContentView(R.layout.popup_screen_add_extra);
		dialog.setTitle("Add Extra Amount");

		final TextView txtAmount = (TextView) dialog.findViewById(R.id.ptxtAmount);
		final TextView txtDescription = (TextView) dialog.findViewById(R.id.ptxtDescription);
		Button saveButton = (Button) dialog.findViewById(R.id.pbtnSave);
		Button cancelButton = (Button) dialog.findViewById(R.id.pbtnCancel);

		saveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String Amount = txtAmount.getText().toString().trim();
				String Description = txtDescription.getText().toString().trim();

				if (tempLoanID == 0)
					show("Please select valid client");
				else if (Amount.equals(""))
					show("Amount can't be blank");
				else {

					try {

						UserFunctions userFunction = new UserFunctions();
						Log.d("Save Extra amount", "");

						JSONObject json = userFunction.SaveExtraAmount(tempLoanID, Amount, Description);

						try {
							// A null response throws here and ends in the outer "Error while
							// saving" toast.
							if (json.getString(KEY_SUCCESS) != null) {
								String res = json.getString(KEY_SUCCESS);
								Log.d("res ", res);
								if (Integer.parseInt(res) == 1) {
									show("Successfully Saved");
									dialog.dismiss();

									finish();
									Intent i = new Intent(getApplicationContext(),
											CollectInstalment.class);
									// Reopen this screen for the same client with the updated balance
									i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									i.putExtra("CID", tempCID);
									startActivity(i);
								} else
									show("Error while saving");
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					} catch (Exception e) {
						show("Error while saving");
					}
				}
			}
		});

		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Opens the extra-amount list for the selected loan, passing its ID and the spinner label; it
	 * needs a loan chosen first.
	 */
	public void extraClick(View v) {
		if (tempLoanID == 0)
			show("Please select valid client");
		else {
			String serviceName = spnServiceName.getSelectedItem().toString();
			Intent i = new Intent(getApplicationContext(), Show_List_Extra_Amount.class);
			i.putExtra("LoanID", tempLoanID);
			i.putExtra("SrvName", serviceName);
			startActivity(i);
		}

	}
}
