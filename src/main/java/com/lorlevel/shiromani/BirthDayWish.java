/*
 * Lists today's client or employee birthdays in a table and sends each person a birthday SMS,
 * either one row at a time or all unsent rows at once. onCreate picks the data set from the tab
 * index and fills the region spinner. Client regions arrive through an asynchronous RunApi
 * callback, and employee regions come from a direct UserFunctions call. Choosing a region runs
 * UpdateList, which rebuilds the table from the server's list for that region and date and
 * collects unsent rows in unsentRows. Every send goes through sendLongSMS. After a successful
 * single send, and after every Send to all, UpdateList reloads so each row's button follows the
 * server's new smsStatus.
 */
package com.lorlevel.shiromani;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.telephony.gsm.SmsManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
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

public class BirthDayWish extends BaseActivity implements AdapterView.OnItemSelectedListener {

	Spinner spnWRegion;
	String label="";
	/**
	 * Passed as-is to GetClientBirthDayList and as text to UpdateSMSstatus, so the list and the
	 * status update work on the same tab's people.
	 */
	int tabIndex;
	private App_Manager app_manager;
	ArrayAdapter<String> my_Adapter;
	/**
	 * Text size for every header cell, data cell and Send button built in the table.
	 */
	int fontSize=13;
	android.widget.TableLayout tv;
	private int year, month, day;
	/**
	 * Set only in onCreate as dd-MM-yyyy, so a screen left open past midnight keeps querying and
	 * updating the earlier date.
	 */
	String todayDate="";
	/**
	 * Person filter sent with both server requests: 0 when the logged-in employee ID is 1,
	 * otherwise that employee's ID.
	 */
	int id=0;
	
	Button btnSendToAll;
	// Rows not yet wished, {ClntID, Mobile, greeting}: Send to all sends to each of them.
	ArrayList<String[]> unsentRows=new ArrayList<String[]>();
	
	private static String Action_tag ="birth_wish";
	 // JSON Response node names
    private static String KEY_SUCCESS = "success";
    private static String KEY_ERROR_MSG = "error_msg";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.birth_day_wish);
		app_manager=new App_Manager(getApplicationContext());
		
		spnWRegion = (Spinner)findViewById(R.id.bspnRegion);
		tv=(android.widget.TableLayout)findViewById(R.id.btableEmpList);
		tv.removeAllViewsInLayout();
		
		btnSendToAll=(Button)findViewById(R.id.bbtnSendToAll);
		
		
		// The adapter starts empty and is attached to the spinner only after a Bind*RegionList
		// method has added "All" and the regions.
		my_Adapter =new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, new ArrayList<String>());
		my_Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
		
		// Once the adapter is attached, the spinner selects its first item, "All", which reaches
		// onItemSelected and loads the first table.
		spnWRegion.setOnItemSelectedListener(this);
		
		final Calendar c = Calendar.getInstance();
		SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy");
		
		todayDate=dateFormatter.format(c.getTime());
    
		 // the tab container passes the tab index (0 = clients, 1 = employees) as intent flags
		 tabIndex=getIntent().getFlags();
		     
		     // For example, getEmpID 1 gives id 0, while getEmpID 7 gives id 7.
		     if(app_manager.getEmpID()==1)
		     {
		    	 id=0;
		     }
		     else
		    	 id=app_manager.getEmpID(); 
		     if(tabIndex==0)
			 BindClntRegionList();
		     else
		    	 BindEmpRegionList();
		
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		
		// UpdateList reads this label, so it must be set before that call.
		label=parent.getItemAtPosition(position).toString();
		 UpdateList();
		 Log.d("item selected",label);
		
	}
	/**
	 * Shows the row's greeting in an editable dialog. On Save, a message that is empty after
	 * trimming only shows an error and leaves the dialog open. Any other message is sent through
	 * sendLongSMS and the result is shown as a toast. The list reloads only when the send
	 * succeeds, and the dialog closes whether or not it did.
	 */
	private void OpenDialog(final String mobile, String msg,final int clntID) 
	{
		final Dialog dialog=new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dead_client_write_msg);
		
		TextView title = (TextView)dialog.findViewById(androidx.media.R.id.title);
		final TextView tvMessage=(TextView)dialog.findViewById(R.id.txtMessage);
		final TextView tvError=(TextView)dialog.findViewById(R.id.txtError);
		Button btnSave=(Button)dialog.findViewById(R.id.btnSave);
		
		title.setText("B'day Message");
		tvMessage.setText(msg);
        
        btnSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads the text field rather than the greeting passed in, so whatever the user
				// edited is what gets sent.
				String msg=tvMessage.getText().toString().trim();
				if(msg.length()==0)
				{
					tvError.setText("Error: Message can't be empty");
				}
				else
				{
						if( sendLongSMS(mobile,msg,clntID)==1)
						{
							show("Message send");
							UpdateList();
						}
						else show("Message is not send");
						
						tvError.setText("");
						dialog.cancel();
				}
				
			}
		});
        dialog.show();
		
	}
	 
	 
