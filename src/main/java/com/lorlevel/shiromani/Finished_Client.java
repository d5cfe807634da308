/*
 * Lists finished clients in a table, filtered by an employee spinner and a region spinner, and
 * opens per-client actions when a row is tapped. onCreate fills the employee spinner; choosing an
 * employee sets the static empid and reloads the region spinner through an asynchronous API call.
 * Setting the region adapter leads to a region selection, which starts a JSONParse task that
 * clears the table and rebuilds it from the server reply. Tapping a row opens an option dialog
 * whose chosen index startAction turns into an intent.
 */
package com.lorlevel.shiromani;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TableRow;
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

public class Finished_Client extends BaseActivity {

	Spinner spnRegion,spnEmp;
	/**
	 * Static, so the chosen employee ID is shared by every instance of this activity; the region
	 * API call and the background client query both read it when they run.
	 */
	static int empid;
	android.widget.TableLayout tv;
	String todayDate=null;
	int fontSize=12;
	String depositTime=null;
	private App_Manager app_manager;
	private int hour;
	private int minute;
	/**
	 * Holds employee IDs in the same order as the names in employeeAdapter, but shifted by one
	 * because adapter position 0 is "All"; position 3 maps to actualValuesEmpID[2].
	 */
	private int actualValuesEmpID[];
	ArrayAdapter<String> regionAdapter,employeeAdapter;
	/**
	 * Sent as the tag argument of the region-list request.
	 */
	private static String Action_tag="Finished_Client";
	// JSON Node names
		private static String KEY_ERROR_MSG = "error_msg";
		private static String KEY_SUCCESS = "success";
		private Boolean myFlag=false;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.finished_client);

		spnRegion = (Spinner) findViewById(R.id.t1spnRegion);
		spnEmp=(Spinner)findViewById(R.id.t1spnEmp);
		tv = (android.widget.TableLayout) findViewById(R.id.table1);
		tv.removeAllViewsInLayout();
		app_manager=new App_Manager(this.getApplicationContext());
		Calendar c=Calendar.getInstance();
		todayDate = new SimpleDateFormat("dd-MM-yyyy").format(c.getTime());
		hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);
		// For 14:05 this gives "2:05 PM".
		depositTime = getTime(hour,minute);
		
		try{
		// With no extras b is null, so getInt throws and the catch falls back to the stored
		// employee ID; extras without "tEmpID" give 0 instead.
		Bundle b=getIntent().getExtras();
		empid = b.getInt("tEmpID");
		}
		catch (Exception e) {
			empid = app_manager.getEmpID();
		}
		
		regionAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item,new ArrayList<String>());
		regionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		employeeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item,new ArrayList<String>());
		employeeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		// Runs before the listener below is attached, so the adapter is already in place when
		// selection callbacks start.
		BindEmployeeList();
		
		spnEmp.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				// "All" has no entry in actualValuesEmpID, so it is sent as empid 0.
				if (!spnEmp.getSelectedItem().equals("All")) {
					empid = actualValuesEmpID[spnEmp.getSelectedItemPosition()-1];
					Log.d("empid ", empid+"");
				} else {
					empid=0;
				}
				// The region list is rebuilt for each employee change, which in turn reloads the
				// table.
				BindRegionList();
			}
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		
		spnRegion.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				// Each region selection starts a fresh background task; the region text, including
				// "All", is read inside it.
				new JSONParse().execute();
			}
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
	}
	
	private void BindEmployeeList()
	 {
		 try
		 {
	    			String res = null;
	    			UserFunctions userFunction = new UserFunctions();
	    			Log.d("Getting employee list", "");
	    			JSONObject json = userFunction.getEmployeeList("All");
	    			// "All" goes in first, which is why positions in the spinner are one ahead of
	    			// indexes in actualValuesEmpID.
	    			employeeAdapter.clear();
	    			employeeAdapter.add("All");
	    			try {
	    				// A missing "success" key throws JSONException and only logs; a null reply
	    				// throws outside the inner try and shows "Server Problem".
	    				if (json.getString(KEY_SUCCESS) != null) {
	    					res = json.getString(KEY_SUCCESS); 
	    					Log.d("res ", res);
	    					Log.d("json", json.optString(KEY_ERROR_MSG));
	    					// The reply carries success as a string such as "1"; any other value
	    					// shows the server's error message.
	    					if(Integer.parseInt(res) == 1){
	    						JSONArray jsonarray = json.getJSONArray("EmployeeList");
	    						// Sized to the list so index i lines up with the name added on the
	    						// same pass.
	    						actualValuesEmpID = new int[jsonarray.length()];
	    						for (int i = 0; i < jsonarray.length(); i++) {
	    							JSONObject jsonobject = (JSONObject) jsonarray.get(i);
	    							employeeAdapter.add(jsonobject.getString("Name"));
	    							actualValuesEmpID[i] = jsonobject.getInt("EmpID");
	    						}
	    						// The adapter is set only on success, so on failure the employee
	    						// spinner gets no items and no region or table load follows.
	    						spnEmp.setAdapter(employeeAdapter);
	    					}else{
	    						show(json.getString(KEY_ERROR_MSG));
	    					}
	    				}
	    			} catch (JSONException e) {
	    				e.printStackTrace();        				
	    				Log.d("catch block", "");
	    			}        		       
		       }
      catch (Exception e)
      {
       show("Server Problem");	
      }

	 }
	
    private void BindRegionList()
	 {
    	 // Cleared before the asynchronous request; regions are appended after "All" only when the
    	 // reply arrives.
    	 regionAdapter.clear();
	    			regionAdapter.add("All");
	    			UserFunctions userFunction = new UserFunctions();
	    			new RunApi(Finished_Client.this).fireApi(userFunction.getClientRegionList(Action_tag, empid),new ApiCallback() {
	    				
	    				@Override
	    				public void onSuccess(JSONObject response) {
	    					JSONArray jsonarray=null;
	    					try {
	    						jsonarray = response.getJSONArray("regionlist");
	    						for (int i = 0; i < jsonarray.length(); i++) {
	    							JSONObject jsonobject = (JSONObject) jsonarray.get(i);
	    							regionAdapter.add(jsonobject.getString("Region"));
	    							}
	    						spnRegion.setAdapter(regionAdapter);
	    					} catch (Exception e) {
	    						// Routes parse failures through the same handler below, so a
	    						// partial region list is still shown.
	    						onErrorMessage(Finished_Client.this, "City not found");
	    					}
	    				}
	    				@Override
	    				public void onErrorMessage(Context context, String msgStr) {
	    					// On failure the adapter still holds "All" (and any regions read before
	    					// a malformed entry) and is set anyway, so the table still loads for all
	    					// regions. The server message is replaced by a fixed text.
	    					super.onErrorMessage(context, "City not found");
	    					spnRegion.setAdapter(regionAdapter);
	    				}
	    			});

	    		       
	 }
	   
	
	
	private class JSONParse extends AsyncTask<String, String, JSONObject> {
		private ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(Finished_Client.this);
			pDialog.setMessage("Loading...");
			pDialog.setIndeterminate(false);
			// Cancelling the dialog does not cancel the task; onPostExecute still fills the table.
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			// doInBackground runs off the UI thread, so clearing the table is posted to it; this
			// post is queued before onPostExecute, so old rows are gone before new ones are added.
			runOnUiThread(new Runnable() {
				 public void run() {
					 tv.removeAllViewsInLayout();
				 } 
				});
			String region = spnRegion.getSelectedItem().toString();
			UserFunctions userFunction = new UserFunctions();
			Log.d("Getting", "Getting finished client list by Region");
			// Uses empid as it stands when the task runs, not when it was started.
			JSONObject json = userFunction.getFinishedClientListByRegion(region,empid);
			return json;
		}
		
		
		@Override
		protected void onPostExecute(JSONObject json) {
			// Dismissed first so the dialog closes even if parsing below throws.
			pDialog.dismiss();
			JSONArray jsonarray = null;
			JSONObject jsonobject;
			String res = null;
			try {
				if (json.getString(KEY_SUCCESS) != null) {
					res = json.getString(KEY_SUCCESS);
					Log.d("res ", res);
					Log.d("json", json.optString(KEY_ERROR_MSG));
					if(Integer.parseInt(res) == 1){
						jsonarray = json.getJSONArray("data");
						// The header is added only on success, so an error reply leaves the table
						// empty.
						addOnTableHeader("SNo","Image","Name","Occupation","City","ID");
						for (int i = 0; i < jsonarray.length(); i++) {
						jsonobject = (JSONObject) jsonarray.get(i);
						int empID=jsonobject.getInt("EmpID");
						int AccID=jsonobject.getInt("ClntID");
						// First and last name form the bold line; the middle name is shown
						// separately in red beneath it.
						String name=jsonobject.getString("FirstName")+" "+jsonobject.getString("LastName");
						String middleName=jsonobject.getString("MiddleName");
						String region = jsonobject.getString("Region");
						String occupation = jsonobject.getString("Occupation");
						String mobile=jsonobject.getString("Mobile");
						// Serial numbers start at 1 while the loop index starts at 0.
						addOnTable(i+1, name,middleName,occupation,region,empID,AccID,mobile);
							}		
					}else{
						show(json.getString(KEY_ERROR_MSG));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.d("catch block", "");
			}
		}
		
	} 
	
	/** The image column header is passed in but not shown. */
	private void addOnTableHeader(String cSNo,String cImage,String cName,String cOccupation,String cCity,String cID) {

		TableRow tr = new TableRow(this);
		tr.setLayoutParams(new TableRow.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// Layout for each cell
		TableRow.LayoutParams p1 = new TableRow.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Shared by every cell in the row, giving 5-pixel left and right gaps.
		p1.setMargins(5, 0, 5, 0);
		
		TextView tv1 = new TextView(this);
		tv1.setTextSize(fontSize);
		tv1.setText(Html.fromHtml(cSNo));
		tv1.setTypeface(tv1.getTypeface(), Typeface.BOLD);
		tv1.setTextColor(Color.BLUE);
		tr.addView(tv1, p1);
		
		tv1 = new TextView(this);
		tv1.setTextSize(fontSize);
		tv1.setText(Html.fromHtml(cName));
		tv1.setTypeface(tv1.getTypeface(), Typeface.BOLD);
		tv1.setTextColor(Color.BLUE);
		tr.addView(tv1, p1);

		tv1 = new TextView(this);
		tv1.setTextSize(fontSize);
		tv1.setText(Html.fromHtml(cOccupation));
		tv1.setTypeface(tv1.getTypeface(), Typeface.BOLD);
		tv1.setTextColor(Color.BLUE);
		tr.addView(tv1, p1);
		

		tv1 = new TextView(this);
		tv1.setTextSize(fontSize);
		tv1.setText(Html.fromHtml(cCity));
		tv1.setTypeface(tv1.getTypeface(), Typeface.BOLD);
		tv1.setTextColor(Color.BLUE);
		tr.addView(tv1, p1);
		
		tv1 = new TextView(this);
		tv1.setTextSize(fontSize);
		tv1.setText(Html.fromHtml(cID));
		tv1.setTypeface(tv1.getTypeface(), Typeface.BOLD);
		tv1.setTextColor(Color.BLUE);
		tr.addView(tv1, p1);
		
		// Header row uses cell_shape, while data rows use list_selector.
		tr.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_shape));
		tv.addView(tr);

		// Add a line
		View v = new View(this);
		// A 1-pixel white view added after the row acts as a separator line.
		v.setLayoutParams(new TableRow.LayoutParams(
				LayoutParams.MATCH_PARENT, 1));
		v.setBackgroundColor(Color.WHITE);
		tv.addView(v);

	}
	
	public void addOnTable(int SNo,String Name,String MiddleName,String Occupation,String Region,final int empID,final int CID,final String mobile) {

		TableRow tr = new TableRow(this);
		tr.setLayoutParams(new TableRow.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// Layout for each cell
		TableRow.LayoutParams p1 = new TableRow.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		p1.setMargins(5, 0, 5, 0);
		// The client ID is stored as the row's view ID so the click handler can read it back from
		// the row.
		tr.setId(CID); //Set TableRow id

		TextView tv1 = new TextView(this);
		tv1.setTextSize(fontSize);
		tv1.setText(Html.fromHtml(String.valueOf(SNo)));
		tr.addView(tv1, p1);

		String name="<b>"+Name+"</b>";
		String aName="<font color='#EE0000'>"+MiddleName+"</font>";
		tv1 = new TextView(this);
		tv1.setTextSize(fontSize);
		tv1.setText(Html.fromHtml(name));
		tv1.append("\n");
		tv1.append(Html.fromHtml(aName));
		tr.addView(tv1, p1);
		
		tv1 = new TextView(this);
		tv1.setTextSize(fontSize);
		tv1.setText(Html.fromHtml(Occupation));
		tr.addView(tv1, p1);
		
		tv1 = new TextView(this);
		// Uses a literal 12 rather than fontSize, so changing fontSize does not resize the region
		// column.
		tv1.setTextSize(12);
		tv1.setText(Html.fromHtml(Region));
		tr.addView(tv1, p1);

		tv1 = new TextView(this);
		tv1.setTextSize(fontSize);
		tv1.setText(Html.fromHtml(String.valueOf(CID)));
		tr.addView(tv1, p1);
				
		tr.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_selector));
		tv.addView(tr);

		// Add a line
		View v = new View(this);
		v.setLayoutParams(new TableRow.LayoutParams(
				LayoutParams.MATCH_PARENT, 1));
		v.setBackgroundColor(Color.WHITE);
		tv.addView(v);
		
		// Only the row is clickable; the separator view added above has no listener.
		tr.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TableRow tempRow = (TableRow)v;
				// tID equals CID since the row ID was set from it.
				int tID = tempRow.getId();
				openEmpOptionDialog(empID,tID,mobile);
			}
		});

	}
	
	private void openEmpOptionDialog(final int empID,final int CID,final String mobile)
	{
		  // The dialog item index is passed unchanged to startAction, so the order of entries in
		  // FinisheClntOptions must match its cases.
		  new AlertDialog.Builder(this).setTitle("Select Option").setItems(
		   R.array.FinisheClntOptions, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int selection) {
		     startAction(selection,empID,CID,mobile);
		    }
		   }).show();
	}
	
	private void startAction(int action,int empID,int cid,String mobile)
	{
	 // 0 opens the profile, 1 the account details, 2 SSSSS, 3 an SMS composer and 4 the dialer;
	 // any other index does nothing.
	 switch(action)
	 {
	 case 0:
		 Intent i = new Intent(getApplicationContext(),ViewProfile.class);
		 i.putExtra("CID", cid);
		 startActivity(i);
	  break;
	 case 1:
		 Intent iAcc = new Intent(getApplicationContext(),AccountDetails.class);
		 iAcc.putExtra("CID", cid);
		 startActivity(iAcc);
	  break;
	 case 2:
		 	// finish() only marks this activity to close, so the intent below is still started;
		 	// pressing back from SSSSS will not return here.
		 	finish();
		 	Intent inew = new Intent(getApplicationContext(),SSSSS.class);
			inew.putExtra("CID", cid);
			inew.putExtra("EmpID", empID);
			startActivity(inew);
	  break;
	 case 3:
			Intent smsIntent = new Intent(Intent.ACTION_VIEW);
			// The "sms:" URI pre-fills the recipient with the client's mobile number.
			smsIntent.setData(Uri.parse("sms:"+mobile));
			startActivity(smsIntent);
	 break;
	 case 4:
		 // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
		 Intent callIntent = new Intent(Intent.ACTION_DIAL);
		 callIntent.setData(Uri.parse("tel:"+mobile));
		 startActivity(callIntent);
	  break;
	 }
	}
	
	/** Returns Time to string */
	private String getTime(int hr, int min) {
		String AMPM = "AM";
		String Time= null;
		// Converts a 24-hour hour to 12-hour form: 0 becomes 12 AM, 12 stays 12 PM and 13 becomes
		// 1 PM.
		if (hr > 12) {
			AMPM = "PM";
			hr -= 12;
		} else if (hr == 0)
			hr += 12;
		else if (hr == 12)
			AMPM = "PM";

		String minutes = "" + min;
		// Pads single-digit minutes, so 7 becomes "07".
		if (min < 10)
			minutes = "0" + min;
		Time= hr + ":" + minutes + " " + AMPM;
		return Time;
	}
	
	public void show(String g){
		Toast.makeText(this, g, Toast.LENGTH_LONG).show();
		
	}	
	public void dispatchWindowFocusChanged(boolean hasFocus) {
		  super.onWindowFocusChanged(hasFocus);
		}
}
