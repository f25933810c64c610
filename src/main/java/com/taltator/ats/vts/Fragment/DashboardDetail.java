/*
 * Loads the vehicles for one status from the server and shows them in a searchable list; the
 * status comes from the "status" argument, or "TOTAL" when the fragment has no arguments.
 * onCreateView wires the views and a reusable port-settings dialog, then starts
 * getDashboardDetailTask. That task's onPostExecute parses the JSON reply into detailItemArrayList
 * and sets a new DashboardDetailAdapter, which the search box filters and whose rows open
 * LiveTracking. The options menu fills the settings dialog from the local database, seeding it
 * first through getPortListTask when the database file is absent. Both tasks share the response
 * field and the socket connection.
 */
package com.taltator.ats.vts.Fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.taltator.ats.vts.Adapter.DashboardDetailAdapter;
import com.taltator.ats.vts.Adapter.SettingAdapter;
import com.taltator.ats.vts.Database.MyDatabase;
import com.taltator.ats.vts.Main.NetworkCheck;
import com.taltator.ats.vts.Main.NetworkUtil;
import com.taltator.ats.vts.Main.SocketConnection;
import com.taltator.ats.vts.Model.DashboardDetailItem;
import com.taltator.ats.vts.Model.PortSettingModel;
import com.taltator.ats.vts.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashboardDetail extends Fragment implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Hold the values of the row being parsed and are overwritten for each JSON object. IMMOBILIZE
     * and SECURITY start at "Off". isSECURITY and isIMMOBILIZE keep "FALSE" in this code, so every
     * item gets that value.
     */
    String VEHICLE_NUMBER, VEHICLESTATUS, VEHICLETYPE, DRIVER_NO,IMEINO, LOCATIONVEHICLE, internetStatus, IGN, PWR, AC, GPS, FUELPORT, TANKPORT, DOORPORT, TEMPRATUREPORT, DATA_RECEIVED_TIME,response, ddLat, ddLon, vehicleStatus,
            userid, IMMOBILIZE="Off", SECURITY="Off", isSECURITY="FALSE", isIMMOBILIZE="FALSE";
    private int VEHICLEID;
    private Button btnSaveSetting, btnCancelSetting;
    TextView txtNoDataAvalable;
    ProgressBar pbDD;
    EditText edSearch;
    ListView lvDD,lvSetting;
    SwipeRefreshLayout swipeRefresh;
    private View rootView;
    SharedPreferences sp;
    private DashboardDetailItem model;
    MyDatabase db;
    Dialog dialogSetting;
    SettingAdapter settingAdapter;
    SocketConnection connection;
    DashboardDetailAdapter detaiAdapter;
    private ProgressDialog progressDialog;
    ArrayList<DashboardDetailItem> detailItemArrayList;
    Boolean isSearching = true;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dashboard_detail, container, false);
        // Read once here; onItemClick reuses this stored value instead of checking the network
        // again.
        internetStatus = NetworkUtil.getConnectivityStatusString(getActivity());
        TextView textView = (TextView) getActivity().findViewById(R.id.title);
        textView.setText("Status");
        // With no connection the fragment returns no view and skips all setup below, so none of
        // the listeners or fields after this point are initialised.
        if (internetStatus.equals("No")) {
           NetworkCheck.onCreateDialog(getActivity());
            return null;
        }

        connection = new SocketConnection();
        progressDialog = new ProgressDialog(getActivity());
        setHasOptionsMenu(true);
        db = new MyDatabase(getActivity());
        // The literal string is the preferences file name. The same file holds the UserID read
        // here and the VehID and isSingleVehicle flags written on item click.
        sp = getActivity().getSharedPreferences("R.strings.storeIdPw",
                Context.MODE_PRIVATE);
        userid = sp.getString("UserID", "");
        edSearch = (EditText) rootView.findViewById(R.id.edSearch);
        pbDD = (ProgressBar) rootView.findViewById(R.id.pbDD);
        lvDD = (ListView) rootView.findViewById(R.id.lvDashboardDetail);
        txtNoDataAvalable = (TextView) rootView.findViewById(R.id.txtNoDataAvalable);
        // Built once and reused by the options menu and by getPortListTask, so its list and
        // buttons are looked up only here.
        dialogSetting = new Dialog(getActivity());
        dialogSetting.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSetting.setContentView(R.layout.dialog_setting);
        lvSetting = (ListView) dialogSetting.findViewById(R.id.lvSetting);
        btnSaveSetting = (Button) dialogSetting.findViewById(R.id.btnSaveSetting);
        btnCancelSetting = (Button) dialogSetting.findViewById(R.id.btnCancelSetting);
        btnSaveSetting.setOnClickListener(this);
        btnCancelSetting.setOnClickListener(this);
        detailItemArrayList = new ArrayList<>();
        edSearch.addTextChangedListener(this);
        lvDD.setOnItemClickListener(this);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(this);
        isSearching = false;
        try {
            // The task turns "TOTAL" into a request without a status segment; any other value,
            // e.g. "S" with user "u1", gives "DashboardDetail|u1|S|".
            vehicleStatus = getArguments() != null ? getArguments().getString("status") : "TOTAL";
            Log.d("Status", vehicleStatus);
            new getDashboardDetailTask().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * Each time the fragment resumes the search box is emptied; setting its text notifies
     * onTextChanged, which re-applies the filter with an empty string.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (edSearch.getText() != null) {
                edSearch.setText("");
                edSearch.clearFocus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * The message is hidden first, so it shows only while the current filter leaves zero rows. The
     * typed text is lowercased with the default locale before it reaches the adapter.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        txtNoDataAvalable.setVisibility(View.GONE);
        String text = edSearch.getText().toString().toLowerCase(Locale.getDefault());
        try {
            detaiAdapter.filter(text);
            if (detaiAdapter.getCount() == 0) {
                txtNoDataAvalable.setVisibility(View.VISIBLE);
                String errorString = "No match found for " + text;
                txtNoDataAvalable.setText(errorString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * Rows open live tracking only when the status does not contain "NODATA". Otherwise the tap is
     * ignored, apart from the offline dialog.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (internetStatus.equals("No")) {
            NetworkCheck.onCreateDialog(getActivity());
        } else if (!vehicleStatus.contains("NODATA")) {
            // Drops any stored token before switching to live tracking for a single vehicle.
            sp.edit().remove("spToken").apply();
            model = (DashboardDetailItem) detaiAdapter.getItem(i);
            Log.i("lat", model.getLat());
            LiveTracking liveTrack = new LiveTracking();
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            // commit() only schedules the transaction, so the bundle attached further down is in
            // place before LiveTracking is created. The entry goes on the back stack under the
            // name "6".
            fragmentManager.beginTransaction().replace(R.id.frame_container, liveTrack).addToBackStack("6").commit();
            Bundle b = new Bundle();
            b.putString("Lat", model.getLat());
            b.putString("Lon", model.getLon());
            b.putInt("id",model.getVehicleId());
            try {
                // VehID is replaced with the tapped vehicle's id as text, and isSingleVehicle is
                // set to true alongside it.
                sp.edit().remove("VehID").apply();
                sp.edit().putBoolean("isSingleVehicle",true).apply();
                sp.edit().putString("VehID",model.getVehicleId()+"").apply();
            }
            catch (Exception e){
                e.printStackTrace();
            }
            liveTrack.setArguments(b);
        }
    }

    /**
     * Re-reads the status and empties the shared list before reloading, because the task appends
     * to detailItemArrayList and would otherwise duplicate every row. The refresh spinner is
     * stopped in the task's onPostExecute.
     */
    @Override
    public void onRefresh() {
        try {
            vehicleStatus = getArguments() != null ? getArguments().getString("status") : "TOTAL";
            Log.d("Status", vehicleStatus);
            detailItemArrayList.clear();
            detaiAdapter.notifyDataSetChanged();
            new getDashboardDetailTask().execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_dd, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Whether "vts.db" exists decides the path: without it the ports are fetched and seeded,
        // and with it the stored port rows are shown directly.
        if (item.getItemId() == R.id.optionSetting) {
            File database = getActivity().getDatabasePath("vts.db");
            if (!database.exists()) {
                // sp.getString returns null when no UserID is stored, and string concatenation
                // then sends "getPortList|null|".
                new getPortListTask().execute("getPortList|" + sp.getString("UserID", null) + "|");
                Log.i("Database", "Not Found");
            } else {
                try {
                    ArrayList<PortSettingModel> pm = db.getPortInformation();
                    settingAdapter = new SettingAdapter(getActivity(), pm);
                    settingAdapter.notifyDataSetChanged();
                    lvSetting.setAdapter(settingAdapter);
                    dialogSetting.show();
                    Log.i("Database", "Found");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The super result is returned even for the settings item, so the selection is not
        // reported as handled here.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Save accepts at most four checked ports. For example, five checked shows the toast and
     * writes nothing, while three checked writes every port.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSaveSetting:
                int checkedCount = 0;
                // The adapter's list holds the checkbox states as the user left them in the
                // dialog.
                ArrayList<PortSettingModel> portList = settingAdapter.arrayList;
                for (int i = 0; i < portList.size(); i++) {
                    PortSettingModel pModel = portList.get(i);
                    if (pModel.getIsSelect()) {
                        checkedCount++;
                    }
                }
                if (checkedCount <= 4) {
                    for (int i = 0; i < portList.size(); i++) {
                        PortSettingModel pModel = portList.get(i);
                        // Each port is stored as 1 when selected and 0 otherwise.
                        db.updateData(pModel.getPortName(), pModel.getIsSelect() ? 1 : 0);
                        detaiAdapter.notifyDataSetChanged();
                        dialogSetting.dismiss();
                    }
                } else {
                    Toast.makeText(getActivity(), "Please select 4 ports.", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btnCancelSetting:
                dialogSetting.dismiss();
                break;
        }
    }

    /**
     * Fetches the port names and seeds the database. The shared response field is cleared first,
     * so a failed call returns null and not what the field last held.
     */
    private class getPortListTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            // Cleared first because the field is shared with getDashboardDetailTask.
            response = null;
            try {
                response = connection.EstablishConnection(getActivity(), params[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.e("JSON_PORTINFO", "" + result);
            progressDialog.dismiss();
            try {
                if (result.contains("IGNITIONPORT")) {
                    db.insertData("IGNITIONPORT", 1);
                }
                if (result.contains("ACPORT")) {
                    db.insertData("ACPORT", 1);
                }
                if (result.contains("FUELPORT")) {
                    db.insertData("FUELPORT", 0);
                }
                if (result.contains("POWERPORT")) {
                    db.insertData("POWERPORT", 1);
                }
                if (result.contains("TANKPORT")) {
                    db.insertData("TANKPORT", 0);
                }
                if (result.contains("DOORPORT")) {
                    db.insertData("DOORPORT", 0);
                }
                if (result.contains("TEMPRATUREPORT")) {
                    db.insertData("TEMPRATUREPORT", 0);
                }
                // The settings dialog opens only when the reply names GPSPORT. The rows inserted
                // above are then read back from the database.
                if (result.contains("GPSPORT")) {
                    db.insertData("GPSPORT", 1);
                    ArrayList<PortSettingModel> pm = db.getPortInformation();
                    settingAdapter = new SettingAdapter(getActivity(), pm);
                    settingAdapter.notifyDataSetChanged();
                    lvSetting.setAdapter(settingAdapter);
                    dialogSetting.show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the vehicle list for vehicleStatus on a background thread and fills
     * detailItemArrayList and the list view on the UI thread.
     */
    public class getDashboardDetailTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            // The token always carries the user id; the status segment is added only when the
            // status is not "TOTAL".
            String token;
            if (vehicleStatus.equals("TOTAL")) {
                token = "DashboardDetail|" + userid + "|";
            } else {
                token = "DashboardDetail|" + userid + "|" + vehicleStatus + "|";
            }
            // Reset so that a failed call returns null instead of the last reply stored in the
            // shared field.
            response = null;
            try {
                response = connection.EstablishConnection(getActivity(), token);
                Log.d("error", "" + response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.e("JSON_dashboardetail", "" + result);
            try {
                // Both loading indicators are stopped before parsing, so they end even when the
                // reply is null or malformed.
                pbDD.setVisibility(View.INVISIBLE);
                swipeRefresh.setRefreshing(false);
                // The reply must be a JSON array of vehicle objects. A missing required key throws
                // JSONException. That stops the loop, and no new adapter is set for this load, as
                // with no reply (null).
                if (result == null) {
                    return;
                }
                JSONArray array = new JSONArray(result);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    VEHICLEID = object.getInt("VEHICLE_ID");
                    VEHICLE_NUMBER = object.getString("VEHICLE_NUMBER");
                    VEHICLESTATUS = object.getString("VEHICLESTATUS");
                    LOCATIONVEHICLE = object.getString("LOCATION");
                    VEHICLETYPE = object.getString("VEHICLETYPE");
                    DRIVER_NO = object.getString("DRIVER_NO");
                    ddLat = object.getString("LAT");
                    ddLon = object.getString("LON");
                    IGN = object.getString("IGNITIONPORT");
                    AC = object.getString("ACPORT");
                    PWR = object.getString("POWERPORT");
                    GPS = object.getString("GPSPORT");
                    IMEINO = object.getString("IMEINO");
                    FUELPORT = object.getString("FUELPORT");
                    TANKPORT = object.getString("TANKPORT");
                    DOORPORT = object.getString("DOORPORT");
                    TEMPRATUREPORT = object.getString("TEMPRATUREPORT");
                    DATA_RECEIVED_TIME = object.getString("DATA_RECEIVED_TIME");
                    // Both keys are optional. Resetting to "Off" for each row stops one vehicle's
                    // value from carrying over to the next.
                    if(object.has("IMMOBILIZE")){
                        IMMOBILIZE = object.getString("IMMOBILIZE");
                    }
                    else {
                        IMMOBILIZE = "Off";
                    }
                    if(object.has("SECURITY")){
                        SECURITY = object.getString("SECURITY");
                    }
                    else {
                        SECURITY = "Off";
                    }
                    // A failure while building one item skips only that vehicle; the loop goes on
                    // with the next object.
                    try {
                        DashboardDetailItem item = new DashboardDetailItem(VEHICLEID, VEHICLE_NUMBER, VEHICLESTATUS, LOCATIONVEHICLE, VEHICLETYPE, DRIVER_NO, ddLat, ddLon, IMEINO, IGN, AC, FUELPORT, PWR, TANKPORT, DOORPORT, TEMPRATUREPORT, GPS,IMMOBILIZE,SECURITY,isIMMOBILIZE,isSECURITY,DATA_RECEIVED_TIME);
                        detailItemArrayList.add(item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // A new adapter is created on each successful load over the same list, and search
                // filtering then works on this adapter.
                detaiAdapter = new DashboardDetailAdapter(getActivity(), detailItemArrayList);
                lvDD.setAdapter(detaiAdapter);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
