/*
 * Payroll menu that opens the salary screens for one employee. The employee ID arrives in this
 * activity's intent extras under "tEmpID" and is forwarded to the screens that act on a single
 * employee. The monthly list works across employees and receives no ID.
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

public class Payroll_mgt extends BaseActivity implements AdapterView.OnItemClickListener {

	Intent intent;
	
	/**
	 * Positions here map to the case numbers in onItemClick.
	 */
	String[] values = new String[] { "Pay Salary", "Monthly Pay Salary", "Details of salary"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.reports);
		 ListView lv = (ListView) findViewById(R.id.rlistView);
		 
		 ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1 , values);
		 lv.setAdapter(adapter);
		 lv.setOnItemClickListener(this);	 
	}
	 
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		switch (position)
		{	
			case 0:
				intent = new Intent(this, Pay_Salary.class);
				// getExtras() is dereferenced directly, so cases 0 and 2 require this activity to
				// have been started with extras.
				intent.putExtra("tEmpID", getIntent().getExtras().getInt("tEmpID"));
				startActivity(intent);			
				break;
			case 1:
				intent = new Intent(this, Monthly_Pay_Salary_List.class);
				startActivity(intent);			
				break;	
			case 2:
				intent = new Intent(this, Salary_Details.class);
				intent.putExtra("tEmpID", getIntent().getExtras().getInt("tEmpID"));
				startActivity(intent);
				break;	
		}
	}
	
	public void show(String msg)
	{
		Toast.makeText(Payroll_mgt.this, msg, Toast.LENGTH_LONG).show();
	}

}
