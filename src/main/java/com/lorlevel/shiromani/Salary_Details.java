/*
 * Shows an employee's salary ledger between two dates. onCreate sets the range to the first of the
 * current month through today. UpdateList then queries UserFunctions.GetSalaryDetails with the
 * employee id, the toggle state and the two dates read back from the button labels, and fills the
 * columns with per-row credits, debits and a running balance. Each date picker writes its own
 * year/month/day fields. A range whose approximate day difference is negative resets both ends to
 * the default, and the list is reloaded after every choice.
 */
package com.lorlevel.shiromani;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.ixlerio.shiromani.R;
import com.lorlevel.shiromani.library.UserFunctions;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Salary_Details extends BaseActivity {

	
	
	/**
	 * Employee id from the launching intent's "tEmpID" extra; it is 0 when the extra or the extras
	 * bundle is missing, since the lookup exception is swallowed.
	 */
	int tEmpID;
	boolean flag = false;
	private static String KEY_SUCCESS = "success";
	private static String KEY_ERROR_MSG = "error_msg";
	private static String Action_tag = "dailyBC";
	
	static final int DATE_PICKER_ID_FROM = 1111;
	static final int DATE_PICKER_ID_TO = 0;
	String label = "";
	 /**
	  * From date as picked; month is zero-based, as Calendar and DatePicker report it.
	  */
	 private int year;
	 private int month;
	 private int day;
	 
	 /**
	  * To date in the same form; the pickers compare it with the From fields to check the order of
	  * the range.
	  */
	 private int year1;
	 private int month1;
	 private int day1;
	 
	Button btnFrom,btnTo;
	ToggleButton tbtnOnOff;
	TextView txtSNo,txtDate,txtCredit,txtDebit,txtBalance,txtTotalBalance, txtLastBalance, txtNetBalance;
	String todayDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.salary_details);

		// Referring to view
		btnFrom = (Button)findViewById(R.id.sdbtnFrom);
		btnTo = (Button)findViewById(R.id.sdbtnTo);
		tbtnOnOff = (ToggleButton)findViewById(R.id.sdtbtn);

		txtSNo = (TextView)findViewById(R.id.sdtxtSNo);
		txtDate = (TextView)findViewById(R.id.sdtxtDate);
		txtCredit = (TextView)findViewById(R.id.sdtxtCredit);
		txtDebit = (TextView)findViewById(R.id.sdtxtDebit);
		txtBalance = (TextView)findViewById(R.id.sdtxtBalance);
		txtTotalBalance = (TextView)findViewById(R.id.sdtxtTotalBalance);
		txtLastBalance = (TextView)findViewById(R.id.sdtxtLastBalance);
		txtNetBalance = (TextView)findViewById(R.id.sdtxtNetBalance);
		


		// Getting passed values
		try {
			tEmpID =  getIntent().getExtras().getInt("tEmpID");
			
		} catch (Exception e) {
			
		}
		
		Calendar tempCal = Calendar.getInstance();
		SimpleDateFormat curFormater = new SimpleDateFormat("dd-MM-yyyy");
		todayDate = curFormater.format(tempCal.getTime());
		
		// Characters 3–4 and 6–9 of the dd-MM-yyyy string are the month and year, so this gives
		// the first of the current month.
		btnFrom.setText("01-"+ todayDate.substring(3, 5) +"-"+ todayDate.substring(6, 10));
		
		RefreshCalender();
		
		// UpdateList must follow RefreshCalender because it reads the query dates from the two
		// button labels.
		UpdateList();

		btnFrom.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(DATE_PICKER_ID_FROM);
			}
		});

		btnTo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(DATE_PICKER_ID_TO);
			}
		});
		
		// The list is reloaded before the buttons change, and UpdateList picks "ON" or "OFF" from
		// the toggle's text; the date buttons are enabled only while it is checked.
		tbtnOnOff.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UpdateList();
				if (tbtnOnOff.isChecked()) {
					btnFrom.setEnabled(true);
					btnTo.setEnabled(true);
				}else{
					btnFrom.setEnabled(false);
					btnTo.setEnabled(false);
				}
			}
		});
	}

	/**
	 * Android builds each managed dialog once per id and reuses it on later showDialog calls, so a
	 * picker starts at the field values from its first opening.
	 */
	protected Dialog onCreateDialog(int id)
	{
		switch (id) {
		case DATE_PICKER_ID_FROM:
			// open datepicker dialog. 
			// add pickerListener listner to date picker 
			return new DatePickerDialog(this, pickerListener, year, month,day);
		case DATE_PICKER_ID_TO:
			return new DatePickerDialog(this, pickerListener1, year1, month1,day1);
		}
		return null;
	}
	
	
	//date listner
	private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() 
	{
		@Override
		public void onDateSet(DatePicker view, int selectedYear,int selectedMonth, int selectedDay) 
		{
			// Show selected date 
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;
			
			// Approximate day count from From to To, using 365-day years and 30-day months: From
			// day 20 of month index 2 and To day 5 of month index 3 in the same year give 0 + 30 -
			// 15 = 15, which is accepted.
			int yeardiff = year1 - year;
			int monthdiff = month1 - month;
			int daydiff = day1 - day;
			
			// Month index is zero-based, so 1 is added and single digits are padded: index 2
			// becomes "03".
			String curMonth = 1+month>=1 && 1+month<=9?"0":"";
			curMonth+=(1+month) + "";
			
			String curday = day>=1 && day<=9?"0":"";
			curday+=(day) + "";
			
			int tot = yeardiff*365 +monthdiff*30 + daydiff*1;
			
			// A negative count resets both ends to the default range instead of keeping the chosen
			// date; the list is reloaded either way.
			if (tot<0) {
				show("Date is not correct format");
				RefreshCalender();
				UpdateList();
			}else{
				btnFrom.setText(""+ curday + "-" + curMonth +"-"+year);
				UpdateList();
			}
		}
	};
	
	
	
	//date listner
	private DatePickerDialog.OnDateSetListener pickerListener1 = new DatePickerDialog.OnDateSetListener() 
	{
		@Override
		public void onDateSet(DatePicker view, int selectedYear,int selectedMonth, int selectedDay) 
		{
			// Show selected date 
			year1 = selectedYear;

			month1 = selectedMonth;
			day1 = selectedDay;
			
			// Same approximate comparison as the From listener, here with the new To date against
			// the stored From date.
			int yeardiff = year1 - year;
			int monthdiff = month1 - month;
			int daydiff = day1 - day;
			
			String curMonth = 1+month1>=1 && 1+month1<=9?"0":"";
			curMonth+=(1+month1) + "";
			
			String curday = day1>=1 && day1<=9?"0":"";
			curday+=(day1) + "";
			
			int tot = yeardiff*365 +monthdiff*30 + daydiff*1;
			
			if (tot<0) {
				show("Date is not correct format");
				RefreshCalender();
				UpdateList();
			}else{
				btnTo.setText(""+ curday + "-" + curMonth +"-"+year1);
				UpdateList();
			}
		}
	};
	
	/**
	 * Resets the From state and button to the first of the month, the To state and button to today.
	 */
	private void RefreshCalender(){
		
		//for from button
		Calendar cal = Calendar.getInstance();
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH);
		day = cal.get(Calendar.DAY_OF_MONTH);
		
		
		//for TO button
		year1 = year;
		month1 = month;
		day1 = day;
		
		String curMonth = 1+month>=1 && 1+month<=9?"0":"";
		curMonth+=(1+month) + "";
		
		String curday = day>=1 && day<=9?"0":"";
		curday+=(day) + "";
		
		// The From label comes from todayDate, captured in onCreate, while the To label uses the
		// fresh Calendar reading.
		btnFrom.setText("01-"+ todayDate.substring(3, 5) +"-"+ todayDate.substring(6, 10));
		btnTo.setText(""+ curday + "-" + curMonth +"-"+year);;
		// After the To label is written, the From day is moved to 1 so it matches the From label
		// and the From picker opens on the first.
		day = 1;
	}
	
	
	
	/**
	 * Rebuilds the ledger from scratch: clears every column, queries the server for the range in
	 * the button labels, and joins one line per record into each column's text.
	 */
	private void UpdateList(){
		
		Log.d("Under UpdateList", "");
		
		txtSNo.setText("");
		txtDate.setText("");
		txtCredit.setText("");
		txtDebit.setText("");
		txtBalance.setText("");
		txtTotalBalance.setText("");
		txtLastBalance.setText("");
		txtNetBalance.setText("");
		
		String fromDate ,toDate;
		
		fromDate = btnFrom.getText().toString();
		toDate = btnTo.getText().toString();
		
		String tempSNo = "",tempDate = "", tempCredit = "",tempDebit = "", tempBalance= "";
		JSONArray reArray = null; 
		JSONObject json = null, responseobj = null;
		long lbalance = 0;
		
		

		// instance of user function
		UserFunctions userFunction = new UserFunctions();


		// salary details for the selected period
		if (tbtnOnOff.getText().equals("ON")) {
			responseobj = userFunction.GetSalaryDetails(tEmpID,"ON", fromDate, toDate);
		}else{
			responseobj = userFunction.GetSalaryDetails(tEmpID,"OFF", fromDate, toDate);
		}

		
		try {

			if (responseobj.getString(KEY_SUCCESS) != null) {
				String res = responseobj.getString(KEY_SUCCESS); 
				Log.d("res ",res );
				// Only success == 1 fills the columns; any other value shows a toast and leaves
				// them empty.
				if(Integer.parseInt(res) == 1){
					reArray = responseobj.getJSONArray("data");
					for (int i = 0; i < reArray.length(); i++) {
						json = (JSONObject) reArray.get(i);

						//setting all values..
						tempSNo = tempSNo + (i+1) +"\n";
						tempDate = tempDate + json.getString("Date") +"\n";
						// A credit of exactly "0" is shown as "---" and not added, while the debit
						// is subtracted on every row, "0" included. For rows (credit 500, debit 0)
						// then (credit 0, debit 200), the balance column reads 500 then 300.
						if (!json.getString("Credit").equals("0")) {
							tempCredit = tempCredit + json.getString("Credit") +"\n";
							//Calculate running balance
							lbalance = lbalance + Long.parseLong(json.getString("Credit"));
						}
						else{
							tempCredit = tempCredit + "---" + "\n";
						}
						if (!json.getString("Debit").equals("0")) {
							tempDebit = tempDebit + json.getString("Debit") +"\n";
						}
						else{
							tempDebit = tempDebit+ "---" + "\n";
						}
						lbalance = lbalance - Long.parseLong(json.getString("Debit"));
						tempBalance = tempBalance + lbalance +"\n";

					}
					txtTotalBalance.setText(String.valueOf(lbalance));
					txtLastBalance.setText(responseobj.getString("LastBalance"));
					// Net balance adds the period total to the server's LastBalance, parsed back
					// from the view just set: a total of 300 with a LastBalance of 1000 gives
					// 1300.
					txtNetBalance.setText(String.valueOf(lbalance + Long.parseLong(txtLastBalance.getText().toString())));
				}	
				else{
					show("No record found");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Written after the try block, so rows parsed before a JSONException still appear.
		txtSNo.setText(tempSNo);
		txtDate.setText(tempDate);
		txtCredit.setText(tempCredit);
		txtDebit.setText(tempDebit);
		txtBalance.setText(tempBalance);
	}


	public void show(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

}
