/*
 * Shows the latest logged status of one tracking device, chosen by its IMEI. When connected, the
 * fragment first runs getSystemlogdataTask with "getIMEI" to fetch the user's IMEIs as
 * autocomplete suggestions. Picking a suggestion stores it in the IMEI field and runs the same
 * task again to request that device's log. onPostExecute tells the two replies apart by a leading
 * "IMEI", then either fills the suggestion adapter or parses JSON into the string fields.
 * setSystemLogData copies those fields into the labels and reveals the ScrollView.
 */
package com.taltator.ats.vts.Reports;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.taltator.ats.vts.Main.NetworkCheck;
import com.taltator.ats.vts.Main.NetworkUtil;
import com.taltator.ats.vts.Main.SocketConnection;
import com.taltator.ats.vts.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemLogReport extends Fragment implements AdapterView.OnItemClickListener{
    /**
     * Its suggestions come from the getIMEI reply, and its text at click time becomes the IMEI
     * sent in the log request.
     */
    AutoCompleteTextView actSearch;
    ProgressDialog progressDialog;
    /**
     * The upper-case strings hold the most recently parsed log row. IMEI is written on the UI
     * thread by onItemClick and read by the background request that onItemClick starts.
     */
    String COMPANY,BRANCH,VEHICLE,DEVICEMODEL,SIMNO,IMEINO,LATITUDE,LONGITUDE,IGNITION,POWER,SPEED,ODOMETER,
            DATAACTUALTIME,DATARECEIVETIME,STATUS,internetStatus,IMEI;
    TextView txtcompany,txtbranch,txtvehicle,txtdevicemodel,txtsimno,txtimeino,txtlatitude,txtlongitude,txtignition,
            txtpower,txtspeed,txtodometer,txtdataactualtime,txtdatareceivetime,txtstatus;
    ProgressBar pb_system;
    ScrollView scrollView;
    View rootView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated before the connectivity check, so a view is returned even offline, just without
        // its fields looked up or the request started.
        rootView = inflater.inflate(R.layout.system_log_fragmentnew, container, false);
        internetStatus= NetworkUtil.getConnectivityStatusString(getActivity());
        if (internetStatus.equals("No")) { NetworkCheck.onCreateDialog(getActivity());
        } else { initializevariable(); }
        return rootView;
    }

    private void initializevariable() {
            if(internetStatus.equals("No")){NetworkCheck.onCreateDialog(getActivity());
            }else {
                // This title TextView is looked up in the host activity's layout, not in this
                // fragment's view.
                TextView title = (TextView) getActivity().findViewById(R.id.title);
                title.setText("System Log");
                scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
                // Stays hidden until setSystemLogData has filled in a log row.
                scrollView.setVisibility(View.INVISIBLE);
                txtcompany = (TextView) rootView.findViewById(R.id.txtCompany);
                txtbranch = (TextView) rootView.findViewById(R.id.txtBranch);
                txtvehicle = (TextView) rootView.findViewById(R.id.txtVehicle);
                txtdevicemodel = (TextView) rootView.findViewById(R.id.txtDeviceModel);
                txtsimno = (TextView) rootView.findViewById(R.id.txtSimno);
                txtimeino = (TextView) rootView.findViewById(R.id.txtImei);
                txtlatitude = (TextView) rootView.findViewById(R.id.txtLatitude);
                txtlongitude = (TextView) rootView.findViewById(R.id.txtLongitute);
                txtignition = (TextView) rootView.findViewById(R.id.txtIgnition);
                txtpower = (TextView) rootView.findViewById(R.id.txtPower);
                txtspeed = (TextView) rootView.findViewById(R.id.txtSpeed);
                txtodometer = (TextView) rootView.findViewById(R.id.txtOdometer);
                txtdataactualtime = (TextView) rootView.findViewById(R.id.txtDataActualTime);
                txtdatareceivetime = (TextView) rootView.findViewById(R.id.txtDataReceiveTime);
                txtstatus = (TextView) rootView.findViewById(R.id.txtStatus);
                actSearch = (AutoCompleteTextView) rootView.findViewById(R.id.autoCompleteTextView);
                pb_system=(ProgressBar)rootView.findViewById(R.id.pb_system);
                pb_system.setVisibility(View.VISIBLE);
                // The first request loads the IMEI list; its parameter is sent as the command
                // name.
                new getSystemlogdataTask().execute("getIMEI");
                actSearch.setOnItemClickListener(this);
            }

    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The field now holds the chosen suggestion, so its text is the IMEI to query.
        IMEI = actSearch.getText().toString();
        // Any parameter other than "getIMEI" builds the Systemlog request from the IMEI field.
        new getSystemlogdataTask().execute("IMEI");
        // Hides the soft keyboard through the window token of the view that currently has focus.
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
    public class getSystemlogdataTask extends AsyncTask<String,Integer,String>{
        @Override
        protected String doInBackground(String... params) {
            String response=null,token=null;
            // A fragment that has already left its activity sends nothing.
            Context context = getActivity();
            if (context == null) { return null; }
            // The preferences file is named by the literal string "R.strings.storeIdPw", not by a
            // resource lookup. The user id is read from key "UserID" and is empty if it was never
            // stored.
            SharedPreferences userPreferences = context.getApplicationContext().getSharedPreferences("R.strings.storeIdPw", Context.MODE_PRIVATE);
            String userid = userPreferences.getString("UserID", "");
            SocketConnection socketConnection = new SocketConnection();
            // For user 42 this gives "getIMEI|42|"; otherwise the token is "Systemlog|<IMEI>|".
            if (params[0].equals("getIMEI")) { token = params[0] + "|" + userid + "|";
            } else { token = "Systemlog|" + IMEI + "|"; }
            response = socketConnection.EstablishConnection(context, token);
            return response;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pb_system.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A fragment that has left its activity has nothing to show the reply in.
            if (getActivity() == null) { return; }
            pb_system.setVisibility(View.INVISIBLE);
            // Hidden until setSystemLogData shows a log row that was read in full.
            scrollView.setVisibility(View.INVISIBLE);
            // The response type is decided by its first four characters. A leading "IMEI" means the
            // suggestion list; anything else is parsed as the log JSON. A null reply shows nothing.
            if (result == null) {
                return;
            }
            if(result.startsWith("IMEI")){
                scrollView.setVisibility(View.INVISIBLE);
                // Every comma-separated piece after the leading "IMEI" becomes a suggestion.
                String imeis[] = result.replaceFirst("^IMEI,?", "").split("\\,");
                // Each suggestion is logged with its index as the tag; for example, the reply
                // "IMEI,111,222" logs "111" under tag 0 and "222" under tag 1.
                for(int i=0;i<imeis.length;i++){Log.e(""+i,imeis[i]);}
                ArrayAdapter<String> adp = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_dropdown_item_1line,imeis);
                // With a threshold of 1, suggestions appear after one typed character.
                actSearch.setThreshold(1);
                actSearch.setAdapter(adp);
            } else{
                Log.e("JSON",result);
                try{
                    JSONArray jsonArray = new JSONArray(result);
                    // Fields are overwritten per element; the last element read in full is shown.
                    for(int i=0;i<jsonArray.length();i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        COMPANY = jsonObject.getString("Company");
                        BRANCH = jsonObject.getString("Branch");
                        VEHICLE = jsonObject.getString("Vehicle");
                        DEVICEMODEL = jsonObject.getString("Device_model");
                        SIMNO = jsonObject.getString("Simno");
                        IMEINO = jsonObject.getString("Imei");
                        LATITUDE = jsonObject.getString("Latitude");
                        LONGITUDE = jsonObject.getString("Longitude");
                        IGNITION = jsonObject.getString("Ignition");
                        POWER = jsonObject.getString("Power");
                        SPEED = jsonObject.getString("Speed");
                        ODOMETER = jsonObject.getString("Odometer");
                        DATAACTUALTIME = jsonObject.getString("Data_actual_time");
                        DATARECEIVETIME = jsonObject.getString("Data_recived_time");
                        STATUS = jsonObject.getString("Status");
                        setSystemLogData();
                    }
                } catch (JSONException e){e.printStackTrace();Log.e("Exception", e.getMessage().toString());}
            }

        }
    }

    /**
     * Copies the string fields into the labels, prefixing every label except company with ": ",
     * then reveals the ScrollView. It shows whatever the fields hold, so it is only called after a
     * full row has been read.
     */
    public void setSystemLogData() {
        txtcompany.setText(COMPANY);txtbranch.setText(": " + BRANCH);txtvehicle.setText(": " + VEHICLE);
        txtdevicemodel.setText(": " + DEVICEMODEL);txtsimno.setText(": " + SIMNO);txtimeino.setText(": " + IMEINO);
        txtlatitude.setText(": " + LATITUDE);txtlongitude.setText(": " + LONGITUDE);txtignition.setText(": " + IGNITION);
        txtpower.setText(": " + POWER);txtspeed.setText(": " + SPEED);txtodometer.setText(": " + ODOMETER);
        txtdataactualtime.setText(": " + DATAACTUALTIME);txtdatareceivetime.setText(": " + DATARECEIVETIME);
        txtstatus.setText(": " + STATUS);
        scrollView.setVisibility(View.VISIBLE);
    }

}
