/*
 * Lists clients due for a service restart, filtered by employee and by region, and lets the user
 * text them reminders, record a restart with relaxation days and an interest rate, or jump to
 * their profile, account, messaging or dialer. onCreate loads the employee spinner, and picking an
 * employee reloads the region spinner through BindRegionList. Picking a region rebuilds the table
 * through getList, addOnTableHeader and addOnTable. The fields empid and lable hold the current
 * employee and region; the table query and the Send To All button both read them, so bulk texts go
 * to whatever selection is showing at the time of the tap.
 */
package com.lorlevel.shiromani;

import android.app.Activity;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/********************************************************************************
*
*
*	THIS CLASS IS ESPECIALLY FOR ADMIN
*
*
*********************************************************************************/
public class Restart_Service_Admin  extends Activity {

	/**
	 * Created in onCreate from the application context and read once, to seed empid with the
	 * logged-in employee before any spinner selection replaces it.
	 */
	private App_Manager app_manager;
	Spinner spnEmp;
	Spinner spnRegion;
	/**
	 * Holds one header row, one row per client and a one-pixel separator after each row; getList
	 * empties it before each reload.
	 */
	TableLayout tv;
	
	 String todayDate = null;
	 /**
	  * Text of the currently selected region, or "All"; passed with empid to the restart-client
	  * query by getList and by Send To All. It stays null until the region spinner first reports a
	  * selection.
	  */
	 String lable = null;
	 /**
	  * Response key whose string value is parsed as an int, where 1 means the call succeeded;
	  * otherwise the text under KEY_ERROR_MSG is shown in a toast.
	  */
	 private static String KEY_SUCCESS = "success";
	 private static String KEY_ERROR_MSG = "error_msg";
	 /**
	  * Sent as the first argument of the region-list request.
	  */
	 private static String Action_tag="Restart_Service_Admin";
	 /**
	  * Text size of most table cells; the buttons in data rows use 10 instead.
	  */
	 int fontSize = 12;
	 String depositTime=null;
	 private int hour;
	    private int minute;
	
