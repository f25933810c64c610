/*
 * Shows a list of vehicle alerts between two date-times chosen by the user. onCreateView finds the
 * views through initializevariable, fills the From button with today at midnight and the To button
 * with now, and requests that range at once. The Apply button checks the range and requests again.
 * Two SlideDateTimePicker listeners write picked values into the buttons, whose text is what each
 * request sends. getAlertdata sends an AlertReport token over SocketConnection and turns the JSON
 * reply into AlertDetailAdapter rows, or shows the no-data text on "NODATA".
 */
package com.taltator.ats.vts.Reports;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.taltator.ats.vts.Adapter.AlertDetailAdapter;
import com.taltator.ats.vts.Main.NetworkCheck;
import com.taltator.ats.vts.Main.NetworkUtil;
import com.taltator.ats.vts.Main.SocketConnection;
import com.taltator.ats.vts.R;
import com.taltator.ats.vts.SlideDatePicker.SlideDateTimeListener;
import com.taltator.ats.vts.SlideDatePicker.SlideDateTimePicker;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlertReport extends Fragment implements View.OnClickListener {

    ListView lv;
    AlertDetailAdapter adapter;
    SharedPreferences sharedPreferences;
    String userid, VehicleNo, AlertDateTime, IgnitionType, Location, Category_id;
    SimpleDateFormat mSimpleDateFormat, dateFormat;
    Button btnFromDate, btnToDate, btnApply;
    private String mTodate = "", mFromDate = "";
    View rootView;
    SlideDateTimeListener toDateListner, fromDateListner;
    String internetStatus;
    TextView txtnodata;
    /**
     * The time part of its pattern is literal zeros, so it prints today's date followed by
     * 00:00:00, which makes the From value the start of the day.
     */
    SimpleDateFormat mFromSimpleDateFormat;
    ProgressBar pb_alertReport;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.alert_report_fragment, container, false);
        TextView title = (TextView) getActivity().findViewById(R.id.title);
        title.setText("Alert Report");
        internetStatus = NetworkUtil.getConnectivityStatusString(getActivity());
        // When offline, only the dialog is shown: no views are looked up and no request is made,
        // so the view fields stay null.
        if (internetStatus.equals("No")) {
            NetworkCheck.onCreateDialog(getActivity());
        } else {
            initializevariable();
            mSimpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            mFromSimpleDateFormat = new SimpleDateFormat("dd-MM-yyyy 00:00:00");
            btnFromDate.setText(mFromSimpleDateFormat.format(new Date()));
            btnToDate.setText(mSimpleDateFormat.format(new Date()));
            // Both listeners format with the full date-time pattern, which the Apply handler and
            // onClick parse back from the button text.
            toDateListner = new SlideDateTimeListener() {
                @Override
                public void onDateTimeSet(Date date) {
                    mTodate = mSimpleDateFormat.format(date);
                    btnToDate.setText(mSimpleDateFormat.format(date));

                }
            };

            fromDateListner = new SlideDateTimeListener() {
                @Override
                public void onDateTimeSet(Date date) {

                    mFromDate = mSimpleDateFormat.format(date);
                    btnFromDate.setText(mFromDate);
                }
            };
            btnFromDate.setOnClickListener(this);
            btnToDate.setOnClickListener(this);

            try {
                if (internetStatus.equals("No")) {
                    Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_LONG).show();
                    NetworkCheck.onCreateDialog(getActivity());
                } else {
                    // The token is "AlertReport|" followed by the user ID, the From text and the
                    // To text, each ending in "|".
                    String token = "AlertReport" + "|" + userid + "|" + btnFromDate.getText().toString() + "|"
                            + btnToDate.getText().toString() + "|";
                    new getAlertdata().execute(token);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return rootView;
    }

    /**
     * Must run after rootView is inflated, because every view lookup goes through it. It loads
     * UserID from the shared preferences file, attaches an empty adapter and leaves the progress
     * bar showing until the first reply hides it.
     */
    private void initializevariable() {
        if (internetStatus.equals("No")) {
            NetworkCheck.onCreateDialog(getActivity());
        } else {
            btnFromDate = (Button) rootView.findViewById(R.id.btnFromDate);
            btnToDate = (Button) rootView.findViewById(R.id.btnToDate);
            pb_alertReport = (ProgressBar)rootView.findViewById(R.id.pb_alertReport);
            sharedPreferences = getActivity().getSharedPreferences("R.strings.storeIdPw", Context.MODE_PRIVATE);
            userid = sharedPreferences.getString("UserID", "");
            lv = (ListView) rootView.findViewById(R.id.alertListview);
            adapter = new AlertDetailAdapter(getActivity());
            dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            txtnodata = (TextView) rootView.findViewById(R.id.txtNodata);
            txtnodata.setVisibility(View.INVISIBLE);
            pb_alertReport.setVisibility(View.VISIBLE);
            lv.setAdapter(adapter);
            btnApply = (Button) rootView.findViewById(R.id.btnApply);
            btnApply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the date before the space is parsed, so the times on the buttons do not
                    // count toward the day limit.
                    String fDate = btnFromDate.getText().toString();
                    String tDate = btnToDate.getText().toString();
                    int day = Integer.parseInt(fDate.split(" ")[0].split("-")[0]);
                    int month = Integer.parseInt(fDate.split(" ")[0].split("-")[1]);
                    int year = Integer.parseInt(fDate.split(" ")[0].split("-")[2]);
                    Calendar fromdate = Calendar.getInstance();
                    // todate is cloned before fromdate is changed, so both keep the same current
                    // time of day, and it cancels out in the difference.
                    Calendar todate = (Calendar) fromdate.clone();
                    // Calendar months are zero-based
                    fromdate.set(year, month - 1, day);
                    day = Integer.parseInt(tDate.split(" ")[0].split("-")[0]);
                    month = Integer.parseInt(tDate.split(" ")[0].split("-")[1]);
                    year = Integer.parseInt(tDate.split(" ")[0].split("-")[2]);
                    todate.set(year, month - 1, day);
                    long frommilis = fromdate.getTimeInMillis();
                    long tomilis = todate.getTimeInMillis();
                    // Integer division by one day in milliseconds gives whole days. From day 3 to
                    // day 10 of one month gives 7 and passes, while day 11 gives 8 and is refused;
                    // equal days give 0 and are allowed.
                    long diff = (tomilis - frommilis) / (1000 * 60 * 60 * 24);
                    if (diff < 0) {
                        Toast.makeText(getActivity(), "To Date : Must be greater than From Date", Toast.LENGTH_LONG).show();
                    } else if (diff > 7) {
                        Toast.makeText(getActivity(), "Date difference not allow more than 7 day", Toast.LENGTH_LONG).show();
                    } else if (internetStatus.equals("No")) {
                        NetworkCheck.onCreateDialog(getActivity());
                    } else {

                        try {
                            // Empties the list as soon as Apply is accepted, so old rows do not
                            // stay on screen while the new range loads.
                            adapter.clear();
                            adapter.notifyDataSetChanged();
                            String token = "AlertReport" + "|" + userid + "|" + btnFromDate.getText().toString() + "|" + btnToDate.getText().toString() + "|";
                            new getAlertdata().execute(token);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Opens a date-time picker seeded from the current button text; if that text does not parse,
     * the picker starts at the present moment. The max date keeps picks out of the future, and the
     * chosen value comes back through fromDateListner or toDateListner.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnFromDate: {
                Date inputDate = new Date();
                String strFromDate = btnFromDate.getText().toString();
                DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                try {
                    inputDate = dateFormat.parse(strFromDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                new SlideDateTimePicker.Builder(getActivity().getSupportFragmentManager())
                        .setListener(fromDateListner)
                        .setInitialDate(inputDate)
                        .setMaxDate(new Date())
                        .setTheme(1)
                        .setIs24HourTime(true)
                        .setMaxDate(new Date())
                        .setIndicatorColor(Color.parseColor("#1B9FCF"))
                        .build()
                        .show();
                break;
            }
            case R.id.btnToDate: {
                Date inputDateTO = new Date();
                String strToDate = btnToDate.getText().toString();
                DateFormat dateFormatTo = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                try {
                    inputDateTO = dateFormatTo.parse(strToDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                new SlideDateTimePicker.Builder(getActivity().getSupportFragmentManager())
                        .setListener(toDateListner)
                        .setInitialDate(inputDateTO)
                        .setMaxDate(new Date())
                        .setTheme(1)
                        .setIs24HourTime(true)
                        .setMaxDate(new Date())
                        .setIndicatorColor(Color.parseColor("#1B9FCF"))
                        .build()
                        .show();
                break;
            }
        }
    }

    /**
     * Runs one alert request for each execute call, with the token as its only parameter.
     */
    public class getAlertdata extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            // A fragment that has already left its activity sends nothing.
            Context context = getActivity();
            if (context == null) { return null; }
            SocketConnection socketConnection = new SocketConnection();
            String response = socketConnection.EstablishConnection(context, params[0]);
            Log.e("response", "" + response);
            return response;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pb_alertReport.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pb_alertReport.setVisibility(View.INVISIBLE);
            // Each reply replaces the rows, so two Apply presses before the first reply do not
            // list every alert twice.
            adapter.clear();
            // A null result stops here, leaving the list empty and the no-data text as it was.
            if (result == null) {
                return;
            }
            try {
                // The literal "NODATA" marks an empty range; any other reply is parsed as a JSON
                // array of alert objects.
                if (result.equals("NODATA")) {
                    txtnodata.setVisibility(View.VISIBLE);
                } else {
                    if (txtnodata.getVisibility() == View.VISIBLE) {
                        txtnodata.setVisibility(View.INVISIBLE);
                    }
                    // A reply that is neither "NODATA" nor valid JSON goes to the catch below and
                    // leaves the list empty. A missing key stops the loop at that object, and the
                    // rows added before it stay.
                    JSONArray array = new JSONArray(result);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        // These fields only carry the current object's values into addData; each
                        // pass overwrites them.
                        VehicleNo = object.getString("VEHICLENO");
                        AlertDateTime = object.getString("ALERTDATE");
                        IgnitionType = object.getString("ALERT");
                        Location = object.getString("LOCATION");
                        Category_id = object.getString("CATEGORY");
                        try {
                            adapter.addData(VehicleNo, AlertDateTime, IgnitionType, Location, Category_id);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
