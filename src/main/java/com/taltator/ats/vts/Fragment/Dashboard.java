/*
 * Shows vehicle counts on a dashboard fragment. On each resume while online, a background task
 * sends "Dashboard|" plus the stored user id over SocketConnection, parses the JSON array reply
 * into seven count strings held as fields, and writes them into the labels with the number
 * enlarged. Tapping a count label opens DashboardDetail with a status argument, or shows a toast
 * when that count is "0"; the alert label and icon open the Alert screen. A menu item shows a
 * deactivation dialog whose confirm button sends a logout request, deletes the local database,
 * clears preferences and restarts at Activation.
 */
package com.taltator.ats.vts.Fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.taltator.ats.vts.Main.Activation;
import com.taltator.ats.vts.Main.Alert;
import com.taltator.ats.vts.Main.MainActivity;
import com.taltator.ats.vts.Main.NetworkCheck;
import com.taltator.ats.vts.Main.NetworkUtil;
import com.taltator.ats.vts.Main.SocketConnection;
import com.taltator.ats.vts.R;
import com.taltator.ats.vts.widgets.CircleLayout;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Dashboard extends Fragment implements View.OnClickListener {
    TextView txtTotal, txtRunning, txtIdle, txtInactive, txtNodata, txtStop, txtDasAlert;
    ImageView ivCircle;
    Button btnCancel,btnDeactivate;
    ImageView imgAlert;
    Animation anim;
    CircleLayout mCircleLayout;
    FragmentManager fragmentManager = null;
    String internetStatus,packageName;
    private SharedPreferences sp;
    String userid;
    /**
     * Counts are kept as the raw strings from the server and start at "0", so before the first
     * successful fetch every count label except Total answers taps with a toast.
     */
    String STOP = "0";
    String RUNNING = "0";
    String INACTIVE = "0";
    String IDLE = "0";
    String NODATA = "0";
    String TOTAL = "0";
    String ALERT = "0";
    /**
     * Start offset of each enlarged span; always 0, so the span begins at the first digit.
     */
    int index1 = 0;
    /**
     * Built once in onCreateView, shown from the menu, dismissed and set to null in onDestroy.
     */
    Dialog dialogDeactivate;
    ViewGroup img_bg;
    private TelephonyManager mngr;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dashboard, container, false);
        internetStatus = NetworkUtil.getConnectivityStatusString(getActivity());
        TextView title= (TextView)getActivity().findViewById(R.id.title);
        title.setText("Dashboard");
        // Connectivity is checked only here; internetStatus is reused by onActivityCreated,
        // onResume and the alert taps. Returning a null view skips all setup below, so every view
        // and dialog field stays null.
        if (internetStatus.equals("No")) {
            NetworkCheck.onCreateDialog(getActivity());
            rootView=null;
        } else {
            mngr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            packageName=getActivity().getPackageName();
            img_bg=(ViewGroup)rootView.findViewById(R.id.img_bg);
            // Needs packageName and img_bg, which are set on the two lines above.
            changeBackground();

            dialogDeactivate = new Dialog(getActivity());
            dialogDeactivate.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogDeactivate.setContentView(R.layout.dialog_deativation);

            btnCancel=(Button)dialogDeactivate.findViewById(R.id.btnCancel);
            btnDeactivate=(Button)dialogDeactivate.findViewById(R.id.btnDeactive);

            btnDeactivate.setOnClickListener(this);
            btnCancel.setOnClickListener(this);

            // Copies the dialog window's current attributes, then makes it span the full width
            // while its height wraps its content.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = dialogDeactivate.getWindow();
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);

            setHasOptionsMenu(true);
            mCircleLayout = (CircleLayout) rootView.findViewById(R.id.cl_container);
            ivCircle = (ImageView) rootView.findViewById(R.id.imgCircle);
            imgAlert = (ImageView) rootView.findViewById(R.id.imgAlert);
            // The preferences file name is this literal string as written; the same preferences
            // are cleared on deactivation.
            sp = getActivity().getSharedPreferences("R.strings.storeIdPw", Context.MODE_PRIVATE);
            // Falls back to an empty string when no user id was saved, and that empty id is still
            // sent in the dashboard request.
            userid = sp.getString("UserID", "");
            //creating dashboard view
            txtTotal = (TextView) rootView.findViewById(R.id.txtTotal);
            txtRunning = (TextView) rootView.findViewById(R.id.txtRunning);
            txtIdle = (TextView) rootView.findViewById(R.id.txtIdle);
            txtInactive = (TextView) rootView.findViewById(R.id.txtInactive);
            txtNodata = (TextView) rootView.findViewById(R.id.txtNodata);
            txtStop = (TextView) rootView.findViewById(R.id.txtStop);
            txtDasAlert = (TextView) rootView.findViewById(R.id.txtDasAlert);

            txtTotal.setOnClickListener(this);
            txtRunning.setOnClickListener(this);
            txtIdle.setOnClickListener(this);
            txtInactive.setOnClickListener(this);
            txtNodata.setOnClickListener(this);
            txtStop.setOnClickListener(this);
            txtDasAlert.setOnClickListener(this);
            imgAlert.setOnClickListener(this);


        }
        return rootView;


    }

    /**
     * Picks the background drawable by the application's package name; any name other than the two
     * listed gets the default drawable.
     */
    public void changeBackground(){
        switch (packageName) {
            case "com.taltator.myearningcar.vts":
                img_bg.setBackgroundResource(R.drawable.login_abj);
                break;
            case "com.taltator.mobilfox.vts":
                img_bg.setBackgroundResource(R.drawable.mf_bg);
                break;
            default:
                img_bg.setBackgroundResource(R.drawable.login_bg);
                break;
        }
    }



    @Override
    public void onClick(View v) {
        // A new DashboardDetail is made on every click, including clicks that only show a toast or
        // touch the dialog.
        DashboardDetail dashboardDetail= new DashboardDetail();

        switch (v.getId()) {
            case R.id.txtTotal:

                    // Total has no zero check. commit() only schedules the transaction, so the
                    // arguments set just after it are in place before DashboardDetail runs.
                    // fragmentManager is assigned in onActivityCreated.
                    fragmentManager.beginTransaction().replace(R.id.frame_container, dashboardDetail).addToBackStack("11").commit();
                    Bundle b = new Bundle();
                    b.putString("status", "TOTAL");
                    dashboardDetail.setArguments(b);

                break;
            case R.id.txtRunning:

                // Compares the raw server string, so only exactly "0" counts as empty; "00" or "
                // 0" would still open the detail screen.
                if(RUNNING.equals("0")){
                    Toast.makeText(getActivity(),"No Data Available",Toast.LENGTH_LONG).show();
                }
                else {
                    fragmentManager.beginTransaction().replace(R.id.frame_container, dashboardDetail).addToBackStack("11").commit();
                    Bundle brunning = new Bundle();
                    brunning.putString("status", "RUNNING");
                    dashboardDetail.setArguments(brunning);
                }

                break;
            case R.id.txtIdle:
                if(IDLE.equals("0")){
                    Toast.makeText(getActivity(),"No Data Available",Toast.LENGTH_LONG).show();
                }
                else {
                    fragmentManager.beginTransaction().replace(R.id.frame_container, dashboardDetail).addToBackStack("11").commit();
                    Bundle bIdle = new Bundle();
                    bIdle.putString("status", "IDLE");
                    dashboardDetail.setArguments(bIdle);
                }

                break;
            case R.id.txtInactive:
                if(INACTIVE.equals("0")){
                    Toast.makeText(getActivity(),"No Data Available",Toast.LENGTH_LONG).show();
                }
                else {
                    fragmentManager.beginTransaction().replace(R.id.frame_container, dashboardDetail).addToBackStack("12").commit();
                    Bundle bInactive = new Bundle();
                    bInactive.putString("status", "INACTIVE");
                    dashboardDetail.setArguments(bInactive);
                }
                break;
            case R.id.txtNodata:
                if(NODATA.equals("0")){
                    Toast.makeText(getActivity(),"No Data Available",Toast.LENGTH_LONG).show();
                }
                else {
                    fragmentManager.beginTransaction().replace(R.id.frame_container, dashboardDetail).addToBackStack("13").commit();
                    Bundle bNodata = new Bundle();
                    bNodata.putString("status", "NODATA");
                    dashboardDetail.setArguments(bNodata);
                }

                break;
            case R.id.txtStop:

                if(STOP.equals("0")){
                    Toast.makeText(getActivity(),"No data available.",Toast.LENGTH_LONG).show();
                }
                else {
                    fragmentManager.beginTransaction().replace(R.id.frame_container, dashboardDetail).addToBackStack("14").commit();
                    Bundle bStop = new Bundle();
                    bStop.putString("status", "STOP");
                    dashboardDetail.setArguments(bStop);
                }
                break;

            case R.id.imgAlert:

                // Reads the label text, trimmed, rather than ALERT, so it matches what
                // setDashboarddata last wrote; before any fetch the label holds its layout text.
                if(txtDasAlert.getText().toString().trim().equals("0")){
                    Toast.makeText(getActivity(),"No Alert available." ,Toast.LENGTH_LONG).show();
                }
                else if (internetStatus.equals("No")) {
                    NetworkCheck.onCreateDialog(getActivity());
                } else {
                    Intent alert = new Intent(getActivity(), Alert.class);
                    startActivity(alert);
                }
                break;

            case R.id.txtDasAlert:
                if(txtDasAlert.getText().toString().trim().equals("0")){
                    Toast.makeText(getActivity(),"No Alert available." ,Toast.LENGTH_LONG).show();
                }
                else if (internetStatus.equals("No")) {
                    NetworkCheck.onCreateDialog(getActivity());
                } else {
                    Intent alert = new Intent(getActivity(), Alert.class);
                    startActivity(alert);
                }
                break;

            case R.id.btnCancel:
                    dialogDeactivate.dismiss();
                break;

            case R.id.btnDeactive:
                // The logout request runs in the background while the lines below delete the
                // database and clear preferences. It still gets the registration id because
                // execute() runs onPreExecute on this thread before returning.
                new logout().execute();
                // Removes the SQLite file that MyDatabase uses, which drops every saved port
                // setting.
                File database = getActivity().getDatabasePath("vts.db");
                if (database.exists()) {
                    database.delete();
                }
                sp.edit().clear().apply();
                // Finishes the main activity through its static instance before Activation starts,
                // so Back cannot return to the dashboard.
                MainActivity.getInstance().finish();
                startActivity(new Intent(getActivity(), Activation.class));
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_dashboard, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the deactivate item is handled here; every selection is still passed to the
        // superclass, and its result is returned.
        if (item.getItemId() == R.id.deactive) {
            dialogDeactivate.show();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Uses the connection status saved in onCreateView; when it was "No", the view fields are
        // null and fragmentManager stays null.
        if (internetStatus.equals("No")) {
            NetworkCheck.onCreateDialog(getActivity());
        } else {
            anim = AnimationUtils.loadAnimation(getActivity(), R.anim.dashboard_loading);
            ivCircle.setAnimation(anim);
            // onClick relies on this manager for every count label; it is null until this line
            // runs.
            fragmentManager = getFragmentManager();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // Each resume starts a new fetch, so coming back from the detail or alert screens
            // refreshes the counts.
            if (internetStatus.equals("No")) {
                Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_LONG).show();
                NetworkCheck.onCreateDialog(getActivity());
            } else {
                new getDashboardDataTask().execute(userid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (dialogDeactivate != null) {
            dialogDeactivate.dismiss();
            dialogDeactivate = null;
        }
    }

    /**
     * Fetches the counts off the main thread and applies them in onPostExecute on the main thread.
     */
    public class getDashboardDataTask extends AsyncTask<String, Integer, String> {
        String response;

        @Override
        protected String doInBackground(String... params) {
            SocketConnection socketConnection = new SocketConnection();

            // The request is the text "Dashboard|" followed by the user id, e.g. "Dashboard|42".
            String token = "Dashboard|" + params[0];
            try {
                response = socketConnection.EstablishConnection(getActivity(), token);
                Log.d("error", "" + response);

            } catch (Exception e) {
                // Any exception leaves response null, which onPostExecute treats as a failed
                // connection.
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The fragment may have detached while the request ran; without this return, the view
            // updates below would act on a missing activity.
            if (getActivity() == null) {
                return;
            }
            // Restarts the loading animation on every reply; only the success branch clears it.
            anim.start();
            // No reply (null) or the literal "Sorry Fail to connect" marks a failed connection. In
            // that case the loading animation is left running, because clearAnimation only happens
            // on the other branch.
            if (result == null || result.equals("Sorry Fail to connect")) {

                Toast.makeText(getActivity(), "Sorry Fail to connect", Toast.LENGTH_LONG).show();

            } else {
                ivCircle.clearAnimation();
                Log.e("JSON_DASHBOARD", result);
                try {
                    // Expects an array of objects, each with all seven keys. Each object
                    // overwrites the fields, so only the last one is shown. A missing key throws
                    // and ends the loop, leaving earlier keys updated and later ones unchanged. An
                    // empty array keeps the old values.
                    JSONArray arr = new JSONArray(result);
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject object = arr.getJSONObject(i);
                        //storing values to variables
                        RUNNING = object.getString("runningvehicle");
                        STOP = object.getString("stopvehicle");
                        INACTIVE = object.getString("inactivevehicle");
                        IDLE = object.getString("idlevehicle");
                        NODATA = object.getString("nodatavehicle");
                        TOTAL = object.getString("totalvehicle");
                        ALERT = object.getString("alert");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //setting values to dashboard text view
                try {
                    // Runs even after a parse failure, showing whatever values the fields hold at
                    // that point.
                    setDashboarddata();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @SuppressLint("NewApi")
        public void setDashboarddata() {
            txtDasAlert.setText(ALERT);
            index1 = 0;

            //enlarging the count line of each label

            String value="Total";
            // The span covers offsets 0 up to the count's length; e.g. TOTAL "125" gives
            // "125\nTotal" with 50-pixel text over offsets 0 to 3, leaving the newline and the
            // name at normal size.
            int index2=TOTAL.length();
            Spannable spannable = new SpannableString(TOTAL + "\n" + value);
            spannable.setSpan(new AbsoluteSizeSpan(50), index1, index2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            txtTotal.setText(spannable);

            value="Running";
            index2 = RUNNING.length();
            spannable = new SpannableString(RUNNING + "\n" + value);
            spannable.setSpan(new AbsoluteSizeSpan(50), index1, index2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            txtRunning.setText(spannable);

            value="Inactive";
            index2=INACTIVE.length();
            spannable = new SpannableString(INACTIVE + "\n" + value);
            spannable.setSpan(new AbsoluteSizeSpan(50), index1, index2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            txtInactive.setText(spannable);

            value="Idle";
            index2=IDLE.length();
            spannable = new SpannableString(IDLE + "\n" + value);
            spannable.setSpan(new AbsoluteSizeSpan(50), index1, index2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            txtIdle.setText(spannable);

            value="No Data";
            index2=NODATA.length();
            spannable = new SpannableString(NODATA + "\n" + value);
            spannable.setSpan(new AbsoluteSizeSpan(50), index1, index2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            txtNodata.setText(spannable);

            value="Stop";
            index2=STOP.length();
            spannable = new SpannableString(STOP + "\n" + value);
            spannable.setSpan(new AbsoluteSizeSpan(50), index1, index2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            txtStop.setText(spannable);

        }
    }

    /**
     * Sends the logout request with the registration id and device id; the reply is only logged.
     */
    public class logout extends AsyncTask<String, String, String> {
        String spRegisterid;

        @Override
        protected void onPreExecute() {
            // Read here, before the deactivation clears the preferences.
            spRegisterid = sp.getString("regID", null);
        }

        @Override

        protected String doInBackground(String... params) {

            String response = null;

            try {
                SocketConnection socketConnection = new SocketConnection();
                // The token is "LogOut|", the regID, "|", the device id and a trailing "|"; a
                // missing regID is written as the text "null" by string concatenation.
                String token = "LogOut|" + spRegisterid + "|" + mngr.getDeviceId() + "|";
                response = socketConnection.EstablishConnection(getActivity(), token);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The reply is only logged; doInBackground returns it, and this task acts on it no
            // further.
            Log.e("response", "" + response);
            return response;
        }


    }
}
