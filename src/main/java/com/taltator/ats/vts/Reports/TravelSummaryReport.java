/*
 * Fetches and lists per-vehicle travel summaries for a date range, with a slide-out filter panel
 * for narrowing the list by company and group. Each request is a pipe-separated token string sent
 * through SocketConnection on an AsyncTask, and each JSON array reply refills the shared lists
 * behind the ListViews. The date range is kept only as the text of the two date buttons: the
 * picker callbacks write it, and every request, date check and detail launch reads it. Companies
 * must be loaded before groups can be fetched, and the loaded groups are dropped whenever the
 * company choice changes. Tapping a vehicle row opens TravelDetail for that vehicle and range.
 */
package com.taltator.ats.vts.Reports;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltator.ats.vts.Adapter.TravelSummaryAdapter;
import com.taltator.ats.vts.Main.NetworkCheck;
import com.taltator.ats.vts.Main.NetworkUtil;
import com.taltator.ats.vts.Main.SocketConnection;
import com.taltator.ats.vts.Model.TravelSummaryItem;
import com.taltator.ats.vts.R;
import com.taltator.ats.vts.SlideDatePicker.SlideDateTimeListener;
import com.taltator.ats.vts.SlideDatePicker.SlideDateTimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click, list-item and search-text listener, so onClick and onItemClick tell
 * their sources apart by view id.
 */
public class TravelSummaryReport extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        TextWatcher {

    View rootView;
    ListView lvTravel;
    EditText edSearch;

    SharedPreferences sharedPreferences;
    RelativeLayout travelReportMain;

    //For Filter
    Button btnCompany, btnGroup;
    ViewGroup filterPanel;
    Button btnFilterApply, btnFromDate, btnToDate;

    /**
     * One dialog is shared by the group and company fetch tasks: each shows it in onPreExecute and
     * dismisses it in onPostExecute, and it is not cancelable, so the user waits for the reply.
     */
    ProgressDialog pd;
    /**
     * Parallel lists: position i in a name list is row i of its ListView, and the same index in
     * the id list holds that row's id. Whenever a reply fills them, index 0 is the "All" row with
     * id "0", which is why clicks on row 0 check or clear every row.
     */
    private ArrayList<String> alCompanyName;
    private ArrayList<String> alCompanyId;
    private ArrayList<String> alGroupId;
    private ArrayList<String> alGroupName;
    ListView lvCompany, lvGroup;
    /**
     * One adapter field is reused for both filter lists; each task replaces it, but each ListView
     * keeps the adapter it was given.
     */
    ArrayAdapter<String> adapterFilter;

    TextView txtNoDataAvalable;
    ProgressBar pb_travelSummary;
    /**
     * Backs the TravelSummaryAdapter; it is created once in onCreateView and then cleared and
     * refilled in place.
     */
    ArrayList<TravelSummaryItem> arrayListTSI;
    /**
     * userid and spuserId both hold the stored "UserID" value; userid goes into the plain summary
     * requests, spuserId into the filter, group and company requests.
     */
    String userid;
    Button btnApply;
    String internetStatus, spuserId;
    /**
     * Scratch fields, overwritten for each JSON row in getTraveldataTask before the values go into
     * a new TravelSummaryItem.
     */
    String Company, Vehicle, Distance, Running, Idle, Stop, Avg, Max, Alert, Vehicle_type, Inactive;
    int Vehicle_id;
    TravelSummaryAdapter adapter;

    //For Date Picker
    SlideDateTimeListener fromDateListner, toDateListner;
    /**
     * Digits are not pattern letters, so the "00:00:00" in the From pattern is copied literally:
     * formatting the current moment gives today's date at midnight, while mSimpleDateFormat gives
     * the current time to the second.
     */
    SimpleDateFormat mSimpleDateFormat, mFromSimpleDateFormat;
    SimpleDateFormat dateFormat;

    //For sliding layout
    Animation animOpenFilter = null;
    Animation animCloseFilter = null;

