/*
 * Offers a fixed menu of messaging screens and opens the one chosen. Each item's list position
 * maps to a case in onItemClick, which starts the matching activity.
 */
package com.lorlevel.shiromani;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.ixlerio.shiromani.R;

public class MessageControlPanel extends BaseActivity implements AdapterView.OnItemClickListener {

	Intent intent;
	
	/**
	 * The order of these labels must match the case numbers in onItemClick, because selection is
	 * dispatched by position and not by text.
	 */
	String[] values = new String[] { "Collection Send Message", "Investment Send Message", "Dead Client Message","Send Message to all" };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.message_controll_panel);
		 ListView lv = (ListView) findViewById(R.id.msglistView);
		 
		 ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1 , values);
		 lv.setAdapter(adapter);
		 lv.setOnItemClickListener(this);	 
	}
	 
	/**
	 * A position outside 0 to 3 matches no case, so nothing is started.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		switch (position)
		{	
			case 0:
				intent = new Intent(this, DailyBasisCollection1.class);
				startActivity(intent);
				break;	
				
			case 1:
				intent = new Intent(this, DailyBasisInvestment1.class);
				startActivity(intent);
				break;
				
			case 2:	
				intent = new Intent(this, Dead_Clnt_Msg.class);
				startActivity(intent);
				break;
				
			case 3:	
				intent = new Intent(this, Send_Message.class);
				startActivity(intent);
				break;
		}
	}
	
	public void show(String msg)
	{
		Toast.makeText(MessageControlPanel.this, msg, Toast.LENGTH_LONG).show();
	}

}
