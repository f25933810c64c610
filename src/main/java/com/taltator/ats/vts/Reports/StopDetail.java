/*
 * Shows the stops one vehicle made between two dates as a list. onCreate checks connectivity and
 * either shows the offline dialog or runs initializevariable. initializevariable reads the vehicle
 * and date range from the launching intent and starts getStopdetailTask. The task sends a
 * pipe-separated request over SocketConnection in the background. Back on the UI thread it splits
 * the values of the reply's last JSON element into per-stop rows, gives each row a flag or
 * numbered marker image, and hands the rows to StopDetailAdapter.
 */
package com.taltator.ats.vts.Reports;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltator.ats.vts.Adapter.StopDetailAdapter;
import com.taltator.ats.vts.Main.NetworkCheck;
import com.taltator.ats.vts.Main.NetworkUtil;
import com.taltator.ats.vts.Main.SocketConnection;
import com.taltator.ats.vts.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StopDetail extends AppCompatActivity {
    StopDetailAdapter adapter;
    ListView lv_StopDetailList;
    /**
     * fromDate and toDate come from intent extras and go into the request token unchanged;
     * vehicleName is used only as the screen title.
     */
    String fromDate="",toDate="",internetStatus,vehicleName;
    /**
     * Falls back to 1 when the intent carries no "vehicle_id" extra.
     */
    private int vehicleId;
    Toolbar toolbar;
    ProgressBar pb_stopDetail;
    TextView txtNoDataAvalable;
    /**
     * Written by onPostExecute, so after parsing they hold the last array element's values.
     * Parkingtime, Arrival, Departure, Duration, Distance and Speed separate stops with "@", while
     * Location separates stops with ">".
     */
    String Location=null,Parkingtime=null,Arrival=null,Departure=null,Vehicleno=null,Duration=null,Distance=null,Speed=null,Alert=null,TotalStop=null;

    /**
     * Shared across all stops and reassigned for each one. getIdentifier returns 0 when no
     * drawable has the requested name.
     */
    int iStopImageId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stop_detail_fragment);
        internetStatus= NetworkUtil.getConnectivityStatusString(this);
        // The connectivity check runs before any view lookup, so when it reports "No" the views,
        // adapter and task are never set up.
        if (internetStatus.equals("No")) { NetworkCheck.onCreateDialog(this);
        } else { initializevariable(); }


    }
    private void initializevariable() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        // The up arrow reaches onOptionsItemSelected, which closes the activity.
        ab.setDisplayHomeAsUpEnabled(true);
        lv_StopDetailList = (ListView) findViewById(R.id.lv_StopDetailList);
        // Created empty; it is attached to the list only after onPostExecute has added all rows.
        adapter = new StopDetailAdapter(this);
        pb_stopDetail = (ProgressBar) findViewById(R.id.pb_stopDetail);
        pb_stopDetail.setVisibility(View.VISIBLE);
        txtNoDataAvalable = (TextView) findViewById(R.id.txtNoDataAvalable);
        fromDate = getIntent().getStringExtra("fromdate");
        toDate = getIntent().getStringExtra("todate");
        vehicleId = getIntent().getIntExtra("vehicle_id",1);
        vehicleName = getIntent().getStringExtra("vehicle");
        TextView title = (TextView)findViewById(R.id.title);
        title.setText(vehicleName);
        // Started last because onPreExecute uses pb_stopDetail, and onPostExecute uses
        // lv_StopDetailList, adapter and txtNoDataAvalable, all of which are assigned above.
        new getStopdetailTask().execute();

    }

    public class getStopdetailTask extends AsyncTask<String,String,String> {
        @Override
        protected String doInBackground(String... params) {
            String response=null;
            // Command name followed by vehicle id and both dates, each ending in a pipe; for
            // example, vehicle 7 gives "StoppageDetail|7|<from>|<to>|".
            String stoptoken="StoppageDetail|"+vehicleId+"|"+fromDate+"|"+toDate+"|";

            try{
                SocketConnection socketConnection = new SocketConnection();
                response=socketConnection.EstablishConnection(getApplicationContext(),stoptoken);
            }catch (Exception ex){ex.printStackTrace();}
            return response;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pb_stopDetail.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pb_stopDetail.setVisibility(View.INVISIBLE);
            // With no reply the list stays empty and the no-data text keeps its current
            // visibility.
            if (result == null) {
                return;
            }
            try{
                JSONArray jsonArray = new JSONArray(result);
                String LatLon = null;
                // Each iteration overwrites the shared fields, so only the last element's values
                // are used below. An empty array leaves LatLon null and takes the no-data branch.
                for (int i = 0 ; i < jsonArray.length() ; i++){
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    LatLon = jsonObject.getString("LATLON");
                    Vehicleno = jsonObject.getString("VEHICLENO");
                    Alert = jsonObject.getString("NOOFALERT");
                    Arrival = jsonObject.getString("ARRIVAL");
                    Departure = jsonObject.getString("DEPARTURE");
                    Parkingtime = jsonObject.getString("PARKINGTIME");
                    Duration = jsonObject.getString("DURATION");
                    Distance = jsonObject.getString("DISTANCE");
                    Speed = jsonObject.getString("SPEED");
                    Location = jsonObject.getString("LOCATION");
                }
                // If the first comma-separated part of LatLon parses to zero, the no-data text is
                // shown instead of the list, e.g. "0,77.1" shows no data. A first part that is not
                // a number throws NumberFormatException, which the catch below handles like bad
                // JSON.
                if(LatLon != null && Double.parseDouble(LatLon.split(",")[0])!=0){
                    if(txtNoDataAvalable.getVisibility()==View.VISIBLE){
                        txtNoDataAvalable.setVisibility(View.INVISIBLE);
                    }
                    // Stops are separated by ">", so "a>b>c" gives three stops. Location and every
                    // "@"-separated field are indexed by i, so each must have at least that many
                    // entries.
                    String[] sAllLatLonArr = LatLon.split(">");
                    String[] sAllLocation = Location.split(">");

                    for(int i=0;i<sAllLatLonArr.length;i++){
                        String  sLocation=null;
                        // The inner loop keeps only the last "@" piece of this stop's location,
                        // which becomes sLocation.
                        String sTempLocation[] = sAllLocation[i].split("@");
                        String sTempParking[] = Parkingtime.split("@");
                        String sTempArrival[] = Arrival.split("@");
                        String sTempDeparture[] = Departure.split("@");
                        String sTempDuration[] = Duration.split("@");
                        String sTempDistance[] = Distance.split("@");
                        String sTempSpeed[] = Speed.split("@");
                        for(int j=0;j<sTempLocation.length;j++){
                            // For three stops, i=0 gets start_flag, i=1 gets red1 and i=2 gets
                            // end_flag. A single stop gets start_flag because the i==0 test comes
                            // first.
                            if(i==0){
                                iStopImageId = getResources().getIdentifier("start_flag","drawable", getPackageName());
                            }else{
                                if (i == sAllLatLonArr.length -1){

                                    iStopImageId = getResources().getIdentifier("end_flag","drawable", getPackageName());
                                } else {

                                    iStopImageId =  getResources().getIdentifier("red"+(i),"drawable", getPackageName());
                                }
                            }
                            sLocation = sTempLocation[j];
                            // The last stop has no departure, so its slot is set to "-" before
                            // addData reads it.
                            if(i == sAllLatLonArr.length -1) {  sTempDeparture[i] = "-"; }
                        }
                        adapter.addData(Vehicleno,Alert,sTempDeparture[i], sTempArrival[i], sTempParking[i], sTempDistance[i], sTempDuration[i], sTempSpeed[i],sLocation,iStopImageId);
                    }
                    // The adapter is attached only on this branch, so in the no-data case the list
                    // has no adapter.
                    lv_StopDetailList.setAdapter(adapter);
                }else{if(txtNoDataAvalable.getVisibility()==View.INVISIBLE){txtNoDataAvalable.setVisibility(View.VISIBLE);}}

            }catch (JSONException | NumberFormatException e){ e.printStackTrace(); }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) { finish(); return super.onOptionsItemSelected(item); }
}
