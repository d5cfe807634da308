/*
 * Shows a list of report names and opens the matching report screen when one is tapped. A session
 * user type ending in "A" gets three entries; any other type gets the first two. For the first two
 * entries the same check picks between an admin screen and an Emp screen, while the third opens
 * the user and password list.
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

public class Reports extends BaseActivity implements AdapterView.OnItemClickListener{
    String[] values;
    /**
     * Reused on each click; only the most recently started intent is kept.
     */
    Intent intent;
    ArrayAdapter<?> adapter;
    /**
     * Two-entry list for users whose type does not end in "A".
     */
    String[] values1 = new String[] {"Daily Collection", "Daily Investment" };
    public Reports() {
        // Runs before onCreate, so values is ready when the adapter is chosen.
        this.values = new String[] {"Daily Collection", "Daily Investment", "User and Password List" };
    }
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.reports);
        final ListView listView = (ListView) this.findViewById(R.id.rlistView);
        final App_Manager session = new App_Manager(this.getApplicationContext());
        // Only admin users get the user and password list.
        if (session.getUserType().endsWith("A")) {
            this.adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, this.values);
        }
        else {
            this.adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, this.values1);
        }
        listView.setAdapter(this.adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Position indexes the list being shown, so case 2 is reachable only with the three-entry
        // list.
        switch (position) {
            case 0: {
                // The user type is read again on each click, so routing follows the current
                // session value.
                final App_Manager session = new App_Manager(this.getApplicationContext());
                if (session.getUserType().endsWith("A")) {
                    this.intent = new Intent(this, DailyBasisCollection.class);
                }
                else {
                    this.intent = new Intent(this, DailyBasisCollectionEmp.class);
                }
                this.startActivity(this.intent);
                break;
            }
            case 1: {
                final App_Manager session = new App_Manager(this.getApplicationContext());
                if (session.getUserType().endsWith("A")) {
                    this.intent = new Intent(this, DailyBasisInvestment.class);
                }
                else {
                    this.intent = new Intent(this, DailyBasisInvestmentEmp.class);
                }
                this.startActivity(this.intent);
                break;
            }
            case 2: {
                this.intent = new Intent(this, UNamePassList.class);
                this.startActivity(this.intent);
                break;
            }
            default: {}
        }
    }
    public void show(final String val) {
        Toast.makeText(this, val, Toast.LENGTH_LONG).show();
    }
}
