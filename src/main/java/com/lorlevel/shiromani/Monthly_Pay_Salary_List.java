/*
 * Lists employees by working region and records a monthly salary payment for a tapped employee.
 * onCreate fills the region spinner through BindRegionList. Each spinner selection triggers
 * onItemSelected, which rebuilds the table through addOnTableHeader and addOnTable. Each data row
 * carries the employee ID as its view ID, so a tap can open ShowConfirmationDialog for that
 * employee. When a save succeeds, the activity finishes and restarts itself, which reloads the
 * list.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlerio.shiromani.R;
import com.lorlevel.shiromani.library.UserFunctions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Monthly_Pay_Salary_List extends BaseActivity implements AdapterView.OnItemSelectedListener {

	private static String KEY_SUCCESS = "success";
	private static String KEY_ERROR = "error";
	private static String KEY_ERROR_MSG = "error_msg";
	
	Spinner spnWRegion;
	TableLayout tv; 
	ArrayAdapter<String> my_Adapter;
	
	/**
	 * Shared text size for the header and most data cells; the region cell in addOnTable uses 13
	 * instead.
	 */
	int fontSize = 14;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.table_layout);	
		 
		 spnWRegion = (Spinner)findViewById(R.id.tspnRegion);  
		 tv = (TableLayout) findViewById(R.id.tableEmpList);
		 tv.removeAllViewsInLayout();
		 
		 // Starts with an empty backing list, so BindRegionList can clear it and then fill it.
		 my_Adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, new ArrayList<String>());
		 my_Adapter.setDropDownViewResource (android.R.layout.simple_spinner_dropdown_item);
		 spnWRegion.setAdapter(my_Adapter);
		 spnWRegion.setOnItemSelectedListener(this);
		 
		 // Runs after the listener is attached, so the spinner's selection of its first entry
		 // ("All") loads the table through onItemSelected.
		 BindRegionList();	 
	}	
	
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		
		// The spinner label is used directly as the region filter; "All" is the entry
		// BindRegionList inserts first.
		String Region = parent.getItemAtPosition(position).toString();
		UserFunctions userFunction = new UserFunctions();
		Log.d("Getting employee list by Region", "Getting employee list by Region");
		JSONObject json;
		// Either branch passes the selected label as the region, with an empty second argument.
		if(Region.equals("All"))
			json = userFunction.getEmpListByRegion("All","");
		else
			json = userFunction.getEmpListByRegion(Region,"");
		
		// Start a fresh table for the selected region
		tv.removeAllViews();
		addOnTableHeader("SNo", "Image","Name", "Mobile No.", "Wrk Region", "ID");
		
		if (json != null) {
			try {
				// The response is re-parsed from its string form before the "data" array is read.
				JSONObject jsonObj = new JSONObject(String.valueOf(json));
				JSONArray emp_arr = jsonObj.getJSONArray("data");
				for (int i = 0; i < emp_arr.length(); i++) {
					// Each element must be an object with EmpID, Name, Mobile and WorkingRegion; a
					// missing key throws and stops the loop, leaving the rows added so far.
					JSONObject jobject = (JSONObject) emp_arr.get(i);
					int EmpID = jobject.getInt("EmpID");
					String Name = jobject.getString("Name");
					String Mobile = jobject.getString("Mobile");
					String WorkingRegion = jobject.getString("WorkingRegion");
					// Serial numbers start at 1, so the element at index 0 becomes row 1.
					addOnTable(i+1, Name,Mobile, WorkingRegion, EmpID);
				}
			} catch (JSONException e) {
				e.toString();
				e.printStackTrace();	
			}		 
		} else {
			Log.e("JSON Data", "Didn't receive any data from server!");
		}
	}
	
	public void onNothingSelected(AdapterView<?> arg0) {

	}
	
	/**
	 * Builds a bold blue header row of five cells (SNo, Name, Mobile, Region, ID). This order must
	 * match the cells added by addOnTable. The Image argument is not placed in any cell.
	 */
	private void addOnTableHeader(String SNo, String Image,String Name,String Mobile,String Region,String ID)
	{
		 TableRow tbrow = new TableRow(this);
		 tbrow.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		 LayoutParams tableRowParams=new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		 tableRowParams.setMargins(5, 0, 5, 0);
		 
		 TextView t0 = new TextView(this);
		 t0.setTextSize(fontSize);
		 t0.setText(Html.fromHtml(SNo));
		 t0.setTypeface(t0.getTypeface() ,Typeface.BOLD);
		 t0.setTextColor(Color.BLUE);
		 tbrow.addView(t0,tableRowParams);
		
		 TextView t1 = new TextView(this);
		 t1.setTextSize(fontSize);
		 t1.setText(Html.fromHtml(Name));
		 t1.setTypeface(t1.getTypeface() ,Typeface.BOLD);
		 t1.setTextColor(Color.BLUE);
		 tbrow.addView(t1,tableRowParams);
		 
		 TextView t3 = new TextView(this);
		 t3.setTextSize(fontSize);
		 t3.setText(Html.fromHtml(Mobile));
		 t3.setTypeface(t3.getTypeface() ,Typeface.BOLD);
		 t3.setTextColor(Color.BLUE);
		 tbrow.addView(t3,tableRowParams);
		 
		 TextView t4 = new TextView(this);
		 t4.setTextSize(fontSize);
		 t4.setText(Html.fromHtml(Region));
		 t4.setTypeface(t4.getTypeface() ,Typeface.BOLD);
		 t4.setTextColor(Color.BLUE);
		 tbrow.addView(t4,tableRowParams);
		 
		 TextView t5 = new TextView(this);
		 t5.setTextSize(fontSize);
		 t5.setText(Html.fromHtml(ID));
		 t5.setTypeface(t5.getTypeface() ,Typeface.BOLD);
		 t5.setTextColor(Color.BLUE);
		 tbrow.addView(t5,tableRowParams);
		 
		 tbrow.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_shape));
		 tv.addView(tbrow);
		 
		 // A one-pixel white view added after the row serves as a divider line.
		 View v = new View(this);
		 v.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 1));
		 v.setBackgroundColor(Color.WHITE);
		 tv.addView(v);
	}
	
	public void addOnTable(int SNo,String name,String mobile, String region, int id)
	{
		 final TableRow tbrow = new TableRow(this);
		 tbrow.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		 LayoutParams tableRowParams=new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		 tableRowParams.setMargins(5, 10, 5, 10);
		 
		 // The employee ID is stored as the row's view ID so the click listener can recover it
		 // without a separate lookup.
		 tbrow.setId(id); 
		 TextView t0 = new TextView(this);
		 t0.setTextSize(fontSize);
		 t0.setText(Html.fromHtml(String.valueOf(SNo)));
		 tbrow.addView(t0,tableRowParams);
		
		 TextView t1 = new TextView(this);
		 t1.setTextSize(fontSize);
		 // Wrapped in a b tag so fromHtml renders the name in bold.
		 t1.setText(Html.fromHtml("<b>" +name + "</b>"));
		 tbrow.addView(t1,tableRowParams);
		 
		 TextView t3 = new TextView(this);
		 t3.setTextSize(fontSize);
		 t3.setText(Html.fromHtml(mobile));
		 tbrow.addView(t3,tableRowParams);
		 
		 TextView t4 = new TextView(this);
		 t4.setTextSize(13);
		 t4.setText(Html.fromHtml(region));
		 tbrow.addView(t4,tableRowParams);
		 
		 TextView t5 = new TextView(this);
		 t5.setTextSize(fontSize);
		 t5.setText(Html.fromHtml(String.valueOf(id)));
		 tbrow.addView(t5,tableRowParams);
		 
		 // Data rows use a different background drawable from the header's cell_shape.
		 tbrow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape));
		 tv.addView(tbrow);
		 
		 View v = new View(this);
		 v.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 1));
		 v.setBackgroundColor(Color.WHITE);
		 tv.addView(v);
		 
		 tbrow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
					// Reads back the ID set above; for example, a row for EmpID 42 opens the
					// confirmation for employee 42.
					int id = tbrow.getId();
					ShowConfirmationDialog(id);
				}
			});
	}	
	
	/**
	 * Asks for confirmation before recording a salary payment for empID. Choosing YES sends the
	 * payment dated today in dd-MM-yyyy form. The result is reported in a toast.
	 */
	private void ShowConfirmationDialog(final int empID)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(Monthly_Pay_Salary_List.this);
		builder.setTitle("Confirm Save...");
		builder.setMessage("Are you sure want to pay salary?");
		builder.setIcon(R.drawable.content_save);
		
		builder.setPositiveButton("YES", new DialogInterface.OnClickListener() 
		{			
			public void onClick(DialogInterface dialog,int which) {
				try {	
					UserFunctions userFunction = new UserFunctions();
					Log.d("Save collection", "");
					
					Calendar c = Calendar.getInstance();
					SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
					String formattedDate = df.format(c.getTime());				
					
					JSONObject json = userFunction.SaveMonthlyPaySalary(empID,formattedDate);	
										
					if(json.getString(KEY_SUCCESS)!=null)
					{
						String res = json.getString(KEY_SUCCESS);
						Log.d("res ", res);
						// Only a "success" value of 1 counts as saved; any other value shows the
						// server's error_msg text.
						if(Integer.parseInt(res) == 1)
						{
							show("Successfully Saved");
							// Finishes the activity and starts it again with CLEAR_TOP, which
							// rebuilds the list from fresh server data.
							finish();
							Intent intent = new Intent(getApplicationContext(), Monthly_Pay_Salary_List.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);	
						}
						else
						{				
								show(json.getString(KEY_ERROR_MSG));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});

		builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
			  dialog.cancel();
			}
		});

		builder.show();	
	}
	
	/**
	 * Resets the spinner to "All" followed by each WorkingRegion from the server's "regionlist"
	 * array, in server order. A null response leaves only "All" in the spinner.
	 */
	private void BindRegionList()
	{
		my_Adapter.clear();
		my_Adapter.add("All");
		
		UserFunctions userFunction = new UserFunctions();
		Log.d("Getting Region", "getting region list");
		JSONObject json  = userFunction.getEmpRegionList();
		
		if (json != null) {
			try {
				JSONObject jsonObj = new JSONObject(String.valueOf(json));
				JSONArray region_arr = jsonObj.getJSONArray("regionlist");
				for (int i = 0; i < region_arr.length(); i++) {
					JSONObject jobject = (JSONObject) region_arr.get(i);
					String region = jobject.getString("WorkingRegion");
					my_Adapter.add(region);
				}
				my_Adapter.notifyDataSetChanged();
				spnWRegion.setAdapter(my_Adapter);
			} catch (JSONException e) {
				e.toString();
				e.printStackTrace();	
			}		 
		} else {
			Log.e("JSON Data", "Didn't receive any data from server!");
		}
	}
	
	public void show(String msg)
	{
		Toast.makeText(Monthly_Pay_Salary_List.this, msg, Toast.LENGTH_LONG).show();
	}
	
}
