package com.lorlevel.shiromani;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.ixlerio.shiromani.R;

/**
 * Hosts two tabs that both run BirthDayWish. Each tab tells it which list to show through the
 * intent's flags.
 */
public class Birth_day_tab_Container extends TabActivity
{
	/** Called when the activity is first created. */
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
		 super.onCreate(savedInstanceState);
	     setContentView(R.layout.birth_day_tab_container);

	    TabHost tabHost = getTabHost();
	 
	    // Tab for client birthdays
	    TabHost.TabSpec clientTab = tabHost.newTabSpec("Add_Services");
	    // setting title for the tab
	    clientTab.setIndicator("Client birthday");
	    Intent intent = new Intent(this, BirthDayWish.class);	   
	    // A new Intent starts with flags 0 and addFlags ORs in the value. getFlags therefore
	    // returns exactly 0 here, which selects clients.
	    intent.addFlags(0);
	    clientTab.setContent(intent);
	 
	    // Tab for employee birthdays
	    TabHost.TabSpec employeeTab = tabHost.newTabSpec("Add_Instalment");
	    // setting title for the tab
	    employeeTab.setIndicator("Employee birthday");
	    Intent intent2 = new Intent(this, BirthDayWish.class);
	    // ORing 1 into empty flags gives 1, which selects employees.
	    intent2.addFlags(1);
	    employeeTab.setContent(intent2);	
	    
	    /** Add the tabs  to the TabHost to display. */
	    tabHost.addTab(clientTab);
	    tabHost.addTab(employeeTab);

}
}
