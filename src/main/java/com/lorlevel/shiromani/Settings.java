/*
 * Shows a two-entry settings menu through CustomList and acts on taps by list position. The text,
 * values and imageId arrays are read in parallel by index, so they must keep the same length and
 * the same order as the cases in onItemClick. Position 0 only shows a toast and position 1 opens
 * Edit_EmpSignUP.
 */
package com.lorlevel.shiromani;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.ixlerio.shiromani.R;

public class Settings extends BaseActivity implements AdapterView.OnItemClickListener{

	Intent i;
	//Array of values and images
	String[] text ={
			"Change Password",
			"Edit Profile",
	};
	String[] values = {
			"Change your Password",
			"Edit your Profile",
	};
	Integer[] imageId = {
			R.drawable.for_pass,
			R.drawable.edit_icon,
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);

		
		ListView lv;
		CustomList adapter = new CustomList(Settings.this,text, values, imageId);
		lv=(ListView)findViewById(R.id.slistView);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (position)
		{
		case 0:
			show("Not working...");
			break;
		case 1:
			i = new Intent(Settings.this,Edit_EmpSignUP.class);
			startActivity(i);
			break;
		}
	}

	public void show(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}
	
}