/**
 * Disables Send to all and empties unsentRows first, so neither carries state over from the
 * previous region, then rebuilds the table. A success value of "1" adds one row per entry, and any
 * other number shows "No record found" under the header. JSON errors are only logged. Other
 * exceptions, such as a null response or a non-numeric success value, show "Server Error".
 */
private void UpdateList() {
    	btnSendToAll.setEnabled(false);
    	unsentRows.clear();
	  try
	  {
		  UserFunctions userFunction = new UserFunctions();
    	  tv.removeAllViewsInLayout();
    	  JSONObject json_data;
    	  
    	  if(label.equals("All"))
	      	 json_data = userFunction.GetClientBirthDayList("All",todayDate,tabIndex,id);
	      else
	    	 json_data = userFunction.GetClientBirthDayList(label, todayDate,tabIndex,id);
	      
	      
	    	  // The header is added before the response is parsed, so it appears even when there
	    	  // are no rows.
	    	  addOnTableHeader("SNo","Name","City","Mobile","Send MSG");
	    	  
	    	  try {
	    		 
	    		    if (json_data.getString(KEY_SUCCESS) != null) {
	    		    	String res = json_data.getString(KEY_SUCCESS);
	    			    Log.d("res ",res);
	    	            if(Integer.parseInt(res) == 1){
	    	            	JSONArray jArray = json_data.getJSONArray("data");
	    	  	               
	    	  	            for (int i = 0; i < jArray.length(); i++) 
	    	  	            {
	    	  	            	 JSONObject jsonObject = (JSONObject) jArray.get(i);
	    	  	                   
	    	  	            	// Serial numbers count from 1, so index 0 shows "1".
	    	  	            	String sno=""+(i+1);
	    	  	                int clntID = jsonObject.getInt("ClntID");
	    	  	                String name= jsonObject.getString("FirstName");
	    	  	                String city= jsonObject.getString("Region");
	    	  	                String mob= jsonObject.getString("Mobile");
	    	  	                int smsStatus=jsonObject.getInt("smsStatus");
	    	  	                // Any row with smsStatus 0 enables the button; if every row is
	    	  	                // already sent, it stays disabled from the start of this method.
	    	  	                if(smsStatus==0 && !btnSendToAll.isEnabled())
	    	  	                	btnSendToAll.setEnabled(true);
	    	  	                addOnTable(clntID,sno,name,city,mob,smsStatus);
	    	  	            }
	    	            }
	    	            else
	    	            {
	    	            	 show("No record found");
	    	            	
	    	            }
	    	          }
	    	  } 
	    	  
	    	  
	    	  catch (JSONException e) {
	    				e.printStackTrace();
	    			}
	    	  
	  }
	  catch (Exception e) 
	  {
			 show("Server Error");
		}
	  
}
/**
 * Appends a bold blue header row on a green background, with one cell per argument, then a 1-pixel
 * white divider.
 */
