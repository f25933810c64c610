/*
 * Hosts the app's drawer navigation around one fragment container. onCreate wires the toolbar, a
 * drawer list built from the two parallel title and icon arrays, and a drawer toggle, then on a
 * fresh start places Dashboard in frame_container. A drawer row click goes to displayView, which
 * maps the row position to a new screen instance and swaps it in. The toolbar menu's notification
 * item starts the Notification activity instead. onCreate also stores the activity in a static
 * field that getInstance hands to other code.
 */
package com.taltator.ats.vts.Main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.taltator.ats.vts.Adapter.DrawerAdapter;
import com.taltator.ats.vts.Fragment.Dashboard;
import com.taltator.ats.vts.Fragment.LiveTracking;
import com.taltator.ats.vts.Notification.Notification;
import com.taltator.ats.vts.R;
import com.taltator.ats.vts.Reports.AlertReport;
import com.taltator.ats.vts.Reports.KmsSummary;
import com.taltator.ats.vts.Reports.StoppageSummaryReport;
import com.taltator.ats.vts.Reports.SystemLogReport;
import com.taltator.ats.vts.Reports.TravelSummaryReport;

/**
 * The main window opened after login: a toolbar, a drawer listing the screens, and
 * R.id.frame_container where the chosen screen goes. Dashboard is shown first. Each screen sets
 * the toolbar's title text itself.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Holds the most recently created MainActivity; it is null until the first onCreate runs.
     */
    private static MainActivity instance;
    Toolbar toolbar;
    DrawerLayout mDrawerLayout;
    ListView mDrawerList;
    ActionBarDrawerToggle mDrawerToggle;
    /**
     * Order matters: index i here, navMenuIcons[i] and case i in displayView must describe the
     * same screen, e.g. position 2 is "Travel Summary" with the travel_duration icon and opens
     * TravelSummaryReport.
     */
    String[] navMenuTitles = {"Dashboard", "Tracking", "Travel Summary", "Stoppage Summary",
            "Alert Report", "Kilometer Summary", "System Log"};
    int[] navMenuIcons = {R.drawable.car_running, R.drawable.map_car_running, R.drawable.travel_duration,
            R.drawable.over_stay, R.drawable.alert_report, R.drawable.travel_time, R.drawable.setting_security};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        instance = this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.list_slidermenu);
        mDrawerList.setAdapter(new DrawerAdapter(this, navMenuIcons, navMenuTitles));
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                displayView(position);
            }
        });
        // The toggle draws the drawer icon on the toolbar and opens or closes the drawer when it
        // is tapped; app_name serves as both accessibility strings. Registering it as a drawer
        // listener keeps its icon in step when the drawer is swiped.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.app_name, R.string.app_name);
        mDrawerLayout.addDrawerListener(mDrawerToggle);

        // The first screen is not put on the back stack, so back from it leaves the app.
        if (savedInstanceState == null) {
            // Skipped on re-creation, when savedInstanceState is non-null and the fragment manager
            // restores the screen that was showing; replacing here as well would reset the user to
            // Dashboard.
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new Dashboard()).commit();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Called after onCreate and state restore, so the toggle icon matches whether the drawer
        // came back open or closed.
        mDrawerToggle.syncState();
    }

    /**
     * Returns null if no MainActivity has been created yet.
     */
    public static MainActivity getInstance() {
        return instance;
    }

    /**
     * Puts the screen of drawer row position into frame_container and closes the drawer. Each
     * choice goes on the back stack, so back returns to the previous screen.
     */
    private void displayView(int position) {
        // Positions above 6 fall to default and leave fragment null: nothing is swapped and no row
        // is checked, but the drawer still closes below.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new Dashboard();
                break;
            case 1:
                fragment = new LiveTracking();
                break;
            case 2:
                fragment = new TravelSummaryReport();
                break;
            case 3:
                fragment = new StoppageSummaryReport();
                break;
            case 4:
                fragment = new AlertReport();
                break;
            case 5:
                fragment = new KmsSummary();
                break;
            case 6:
                fragment = new SystemLogReport();
                break;
            default:
                break;
        }
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).addToBackStack(null).commit();
            mDrawerList.setItemChecked(position, true);
        }
        mDrawerLayout.closeDrawer(mDrawerList);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true marks the item as handled; every other item is passed to the superclass.
        if (item.getItemId() == R.id.action_notification) {
            startActivity(new Intent(this, Notification.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
