/*
 * Sends one typed SMS to every user of a chosen region. The draft text is kept through
 * App_Manager: it is restored in onCreate and stored on each send and on back. BindRegionList
 * fills the region spinner asynchronously. The send button checks the text, records the selected
 * region in lable and starts JSONParse. JSONParse fetches the recipients off the UI thread, then
 * in onPostExecute sends each one the message through sendLongSMS and reports whether all sends
 * succeeded.
 */
package com.lorlevel.shiromani;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.gsm.SmsManager;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlerio.shiromani.R;
import com.lorlevel.shiromani.framework.RunApi;
import com.lorlevel.shiromani.interfaces.ApiCallback;
import com.lorlevel.shiromani.library.UserFunctions;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Send_Message extends BaseActivity {

	private static String KEY_SUCCESS = "success";
	private static String KEY_ERROR_MSG = "error_msg";
	private static String Action_tag = "Send_Message";
	
	private App_Manager app_manager;
	
	Button btnSendToAll;
	EditText txtMessage;
	Spinner spnWRegion;
	TextView tvError;
	
	String lable = "";
	/**
	 * Message sent to every recipient; it is set from the box just before JSONParse starts and
	 * read in onPostExecute.
	 */
	private String _message = null;	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_message);

		app_manager =  new App_Manager(this.getApplicationContext());
		
		// Referring to Botton
		btnSendToAll = (Button) findViewById(R.id.dc1tbtnSendToAll);
		txtMessage = (EditText) findViewById(R.id.txtMessage);
		spnWRegion = (Spinner) findViewById(R.id.dc1spnRegion);
		tvError = (TextView) findViewById(R.id.txtError);
		BindRegionList();

		
		_message = app_manager.getAllMessage();
		txtMessage.setText(_message);
		
		btnSendToAll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// The text is trimmed, so whitespace alone counts as empty and nothing is sent.
				String temp = txtMessage.getText().toString().trim();
				if (temp.equals("")) {
					tvError.setText("Error: Message can't be empty");
				} else {
					tvError.setText("");
					_message = temp;
					app_manager.setAllMessage(_message);
					// lable is read by doInBackground, so it is captured here before the task
					// starts.
					lable = spnWRegion.getSelectedItem().toString();
					new JSONParse().execute();
				}
			}
		});
	}// End of oncreate
	
	private class JSONParse extends AsyncTask<String, String, JSONObject> {
		private ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog before sending http request
			pDialog = new ProgressDialog(Send_Message.this);

			pDialog.setMessage("Loading...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();

		}

		@Override
		protected JSONObject doInBackground(String... args) {
			// creating new user object
			UserFunctions userFunction = new UserFunctions();

			// Only the network request runs on the worker thread; the SMS loop runs afterwards on
			// the main thread in onPostExecute.
			return userFunction.GetAllUserForMessage(lable);
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			// dismiss the dialog after getting all log
			pDialog.dismiss();
			
			try {

				// A null reply and a success other than 1 both show the same network toast.
				if (json == null) {
					show("Some network problem");
				} else if (json.getString(KEY_SUCCESS) != null) {
					String res = json.getString(KEY_SUCCESS);

					// Checking only on list
					if (Integer.parseInt(res) == 1) {

						JSONArray reArray = null;
						JSONObject jobj = null;

						// Getting array
						reArray = json.getJSONArray("data");

						int success = 0, pending = 0;
						int tag=0;
						// looping through all users
						for (tag = 0; tag < reArray.length(); tag++) {
							jobj = (JSONObject) reArray.get(tag);
							String name = jobj.getString("FirstName");
							String mobile = jobj.getString("Mobile");
							Log.d("tag: " + tag, name + ", " + mobile);

							// Sending Messages
							int x = sendLongSMS(name, mobile, _message);
							if (x == 1)
								success++;
							else
								pending++;
						}

						// After the loop, tag equals the number of recipients, so the success
						// toast needs every send to succeed; an empty list gives 0 == 0 and also
						// reports success.
						if (success == tag) {
							show("Successfully send message");
						}
						else
						{
							show("Some message is pending");
						}
					} else {
						show("Some network problem");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// "All" first, then the server's client regions; the adapter is attached when the reply arrives.
	private void BindRegionList() {
		final ArrayAdapter<String> my_Adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, new ArrayList<String>());
		my_Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		my_Adapter.add("All");
		new RunApi(this).fireApi(new UserFunctions().getClientRegionList(Action_tag, 0), new ApiCallback() {
			@Override
			public void onSuccess(JSONObject json) {
				try {
					// If the reply lacks regionlist or an entry lacks Region, the exception is
					// swallowed and the regions added so far are kept.
					JSONArray jsonArray = json.getJSONArray("regionlist");
					for (int i = 0; i < jsonArray.length(); i++)
						my_Adapter.add(jsonArray.getJSONObject(i).getString("Region"));
				} catch (JSONException e) {
				}
				spnWRegion.setAdapter(my_Adapter);
			}

			@Override
			public void onErrorMessage(Context context, String message) {
				// The server's message is replaced with a fixed text, and the adapter is still
				// attached so the spinner offers "All".
				super.onErrorMessage(context, "City not found");
				spnWRegion.setAdapter(my_Adapter);
			}
		});
	}

	// Sends a message split into parts; returns 1 on success, 0 on failure
	private int sendLongSMS(String name, String phone, String message) {
		try {

			SmsManager sm = SmsManager.getDefault();
			// divideMessage splits text longer than one SMS into parts, and
			// sendMultipartTextMessage sends those parts as one message.
			ArrayList<String> parts = sm.divideMessage(message);
			// No sent or delivery intents are passed, so a return of 1 means only that the call
			// threw nothing, not that the message arrived.
			sm.sendMultipartTextMessage(phone, null, parts, null, null);

		} catch (Exception e) {

			return 0;

		}// end catch

		return 1;
	}

	public void show(String msg) {
		Toast.makeText(this.getApplicationContext(), msg, Toast.LENGTH_LONG)
				.show();
	}
	
	@Override
	public void onBackPressed() {
		// The draft is saved trimmed on back, even when empty, so the next opening starts with it.
		String temp = txtMessage.getText().toString().trim();
		app_manager.setAllMessage(temp);
		finish();
	}
}
