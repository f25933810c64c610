/*
 * Lists a vehicle's travel summary rows for a date range. When connectivity is not "No", onCreate
 * sets up the toolbar and runs initializevariable. initializevariable reads the vehicle id, dates
 * and vehicle number from the intent and starts getTraveldetailTask. The task sends a TravelDetail
 * request over SocketConnection and appends one TravelDetailAdapter row per JSON element. Opening,
 * finishing and going back all play the same slide animation.
 */
package com.taltator.ats.vts.Reports;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltator.ats.vts.Adapter.TravelDetailAdapter;
import com.taltator.ats.vts.Main.NetworkCheck;
import com.taltator.ats.vts.Main.NetworkUtil;
import com.taltator.ats.vts.Main.SocketConnection;
import com.taltator.ats.vts.Notification.Notification;
import com.taltator.ats.vts.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TravelDetail extends AppCompatActivity {
    int VehId;
    /**
     * The upper-case strings hold one JSON element's values at a time; each element overwrites
     * them before they are passed to the adapter.
     */
    String fromDate="",toDate="",vehicleNo,internetStatus,DATE,DISTANCE,MAXSPEED,RUNNING,IDLE,INACTIVE,STOP,AVRAGE,
            ALERT,COMPANY,VEHICLE_NUMBER,Vehicle_type;
    ListView lv_TravelDetailList;
    TravelDetailAdapter adapter;
    ProgressBar pb_travelDetail;
    Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel_detail);
        overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        internetStatus= NetworkUtil.getConnectivityStatusString(this);

        // Enabled even when offline, so the screen can still be closed from the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (internetStatus.equals("No")) { NetworkCheck.onCreateDialog(this);
        } else { initializevariable();
            // vehicleNo is read inside initializevariable, so the title can only be set after it
            // runs. When offline, the title keeps whatever the layout gave it.
            TextView title = (TextView)findViewById(R.id.title);
            title.setText(vehicleNo);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The notification item opens the Notification screen and keeps this one open; every other
        // item, including the up arrow, closes this screen.
        if (item.getItemId()==R.id.action_notification ) {
            Intent i = new Intent(this, Notification.class);
            startActivity(i);
        }else{finish();}
        overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
        return super.onOptionsItemSelected(item);
    }
    private void initializevariable() {
        lv_TravelDetailList = (ListView) findViewById(R.id.lv_TravelDetailList);
        pb_travelDetail=(ProgressBar)findViewById(R.id.pb_travelDetail);
        pb_travelDetail.setVisibility(View.VISIBLE);
        adapter = new TravelDetailAdapter(this);
        // Attached before any data arrives; onPostExecute appends rows to it later.
        lv_TravelDetailList.setAdapter(adapter);
        // Falls back to vehicle id 1 when the extra is missing.
        VehId=getIntent().getIntExtra("vehicle_id",1);
        fromDate=getIntent().getStringExtra("fromdate");
        toDate=getIntent().getStringExtra("todate");
        vehicleNo=getIntent().getStringExtra("vehicleNo");
        if(internetStatus.equals("No")){NetworkCheck.onCreateDialog(this);
        }else{new getTraveldetailTask().execute(); }
    }
    public class getTraveldetailTask extends AsyncTask<String,String,String> {
        @Override
        protected String doInBackground(String... params) {
            String response=null;

            try{
                SocketConnection socketConnection = new SocketConnection();
                // For vehicle 7 this gives "TravelDetail|7|<from>|<to>|".
                String token="TravelDetail|"+VehId+"|"+fromDate+"|"+toDate+"|";
                response=socketConnection.EstablishConnection(getApplicationContext(), token);
            }catch (Exception ex){ex.printStackTrace();}
            Log.e("response Travel", "" + response);
            return response;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pb_travelDetail.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.e("JSON Result","" + result);
            pb_travelDetail.setVisibility(View.INVISIBLE);
            // With a null reply the progress bar is hidden and the list stays empty.
            if (result == null) {
                return;
            }
            try{
                JSONArray jsonArray = new JSONArray(result);
                // Rows are appended in array order; a JSONException partway through keeps the rows
                // added before it.
                for(int i=0;i<jsonArray.length();i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    DATE = jsonObject.getString("DATE");
                    DISTANCE = jsonObject.getString("RUNNINGDISTANCE");
                    RUNNING =jsonObject.getString("RUNNINGTIME");
                    IDLE = jsonObject.getString("IDLETIME");
                    STOP = jsonObject.getString("STOPTIME");
                    INACTIVE = jsonObject.getString("INACTIVETIME");
                    AVRAGE = jsonObject.getString("AVGSPEED");
                    MAXSPEED = jsonObject.getString("MAXSPEED");
                    ALERT = jsonObject.getString("ALERT");
                    VEHICLE_NUMBER = jsonObject.getString("VEHICLE_NUMBER");
                    COMPANY = jsonObject.getString("COMPANY");
                    Vehicle_type = jsonObject.getString("VEHICLETYPE");
                    adapter.addData(DATE,DISTANCE,RUNNING,IDLE,STOP,INACTIVE,AVRAGE,MAXSPEED,ALERT,VEHICLE_NUMBER,COMPANY,Vehicle_type);

                }

            }catch (JSONException e){Log.e("Errore TravelDetail--"+e, ""); e.printStackTrace();}

        }
    }

   @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Going back plays the same slide as opening the screen.
        overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
    }
}
