/*
 * Builds a client table filtered by region and employee, with three data loads chained through
 * spinner selections. BindRegionList fills the region spinner. A region selection reaches
 * onItemSelected, which stores the region in lable, loads that region's employees into
 * employeeAdapter and fills the parallel actualValuesEmpID array. An employee selection sends
 * lable, todayDate and the mapped employee ID to the client query, then redraws the table as a
 * header plus one row per client. Tapping a row opens an option dialog that starts ViewProfile or
 * AccountDetails with the client ID, which is kept as the row's view ID.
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
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TableRow;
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

public class TableLayout2 extends BaseActivity implements AdapterView.OnItemSelectedListener{
	
	android.widget.TableLayout tv;
	/**
	 * Region text of the last region selection, read by the employee listener as the region
	 * argument of the client query; being static, it is shared by every instance of this activity.
	 */
	static String lable;
	/**
	 * Set once in onCreate as dd-MM-yyyy and sent with every client query, so a screen left open
	 * past midnight keeps the earlier date.
	 */
	String todayDate=null;
	Spinner spnRegion,spnEmployee;
	private static String KEY_SUCCESS = "success";
    private static String KEY_ERROR_MSG = "error_msg";
    private static String Action_tag="tablelayout2";
    
    private static int default_city_position;
    ArrayAdapter<String> regionAdapter;
    ArrayAdapter<String> employeeAdapter;
    /**
     * Employee IDs in the same order as employeeAdapter's names, so spinner position i maps to
     * actualValuesEmpID[i]; it stays null until an employee list loads.
     */
    private int[] actualValuesEmpID;
    
	@Override
	  public void onCreate(Bundle savedInstanceState) {

	    super.onCreate(savedInstanceState);
	   setContentView(R.layout.table_layout2);
	   spnRegion=(Spinner)findViewById(R.id.t2spnRegion);
	   spnEmployee=(Spinner)findViewById(R.id.t2spnEmp);
	   tv = (android.widget.TableLayout)findViewById(R.id.table2);
	   tv.removeAllViewsInLayout();
	   Calendar calander = Calendar.getInstance();
       SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        todayDate = simpleDateFormat.format(calander.getTime());
        
        regionAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,new ArrayList<String>());
   	  	regionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);   	
   	  	// The activity itself handles region selection; the employee spinner gets its own
   	  	// anonymous listener below.
   	  	spnRegion.setOnItemSelectedListener(this);   	
   	    
   	    // Left detached here; it is attached to spnEmployee only after an employee list loads in
   	    // onItemSelected.
   	    employeeAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,new ArrayList<String>());
     	employeeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);   	   	
   	  		// Once this sets the region adapter, the spinner reports its first item, "All", as
   	  		// selected, which starts the employee load.
   	  		BindRegionList();

		   
	   spnEmployee.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {

				// The old table, header included, is cleared first; the success and error-response
				// branches redraw a header, while the catch path leaves the table empty.
				tv.removeAllViewsInLayout();
				 
        		UserFunctions userFunction = new UserFunctions();
        		Log.d("Getting employee list by Region", "Getting employee list by Region"); 
        		// Maps the selected name back to its ID through the parallel array; for example,
        		// names [A, B] with IDs [7, 9] and B selected sends 9.
        		int EmpID=actualValuesEmpID[spnEmployee.getSelectedItemPosition()];
        		JSONObject json=userFunction.getClientListByRegionAndEmployee(lable,todayDate,EmpID);
         try {
             // org.json's getString throws JSONException when "success" is missing, which sends
             // control to the catch and its "Server Problem" toast.
             if (json.getString(KEY_SUCCESS) != null) {
					String res = json.getString(KEY_SUCCESS);
					Log.d("res ",res);
					Log.d("json",json.optString(KEY_ERROR_MSG));

                 // Only a success value of 1 builds rows; any other number shows error_msg above a
                 // header-only table.
                 if(Integer.parseInt(res) == 1){

 				JSONArray arr = json.getJSONArray("data");
 				
 				// The image title passed here is not drawn, so the header and each data row both
 				// have seven cells.
 				addOnTableHeader("SNo","Image","Name","City","No.of Service","Occupation","Refernce by","ID");

 			for(int i = 0; i < arr.length() ; i++){
 				JSONObject jobt = (JSONObject) arr.get(i);
 				int ClientID=jobt.getInt("ClntID");
 				String Name=jobt.getString("FirstName")+" "+jobt.getString("LastName");
				String MiddleName=jobt.getString("MiddleName");
				String Region=jobt.getString("Region");
				String Occupation=jobt.getString("Occupation");
				String ReferenceBy=jobt.getString("ReferenceBy");
				int noSrv=jobt.getInt("noSrv");
				int noPStatus=jobt.getInt("noPStatus");
				
				// A client counts as present once noPStatus reaches noSrv; for example, noPStatus
				// 3 and noSrv 5 gives false, so the row reads "3/5" on the shape1 background.
				boolean ispresent=noPStatus>=noSrv;
				
				// Serial numbers start at 1, and MiddleName is passed as the red second line under
				// the full name.
				addOnTable(i+1,Name,MiddleName,Region,noSrv,noPStatus,Occupation,ReferenceBy,ClientID,ispresent);


 			}//for
 			
 		}//res==1
                 
	 else{// if(res==0)
		 show(json.getString(KEY_ERROR_MSG));
		 tv.removeAllViewsInLayout();
		 addOnTableHeader("SNo","Image","Name","City","No.of Service","Occupation","Refernce by","ID");
	 }
              
         	}
             
  	}catch(JSONException e){
        e.printStackTrace();
        Log.d("catch block","");
        show("Server Problem");
    } 
				     }
		   
		    @Override
		    public void onNothingSelected(AdapterView<?> parent) {
		    }
			   
		   }); 

			   
	   
	}//OnCreate
	
	// the image column title is not shown
	private void addOnTableHeader(String sno,String pImage,String name,String Area,String count,String occupation,String refBy,String id)
	{
		// Builds one bold blue row of seven TextViews that share a single params object with
		// 5-pixel side margins, then adds a 1-pixel white divider; titles go through
		// Html.fromHtml, so any markup in them is rendered.
		TableRow tr = new TableRow(this);
		tr.setLayoutParams(new TableRow.LayoutParams(
		        LayoutParams.FILL_PARENT,
		        LayoutParams.WRAP_CONTENT));
		TableRow.LayoutParams params = new TableRow.LayoutParams(
		        LayoutParams.FILL_PARENT,
		        LayoutParams.WRAP_CONTENT);
		params.setMargins(5, 0, 5, 0);
		TextView t = new TextView(this);
		t.setTextSize(10);
	    t.setText(Html.fromHtml(sno));
	    t.setTypeface(t.getTypeface(), Typeface.BOLD);
	    t.setTextColor(Color.BLUE);
	    tr.addView(t, params);
	    
	    t = new TextView(this);
		t.setTextSize(10);
	    t.setText(Html.fromHtml(name));
	    t.setTypeface(t.getTypeface(), Typeface.BOLD);
	    t.setTextColor(Color.BLUE);
	    tr.addView(t, params);
	    
	    t = new TextView(this);
		t.setTextSize(10);
	    t.setText(Html.fromHtml(Area));
	    t.setTypeface(t.getTypeface(), Typeface.BOLD);
	    t.setTextColor(Color.BLUE);
	    tr.addView(t, params);
	    
	    t = new TextView(this);
		t.setTextSize(10);
	    t.setText(Html.fromHtml(count));
	    t.setTypeface(t.getTypeface(), Typeface.BOLD);
	    t.setTextColor(Color.BLUE);
	    tr.addView(t, params);
	    
	    t = new TextView(this);
		t.setTextSize(10);
	    t.setText(Html.fromHtml(occupation));
	    t.setTypeface(t.getTypeface(), Typeface.BOLD);
	    t.setTextColor(Color.BLUE);
	    tr.addView(t, params);
	    
	    t = new TextView(this);
		t.setTextSize(10);
	    t.setText(Html.fromHtml(refBy));
	    t.setTypeface(t.getTypeface(), Typeface.BOLD);
	    t.setTextColor(Color.BLUE);
	    tr.addView(t, params);
	    
	    t = new TextView(this);
		t.setTextSize(10);
	    t.setText(Html.fromHtml(id));
	    t.setTypeface(t.getTypeface(), Typeface.BOLD);
	    t.setTextColor(Color.BLUE);
	    tr.addView(t, params);

	    tr.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_shape));

	    tv.addView(tr);
	    // add a Divider View 
	    final View vline = new View(this);
	    vline.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, 1));
	    vline.setBackgroundColor(Color.WHITE);
	    // The divider is a direct child of the table, so each row is followed by its own line.
	    tv.addView(vline);
		}//add on table header
	
	 /**
	  * Appends one clickable data row with these cells: serial, bold name over red co text, area
	  * at size 9, "Times/count", occupation, reference and client ID. The row background is shape
	  * when Status is true and shape1 otherwise.
	  */
	 public void addOnTable(int Sno,String pname,String co,String Area,int count,int Times,String occupation,String refBy,final int cid,boolean Status){
	    	final TableRow tr = new TableRow(this);
	    	tr.setLayoutParams(new TableRow.LayoutParams(
			        LayoutParams.FILL_PARENT,
			        LayoutParams.WRAP_CONTENT));
			TableRow.LayoutParams params = new TableRow.LayoutParams(
			        LayoutParams.FILL_PARENT,
			        LayoutParams.WRAP_CONTENT);
			params.setMargins(5, 0, 5, 0);
			
			 // Storing the client ID as the view ID lets the click listener recover it; for
			 // example, client 42 gives row ID 42, which is later sent as the "CID" extra.
			 tr.setId(cid);//<-- set the tablerow id
	    	TextView t = new TextView(this);
			t.setTextSize(10);
		    t.setText(Html.fromHtml(String.valueOf(Sno)));
		    tr.addView(t, params);
		    
		    t = new TextView(this);
			t.setTextSize(10);     
		    // Server text is wrapped in HTML tags and parsed, so markup inside a name or co value
		    // is rendered rather than shown literally.
		    t.setText(Html.fromHtml("<b>"+pname+"</b>"));
		    t.append("\n");
		    t.append(Html.fromHtml("<font color='#EE0000'>"+co+"</font>"));
		    tr.addView(t, params);
		    
		    t = new TextView(this);
			t.setTextSize(9);
		    t.setText(Html.fromHtml(Area));
		    tr.addView(t, params);
		    
		    t = new TextView(this);
			t.setTextSize(10);
		    // Attended count comes first and the service count second, matching the header's
		    // "No.of Service" column.
		    t.setText(Html.fromHtml(String.valueOf(Times)+"/"+String.valueOf(count)));
		    tr.addView(t, params);
		    
		    t = new TextView(this);
			t.setTextSize(10);
		    t.setText(Html.fromHtml(occupation));
		    tr.addView(t, params);
		    
		    t = new TextView(this);
			t.setTextSize(10);
		    t.setText(Html.fromHtml(refBy));
		    tr.addView(t, params);
		    
		    t = new TextView(this);
			t.setTextSize(10);
		    t.setText(Html.fromHtml(String.valueOf(cid)));
		    tr.addView(t, params);

		    if(Status==true)
		    tr.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape));
		    else
		    tr.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape1));	
		    tv.addView(tr);
		    
		    // add a Divider View 
		    final View vline = new View(this);
		    vline.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, 1));
		    vline.setBackgroundColor(Color.WHITE);
		    tv.addView(vline);
		    
		    tr.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int id = tr.getId();
					openEmpOptionDialog(id);
					 }
			});
		    
	    }//AddOnTable
	 
	 /**
	  * Shows the SupervisorClntOptions list; the index of the tapped item becomes the action
	  * passed to startAction, along with the row's client ID.
	  */
	 private void openEmpOptionDialog(final int id) {
			new AlertDialog.Builder(this)
				.setTitle("Select Option")
				.setItems(R.array.SupervisorClntOptions,new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {										
									startAction(which,id);
								}
							}).show();
		}

		/**
		 * Index 0 opens ViewProfile and 1 opens AccountDetails, each with the client ID under
		 * "CID"; any other index does nothing, so the item order in SupervisorClntOptions decides
		 * which screen opens.
		 */
		private void startAction(int action,int id) {
			switch (action) {
			case 0: //Show Profile
				Intent i = new Intent(getApplicationContext(), ViewProfile.class);
				i.putExtra("CID", id);
				startActivity(i);
				break;
			
			case 1://VIEW A/C
				Intent i1 = new Intent(getApplicationContext(), AccountDetails.class);
				i1.putExtra("CID", id);
				startActivity(i1);
				break;
				
					
			}
	       
		}
	 private void BindRegionList(){
         regionAdapter.clear();
  	   // "All" goes first so position 0 stands for every region; regions from "regionlist" follow
  	   // in server order.
  	   regionAdapter.add("All");
 		
 		 
  		UserFunctions userFunction = new UserFunctions();
  		Log.d("Getting Client region", "getting client list"); 
  		JSONObject json=userFunction.getEmpRegionList();
   try {
      		if (json.getString(KEY_SUCCESS) != null) {
   			String res = json.getString(KEY_SUCCESS);
   			Log.d("res ",res);
   			Log.d("json",json.optString(KEY_ERROR_MSG));
   			
   			if(Integer.parseInt(res) == 1){

   				JSONArray arr = json.getJSONArray("regionlist");
   				
   				String str;
   				for(int i = 0; i < arr.length() ; i++){
   					JSONObject jobt = (JSONObject) arr.get(i);
   					str=jobt.getString("WorkingRegion");
   					
   					regionAdapter.add(str);
   				}
   				// The adapter is attached only on success, so after an error response or a JSON
   				// failure the region spinner shows nothing and no employee list is requested.
   				spnRegion.setAdapter(regionAdapter);
   				
   				}//res==1
   		         
   		 else{// if(res==0)
   			 
   			show(json.getString(KEY_ERROR_MSG));
   		 }
   		         
       }
   }catch(JSONException e){
          // JSON failures here are only logged, with no toast.
          e.printStackTrace();
          Log.d("catch block","");
      }
     
 }
	 @Override
     public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
         // On selecting a spinner item
		 lable = parent.getItemAtPosition(position).toString();
		 
		 try{///TRY1 
			UserFunctions userFunction = new UserFunctions();
     		Log.d("Getting employee list", ""); 
     		JSONObject json_coord;
     		
     		
     		// Both branches pass the label text, so "All" is sent as that literal string.
     		if (lable.equals("All"))
     		json_coord=userFunction.getEmployeeList("All");
     		else
     		json_coord=userFunction.getEmployeeList(lable);
     		
     		
     		
     		// Old names are cleared before parsing, but actualValuesEmpID is replaced only on a
     		// successful response.
     		employeeAdapter.clear();
     		
      try {
   		if (json_coord.getString(KEY_SUCCESS) != null) {
					String res = json_coord.getString(KEY_SUCCESS);
					Log.d("res ",res);
					Log.d("json",json_coord.optString(KEY_ERROR_MSG));
					
					if(Integer.parseInt(res) == 1){

						JSONArray arr = json_coord.getJSONArray("EmployeeList");
						 // Sized to the list and filled in step with employeeAdapter, so an index
						 // into one matches the other.
						 actualValuesEmpID = new int[arr.length()];

						JSONObject jobt;
						for(int i = 0; i < arr.length() ; i++){
							jobt = (JSONObject) arr.get(i);
							
							employeeAdapter.add(jobt.getString("Name"));
							actualValuesEmpID[i]=jobt.getInt("EmpID");
						}
						// Attaching the adapter lets the spinner select its first employee, and
						// that selection event loads the client table.
						spnEmployee.setAdapter(employeeAdapter);
						
						} 
				 else{// if(res==0)
					 
					show(json_coord.getString(KEY_ERROR_MSG));
					 
				 }
					 
	         
             }
		 
		 	}catch(JSONException e){
	        e.printStackTrace();
	        Log.d("catch block","");
	    }
		 }//TRY1
	      catch (Exception e) {
	    show("Server Problem");
	    }
}//On Item Selected method


	 
	 public void show(String msg)
	  {
		  Toast.makeText(this,msg, Toast.LENGTH_LONG).show();
	  }
	  
	    /**
	     * Passes the focus flag on to the activity's onWindowFocusChanged.
	     */
	    public void dispatchWindowFocusChanged(boolean hasFocus) {

	        super.onWindowFocusChanged(hasFocus);
	    }

	  @Override
	  public void onNothingSelected(AdapterView<?> parent) {
	  }
}