    private String mTodate = "";
    private String mFromDate = "";
    /**
     * Start offset of the TranslateAnimation that moveLayout uses on older Android releases.
     */
    private float lastTranslate = 0.0f;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.travel_summary_fragment, container, false);
        // Connectivity is sampled once, here; every later "No" test in this class reads this same
        // stored string.
        internetStatus = NetworkUtil.getConnectivityStatusString(getActivity());
        pd = new ProgressDialog(getActivity());
        pd.setMessage("Please wait");
        pd.setCancelable(false);
        travelReportMain = (RelativeLayout) rootView.findViewById(R.id.travelReportMain);
        filterPanel = (ViewGroup) rootView.findViewById(R.id.filterPanel);

        TextView title = (TextView) getActivity().findViewById(R.id.title);
        title.setText("Travel Summary");
        setHasOptionsMenu(true);
        // Offline, only the dialog is shown; the view is returned with no listeners wired and no
        // request sent, and the filter lists stay null.
        if (internetStatus.equals("No")) {
            NetworkCheck.onCreateDialog(getActivity());
        } else {
            alCompanyName = new ArrayList<String>();
            alCompanyId = new ArrayList<String>();

            alGroupId = new ArrayList<String>();
            alGroupName = new ArrayList<String>();

            // Must run before the date defaults below, because it looks up btnFromDate, btnToDate,
            // lvTravel and edSearch, which this branch uses.
            initializevariable();

            animOpenFilter = AnimationUtils.loadAnimation(getActivity(), R.anim.filter_open);
            animCloseFilter = AnimationUtils.loadAnimation(getActivity(), R.anim.filter_close);

            //For Filter
            btnCompany = (Button) rootView.findViewById(R.id.btnCompany);
            btnGroup = (Button) rootView.findViewById(R.id.btnGroup);


            btnFilterApply = (Button) rootView.findViewById(R.id.btnFilterApply);

            lvCompany = (ListView) rootView.findViewById(R.id.lvCompany);
            lvGroup = (ListView) rootView.findViewById(R.id.lvGroup);
            lvCompany.setOnItemClickListener(this);
            lvGroup.setOnItemClickListener(this);

            btnCompany.setOnClickListener(this);
            btnGroup.setOnClickListener(this);

            btnFilterApply.setOnClickListener(this);

            sharedPreferences = getActivity().getSharedPreferences("R.strings.storeIdPw", Context.MODE_PRIVATE);
            spuserId = sharedPreferences.getString("UserID", "");

            setHasOptionsMenu(true);
            if (internetStatus.equals("No")) {
                NetworkCheck.onCreateDialog(getActivity());
            } else {

                mSimpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                mFromSimpleDateFormat = new SimpleDateFormat("dd-MM-yyyy 00:00:00");

                // The default range runs from midnight today to now; a screen opened at 14:30 asks
                // for 00:00:00 to 14:30:xx of the same day.
                btnFromDate.setText(mFromSimpleDateFormat.format(new Date()));
                btnToDate.setText(mSimpleDateFormat.format(new Date()));

                // Both picker callbacks format with seconds and write the result back as button
                // text, so a picked From value keeps its chosen time of day instead of midnight.
                toDateListner = new SlideDateTimeListener() {
                    @Override
                    public void onDateTimeSet(Date date) {
                        mTodate = mSimpleDateFormat.format(date);
                        btnToDate.setText(mTodate);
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

                lvTravel.setOnItemClickListener(this);

                arrayListTSI = new ArrayList<TravelSummaryItem>();
                // The first load uses the default range without DateTimeValidationCheck, since
                // that range never spans more than one day. The token has the shape
                // "TravelSummary|<user>|<from>|<to>|", trailing pipe included.
                String token = "TravelSummary" + "|" + userid + "|" + btnFromDate.getText().toString() + "|" + btnToDate.getText().toString() + "|";

                new getTraveldataTask().execute(token);
            }
        }
        return rootView;
    }

    /**
     * Looks up the report views and wires the search box and Apply button; offline, it hides the
     * main layout instead.
     */
    private void initializevariable() {
        if (internetStatus.equals("No")) {
            NetworkCheck.onCreateDialog(getActivity());
            travelReportMain.setVisibility(View.INVISIBLE);
        } else {
            txtNoDataAvalable = (TextView) rootView.findViewById(R.id.txtNoDataAvalable);
            edSearch = (EditText) rootView.findViewById(R.id.edSearch);
            btnFromDate = (Button) rootView.findViewById(R.id.btnFromDate);
            btnToDate = (Button) rootView.findViewById(R.id.btnToDate);
            pb_travelSummary = (ProgressBar) rootView.findViewById(R.id.pb_travelSummary);
            sharedPreferences = getActivity().getSharedPreferences("R.strings.storeIdPw", Context.MODE_PRIVATE);

            dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

            userid = sharedPreferences.getString("UserID", "");
            lvTravel = (ListView) rootView.findViewById(R.id.travelList);

            // The progress bar stays visible until getTraveldataTask.onPostExecute hides it.
            pb_travelSummary.setVisibility(View.VISIBLE);
            btnApply = (Button) rootView.findViewById(R.id.btnApply);

            edSearch.addTextChangedListener(this);
            btnApply.setOnClickListener(this);

        }
    }

    /**
     * Compares only the day part of the two buttons (the text before the space, read as
     * dd-MM-yyyy) and returns true when a request may go ahead. A To day earlier than the From
     * day, or a span above 7 whole days, shows a toast, resets both buttons to the defaults and
     * returns false. Text in any other shape makes parseInt or the array index throw.
     */
    public boolean DateTimeValidationCheck() {
        boolean validation = true;

        String fDate = btnFromDate.getText().toString();
        String tDate = btnToDate.getText().toString();

        // Calendar months are zero-based
        int day = Integer.parseInt(fDate.split(" ")[0].split("-")[0]);
        int month = Integer.parseInt(fDate.split(" ")[0].split("-")[1]) - 1;
        int year = Integer.parseInt(fDate.split(" ")[0].split("-")[2]);

        Calendar fromdate = Calendar.getInstance();
        // todate is cloned before fromdate is changed, so both Calendars carry the same current
        // time of day; once only year, month and day are set, their millis differ by whole days.
        Calendar todate = (Calendar) fromdate.clone();
        fromdate.set(year, month, day);

        day = Integer.parseInt(tDate.split(" ")[0].split("-")[0]);
        month = Integer.parseInt(tDate.split(" ")[0].split("-")[1]) - 1;
        year = Integer.parseInt(tDate.split(" ")[0].split("-")[2]);

        todate.set(year, month, day);

        long frommilis = fromdate.getTimeInMillis();
        long tomilis = todate.getTimeInMillis();

        // Integer division drops partial days. From day 3 and To day 10 of the same month give 7
        // and pass; To day 11 gives 8 and is rejected; the same day gives 0.
        long diff = (tomilis - frommilis) / (1000 * 60 * 60 * 24);
        if (diff < 0) {
            Toast.makeText(getActivity(), "To Date : Must be greater than From Date", Toast.LENGTH_LONG).show();
            btnFromDate.setText(mFromSimpleDateFormat.format(new Date()));
            btnToDate.setText(mSimpleDateFormat.format(new Date()));
            validation = false;

        } else if (diff > 7) {
            btnFromDate.setText(mFromSimpleDateFormat.format(new Date()));
            btnToDate.setText(mSimpleDateFormat.format(new Date()));
            Toast.makeText(getActivity(), "Date difference not allowed more than 7 day", Toast.LENGTH_LONG).show();
            validation = false;
        }
        return validation;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnFromDate:
                // The picker opens at the date already on the button. If the text does not parse,
                // date stays null and null is passed as the initial date. setMaxDate caps the
                // choice at the current moment.
                String dtStart = btnFromDate.getText().toString();
                SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                Date date = null;
                try {
                    date = format.parse(dtStart);
                    System.out.println(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                new SlideDateTimePicker.Builder(getActivity().getSupportFragmentManager())
                        .setListener(fromDateListner)
                        .setInitialDate(date)
                        .setMaxDate(new Date())
                        .setTheme(1)
                        .setIs24HourTime(true)
                        .setIndicatorColor(Color.parseColor("#1B9FCF"))

                        .build()
                        .show();
                break;
            case R.id.btnToDate:
                // Works like the From picker, but the result goes through toDateListner into
                // btnToDate.
                String dtTo = btnToDate.getText().toString();
                SimpleDateFormat formatTo = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                Date dateTo = null;
                try {
                    dateTo = formatTo.parse(dtTo);
                    System.out.println(dateTo);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                new SlideDateTimePicker.Builder(getActivity().getSupportFragmentManager())
                        .setListener(toDateListner)
                        .setInitialDate(dateTo)
                        .setMaxDate(new Date())
                        .setTheme(1)
                        .setIs24HourTime(true)
                        .setIndicatorColor(Color.parseColor("#1B9FCF"))
                        .build()
                        .show();

                break;
            case R.id.btnApply:
                // A rejected range resets both buttons and sends nothing.
                if (DateTimeValidationCheck()) {
                    String token = "TravelSummary" + "|" + userid + "|" + btnFromDate.getText().toString() + "|" + btnToDate.getText().toString() + "|";
                    new getTraveldataTask().execute(token);
                }
                break;
            case R.id.btnCompany:
                // Only toggles the company list; the list's contents come from getCompanyDataTask.
                if (lvCompany.getVisibility() == View.VISIBLE) {
                    lvCompany.setVisibility(View.GONE);
                } else {
                    lvCompany.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btnGroup:
                // The company list is hidden before its checked rows are read; isItemChecked still
                // reports the choices of the hidden list.
                lvCompany.setVisibility(View.GONE);
                String COMPANYID = null;
                // Builds a comma-separated list of the checked company ids in list order, such as
                // "3,7" for rows 1 and 2. It stays null when nothing is checked or no company list
                // is loaded, and null is the signal for the "Please select Company" branch.
                if (lvCompany.getAdapter() != null)
                for (int i = 0; i < lvCompany.getAdapter().getCount(); i++) {
                    if (lvCompany.isItemChecked(i)) {

                        if (COMPANYID == null) {
                            COMPANYID = alCompanyId.get(i);
                        } else {
                            COMPANYID = COMPANYID + "," + alCompanyId.get(i);
                        }
                    }
                }
                if (COMPANYID != null) {
                    new getGroupTask().execute(COMPANYID);
                } else {
                    Toast.makeText(getActivity(), "Please select Company.", Toast.LENGTH_SHORT).show();
                    lvCompany.setVisibility(View.VISIBLE);
                    lvGroup.setVisibility(View.INVISIBLE);
                }

                break;

            // With groups loaded (alGroupId not empty), both group and company ids are gathered;
            // otherwise only companies are, and "0" is sent as the group part. When nothing usable
            // is checked, the plain "TravelSummary" request is sent instead.
            case R.id.btnFilterApply:
                String GROUPID = null;
                if (alGroupId.size() != 0) {
                    for (int i = 0; i < lvGroup.getAdapter().getCount(); i++) {
                        if (lvGroup.isItemChecked(i)) {

                            if (GROUPID == null) {
                                GROUPID = alGroupId.get(i);
                            } else {
                                GROUPID = GROUPID + "," + alGroupId.get(i);
                            }
                        }
                    }
                    COMPANYID = null;
                    for (int i = 0; i < lvCompany.getAdapter().getCount(); i++) {
                        if (lvCompany.isItemChecked(i)) {

                            if (COMPANYID == null) {
                                COMPANYID = alCompanyId.get(i);
                            } else {
                                COMPANYID = COMPANYID + "," + alCompanyId.get(i);
                            }
                        }
                    }
                    if (GROUPID != null) {
                        // With companies 3 and 7 and group 12 checked, the token is
                        // "TravelSummaryFilter|<user>|<from>|<to>|3,7|12|". When "All" is checked,
                        // each id list starts with its "0", as in "0,3,7".
                        String tokenFilter = "TravelSummaryFilter" + "|" + spuserId + "|" + btnFromDate.getText().toString() + "|" + btnToDate.getText().toString() + "|" + COMPANYID + "|" + GROUPID + "|";
                        Log.e("TokenFilter : ", tokenFilter);
                        // closeFilter runs only when the range passes; a rejected range leaves the
                        // panel open, showing the reset dates.
                        if (DateTimeValidationCheck()) {
                            new getTraveldataTask().execute(tokenFilter);
                            closeFilter();
                        }
                    } else {
                        // Groups are loaded but none is checked: the plain request goes out at
                        // once on this path, without DateTimeValidationCheck.
                        String tokenFilter = "TravelSummary" + "|" + spuserId + "|" + btnFromDate.getText().toString() + "|" + btnToDate.getText().toString() + "|";
                        new getTraveldataTask().execute(tokenFilter);
                        closeFilter();
                    }
                } else {
                    COMPANYID = null;
                    if (lvCompany.getAdapter() != null) {
                        for (int i = 0; i < lvCompany.getAdapter().getCount(); i++) {
                            if (lvCompany.isItemChecked(i)) {

                                if (COMPANYID == null) {
                                    COMPANYID = alCompanyId.get(i);
                                } else {
                                    COMPANYID = COMPANYID + "," + alCompanyId.get(i);
                                }
                            }
                        }
                    } else {
                        // The company list was never loaded; COMPANYID then stays null, and the
                        // plain request below is still sent.
                        Toast.makeText(getActivity(), "Please Select Company.", Toast.LENGTH_SHORT).show();
                    }
                    if (COMPANYID != null) {
                        String tokenFilter = "TravelSummaryFilter" + "|" + spuserId + "|" + btnFromDate.getText().toString() + "|" + btnToDate.getText().toString() + "|" + COMPANYID + "|0|";
                        if (DateTimeValidationCheck()) {
                            new getTraveldataTask().execute(tokenFilter);
                            closeFilter();
                        }
                    } else {
                        String tokenFilter = "TravelSummary" + "|" + spuserId + "|" + btnFromDate.getText().toString() + "|" + btnToDate.getText().toString() + "|";
                        new getTraveldataTask().execute(tokenFilter);
                        closeFilter();
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Empties the rows and redraws the list so old rows disappear while the request just started
     * is pending, then hides the panel and slides the report back to offset 0. Callers start the
     * task first; this does not wipe the new rows, because onPostExecute runs later on the same UI
     * thread.
     */
    private void closeFilter() {
        arrayListTSI.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        filterPanel.setVisibility(View.INVISIBLE);
        moveLayout(0f);
    }

    /**
     * In CHOICE_MODE_MULTIPLE, ListView updates the clicked row's checked state before calling
     * this listener, so isItemChecked already shows the new state. Checking "All" checks every row
     * and unchecking it clears every row; clicking any other row clears "All".
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.lvCompany:
                if (position == 0 && !lvCompany.isItemChecked(0)) {
                    for (int i = 0; i < lvCompany.getAdapter().getCount(); i++) {
                        lvCompany.setItemChecked(i, false);
                    }
                } else if (position == 0) {
                    for (int i = 0; i < lvCompany.getAdapter().getCount(); i++) {
                        lvCompany.setItemChecked(i, true);
                    }
                } else {
                    lvCompany.setItemChecked(0, false);
                }
                // Any change to the company choice discards the loaded groups, so btnFilterApply
                // takes its company-only path until btnGroup fetches groups again.
                if (lvGroup.getVisibility() == View.VISIBLE) {
                    lvGroup.setVisibility(View.GONE);
                    alGroupId.clear();
                    alGroupName.clear();
                }
                break;
            case R.id.lvGroup:
                if (position == 0 && !lvGroup.isItemChecked(0)) {
                    for (int i = 0; i < lvGroup.getAdapter().getCount(); i++) {
                        lvGroup.setItemChecked(i, false);
                    }
                } else if (position == 0) {
                    for (int i = 0; i < lvGroup.getAdapter().getCount(); i++) {
                        lvGroup.setItemChecked(i, true);
                    }
                } else {
                    lvGroup.setItemChecked(0, false);
                }
                break;
            case R.id.travelList:
                // The range is checked again because the detail screen receives the button texts;
                // a failed check resets the dates and opens nothing. Any exception while reading
                // the row or building the intent is printed, and the click is ignored.
                if (DateTimeValidationCheck()) {
                    if (internetStatus.equals("No")) {
                        NetworkCheck.onCreateDialog(getActivity());
                    } else {
                        try {
                            TravelSummaryItem model = (TravelSummaryItem) adapter.getItem(position);
                            Intent tDetail = new Intent(getActivity(), TravelDetail.class);
                            tDetail.putExtra("fromdate", btnFromDate.getText().toString());
                            tDetail.putExtra("todate", btnToDate.getText().toString());
                            tDetail.putExtra("vehicle_id", model.getVehicleId());
                            tDetail.putExtra("vehicleNo", model.getVehicle());
                            startActivity(tDetail);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            default:
                break;

        }
    }

    /**
     * Takes the comma-joined company ids, sends "getGroup|<ids>|<user>|" and expects a JSON array
     * of GROUPID/GROUPNAME objects.
     */
    public class getGroupTask extends AsyncTask<String, Integer, String> {
        String response;

        @Override
        protected String doInBackground(String... params) {
            SocketConnection connection = new SocketConnection();
            String token = "getGroup" + "|" + params[0] + "|" + spuserId + "|";
            try {
                response = connection.EstablishConnection(getActivity(), token);
                Log.d("error", "" + response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // response stays null when the connection throws; onPostExecute then only dismisses
            // the dialog and returns.
            return response;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.show();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            Log.d("company", "" + s);
            pd.dismiss();
            if (s == null) {
                return;
            }
            try {
                JSONArray jArray = new JSONArray(s);
                alGroupId.clear();
                alGroupName.clear();
                alGroupId.add("0");
                alGroupName.add("All");
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jObj = jArray.getJSONObject(i);
                    String GROUPID = jObj.getString("GROUPID");
                    String GROUPNAME = jObj.getString("GROUPNAME");
                    // A GROUPID of "0" anywhere in the reply is read as "no groups": both lists
                    // are emptied, including rows already read, and the method returns before the
                    // group list is shown.
                    if (GROUPID.equals("0")) {
                        Toast.makeText(getActivity(), "No group available", Toast.LENGTH_SHORT).show();
                        alGroupId.clear();
                        alGroupName.clear();
                        return;
                    } else {
                        alGroupName.add(GROUPNAME);
                        alGroupId.add(GROUPID);
                    }
                }
                // The group list is shown and rebound only after the whole array parses; a
                // JSONException partway through leaves the lists partly filled and the previous
                // adapter in place.
                lvGroup.setVisibility(View.VISIBLE);
                adapterFilter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_multiple_choice,
                        android.R.id.text1, alGroupName);
                lvGroup.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                lvGroup.setAdapter(adapterFilter);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Takes no parameters and sends "getCompany|<user>|". It is started from the filter menu only
     * while the company list is still empty.
     */
    public class getCompanyDataTask extends AsyncTask<String, Integer, String> {
        String response;

        @Override
        protected String doInBackground(String... params) {
            SocketConnection connection = new SocketConnection();
            String token = "getCompany" + "|" + spuserId + "|";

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
            pd.show();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            Log.d("company", "" + s);
            pd.dismiss();
            if (s == null) {
                return;
            }
            try {
                JSONArray jArray = new JSONArray(s);
                alCompanyName.clear();
                alCompanyId.clear();
                alCompanyId.add("0");
                alCompanyName.add("All");
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jObj = jArray.getJSONObject(i);
                    String companyID = jObj.getString("COMPANYID");
                    String companyName = jObj.getString("COMPANYNAME");

                    alCompanyName.add(companyName);
                    alCompanyId.add(companyID);
                }

                // Unlike the group task, this one leaves the company list's visibility alone;
                // btnCompany toggles it.
                adapterFilter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_multiple_choice, alCompanyName);
                lvCompany.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                lvCompany.setAdapter(adapterFilter);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Runs on every keystroke: it filters the current adapter by the lowercased search text and
     * shows "No match found for <text>" when no rows remain. Any exception from filtering is
     * caught, including the one before a reply has built an adapter. Empty text hides the message.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        txtNoDataAvalable.setVisibility(View.GONE);
        String text = edSearch.getText().toString().toLowerCase(Locale.getDefault());
        try {
            adapter.filter(text);
            if (adapter.getCount() == 0) {
                txtNoDataAvalable.setText("No match found for " + text);
                txtNoDataAvalable.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (edSearch.getText().toString().equals("")) {
            txtNoDataAvalable.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Sends the token it is given unchanged, either the plain or the filter form, and expects one
     * JSON object per vehicle. It is started from onCreateView, from Apply and from filter apply,
     * and each run clears and refills the same arrayListTSI.
     */
    public class getTraveldataTask extends AsyncTask<String, String, String> {
        String response = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pb_travelSummary.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            String token = params[0];

            try {
                SocketConnection socketConnection = new SocketConnection();
                response = socketConnection.EstablishConnection(getActivity(), token);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.e("response Travel", "" + response);
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Clears any search text before the new rows are bound, so the fresh list is not shown
            // through an old filter string. Clearing the text fires onTextChanged against the
            // previous adapter, which puts all of its old rows back into the list.
            if (edSearch.getText().length() > 0) {
                edSearch.setText("");
                edSearch.clearFocus();
                txtNoDataAvalable.setVisibility(View.INVISIBLE);
            }
            // Rows are rebuilt from scratch on each response, so the list is emptied only after
            // the search reset above. If the JSON fails to parse, the list stays empty and the
            // adapter keeps pointing at this now empty list.
            arrayListTSI.clear();
            pb_travelSummary.setVisibility(View.INVISIBLE);
            if (s == null) {
                return;
            }
            try {
                // Each row must have all twelve keys read below. A missing key throws
                // JSONException, which ends the loop with the rows added so far, and no new
                // adapter is set.
                lvTravel.setClickable(true);

                JSONArray jArray = new JSONArray(s);
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jObj = jArray.getJSONObject(i);
                    Company = jObj.getString("COMPANY");
                    Vehicle = jObj.getString("VEHICLE_NUMBER");
                    Distance = jObj.getString("RUNNINGDISTANCE");
                    Running = jObj.getString("RUNNINGTIME");
                    Idle = jObj.getString("IDLETIME");
                    Stop = jObj.getString("STOPTIME");
                    Inactive = jObj.getString("INACTIVETIME");
                    Avg = jObj.getString("AVGSPEED");
                    Max = jObj.getString("MAXSPEED");
                    Alert = jObj.getString("ALERT");
                    Vehicle_id = jObj.getInt("VEHICLE_ID");
                    Vehicle_type = jObj.getString("VEHICLETYPE");
                    TravelSummaryItem temp = new TravelSummaryItem(Vehicle_id, Company, Vehicle,
                            Distance, Running, Idle, Stop, Inactive, Avg, Max, Alert, Vehicle_type);
                    arrayListTSI.add(temp);
                }
                // A fresh adapter is built for each reply; search and row clicks use whichever
                // adapter was set last.
                adapter = new TravelSummaryAdapter(getActivity(), arrayListTSI);
                lvTravel.setAdapter(adapter);

                // Also closes the panel if it is still open when the reply arrives.
                if(filterPanel.getVisibility() == View.VISIBLE) {
                    filterPanel.setVisibility(View.INVISIBLE);
                    moveLayout(0f);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Only the filter item from this menu is handled in onOptionsItemSelected; every item
        // still reaches the superclass.
        inflater.inflate(R.menu.menu_livetracking, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.filter: {
                if (filterPanel.getVisibility() == View.INVISIBLE) {
                    filterPanel.setVisibility(View.VISIBLE);
                    // Shifts the report layout left by the panel's width in pixels; moveLayout(0f)
                    // shifts it back.
                    moveLayout(-filterPanel.getWidth());

                    // The company list is fetched only the first time the panel opens while the
                    // list is still empty. Later openings reuse the loaded list and its checked
                    // state. A screen opened offline has no list, so nothing is fetched.
                    if (alCompanyId != null && alCompanyId.size() == 0) {
                        new getCompanyDataTask().execute();
                    }

                } else {
                    filterPanel.setVisibility(View.INVISIBLE);
                    moveLayout(0f);
                }
                break;
            }
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * From Honeycomb on, it sets translationX, which stays on the view as a property. On older
     * releases a zero-duration TranslateAnimation with fillAfter holds the final offset, starting
     * from lastTranslate. lastTranslate is set to 0.0f at the end of each call, so each of those
     * animations starts from offset 0.
     */
    public void moveLayout(float moveFactor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            travelReportMain.setTranslationX(moveFactor);
        } else {
            TranslateAnimation anim = new TranslateAnimation(
                    lastTranslate,
                    moveFactor,
                    0.0f,
                    0.0f);
            anim.setDuration(0);
            anim.setFillAfter(true);
            travelReportMain.startAnimation(anim);

            lastTranslate = moveFactor;
        }
        lastTranslate = 0.0f;
    }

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
}
