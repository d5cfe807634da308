/*
 * Lists employee records for a chosen region as seven side-by-side text columns. onCreate attaches
 * an empty adapter to the region spinner, and BindRegionList fills it with "All" followed by the
 * regions from getEmpRegionList. Each selection sends the region text to getUserNamePass. On
 * success it builds one newline-joined string per field, so each record takes one line in every
 * column. Error responses and failures appear as toasts.
 */
package com.lorlevel.shiromani;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlerio.shiromani.R;
import com.lorlevel.shiromani.library.UserFunctions;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UNamePassList extends BaseActivity implements
Spinner.OnItemSelectedListener{
	private static String KEY_SUCCESS = "success";
	private static String KEY_ERROR_MSG = "error_msg";

	TextView txtSNo,txtEmpID,txtDesignation,txtName,txtRegion,txtUserName,txtPass;
	Spinner spnWRegion;
	ArrayAdapter<String> my_Adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uname_pass_list);
		txtSNo=(TextView)findViewById(R.id.uptxtSNo);
		txtEmpID=(TextView)findViewById(R.id.uptxtEmpID);
		txtName=(TextView)findViewById(R.id.uptxtName);
		txtPass=(TextView)findViewById(R.id.uptxtPass);
		txtDesignation=(TextView)findViewById(R.id.uptxtDesignation);
		txtRegion=(TextView)findViewById(R.id.uptxtRegion);
		txtUserName=(TextView)findViewById(R.id.uptxtUName);
		
		spnWRegion=(Spinner)findViewById(R.id.upspnRegion);
		// The adapter is attached before it has data, and BindRegionList later fills this same
		// instance.
		my_Adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,new ArrayList<String>());
		my_Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnWRegion.setAdapter(my_Adapter);
		spnWRegion.setOnItemSelectedListener(this);
        
        BindRegionList();
        
	}
	@Override
	  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

	       // The region text, "All" included, is sent unchanged to getUserNamePass.
	       String label = parent.getItemAtPosition(position).toString();
	       try{///TRY1  
			     UserFunctions userFunction = new UserFunctions();
	    		JSONObject json=userFunction.getUserNamePass(label);
		 try {
	      		if (json.getString(KEY_SUCCESS) != null) {
	   			String res = json.getString(KEY_SUCCESS);

	   			if(Integer.parseInt(res) == 1){

	   				JSONArray arr = json.getJSONArray("data");
	   				JSONObject jobt;
	   				// Each column is built as one newline-joined string, so line i of every
	   				// TextView belongs to record i; for example, two records give SNo "1\n2\n".
	   				String EmpIDStr="",UNameStr="",PassStr="",DesignationStr="",RegionStr="",NameStr="",SNoStr="";
	   				for(int i = 0; i < arr.length() ; i++){
	   					
	   					jobt = (JSONObject) arr.get(i);

	   					SNoStr=SNoStr+(i+1)+"\n";
	   					NameStr=NameStr+jobt.getString("Name")+"\n";
	   					DesignationStr=DesignationStr+jobt.getString("Designation")+"\n";
	   					RegionStr=RegionStr+jobt.getString("WorkingRegion")+"\n";
	   					// The user-name column is filled from each record's Mobile field.
	   					UNameStr=UNameStr+jobt.getString("Mobile")+"\n";
	   					PassStr=PassStr+jobt.getString("Password")+"\n";
	   					EmpIDStr=EmpIDStr+jobt.getString("EmpID")+"\n";
	   					
	   				}
	   				// TextViews change only on success, so an error response leaves the previous
	   				// region's text on screen.
	   				txtSNo.setText(SNoStr);
	   				txtName.setText(NameStr);
	   				txtDesignation.setText(DesignationStr);
	   				txtRegion.setText(RegionStr);
	   				txtUserName.setText(UNameStr);
	   				txtPass.setText(PassStr);
	   				txtEmpID.setText(EmpIDStr);
	   			
	   			}
	   		         
	   		 else{// if(res==0)
	   			 
	   			show(json.getString(KEY_ERROR_MSG));
	   		 }
	   		         
	   		    	
	           }
	       	}catch(JSONException e){
	              e.printStackTrace();
	              Log.d("catch block","");
	              show("Server Problem");
	          }

	    }///TRY1----
	    catch (Exception e) {
	    	show("Server Problem");
	    	
	    }
	   }
	

	  	 
	  
	  private void BindRegionList(){
		  try
		  {
		  
	  my_Adapter.clear();
	 // "All" sits at position 0 and is the first item the spinner reports, so the records for all
	 // regions load first.
	 my_Adapter.add("All");
	  
		UserFunctions userFunction = new UserFunctions();
		JSONObject json=userFunction.getEmpRegionList();
		try {
	  		if (json.getString(KEY_SUCCESS) != null) {
				String res = json.getString(KEY_SUCCESS);

				if(Integer.parseInt(res) == 1){

					JSONArray arr = json.getJSONArray("regionlist");
					JSONObject jobt;
					String str;
					for(int i = 0; i < arr.length() ; i++){
						jobt = (JSONObject) arr.get(i);
						str=jobt.getString("WorkingRegion");
						
						my_Adapter.add(str);
					}
					 // The adapter is notified and then set again, so the spinner rebuilds with
					 // the full region list.
					 my_Adapter.notifyDataSetChanged();
					 spnWRegion.setAdapter(my_Adapter);
					
					}//res==1
			         
			 else{// if(res==0)
				 show(json.getString(KEY_ERROR_MSG));
			 }
			         
			    	
	          		}
	      }catch(JSONException e){
	              e.printStackTrace();
	              Log.d("catch block","");
	              show("Server Problem");
	          }
		   }
		  
		  catch (Exception e) {
		    	show("Server Problem");
		    	
		    }

	}//BindRegionList

	  
	  @Override
	  public void onNothingSelected(AdapterView<?> arg0) {
	  }
	  
	  public void show(String msg)
	  {
		  Toast.makeText(this,msg, Toast.LENGTH_LONG).show();
	  }
}
