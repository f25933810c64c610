/*
 * Shows a stoppage summary report, one row per vehicle, for a date range of at most seven days,
 * optionally narrowed to chosen companies and groups. onCreateView reads the stored user id, loads
 * today's summary at once, and wires the date buttons, the filter panel and the search box to this
 * fragment. Every fetch goes through SocketConnection as a pipe-separated token inside an
 * AsyncTask, and the JSON array it returns is parsed in onPostExecute into list data. The company
 * and group lists are filled on demand and read back by checked position.
 */
package com.taltator.ats.vts.Reports;

import android.annotation.SuppressLint;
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

import com.taltator.ats.vts.Adapter.StopReportAdapter;
import com.taltator.ats.vts.Main.NetworkCheck;
import com.taltator.ats.vts.Main.NetworkUtil;
import com.taltator.ats.vts.Main.SocketConnection;
import com.taltator.ats.vts.Model.StopReportItem;
import com.taltator.ats.vts.R;
import com.taltator.ats.vts.SlideDatePicker.SlideDateTimeListener;
import com.taltator.ats.vts.SlideDatePicker.SlideDateTimePicker;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoppageSummaryReport extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener,TextWatcher{
	View rootView;
	
	ListView lv_Stopreportlist;
	TextView txtNoDataAvalable;
	ProgressBar pb_stopReport;
	EditText edSearch;

	String internetStatus;
	SharedPreferences sharedPreferences;
	String spuserId;
	
	String Company;
	String Vehicle;
	String Distance;
	String Running;
	String Idle;
	String Stop;
	String Avg;
	String Max;
	String Alert;
	String TotalStop;
	int Vehicle_id;
	String INACTIVETIME;
	String Vehicle_type;

	/**
	 * Backing rows for the report list; the adapter is built over this same list, so clearing it
	 * empties what the list shows once the adapter is notified.
	 */
	ArrayList<StopReportItem> arrayListSR ;

	StopReportAdapter adapter;

	ArrayList<Integer> arrayListVehicleID;	
	
	
	SimpleDateFormat dateFormat;
	Button btnApply;	
	Button btnFromDate;
	Button btnToDate;
	Boolean isNew=true;
	
	SlideDateTimeListener toDateListner;
	SlideDateTimeListener fromDateListner;
	SimpleDateFormat mSimpleDateFormat;
	SimpleDateFormat mFromSimpleDateFormat;
	/**
	 * Set only by the date picker listeners; the requests read the button texts instead.
	 */
	private String mTodate="";
	private String mFromDate="";
	//Filter1 Variable
	private ProgressDialog pd;
	/**
	 * Company and group ids run parallel to their name lists, with the "All" entry (id "0") at
	 * index 0, so a checked list position i maps straight to the id at index i.
	 */
	private ArrayList<String> alCompanyId;
	private ArrayList<String> alCompanyName;
	private ArrayList<String> alGroupId;
	private ArrayList<String> alGroupName;
	ArrayAdapter<String> adapterFilter;
	Button btnCompany;
	Button btnGroup;
	Button btnFilterApply;
	ListView lvCompany;
	ListView lvGroup;
	ViewGroup filterPanel;
	private RelativeLayout relativeStoppageMain;
    /**
     * Start offset for the pre-Honeycomb translate animation in moveLayout.
     */
    private float lastTranslate = 0.0f;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
	       rootView = inflater.inflate(R.layout.stop_report_fragment, container, false);
			// A status of "No" means there is no connection; the fragment then shows the network
			// dialog and wires no views, fields or listeners.
			internetStatus = NetworkUtil.getConnectivityStatusString(getActivity());
			((TextView) getActivity().findViewById(R.id.title)).setText("Stoppage Summary");
			if (internetStatus.equals("No")) {
				NetworkCheck.onCreateDialog(getActivity());
			} else {
				// Must run before the buttons and formats below are touched, since it looks them
				// up and creates them.
				initializevariable();
				// The from pattern has a literal 00:00:00 time, so the initial range runs from
				// midnight today up to the current time.
				btnFromDate.setText(mFromSimpleDateFormat.format(new Date()));
				btnToDate.setText(mSimpleDateFormat.format(new Date()));
				 toDateListner = new SlideDateTimeListener() {

		                @Override
		                public void onDateTimeSet(Date date) {
		                	mTodate = mSimpleDateFormat.format(date);
		                	btnToDate.setText(mSimpleDateFormat.format(date));
		                }

		            };
		         // Listener for the from date picker
		            fromDateListner = new SlideDateTimeListener() {

		                @Override
		                public void onDateTimeSet(Date date) {
		                	// Unlike the initial value, a picked from date keeps the chosen time
		                	// of day, because it is formatted with the full pattern.
		                	mFromDate = mSimpleDateFormat.format(date);
		                	btnFromDate.setText(mFromDate);
		                }

		            };
				btnFromDate.setOnClickListener(this);
				btnToDate.setOnClickListener(this);
				// Plain summary token: StoppageSummary|user|from|to|, with both dates as the
				// button texts in dd-MM-yyyy HH:mm:ss form.
				String TOKEN = "StoppageSummary|" + spuserId + "|" + btnFromDate.getText().toString() + "|" + btnToDate.getText().toString() + "|" ;
				if (internetStatus.equals("No")) {
					NetworkCheck.onCreateDialog(getActivity());
					return null;
				} else {
					new getStopSummaryTask().execute(TOKEN);
				}
				
			}
			
		 return rootView;
	}

	private void initializevariable() {
		pd = new ProgressDialog(getActivity());
		pd.setMessage("Please wait");
		pd.setCancelable(false);

		setHasOptionsMenu(true);
		alCompanyId = new ArrayList<>();
		alCompanyName = new ArrayList<>();
		alGroupId = new ArrayList<>();
		alGroupName = new ArrayList<>();
		btnCompany=(Button)rootView.findViewById(R.id.btnCompany);
		btnGroup=(Button)rootView.findViewById(R.id.btnGroup);
		btnFilterApply=(Button)rootView.findViewById(R.id.btnFilterApply);
		lvCompany=(ListView)rootView.findViewById(R.id.lvCompany);
		lvGroup=(ListView)rootView.findViewById(R.id.lvGroup);

		lvCompany.setOnItemClickListener(this);
		lvGroup.setOnItemClickListener(this);
		btnCompany.setOnClickListener(this);
		btnGroup.setOnClickListener(this);
		btnFilterApply.setOnClickListener(this);

		filterPanel=(ViewGroup)rootView.findViewById(R.id.filterPanel);
		relativeStoppageMain=(RelativeLayout)rootView.findViewById(R.id.relativeStoppageMain);

		edSearch=(EditText)rootView.findViewById(R.id.edSearch);
		arrayListSR=new ArrayList<>();
		txtNoDataAvalable = (TextView)rootView.findViewById(R.id.txtNoDataAvalable);

		
		
		btnFromDate=(Button)rootView.findViewById(R.id.btnFromDate);
		btnToDate=(Button)rootView.findViewById(R.id.btnToDate);
		// The same pattern is used to parse the button texts back in onClick and split them in
		// DateTimeValidationCheck, so button text must stay in this form.
		mSimpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
		mFromSimpleDateFormat= new SimpleDateFormat("dd-MM-yyyy 00:00:00");
		
		pb_stopReport=(ProgressBar)rootView.findViewById(R.id.pb_stopReport);
		// Shown from the start because onCreateView starts the first fetch right after this setup.
		pb_stopReport.setVisibility(View.VISIBLE);

		sharedPreferences = getActivity().getSharedPreferences("R.strings.storeIdPw", Context.MODE_PRIVATE);
		spuserId=sharedPreferences.getString("UserID","");
		lv_Stopreportlist=(ListView)rootView.findViewById(R.id.lv_Stopreportlist);
		arrayListVehicleID=new ArrayList<Integer>();
		dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
		btnApply=(Button)rootView.findViewById(R.id.btnApply);
		edSearch.addTextChangedListener(this);
		btnApply.setOnClickListener(this);
		lv_Stopreportlist.setOnItemClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btnFromDate:
			
				// Falls back to the current time if the button text cannot be parsed, so the
				// picker always has an initial date.
				Date inputDate = new Date();
				String strFromDate = btnFromDate.getText().toString();
				DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
				try {
					inputDate = dateFormat.parse(strFromDate);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// Show time picker with date
				new SlideDateTimePicker.Builder(getActivity().getSupportFragmentManager())
						.setListener(fromDateListner)
						.setInitialDate(inputDate)
						.setTheme(1)
						.setIs24HourTime(true)
						.setMaxDate(new Date())
						.setIndicatorColor(Color.parseColor("#1B9FCF"))
						.build()
						.show();

				

				break;

			case R.id.btnToDate:
				Date inputDateTO = new Date();
				String strToDate = btnToDate.getText().toString();
				DateFormat dateFormatTo = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
				try {
					inputDateTO = dateFormatTo.parse(strToDate);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// Show time picker with date
				new SlideDateTimePicker.Builder(getActivity().getSupportFragmentManager())
						.setListener(toDateListner)
						.setInitialDate(inputDateTO)
						.setTheme(1)
						.setIs24HourTime(true)
						.setMaxDate(new Date())
						.setIndicatorColor(Color.parseColor("#1B9FCF"))
						.build()
						.show();
				break;

			case R.id.btnApply:

					// On failure the check has already reset both dates and shown a message, so
					// nothing is sent.
					if(DateTimeValidationCheck())
					{
					String TOKEN = "StoppageSummary|" + spuserId + "|" + btnFromDate.getText().toString() + "|" + btnToDate.getText().toString() + "|" ;

					new getStopSummaryTask().execute(TOKEN);
					}


					
			break;

			case R.id.btnCompany:
				// The company list is fetched once; later taps only toggle its visibility.
				if(alCompanyId.size()==0)
				new getCompanyDataTask().execute();
				if(lvCompany.getVisibility()==View.VISIBLE)
					lvCompany.setVisibility(View.GONE);
				else
				lvCompany.setVisibility(View.VISIBLE);
			break;

			case R.id.btnGroup:
				// Builds a comma-joined id list from the checked companies, e.g. checks at
				// positions 1 and 3 give "id1,id3"; a checked "All" contributes its id "0".
				lvCompany.setVisibility(View.GONE);
				String COMPANYID=null;
				if(lvCompany.getAdapter()!=null)
				for(int i=0;i<lvCompany.getAdapter().getCount();i++)
				{

					if (lvCompany.isItemChecked(i))
					{

						if(COMPANYID==null)
							COMPANYID=alCompanyId.get(i);
						else
							COMPANYID=COMPANYID+","+alCompanyId.get(i);
					}
				}
				// With no company checked there is nothing to ask groups for, so the company list
				// is shown again for selection.
				if(COMPANYID!=null)
				new getGroupTask().execute(COMPANYID);
				else
				{
					Toast.makeText(getActivity(), "Please select Company.", Toast.LENGTH_SHORT).show();
					lvCompany.setVisibility(View.VISIBLE);
					lvGroup.setVisibility(View.INVISIBLE);
				}

			break;

			case R.id.btnFilterApply:

				String GROUPID=null;
				// Group ids are non-empty only after getGroupTask filled them and no later company
				// tap cleared them.
				if(alGroupId.size()!=0)
				{
					for(int i=0;i<lvGroup.getAdapter().getCount();i++)
					{

						if (lvGroup.isItemChecked(i))
						{

							if(GROUPID==null)
								GROUPID=alGroupId.get(i);
							else
								GROUPID=GROUPID+","+alGroupId.get(i);
						}
					}

					 COMPANYID=null;
				for(int i=0;i<lvCompany.getAdapter().getCount();i++)
				{

					if (lvCompany.isItemChecked(i))
					{

						if(COMPANYID==null)
							COMPANYID=alCompanyId.get(i);
						else
							COMPANYID=COMPANYID+","+alCompanyId.get(i);
					}
				}
					// The filter token adds company and group id lists:
					// StoppageSummaryFilter|user|from|to|companies|groups|.
					if(GROUPID!=null )
					{   Log.e("TokenFilter : ", "StoppageSummaryFilter" + "|" + spuserId+ "|" + btnFromDate.getText().toString() +  "|" + btnToDate.getText().toString() + "|"+ COMPANYID+ "|" + GROUPID + "|" );
						if(DateTimeValidationCheck()) {
							new getStopSummaryTask().execute("StoppageSummaryFilter" + "|" + spuserId+ "|" + btnFromDate.getText().toString() + "|" + btnToDate.getText().toString() + "|" + COMPANYID + "|" + GROUPID + "|");

						closeFilter();
						}
					}
					else
					{
						// Groups were loaded but none checked, so the unfiltered summary is
						// requested without a date check.
						String TOKEN = "StoppageSummary|" + spuserId + "|" + btnFromDate.getText().toString() + "|" + btnToDate.getText().toString() + "|" ;
						new getStopSummaryTask().execute(TOKEN);
						closeFilter();
					}

				}
				else
				{  COMPANYID=null;
					if(lvCompany.getAdapter()!=null)
					for(int i=0;i<lvCompany.getAdapter().getCount();i++)
					{

						if (lvCompany.isItemChecked(i))
						{

							if(COMPANYID==null)
								COMPANYID=alCompanyId.get(i);
							else
								COMPANYID=COMPANYID+","+alCompanyId.get(i);
						}
					}
					else
					{
						Toast.makeText(getActivity(), "Please Select Company.", Toast.LENGTH_SHORT).show();
					}


					// GROUPID is always null in this branch, so a company selection sends group id
					// 0.
					if(COMPANYID!=null && GROUPID==null)
					{
						if(DateTimeValidationCheck()) {
							new getStopSummaryTask().execute("StoppageSummaryFilter" + "|" + spuserId+ "|" + btnFromDate.getText().toString() + "|" + btnToDate.getText().toString() + "|" + COMPANYID + "|0|");

						closeFilter();
						}
					}
					else
					{
						// No company checked, so the unfiltered summary is requested.
						String TOKEN = "StoppageSummary|" + spuserId + "|" + btnFromDate.getText().toString() + "|" + btnToDate.getText().toString() + "|" ;
						new getStopSummaryTask().execute(TOKEN);
						closeFilter();
					}

				}

			break;
		}

	}

	private void closeFilter() {
		// The list stays empty until getStopSummaryTask brings the next result.
		arrayListSR.clear();
		if(adapter!=null)
		adapter.notifyDataSetChanged();
		filterPanel.setVisibility(View.INVISIBLE);
		moveLayout(0.0f);
	}


	/**
	 * Compares whole days only: the time part of each button text is dropped and both calendars
	 * keep the same current time of day. Returns false and resets both buttons to today's range
	 * when the to day precedes the from day or lies more than seven days after it.
	 */
	private boolean  DateTimeValidationCheck() {
		//expected format "dd-MM-yyyy HH:mm:ss"
		String fDate=btnFromDate.getText().toString();
		String tDate=btnToDate.getText().toString();
		int day =Integer.parseInt(fDate.split(" ")[0].split("-")[0]);
	 	int month=Integer.parseInt(fDate.split(" ")[0].split("-")[1]);
	 	int year =Integer.parseInt(fDate.split(" ")[0].split("-")[2]);

		Calendar fromdate = Calendar.getInstance();
		// Cloning before either set keeps the hours, minutes and seconds identical in both
		// calendars, so the millisecond difference is an exact multiple of a day.
		Calendar todate = (Calendar) fromdate.clone();

		// Calendar months are zero-based
		fromdate.set(year, month - 1, day);

		day =Integer.parseInt(tDate.split(" ")[0].split("-")[0]);
		month=Integer.parseInt(tDate.split(" ")[0].split("-")[1]);
		year =Integer.parseInt(tDate.split(" ")[0].split("-")[2]);

		todate.set(year, month - 1, day);

		long frommilis=fromdate.getTimeInMillis();
        long tomilis=todate.getTimeInMillis();
        // Example: a to day seven days after the from day gives 7 and passes; eight days gives 8
        // and is rejected, while the same day gives 0 and passes.
        long diff=((tomilis-frommilis)/(1000*60*60*24));

		if(diff<0)
		{
			btnFromDate.setText(mFromSimpleDateFormat.format(new Date()));
			btnToDate.setText(mSimpleDateFormat.format(new Date()));
			Toast.makeText(getActivity(), "To Date : Must be greater than From Date", Toast.LENGTH_LONG).show();
			return false;
		}
        else if(diff>7)
		{
			btnFromDate.setText(mFromSimpleDateFormat.format(new Date()));
			btnToDate.setText(mSimpleDateFormat.format(new Date()));
			Toast.makeText(getActivity(), "Date difference not allowed more than 7 day", Toast.LENGTH_LONG).show();
			return false;
		}

		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch(parent.getId())
		{

			// Position 0 is "All": unchecking it clears every row, checking it checks every row,
			// and checking any other row unchecks "All".
			case R.id.lvCompany:
				if(position==0 && !lvCompany.isItemChecked(0))
				{
					for(int i=0;i<lvCompany.getAdapter().getCount();i++)
					lvCompany.setItemChecked(i,false);
				}
				else  if(position==0)
				{
					for(int i=0;i<lvCompany.getAdapter().getCount();i++)
					lvCompany.setItemChecked(i,true);
				}
				else
					lvCompany.setItemChecked(0,false);
				// A changed company choice makes any shown groups stale, so they are hidden and
				// their data cleared, which sends the next filter apply down the company-only
				// path.
				if(lvGroup.getVisibility()==View.VISIBLE)
				{lvGroup.setVisibility(View.GONE);
			    alGroupId.clear();
				alGroupName.clear();
				}


			break;

			case  R.id.lvGroup:

				if(position==0 && !lvGroup.isItemChecked(0))
				{

					for(int i=0;i<lvGroup.getAdapter().getCount();i++)
					lvGroup.setItemChecked(i,false);
				}
				else  if(position==0)
				{

					for(int i=0;i<lvGroup.getAdapter().getCount();i++)
					lvGroup.setItemChecked(i,true);
				}
				else
					lvGroup.setItemChecked(0,false);



			break;

			case R.id.lv_Stopreportlist:

				// The date range is checked first because the detail screen receives the current
				// button texts as its range.
				if(DateTimeValidationCheck()) {
					if (internetStatus.equals("No")) {
						NetworkCheck.onCreateDialog(getActivity());
					} else {
						try {
							// The row comes from the adapter rather than arrayListSR, so a
							// position in a search-filtered list maps to the filtered row.
							StopReportItem model = (StopReportItem) adapter.getItem(position);
							Intent i = new Intent(getActivity(), StopDetail.class);
							i.putExtra("fromdate", btnFromDate.getText().toString());
							i.putExtra("todate", btnToDate.getText().toString());
							i.putExtra("vehicle_id", model.getVehicleID());
							i.putExtra("vehicle", model.getVehicle());
							startActivity(i);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				break;
		}


	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	/**
	 * Filters the current rows by the lowercased search text. Before any report has arrived the
	 * adapter is null; the exception is caught and printed and the no-data label stays hidden.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		txtNoDataAvalable.setVisibility(View.GONE);
		try {
			String text = edSearch.getText().toString().toLowerCase(Locale.getDefault());
			adapter.filter(text);


			if(adapter.getCount()==0)
				txtNoDataAvalable.setVisibility(View.VISIBLE);
			// The text is always set, but the label is made visible only when the filter leaves no
			// rows.
			txtNoDataAvalable.setText("No match found for "+text);
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}


	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_livetracking, menu);
	}

	/**
	 * The filter item toggles the side panel; opening it slides the main layout left by the panel
	 * width and loads companies if they were never fetched.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.filter:

				if(filterPanel.getVisibility()==View.INVISIBLE) {
					filterPanel.setVisibility(View.VISIBLE);
					moveLayout(-filterPanel.getWidth());
					if (alCompanyId.size() == 0)
						new getCompanyDataTask().execute();
				}

				else
				{
					filterPanel.setVisibility(View.INVISIBLE);
					moveLayout(0.0f);
				}




			break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@SuppressLint("NewApi")
	public void moveLayout(float moveFactor) {
        // On Honeycomb and later the layout is moved with setTranslationX; older versions use a
        // zero-length animation that keeps its end position.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

			relativeStoppageMain.setTranslationX(moveFactor);
        } else {
            TranslateAnimation anim = new TranslateAnimation(lastTranslate, moveFactor, 0.0f, 0.0f);
            anim.setDuration(0);
            anim.setFillAfter(true);
			relativeStoppageMain.startAnimation(anim);

            lastTranslate = moveFactor;

        }

        lastTranslate = 0f;
	}


	/**
	 * Fetches the companies the user may filter by with the token getCompany|user|, blocking input
	 * with the progress dialog while it runs.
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
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.d("company", "" + result);
			pd.dismiss();
			// A failed request yields null; the dialog is already dismissed and the lists keep
			// their previous contents.
			if (result == null) {
				return;
			}
			try {
				JSONArray jsonArray = new JSONArray(result);
				alCompanyName.clear();
				alCompanyId.clear();
				// "All" is inserted first so list positions and the parallel id list stay aligned.
				alCompanyId.add("0");
				alCompanyName.add("All");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					String companyID = jsonObject.getString("COMPANYID");
					String companyName = jsonObject.getString("COMPANYNAME");

					alCompanyName.add(companyName);
					alCompanyId.add(companyID);
				}
				adapterFilter=new ArrayAdapter<String>(getActivity(),android.R.layout.simple_list_item_multiple_choice,alCompanyName);
				lvCompany.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

				lvCompany.setAdapter(adapterFilter);

			}
			catch (JSONException e)
			    {
				e.printStackTrace();
			}


		}
	}

	/**
	 * Fetches the groups of the comma-joined company ids passed as the first parameter, using the
	 * token getGroup|companies|user|.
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

			return response;
		}




		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd.show();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.d("company", "" + result);
			pd.dismiss();
			if (result == null) {
				return;
			}
			try {
				JSONArray jsonArray = new JSONArray(result);
				alGroupId.clear();
				alGroupName.clear();
				alGroupId.add("0");
				alGroupName.add("All");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					String GROUPID = jsonObject.getString("GROUPID");
					String GROUPNAME = jsonObject.getString("GROUPNAME");
					// A group id of "0" in the reply means no groups exist; both lists are cleared
					// and the group list is not shown, so the filter then uses companies only.
					if(GROUPID.equals("0"))
					{
						Toast.makeText(getActivity(), "No group available", Toast.LENGTH_SHORT).show();
						alGroupId.clear();
						alGroupName.clear();
						return ;
					}
					alGroupName.add(GROUPNAME);
					alGroupId.add(GROUPID);

				}
				lvGroup.setVisibility(View.VISIBLE);
				adapterFilter=new ArrayAdapter<String>(getActivity(),android.R.layout.simple_list_item_multiple_choice,android.R.id.text1,alGroupName);
				lvGroup.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

				lvGroup.setAdapter(adapterFilter);

			}
			catch (JSONException e)
			    {
				e.printStackTrace();
			}


		}
	}
	/**
	 * Runs any report token, plain or filtered, and rebuilds the report list from the JSON array
	 * returned.
	 */
	public class getStopSummaryTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			// Stays null when the connection throws, which onPostExecute treats as no result.
			String jsonResult = null;
			try {
				String TOKEN = params[0];
				SocketConnection connection = new SocketConnection();
				jsonResult = connection.EstablishConnection(getActivity(), TOKEN);
			} catch (Exception e) {
				e.printStackTrace();

			}
			Log.e("response StopDetail", "" + jsonResult);

			return jsonResult;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pb_stopReport.setVisibility(View.VISIBLE);
		}


		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pb_stopReport.setVisibility(View.INVISIBLE);
			// Cleared before the null check, so a failed request leaves the backing rows empty.
			arrayListSR.clear();
			Log.e("JSON Result","" + result);


			if (result == null) {
				return;
			}
			try{
			JSONArray jsonArray = new JSONArray(result);

			

				for(int i=0;i<jsonArray.length();i++)
				{
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					// Each key is read with getString or getInt, so a missing key throws
					// JSONException and stops parsing; rows already added stay in the list, but no
					// new adapter is set.
					Company = jsonObject.getString("COMPANY");
					Vehicle = jsonObject.getString("VEHICLE_NUMBER");
					Distance =jsonObject.getString("RUNNINGDISTANCE");
					Running = jsonObject.getString("RUNNINGTIME");
					Idle =jsonObject.getString("IDLETIME");
					Stop = jsonObject.getString("STOPTIME");
					Avg =jsonObject.getString("AVGSPEED");
					Max = jsonObject.getString("MAXSPEED");
					Alert=jsonObject.getString("ALERT");
					TotalStop=jsonObject.getString("TOTALSTOP");
					Vehicle_id=jsonObject.getInt("VEHICLE_ID");
					INACTIVETIME=jsonObject.getString("INACTIVETIME");
					Vehicle_type=jsonObject.getString("VEHICLETYPE");

					// The shared fields are reused for every row and end up holding the last row's
					// values.
					StopReportItem temp = new StopReportItem(Vehicle_id,Company,Vehicle,Distance,Running,Idle,Stop,Avg,Max,Alert,TotalStop,INACTIVETIME,Vehicle_type);
					arrayListSR.add(temp);
				}

				// A new adapter is built over this reply's rows each time, and an open filter
				// panel is closed once results arrive.
				adapter = new StopReportAdapter(getActivity(),arrayListSR);
				lv_Stopreportlist.setAdapter(adapter);
				if(filterPanel.getVisibility()==View.VISIBLE)
				{
					filterPanel.setVisibility(View.INVISIBLE);
					moveLayout(0.0f);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
	}
	
}
