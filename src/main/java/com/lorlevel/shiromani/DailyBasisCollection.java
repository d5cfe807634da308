/*
 * Shows a report of daily collection records filtered by employee, region and a from/to date
 * range, fetched through FireApi calls. Setup in onCreate fetches the employee list first. Picking
 * an employee stores its id and reloads the region list for that employee, and picking a region or
 * pressing Go fetches the records for the current employee id, region label and date texts. The
 * two date buttons double as the date store, since UpdateList reads the dates back from the button
 * texts as dd-MM-yyyy. Each response is turned into one coloured HTML column per field plus a
 * summed total.
 */
package com.lorlevel.shiromani;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlerio.shiromani.R;
import com.lorlevel.shiromani.interfaces.ApiCallback;
import com.lorlevel.shiromani.library.UserFunctions;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class DailyBasisCollection extends ApiActivity {
	/**
	 * Sent as the first argument of the region-list request made in BindRegionList.
	 */
	private static String Action_tag = "NewDailyBC";
	private static String KEY_SUCCESS = "success";
	private static String KEY_ERROR_MSG = "error_msg";
	
	Spinner spnWRegion,spnEmp;
	Button btnFrom,btnTo, tbtnGo;
	TextView txtSNo,txtEmpID,txtEmpName,txtClntID,txtClntName,txtDate,txtEDate,txtTime,txtService,txtRegion,txtCollection,txtTotal;
	/**
	 * Dialog ids passed to showDialog by the two date buttons and matched again in onCreateDialog
	 * to choose which date fields seed the picker.
	 */
	static final int DATE_PICKER_ID_FROM = 1111;
	static final int DATE_PICKER_ID_TO = 0;
	/**
	 * The "from" date; month is zero-based, as Calendar and DatePicker give it, so display code
	 * adds 1.
	 */
	private int year;
	private int month;
	private int day;

	/**
	 * The "to" date, kept with the same zero-based month as the "from" fields.
	 */
	private int year1;
	private int month1;
	private int day1;
	boolean flag = false;
	/**
	 * Region text chosen in spnWRegion; "All" is the first entry of every region list.
	 */
	String label="";
	/**
	 * Employee id sent with region and record requests; 0 is used while "All" is selected.
	 */
	private int empid=0;
	ArrayAdapter<String> regionAdapter;
	ArrayAdapter<String> employeeAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daily_basis_collection);
		btnFrom = (Button) findViewById(R.id.dcbtnFrom);
		btnTo = (Button) findViewById(R.id.dcbtnTo);
		tbtnGo = (Button) findViewById(R.id.dctbtn);
		
		txtSNo = (TextView) findViewById(R.id.dctxtSNo);
		txtEmpID = (TextView) findViewById(R.id.dctxtEmpID);
		txtEmpName = (TextView) findViewById(R.id.dctxtEmpName);
		txtClntID = (TextView) findViewById(R.id.dctxtClntID);
		txtClntName = (TextView) findViewById(R.id.dctxtClntName);
		txtDate = (TextView) findViewById(R.id.dctxtDate);
		txtEDate = (TextView) findViewById(R.id.dctxtEDate);
		txtTime = (TextView) findViewById(R.id.dctxtTime);
		txtService = (TextView) findViewById(R.id.dctxtService);
		txtRegion = (TextView) findViewById(R.id.dctxtRegion);
		txtCollection = (TextView) findViewById(R.id.dctxtCollection);
		txtTotal = (TextView) findViewById(R.id.dctxtTotal);
		
		spnWRegion = (Spinner) findViewById(R.id.dcspnRegion);
		spnEmp = (Spinner) findViewById(R.id.dcspnEmp);
		
        // Both adapters start empty and are refilled by the Bind methods, which always put "All"
        // at position 0 before the server entries.
        regionAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, new ArrayList<String>());
        regionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        employeeAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, new ArrayList<String>());
        employeeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        // Starts the chain: the employee list's arrival and selection lead on to the region list
        // and then to the records.
        BindEmployeeList();
        
        // Must run after the buttons are found, because it writes today's date into both of them.
        RefreshCalender();
        spnEmp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View view, int arg2,
                    long arg3) {
            	// position 0 is the "All" entry, so employee ids are offset by one
            	if(!spnEmp.getSelectedItem().equals("All"))
            	{
            		// actualValuesEmpID is filled in BindEmployeeList in the same order as the
            		// names that follow "All" in employeeAdapter.
            		empid = actualValuesEmpID[spnEmp.getSelectedItemPosition()-1];
            	}
            	else
            	{
            		empid=0;
            	}
            	// Regions depend on empid, so each employee change rebuilds the region spinner and
            	// clears the shown records.
            	BindRegionList();
            	
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        spnWRegion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View view, int arg2,
                    long arg3) {
            	// The label is read from the adapter item at the chosen position, so it is exactly
            	// the text shown, "All" included.
            	label = arg0.getItemAtPosition(arg2).toString();
            	UpdateList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        
        
        btnFrom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(DATE_PICKER_ID_FROM);
			}
		});
        btnTo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(DATE_PICKER_ID_TO);
			}
		});
        
        // Re-runs the query with the current dates without needing a new spinner selection.
        tbtnGo.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View view){
        		UpdateList();
        	}
        });
	}
	
	/**
	 * Seeds each picker from the matching date fields, so the "from" picker opens on
	 * year/month/day and the "to" picker on year1/month1/day1.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_PICKER_ID_FROM:
			return new DatePickerDialog(this, pickerListener, year, month, day);
		case DATE_PICKER_ID_TO:
			return new DatePickerDialog(this, pickerListener1, year1, month1, day1);
		}
		// Any other id gets no dialog.
		return null;
	}
	
	private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {


			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;

			// These locals shadow the date fields, which is why the fields are reached through
			// DailyBasisCollection.this in this listener.
			int year = year1 - DailyBasisCollection.this.year;
			int month = month1 - DailyBasisCollection.this.month;
			int day = day1 - DailyBasisCollection.this.day;

			// Pads single-digit month and day with a leading zero, so day 5 in month index 2 is
			// written "05-03-" followed by the year.
			String st = ((DailyBasisCollection.this.month+1)>=1 && (DailyBasisCollection.this.month+1)<=9)?"0":"";
			String sd = (DailyBasisCollection.this.day>=1 && DailyBasisCollection.this.day<=9)?"0":"";
			// day count from the "from" date to the "to" date, with 31-day months and 12-month years
			int  days = (year*372)+(month*31)+(day);

			// The count keeps the order of the dates, not their distance. From 31-01 to 01-02
			// gives 1*31 + (1-31) = 1 and is accepted. From 01-02 to 31-01 gives -1*31 + 30 = -1
			// and is rejected.
			if(days<0)
			{
				show("Date is not correct format");
				// A rejected date resets both dates to today, not only the "from" date.
				RefreshCalender();
			}
			else
				btnFrom.setText(sd+""+(DailyBasisCollection.this.day) + "-" +st+""+ (DailyBasisCollection.this.month+1) + "-" + (DailyBasisCollection.this.year));

		}
	};
	private DatePickerDialog.OnDateSetListener pickerListener1 = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {

			// The new "to" date is stored before the check, so the subtraction below compares it
			// with the current "from" date; from day 10 to day 5 of the same month gives days = -5
			// and is rejected.
			year1 = selectedYear;
			month1 = selectedMonth;
			day1 = selectedDay;

			int year = year1 - DailyBasisCollection.this.year;
			int month = month1 - DailyBasisCollection.this.month;
			int day = day1 - DailyBasisCollection.this.day;

			String st = (month1+1 >=1 && month1+1 <=9)?"0":"";
			String sd = (day1>=1 && day1<=9)?"0":"";
			// day count from the "from" date to the "to" date, with 31-day months and 12-month years
			int  days = (year*372)+(month*31)+(day);

			if(days<0)
			{
				show("Date is not correct format");
				RefreshCalender();
			}
			else
				btnTo.setText(sd+""+(day1) + "-" +st+""+ (month1+1) + "-" + (year1));

		}
	};

    private void RefreshCalender()
    {

    	// Both dates become today, so the range starts as a single day and the date check gives
    	// days = 0.
    	final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        year1 = year;
        month1 = month;
        day1 = day;
        
        String st = (month+1 >=1 && month+1 <=9)?"0":"";
        String sd = (day>=1 && day<=9)?"0":"";
    	
        // Both buttons get the same text because both dates were just set equal.
        btnFrom.setText(sd+""+day+"-"+st+""+(month+ 1) +"-"+year);
        btnTo.setText(sd+""+day+"-"+st+""+(month+ 1) +"-"+year);
    
    }
	
	private void UpdateList()
	{
		// The dates come from the button texts, so a request sends whatever the buttons last
		// displayed.
		String sFromdt = btnFrom.getText().toString();
        String sTodt = btnTo.getText().toString();
        UserFunctions userFunction = new UserFunctions();
         if(label.equals("All"))
         {
        	 // Sends "All" as the region, together with the date texts and empid.
        	 FireApi(userFunction.getClientDailyBC("All",sFromdt, sTodt,empid),getResources().getString(R.string.getting_records),
        			 
        			 new ApiCallback(){
        				 // These accumulators are fields of this callback object, and each
        				 // UpdateList call creates a new one, so every request builds its columns
        				 // from empty strings.
        				 String serialNoText="",s1="",s2="",s3="",s4="",s5="",s6="",s7="",s8="",s9="",s10="";
						long total=0;
        				

        				@Override
        				public void onSuccess(JSONObject json) {
        					try
        					{
        						JSONArray jsonarr = json.getJSONArray("data");
        						for(int i=0;i<jsonarr.length();i++){
        							JSONObject c = jsonarr.getJSONObject(i);
        							String isPresent = c.getString("isPresent");
        					    	// A DepositAmount that is not a whole number throws here and
        					    	// ends the loop for that row and all later rows.
        					    	String color = getColorCode(isPresent,Long.parseLong(c.getString("DepositAmount")));
        					    	// The serial column is plain text split by newlines, while the
        					    	// other columns are HTML split by <br> and rendered with
        					    	// Html.fromHtml.
        					    	serialNoText += i+1+"\n";
        					    	s1 += "<font color='"+color+"'>"+c.getString("EmpID")+"</font><br>";
        					    	s2 += "<font color='"+color+"'>"+c.getString("Name")+"</font><br>";
        					    	s3 += "<font color='"+color+"'>"+c.getString("ClntID")+"</font><br>";
        					    	s4 += "<font color='"+color+"'>"+c.getString("FirstName")+"</font><br>";
        					    	s5 += "<font color='"+color+"'>"+c.getString("DepositDate")+"</font><br>";
        					    	s6 += "<font color='"+color+"'>"+c.getString("EntryDate")+"</font><br>";
        					    	s7 += "<font color='"+color+"'>"+c.getString("DepositTime")+"</font><br>";
        					    	s8 += "<font color='"+color+"'>"+c.getString("Region")+"</font><br>";
        					    	s9 += "<font color='"+color+"'>"+c.getString("SrvName")+"("+c.getString("SrvDetail")+")</font><br>";
        					    	s10 += "<font color='"+color+"'>"+c.getString("DepositAmount")+"</font><br>";
        					    	
        					    	// Each row's amount is parsed a second time here to add it to
        					    	// the running total.
        					    	total = total + Long.parseLong(c.getString("DepositAmount"));
        						 }
        					}
        					catch(Exception ex){}
        					
        					
        					// Runs even after an exception, so the rows gathered before a failure
        					// are shown and the total covers only those rows.
        					txtSNo.setText(serialNoText);
    				    	txtEmpID.setText(Html.fromHtml(s1));
        					txtEmpName.setText(Html.fromHtml(s2));
        					txtClntID.setText(Html.fromHtml(s3));
        					txtClntName.setText(Html.fromHtml(s4));
        					txtDate.setText(Html.fromHtml(s5));
        					txtEDate.setText(Html.fromHtml(s6));
        					txtTime.setText(Html.fromHtml(s7));
        					txtRegion.setText(Html.fromHtml(s8));
        					txtService.setText(Html.fromHtml(s9));
        					txtCollection.setText(Html.fromHtml(s10));
        					txtTotal.setText(String.valueOf(total));
        				}
        			 });
         }
         else
         {
        	 // Sends the selected region label in place of "All"; the callback body matches the
        	 // one in the "All" branch.
        	 FireApi(userFunction.getClientDailyBC(label,sFromdt, sTodt,empid),getResources().getString(R.string.getting_records), new ApiCallback(){

        		 String serialNoText="",s1="",s2="",s3="",s4="",s5="",s6="",s7="",s8="",s9="",s10="";
						long total=0;
        				

        				@Override
        				public void onSuccess(JSONObject json) {
        					try
        					{
        						JSONArray jsonarr = json.getJSONArray("data");
        						for(int i=0;i<jsonarr.length();i++){
        							JSONObject c = jsonarr.getJSONObject(i);
        							String isPresent = c.getString("isPresent");
        					    	String color = getColorCode(isPresent,Long.parseLong(c.getString("DepositAmount")));
        					    	serialNoText += i+1+"\n";
        					    	s1 += "<font color='"+color+"'>"+c.getString("EmpID")+"</font><br>";
        					    	s2 += "<font color='"+color+"'>"+c.getString("Name")+"</font><br>";
        					    	s3 += "<font color='"+color+"'>"+c.getString("ClntID")+"</font><br>";
        					    	s4 += "<font color='"+color+"'>"+c.getString("FirstName")+"</font><br>";
        					    	s5 += "<font color='"+color+"'>"+c.getString("DepositDate")+"</font><br>";
        					    	s6 += "<font color='"+color+"'>"+c.getString("EntryDate")+"</font><br>";
        					    	s7 += "<font color='"+color+"'>"+c.getString("DepositTime")+"</font><br>";
        					    	s8 += "<font color='"+color+"'>"+c.getString("Region")+"</font><br>";
        					    	s9 += "<font color='"+color+"'>"+c.getString("SrvName")+"("+c.getString("SrvDetail")+")</font><br>";
        					    	s10 += "<font color='"+color+"'>"+c.getString("DepositAmount")+"</font><br>";
        					    	
        					    	total = total + Long.parseLong(c.getString("DepositAmount"));
        						 }
        					}
        					catch(Exception ex){}
        					txtSNo.setText(serialNoText);
    				    	txtEmpID.setText(Html.fromHtml(s1));
        					txtEmpName.setText(Html.fromHtml(s2));
        					txtClntID.setText(Html.fromHtml(s3));
        					txtClntName.setText(Html.fromHtml(s4));
        					txtDate.setText(Html.fromHtml(s5));
        					txtEDate.setText(Html.fromHtml(s6));
        					txtTime.setText(Html.fromHtml(s7));
        					txtRegion.setText(Html.fromHtml(s8));
        					txtService.setText(Html.fromHtml(s9));
        					txtCollection.setText(Html.fromHtml(s10));
        					txtTotal.setText(String.valueOf(total));
        				}
        			 });
         }


		
	}
	
	
	/**
	 * Absent rows are red (#FF0000), Present rows with amount 0 are green (#228B22), and
	 * everything else, including Present with amount 500, is black.
	 */
	private String getColorCode(String status, long amount)
	{
		 String color="#000000";
		 if(status.equals("Absent"))
	    	{
		        color = "#FF0000";
	    	}
	    	else if(status.equals("Present") && amount==0)
	    	{
	    		color = "#228B22";
	    	}
	    	else
	    	{
	    		color = "#000000";
	    	}
	    	return color;
	    }
	
	/**
	 * Clears the shown records first, because the old records may not match the new employee's
	 * region list.
	 */
	private void BindRegionList()
	{
		resetTextView();
		regionAdapter.clear();
		// "All" is added before the request returns, so it stays first even if the request fails.
		regionAdapter.add("All");
        UserFunctions userFunction = new UserFunctions();
        FireApi(
                userFunction.getClientRegionList(Action_tag,empid),
                getResources().getString(R.string.getting_regions),
                new ApiCallback(){

					@Override
					public void onSuccess(JSONObject json) {
						try
						{
							JSONArray jsonarr = json
									.getJSONArray("regionlist");
	                    	for(int i=0;i<jsonarr.length();i++){
							 JSONObject c = jsonarr.getJSONObject(i);
							 regionAdapter.add(c.getString("Region"));
	                     }
							// The adapter is set only after every region has been added; an
							// exception while reading a row skips this line.
							spnWRegion.setAdapter(regionAdapter);
						}
						catch(Exception ex){}
					}
                });
	}
	
	private void BindEmployeeList()
	{

		// Rebuilds the names with "All" at position 0, which is what the spinner listener's offset
		// by one relies on.
		employeeAdapter.clear();
		employeeAdapter.add("All");
        UserFunctions userFunction = new UserFunctions();
        FireApi(
                userFunction.getEmployeeListParams("All"),
                getResources().getString(R.string.getting_employee_list),
                new ApiCallback(){

					

					@Override
					public void onSuccess(JSONObject json) {
						try
						{
							JSONArray jsonarr = json
									.getJSONArray("EmployeeList");
							
							// One slot per server entry, so index i holds the id for spinner
							// position i + 1.
							actualValuesEmpID = new int[jsonarr.length()];
							for(int i=0;i<jsonarr.length();i++){
								JSONObject c = jsonarr.getJSONObject(i);
								employeeAdapter.add(c.getString("Name"));
								actualValuesEmpID[i]=c.getInt("EmpID");
						    }
							// Attaching the filled adapter is what makes employees selectable in
							// the spinner.
							spnEmp.setAdapter(employeeAdapter);
							
						}
						catch(Exception ex){}
					}
                	
                });
	}
	
	private int[] actualValuesEmpID;
	
	/**
	 * Empties every result column and the total so that no stale records stay visible while new
	 * data loads.
	 */
	private void resetTextView()
	{
		txtSNo.setText("");
		txtEmpID.setText("");
		txtEmpName.setText("");
		txtClntID.setText("");
		txtClntName.setText("");
		txtDate.setText("");
		txtEDate.setText("");
		txtTime.setText("");
		txtRegion.setText("");
		txtService.setText("");
		txtCollection.setText("");
		txtTotal.setText("");
		
	}
	
	/**
	 * Long toast used to report a rejected date choice.
	 */
	public void show(String str_msg) {
		final Toast toast = Toast.makeText(this, str_msg, Toast.LENGTH_LONG);
		toast.show();
	}

    public void dispatchWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
