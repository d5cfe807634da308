/*
 * Lists, per region, the clients whose loans are due or overdue for a restart, and lets the user
 * text them by SMS or restart an overdue loan with new relaxation days and an interest rate.
 * onCreate binds the region spinner through BindRegionList; each selection stores the region in
 * lable and calls getList, which rebuilds the table through addOnTableHeader and one addOnTable
 * call per client. The send-to-all button and each row's Message and Restart buttons build texts
 * from the client's days value and pass them to sendLongSMS. List requests go through
 * RunApi.fireApi with parameters from UserFunctions, while the restart save calls
 * UserFunctions.SaveRestartService directly and reads its JSON reply.
 */
package com.lorlevel.shiromani;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.gsm.SmsManager;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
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
import com.lorlevel.shiromani.utils.ObjectUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Restart_Service extends BaseActivity implements OnItemSelectedListener {
	TableLayout tv;
	Spinner spnRegion;
	Button btnSendToAll;
	/**
	 * Employee id read from App_Manager in onCreate; it is static, so every instance shares it,
	 * and it is sent with both the region and the client list requests.
	 */
	static int id;
	private App_Manager app_manager;
	ArrayAdapter<String> my_Adapter;
	String todayDate = null;
	/**
	 * Region text of the latest spinner selection, used as the filter by getList and by
	 * send-to-all; it stays null until the first selection reaches onItemSelected.
	 */
	String lable = null;
	/**
	 * Text size for most table cells, set to 12 in onCreate; the city cell and the two row buttons
	 * use fixed sizes instead.
	 */
	int fontSize;
	String depositTime=null;
	private int hour;

	private int minute;
	private Boolean myFlag = false;
	
	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.restart_service);
		fontSize = 12;
		spnRegion = (Spinner) findViewById(R.id.rsspnRegion);
		tv = (TableLayout) findViewById(R.id.rstableEmpList);
		btnSendToAll =(Button) findViewById(R.id.rsbtnSendToAll);
		tv.removeAllViewsInLayout();
		app_manager = new App_Manager(getApplicationContext());
		id = app_manager.getEmpID();

		// The adapter starts empty and BindRegionList fills it when the reply arrives; the
		// listener is set before binding so the selection made after binding reaches
		// onItemSelected and loads the first table.
		my_Adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, new ArrayList<String>());
		my_Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnRegion.setAdapter(my_Adapter);
		spnRegion.setOnItemSelectedListener(this);
		this.BindRegionList();
		
		btnSendToAll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				RunApi runTask = new RunApi(Restart_Service.this);
		 		UserFunctions userFunction=new UserFunctions();
		 		// Requests the same client list as getList for the region in lable and texts every
		 		// client in the reply; the table rows are not read, so the recipients are whatever
		 		// the server returns now.
		 		List<NameValuePair> params=userFunction.getRestartClientListByRegion(lable, id);
		 		runTask.fireApi(params,new ApiCallback() {

					@Override
					public void onSuccess(JSONObject json) {
						try
						{
							JSONArray ja= json.getJSONArray("data");
							// flag adds the 1 or 0 returned by sendLongSMS for each client: with
							// three clients and one failure it ends at 2 and the pending toast
							// shows, while an empty data array gives 0 against 0 and the success
							// toast.
							int flag = 0;
							for (int i=0;i<ja.length();i++) {
								JSONObject row = (JSONObject) ja.get(i);
								int CID = row.getInt("ClntID");
								int LID = row.getInt("LoanID");
								String Name = row.getString("FirstName");
								String MName = row.getString("MiddleName");
								String city = row.getString("Region");
								String occupation = row.getString("Occupation");
								String mobile = row.getString("Mobile");
								String srv = row.getString("SrvName");
								String csrv = row.getString("SrvDetail");
								String dues = row.getString("GDue");
								int days = row.getInt("d");
							
								Log.d("name ", Name);
								Log.d("gDue ", dues);
								
								String message="";
								// Send-to-all uses the first name only and joins service name and
								// detail with a dash.
								String stype=srv+"-"+csrv;
								// The sign of days picks the text: above zero tells how many days
								// are left, zero gives the last-day notice, below zero gives the
								// overdue notice.
								if(days>0)
								{
									message="Restart Service\nDear "+Name+",("+stype+") we just want to inform u that only "+days+" days are left for ur due date. Ur due balance is P"+dues+"\nHave a nice day\nAcme Finance\nHEAD OFFICE";
								}
								else if(days==0)
								{
									message="Restart Service\nDear "+Name+",("+stype+") we have been informing u about ur due date. Today is ur last date so kindly settle ur debts with ur collector.\nHave a nice day\nAcme Finance\nHEAD OFFICE";
								}
								else if(days<0)
								{
									message="Restart Service\nDear "+Name+",("+stype+") ur days r already overdue, we r giving u one more chance to settle ur account, either pay full or we have to reconstruct ur account, hope u understand.\nHave a nice day\nAcme Finance\nHEAD OFFICE";
								}
								
								flag = flag + sendLongSMS(mobile, message);
								Log.d("mobile", mobile);
								Log.d("message", message);
								
								Log.d("flag", ""+flag);
								
							}
							if(flag == ja.length())
							{
								show("Successfully send to all");
							}
							else
							{
								show("Some message is pending");
							}	
							
						} catch (Exception e) {
						}
					}
			
		 			
		 		});
				
			}
		});

	}

	private void BindRegionList() {
		my_Adapter.clear();
		RunApi runTask = new RunApi(Restart_Service.this);
 		UserFunctions userFunction=new UserFunctions();
 		// Asks for the regions with this screen's Action_tag and the employee id; the names come
 		// back under regionlist.
 		List<NameValuePair> params=userFunction.getClientRegionList(Action_tag, id);
 		runTask.fireApi(params,new ApiCallback() {

			@Override
			public void onSuccess(JSONObject json) {
				try
				{
					JSONArray ja= json.getJSONArray("regionlist");
					for (int i=0;i<ja.length();i++) {
						JSONObject row = (JSONObject) ja.get(i);
						
						my_Adapter.add(row.getString("Region"));
					}
					
					// All is added after the regions, so its index equals the number of regions,
					// which is why the restore check below compares the index with ja.length().
					my_Adapter.add("All");
					my_Adapter.notifyDataSetChanged();
					spnRegion.setAdapter(my_Adapter);
					// default_city_position is static, so the index last chosen is restored the
					// next time the list is bound in this process, when it still lies within the
					// list (regions plus "All"); past that the first region is selected.
					spnRegion.setSelection(default_city_position <= ja.length() ? default_city_position : 0);
					
				} catch (Exception e) {
				}
			}
	
			@Override
			public void onErrorMessage(Context context, String msg) {
				super.onErrorMessage(context, msg);
				// On an error reply the spinner holds only All, so the user can still pick a
				// filter.
				my_Adapter.add("All");
				my_Adapter.notifyDataSetChanged();
				spnRegion.setAdapter(my_Adapter);
				
			}
 			
 		});
		
		}
				
	/**
	 * KEY_SUCCESS and KEY_ERROR_MSG name the fields read from the reply of the restart save.
	 */
	private static String Action_tag = "Restart_Service";
	private static String KEY_SUCCESS = "success";
	private static String KEY_ERROR_MSG = "error_msg";
	private static int default_city_position = 0;
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) { 
		
		// The id parameter is the adapter row id and hides the static employee id only inside this
		// method; getList still sends the static field.
		lable = parent.getItemAtPosition(position).toString();
		default_city_position = position;
		getList();

	}

	private void getList() {
		// The table is emptied before the request so a new region never appends to the previous
		// rows; the header is added only once a reply succeeds.
		tv.removeAllViewsInLayout();
		RunApi runTask = new RunApi(Restart_Service.this);
 		UserFunctions userFunction=new UserFunctions();
 		List<NameValuePair> params=userFunction.getRestartClientListByRegion(lable, id);
 		runTask.fireApi(params,new ApiCallback() {

			@Override
			public void onSuccess(JSONObject json) {
				try
				{
					JSONArray ja= json.getJSONArray("data");
					// j numbers the rows from 1 in reply order and fills the SNo column.
					int j=1;
					
					addOnTableHeader("SNo","Days","Image", "Name", "Emp Name","Occupation","City", "Service", "Restart", "Message","ID");
					
					for (int i=0;i<ja.length();i++) {
						JSONObject row = (JSONObject) ja.get(i);
						int CID = row.getInt("ClntID");
						int LID = row.getInt("LoanID");
						// Here the name cell joins first and last name with a space, and the
						// middle-name field is passed as its second, red line.
						String Name = row.getString("FirstName") + " " + row.getString("LastName");
						String MName = row.getString("MiddleName");
						String sCity = row.getString("Region");
						String occupation = row.getString("Occupation");
						String mobile = row.getString("Mobile");
						String srv = row.getString("SrvName");
						String csrv = row.getString("SrvDetail");
						int days = row.getInt("d");
						String dues = row.getString("GDue");
						String ldate = row.getString("LastDate");
						String LoanDate = row.getString("LoanDate");
						String empName = row.getString("Name"); 
						addOnTable(j++, Name, MName, occupation, empName,sCity,srv, csrv, CID,mobile, days, LID,dues,ldate,LoanDate);
					}
					
				} catch (Exception e) {
				}
			}
	
 			
 		});
	}

	// The "Image" header (h3) is not shown
	private void addOnTableHeader(String h1, String h2, String h3, String h4, String h5, String h6, String h7, String h8, String h9, String h10, String h11) {
		// Header cells are added in the order h1, h2, h4, h6, h7, h5, h8, h9, h10, h11, so with
		// getList's labels the columns read SNo, Days, Name, Occupation, City, Emp Name, Service,
		// Restart, Message, ID, the same order in which addOnTable adds its cells.
		TableRow tr = new TableRow(this);
		tr.setLayoutParams(new LayoutParams(
          LayoutParams.FILL_PARENT,
          LayoutParams.WRAP_CONTENT));
		// One LayoutParams object with 5-pixel side margins is shared by every cell in the row.
		LayoutParams params = new LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.setMargins(5, 0, 5, 0);

		TextView lable1 = new TextView(this);
		lable1.setTextSize(fontSize);
		lable1.setText(Html.fromHtml(h1));
		lable1.setTypeface(lable1.getTypeface(),Typeface.BOLD);
		lable1.setTextColor(Color.BLUE);
		tr.addView(lable1, params);

		TextView label2 = new TextView(this);
		label2.setTextSize(fontSize);
		label2.setText(Html.fromHtml(h2));
		label2.setTypeface(label2.getTypeface(),Typeface.BOLD);
		label2.setTextColor(Color.BLUE);
		tr.addView(label2, params);
		
		TextView label4 = new TextView(this);
		label4.setTextSize(fontSize);
		label4.setText(Html.fromHtml(h4));
		label4.setTypeface(label4.getTypeface(),Typeface.BOLD);
		label4.setTextColor(Color.BLUE);
		tr.addView(label4, params);
		
		TextView label5 = new TextView(this);
		label5.setTextSize(fontSize);
		label5.setText(Html.fromHtml(h6));
		label5.setTypeface(label5.getTypeface(),Typeface.BOLD);
		label5.setTextColor(Color.BLUE);
		tr.addView(label5, params);
		
		TextView label6 = new TextView(this);
		label6.setTextSize(fontSize);
		label6.setText(Html.fromHtml(h7));
		label6.setTypeface(label6.getTypeface(),Typeface.BOLD);
		label6.setTextColor(Color.BLUE);
		tr.addView(label6, params);
		
		TextView label7 = new TextView(this);
		label7.setTextSize(fontSize);
		label7.setText(Html.fromHtml(h5));
		label7.setTypeface(label7.getTypeface(),Typeface.BOLD);
		label7.setTextColor(Color.BLUE);
		tr.addView(label7, params);
		
		TextView label9 = new TextView(this);
		label9.setTextSize(fontSize);
		label9.setText(Html.fromHtml(h8));
		label9.setTypeface(label9.getTypeface(),Typeface.BOLD);
		label9.setTextColor(Color.BLUE);
		tr.addView(label9, params);
		
		TextView label10 = new TextView(this);
		label10.setTextSize(fontSize);
		label10.setText(Html.fromHtml(h9));
		label10.setTypeface(label10.getTypeface(),Typeface.BOLD);
		label10.setTextColor(Color.BLUE);
		tr.addView(label10, params);
		
		TextView label11 = new TextView(this);
		label11.setTextSize(fontSize);
		label11.setText(Html.fromHtml(h10));
		label11.setTypeface(label11.getTypeface(),Typeface.BOLD);
		label11.setTextColor(Color.BLUE);
		tr.addView(label11, params);
		
		TextView label12 = new TextView(this);
		label12.setTextSize(fontSize);
		label12.setText(Html.fromHtml(h11));
		label12.setTypeface(label12.getTypeface(),Typeface.BOLD);
		label12.setTextColor(Color.BLUE);
		tr.addView(label12, params);
		
		tr.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_shape));
		tv.addView(tr);
		// A one-pixel white View after the row draws the divider line between rows.
		View v = new View(this);
		v.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 1));
		v.setBackgroundColor(Color.WHITE);
		tv.addView(v);
	}	
	
	/**
	 * Adds one client row of ten cells and wires the row click and the Restart and Message
	 * buttons; each listener captures this call's arguments, so every row keeps its own client's
	 * data.
	 */
	public void addOnTable(int sno, String Name, String MName, String occupation, String empName, String city, String service, String csrv, int CID,String mobile, int d, int LID, String dues, String ldate,String LoanDate) {
		TableRow tr = new TableRow(this);
		tr.setLayoutParams(new LayoutParams(
          LayoutParams.FILL_PARENT,
          LayoutParams.WRAP_CONTENT));
		LayoutParams params = new LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.setMargins(5, 0, 5, 0);

		// The row id is set to the client id so the row click can read it back with getId.
		tr.setId(CID);
		TextView lable1 = new TextView(this);
		lable1.setTextSize(fontSize);
		lable1.setText(Html.fromHtml(String.valueOf(sno)));
		tr.addView(lable1, params);

		TextView label2 = new TextView(this);
		label2.setTextSize(fontSize);
		// The days count shows bold and centered; its badge colour is chosen after the row is
		// added.
		label2.setText(Html.fromHtml("<b>" + String.valueOf(d) + "</b>"));
		label2.setGravity(Gravity.CENTER);
		
		tr.addView(label2, params);
		
		TextView label3 = new TextView(this);
		label3.setTextSize(fontSize);
		label3.setText(Html.fromHtml("<b>" + Name+"</b>"));
		label3.append("\n");
		label3.append(Html.fromHtml("<font color='#EE0000'>" + MName+ "</font>"));
		tr.addView(label3, params);
		
		TextView label5 = new TextView(this);
		label5.setTextSize(fontSize);
		label5.setText(Html.fromHtml(occupation));
		tr.addView(label5, params);
		
		TextView label4 = new TextView(this);
		label4.setTextSize(12);
		label4.setText(Html.fromHtml(city));
		tr.addView(label4, params);
		
		TextView label7 = new TextView(this);
		label7.setTextSize(fontSize);
		label7.setText(Html.fromHtml(empName));
		tr.addView(label7, params);
		
		TextView label8 = new TextView(this);
		label8.setTextSize(fontSize);
		label8.setText(Html.fromHtml(service));
		label8.append("\n");
		label8.append(Html.fromHtml("<font color='#EE0000'>" + csrv+ "</font>"));
		tr.addView(label8, params);
		
		final Button TVbtnRestart = new Button(this);
		TVbtnRestart.setTextSize(10);
		TVbtnRestart.setText(Html.fromHtml("Restart"));
		tr.addView(TVbtnRestart, params);
		
		final Button TVbtnMessage =new Button(this);
		TVbtnMessage.setTextSize(10);
		TVbtnMessage.setText(Html.fromHtml("Message"));
		tr.addView(TVbtnMessage, params);
		
		TextView label10 = new TextView(this);
		label10.setTextSize(fontSize);
		label10.setText(Html.fromHtml(String.valueOf(CID)));
		tr.addView(label10, params);
		
		tr.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_selector));
		tv.addView(tr);
		View v = new View(this);
		v.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 1));
		v.setBackgroundColor(Color.WHITE);
		tv.addView(v);
	
		// Rows with zero or more days left get a yellow badge and a disabled Restart button; only
		// overdue rows, with d below zero, get a red badge and an enabled Restart.
		if(d >= 0)
		{
			TVbtnRestart.setEnabled(false);
			label2.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_yellow));
		}
		else
		{
			label2.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_red));
		}
		
		tr.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int cid = tr.getId();
				openEmpOptionDialog(cid, mobile);
			}
		});
		
		TVbtnRestart.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// The restart dialog asks for relaxation days and an interest rate, and its OK
				// handler saves the restart for this row's loan id.
				final Dialog dialog = new Dialog(Restart_Service.this);
				dialog.setContentView(R.layout.popup_screen);
				dialog.setTitle("Google Tools");

				// set the custom dialog components
				

				final TextView txtRelaxation = (TextView) dialog.findViewById(R.id.ptxtAmount);
				final TextView interestRate = (TextView) dialog.findViewById(R.id.interestRate);
				
				Button btnOK = (Button) dialog.findViewById(R.id.pbtnOK);
				Button btnCANCEL = (Button) dialog.findViewById(R.id.pbtnCANCEL);
				
				btnOK.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// The checks run in order, and each failure sets an error on its field,
						// focuses it and returns, so the save runs only when every check passes.
						if(!ObjectUtil.notNull(interestRate.getText())){
							
							interestRate.setError("Please input valid interest rate.");
							interestRate.requestFocus();
							
							return;
							
						}
						
						if(V.checkMin(interestRate.getText().toString(), SSSSS.MIN_RATE)){

							interestRate.setError("Interest rate can't be less than 5");
							interestRate.requestFocus();
							return;
						}
						if(V.checkMax(interestRate.getText().toString(), SSSSS.MAX_RATE)){

							interestRate.setError("Interest rate can't be more than 30");
							interestRate.requestFocus();
							return;
						}
						
						// Only an empty relaxation field is rejected here; otherwise the text is
						// read with Integer.parseInt.
						if(txtRelaxation.getText().toString().equals(""))
						{
							txtRelaxation.setError("Relaxation days can't be zero");
							txtRelaxation.requestFocus();
							
							return;
						}
						else
						{
						int Relaxation = Integer.parseInt(txtRelaxation.getText().toString());
						
						try{
							
							UserFunctions oUser = new UserFunctions(); 
				    		Log.d("Save Relaxation", ""); 
				    		// The save runs directly in the click handler and returns the parsed
				    		// reply; success must read as the integer 1, and any other value shows
				    		// the reply's error_msg text.
				    		JSONObject json = oUser.SaveRestartService(LID, String.valueOf(Relaxation), interestRate.getText().toString().trim(), V.getDate(), V.getAM_PM()); 
				    		
				    		
				    		if(json.getString(KEY_SUCCESS) != null) {
								String res = json.getString(KEY_SUCCESS);
								Log.d("res ", res);
								  
								if(Integer.parseInt(res) == 1)
								{
									show("Successfully Saved");
									// After a good save the row changes in place, with no reload:
									// Restart is disabled, the days cell shows the relaxation days
									// and the badge turns yellow.
									TVbtnRestart.setEnabled(false);
									label2.setText(String.valueOf(Relaxation));
									label2.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_yellow));
									dialog.dismiss();
									
									String stype=service+"-"+csrv;
									// lastDate adds the relaxation days to the same date string
									// that was sent with the save.
									String lastDate = getAddedDate(V.getDate(), Relaxation);
									
									long longRate = Long.parseLong(interestRate.getText().toString().trim());
									double ra = longRate;
									// The new balance is dues plus the rate percent of dues,
									// rounded up to a whole unit: dues 1050 at rate 7 gives 73.5,
									// rounded up to 74, so the total is 1124. The rate and the
									// dues are both read as whole numbers.
									double iprofit = (Double.parseDouble(dues)*ra)/100;
									int iprofitValue = (int) Math.ceil(iprofit);
									
									String TotalInterest = String.valueOf(iprofitValue + Integer.parseInt(dues));
									
									String message="Dear "+Name+" date "+LoanDate+" we have recontruct ur acc. Ur previous due balance was "+dues +" and now ur total balance would be "+TotalInterest+". We r giving u "+Relaxation+" days, loan date "+V.getDate()+" and last date "+lastDate+". Hope we can serve u in future...\nGood luck\nGod bless\nAcme Finance\nHEAD OFFICE";
									
									// The reconstruction text goes out only after a good save, and
									// the toast reports whether it was handed to the SMS service.
									if(sendLongSMS(mobile, message)==  1)
									{
										show("Message send");
									}
									else
									{
										show("Message is not send");
									}
								}
								else
								{
									show(json.getString(KEY_ERROR_MSG));
								}
							}
						}	
				    	catch(JSONException e)
				    	{
				    		e.printStackTrace();
				    	}
					}
					}
					
					// Parses date as dd-MM-yyyy, adds add days through Calendar so month and year
					// roll over, and formats the result in the same pattern; if parsing fails the
					// calendar keeps the current time, so the days are counted from now.
					private String getAddedDate(String date, int add) {
						  
						SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
					    Calendar c = Calendar.getInstance(); 
					    try {
							c.setTime(dateFormat.parse(date));
						} catch (ParseException e) {
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					    
					    c.add(Calendar.DATE,add);
					    
					    return dateFormat.format(c.getTime());
					}
				});
			
				btnCANCEL.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Cancel closes the dialog and saves nothing.
						dialog.dismiss();
					}
				}); 
				
				dialog.show();
			}
		});
		
		
		TVbtnMessage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Uses the same three texts as send-to-all, but each starts with the loan date and
				// names the service only, without its detail; the value from sendLongSMS picks the
				// toast.
				String message="";
				String stype=service;
				if(d>0)
				{
					message="Dear "+Name+" date "+LoanDate+"("+stype+") we just want to inform u that only "+d+" days are left for ur due date. Ur due balance is P"+dues+"\nHave a nice day\nAcme Finance\nHEAD OFFICE";
				}
				else if(d==0)
				{
					message="Dear "+Name+" date "+LoanDate+"("+stype+") we have been informing u about ur due date. Today is ur last date so kindly settle ur debts with ur collector.\nHave a nice day\nAcme Finance\nHEAD OFFICE";
				}
				else if(d<0)
				{
					message="Dear "+Name+" date "+LoanDate+"("+stype+") ur days r already overdue, we r giving u one more chance to settle ur account, either pay full or else we have to reconstruct ur account, hope u understand.\nHave a nice day\nAcme Finance\nHEAD OFFICE";
				}
				else
				{
					message="";
				}
				if(sendLongSMS(mobile, message)==  1)
				{
					show("Message send");
				}
				else
				{
					show("Message is not send");
				}

			}
		});
		
	}
	
	//Start option interface
		private void openEmpOptionDialog(final int cid,final String mobile) {
			// The index of the chosen item goes to startAction, so the order of the
			// RestartClntOptions entries must match that method's cases.
			new AlertDialog.Builder(this)
			.setTitle("Select Option")
			.setItems(R.array.RestartClntOptions,new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								startAction(which,cid,mobile);
							}
								})
								.show();
		}
		
		private void startAction(int action,final int cid,final String mobile) {
			//Start new activity to view detail
			switch (action) {
			// Cases 0 and 1 open the profile and account screens with the client id as the CID
			// extra.
			case 0:
				//view details
				Intent in = new Intent(getApplicationContext(), ViewProfile.class);
				in.putExtra("CID", cid);
				startActivity(in);
				break;
			case 1:
				//Loan Aacount stat
				Intent in1 = new Intent(getApplicationContext(), AccountDetails.class);
				in1.putExtra("CID", cid);
				startActivity(in1);
				break;
			case 2:
				// FIRE SMS 
				Intent i = new Intent(Intent.ACTION_VIEW); 
				i.setData(Uri.parse("sms:"+mobile)); 
				startActivity(i);
				break;
			case 3:
				// FIRE CALL 
				Intent i1 = new Intent(Intent.ACTION_DIAL);
				i1.setData(Uri.parse("tel:"+mobile));
				startActivity(i1);
			default:
				break;
			}
		}
		
	//End Option Interface
		
	// Returns 1 when the message was handed to the SmsManager, 0 on failure
	public int sendLongSMS(String phoneNumber, String message) {
		
		V.showDialog(this, message);
		
		try {
			SmsManager smsManager = SmsManager.getDefault();
			// divideMessage splits a text longer than one SMS into parts that are sent as one
			// multipart message; the sent and delivery intents are null, so no send or delivery
			// result comes back to this screen.
			ArrayList<String> parts = smsManager.divideMessage(message);
			smsManager.sendMultipartTextMessage(phoneNumber, null, parts, null, null);
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
		
		}
		return 0;
		
	}
	public void show(String msg)
	{
		// Shows msg as a long toast on this screen.
		Toast.makeText(this,msg, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
}
