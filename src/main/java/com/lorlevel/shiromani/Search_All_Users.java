/*
 * Lists every user returned by UserFunctions.GetAllUsers and lets the search box filter them.
 * onCreate fetches the users once, turns each record into a WorldPopulation entry held in
 * arraylist, and hands that list to ListViewAdapter. Each edit of the search box then passes the
 * lowercased text to the adapter's filter. When the request returns null or success isn't 1, the
 * list is attached empty.
 */
package com.lorlevel.shiromani;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.ixlerio.shiromani.R;
import com.lorlevel.shiromani.library.UserFunctions;
import com.lorlevel.shiromani.test.ListViewAdapter;
import com.lorlevel.shiromani.test.WorldPopulation;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Search_All_Users extends BaseActivity {

	private static String KEY_SUCCESS = "success";
	int flag[];
	ListView list;
	ListViewAdapter adapter;
	EditText editsearch;

	ArrayList<WorldPopulation> arraylist = new ArrayList<WorldPopulation>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_all_users);

		// Single drawable used as the image of every entry.
		flag = new int[] { R.drawable.image };

		list = (ListView) findViewById(R.id.searchListview);

		JSONArray reArray = null;
		JSONObject responseobj = null, json = null;

		// instance of user function
		UserFunctions userFunction = new UserFunctions();
		// all users
		Log.d("searching all users", "");
		responseobj = userFunction.GetAllUsers();

		if (responseobj != null) {
			try {
				if (responseobj.getString(KEY_SUCCESS) != null) {
					String res = responseobj.getString(KEY_SUCCESS);
					Log.d("res ", res);
					if (Integer.parseInt(res) == 1) {
						reArray = responseobj.getJSONArray("data");
						for (int i = 0; i < reArray.length(); i++) {
							json = (JSONObject) reArray.get(i);
							String name = json.getString("FirstName") + " "
									+ json.getString("LastName");
							String vill = json.getString("MiddleName");
							String mobNo = json.getString("Mobile");
							String srv = json.getString("Name");
							// MiddleName is passed in the vill slot and Name in the srv slot;
							// ClntID goes last, with an empty string before it.
							int clntid = json.getInt("ClntID");

							WorldPopulation wp = new WorldPopulation(mobNo,
									name, vill, srv, flag[0], "", clntid);
							// Binds all strings into an array
							arraylist.add(wp);
						}
					} else {
						show("No Record Found");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The adapter is created even when nothing was loaded, so the search listener always has
		// an adapter to filter.
		adapter = new ListViewAdapter(this, arraylist);
		list.setAdapter(adapter);

		editsearch = (EditText) findViewById(R.id.search);

		editsearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Lowercased with the device locale on every change, deletions included; an
				// emptied box passes an empty string to the filter.
				String text = editsearch.getText().toString()
						.toLowerCase(Locale.getDefault());
				adapter.filter(text);
			}
		});

	}

	public void show(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	public void dispatchWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

}