	Button btnSendToAll;
	 private  Boolean myFlag =  false;
	/**
	 * Employee filter for both queries: starts as the logged-in employee, then follows the
	 * employee spinner, with 0 standing for "All".
	 */
	int empid;
	 /**
	  * Parallel to the employee spinner: index i holds the EmpID of the name at spinner position
	  * i. "All" is appended after the names and has no slot, so its position equals the array
	  * length.
	  */
	 private int[] actualValuesEmpID;
	 /**
	  * Static, so it outlives this activity instance; remembers the last region position so that
	  * reloading regions after an employee change can reselect the same entry.
	  */
	 private static int default_city_position=0;
	 ArrayAdapter<String> city_Adapter;
	 ArrayAdapter<String> emp_Adapter;
	   @Override
       public void onCreate(Bundle savedInstanceState) {
           super.onCreate(savedInstanceState);
           // The layout must be set before the findViewById calls below, or they return null.
           setContentView(R.layout.restart_service_admin);
          
           spnEmp = (Spinner) findViewById(R.id.spnEmp);
           spnRegion = (Spinner) findViewById(R.id.rsspnRegion);
           tv =  (TableLayout) findViewById(R.id.rstableEmpList);
           btnSendToAll = (Button) findViewById(R.id.rsbtnSendToAll);
           //---trim all the rows----
   		
   	   	   tv.removeAllViewsInLayout();
   	   	   
   		 //---gets a reference to the App_Manager class---
   	   		app_manager = new App_Manager(getApplicationContext());  
   		//---gets the employee id---
   	   		empid = app_manager.getEmpID();
		
   		// Backed by an empty ArrayList so clear and add work; an ArrayAdapter over a fixed-size
   		// list throws on add.
   		emp_Adapter = new ArrayAdapter<String>
		   			(this, android.R.layout.simple_spinner_item, new ArrayList<String>());
   		emp_Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
   		// Runs before the region adapter and listeners exist; it attaches the adapter, and the
   		// spinner then reports its initial selection through the listener registered below, which
   		// loads the regions.
   		BindEmployeeList();
   		   		
	   	   city_Adapter = new ArrayAdapter<String>
	  		   				(this, android.R.layout.simple_spinner_item, new ArrayList<String>());
		   // Attached empty; BindRegionList fills it once an employee is selected.
		   city_Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		   spnRegion.setAdapter(city_Adapter);
		   spnEmp.setOnItemSelectedListener(new OnItemSelectedListener()
	  		 {
	  			 
	  		       @Override
	  		       public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	  		       {
	  		    	   
	  		    	    
		  		    	   // Matched by text, because "All" sits past the end of actualValuesEmpID
		  		    	   // and would index out of bounds.
		  		    	   if(spnEmp.getSelectedItem().equals("All"))
		  		           {
		  		        		  //---gets the all reports---
		  		        		  empid = 0;
		  		           }
		  		           else
		  		           {
		  		        	   // Example: with two employees whose EmpIDs are 7 and 9, positions 0
		  		        	   // and 1 give 7 and 9, and position 2 ("All") was handled above.
		  		        	   empid = actualValuesEmpID[spnEmp.getSelectedItemPosition()];
		  		        	   Log.d("empid ",empid + "");
		  		           }
		  		    	   // Every employee change refetches the regions, which in turn reselects
		  		    	   // a region and reloads the table.
		  		    	   BindRegionList();
	  		       }

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					
				}

	  		   
	  		 });
		   spnRegion.setOnItemSelectedListener(new OnItemSelectedListener()
	  		  {
	  			 
	  		       @Override
	  		       public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	  		       {
	  		    	 // Read from the adapter, so "All" is sent to the query as the literal text.
	  		    	 lable = parent.getItemAtPosition(position).toString();
	  		      	   // Saved for BindRegionList, which restores it after the list is rebuilt for
	  		      	   // another employee.
	  		      	   default_city_position = position;
	  		      	 getList();
	  		       }

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					
				}

	  		   
	  		 });
		   btnSendToAll.setOnClickListener(new View.OnClickListener()
			  {
				 
			       // Repeats the getList query for the current lable and empid and texts every
			       // returned client without touching the table. The wording depends on the days
			       // left, and the final toast compares the number of sends handed off with the
			       // number of clients.
			       public void onClick(View view)
			       {
			    		  //---gets all the restart clients of that employee by region---
			    	   new RunApi(Restart_Service_Admin.this).fireApi(new UserFunctions()
							.getRestartClientListByRegion(lable,empid), new ApiCallback() {

								@Override
								public void onSuccess(JSONObject result) {
									try {
										//---gets the data... from JSON...WEB SERVICE---
										JSONArray jArray =result.getJSONArray("data");
										// With an empty result both counts stay 0, so the success
										// toast still shows.
										int sentMessageCount = 0;
										int totalMessage = 0;
										//---loops through the data---
										for(int i=0; i<jArray.length(); i++)
								        {
											   // Set to the array length on each pass; the value
											   // never changes inside the loop.
											   totalMessage= jArray.length();
								               JSONObject json = (JSONObject) jArray.get(i);
								               // A missing key or a value of the wrong type makes
								               // these getters throw, which ends the loop at that
								               // client, and the catch below shows no toast.
								               int CID = json.getInt("ClntID");
								               int ID = json.getInt("LoanID");
								               String CName = json.getString("FirstName");
								               String MName = json.getString("MiddleName");
								               String CRegion = json.getString("Region");
								               String occuption = json.getString("Occupation");
								               String CMobile = json.getString("Mobile");
								               String CSrvName = json.getString("SrvName");
								               String CSrvDetail = json.getString("SrvDetail");
								               int NoDays = json.getInt("d");
								               String GDue = json.getString("GDue");
								               Log.d("name ", CName);
								       		    Log.d("gDue ", GDue);
								       		 String strTxtSMS = "";
							       		      // sending message 
							       		       String service = CSrvName+"-"+CSrvDetail;
							       		       // Chooses a template by days to the due date:
							       		       // positive means the count of days left is quoted,
							       		       // for example "only 3 days are left"; zero means
							       		       // today is the last date; negative means overdue.
							       		       if(NoDays > 0)
							       		       {
								       		        
								       		         strTxtSMS = "Restart Service\nDear "+CName+",("+service+") we just want to inform u that only "+NoDays+" days are left for ur due date. Ur due balance is P"+GDue+"\nHave a nice day\nNorthgate Finance\nBRENNAN";
								
							       		       }
							       		       else if(NoDays == 0)
							       		       {
								       		         strTxtSMS = "Restart Service\nDear "+CName+",("+service+") we have been informing u about ur due date. Today is ur last date so kindly settle ur debts with ur collector.\nHave a nice day\nNorthgate Finance\nBRENNAN";
								
				       		       				}
							       		       else if(NoDays < 0)
							       		       {
								       		  		strTxtSMS = "Restart Service\nDear "+CName+",("+service+") ur days r already overdue, we r giving u one more chance to settle ur account, either pay full or we have to reconstruct ur account, hope u understand.\nHave a nice day\nNorthgate Finance\nBRENNAN";
								       		  
							       		       }
								       		
								       		 // sendLongSMS returns 1 once the text is handed to
								       		 // SmsManager and 0 if that throws, so only handed-off
								       		 // texts are counted.
								       		 int flag =  sendLongSMS(CMobile,strTxtSMS);
	     							       		 if(flag == 0)
	     							       		 {
	     							       		 }
	     							       		 else
	     							       		 {
	     							       			// This counter counts sends that
	     							       			// returned 1.
	     							       			sentMessageCount += 1;
	     							       		 }
	     							       		 Log.d("mobile", CMobile);
									       		 Log.d("message", strTxtSMS);
									       		 Log.d("flag", "" + sentMessageCount);
								       		
								       		
								        }
										// Example: 5 clients with 4 handed off gives 4 against 5,
										// so "Some message is pending" is shown.
										if(sentMessageCount ==  totalMessage)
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
	
	
	 /**
	  * Calls getEmployeeList("All") directly and reads its JSON on the spot. On success it adds
	  * each employee name to emp_Adapter and its EmpID to actualValuesEmpID at the same index,
	  * appends "All" and attaches the adapter. A non-success response shows the server's message,
	  * JSON errors are only logged, and any other exception, such as a null response, shows
	  * "Server Problem".
	  */
	 private void BindEmployeeList()
	 {
		
	    	   try{
	    	   UserFunctions userFunction = new UserFunctions();
	    	   Log.d("Getting employee list", "");
	           JSONObject json = userFunction.getEmployeeList("All");
	           
	           
	           // Cleared first so a repeated call does not duplicate names.
	           emp_Adapter.clear();
	           try{
	        	 
	        	
	        	
	               //---sets the appropriate message based on the response received from the API--    
	        	   if(json.getString(KEY_SUCCESS) != null)
	        	   {
		                  String res = json.getString(KEY_SUCCESS); 
		                  Log.d("res ", res);
                          Log.d("json", json.optString(KEY_ERROR_MSG));
		                
		                      // A non-numeric value throws NumberFormatException, which reaches
		                      // the outer catch and shows "Server Problem".
		                      if(Integer.parseInt(res) == 1)
		                      {
		                    	       JSONArray jArray =json.getJSONArray("EmployeeList");  
						            
			             
				                   // Sized to the employee count only; "All" gets no id slot.
				                   actualValuesEmpID = new int[jArray.length()];
				                   for(int i=0; i<jArray.length(); i++)
						           {
				                	     
				                         JSONObject json_data = (JSONObject) jArray.get(i);  
						            	 emp_Adapter.add(json_data.getString("Name"));
						            	 actualValuesEmpID[i] = json_data.getInt("EmpID");
			   		                 
			                	   }
				                   emp_Adapter.add("All");
				                   // The adapter is attached only on this path, so after a failed
				                   // response the employee spinner has no entries.
				                   spnEmp.setAdapter(emp_Adapter);
				                   
		                        	  
		                          }
		                      else
		                      {
		                    	  
		                    	  show(json.getString(KEY_ERROR_MSG));
		                      }

	               }
	           }catch (JSONException e)
	                 {
			            e.printStackTrace();
			             Log.d("catch block", "");
	                }
	    	   }
	    	   catch(Exception e)
	    	   {
	    		   show("Server Problem");
	    	   }
	       
	
	 }
	 
	 /**
	  * Empties the region adapter and requests the regions for Action_tag and the current empid,
	  * handling the reply in the callbacks. On success each region is added, then "All", and the
	  * saved position is reselected, which fires the region listener and reloads the table. On an
	  * error message only "All" is added, so the user can still query every region.
	  */
	 private void BindRegionList()
	 {
		  
		   // Cleared before the request so the previous employee's regions are never shown for the
		   // new one.
		   city_Adapter.clear();
    		 //---gets the client regions of the selected employee---
 	    	
		   	new RunApi(Restart_Service_Admin.this).fireApi(new UserFunctions().getClientRegionList(Action_tag,empid), new ApiCallback() {

  				@Override
  				public void onSuccess(JSONObject result) {
  					try {
  						//---gets the data... from JSON...WEB SERVICE---
  						JSONArray jArray =result.getJSONArray("regionlist");

  						//---loops through the data---
  						for(int i=0; i<jArray.length(); i++)
  				        {
  				               JSONObject json = (JSONObject) jArray.get(i);
  				               city_Adapter.add(json.getString("Region"));
  				               
  				        }
  						city_Adapter.add("All");
                        // Tells the attached spinner that the entries changed after the adds.
                        city_Adapter.notifyDataSetChanged();
	   		   
	   		   
	   		   // Example: with 3 regions the list holds 4 entries, so a saved position of 3
	   		   // selects "All", while a saved position of 4 falls back to 0.
	   		   spnRegion.setAdapter(city_Adapter);
	   		 
	   		   // Re-selecting fires onItemSelected, which reloads the table for the restored
	   		   // region, when it still lies within the list (regions plus "All"); past that
	   		   // the first region is selected.
	   		   spnRegion.setSelection(default_city_position <= jArray.length() ? default_city_position : 0);
  						
  					} catch (Exception e) {
  					}
  				}

  				@Override
  				public void onErrorMessage(Context context, String errorMessage) {
  					// The base handler runs first, then the spinner is given a single "All" entry.
  					super.onErrorMessage(context, errorMessage);
  					 city_Adapter.add("All");
                      city_Adapter.notifyDataSetChanged();
  	   		   
  	   		   
  	   		   spnRegion.setAdapter(city_Adapter);
  					
  				}
  				
  			});
    	
	 }
	//---gets the restart clients of the selected region in table form---
	   private void getList()
	   	    {
			 
			   //---trim all the rows----
	   		   tv.removeAllViewsInLayout();
	   		
	   	// The table was emptied just above, and the header is added only inside onSuccess, so a
	   	// failed request leaves the table blank.
	   	new RunApi(Restart_Service_Admin.this).fireApi(new UserFunctions()
				.getRestartClientListByRegion(lable,empid), new ApiCallback() {

					@Override
					public void onSuccess(JSONObject result) {
						// The header labels bind to parameters by position, so "Name" lands in
						// CName, "Emp Name" in EmpName and "City" in lRegion, and the image label
						// is never displayed.
						try {
							//---gets the data... from JSON...WEB SERVICE---
							JSONArray jArray =result.getJSONArray("data");
							  
							  //---add on table header---
					          addOnTableHeader("SNo", "Days", "Image","Name","Emp Name", "Occupation", "City","Service","Restart","Message","ID");
							//---loops through the data---
							for(int i=0; i<jArray.length(); i++)
					        {
								
					             JSONObject json = (JSONObject) jArray.get(i);
					               
					               int CID = json.getInt("ClntID");
					               int lID = json.getInt("LoanID");
					               // Full name is first plus last name; MName is shown on a second
					               // line in the row.
					               String CName = json.getString("FirstName")+" "+json.getString("LastName");
					               String MName = json.getString("MiddleName");
					               String CRegion = json.getString("Region");
					               String occuption = json.getString("Occupation");
					               String CMobile = json.getString("Mobile");
					               String CSrvName = json.getString("SrvName");
					               String CSrvDetail = json.getString("SrvDetail");
					               int NoDays = json.getInt("d");
					               String GDue = json.getString("GDue");
					               String LastDate = json.getString("LastDate");
					               String LoanDate = json.getString("LoanDate");
					                
					               // The "Name" key holds the employee's name, not the client's;
					               // rows are numbered from 1 with i + 1.
					               String EmpName = json.getString("Name");
					               
					               
						           //---add on table row---
					               addOnTable(i +1,CName,MName,occuption,EmpName,CRegion,CSrvName,CSrvDetail,CID,CMobile,NoDays,lID,GDue,LastDate,LoanDate);
						           
					               
					        }
							
							   
							
						} catch (Exception e) {
						   }
					}
					
				});
	   		
	   	   }
	   
	   //---adds the table header (the image column is not shown)---
	   private void addOnTableHeader(String SNo,String NoDays,String loanImage,
			   											String CName,String EmpName,String Occuption,String lRegion,
			  		   				 String CSrvName,String relax,String message,String CID)
				{
							
							        //---creates a table row---
							       TableRow tr = new TableRow(this);
							       // The row spans the table width and is only as tall as its
							       // content.
							       tr.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
							       
							       // One params object is shared by every cell in the row, each
							       // getting 5-pixel side margins.
							       LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
							       params.setMargins(5, 0, 5, 0);
							
							        //---Serial No---
							        TextView SNoTV = new TextView(this);
							        SNoTV.setTextSize(fontSize);
							        SNoTV.setText(Html.fromHtml(SNo));
							        // Keeps the current typeface and only adds bold, matching the
							        // other header cells.
							        SNoTV.setTypeface(SNoTV.getTypeface(), Typeface.BOLD);
							        SNoTV.setTextColor(Color.BLUE);
							        tr.addView(SNoTV,params);
							        
							        TextView days = new TextView(this);
							        days.setTextSize(fontSize);
							        days.setText(Html.fromHtml(NoDays));
							        days.setTypeface(days.getTypeface(), Typeface.BOLD);
							        days.setTextColor(Color.BLUE);
							        tr.addView(days,params);
	
							        //---Client Name---
							        TextView clntName = new TextView(this);
							        clntName.setTextSize(fontSize);
							        clntName.setText(Html.fromHtml(CName));
							        clntName.setTypeface(clntName.getTypeface(), Typeface.BOLD);
							        clntName.setTextColor(Color.BLUE);
							        tr.addView(clntName,params);

								        //---Client Occuption---
								        TextView clntOcc = new TextView(this);
								        clntOcc.setTextSize(fontSize);
								        clntOcc.setText(Html.fromHtml(Occuption));
								        clntOcc.setTypeface(clntOcc.getTypeface(), Typeface.BOLD);
								        clntOcc.setTextColor(Color.BLUE);
								        tr.addView(clntOcc,params);
	
							        // Region is added before employee name, the same column order
							        // addOnTable uses, so header and data columns line up.
							        TextView lRegionTV = new TextView(this);
							        lRegionTV.setTextSize(fontSize);
							        lRegionTV.setText(Html.fromHtml(lRegion));
							        lRegionTV.setTypeface(lRegionTV.getTypeface(), Typeface.BOLD);
							        lRegionTV.setTextColor(Color.BLUE);
							        tr.addView(lRegionTV,params);
							        
							          TextView EmpNameTV = new TextView(this);
								        EmpNameTV.setTextSize(fontSize);
								        EmpNameTV.setText(Html.fromHtml(EmpName));
								        EmpNameTV.setTypeface(EmpNameTV.getTypeface(), Typeface.BOLD);
								        EmpNameTV.setTextColor(Color.BLUE);
								        tr.addView(EmpNameTV,params);
	
								        //---Service---
								       TextView services = new TextView(this);
								       services.setTextSize(fontSize);
								       services.setText(Html.fromHtml(CSrvName));
							           services.setTypeface(services.getTypeface(), Typeface.BOLD);
								       services.setTextColor(Color.BLUE);
									   
							           // Header cells are added in the order in which the columns
							           // appear, not in parameter order.
							           tr.addView(services,params);
							           //---Restart---
							           TextView restart = new TextView(this);
							           restart.setTextSize(fontSize);
							           restart.setText(Html.fromHtml(relax));
							           restart.setTypeface(restart.getTypeface(), Typeface.BOLD);
							           restart.setTextColor(Color.BLUE);
									    
							           tr.addView(restart,params);
								        
							           //---Message---
								       TextView Message = new TextView(this);
								       Message.setTextSize(fontSize);
								       Message.setText(Html.fromHtml(message));
								       Message.setTypeface(Message.getTypeface(), Typeface.BOLD);
								       Message.setTextColor(Color.BLUE);
									   
								       tr.addView(Message,params);
								       //---CID---
								        TextView clientID = new TextView(this);
								        clientID.setTextSize(fontSize);
								        clientID.setText(Html.fromHtml(CID));
								        clientID.setTypeface(clientID.getTypeface(), Typeface.BOLD);
								        clientID.setTextColor(Color.BLUE);
								        tr.addView(clientID,params);
							
							        //---add the table row to the table---
							        tr.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_shape));
							        // getList calls this before any data row, so the header stays
							        // first in the table.
							        tv.addView(tr);
							
							        //---add a separator to the table---
							        View v = new View(this);
							        // A one-pixel white view after the row acts as the line
							        // between rows.
							        v.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 1));
							        v.setBackgroundColor(Color.WHITE);
							        tv.addView(v);
				}

	 
	 /**
	  * Builds one client row in the same column order as the header, with a Restart and a Message
	  * button. The row id is set to CID so its click listener can pass it on, and the days cell is
	  * colored by how close the due date is. Listeners capture the parameters: tapping the row
	  * opens the option menu, Restart records a restart and texts the new terms, and Message texts
	  * a reminder.
	  */
	 public void addOnTable(int serialNO,String CName,String MName,String occup,String EmpName,String lRegion,
	   		  String CSrvName,String CSrvDetail,int CID,String mobile,int days,int LID,String GDue,String lastDate,String loandate )
	      {
				
				        //---creates a table row---
				       final TableRow tr = new TableRow(this);
				       tr.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				       
				       LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				       params.setMargins(5, 0, 5, 0);
				       
				       // Stored so the row click listener can read the client id back with
				       // tr.getId().
				       tr.setId(CID);
				        //---Serial No---
				        final TextView serialNo = new TextView(this);
				        serialNo.setTextSize(fontSize);
				        serialNo.setText(Html.fromHtml(String.valueOf(serialNO)));
				        tr.addView(serialNo,params);
				        
				        //---Days---
				        final TextView daysTV = new TextView(this);
				        daysTV.setTextSize(fontSize);
				        // Wrapped in <b> so Html.fromHtml renders the count in bold.
				        daysTV.setText(Html.fromHtml("<b>"+String.valueOf(days)+"</b>"));
				        daysTV.setGravity(Gravity.CENTER);
						   
				        tr.addView(daysTV,params);
				        
				        //---Client Name---
				        final TextView clntName = new TextView(this);
				        clntName.setTextSize(fontSize);
				        clntName.setText(Html.fromHtml("<b>"+CName+"</b>"));
				        clntName.append("\n");
				        // Appended after a newline so the middle name shows on its own line in red
				        // under the bold full name.
				        clntName.append(Html.fromHtml("<font color='#EE0000'>"+MName+"</font>"));
				        tr.addView(clntName,params);
				        
				        //---Client Occuption---
				        final TextView clntOcc = new TextView(this);
				        clntOcc.setTextSize(fontSize);
				        clntOcc.setText(Html.fromHtml(occup));
				        tr.addView(clntOcc,params);

				       
				          TextView lRegionTV = new TextView(this);
					        lRegionTV.setTextSize(12);
					        lRegionTV.setText(Html.fromHtml(lRegion));
					        tr.addView(lRegionTV,params);
					        
					          TextView EmpNameTV = new TextView(this);
						        EmpNameTV.setTextSize(fontSize);
						        EmpNameTV.setText(Html.fromHtml(EmpName));
						        tr.addView(EmpNameTV,params);
						        
				        //---Service---
					          TextView serviceNameTV = new TextView(this);
					           serviceNameTV.setTextSize(fontSize);
					           serviceNameTV.setText(Html.fromHtml(CSrvName));
					         serviceNameTV.append("\n");
					         // The service detail goes on a second line in red, like the middle
					         // name.
					         serviceNameTV.append(Html.fromHtml("<font color='#EE0000'>"+CSrvDetail+"</font>"));
						            tr.addView(serviceNameTV,params);
				        

					            //---Restart---
						       final Button relaxBTN = new Button(this);
						        // Buttons use size 10, smaller than the text cells.
						        relaxBTN.setTextSize(10);
						        relaxBTN.setText(Html.fromHtml("Restart"));
						        
						       tr.addView(relaxBTN,params);
						       
						       final Button MessageBTN = new Button(this);
						       MessageBTN.setTextSize(10);
						       MessageBTN.setText(Html.fromHtml("Message"));
						        
						       tr.addView(MessageBTN,params);
				        
						       //---CID---
						          TextView clientID = new TextView(this);
							        clientID.setTextSize(fontSize);
							        clientID.setText(Html.fromHtml(String.valueOf(CID)));
							        tr.addView(clientID,params);
				         
				        //---add the table row to the table---
				        tr.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_selector));
				        // The row is added before its listeners and colors are set; views can
				        // still be changed after they join the table.
				        tv.addView(tr);
				
				        //---add a separator to the table---
				        View v = new View(this);
				        v.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 1));
				        v.setBackgroundColor(Color.WHITE);
				        tv.addView(v);
				        
				        
					        // Example: days 0 or 5 give a yellow days cell and a disabled Restart
					        // button, while days -2 gives a red cell and leaves Restart enabled,
					        // so only overdue clients can be restarted.
					        if(days >= 0)
					        {	
					        	relaxBTN.setEnabled(false);
							    daysTV.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_yellow));
					        }
					        else
					        {
					        	daysTV.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_red));
					        }
					        
					        //--POP UP Menu---
				       tr.setOnClickListener(new OnClickListener()
					        {
					          // Sends the client id stored on the row and this row's mobile number
					          // to the option menu.
					          public void onClick(View view)
					        		  {
					        		 
					        	 int cid = tr.getId();
					   		     openEmpOptionDialog(cid,mobile);
					        		 }
					        });
				       
				       relaxBTN.setOnClickListener(new OnClickListener()
				 	    {
				 	       public void onClick(View view)
				 	       {
				 	    	   
				 	    		 // Opens the popup_screen layout, where ptxtAmount holds the
				 	    		 // relaxation days and interestRate the rate. OK validates and
				 	    		 // saves; Cancel closes the dialog without saving.
				 	    		 final Dialog dialog = new Dialog(Restart_Service_Admin.this);
				 				dialog.setContentView(R.layout.popup_screen);
				 				dialog.setTitle("Google Tools");
				 			 
				 				TextView txtRelaxation = (TextView) dialog.findViewById(R.id.ptxtAmount);
				 				final TextView interestRate = (TextView) dialog.findViewById(R.id.interestRate);
				 				
				 				
				 				
				 				Button btnOk = (Button) dialog.findViewById(R.id.pbtnOK);
				 				Button btnCancel = (Button) dialog.findViewById(R.id.pbtnCANCEL);
				 				
				 				// add a click listener to the button
				 				btnOk.setOnClickListener(new View.OnClickListener() {
				 					// Checks run in order and stop at the first failure, which
				 					// sets an error on that field and focuses it; only when all
				 					// pass is anything saved.
				 					@Override
				 					public void onClick(View v) {
				 						//---Validations---
				 			    		if(!ObjectUtil.notNull(interestRate.getText()))
				 			    		{
				 			    			interestRate.setError("Please input valid interest rate.");
				 			    			interestRate.requestFocus();
				 			    		}
				 			    		else if(V.checkMin(interestRate.getText().toString(),SSSSS.MIN_RATE))
				 			    		{
				 			    			interestRate.setError("Interest rate can't be less than 5");
				 			    			interestRate.requestFocus();
				 			    		}
				 			    		else if(V.checkMax(interestRate.getText().toString(),SSSSS.MAX_RATE))
				 			    		{
				 			    			interestRate.setError("Interest rate can't be more than 30");
				 			    			interestRate.requestFocus();
				 			    		}
				 			    		else if(txtRelaxation.getText().toString().equals(""))
				 			    		{
				 			    			txtRelaxation.setError("Relaxation days can't be zero");
				 			    			txtRelaxation.requestFocus(); 
				 			    		}
				 			    		else
				 			    		{
				 			    			// The field is known to be non-empty here and is read
				 			    			// as whole days.
				 			    			int relaxation = Integer.parseInt(txtRelaxation.getText().toString());
				 			    		try
					   		    		{
					   		    			//---saves the restart service---
					   		    			UserFunctions userFunction = new UserFunctions();
			   				                Log.d("Save Relaxation", "");
			   				                // Calls SaveRestartService directly with the loan id,
			   				                // the relaxation days, the trimmed rate and two values
			   				                // from V, then reads the JSON reply on the spot.
			   				                JSONObject json = userFunction.SaveRestartService(LID,String.valueOf(relaxation),interestRate.getText().toString().trim(),V.getDate(),V.getAM_PM());
			   		                        
			   		                     //---if the restart service was saved successfully---
			   				                 if(json.getString(KEY_SUCCESS) != null) 
			   				                 {
			   					                  String res = json.getString(KEY_SUCCESS); 
			   					                   
			   					                  Log.d("res ", res);
			   					                      // On success the row is updated in place: Restart is
			   					                      // disabled, the days cell shows the new relaxation
			   					                      // days on yellow, and the dialog closes before the
			   					                      // client is texted.
			   					                      if(Integer.parseInt(res) == 1)
			   					                      {
			   					                    	show("Successfully Saved");
			   					                    	relaxBTN.setEnabled(false);
			   							    			daysTV.setText(String.valueOf(relaxation));
			   							    			daysTV.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_yellow));
			   							    			dialog.dismiss();
			   							    
			   							    			String service = CSrvName+"-"+CSrvDetail;
			   							          		     // The new last date is V.getDate() plus the
			   							          		     // relaxation days, computed by getAddedDate below.
			   							          		     String newDate = getAddedDate(V.getDate(),relaxation);
			   							          		     // New balance is GDue plus the interest rounded up:
			   							          		     // GDue "1050" at rate "7" gives 1050 + ceil(73.5) =
			   							          		     // 1124. GDue must parse as an int and the rate as a
			   							          		     // long, so both must be whole-number strings.
			   							          		     String strTxtSMS ="";
			   							          		  
			   							          		// sending message 
				     							       		        strTxtSMS = "Dear "+CName+" date "+loandate+" we have recontruct ur acc. Ur previous due balance was "+GDue
				     							       		                      +" and now ur total balance would be "+(Integer.parseInt(GDue)+(int)Math.ceil(((Double.parseDouble(GDue)*Long.parseLong(interestRate.getText().toString().trim()))/100))) +
				     							       		                      ". We r giving u "+relaxation+" days, loan date "+V.getDate()+" and last date "+newDate+". Hope we can serve u in future...\nGood luck\nGod bless\nNorthgate Finance\nBRENNAN";
				     							       		         
			   	     							       		 // The toast reports only whether the send was handed
			   	     							       		 // off, not whether it was delivered.
			   	     							       		 int flag = sendLongSMS(mobile,strTxtSMS);
			   	     							       		 if(flag == 0)
			   	     							       		 {
			   	     										       show("Message is not send");
			   	     							       		 }
			   	     							       		 else
			   	     							       		 {
			   	     							       			show("Message send");
			   	     							       		 }
			   					                         }
			   		                          else
			   		                          {
			   		                        	  // A non-1 result leaves the dialog open and shows
			   		                        	  // the server's message.
			   		                        	  show(json.getString(KEY_ERROR_MSG));
			   		                          }
			   				                 }
				 							         
					   		    			}
					   		    			catch (JSONException e) {
							   					// A malformed reply is only logged, and the dialog
							   					// stays open.
							   					e.printStackTrace();
							   					
							   				}
				 			    	  
				 			    	}
				 					}

									// Parses the date as dd-MM-yyyy into a Calendar and adds the
									// days, so Calendar rolls over month and year ends, for
									// example day 28 of a 30-day month plus 5 days becomes day 3
									// of the next month. If parsing fails, both catches leave the
									// calendar at the current time, and the days are added to now.
									private String getAddedDate(String date, int relaxationDays) {
										 SimpleDateFormat formatter = new SimpleDateFormat ("dd-MM-yyyy");
										    Calendar cal = Calendar.getInstance();
										    try
										    {
										         cal.setTime(formatter.parse(date));
										    }

										    catch (ParseException e)
										    {

										    }
										    catch(Exception e)
										    {
										    	e.printStackTrace();
										    }
										    cal.add(Calendar.DAY_OF_MONTH, relaxationDays);

										    
										    // Formatted with the same pattern it was parsed with,
										    // so input and output share one format.
										    return formatter.format(cal.getTime());
										
									}
				 				});
				 				
				 				btnCancel.setOnClickListener(new View.OnClickListener() {
				 					@Override
				 					public void onClick(View v) {
				 						// Closes without saving, so the row and the Restart button
				 						// stay unchanged.
				 						dialog.dismiss();
				 						
				 					}
				 				});
				 			
				 				// The dialog is shown only after both buttons have listeners.
				 				dialog.show();
				 	       }

				 	 });

				       MessageBTN.setOnClickListener(new OnClickListener()
				 	    {
				 	       // Sends one reminder for this row, using the same day thresholds as
				 	       // Send To All, but with the loan date and the service name without its
				 	       // detail; the result is shown as a toast.
				 	       public void onClick(View view)
				 	       {
				        	   
				        	   String strTxtSMS ="";
				        	   String service = CSrvName;                            
			   		  		       // Positive days quote the count left, zero means today is the
			   		  		       // last date, and negative means overdue.
			   		  		       if(days > 0)
					       		       {
						       		        
						       		         strTxtSMS = "Dear "+CName+" date "+loandate+"("+service+") we just want to inform u that only "+days+" days are left for ur due date. Ur due balance is P"+GDue+"\nHave a nice day\nNorthgate Finance\nBRENNAN";
						       		      
					       		 
					       		       }
					       		       else if(days == 0)
					       		       {
						       		         strTxtSMS = "Dear "+CName+" date "+loandate+"("+service+") we have been informing u about ur due date. Today is ur last date so kindly settle ur debts with ur collector.\nHave a nice day\nNorthgate Finance\nBRENNAN";
						       		      
		       		       				}
					       		       else if(days < 0)
					       		       {
						       		  		strTxtSMS = "Dear "+CName+" date "+loandate+"("+service+") ur days r already overdue, we r giving u one more chance to settle ur account, either pay full or else we have to reconstruct ur account, hope u understand.\nHave a nice day\nNorthgate Finance\nBRENNAN";
						       		  
					       		       }
				        	   
				        	   
				        	   int flag = sendLongSMS(mobile, strTxtSMS);
				        	   if(flag == 0)
				       		   {
				        		   show("Message is not send");
				       		   }
				        	   else
				        	   {
				        		   show("Message send");
				        	   }
				        	   
				 	    }
				 	 });
				}

	 /**
	  * Shows the RestartClntOptions items and passes the tapped index to startAction along with
	  * the client id and mobile number; only indexes 0 to 3 lead to an action.
	  */
	 private void openEmpOptionDialog(final int CID,final String mobile)
     {
	   AlertDialog optionDialog = new AlertDialog.Builder(this)
             .setTitle("Select Option")
             .setItems(R.array.RestartClntOptions,  new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {
                        
                         
                         // Each branch passes its own index unchanged, so the array item order
                         // must match the order of startAction's branches.
                         if(which == 0)
                         {
                        	 startAction(0,CID,mobile);
                         }
                         else if(which == 1)
                         {
                        	 startAction(1,CID,mobile);
                         }
                         else if(which == 2)
                         {
                        	 startAction(2,CID,mobile);
                         }
                         else if(which == 3)
                         {
                        	 startAction(3,CID,mobile);
                         }
                   }

                  
             })
             .create();
             optionDialog.show();
     }

 /**
  * Maps a menu index to a screen: 0 opens ViewProfile and 1 opens AccountDetails, each given the
  * client id as the "CID" extra; 2 and 3 open outside apps with the mobile number. Any other index
  * does nothing.
  */
 private void startAction(int which,int CID,String mobile)
     {

     if(which == 0)
     {
    	    //Go to profile screen
    	 	Intent lInt= new Intent(getApplicationContext(),  ViewProfile.class);
  
  		   //---sends the CID to the next activity---
  		   lInt.putExtra("CID",CID);
  		   //---starts the next activity---
  		   startActivity(lInt);
    	
     }
     else if(which == 1)
     {
    	
    	
    	 Intent lLoan= new Intent(getApplicationContext(),  AccountDetails.class);
   		  
   		   //---sends the CID to the next activity---
   		   lLoan.putExtra("CID",CID);
   		   //---starts the next activity---
   		   startActivity(lLoan);
    }
    else if(which == 2)
    {
    	// ACTION_VIEW on an sms: URI opens a messaging app addressed to the number without sending
    	// anything.
    	Intent smsIntent = new Intent(android.content.Intent.ACTION_VIEW);
	     smsIntent.setData(Uri.parse("sms:"+mobile));
	     startActivity(smsIntent);
    }
    else if(which == 3)
    {
    	// ACTION_DIAL only fills in the dialer with the number; the user still has to place the
    	// call.
    	Intent callIntent = new Intent(Intent.ACTION_DIAL);
    	callIntent.setData(Uri.parse("tel:"+mobile));
    	 startActivity(callIntent);
    }
     
     }
    
    /**
     * Calls V.showDialog with the text, then splits it with divideMessage into parts that each fit
     * one SMS and sends them as one multipart message. Null sent and delivery intents mean no
     * status comes back, so 1 means only that the send was handed off; any exception, such as a
     * SecurityException without the SEND_SMS permission, returns 0.
     */
    public int sendLongSMS(String number,String strTxtSMS)
    {
    	Context context = Restart_Service_Admin.this;
 		V.showDialog(context,strTxtSMS);
 		try{
 			SmsManager smsManager = SmsManager.getDefault();
 		    ArrayList<String> parts = smsManager.divideMessage(strTxtSMS);
 		    smsManager.sendMultipartTextMessage(number, null, parts, null, null);
 		    return 1;
 		}
 		catch(Exception e)
 		{
 			e.printStackTrace();
 		}
 		return 0;
    }
	/**
	 * Shows the message as a long toast on this activity; every status and error in this class is
	 * reported here.
	 */
	public void show(String message)
	{
		 Toast.makeText(this,message,Toast.LENGTH_LONG).show();
	}
}
