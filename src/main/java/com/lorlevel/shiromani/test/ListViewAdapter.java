/*
 * Shows WorldPopulation client rows in a ListView. It filters them by text, and a tap opens a menu
 * leading to the profile or account screen. The displayed list is the caller's own list, which
 * filter clears and refills from a copy taken at construction. For admins, a long press runs
 * GetEmployeeList to fetch employees in the background and fill actualValuesEmpID in parallel with
 * the names it shows. A picked and confirmed name then goes to moveClientToEmployee, which looks
 * up the EmpID at that index.
 */
package com.lorlevel.shiromani.test;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlerio.shiromani.R;
import com.lorlevel.shiromani.AccountDetails;
import com.lorlevel.shiromani.App_Manager;
import com.lorlevel.shiromani.ViewProfile;
import com.lorlevel.shiromani.library.UserFunctions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListViewAdapter extends BaseAdapter {

	// Declare Variables
private static String KEY_SUCCESS = "success";
	Context mContext;
	LayoutInflater inflater;
	/**
	 * Refers to the caller's list, so the changes filter makes here are also seen by the caller.
	 */
	private List<WorldPopulation> clientList = null;
	/**
	 * Snapshot taken once in the constructor and used as filter's source; items added to the
	 * caller's list later never appear after filtering.
	 */
	private ArrayList<WorldPopulation> arraylist;
    /**
     * Index i holds the EmpID of the i-th name in the employee dialog; it is written in
     * GetEmployeeList.onPostExecute and read by moveClientToEmployee.
     */
    private int[] actualValuesEmpID;

	public ListViewAdapter(Context context, List<WorldPopulation> clientList) {
		mContext = context;
        this.clientList = clientList;
		inflater = LayoutInflater.from(mContext);
		this.arraylist = new ArrayList<WorldPopulation>();
		this.arraylist.addAll(clientList);
	}

	/**
	 * Caches the views found once per inflated row and is stored as the row's tag, so recycled
	 * rows skip findViewById.
	 */
	public class ViewHolder {
		TextView rank;
		TextView country;
		TextView population, empNameText,id;
		ImageView flag;
	}

	@Override
	public int getCount() {
		return clientList.size();
	}

	@Override
	public WorldPopulation getItem(int position) {
		return clientList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids shift whenever filter changes the list.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		// A null view means no row is available to recycle, so a new one is inflated and its
		// holder built.
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.listview_item, null);
            view.setBackgroundResource(R.drawable.list_item);
			// Locate the TextViews in listview_item.xml
			holder.rank = (TextView) view.findViewById(R.id.rank);
			holder.country = (TextView) view.findViewById(R.id.country);
			holder.population = (TextView) view.findViewById(R.id.population);
			holder.empNameText = (TextView) view.findViewById(R.id.empNameText);
			holder.id = (TextView)view.findViewById(R.id.id);

			// Locate the ImageView in listview_item.xml
			holder.flag = (ImageView) view.findViewById(R.id.flag);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Set the results into TextViews
		holder.rank.setText(clientList.get(position).getMobile());
		// As with rank showing the mobile above, the view names don't match the data: country
		// shows the name, population the village, and empNameText the employee name.
		holder.country.setText(clientList.get(position).getName());
		holder.population.setText(clientList.get(position)
				.getVillage());
		holder.empNameText.setText(clientList.get(position)
				.getEmpName());
		// For example, client id 42 shows as "ID:42".
		holder.id.setText("ID:"+clientList.get(position)
				.getClientId());
		// Set the results into ImageView
		holder.flag.setImageResource(clientList.get(position).getFlag());

		// Listen for ListView Item Click
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Uses the position this view was last bound to, because getView replaces both
				// listeners on every bind.
				int clntID = clientList.get(position).getClientId();
				// open empOption dialogue
				openEmpOptionDialog(clntID);
			}
		});
		
		view.setOnLongClickListener(new View.OnLongClickListener(){
			@Override
			public boolean onLongClick(View arg0) {
				int clntID = clientList.get(position).getClientId();
				// admins can move the client to another employee
                App_Manager app_Manager = new App_Manager(mContext);
                // Only user type "A" fetches the employee list; for other users the long press
                // does nothing here.
                if((app_Manager.getUserType().equals("A"))){
                    new GetEmployeeList(clntID).execute();
                }
				// Returning false leaves the long press unhandled, so Android also runs the click
				// listener on release and the option menu opens too.
				return false;
			}});

		return view;
	}

	private void openEmpOptionDialog(final int clntID) {
		// Alert Dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		// Items come from R.array.SearchOptions, and the tapped index goes straight to
		// startAction.
		builder.setTitle("Select Option").setItems(R.array.SearchOptions,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						startAction(which, clntID);
					}
				});
		builder.show();
	}

	private void startAction(int which, int clntID) {

		// Index 0 opens ViewProfile with the client id and search_active set to 1, index 1 opens
		// AccountDetails with the client id, and any other index does nothing.
		switch (which) {
		case 0:
			Intent viewProfile = new Intent(mContext, ViewProfile.class);
			viewProfile.putExtra("CID", clntID);
			viewProfile.putExtra("search_active", 1);
			mContext.startActivity(viewProfile);
			break;
		case 1:
			Intent showDetail = new Intent(mContext, AccountDetails.class);
			showDetail.putExtra("CID", clntID);
			mContext.startActivity(showDetail);
			break;
		}
	}

	// Filter Class
	public void filter(String charText) {
		// Case-insensitive substring match on name, mobile or client id. The branches exclude
		// each other, so each item is added at most once, and empty text restores the full list.
		charText = charText.toLowerCase(Locale.getDefault());
		// Cleared before refilling, so the caller's list holds only the matches afterwards.
		clientList.clear();
		if (charText.length() == 0) {
			clientList.addAll(arraylist);
		} else {
			// For example, text "98" keeps a client whose mobile contains 98 or whose id is 980.
			for (WorldPopulation wp : arraylist) {
				if (wp.getName().toLowerCase(Locale.getDefault())
						.contains(charText)) {
					clientList.add(wp);
				} else if (wp.getMobile().toLowerCase(Locale.getDefault())
						.contains(charText)) {
					clientList.add(wp);
				} else if (String.valueOf(wp.getClientId()).toLowerCase(Locale.getDefault())
						.contains(charText)) {
					clientList.add(wp);
				}
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Fetches every employee in the background, then offers them in a dialog as targets for moving
	 * client clntId.
	 */
	private class GetEmployeeList extends AsyncTask<String, String, JSONObject> {

        private ProgressDialog pDialog;
        int clntId;
        
        public GetEmployeeList(int clntId){
            this.clntId = clntId;
        }
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(mContext);
            pDialog.setMessage("Please wait...");
            pDialog.setIndeterminate(false);
            // Cancelable, so back dismisses the dialog, but the task keeps running and its result
            // still opens the list.
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            
            UserFunctions user = new UserFunctions();
            // "All" requests every employee; the reply is read in onPostExecute on the UI thread.
            JSONObject json = user.getEmployeeList("All");
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            pDialog.dismiss();

            try {
                // getString throws JSONException when the key is missing; that is caught below and
                // shown as "Error!".
                if (json.getString(KEY_SUCCESS) != null) {
                    // Any success value other than 1 ends silently, with no message.
                    if(Integer.parseInt(json.getString(KEY_SUCCESS)) == 1){
                        JSONArray jsonArray = json.getJSONArray("EmployeeList");
                        // Both arrays are sized from the same JSON array, so a dialog index always
                        // has a matching EmpID.
                        actualValuesEmpID = new int[jsonArray.length()];
                        String[] empName = new String[jsonArray.length()];

                        for (int i = 0; i < jsonArray.length(); i++) {
                            // The cast throws ClassCastException if an entry is not an object,
                            // which the JSONException handler below does not catch.
                            JSONObject obj = (JSONObject) jsonArray.get(i);
                            empName[i] = obj.getString("Name");
                            actualValuesEmpID[i] = obj.getInt("EmpID");
                        }

                        // Alert Dialog
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
                        // Names appear in server order, which keeps them aligned with
                        // actualValuesEmpID.
                        builder.setTitle("Select Option").setItems(empName,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, final int which) {
                                        // A second dialog asks for confirmation; No simply closes
                                        // it.
                                        new android.app.AlertDialog.Builder(mContext)
                                        .setMessage("Want to move?")
                                        .setCancelable(false)
                                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int ID) {
                                                // which is the employee row picked in the outer
                                                // dialog, captured as final for this inner listener.
                                                moveClientToEmployee(clntId, which);
                                            }
                                        })
                                        .setNegativeButton("No", null).show();
                                    }
                                });
                        builder.show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(mContext, "Error!", Toast.LENGTH_SHORT).show();
            }

        }
    }
	
	/**
	 * Runs from the confirm button on the UI thread and uses the result of clientMoveToEmployee
	 * right away.
	 */
	private void moveClientToEmployee(int clntId, int which){
        // For example, with a list of [{Name:A, EmpID:7}, {Name:B, EmpID:9}], picking B gives
        // which = 1 and EmpID 9.
        int employEmpID = actualValuesEmpID[which];
        UserFunctions user = new UserFunctions();
        JSONObject json = user.clientMoveToEmployee(clntId, employEmpID);

        try {
            // Success 1 shows "Successfully Moved."; any other value shows "Error!", as does a
            // missing key through the handler below.
            if (json.getString(KEY_SUCCESS) != null) {
                if(Integer.parseInt(json.getString(KEY_SUCCESS)) == 1){
                    Toast.makeText(mContext, "Successfully Moved.", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(mContext, "Error!", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("catch block", "");
            Toast.makeText(mContext, "Error!", Toast.LENGTH_SHORT).show();
        }
                
    }
}
