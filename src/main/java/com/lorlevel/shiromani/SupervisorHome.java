/*
 * Shows the supervisor's home screen as a grid of six labelled icon tiles and opens a different
 * activity for each tile tapped. onCreate fills two parallel lists, labels in preparetext and
 * drawable ids in prepareimage, and hands both to the inner adapter, which inflates one grid_item
 * per position. The click listener maps the tapped position to its target screen, so list order
 * and switch cases must stay aligned. Pressing back asks for confirmation before finishing.
 */
package com.lorlevel.shiromani;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlerio.shiromani.R;

import java.util.ArrayList;

public class SupervisorHome extends MainActivity {
	
	private App_Manager app_manager;
	private CustomAdapter customadapter;
	Intent intent;
	private ArrayList<String> textfield;
	private ArrayList<Integer> imagefield;
	

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.supervisor_home);
		GridView gridView = (GridView) findViewById(R.id.sprGridView);
		
		app_manager = new App_Manager(getApplicationContext());
		
		// Both lists must be filled before the adapter is built, because the adapter keeps the
		// list references it is given; calling either method later would assign a fresh list that
		// the adapter never sees.
		preparetext();
		prepareimage();
		
		customadapter = new CustomAdapter(this, textfield, imagefield);
		gridView.setAdapter(customadapter);
				
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			 @Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Positions follow the label order in preparetext, e.g. position 3 is "Recent
					// Client List" and opens Recent_Client_List; reordering the labels means
					// reordering these cases too.
					switch (position) {
					case 0:
						intent = new Intent(getApplicationContext(), EmpSignUP.class );
						startActivity(intent);
						break;
					case 1:
						intent = new Intent(getApplicationContext(), TableLayout.class );
						startActivity(intent);
						break;
					case 2:
						intent = new Intent(getApplicationContext(), TableLayout2.class );
						startActivity(intent);
						break;
					case 3:
						intent = new Intent(getApplicationContext(), Recent_Client_List.class );
						startActivity(intent);
						break;
					case 4:
						intent = new Intent(getApplicationContext(), Reports.class );
						startActivity(intent);
						break;
					case 5:
						intent = new Intent(getApplicationContext(), Settings.class);
						startActivity(intent);
						break;
					default:
						break;
					}
				}
		});
	}
	
	/**
	 * Index i here pairs with index i in prepareimage, since the adapter reads both lists with the
	 * same position.
	 */
	public void preparetext()
    {
		textfield = new ArrayList<String>();
		textfield.add("Add Employee");
		textfield.add("Employee List");
		textfield.add("Client List");
		textfield.add("Recent Client List");
		textfield.add("Reports");
		textfield.add("Settings");
    }
	
	public void prepareimage()
    {
		imagefield = new ArrayList<Integer>();
		imagefield.add(R.drawable.add_employee_white);
		imagefield.add(R.drawable.employee_list_white);
		imagefield.add(R.drawable.client_list_white);
		// The Client List and Recent Client List tiles share one drawable.
		imagefield.add(R.drawable.client_list_white);
		imagefield.add(R.drawable.reports_white);
		imagefield.add(R.drawable.add_services_white);
    }
	
	 @Override
    public void onBackPressed() {
    
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(SupervisorHome.this);
        // With setCancelable(false) only the buttons close the dialog; "No" has a null listener,
        // so it just dismisses and the activity stays.
        alertDialog.setMessage("Are you sure you want to exit?")
        .setCancelable(false)
        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finish();
            } 
        })
        .setNegativeButton("No",null);
     
        alertDialog.show();
    }

    
	/**
	 * Reads each tile's label and icon by position; the count comes from the label list, so the
	 * icon list must be at least as long.
	 */
	private class CustomAdapter extends ArrayAdapter<Object> {
		
		ArrayList<String> textfield;
		ArrayList<Integer> imagefield;
		Activity activity;
		
		public CustomAdapter(Activity activity, ArrayList<String> textfield,
				ArrayList<Integer> imagefield) {
			// Resource id 0 is passed because getView inflates grid_item itself.
			super(activity,0);
			this.activity = activity;
			this.textfield = textfield;
			this.imagefield = imagefield;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new view is inflated on every call and convertView is not reused.
			View v = activity.getLayoutInflater().inflate(R.layout.grid_item, null);
			
			TextView textView = (TextView) v.findViewById(R.id.Text);
			ImageView imageView = (ImageView) v.findViewById(R.id.Img);
			textView.setText(textfield.get(position));
			imageView.setImageResource(imagefield.get(position));

			return v;
		}
		
		@Override
	    public int getCount() {
	        return textfield.size();
	    }
	 
	    @Override
	    public String getItem(int position) {
	        return textfield.get(position);
	    }
	 
	    @Override
	    public long getItemId(int position) {
	        // Every item reports id 0; the grid's click handler switches on position instead.
	        return 0;
	    }
	}

}