private void addOnTableHeader(String sno,String name,String city,String mobile,String action) 
	{
		TableRow tr = new TableRow(this);
		tr.setLayoutParams(new LayoutParams(TableRow.LayoutParams.FILL_PARENT,TableRow.LayoutParams.WRAP_CONTENT));
		
		LayoutParams params = new LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
		params.setMargins(5, 0, 5, 0);
		
		TextView tv1 = new TextView(this);
		tv1.setTextSize(fontSize);
		tv1.setText(Html.fromHtml(sno));
		tv1.setTypeface(tv1.getTypeface(), Typeface.BOLD);
		tv1.setTextColor(Color.BLUE);
		tr.addView(tv1,params);
		
		TextView tv2 = new TextView(this);
		tv2.setTextSize(fontSize);
		tv2.setText(Html.fromHtml(name));
		tv2.setTypeface(tv2.getTypeface(), Typeface.BOLD);
		tv2.setTextColor(Color.BLUE);
		tr.addView(tv2,params);
		
		
		TextView tv3 = new TextView(this);
		tv3.setTextSize(fontSize);
		tv3.setText(Html.fromHtml(city));
		tv3.setTypeface(tv3.getTypeface(), Typeface.BOLD);
		tv3.setTextColor(Color.BLUE);
		tr.addView(tv3,params);
		
		TextView tv4 = new TextView(this);
		tv4.setTextSize(fontSize);
		tv4.setText(Html.fromHtml(mobile));
		tv4.setTypeface(tv4.getTypeface(), Typeface.BOLD);
		tv4.setTextColor(Color.BLUE);
		tr.addView(tv4,params);
		
		
		TextView tv5 = new TextView(this);
		tv5.setTextSize(fontSize);
		tv5.setText(Html.fromHtml(action));
		tv5.setTypeface(tv5.getTypeface(), Typeface.BOLD);
		tv5.setTextColor(Color.BLUE);
		tr.addView(tv5,params);
		
		tr.setBackgroundColor(Color.GREEN);
		
		tv.addView(tr);
		
		View v2 = new View(this);
		v2.setLayoutParams(new LayoutParams(TableRow.LayoutParams.FILL_PARENT,1));
		v2.setBackgroundColor(Color.WHITE);
		tv.addView(v2);
		
	}

	/**
	 * Appends one data row, a 1-pixel white divider and a RelativeLayout holding a 2-pixel-wide
	 * grey view. The row's Send button is enabled only when smsStatus is 0. It also builds the
	 * greeting for this name and wires both the row's own button and the shared Send to all
	 * button.
	 */
	private void addOnTable(final int clntID,String sno,final String name,String city,final String mobile,int smsStatus) 
	{
		TableRow tr = new TableRow(this);
		tr.setLayoutParams(new LayoutParams(TableRow.LayoutParams.FILL_PARENT,TableRow.LayoutParams.WRAP_CONTENT));
		
		LayoutParams params = new LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
		params.setMargins(5, 0, 5, 0);
		
		TextView tv1 = new TextView(this);
		tv1.setTextSize(fontSize);
		// Cell text goes through Html.fromHtml, so markup in server values is interpreted rather
		// than shown as written.
		tv1.setText(Html.fromHtml(sno));
		tr.addView(tv1,params);
		
		TextView tv2 = new TextView(this);
		tv2.setTextSize(fontSize);
		tv2.setText(Html.fromHtml(name));
		tr.addView(tv2,params);
		
		
		
		TextView tv3 = new TextView(this);
		tv3.setTextSize(fontSize);
		tv3.setText(Html.fromHtml(city));
		tr.addView(tv3,params);
		
		TextView tv4 = new TextView(this);
		tv4.setTextSize(fontSize);
		tv4.setText(Html.fromHtml(mobile));
		tr.addView(tv4,params);
		
	
		Button btnSend=new Button(this);
		btnSend.setTextSize(fontSize);
		btnSend.setText(Html.fromHtml("Send msg"));
		if(smsStatus==0)
			btnSend.setEnabled(true);
			else
				btnSend.setEnabled(false);
		tr.addView(btnSend,params);
		
		
	
		tr.setBackgroundColor(Color.LTGRAY);

		tv.addView(tr);
		
		View v2 = new View(this);
		v2.setLayoutParams(new LayoutParams(TableRow.LayoutParams.FILL_PARENT,1));
		v2.setBackgroundColor(Color.WHITE);
		tv.addView(v2);

		RelativeLayout layout = new RelativeLayout(this);
		View v3=new View(this);
		v3.setBackgroundColor(0xFFC2BEBF);
		layout.addView(v3,new ViewGroup.LayoutParams(2,ViewGroup.LayoutParams.FILL_PARENT));
		
		tv.addView(layout);

		// A fixed template with only the first name filled in; both the dialog and Send to all
		// start from this text.
		final String msg="Dear "+name+" Many Happy Returns of The Day. May GOD Fulfill All ur Dreams and Shower u With Many Blessings. Happy Birthday.\nBrightway Finance. NORTHVILLE";
		if(smsStatus==0)
			unsentRows.add(new String[]{String.valueOf(clntID),mobile,msg});
		btnSend.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) {
	    		 	// Unlike Send to all, a single row's greeting opens for editing before it is
	    		 	// sent.
	    		 	OpenDialog(mobile,msg,clntID);
				
			}
		});
		
		
		// Every row sets this same listener on the one shared button: it sends each unsent row its
		// greeting the way a row's Send does, then reloads the list.
		btnSendToAll.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) {
				// sendLongSMS returns 1 or 0, so this counts successes. For example, 3 unsent rows
				// with one failure give 2, which is not 3, so the toast reports failure even
				// though every row was tried.
				int sent=0;
				for(String[] row:unsentRows)
					sent+=sendLongSMS(row[1],row[2],Integer.parseInt(row[0]));
				if(sent==unsentRows.size())
					show("Message send");
				else show("Message is not send");
				// Reloading clears unsentRows and rebuilds it from the server's updated statuses,
				// so rows just sent drop out.
				UpdateList();
			}
		});
		
	}
	/**
	 * The SMS goes out first, and the server status is updated only once it is handed off, so a
	 * send that fails leaves the row unsent. Returns 1 only when that update returns success 1 and
	 * 0 for any other result or exception. divideMessage splits long text so it is delivered as a
	 * multipart SMS.
	 */
	public int sendLongSMS(String mobile,String msg,int clntID)
	{
		try
		{
			SmsManager smsManager = SmsManager.getDefault();
			ArrayList<String> parts = smsManager.divideMessage(msg);
			smsManager.sendMultipartTextMessage(mobile, null, parts, null, null);
			 UserFunctions userFunction = new UserFunctions();
	      		// The tab index travels as text here, for example "1" for the employee tab.
	      		JSONObject json= userFunction.UpdateSMSstatus(clntID,todayDate,String.valueOf(tabIndex));
	      		try {
					if (json.getString(KEY_SUCCESS) != null) {
						String res = json.getString(KEY_SUCCESS); 
						if(Integer.parseInt(res) == 1){
	            		 	return 1;
	            	 }
						else 
	            		 return 0;
	            			
	            	 }
				} catch (JSONException e) {
					e.printStackTrace(); 
				} 
		}
		catch(Exception e){}
		return 0;
	}
	/**
	 * Resets the adapter to just "All", then fetches client regions for id in the background. On
	 * success, each entry's "Region" is appended and the adapter is attached. On error, the
	 * adapter is attached holding only "All".
	 */
	private void BindClntRegionList() 
	{
		
		my_Adapter.clear();
		my_Adapter.add("All");
		
		RunApi task=new RunApi(this);
		UserFunctions userFunction = new UserFunctions();
		List<NameValuePair> ds=userFunction.getClientRegionList(Action_tag,id);
		
		task.fireApi(ds, new ApiCallback() {
			
			@Override
			public void onSuccess(JSONObject response) {
				   try {
				              JSONArray jsonArray = response.getJSONArray("regionlist");
				                
				                for(int i=0;i<jsonArray.length();i++)
				                {
				                	
				                	JSONObject jsonObject = (JSONObject)jsonArray.get(i);
				                	
				                	my_Adapter.add(jsonObject.getString("Region"));
				                	
				                }
				                // The adapter is attached only after every region has been added,
				                // so the first selection sees the full list.
				                spnWRegion.setAdapter(my_Adapter);
				    		
				          
				            
				        } catch(Exception e){}
				    
				}
			@Override
			public void onErrorMessage(Context context, String msg) {
				// Replaces the server's message with a fixed text before passing it to the
				// inherited handler.
				super.onErrorMessage(context, "City not found");
				spnWRegion.setAdapter(my_Adapter);
			}
		});
			
	}
	/**
	 * Fills the adapter in the same call rather than in a callback, reading "WorkingRegion"
	 * instead of "Region". A null response is only logged and leaves the adapter unattached, so no
	 * list loads. JSON errors show "City not found".
	 */
	private void BindEmpRegionList() 
	{
		my_Adapter.clear();
		my_Adapter.add("All");
		UserFunctions userFunction = new UserFunctions();
		Log.d("Getting Region","getting region list");
   	    JSONObject json= userFunction.getEmpRegionList();
   	    
   	   if(json!=null)
   	   { 
   		JSONObject jsonObject;
   		try {
               
   		    jsonObject = new JSONObject(String.valueOf(json));
      		JSONArray jsonArray = jsonObject.getJSONArray("regionlist");
                
                for(int i=0;i<jsonArray.length();i++)
                {
                	JSONObject e = (JSONObject)jsonArray.get(i);
                	my_Adapter.add(e.getString("WorkingRegion"));
                }
                spnWRegion.setAdapter(my_Adapter);
     		
           
             
         } catch(JSONException e){
         	e.toString();
         	e.printStackTrace();
         	show("City not found");
         }
   		}
   		else
   	    {
				Log.e("JSON Data", "Didn't receive any data from server!");
	     }
   		
	}
	public void show(String msg)
	{
		// A long toast is used for every status message on this screen.
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
}
