package com.lorlevel.shiromani;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.squareup.picasso.Picasso;
import com.lorlevel.shiromani.utils.CircleTransformation;

import java.util.ArrayList;

public class AdminHome extends MainActivity implements NavigationView.OnNavigationItemSelectedListener{
    private ArrayList<String> textfield;
    /**
     * Drawable ids, in the same order and of the same length as textfield; getView reads both
     * lists by position.
     */
    private ArrayList<Integer> imagefield;
    private com.lorlevel.shiromani.AdminHome.CustomAdapter customadapter;
    private Toolbar toolbar;
    DrawerLayout drawer;
    Intent intent;
    FrameLayout mainLayout;
    View view;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        mainLayout = (FrameLayout) findViewById(R.id.content_frame);
        // Inflated without attaching, so the frame can be emptied first and the view then added as
        // its only child.
        view =  getLayoutInflater().inflate(R.layout.admin_home, mainLayout,false);
        mainLayout.removeAllViews();
        mainLayout.addView(view);


        toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawer =  findViewById(R.id.drawer_layout);
        // Passes 0 for both the open and close content-description resources.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, 0, 0);
        drawer.setDrawerListener(toggle);
        // syncState makes the toolbar's drawer indicator match the drawer's current open or closed
        // state.
        toggle.syncState();

        NavigationView navigationView =  findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        GridView gridView = (GridView) findViewById(R.id.gridView1);
        // Both lists must exist before the adapter is built, since the adapter keeps references to
        // them.
        preparetext();
        prepareimage();
        customadapter = new CustomAdapter(this, textfield, imagefield);
        gridView.setAdapter(customadapter);

