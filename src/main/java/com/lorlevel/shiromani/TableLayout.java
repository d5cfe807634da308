/*
 * Lists employees of a chosen working region in a table for today's date and lets the supervisor
 * mark attendance or open per-employee screens. onResume reloads the region spinner from the
 * server with "All" first; the spinner's selection then fires onItemSelected, which clears the
 * table, writes a header row and appends one row per entry of the response's "data" array. Each
 * row stores the employee id as its view id: tapping the row opens an option dialog, and tapping
 * its button saves attendance for the current date and disables the button on success. Server
 * calls go through UserFunctions directly inside these UI callbacks.
 */
package com.lorlevel.shiromani;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlerio.shiromani.R;
import com.lorlevel.shiromani.library.UserFunctions;
import com.lorlevel.shiromani.viewbadger.BadgeView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TableLayout extends BaseActivity implements AdapterView.OnItemSelectedListener {
	/**
	 * Keys read from the attendance-save response in the row button handler.
	 */
	private static String KEY_SUCCESS = "success";
    private static String KEY_ERROR = "error";
    private static String KEY_ERROR_MSG = "error_msg";
    
	/**
	 * Text size for the header and most cells; the region cell uses 13 and the button 10.
	 */
	int fontSize = 14;
	Spinner spnWRegion;
	/**
	 * Formatted as dd-MM-yyyy once in onCreate and used for the list query; the attendance button
	 * formats its own date at click time.
	 */
	String todayDate;
	ArrayAdapter<String> my_Adapter;
	android.widget.TableLayout tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.table_layout);
		
		spnWRegion = (Spinner) findViewById(R.id.tspnRegion);
		tv = (android.widget.TableLayout) findViewById(R.id.tableEmpList);
		// Clears any rows the layout file may define before data rows are added.
		tv.removeAllViewsInLayout();
		
		// Starts empty; BindRegionList refills it on each resume.
		my_Adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, new ArrayList<String>());
		my_Adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		spnWRegion.setOnItemSelectedListener(this);
		
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
		todayDate = df.format(c.getTime());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Rebinding here means returning from another screen reloads the regions and, through the
		// spinner selection, the table.
		BindRegionList();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		String wRegion = parent.getItemAtPosition(position).toString();
		
		// Clearing first stops rows of a previously selected region from stacking under the new
		// ones.
		tv.removeAllViewsInLayout(); 
		
		JSONObject json = null;
		UserFunctions userFunction = new UserFunctions();
		
		Log.d("Getting employee list by Region","Getting employee list by Region") ;
		// Both branches pass the selected string as is; "All" is the first item BindRegionList
		// adds.
		if (wRegion.equals("All"))
			json = userFunction.getEmpListByRegion("All", todayDate);
		else
			json = userFunction.getEmpListByRegion(wRegion, todayDate);
			
		// The Image argument is accepted but not placed, so the header has seven cells, matching
		// the seven cells addOnTable builds per row.
		addOnTableHeader("SNo", "Image", "Name", "Collection","Mobile No.","Wrk Region","Action","ID");
	
		if (json != null) {
			try {
				// The response is re-parsed from its string form; a missing "data" key or field
				// throws JSONException, caught below, which leaves the header plus any rows added
				// before the failure.
				JSONObject jObj = new JSONObject(String.valueOf(json));
				JSONArray empList = jObj.getJSONArray("data");
				
				for (int i = 0; i < empList.length(); i++) {
					
					JSONObject obj = (JSONObject) empList.get(i);
					int empID = obj.getInt("EmpID");
					String name = obj.getString("Name");
					String mbNo = obj.getString("Mobile");
					String wRegion1 = obj.getString("WorkingRegion");
					String collection = obj.getString("collection");
					String notAttempt = obj.getString("notAttempt");
					
					// An att value of 0 gives an enabled button; any other value, e.g. 1, gives a
					// disabled one.
					boolean enabled = obj.getInt("att") == 0 ;
					
					// Serial numbers start at 1, so the third entry (i = 2) is shown as 3.
					addOnTable(i+1 , name, collection, mbNo, wRegion1,
						empID,enabled,notAttempt);
				}
			} catch (JSONException e) {
				e.toString();
				e.printStackTrace();
			}
		} else {
			Log.e("JSON Data", "Didn't receive any data from server!");
		}

	}
	
	private void addOnTableHeader(String SNo, String Image, String Name, String Collection,String mbNo,String wRegion,String Action,String ID)
	{
		TableRow tr = new TableRow(this);
		tr.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
		TableRow.LayoutParams mrgParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
		// Header cells get 5 left and right margins and no vertical margin; data rows use 10
		// vertically.
		mrgParams.setMargins(5, 0, 5, 0);
		
		TextView cSno = new TextView(this);
		cSno.setTextSize(fontSize);
		cSno.setText(Html.fromHtml(SNo));
		cSno.setTypeface(cSno.getTypeface(), Typeface.BOLD);
		cSno.setTextColor(android.graphics.Color.BLUE);
		tr.addView(cSno, mrgParams);
						
		TextView cName = new TextView(this);
		cName.setTextSize(fontSize);
		cName.setText(Html.fromHtml(Name));
		cName.setTypeface(cName.getTypeface(), Typeface.BOLD);
		cName.setTextColor(android.graphics.Color.BLUE);
		tr.addView(cName, mrgParams);
		
		
		TextView cCollection = new TextView(this);
		cCollection.setTextSize(fontSize);
		cCollection.setText(Html.fromHtml(Collection));
		cCollection.setTypeface(cCollection.getTypeface(), Typeface.BOLD);
		cCollection.setTextColor(android.graphics.Color.BLUE);
		tr.addView(cCollection, mrgParams);
		
		TextView cMobile = new TextView(this);
		cMobile.setTextSize(fontSize);
		cMobile.setText(Html.fromHtml(mbNo));
		cMobile.setTypeface(cMobile.getTypeface(), Typeface.BOLD);
		cMobile.setTextColor(android.graphics.Color.BLUE);
		tr.addView(cMobile, mrgParams);

		TextView cWRegion = new TextView(this);
		cWRegion.setTextSize(fontSize);
		cWRegion.setText(Html.fromHtml(wRegion));
		cWRegion.setTypeface(cWRegion.getTypeface(), Typeface.BOLD);
		cWRegion.setTextColor(android.graphics.Color.BLUE);
		tr.addView(cWRegion, mrgParams);

		TextView cAction = new TextView(this);
		cAction.setTextSize(fontSize);
		cAction.setText(Html.fromHtml(Action));
		cAction.setTypeface(cAction.getTypeface(), Typeface.BOLD);
		cAction.setTextColor(android.graphics.Color.BLUE);
		tr.addView(cAction, mrgParams);
		
		TextView cID = new TextView(this);
		cID.setTextSize(fontSize);
		cID.setText(Html.fromHtml(ID));
		cID.setTypeface(cID.getTypeface(), Typeface.BOLD);
		cID.setTextColor(android.graphics.Color.BLUE);
		tr.addView(cID, mrgParams);
		tr.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_shape));
		tv.addView(tr);
		// A one-pixel-high white view is added after the row as a separator line.
		View v2 = new View(this);

		v2.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 1));
		
		v2.setBackgroundColor(Color.WHITE);
		tv.addView(v2);
	}

	public void addOnTable(int serialNo, String name,
			String collection, String mobileNo, String region, int id,
			boolean enabled, String notAttempt) {
		final TableRow tr = new TableRow(this);
		tr.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
		TableRow.LayoutParams mrgParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
		mrgParams.setMargins(5, 10, 5, 10);
		// The row's view id holds the employee id; both click handlers read it back with
		// tr.getId().
		tr.setId(id);  
		
		TextView cSno = new TextView(this);
		cSno.setTextSize(fontSize);
		cSno.setText(Html.fromHtml(String.valueOf(serialNo)));
		tr.addView(cSno, mrgParams);
		
		// The badge hangs on the serial-number cell and shows the notAttempt value from the
		// server.
		BadgeView badge = new BadgeView(this, cSno);
		badge.setBadgeMargin(0, 30);
		badge.setText(notAttempt);
		badge.show();
				
		TextView cName = new TextView(this);
		cName.setTextSize(fontSize);
		// Server values go through Html.fromHtml, so any markup in them is rendered; the name is
		// wrapped in b tags to show it bold.
		cName.setText(Html.fromHtml("<b>" + name + "</b>"));
		tr.addView(cName, mrgParams);
		
		TextView cCollection = new TextView(this);
		cCollection.setTextSize(fontSize);
		cCollection.setGravity(Gravity.CENTER_HORIZONTAL);// horizontal center
		cCollection.setText(Html.fromHtml(collection));
		tr.addView(cCollection, mrgParams);
		
		TextView cMobile = new TextView(this);
		cMobile.setTextSize(fontSize);
		cMobile.setText(Html.fromHtml(mobileNo));
		tr.addView(cMobile, mrgParams);

		TextView cWRegion = new TextView(this);
		cWRegion.setTextSize(13);
		cWRegion.setText(Html.fromHtml(region));
		tr.addView(cWRegion, mrgParams);

		final Button cAction = new Button(this);
		cAction.setTextSize(10);
		// Both branches label the button "Present"; only its enabled state differs.
		if(enabled){
			cAction.setText(Html.fromHtml("Present"));
			cAction.setEnabled(true);
		} else {
			cAction.setText(Html.fromHtml("Present"));
			cAction.setEnabled(false);
		}
		
		tr.addView(cAction, mrgParams);
		
		TextView cID = new TextView(this);
		cID.setTextSize(fontSize);
		cID.setText(Html.fromHtml(String.valueOf(id)));
		tr.addView(cID, mrgParams);

		tr.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape));
		tv.addView(tr);
		View v2 = new View(this);

		v2.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 1));
		v2.setBackgroundColor(Color.WHITE);
		tv.addView(v2);
		
		// tr is final so the listeners can read its id when clicked.
		tr.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
		      int empID = tr.getId();
		      openEmpOptionDialog(empID);
			}
		});
		
		cAction.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
			      int eID = tr.getId();
			      
			     
			      try {
			    	 
			        // The date is recomputed at click time in the same dd-MM-yyyy format as
			        // todayDate.
			        Calendar c = Calendar.getInstance();
			    	SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
			    	String currentdate = df.format(c.getTime());

			        JSONObject masterJson = null;
			        UserFunctions userFunction = new UserFunctions();
	
			        Log.d("Save collection","") ;
			        masterJson = userFunction.SaveAttendance(eID,currentdate);         
			        // getString throws JSONException when the key is absent, which is caught
			        // below; otherwise the value is parsed as an integer and only 1 counts as
			        // saved.
			        if (masterJson.getString(KEY_SUCCESS) != null) {
			            
			            String res = masterJson.getString(KEY_SUCCESS);      
			            Log.d("res ", res);     
			            if(Integer.parseInt(res) == 1) {
			                  
			                 show("Successfully Saved");
			                 // Disabling the button stops a second save from this row until the
			                 // table is rebuilt.
			                 cAction.setEnabled(false);
			                
			            } else { 
			                
			                // Show Error Message
			              
			                show(masterJson.getString(KEY_ERROR_MSG));
			            }
			        } 
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void openEmpOptionDialog(final int empID)
	{
		// Items come from R.array.EmpOptions, and the chosen index goes to startAction with the
		// row's employee id.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
	    alertDialogBuilder.setTitle("Select Option");
	    alertDialogBuilder.setItems(R.array.EmpOptions,new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int which) {
              startAction(which,empID);
             }
            });
	    alertDialogBuilder.show();
	}
	
	private void startAction(int option,final int empID)
	{
		// Option 0 only shows a toast, 1 opens TableLayout1 with the id and isOutsideAdmin set
		// true, 2 opens Payroll_mgt with the id, and any other index does nothing.
		Intent in = null;
		switch(option){
		case 0:
			show("Module is Under Construction");
			break;
		case 1:
			in = new Intent(getApplicationContext(), TableLayout1.class );
			in.putExtra("tEmpID", empID);
			in.putExtra("isOutsideAdmin", true);
			startActivity(in);
			break;
		case 2:
			in = new Intent(getApplicationContext(), Payroll_mgt.class );
			in.putExtra("tEmpID", empID);
			startActivity(in);
			break;
		}
	}

	private void BindRegionList() {
		// "All" is added first so it is always position 0, ahead of the server's regions.
		my_Adapter.clear();
		my_Adapter.add("All");

		JSONObject json = null;
		UserFunctions userFunction = new UserFunctions();

		Log.d("Getting Region", "getting region list");
		json = userFunction.getEmpRegionList();
		if (json != null) {
			try {
				JSONObject jsonObj = new JSONObject(String.valueOf(json));
				JSONArray regions = jsonObj.getJSONArray("regionlist");
				for (int i = 0; i < regions.length(); i++) {
					JSONObject obj = (JSONObject) regions.get(i);
					String wRegion = obj.getString("WorkingRegion");
					my_Adapter.add(wRegion);
				}
				// The adapter is attached only after the whole list parses; on a null response or
				// JSON error it is not set here, so on the first load the spinner has no items and
				// the table stays empty.
				spnWRegion.setAdapter(my_Adapter);
			} catch (JSONException e) {
				e.toString();
				e.printStackTrace();
			}
		} else {
			Log.e("JSON Data", "Didn't receive any data from server!");
		}

	}
	
	public void show(String str)
	{
		 // Shows the message as a long toast.
		 Toast toast = Toast.makeText(this, str,Toast.LENGTH_LONG);
		 toast.show();
	}
	
	/**
	 * Forwards the focus change to the superclass onWindowFocusChanged.
	 */
	public  void dispatchWindowFocusChanged(boolean hasFocus){
	  super.onWindowFocusChanged(hasFocus);
	} 

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	

}
