package com.lorlevel.shiromani;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.ixlerio.shiromani.R;

import java.util.ArrayList;

public class EmpHome extends MainActivity implements NavigationView.OnNavigationItemSelectedListener {
    private CustomAdapter customadapter;
    private ArrayList<String> textfield;
    private ArrayList<Integer> imagefield;
    Intent i;
    FrameLayout mainLayout;
    View view;
    private Toolbar toolbar;
    DrawerLayout drawer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_emp);
        mainLayout = (FrameLayout) findViewById(R.id.content_frame);
        // Passing the frame as parent with attachToRoot false lets the layout's own parameters
        // apply against the frame without attaching it yet. Clearing the frame before addView
        // leaves this grid layout as its only child.
        view = getLayoutInflater().inflate(R.layout.admin_home, mainLayout, false);
        mainLayout.removeAllViews();
        mainLayout.addView(view);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the drawer to the toolbar so the toolbar's home icon opens and closes
        // it. The listener registration lets the icon follow drawer slides, and syncState matches
        // the icon to the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, 0, 0);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        GridView gv = findViewById(R.id.gridView1);
        // These run before the adapter is built because CustomAdapter keeps the list references
        // passed in, and a null list would fail in getCount.
        preparetext();
        prepareimage();
        customadapter = new CustomAdapter(EmpHome.this, textfield, imagefield);
        gv.setAdapter(customadapter);
        showDialog();

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toDo(position);
            }
        });
    }

    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_0) {
            toDo(0);
        } else if (id == R.id.nav_1) {
            toDo(1);
        } else if (id == R.id.nav_2) {
            toDo(2);
        } else if (id == R.id.nav_3) {
            toDo(3);
        } else if (id == R.id.nav_4) {
            toDo(4);
        } else if (id == R.id.nav_5) {
            toDo(5);
        } else if (id == R.id.nav_6) {
            toDo(6);
        } else if (id == R.id.nav_7) {
            toDo(7);
        } else if (id == R.id.nav_8) {
            toDo(8);
        } else if (id == R.id.nav_9) {
            toDo(9);
        } else if (id == R.id.nav_10) {
            toDo(10);
        } else if (id == R.id.nav_11) {
            toDo(11);
        } else if (id == R.id.nav_12) {
            toDo(12);
        } else if (id == R.id.nav_13) {
            toDo(13);
        } else if (id == R.id.nav_14) {
            toDo(14);
        }
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    public void preparetext() {
        textfield = new ArrayList<String>();
        textfield.add("Add Client");
        textfield.add("Add Inquiry");
        textfield.add("Client List");
        textfield.add("Inquiry List");
        textfield.add("Cart Service");
        textfield.add("Reports");
        textfield.add("Settings");
        textfield.add("Search");
        textfield.add("Finished Client");
        textfield.add("Restart Service");
        textfield.add("Dead Client List");
        textfield.add("Birth Day Wish");
    }

    public void prepareimage() {
        imagefield = new ArrayList<Integer>();
        imagefield.add(R.drawable.add_client_white);
        imagefield.add(R.drawable.add_client_white);
        imagefield.add(R.drawable.client_list_white);
        imagefield.add(R.drawable.client_list_white);
        imagefield.add(R.drawable.cart_white);
        imagefield.add(R.drawable.reports_white);
        imagefield.add(R.drawable.add_services_white);
        imagefield.add(R.drawable.search_icons);
        imagefield.add(R.drawable.finished_client);
        imagefield.add(R.drawable.restart_service);
        imagefield.add(R.drawable.dead_client);
        imagefield.add(R.drawable.birth_day);
    }

    /**
     * Supplies the grid cells from two parallel lists rather than from ArrayAdapter's own storage.
     */
    private class CustomAdapter extends ArrayAdapter<Object> {

        ArrayList<Integer> imagefield;
        ArrayList<String> textfield;
        Activity activity;

        public CustomAdapter(Activity activity, ArrayList<String> textfield, ArrayList<Integer> imgfield) {
            // Resource id 0 is passed because getView inflates grid_item itself and never uses the
            // base class's layout.
            super(activity, 0);
            this.activity = activity;
            this.textfield = textfield;
            this.imagefield = imgfield;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = activity.getLayoutInflater();
            // A fresh view is inflated for every position and convertView is ignored. With a null
            // parent, the root attributes of grid_item are not applied as layout parameters.
            View view = inflater.inflate(R.layout.grid_item, null);

            TextView text = view.findViewById(R.id.Text);
            ImageView image = view.findViewById(R.id.Img);
            text.setText(textfield.get(position));
            // The icon list must be at least as long as the label list, since getCount follows the
            // labels and a shorter icon list would throw here.
            image.setImageResource(imagefield.get(position));

            return view;
        }

        @Override
        public int getCount() {
            // Overridden so the count comes from the label list; the base adapter's own list stays
            // empty.
            return textfield.size();
        }

        @Override
        public String getItem(int position) {
            return textfield.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every cell reports id 0, so the click callback's id argument carries nothing and
            // dispatch depends on position alone.
            return 0;
        }
    }

    /**
     * Turns a grid or menu position into a screen start. Positions 0 to 3 and 5 to 11 each open
     * one activity through the shared Intent field. Position 4 only shows a message, and any other
     * value falls to the default and does nothing. The application context builds each Intent; the
     * activity launches it.
     */
    private void toDo(int position) {
        switch (position) {
            case 0:
                i = new Intent(getApplicationContext(), Client_SignUP.class);
                startActivity(i);
                break;
            case 1:
                i = new Intent(getApplicationContext(), Inquiry_Client_SignUP.class);
                startActivity(i);
                break;
            case 2:
                i = new Intent(getApplicationContext(), TableLayout1.class);
                startActivity(i);
                break;
            case 3:
                i = new Intent(getApplicationContext(), Inquiry_List_Emp.class);
                startActivity(i);
                break;
            case 4:
                show("This link is removed from here");
                break;
            case 5:
                i = new Intent(getApplicationContext(), Reports.class);
                startActivity(i);
                break;
            case 6:
                i = new Intent(getApplicationContext(), Settings.class);
                startActivity(i);
                break;
            case 7:
                i = new Intent(getApplicationContext(), Search_All_Users.class);
                startActivity(i);
                break;
            case 8:
                i = new Intent(getApplicationContext(), Finished_Client_EmpPanel.class);
                startActivity(i);
                break;
            case 9:
                i = new Intent(getApplicationContext(), Restart_Service.class);
                startActivity(i);
                break;
            case 10:
                i = new Intent(getApplicationContext(), Dead_Client_List_EmpPanel.class);
                startActivity(i);
                break;
            case 11:
                i = new Intent(getApplicationContext(), BirthDayWish.class);
                // A flag value of 0 leaves the Intent's flags unchanged.
                i.addFlags(0);
                startActivity(i);
                break;
            default:
                break;
        }
    }

    /**
     * Back first closes an open drawer. Only when the drawer is closed does it ask to exit.
     */
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // The dialog is not cancelable, so back or an outside tap cannot dismiss it. "No" has
            // a null listener and just closes the dialog, and only "Yes" finishes the activity.
            new AlertDialog.Builder(this)
                    .setMessage("Are you sure you want to exit?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    })
                    .setNegativeButton("No", null)
                    .show();
        }
    }
}
