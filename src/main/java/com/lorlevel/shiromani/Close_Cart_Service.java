/*
 * Closes a client's cart service account in three steps. A search by client ID fetches the
 * client's name, and on success a second call fills the spinner with that client's services, each
 * matched by position to a loan ID. Choosing a service fetches that loan's amounts, deposits and
 * mobile number into the fields. Save checks the deposit against the shown amounts, sends a
 * collection of type "Close", then texts the client and returns to TableLayout1. The fields flag,
 * clntID, actualValuesLoanID and _mobile carry state between these calls, so Save only works after
 * a search has succeeded.
 */
package com.lorlevel.shiromani;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlerio.shiromani.R;
import com.lorlevel.shiromani.framework.RunApi;
import com.lorlevel.shiromani.interfaces.ApiCallback;
import com.lorlevel.shiromani.library.UserFunctions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Close_Cart_Service extends BaseActivity implements AdapterView.OnItemSelectedListener{	

	
	Button btnSave,btnSearch;	
	TextView name, loanDate,status,	txtSearch,txtTotalAmount,txtITotalAmount,txtDueAmount,txtInsAmount,txtDepositAmount,txtExtraAmount;
	Spinner spnServiceName;
	ArrayAdapter<String> service_Adapter;
	private App_Manager app_manager;
	private static String Installment_tag = "Installment";
	private static String KEY_SUCCESS = "success";
	int smsStatus=0, tempLoanID=0,due,instalment;
	/**
	 * Static, so it is shared by every instance of this screen; it is set to 1 only when the
	 * client search parses, and reset to 0 on search failure and after each save attempt.
	 */
	static int flag; //flag is 1 when sucessfully calls search api	
	/**
	 * Employee ID read from App_Manager in onCreate and sent with every saved collection; the id
	 * parameter of onItemSelected hides it inside that method.
	 */
	static int id;
	private static String InstallmentType="Close";
	String entryDate = null,depositTime=null;	
	private int hour,minute;
	/**
	 * A value of -1 means no search has run yet; Save rejects any negative value.
	 */
	int  clntID = -1;
	/**
	 * Parallel to the spinner entries: the loan ID for spinner position i is stored at index i.
	 */
	private int[] actualValuesLoanID;
	/**
	 * Filled by the due balance call and used as the SMS recipient after a successful close.
	 */
	String _mobile="";
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.close_cart_service);
		
		txtSearch = (TextView) findViewById(R.id.cctxtSearch);
		txtTotalAmount = (TextView) findViewById(R.id.cctxtTotalAmount);
		txtITotalAmount = (TextView) findViewById(R.id.cctxtITotalAmount);
		txtDueAmount = (TextView) findViewById(R.id.cctxtDueAmount);
		txtInsAmount = (TextView) findViewById(R.id.cctxtInsAmount);
		txtDepositAmount = (TextView) findViewById(R.id.cctxtDepositAmount);
	
		btnSearch = (Button)findViewById(R.id.ccbtnSearch);
		btnSave = (Button)findViewById(R.id.ccbtnSaveService);
		spnServiceName = (Spinner) findViewById(R.id.ccspnServiceName);
		name = (TextView) findViewById(R.id.cctvName);
		loanDate = (TextView) findViewById(R.id.cctvLoanDate);
		status = (TextView) findViewById(R.id.cctvStatus);
		txtExtraAmount = (TextView) findViewById(R.id.cctxtExtra);
		spnServiceName.setOnItemSelectedListener(this);
		
		//session manager
		app_manager = new App_Manager(getApplicationContext());
		id=app_manager.getEmpID();
		
		//set date
		Calendar c;
		c = Calendar.getInstance(); 
		SimpleDateFormat dateformat=new SimpleDateFormat("dd-MM-yyyy");
		// Used as both the arrival date and the till date of the saved collection.
		entryDate = dateformat.format(c.getTime());
				
		//system time
		hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);
		// For example, 14:05 becomes "2:05 PM"; the time is taken once, when the screen opens.
		depositTime=getTime(hour,minute);
		
		// Starts empty and is attached to the spinner only after the service list loads.
		service_Adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,new ArrayList<String>());
		service_Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		try{
			// A missing extras bundle throws here and is swallowed, so the screen opens empty; if
			// extras exist without "CID", Bundle.getInt returns 0 and the search runs for 0.
			int temp  = getIntent().getExtras().getInt("CID");
			txtSearch.setText(String.valueOf(temp));	
			SearchMethod();
		}catch(Exception ex)
		{
		}
		
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchMethod();	
				
			}
		});

		btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {				
				
				if(flag == 1 &&  clntID >= 0){
					try{
						//fetch data from list
						int loanID = actualValuesLoanID[spnServiceName.getSelectedItemPosition()];	
						String Installment = txtDepositAmount.getText().toString();
						String arrTime = depositTime;
						String arrDate =entryDate;
						String tillDate=entryDate;
						// The checks run in order: blank, over-deposit (only when due equals the
						// instalment field), then under-deposit. With due 500, a deposit of 600 or
						// 400 is rejected and 500 passes. Non-numeric input throws and reaches the
						// outer catch.
						if(Installment.equals(""))
						{
							show("Deposit amount can't be blank");
						}
						else if(txtDueAmount.getText().toString().equals(txtInsAmount.getText().toString()) && Integer.parseInt((txtDepositAmount.getText().toString()))>Integer.parseInt(txtInsAmount.getText().toString()))
						{
							show("Can't deposit more than of due amount");
						}
						else if (Integer.parseInt((txtDepositAmount.getText().toString()))<Integer.parseInt(txtInsAmount.getText().toString()))
						{
							show("Can't deposit less than of total due amount");
						}
						else{
							UserFunctions luser = new UserFunctions();
							Log.d("Save collection","");
							// Sends the loan ID, amount, dates, time, employee ID, "Present",
							// smsStatus (0 here), 1 and the "Close" type.
							JSONObject json = luser.SaveCollections(loanID, Installment, arrDate, tillDate, arrTime, id, "Present", smsStatus, 1,InstallmentType);
							try {
										
								// getString throws JSONException when "success" is absent, which
								// the catch below turns into a flag reset; only "1" counts as
								// saved.
								if(json.getString(KEY_SUCCESS) != null) {
									String res = json.getString(KEY_SUCCESS); 
									Log.d("res ",res);
									if(Integer.parseInt(res) == 1){															
										show("Successfully Closed Cart Service");	
										flag = 0;
										// Spinner labels have the form "SrvName (SrvDetail)", so
										// element 0 is the service name with its trailing space.
										String []servicetype=spnServiceName.getSelectedItem().toString().split("\\(");
										// finish() only marks the activity for closing; the SMS
										// and navigation below still run.
										finish();
										//send sms
										String Msg = "Dear "+name.getText().toString()+", "+servicetype[0]+", l-date "+loanDate.getText().toString()+" we rec "+Installment+" ur bal is already fully paid, therefore we r closing ur acc. It has been a pleasure serving u.\nWe will be glad to serve in future 2.\nThanku Sample Credit Branch";
										sendLongSMS(_mobile, Msg);
										Intent i = new Intent(getApplicationContext(), TableLayout1.class);
							        	// If TableLayout1 is already in the back stack, the
							        	// activities above it are removed instead of a new copy
							        	// being stacked on top.
							        	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);     								
							            startActivity(i);	
									}else{
										show("Error while saving");
									}									
								}
								// Resetting here means every further save needs a fresh search.
								flag = 0;
							} catch (JSONException e) {
								e.printStackTrace();
								flag = 0;
							}
						}
					}catch(Exception ex)
					{
						show("Error while saving");
					}
				}
				else{	
					show("Please Enter a valid client ID");
				}
			}
		});
	
		
	}
	//send long sms
	private int sendLongSMS(String phoneNo, String msg){
		// Returns 1 when no exception is thrown and 0 otherwise; no sent or delivery intents are
		// passed, so actual delivery is not reported.
		int result = 0;
		try {
			SmsManager smsManager = SmsManager.getDefault();
			// divideMessage splits text longer than one SMS into parts that are sent as one
			// multipart message.
			ArrayList<String> mSMSMessage = smsManager.divideMessage(msg);
			smsManager.sendMultipartTextMessage(phoneNo, null, mSMSMessage, null, null);
			result = 1;
		} catch (Exception e) {
			result = 0;
			
		}	
		return result;
	}	

	/**
	 * Converts a 24-hour time to 12-hour form: hour 0 becomes "12 AM", 12 stays "12 PM", and 13 to
	 * 23 lose 12 and get "PM". Only minutes are zero-padded, so 0:07 gives "12:07 AM" and 18:30
	 * gives "6:30 PM".
	 */
	private String getTime(int hr,int min) {
		String time = "";
		String tmpHr = "" , tmpMin = "";
		String amPM = "AM";
		
		if(hr > 12) {
			hr -= 12;
			amPM = "PM";
		} else if(hr == 0) {
			hr += 12;
			amPM = "AM";
		} else if (hr==12){			
			amPM = "PM";
		}
		
		 if(min < 10) {
			tmpMin = "0" + min ;
		}else {
			tmpMin = String.valueOf(min);
		}
		
		 time = hr + ":" + tmpMin+ " " + amPM;
	
		return time;
	}
	
	private void SearchMethod(){
		// Clears the previous client's data first, so a failed search leaves blank fields.
		refreshFields();
		if(txtSearch.getText().toString().trim().equals("")) { 
			show("Please Enter Client ID");
		} else {
			clntID = Integer.parseInt(txtSearch.getText().toString().trim());
			Log.d("Search button, ID",""+clntID);
			UserFunctions luser = new UserFunctions();
			List<NameValuePair> nameValuePairs = luser.ClntSearchForCart(clntID,Installment_tag);
			//api calling
			new RunApi(Close_Cart_Service.this).fireApi(nameValuePairs, new ApiCallback() {

				@Override
				public void onSuccess(JSONObject response) {
					try{
						JSONObject json_user = response.getJSONObject("user");
						Log.d("Name ",json_user.getString("FirstName"));
						name.setText(json_user.getString("FirstName")+" "+json_user.getString("LastName"));
						// Set only after the user object parses; the service list is then
						// requested for the same clntID.
						flag=1;
						BindServiceList();												
					} catch (Exception e) {
						flag = 0;
					}
					
				}
				@Override
				public void onErrorMessage(Context context, String errorMessage) {
					show("Incorrect Client ID");
					flag = 0;
					// Clears the remembered loan so nothing from a previous client remains
					// selected.
					tempLoanID = 0;					
				}
			});		
		}
	}
	
	public void BindServiceList(){		
		// Prevents entries from a previous client being appended to the new list.
		service_Adapter.clear();
		Log.d("Bind service list","");
		UserFunctions luser = new UserFunctions();
		App_Manager session = new App_Manager(this);
		String utype = session.getUserType();
		// The user type read from App_Manager is sent with the client ID in the request.
		List<NameValuePair> nameValuePairs = luser.BindCartServiceList(clntID,"",utype);					
	    //calling api
		new RunApi(Close_Cart_Service.this).fireApi(nameValuePairs, new ApiCallback() {

			@Override
			public void onSuccess(JSONObject response) {
				try {
					// The array is sized by "no_row" but filled by index from "data", so the two
					// must agree; otherwise an exception here shows the error toast.
					actualValuesLoanID = new int[Integer.parseInt(response.getString("no_row"))];
					
					JSONArray services = response.getJSONArray("data");						
					// looping through each result
					for (int i = 0; i < services.length(); i++) {
						JSONObject row = (JSONObject) services.get(i);						
						actualValuesLoanID[i]=Integer.parseInt(row.getString("LoanID"));
						service_Adapter.add(row.getString("SrvName")+" ("+row.getString("SrvDetail")+")");					
					}
					
					service_Adapter.notifyDataSetChanged();
					// Attaching a non-empty adapter makes the spinner select its first item, which
					// starts the balance call in onItemSelected.
					spnServiceName.setAdapter(service_Adapter);
					
				}catch (Exception e) {
					show("Error while getting service list");
				}
				
				
			}

			@Override
			public void onErrorMessage(Context context, String errorMessage) {
				show("No due balance for today");
				
			}
		});
			
		
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {		
		// The selected position indexes the loan ID array filled by BindServiceList.
		int loanID = actualValuesLoanID[spnServiceName.getSelectedItemPosition()];
		tempLoanID = loanID;		
		Log.d("Search button, ID",""+clntID);
		UserFunctions luser = new UserFunctions();
		List<NameValuePair> nameValuePairs = luser.GetCollectionDueBalance(loanID);
		//api calling
		new RunApi(Close_Cart_Service.this).fireApi(nameValuePairs, new ApiCallback() {
			
			@Override
			public void onSuccess(JSONObject response) {
				try{
					JSONObject json_user = response.getJSONObject("user");
					 loanDate.setText(json_user.getString("LoanDate"));
					 int LAmt=Integer.parseInt(json_user.getString("LoanAmount"));
					 int DureTimes=Integer.parseInt(json_user.getString("LoanDuration"));
					 int DepositAmt=Integer.parseInt(json_user.getString("DTotal"));
					 int ExtraAmt=Integer.parseInt(json_user.getString("EAmount"));
					 txtExtraAmount.setText(String.valueOf(ExtraAmt));
					 status.setText(json_user.getString("noTimes")+"/"+DureTimes);							
					 // For example, LoanAmount 10000, EAmount 500 and DTotal 9000 give a total of
					 // 10500 and a due of 1500.
					 int totalAmt = LAmt+ExtraAmt;							
					 due = totalAmt-DepositAmt;
									
					 txtITotalAmount.setText(String.valueOf(LAmt));
					 txtTotalAmount.setText(String.valueOf(totalAmt));
					 txtDueAmount.setText(String.valueOf(due));										
					 // instalment is set equal to due, so the instalment field shows the due
					 // value, and Save compares the deposit against it.
					 instalment = due;
					 if(due > instalment) {									
						 txtInsAmount.setText(String.valueOf(instalment));
					 } else{
						 txtInsAmount.setText(String.valueOf(due));
					 }
					
					// Read last, so if an earlier field fails to parse, the number from a previous
					// loan is kept.
					_mobile=json_user.getString("Mobile");
				} catch (Exception e) {
					show("Something is wrong");	
					tempLoanID = 0;
				}					
				
			}
			
			@Override
			public void onErrorMessage(Context context, String errorMessage) {
				show("Error while getting balance details");
				// On error only the loan date is cleared; the amount fields keep their last
				// values.
				loanDate.setText("");
				
			}
		});
				
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
	
	private void refreshFields(){
		service_Adapter.clear();
		name.setText("");
		loanDate.setText("");	
		status.setText("");
		// Amount fields reset to "0" rather than blank; the deposit and search fields are left as
		// typed.
		txtExtraAmount.setText("0");
		txtDueAmount.setText("0");
		txtTotalAmount.setText("0");
		txtITotalAmount.setText("0");
		txtInsAmount.setText("0");
	}
	
	public void show(String  msg){
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}
}
