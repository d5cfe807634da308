/*
 * Displays one client's profile, fetched by the id passed in the launching intent, and lets the
 * user edit the client, open its service history, or save up to three extra mobile numbers when
 * the client is marked dead. onCreate binds the views and button listeners, reads the intent
 * extras, then starts JSONParse. Its onPostExecute fills the text views and sets isDead, tm and
 * tm1 to tm3. OpenDialog and the bottom-menu listeners read those fields, so the dead-client
 * actions only succeed after the load has finished with isDead set.
 */
package com.lorlevel.shiromani;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlerio.shiromani.R;
import com.lorlevel.shiromani.library.UserFunctions;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewProfile extends BaseActivity {
	int CID =0; //Client Id
	/**
	 * Read from the "search_active" extra; when it is non-zero, opening the edit screen is limited
	 * to users whose type is "A".
	 */
	int search_active=0;
	TextView ProfileName, AliasName,txtClntID, txtFName,txtLName,txtAlias,txtPassword,txtGender,txtRegDate,
	txtDOB,txtAddress,txtRegion,txtMobile,txtEmail,txtPancard,txtAccount,txtOccupation,
	txtReferenceBy,txtAssets;
	ImageView ProfileImage;
	Button plusMenuButton,oldServiceButton,updateClientButton,updateNumberButton;
	/**
	 * Stays false until a loaded profile reports isDead equal to 1; it gates the extra-contact
	 * dialog and the update-number button.
	 */
	boolean isDead=false;
	/**
	 * tm holds the primary mobile number and tm1 to tm3 the extra numbers from the last load. tm1
	 * to tm3 prefill the dialog, and tm rebuilds the mobile text after a save; they stay null for
	 * a client that is not dead or whose extra number is the text "null".
	 */
	String tm1=null,tm2=null,tm3=null,tm=null;
	 /**
	  * Keys read from the server's JSON replies.
	  */
	 private static String KEY_ERROR_MSG = "error_msg";
	 private static String KEY_SUCCESS = "success";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_profile);
		
		ProfileImage = (ImageView) findViewById(R.id.vPImage);
		ProfileName = (TextView) findViewById(R.id.vPname);
		AliasName = (TextView) findViewById(R.id.vAlias);
		txtClntID = (TextView) findViewById(R.id.vtxtid);
		txtFName = (TextView) findViewById(R.id.vtxtFName);
		txtLName = (TextView) findViewById(R.id.vtxtLName);
		txtAlias = (TextView) findViewById(R.id.vtxtAlias);
		txtPassword = (TextView) findViewById(R.id.vtxtPassword);
		txtGender= (TextView) findViewById(R.id.vtxtGender);
		txtDOB= (TextView) findViewById(R.id.vtxtDOB);
		txtAddress= (TextView) findViewById(R.id.vtxtAddress);
		txtRegion= (TextView) findViewById(R.id.vtxtRegion);
		txtMobile= (TextView) findViewById(R.id.vtxtMobile);
		txtEmail= (TextView) findViewById(R.id.vtxtEmail);
		txtPancard= (TextView) findViewById(R.id.vtxtPanCard);
		txtAccount= (TextView) findViewById(R.id.vtxtAccountNo);
		txtOccupation= (TextView) findViewById(R.id.vtxtOccupation);
		txtReferenceBy= (TextView) findViewById(R.id.vtxtReferenceBy);
		txtAssets= (TextView) findViewById(R.id.vtxtAssets);
		
		plusMenuButton=(Button)findViewById(R.id.plusMenuButton);
		oldServiceButton=(Button)findViewById(R.id.oldServiceButton);
		updateClientButton=(Button)findViewById(R.id.updateClientButton);
		updateNumberButton=(Button)findViewById(R.id.updateNumberButton);
		
		// Listeners are attached before the load starts, so the buttons respond at once but see
		// isDead as false until onPostExecute runs.
		setBottomMenu();
		
		try {
		    // If the intent has no extras, the exception is swallowed and CID keeps 0; a missing
		    // key also yields 0 from getInt.
		    CID = getIntent().getExtras().getInt("CID");
		}catch(Exception e){}
		// search_active is non-zero when this profile is opened from the search module
		try {
		    search_active = getIntent().getExtras().getInt("search_active");
		}catch(Exception e){}
		
		// Starts the asynchronous load; every field it fills is unset until it completes.
		GetClientInfo();
	}
	
	public void GetClientInfo(){
        // An AsyncTask instance can run only once, so each call builds a new one.
        new JSONParse().execute();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	        MenuInflater inflater = getMenuInflater();
	        inflater.inflate(R.menu.main1, menu);
	        return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case R.id.editClient:
	        	// Coming from search, only user type "A" may open the edit screen; otherwise any
	        	// user may.
	        	if(search_active!=0) {
	        		if(new App_Manager(getApplicationContext()).getUserType().equals("A"))
	        		{
	        		Intent intent = new Intent(this,Edit_Client_SignUP.class);
					intent.putExtra("CID", CID);
					startActivity(intent);
	        		}
	        	   else {
	        		  show("Only Admin can update comming from search module");
	        	   }
	        	
	        	}
	        	else {
	        		Intent intent = new Intent(this,Edit_Client_SignUP.class);
					intent.putExtra("CID", CID);
					startActivity(intent);
	        	}	
					
	            return true;
	        case R.id.editContact:
	        {
	        	// isDead comes from the last profile load, so before that load completes this
	        	// shows the refusal.
	        	if(isDead) OpenDialog();
	        	else{
	        		show("Only dead client can add more contact");
	        	};
	        }
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
	
	/**
	 * Builds a dialog with three number boxes prefilled from tm1 to tm3. On save it validates
	 * them, sends them for CID, and on success rewrites the profile's mobile text from tm plus the
	 * non-empty new numbers.
	 */
	private void OpenDialog() {
	    final Dialog dialog = new Dialog(this);
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    dialog.setContentView(R.layout.dead_client_contact);
	    final TextView tvM1 = (TextView) dialog.findViewById(R.id.txtM1);
	    final TextView tvM2 = (TextView) dialog.findViewById(R.id.txtM2);
	    final TextView tvM3 = (TextView) dialog.findViewById(R.id.txtM3);
	    final TextView tvError = (TextView) dialog.findViewById(R.id.txtError);
	    Button saveButton = (Button) dialog.findViewById(R.id.btnSave);
	    tvM1.setText(tm1);
	    tvM2.setText(tm2);
	    tvM3.setText(tm3);
	    
	    saveButton.setOnClickListener(new OnClickListener() {
		    	    @Override
		    	    public void onClick(View v) {
		    	    	String m1=tvM1.getText().toString();
		    	    	String m2=tvM2.getText().toString();
		    	    	String m3=tvM3.getText().toString();
		    	    	// Each number may be empty or exactly 11 characters: length 0 skips the
		    	    	// check, 11 passes, and 10 or 12 sets the error. Only the first failing
		    	    	// number is reported.
		    	    	if(m1.length()>0 & (m1.length()<11 | m1.length()>11)) {
		    	    		tvError.setText("Error: Mobile No.1 is not currect");
		    	    	}
		    	    	else if(m2.length()>0 & (m2.length()<11 | m2.length()>11)) {
		    	    		tvError.setText("Error: Mobile No.2 is not currect");
		    	    	}
		    	    	else if(m3.length()>0 & (m3.length()<11 | m3.length()>11)) {
		    	    		tvError.setText("Error: Mobile No.3 is not currect");
		    	    	}
		    	    	else {
		    	    		
							try {
								 UserFunctions userFunction = new UserFunctions();
								  Log.d("Save collection","");
								  // Blank boxes are sent as empty strings.
								  JSONObject json = userFunction.SaveDeadContact(CID,m1,m2,m3);
								    if (json.getString(KEY_SUCCESS) != null) {
								    	String res = json.getString(KEY_SUCCESS);
								    	
								    	 Log.d("res ", res);
								            // The "success" value must parse as an integer; 1
								            // means saved, and anything else shows the server's
								            // "error_msg".
								            if(Integer.parseInt(res) == 1){
								            	show("Successfully Saved");
								            	dialog.dismiss();
								            	// Resetting to the primary number first makes the
								            	// new numbers replace the previously appended ones
								            	// instead of being added after them.
								            	txtMobile.setText(tm);
                                                 if(!m1.isEmpty()){ txtMobile.append("\n" + m1); }
								            	 if(!m2.isEmpty()){ txtMobile.append("\n" + m2); }
								            	 if(!m3.isEmpty()){ txtMobile.append("\n" + m3); }
								            	 tvError.setText("");
								           }
								            else{
								            		//Saving the contacts failed
								            	show(json.getString(KEY_ERROR_MSG));
								            }
								    }
							} catch (JSONException e) {
								e.printStackTrace();
							}
		    	    	}
		    	    }
    	});
	    dialog.show();

    }
	public void show(String msg) {
		Toast.makeText(this,msg, Toast.LENGTH_LONG).show();
	}
	
	private void setBottomMenu(){
		plusMenuButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reveals the bottom bar and hides the plus button; the update-number button
				// appears only if the client is known to be dead at tap time.
				findViewById(R.id.bottomLayout).setVisibility(View.VISIBLE);
				plusMenuButton.setVisibility(View.GONE);
				if(isDead){
					updateNumberButton.setVisibility(View.VISIBLE);
				}else{
					updateNumberButton.setVisibility(View.GONE);
				}
			}
		});
		updateClientButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			    // Applies the same rule as the editClient menu item.
			    if(search_active!=0) {
	        		if(new App_Manager(getApplicationContext()).getUserType().equals("A"))
	        		{
	        		  Intent intent = new Intent(ViewProfile.this,Edit_Client_SignUP.class);
					   intent.putExtra("CID", CID);
					   startActivity(intent);
	        		}
	        	   else {
	        		  show("Only Admin can update comming from search module");
	        	   }
	        	 }
	        	else {
	        		Intent intent = new Intent(ViewProfile.this,Edit_Client_SignUP.class);
					intent.putExtra("CID", CID);
					startActivity(intent);
	        	}	
			}
		});
		updateNumberButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isDead){
		        	OpenDialog();
		        }else{
		        	show("Only dead client can add more contact");
		        }
			}
		});
		oldServiceButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The history screen receives the same client id.
				Intent intent = new Intent(getApplicationContext(),AccountDetailsHistory.class);
				intent.putExtra("CID", CID);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Async Task that loads the client profile and shows it.
	 **/
	private class JSONParse extends AsyncTask<String, String, JSONObject> {
		/**
		 * Created in onPreExecute and dismissed first thing in onPostExecute.
		 */
		private ProgressDialog pDialog;
		
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(ViewProfile.this);
			pDialog.setMessage("Loading...");
			pDialog.setIndeterminate(false);
			// Cancelling the dialog does not cancel the task, so the views are still filled when
			// the reply arrives.
			pDialog.setCancelable(true);
			pDialog.show();
		}
		@Override
		protected JSONObject doInBackground(String... args) {
			UserFunctions userFunction = new UserFunctions();
			// Runs on a background thread; the returned object is handed to onPostExecute.
			JSONObject json = userFunction.GetClientProfile(CID,"client");
			return json;
		}

		protected void onPostExecute(JSONObject json) {
			pDialog.dismiss();
			try {
				 String res="";
				    // getString throws JSONException for a missing key; it is caught below and
				    // only printed, so a reply without "success" leaves the views empty.
				    if (json.getString(KEY_SUCCESS) != null) {
				    	res = json.getString(KEY_SUCCESS);
				      	if(Integer.parseInt(res) == 1){
				      	   JSONObject json_user = json.getJSONObject("user");
				      	   ProfileName.setText(json_user.getString("FirstName") + " " + json_user.getString("LastName"));
				      	   // The "MiddleName" value is shown in both alias views.
				      	   AliasName.setText(json_user.getString("MiddleName"));
				      	   txtClntID.setText(json_user.getString("ClntID"));
				      	   txtFName.setText(json_user.getString("FirstName"));
				      	   txtLName.setText(json_user.getString("LastName"));
				      	   txtAlias.setText(json_user.getString("MiddleName"));
				      	   txtPassword.setText(json_user.getString("Password"));
				      	   txtGender.setText(json_user.getString("Gender"));
				      	   txtDOB.setText(json_user.getString("DOB"));
				      	   txtAddress.setText(json_user.getString("Address"));
				      	   txtRegion.setText(json_user.getString("Region"));
				      	   txtMobile.setText(json_user.getString("Mobile"));
				      	   txtEmail.setText(json_user.getString("Email"));
				      	   txtPancard.setText(json_user.getString("PanCardNo"));
				      	   txtAccount.setText(json_user.getString("AccountNo"));
				      	   txtOccupation.setText(json_user.getString("Occupation"));
				      	   txtReferenceBy.setText(json_user.getString("ReferenceBy"));
				      	   txtAssets.setText(json_user.getString("Assets"));
				      	   // Only dead clients get extra numbers: each of m1 to m3 whose value is
				      	   // not the text "null" is appended on its own line and kept for the
				      	   // dialog. For example, Mobile "X", m1 "Y" and m2 "null" show "X\nY" and
				      	   // leave tm2 null.
				      	   if(json_user.getInt("isDead")==1)
				      	   {  isDead=true;
				      	      tm = json_user.getString("Mobile");
				      		  if(!"null".equals(json_user.getString("m1"))) {txtMobile.append("\n" + json_user.getString("m1")); tm1 = json_user.getString("m1");}
				      		  if(!"null".equals(json_user.getString("m2"))) {txtMobile.append("\n" + json_user.getString("m2")); tm2 = json_user.getString("m2");}
				      		  if(!"null".equals(json_user.getString("m3"))) {txtMobile.append("\n" + json_user.getString("m3")); tm3 = json_user.getString("m3");}
				      	   }
				      	  
				      	}else{ 
				            // Calls the task's own show, which uses the application context.
				            show("Error");
				        	 }
				      	}	
			      } catch (JSONException e) {
				       e.printStackTrace();
			      }
		}
		
		public void show(String msg) {
			Toast.makeText(getApplicationContext(),msg, Toast.LENGTH_LONG).show();
		}		
	}
}
