/*
 * Lists each vehicle's distance travelled this month, today and yesterday, and narrows the list as
 * the user types in a search box. onCreateView reads UserID, wires the views and, when online,
 * starts kmsSummaryTask, which sends a TravelKilometerSummary request over SocketConnection. The
 * task parses the JSON reply into KmsReportItem objects and only then creates the KmsAdapter, so
 * searching has nothing to filter before the first reply. KmsAdapter.filter does the matching on
 * the trimmed, lower-cased query.
 */
package com.taltator.ats.vts.Reports;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltator.ats.vts.Adapter.KmsAdapter;
import com.taltator.ats.vts.Main.NetworkCheck;
import com.taltator.ats.vts.Main.NetworkUtil;
import com.taltator.ats.vts.Main.SocketConnection;
import com.taltator.ats.vts.Model.KmsReportItem;
import com.taltator.ats.vts.R;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KmsSummary extends Fragment implements TextWatcher {
    private ListView lvKms;
    EditText edSearch;
    TextView tvNoDataAvailable;
    private SharedPreferences sp;
    private String userid;
    KmsAdapter adapter;
    /**
     * Backing list passed to the adapter; the task appends to it, so it holds every row parsed
     * since the view was created.
     */
    ArrayList<KmsReportItem> arrayList;
    ProgressBar pbKms;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.kms_report, container, false);
        sp = getActivity().getSharedPreferences("R.strings.storeIdPw", Context.MODE_PRIVATE);
        userid = sp.getString("UserID", "");
        lvKms = (ListView) rootView.findViewById(R.id.lvKms);
        edSearch = (EditText) rootView.findViewById(R.id.edSearch);
        tvNoDataAvailable = (TextView) rootView.findViewById(R.id.tvNoDataAvailable);
        pbKms = (ProgressBar) rootView.findViewById(R.id.pbKms);
        // The fragment is its own TextWatcher; of the three callbacks, only onTextChanged does any
        // work.
        edSearch.addTextChangedListener(this);
        arrayList = new ArrayList<>();
        TextView title = (TextView) getActivity().findViewById(R.id.title);
        title.setText("Kilo Meter Summary");
        String network = NetworkUtil.getConnectivityStatusString(getActivity());
        if (network.equals("No")) {
            NetworkCheck.onCreateDialog(getActivity());
        } else {
            new kmsSummaryTask().execute();
        }
        return rootView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The message is hidden first and shown again only when the filter leaves no rows, so it
        // does not linger from an earlier query.
        tvNoDataAvailable.setVisibility(View.GONE);
        // Typing " Abc " filters on "abc", and the no-match message quotes that same trimmed,
        // lower-cased text.
        String charText = edSearch.getText().toString().trim().toLowerCase(Locale.getDefault());
        // The try also covers typing before the task has created the adapter; the call then
        // throws, and the exception is only logged.
        try {
            adapter.filter(charText);
            if (adapter.getCount() == 0) {
                tvNoDataAvailable.setVisibility(View.VISIBLE);
                String errorString = "No match found for " + charText;
                tvNoDataAvailable.setText(errorString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public class kmsSummaryTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            SocketConnection connection = new SocketConnection();
            // The token is "TravelKilometerSummary|" followed by the user ID and "|"; no dates are
            // sent, since the server reply carries the month, today and yesterday figures itself.
            String response = connection.EstablishConnection(getActivity(), "TravelKilometerSummary" + "|" + userid + "|");
            return response;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pbKms.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pbKms.setVisibility(View.INVISIBLE);
            // A null reply leaves the adapter unset and the list empty, with no message shown.
            if (result != null) {
                try {
                    JSONArray array = new JSONArray(result);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        String COMPANY = object.getString("COMPANY");
                        // VEHICLEID must be numeric, because getInt throws otherwise. Any parse
                        // error abandons the rest of the array and skips creating the adapter, so
                        // rows already added are not shown either.
                        int VEHICLEID = object.getInt("VEHICLEID");
                        String VEHICLETYPE = object.getString("VEHICLETYPE");
                        String VEHICLENO = object.getString("VEHICLENO");
                        String MONTHTRAVELDISTANCE = object.getString("MONTHTRAVELDISTANCE");
                        String TODAYTRAVELDISTANCE = object.getString("TODAYTRAVELDISTANCE");
                        String YESTERDAYTRAVELDISTANCE = object.getString("YESTERDAYTRAVELDISTANCE");
                        arrayList.add(new KmsReportItem(VEHICLEID, COMPANY, VEHICLETYPE, VEHICLENO, MONTHTRAVELDISTANCE,
                                TODAYTRAVELDISTANCE, YESTERDAYTRAVELDISTANCE));
                    }
                    // The adapter is built once, after every row is in, over the same list object
                    // the loop filled.
                    adapter = new KmsAdapter(getActivity(), arrayList);
                    lvKms.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