        showDialog();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                toDo(position);
            }
        });

    }
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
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

        // The drawer closes after any item, and returning true marks the item as handled.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
    public void preparetext() {
        textfield = new ArrayList<String>();
        textfield.add("Add Employee"); // 0
        textfield.add("Add Client"); // 1
        textfield.add("Add Inquiry"); // 2
        textfield.add("Employee List"); // 3
        textfield.add("Client List"); // 4
        textfield.add("Recent Client List"); // 5
        textfield.add("Inquiry List"); // 6
        textfield.add("Birth Day Wish"); // 7
        textfield.add("Reports"); // 8
        textfield.add("Settings"); // 9
        textfield.add("Message Control"); // 10
        textfield.add("Search"); // 11
        textfield.add("Finished Client"); // 12
        textfield.add("Restart Service"); // 13
        textfield.add("Dead Client List"); // 14

    }
    /**
     * Needs one entry per label in the same order; Add Client and Add Inquiry share an icon, and
     * so do the three list tiles at positions 4 to 6.
     */
    public void prepareimage() {
        imagefield = new ArrayList<Integer>();
        imagefield.add(R.drawable.add_employee_white);//0
        imagefield.add(R.drawable.add_client_white);//1
        imagefield.add(R.drawable.add_client_white);//2
        imagefield.add(R.drawable.employee_list_white);
        imagefield.add(R.drawable.client_list_white);
        imagefield.add(R.drawable.client_list_white);
        imagefield.add(R.drawable.client_list_white);
        imagefield.add(R.drawable.birth_day);
        imagefield.add(R.drawable.reports_white);
        imagefield.add(R.drawable.add_services_white);
        imagefield.add(R.drawable.message);
        imagefield.add(R.drawable.search_icons);
        imagefield.add(R.drawable.finished_client);
        imagefield.add(R.drawable.restart_service);
        imagefield.add(R.drawable.dead_client);

    }

    // GridList
    private class CustomAdapter extends ArrayAdapter<Object> {
        ArrayList<Integer> imagefield;
        ArrayList<String> textfield;
        Activity activity;
        /**
         * No backing list is given to ArrayAdapter; getCount, getItem and getView read the two
         * lists directly, so the grid size equals textfield's size.
         */
        public CustomAdapter(Activity context, ArrayList<String> textfield,
                             ArrayList<Integer> imagefield) {
            // getView is overridden, so the layout id 0 passed here is never inflated.
            super(context, 0);

            this.activity = context;
            this.textfield = textfield;
            this.imagefield = imagefield;
        }

        @Override
        public String getItem(int pos) {
            return textfield.get(pos);
        }

        @Override
        public int getCount() {
            return textfield.size();
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0; click handling relies on the position instead.
            return 0;
        }

        @Override
        public View getView(int pos, View mView, ViewGroup parent) {
            // A new grid_item is inflated on every call, and the recycled mView is not reused.
            View itemView = activity.getLayoutInflater().inflate(R.layout.grid_item, null);
            TextView text = (TextView) itemView.findViewById(R.id.Text);
            ImageView image = (ImageView) itemView.findViewById(R.id.Img);

            text.setText(textfield.get(pos));
            image.setImageResource(imagefield.get(pos));
            return itemView;
        }
    }

    /**
     * Opens the screen for a tile position and overwrites the shared intent field each time;
     * position 10 only shows a message, and positions outside 0 to 14 do nothing.
     */
    private void toDo(int pos) {
        switch (pos) {
            case 0: // Add Employee
                intent = new Intent(getApplicationContext(), EmpSignUP.class);
                startActivity(intent);
                break;
            case 1: // Add Client
                intent = new Intent(getApplicationContext(), Client_SignUP.class);
                startActivity(intent);
                break;
            case 2: // Add Inquiry
                intent = new Intent(getApplicationContext(), Inquiry_Client_SignUP.class);
                startActivity(intent);
                break;
            case 3: // Employee List
                intent = new Intent(getApplicationContext(), TableLayout.class);
                startActivity(intent);
                break;
            case 4: // Client List
                intent = new Intent(getApplicationContext(), TableLayout1.class);
                startActivity(intent);
                break;
            case 5: // Recent Client List
                intent = new Intent(getApplicationContext(), Recent_Client_List.class);
                startActivity(intent);
                break;
            case 6: // Inquiry List
                intent = new Intent(getApplicationContext(), Inquiry_List.class);
                startActivity(intent);
                break;
            case 7: // Birth Day
                intent = new Intent(getApplicationContext(), Birth_day_tab_Container.class);
                startActivity(intent);
                break;
            case 8: // Reports
                intent = new Intent(getApplicationContext(), Reports.class);
                startActivity(intent);
                break;
            case 9: // Settings
                intent = new Intent(getApplicationContext(), Settings.class);
                startActivity(intent);
                break;
            case 10: // Message Control
                show("This feature has been removed");
                break;
            case 11: // Search
                intent = new Intent(getApplicationContext(), Search_All_Users.class);
                startActivity(intent);
                break;
            case 12: // Finished Client
                intent = new Intent(getApplicationContext(), Finished_Client.class);
                startActivity(intent);
                break;
            case 13: // Restart Service
                intent = new Intent(getApplicationContext(), Restart_Service_Admin.class);
                startActivity(intent);
                break;
            case 14: // Dead Client List
                intent = new Intent(getApplicationContext(), Dead_Client_List.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        // Runs on every return to this screen, so the header text and image are set again each
        // time.
        super.onResume();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        View headerView = navigationView.getHeaderView(0);
        TextView userNameText = headerView.findViewById(R.id.nav_userNameText);
        ImageView headerImage = headerView.findViewById(R.id.nav_ImageView);
        userNameText.setText("Arjun Mehta");
        // The image is set directly first, so the header still shows it if the Picasso load below
        // fails.
        headerImage.setImageResource(R.drawable.gurdeep_image);
        try {
            // Picasso loads the same drawable, applies CircleTransformation and resizes it to 200
            // by 200; any exception or out-of-memory error is ignored, which leaves the directly
            // set image in place.
            Picasso.with(this).load(R.drawable.gurdeep_image)
                    .placeholder(R.drawable.ic_default_user_round)
                    .error(R.drawable.ic_default_user_round)
                    .transform(new CircleTransformation())
                    .resize(200, 200)
                    .into(headerImage);
        }catch (Exception | OutOfMemoryError e){}
    }

    @Override
    public void onBackPressed() {
        // If the drawer is open, the back press only closes it.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // Otherwise a non-cancelable confirmation appears; Yes finishes this activity and No
            // only dismisses the dialog.
            new AlertDialog.Builder(this).setMessage("Are you sure you want to exit?")
                    .setCancelable(false)
                    .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).setNegativeButton("No", null).show();
        }
    }
}
