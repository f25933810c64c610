/*
 * Shows a list of alerts fetched over the app's socket protocol, either for one vehicle or for the
 * stored user. onCreate builds the request from the "vehicle_id" intent extra, or else from the
 * UserID in the shared "R.strings.storeIdPw" preferences. It then starts getAlertdataTask, which
 * calls SocketConnection.EstablishConnection in the background and feeds each object of the
 * returned JSON array to AlertDetailAdapter. The toolbar menu offers back navigation with a slide
 * animation and a link to the Notification screen.
 */
package com.taltator.ats.vts.Main;

import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.Toast;

import com.taltator.ats.vts.Adapter.AlertDetailAdapter;
import com.taltator.ats.vts.Notification.Notification;
import com.taltator.ats.vts.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Alert extends AppCompatActivity {
    private Toolbar toolbar;
    SharedPreferences sp;
    String spUserID;
    ProgressBar pb_alert;
    /**
     * These hold the row being parsed; after the loop they keep the last row's values.
     */
    String VehicleNo, AlertDateTime, IgnitionType, Location, Category_id;
    String internetStatus;
    ListView lvAlert;
    AlertDetailAdapter adAlert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_alert);
        overridePendingTransition(android.R.anim.slide_in_left,
                android.R.anim.slide_out_right);
        internetStatus = NetworkUtil.getConnectivityStatusString(this);
        lvAlert = (ListView) findViewById(R.id.lvAlert);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        pb_alert = (ProgressBar) findViewById(R.id.pb_alert);
        pb_alert.setVisibility(View.VISIBLE);
        adAlert = new AlertDetailAdapter(this);

        sp = getApplicationContext().getSharedPreferences("R.strings.storeIdPw", MODE_PRIVATE);
        // Defaults to an empty string, so without a stored UserID the dashboard request is
        // "AlertDashboard||".
        spUserID = sp.getString("UserID", "");

        // The network status is checked once here; when it is "No", no request is made and the
        // toolbar and title are not set up either.
        if (internetStatus.equals("No")) {
            Toast.makeText(this, "Internet connection is not available", Toast.LENGTH_LONG).show();
            NetworkCheck.onCreateDialog(this);
        } else {
            String vehicle_id = getIntent().getStringExtra("vehicle_id");
            // Example: an extra of "42" sends "Alert|42|"; without the extra, the request falls
            // back to "AlertDashboard" with the stored user ID.
            if (vehicle_id != null) {
                new getAlertdataTask().execute("Alert" + "|" + vehicle_id + "|");
            } else {
                new getAlertdataTask().execute("AlertDashboard" + "|" + spUserID + "|");
            }

            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // If the layout has no view with id title, the resulting exception is caught and
            // printed instead of stopping onCreate.
            try {
                TextView title = (TextView) findViewById(R.id.title);
                title.setText("Alerts");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public class getAlertdataTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... values) {
            SocketConnection socketConnection = new SocketConnection();
            Log.d("Token", "" + values[0]);
            String response = null;
            try {
                response = socketConnection.EstablishConnection(getApplicationContext(), values[0]);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pb_alert.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // The bar is hidden before any check, so it also disappears when the request
                // returned null or the reply fails to parse.
                pb_alert.setVisibility(View.INVISIBLE);
                if (result == null) {
                    return;
                }
                // A reply that is not a JSON array throws JSONException here; if a later row lacks
                // one of the five keys, rows already added stay in the list.
                JSONArray js = new JSONArray(result);

                for (int i = 0; i < js.length(); i++) {
                    JSONObject jo_inside = js.getJSONObject(i);
                    VehicleNo = jo_inside.getString("VEHICLENO");
                    AlertDateTime = jo_inside.getString("ALERTDATE");
                    IgnitionType = jo_inside.getString("ALERT");
                    Location = jo_inside.getString("LOCATION");
                    Category_id = jo_inside.getString("CATEGORY");

                    // The same adapter is attached on every iteration; with an empty array it is
                    // never attached and the list stays empty.
                    lvAlert.setAdapter(adAlert);
                    adAlert.addData(VehicleNo, AlertDateTime, IgnitionType, Location, Category_id);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both handled items still fall through to the superclass call, whose result is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(android.R.anim.slide_in_left,
                        android.R.anim.slide_out_right);
                break;
            case R.id.action_notification:
                Intent notification = new Intent(this, Notification.class);
                startActivity(notification);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the same slide animation as the home button when leaving.
        overridePendingTransition(android.R.anim.slide_in_left,
                android.R.anim.slide_out_right);

    }
}
