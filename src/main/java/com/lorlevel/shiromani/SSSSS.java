/*
 * Records a cart service entry for one client: it looks up the client whose ID arrives in the
 * launching intent, collects service option, amount, interest rate, duration and start date, then
 * submits everything in one UserFunctions.SaveCartService call. SearchMethod starts the lookup,
 * and its callbacks set flag, which the save button checks together with clntID, so saving is
 * refused until the lookup has succeeded. Two text watchers and the service-option spinner keep
 * the net amount field in step with the entered amount, the rate and the chosen mode. A successful
 * save closes this screen and opens TableLayout1.
 */
package com.lorlevel.shiromani;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlerio.shiromani.R;
import com.lorlevel.shiromani.framework.RunApi;
import com.lorlevel.shiromani.interfaces.ApiCallback;
import com.lorlevel.shiromani.library.UserFunctions;
import com.lorlevel.shiromani.test.CalendarHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class SSSSS extends BaseActivity {
	
	/**
	 * Supplies the fallback employee ID when the intent carries no "EmpID" extra.
	 */
	App_Manager app_manager;
	
	Button btnSave;
	TextView txtNLAmount,txtLAmount,name,mobile,txtServiceName,txtServiceDet,stxtLoanDate,txtCashInHand;
	TextView lblServiceName,lblServiceDetail;
	Spinner spnLDuration,spnServiceOpetion;
	
	/**
	 * clntID stays -1 when no "CID" extra is present, which makes the save guard reject the entry;
	 * smsStatus is never changed here, so every save sends 0.
	 */
	int  empid = 0, smsStatus = 0,counter=0,clntID=-1;
	
	/**
	 * Set to 1 only by a successful client lookup and to 0 on any lookup failure; the default 0
	 * blocks saving until the lookup reports success.
	 */
	int flag;
	
	private static String cart_tag = "Cart";
	
	private int[] actualValuesSrvID ;
	private int[] actualValuesSrvDID ;
	
	//*********************************************************Date picker code*********************************************************
	static final int DATE_PICKER_ID = 1111;
	
	/**
	 * Filled from the clock at the moment of saving, not when the screen opens.
	 */
	private int hour;
	private int minute;
	
	EditText interestRate;
	
	/**
	 * Bounds for the interest rate, checked only in cash mode (spinner position 0).
	 */
	static final int MIN_RATE = 5;
	static final int MAX_RATE = 30;

	/**
	 * Mirrors the service spinner position: 0 cash, 1 named service, 2 cheque.
	 */
	int serviceMode = 0;
	private static String KEY_SUCCESS="success";
	private static String KEY_ERROR_MSG="error_msg";
	
	/**
	 * Used only by the managed dialog that onCreateDialog builds for DATE_PICKER_ID; the field
	 * click uses showDatePickerDialog instead.
	 */
	private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int month, int day) {
			stxtLoanDate.setText(CalendarHelper.getDate(day, month, year));
		} 
	};
	/**
	 * Binds the views, fills the duration spinner, reads client and employee IDs, starts the
	 * client lookup and wires the date, save, spinner and text listeners.
	 */
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sssssss);
        
        txtNLAmount = (TextView) findViewById(R.id.stxtNLAmount);
        txtLAmount = (TextView) findViewById(R.id.stxtLAmount);
        btnSave = (Button) findViewById(R.id.sbtnSaveService);
        spnLDuration = (Spinner) findViewById(R.id.sspnDurationCycle);
        name = (TextView) findViewById(R.id.stvName);
        mobile = (TextView) findViewById(R.id.stvMobile);
        txtServiceName = (TextView) findViewById(R.id.stxtServiceName);
        interestRate= (EditText) findViewById(R.id.interestRate);
        spnServiceOpetion = (Spinner) findViewById(R.id.sspnServiceOption);
        txtServiceDet = (TextView) findViewById(R.id.stxtServiceDet);
        stxtLoanDate = (TextView) findViewById(R.id.stxtLoanDate);
        lblServiceName=(TextView) findViewById(R.id.lblServiceName);
        lblServiceDetail=(TextView) findViewById(R.id.lblServiceDetail);
        
        app_manager = new App_Manager(getApplicationContext());

        //Loan Duration
        ArrayList<String> loanduration = getLoanDuration();
        
        ArrayAdapter<String> durationAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, loanduration);
        durationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnLDuration.setAdapter(durationAdapter);
        
        Bundle extras = getIntent().getExtras();  
        // Missing "CID" yields -1, which fails the clntID >= 0 check on save.
        clntID = extras.getInt("CID", -1);  
        
        empid = getIntent().getIntExtra("EmpID", app_manager.getEmpID());
        Log.d("LOG","empid : "+empid);
        
        //method for search
        SearchMethod();
        
       //****************************SetDate****************************
        
  		stxtLoanDate.setOnClickListener(new View.OnClickListener() {
  			
			@Override
			public void onClick(View v) {
				// counter is reset before each picker is opened.
				counter = 0;
				showDatePickerDialog();
			}
  		});
  		
  		 // Button click event
 		btnSave.setOnClickListener(new View.OnClickListener() {
 			 
 			public void onClick(View view) {
 			 		
 					 // Requires both a found client and a non-negative ID; otherwise only a toast
 					 // is shown.
 					 if (flag == 1 && clntID >= 0) {
 							 String service_name = txtServiceName.getText().toString();
 							 String service_des = txtServiceDet.getText().toString();
         	       				
         	    			 String loanDuration = spnLDuration.getSelectedItem().toString();
         	       				
         	    			 String loanAmount = txtLAmount.getText().toString();
        	 				 String nloanAmount = txtNLAmount.getText().toString();
        	 				 String servicedate = stxtLoanDate.getText().toString();
         	    			 Calendar c = Calendar.getInstance();
         	                hour = c.get(Calendar.HOUR_OF_DAY);
        	                minute = c.get(Calendar.MINUTE);
         	               
        	                // Produces a 12-hour string such as "3:07 PM" that is sent as the
        	                // service time.
        	                String servicetime = getTime(hour, minute);
        	                
        	 				 // Checks run in this order and stop at the first failure. In cash and
        	 				 // cheque modes the hidden name and detail fields hold "Cash"/"cash"
        	 				 // or "Cheque"/"cheque", so the length rules (2–10 and 2–15
        	 				 // characters) pass without user input.
        	 				 if (service_name.equals("")|| service_name.length() < 2) {
         	    				 show("Please enter valid Service Name");
         	    			 } else if(service_name.length() > 10){
        	     				 show("Service Name can't be more then 10 char");
        	     			 } else if (service_des.equals("")|| service_des.length() < 2) {
         	    				 show("Please enter valid Service Details");
         	    			 } else if(service_des.length() > 15){
        	     				 show("Service Detail can't be more then 15 char");
        	     			 } else if ((spnServiceOpetion.getSelectedItemPosition() == 0) && V.checkMin(interestRate.getText().toString(), MIN_RATE)) {
    	     				 	show("Interest rate can't be less than "+MIN_RATE);
    	     				 	interestRate.setError("Interest rate can't be less than "+MIN_RATE);
    	     				 	interestRate.requestFocus();
    	     			 	} else if ((spnServiceOpetion.getSelectedItemPosition() == 0) && V.checkMax(interestRate.getText().toString(), MAX_RATE)) {
			     				 show("Interest rate can't be more than "+MAX_RATE);
			     				 interestRate.setError("Interest rate can't be more than "+MAX_RATE);
			     				 interestRate.requestFocus();
			     		    } else if (loanAmount.equals("")) {
         	    				 show("Please enter valid Loan Amount");
         	    				 txtLAmount.setError("Please enter valid Loan Amount");
         	    				 txtLAmount.requestFocus();
         	    			 } else{
         	    				UserFunctions userFun = new UserFunctions();
                      			// Sends the net amount from txtNLAmount rather than the typed loan
                      			// amount, along with the chosen date, the current time and the
                      			// fixed value 1. The call returns its result directly, so the code
                      			// waits on it before continuing.
                      			JSONObject result = userFun.SaveCartService(clntID, empid, service_name, service_des, loanDuration, nloanAmount, V.getDate(), servicedate, servicetime, 1,smsStatus);
                      			try {
									if(result.getString(KEY_SUCCESS) != null){
										// The success key is read as a string and parsed; only "1"
										// counts as saved, and anything else shows the server's
										// error message.
										if(Integer.parseInt(result.getString(KEY_SUCCESS)) == 1){
											show("Successfully Saved");
											// Closes this screen before starting the itemized
											// table, so Back does not return to the filled form.
											finish();
											Intent itemized = new Intent(getApplicationContext(),TableLayout1.class);
			 								startActivity(itemized);
										} else {
											show(result.getString(KEY_ERROR_MSG));
										} 										
									} 
								} catch (JSONException e) {
									e.printStackTrace();
								}
         	    			 }
				} else{
         	    			 show("Selected client ID is not valid.");
		       }
 			}    		
 		});
 		
 		//Service Method
 		spnServiceOpetion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				serviceMode=position;
				// Clearing both amounts forces the net value to be recomputed under the newly
				// chosen mode's rules.
				txtLAmount.setText("");
				txtNLAmount.setText("");
				switch (position) {
				// Cash: the name/detail fields are hidden and prefilled so validation passes, and
				// the rate field is shown.
				case 0:
					lblServiceName.setVisibility(View.GONE);
					txtServiceName.setVisibility(View.GONE);
					txtServiceName.setText("Cash");
					lblServiceDetail.setVisibility(View.GONE);
					txtServiceDet.setVisibility(View.GONE);
					txtServiceDet.setText("cash");
					interestRate.setVisibility(View.VISIBLE);
					break;
				// Named service: the user must type the name and detail, and no interest applies.
				case 1:
					lblServiceName.setVisibility(View.VISIBLE);
					txtServiceName.setVisibility(View.VISIBLE);
					txtServiceName.setText("");
					lblServiceDetail.setVisibility(View.VISIBLE);
					txtServiceDet.setVisibility(View.VISIBLE);
					txtServiceDet.setText("");
					interestRate.setVisibility(View.GONE);
					break;
				// Cheque: like cash, with prefilled hidden fields, but without a rate.
				case 2:
					lblServiceName.setVisibility(View.GONE);
					txtServiceName.setVisibility(View.GONE);
					txtServiceName.setText("Cheque");
					lblServiceDetail.setVisibility(View.GONE);
					txtServiceDet.setVisibility(View.GONE);
					txtServiceDet.setText("cheque");
					interestRate.setVisibility(View.GONE);
				default:
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
        	
        });	
 		
 		//text change ListenerLAmount
 		txtLAmount.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
					try{
						// Cash mode: net = amount + amount*rate/100 in whole numbers. For example,
						// 1000 at 12 gives 1120, and 150 at 5 gives 150 + 750/100 = 157 because
						// the remainder is dropped. If the rate or amount does not parse, the
						// exception is swallowed and the net field keeps its old value.
						if(spnServiceOpetion.getSelectedItemPosition() == 0){
								long intrest = Long.parseLong(interestRate.getText().toString().trim());
								if(txtLAmount.getText().toString().trim().equals("")){
									// With an empty amount this always evaluates to 0, so the net
									// field shows "0".
									txtNLAmount.setText(String.valueOf((intrest*0)/100+0));
								} else{
									long nloanAmount = Long.parseLong(txtLAmount.getText().toString().toString());
									txtNLAmount.setText(String.valueOf(nloanAmount + (intrest*nloanAmount)/100));
								}
						} else{						
							//non-cash modes: net amount equals loan amount
							if(txtLAmount.getText().toString().trim().equals("")){
								txtNLAmount.setText("");
                	        } else{
                	        	txtNLAmount.setText(txtLAmount.getText().toString());
                	        }
						}
					} catch(Exception e){
						
					}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
 		
 		//text change listener for interest rate
 		interestRate.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Recomputes the net amount only when both the rate and the loan amount are
				// non-empty, using the same formula as the amount watcher. For example, 2000 at 10
				// gives 2200.
				if(s.toString()!= null && s.toString().length() > 0 && !txtLAmount.getText().toString().trim().equals("")){
					long nloanAmount = Long.parseLong(txtLAmount.getText().toString().toString());
					long intrest = Long.parseLong(s.toString().toString());
                	
					txtNLAmount.setText(String.valueOf(nloanAmount + (nloanAmount * intrest /100)));
                    
				}else if(s.toString()!= null && s.toString().length() == 0){
					// An emptied rate clears the net amount and flags the field, although this
					// watcher itself does not check the bounds.
					txtNLAmount.setText("");
					interestRate.setError("Interest rate can't be less than "+MIN_RATE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
 		
	}
	/**
	 * Converts a 24-hour clock value to 12-hour text. 0 becomes "12 AM", 12 becomes "12 PM", 13
	 * becomes "1 PM", and minutes below 10 are zero-padded, so 9:05 gives "9:05 AM". Hours are not
	 * padded.
	 */
	private String getTime(int hr, int min) {
        String humanReadable = "";

         
        String strHr = "",strMins = "";
        
        String am_pm = "AM"; // Initial value
        if (hr > 12){
        	hr = hr - 12;
        	am_pm = "PM";
        } else if(hr == 0){
        	//because 0 hr means its 12 am
        	hr = hr + 12;
        }else if(hr == 12){
        	am_pm = "PM";
        }
        strHr = String.valueOf(hr);
        
        if(min<10){
        	strMins = "0"+min;
        } else{
        	strMins = String.valueOf(min);
        }
        humanReadable = strHr + ":" + strMins + " " + am_pm;
        return humanReadable;
    }
	
	//Search Method
	private void SearchMethod(){
		//by default current date
    	 Calendar c = Calendar.getInstance();
         // Today's date in dd-MM-yyyy, shown at once and written back by both lookup callbacks.
         String loanDate = new SimpleDateFormat("dd-MM-yyyy").format(c.getTime());
         
		stxtLoanDate.setText(loanDate);
		
		Log.d("Search button, ID", "" + clntID);
		// The lookup is asynchronous. flag keeps its earlier value (0 at start) until one of these
		// callbacks runs.
		new RunApi(this).fireApi(new UserFunctions().ClntSearchForCart(clntID, cart_tag), new ApiCallback() {

			@Override
			public void onSuccess(JSONObject result) {
				try {
					// Expects a "user" object with FirstName, LastName and Mobile; any missing key
					// lands in the catch and marks the client as not found.
					JSONObject json = result.getJSONObject("user");
					Log.d("Name ",json.getString("FirstName"));
					name.setText(json.getString("FirstName")+" "+json.getString("LastName"));
					mobile.setText(json.getString("Mobile"));
					stxtLoanDate.setText(loanDate);
					
					flag = 1;//flag for found client
				} catch (Exception e) {
					flag = 0;	
				} 	
			}

			@Override
			public void onErrorMessage(Context ctx, String message) {
				// Clears the client details and blocks saving when the lookup reports an error.
				name.setText("");
				mobile.setText("");
				stxtLoanDate.setText(loanDate);
				show("Incorrect Client ID");
				flag = 0;
			}
			
		});
	}
	
	/**
	 * Builds the duration choices "1" through "1095", so spinner position p holds the value p+1.
	 */
	public ArrayList<String> getLoanDuration(){
    	ArrayList<String> duration = new ArrayList<String>();
    	for(int i=1; i<=1095; i++){
    		duration.add(String.valueOf(i));
    	}
    	return duration;
    }
	
	//*********************************************************Date picker code*********************************************************
	
	@Override
    protected Dialog onCreateDialog(int id) {
    	switch (id) {
    	case DATE_PICKER_ID:
    		Calendar calendar = Calendar.getInstance(); 
    		
    		DatePickerDialog DateDialog  = new DatePickerDialog(this, pickerListener, CalendarHelper.getYear(stxtLoanDate.getText().toString()), CalendarHelper.getMonth(stxtLoanDate.getText().toString()), CalendarHelper.getDay(stxtLoanDate.getText().toString()));

    		//set min date
    		DateDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
    		return DateDialog;
    	}
    	return null;
    }
    
    /**
     * Builds a new picker on each click, seeded from the date text already in the field, so
     * reopening shows the last choice.
     */
    private void showDatePickerDialog() {
    	int mMonth = CalendarHelper.getMonth(stxtLoanDate.getText().toString());
    	int mDay = CalendarHelper.getDay(stxtLoanDate.getText().toString());
    	int mYear = CalendarHelper.getYear(stxtLoanDate.getText().toString());
    	
    	DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

    		@Override
    		public void onDateSet(DatePicker view, int year, int monthOfYear,
    				int dayOfMonth) {
    			stxtLoanDate.setText(CalendarHelper.getDate(dayOfMonth, monthOfYear, year));
    		}
    	};

    	Calendar calendar = Calendar.getInstance();
    	
    	DatePickerDialog datePickerDialog = new DatePickerDialog(SSSSS.this, dateSetListener, mYear, mMonth, mDay);

    	//set min date
		datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
    	datePickerDialog.setInverseBackgroundForced(true); 
    	datePickerDialog.show();
    	
    }	
    
    /**
     * Every user message on this screen goes through this long toast.
     */
    public void show(String s){
    	Toast.makeText(this, s, Toast.LENGTH_LONG).show();
    }
	
}
