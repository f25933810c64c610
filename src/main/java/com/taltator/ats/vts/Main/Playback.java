/*
 * Replays a vehicle's recorded route for a chosen date range on a Google map. Two date fields are
 * checked by DateValidation (not reversed, at most 7 days apart). getPlaybackTask then sends a
 * pipe-separated request over SocketConnection, and its onPostExecute parses the JSON reply into
 * parallel lists of points, headings and stop points, drawing flag markers, numbered stop markers
 * and a blue polyline. The play button starts a Timer whose ticks are posted to the main thread
 * and move a rotated vehicle marker one point per tick, at a rate taken from the seek bar. The
 * shared index iTemp, together with the isNew and bPlayAgain flags, decides whether a touch
 * refetches, resumes or restarts playback.
 */
package com.taltator.ats.vts.Main;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.taltator.ats.vts.Notification.Notification;
import com.taltator.ats.vts.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.mg6.android.maps.extensions.GoogleMap;
import pl.mg6.android.maps.extensions.Marker;
import pl.mg6.android.maps.extensions.MarkerOptions;
import pl.mg6.android.maps.extensions.PolylineOptions;
import pl.mg6.android.maps.extensions.SupportMapFragment;

/**
 * The activity is its own listener for the date and route clicks, map taps, the speed seek bar and
 * the play button's raw touch events.
 */
public class Playback extends AppCompatActivity implements View.OnClickListener, GoogleMap.OnMapClickListener, SeekBar.OnSeekBarChangeListener, View.OnTouchListener
{
    Toolbar toolbar;
    RelativeLayout rLoyoutTolltip;
    TextView txtFromdate, txtTodate, ttVehcleNO, ttParking, ttArrTime, ttAvgSpeed;
    TextView ttAlert, ttDistance, ttDuration, ttDepTime, ttLocation, txtSpeedX;
    ImageView imgPlay, imgRoute, imgParking;
    ImageView imgFromdate, imgTodate;

    /**
     * The single moving vehicle marker; each timer tick removes it and adds a new one at the next
     * point.
     */
    Marker markerVehicle;
    SeekBar seekBar;

    /**
     * Connectivity status read once in onCreate; the later checks in onClick and onTouch compare
     * against this stored value, not a fresh reading.
     */
    String status;
    /**
     * Options of the flag or stop marker built last; it is reused across the parsing loop, so
     * after a segment's inner loop it describes that segment's final point.
     */
    MarkerOptions marker = null;
    GoogleMap googleMap;
    String vehicle_id;

    Calendar newCalendar;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    private SimpleDateFormat dateFormatter;

    Animation animOpenTolltip = null;
    Animation animCloseTooltip = null;
    ProgressBar pb_playback;

    /**
     * Created anew on each play and cancelled on pause, on a seek-bar change, at the last point,
     * before a route reload and in onDestroy.
     */
    Timer timerAddMarker = null;
    TimerTask doAsynchronousTask = null;

    /**
     * Route points in playback order; index i here matches index i in arrAngle, and iTemp walks
     * through it.
     */
    List<LatLng> latlng = null;
    /**
     * Points drawn with the stop icon during playback: all points of the first segment plus the
     * final point of each later segment.
     */
    List<LatLng> latlngStop = null;
    /**
     * Index into latlng of the next point a tick will draw; reset to 0 when a new route arrives or
     * when playback restarts after finishing.
     */
    int iTemp = 0;
    String LatLon = null;
    ArrayList<String> alDateTime = null;
    ArrayList<String> alSpeed = null;
    /**
     * Marker rotation in degrees, stored as text, one per entry of latlng.
     */
    ArrayList<String> arrAngle = null;
    Boolean bTooltipData = true;
    /**
     * When true, the vehicle marker is removed once playback reaches the last point.
     */
    Boolean bTodayDateFlag = false;
    /**
     * True after playback has reached the end, so the next play starts from the first point; a
     * pause sets it false so play resumes at iTemp.
     */
    Boolean bPlayAgain = false;
    int progress = 1;
    /**
     * Set when a date is picked, so the next play touch or onResume fetches the route again;
     * cleared as soon as a fetch is started.
     */
    Boolean isNew = true;
    Animation anim = null;
    Spinner spinnerMap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playback);
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        initalizemap();

        // A status of "No" shows the network dialog here and makes later route requests show a
        // toast instead.
        status = NetworkUtil.getConnectivityStatusString(this);
        if (status.equals("No")) {
            NetworkCheck.onCreateDialog(this);
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("Playback");

        // Spinner positions follow the order of listMapType: 0 Map, 1 Satellite, 2 Hybrid, 3
        // Terrain.
        spinnerMap = (Spinner) findViewById(R.id.spinnerMapType);
        List<String> listMapType = new ArrayList<>();
        listMapType.add("Map");
        listMapType.add("Satellite");
        listMapType.add("Hybrid");
        listMapType.add("Terrain");
        pb_playback = (ProgressBar) findViewById(R.id.pb_playback);
        pb_playback.setVisibility(View.VISIBLE);

        ArrayAdapter<String> adapterMaptype = new ArrayAdapter<String>(Playback.this, R.layout.spinner_view, listMapType);
        adapterMaptype.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerMap.setAdapter(adapterMaptype);

        spinnerMap.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // googleMap stays null if initalizemap failed, hence the null check on each
                // branch.
                if (position == 0) {
                    if (googleMap != null)
                        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                } else if (position == 1) {
                    if (googleMap != null)
                        googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                } else if (position == 2) {
                    if (googleMap != null)
                        googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                } else if (position == 3) {
                    if (googleMap != null)
                        googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        rLoyoutTolltip = (RelativeLayout) findViewById(R.id.rLoyoutTolltip);
        imgRoute = (ImageView) findViewById(R.id.imgRoute);
        imgPlay = (ImageView) findViewById(R.id.imgPlay);
        txtFromdate = (TextView) findViewById(R.id.txtFromdate);
        txtTodate = (TextView) findViewById(R.id.txtTodate);
        imgParking = (ImageView) findViewById(R.id.imgParking);
        ttVehcleNO = (TextView) findViewById(R.id.ttVehcleNO);
        ttParking = (TextView) findViewById(R.id.ttParking);
        ttAvgSpeed = (TextView) findViewById(R.id.ttSpeed);
        ttArrTime = (TextView) findViewById(R.id.ttArrTime);
        ttDepTime = (TextView) findViewById(R.id.ttDepTime);
        ttAlert = (TextView) findViewById(R.id.ttAlert);
        ttDistance = (TextView) findViewById(R.id.ttDistance);
        ttDuration = (TextView) findViewById(R.id.ttDuration);
        ttLocation = (TextView) findViewById(R.id.ttLocation);
        seekBar = (SeekBar) findViewById(R.id.speed);
        txtSpeedX = (TextView) findViewById(R.id.txtSpeedX);
        imgFromdate = (ImageView) findViewById(R.id.imgFromdate);
        imgTodate = (ImageView) findViewById(R.id.imgTodate);

        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        latlng = new ArrayList<LatLng>();
        alDateTime = new ArrayList<String>();
        alSpeed = new ArrayList<String>();
        latlngStop = new ArrayList<>();
        arrAngle = new ArrayList<String>();

        txtFromdate.setOnClickListener(this);
        txtTodate.setOnClickListener(this);
        imgPlay.setOnTouchListener(this);
        imgRoute.setOnClickListener(this);
        imgFromdate.setOnClickListener(this);
        imgTodate.setOnClickListener(this);

        newCalendar = Calendar.getInstance();
        // The pickers and DateValidation split these strings on "-" and read day, month and year
        // from positions 0, 1 and 2, so every date shown must use this dd-MM-yyyy pattern.
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        long date = System.currentTimeMillis();
        // Both fields start at today's date, so the load in the first onResume covers today only.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        String dateString = sdf.format(date);
        txtFromdate.setText(dateString);
        txtTodate.setText(dateString);

        // Vehicle id passed in by the calling screen; it becomes the second field of the request
        // token.
        vehicle_id = getIntent().getStringExtra("vehicle_id");

        animOpenTolltip = AnimationUtils.loadAnimation(this, R.anim.tool_tip_open);
        animCloseTooltip = AnimationUtils.loadAnimation(this, R.anim.tool_tip_close);
        seekBar.setOnSeekBarChangeListener(this);

        // Default speed of 5x gives a tick every 1000 / 5 = 200 ms once play starts.
        seekBar.setProgress(5);
        txtSpeedX.setText(seekBar.getProgress() + "x");
        // If the map could not be obtained, googleMap is null and the resulting exception is only
        // printed.
        try {
            googleMap.setOnMapClickListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the map from the fragment once; a missing fragment raises NullPointerException,
     * which is logged and leaves googleMap null for the rest of the activity.
     */
    private void initalizemap() {
        try {
            if (googleMap == null) {
                // The extended map comes from the maps extensions library, whose markers carry the
                // data strings read in onMarkerClick.
                googleMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getExtendedMap();
                googleMap.getUiSettings().setZoomControlsEnabled(true);
                googleMap.getUiSettings().setZoomGesturesEnabled(true);
            }
        } catch (NullPointerException exception) {
            Log.e("mapApp", exception.toString());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgFromdate:
                String dt = txtFromdate.getText().toString();
                // The dialog opens at the date now shown: after splitting "dd-MM-yyyy", index 2 is
                // the year, index 1 the month (minus 1 because DatePickerDialog months start at 0)
                // and index 0 the day.
                fromDatePickerDialog = new DatePickerDialog(Playback.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar newDate = Calendar.getInstance();
                        newDate.set(year, monthOfYear, dayOfMonth);
                        txtFromdate.setText(dateFormatter.format(newDate.getTime()));
                    }

                }, Integer.parseInt(dt.split("-")[2]), Integer.parseInt(dt.split("-")[1]) - 1, Integer.parseInt(dt.split("-")[0]));
                fromDatePickerDialog.show();
                // Days after today cannot be chosen.
                fromDatePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
                // A changed date makes the next play touch reload the route instead of replaying
                // the old one.
                isNew = true;
                break;

            case R.id.imgTodate:

                String dt1 = txtTodate.getText().toString();
                toDatePickerDialog = new DatePickerDialog(Playback.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar newDate = Calendar.getInstance();
                        newDate.set(year, monthOfYear, dayOfMonth);
                        txtTodate.setText(dateFormatter.format(newDate.getTime()));
                    }
                }, Integer.parseInt(dt1.split("-")[2]), Integer.parseInt(dt1.split("-")[1]) - 1, Integer.parseInt(dt1.split("-")[0]));
                toDatePickerDialog.show();
                toDatePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
                isNew = true;
                break;

            case R.id.imgRoute:
                // The route is fetched only for a valid range; DateValidation has already shown a
                // toast otherwise.
                if (DateValidation()) {
                    if (isNew) {
                        isNew = false;
                    }
                    try {
                        if (status.equals("No")) {
                            Toast.makeText(getApplicationContext(), "Internet Connection Not Available", Toast.LENGTH_LONG).show();
                            NetworkCheck.onCreateDialog(getApplicationContext());
                        } else {
                            // A running playback is stopped first, so its ticks do not keep moving
                            // a marker over a route that is about to be cleared and replaced.
                            if (imgPlay.getTag().equals("pause")) {
                                imgPlay.setImageResource(R.drawable.play);
                                imgPlay.setTag("play");
                                bPlayAgain = false;
                                timerAddMarker.cancel();
                                timerAddMarker.purge();
                                doAsynchronousTask.cancel();
                            }
                            // The fetch runs off the main thread; the map and lists are rebuilt in
                            // onPostExecute.
                            new getPlaybackTask().execute(txtFromdate.getText().toString(), txtTodate.getText().toString());

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Tapping empty map closes the stop tooltip with its closing animation.
     */
    public void onMapClick(LatLng latLng) {
        if (rLoyoutTolltip.getVisibility() == View.VISIBLE) {
            rLoyoutTolltip.setAnimation(animCloseTooltip);
            rLoyoutTolltip.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (rLoyoutTolltip.getVisibility() == View.VISIBLE) {
            rLoyoutTolltip.setVisibility(View.INVISIBLE);
        }
        // The dates are validated on every motion event, so an invalid range blocks both the
        // refetch and the play toggle.
        if (DateValidation()) {
            if (isNew) {
                // The refetch is asynchronous. If play starts on the same gesture, the timer may
                // first read the old lists, until onPostExecute replaces them and resets iTemp to
                // 0.
                try {
                    isNew = false;
                    if (status.equals("No")) {
                        Toast.makeText(getApplicationContext(), "Internet Connection Not Available", Toast.LENGTH_LONG).show();
                        NetworkCheck.onCreateDialog(getApplicationContext());
                    } else {

                        new getPlaybackTask().execute(txtFromdate.getText().toString(), txtTodate.getText().toString());

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            int action = motionEvent.getAction();
            if (action == MotionEvent.ACTION_DOWN) {

                // On press, the image only reflects the current state; the state itself changes on
                // release.
                if (imgPlay.getTag().equals("play")) {
                    imgPlay.setImageResource(R.drawable.play);
                } else if (imgPlay.getTag().equals("pause")) {
                    imgPlay.setImageResource(R.drawable.pause);
                }
            } else if (action == MotionEvent.ACTION_UP) {

                // Starting playback: the image switches to pause and a new Timer and task are
                // built, since a cancelled Timer cannot be scheduled again.
                if (imgPlay.getTag().equals("play")) {
                    imgPlay.setImageResource(R.drawable.pause);
                    imgPlay.setTag("pause");
                    try {


                        // After a finished run, start from the first point; after a pause,
                        // continue from iTemp.
                        if (bPlayAgain) {
                            iTemp = 0;
                        }
                        timerAddMarker = new Timer();
                        // The Handler is created on the main thread, so each tick runs there; the
                        // map and the views may only be changed on that thread, while
                        // TimerTask.run itself runs on the Timer's thread.
                        final Handler handlerTimerTask = new Handler();
                        doAsynchronousTask = new TimerTask() {

                            @Override
                            public void run() {
                                handlerTimerTask.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Ticks past the end do nothing, which also covers an
                                        // empty route where latlng.size() - 1 is -1.
                                        if (iTemp <= latlng.size() - 1) {
                                            if (markerVehicle != null) {
                                                markerVehicle.remove();
                                            }
                                            // LatLng compares by value, so a point equal to a stop
                                            // point shows the stop icon; other points show the
                                            // running icon. The anchor 0.5, 0.5 rotates the icon
                                            // about its centre.
                                            if (latlngStop.contains(latlng.get(iTemp))) {
                                                markerVehicle = googleMap.addMarker(new MarkerOptions().position(latlng.get(iTemp)).icon(BitmapDescriptorFactory.fromResource(R.drawable.play_stop)));
                                                markerVehicle.setRotation(Float.parseFloat(arrAngle.get(iTemp)));
                                                markerVehicle.setAnchor(0.5f, 0.5f);
                                            } else {
                                                markerVehicle = googleMap.addMarker(new MarkerOptions().position(latlng.get(iTemp)).icon(BitmapDescriptorFactory.fromResource(R.drawable.play_running)));
                                                markerVehicle.setRotation(Float.parseFloat(arrAngle.get(iTemp)));
                                                markerVehicle.setAnchor(0.5f, 0.5f);
                                            }
                                            // The camera follows the vehicle but keeps the user's
                                            // current zoom.
                                            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng.get(iTemp), googleMap.getCameraPosition().zoom));
                                            // On the last point the timer is cancelled and the
                                            // button returns to play with bPlayAgain set, so the
                                            // next play starts over.
                                            if (iTemp == latlng.size() - 1) {
                                                timerAddMarker.cancel();
                                                timerAddMarker.purge();
                                                doAsynchronousTask.cancel();
                                                bPlayAgain = true;
                                                imgPlay.setTag("play");
                                                imgPlay.setImageResource(R.drawable.play);
                                                if (bTodayDateFlag) {
                                                    markerVehicle.remove();
                                                }
                                            }
                                            // Incremented after drawing, so iTemp always names the
                                            // next point to show.
                                            iTemp++;
                                        }
                                    }
                                });
                            }
                        };
                        // Progress 0 is raised to 1 to avoid dividing by zero below.
                        if (seekBar.getProgress() == 0) {
                            seekBar.setProgress(1);
                        }
                        // First tick after 1 s, then every 1000 / progress ms with integer
                        // division: 1x gives 1000 ms, 3x gives 333 ms, 5x gives 200 ms.
                        timerAddMarker.scheduleAtFixedRate(doAsynchronousTask, 1000, (1000 / seekBar.getProgress()));

                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("Timer Calling Exception", "" + e.getMessage());
                    }
                } else if (imgPlay.getTag().equals("pause")) {
                    imgPlay.setImageResource(R.drawable.play);
                    imgPlay.setTag("play");
                    bPlayAgain = false;
                    timerAddMarker.cancel();
                    timerAddMarker.purge();
                    doAsynchronousTask.cancel();
                }

            }
        }
        // Always consumed, so the view's own click handling never runs for this button.
        return true;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The period is fixed when the timer is scheduled, so a running playback is paused here
        // and the new speed applies from the next play.
        txtSpeedX.setText(seekBar.getProgress() + "x");
        if (imgPlay.getTag().equals("pause")) {
            imgPlay.setImageResource(R.drawable.play);
            imgPlay.setTag("play");
            bPlayAgain = false;
            timerAddMarker.cancel();
            timerAddMarker.purge();
            doAsynchronousTask.cancel();
        }
    }

    /**
     * Fetches route data for vehicle_id between the two dates given as params[0] and params[1],
     * and draws it on the map.
     */
    public class getPlaybackTask extends AsyncTask<String, Integer, String> {
        String response;

        @Override
        protected String doInBackground(String... params) {
            SocketConnection connection = new SocketConnection();
            String fromdate = params[0];
            String todate = params[1];
            // With vehicle id V and both dates the same day D, the token is "Playback|V|D|D|",
            // with a trailing separator.
            String token = "Playback|" + vehicle_id + "|" + fromdate + "|" + todate + "|";
            try {
                // Any failure is printed and leaves response null, which onPostExecute treats as
                // no data.
                response = connection.EstablishConnection(getApplicationContext(), token);
                Log.d("error", "" + response);
            } catch (Exception e) {

                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pb_playback.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String result) {
            // The progress bar is hidden whatever the result.
            super.onPostExecute(result);
            Log.d("playback","" + result);
            pb_playback.setVisibility(View.INVISIBLE);
            // Clearing the map also removes the vehicle marker. The lists are emptied so a new
            // route replaces the old one instead of being appended to it, and play starts again
            // from its first point.
            googleMap.clear();
            latlng.clear();
            latlngStop.clear();
            arrAngle.clear();
            iTemp = 0;
            PolylineOptions polyOption = new PolylineOptions();
            LatLngBounds.Builder build = new LatLngBounds.Builder();
            LatLon = null;

            String Location=null,Parkingtime = null, Arrival = null,Departure = null,Vehicleno = null,Duration = null,Distance = null,Speed = null;

            // A null result returns after the clearing above, so a failed request leaves an empty
            // map and empty lists.
            if (result == null) {
                return;
            }
            try {
                String Alert = null;
                JSONArray array = new JSONArray(result);
                // Each element overwrites the same variables, so only the last object in the array
                // is used.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);

                    LatLon = object.getString("LATLON");
                    Location = object.getString("LOCATION");
                    Parkingtime = object.getString("PARKINGTIME");
                    Arrival = object.getString("ARRIVAL");
                    Departure = object.getString("DEPARTURE");
                    Vehicleno = object.getString("VEHICLENO");
                    Duration = object.getString("DURATION");
                    Distance = object.getString("DISTANCE");
                    Speed = object.getString("SPEED");
                    Alert = object.getString("NOOFALERT");

                    Log.d("LatLon",LatLon);
                }



                // A first latitude of 0 is taken as no data and a toast is shown. Otherwise LATLON
                // is split into segments on ">", points on "@" and coordinates on ",". LOCATION is
                // split the same way, so location j of segment i belongs to point j.
                if(Double.parseDouble(LatLon.split(",")[0])!=0)
                {
                    String[] sAllLatLonArr = LatLon.split(">");
                    String[] sAllLocation = Location.split(">");

                    Log.d("Length sAllLatLonArr", ""+sAllLatLonArr.length);
                    for (int i = 0; i < sAllLatLonArr.length; i++) {
                        String[] sTempLatLonArr = sAllLatLonArr[i].split("@");
                        String[] sTempLocation = sAllLocation[i].split("@");
                        // The per-stop fields are split on "@" only and indexed by segment number
                        // i, so entry i describes segment i's stop.
                        String[] sTempParking = Parkingtime.split("@");
                        String[] sTempArrival = Arrival.split("@");
                        String[] sTempDeparture = Departure.split("@");
                        String[] sTempDuration = Duration.split("@");
                        String[] sTempDistance = Distance.split("@");
                        String[] sTempSpeed = Speed.split("@");


                        Double  Lat = null;
                        Double Lon = null;
                        Log.d("0st", "" + sAllLatLonArr[i]);
                        Log.d("Length sTempLatLonArr", ""+sTempLatLonArr.length);
                        for (int j = 0; j < sTempLatLonArr.length; j++) {


                            Log.d("1st", i + "" + sTempLatLonArr[j]);
                            // Heading from the previous point, used to rotate the vehicle marker
                            float angle;
                            // The first point of each segment has no previous point in that
                            // segment: atan2(0, 0) is 0, which the steps below turn into 450,
                            // pointing east.
                            if (j == 0) {
                                angle = (float) Math.atan2(Float.parseFloat(String.valueOf(Double.parseDouble(sTempLatLonArr[j].split(",")[0]) - Double.parseDouble(sTempLatLonArr[j].split(",")[0]))), Double.parseDouble(sTempLatLonArr[j].split(",")[1]) - Double.parseDouble(sTempLatLonArr[j].split(",")[1]));
                            } else {

                                angle = (float) Math.atan2(Float.parseFloat(
                                        String.valueOf(Double.parseDouble(sTempLatLonArr[j].split(",")[0])
                                                - Double.parseDouble(sTempLatLonArr[j - 1].split(",")[0])))
                                        , Double.parseDouble(sTempLatLonArr[j].split(",")[1])
                                                - Double.parseDouble(sTempLatLonArr[j - 1].split(",")[1]));
                            }
                            // atan2 gives a counter-clockwise angle from east; converting it to
                            // degrees, normalising it to 0..360 and taking 450 minus it gives a
                            // clockwise bearing from north, within 90..450. Moving north: 90 → 90
                            // → 360 (= 0); moving east: 0 → 0 → 450 (= 90).
                            angle = (float) (angle * (180 / Math.PI));
                            angle = (360 + angle) % 360;
                            angle = 360 - angle + 90;
                            arrAngle.add(angle + "");
                            latlng.add(new LatLng(Double.parseDouble(sTempLatLonArr[j].split(",")[0]), Double.parseDouble(sTempLatLonArr[j].split(",")[1])));
                            build.include(new LatLng(Double.parseDouble(sTempLatLonArr[j].split(",")[0]), Double.parseDouble(sTempLatLonArr[j].split(",")[1])));
                            // In the first segment every point counts as a stop and gets a start
                            // flag at once, tagged "First". The data string holds ten
                            // "|"-separated fields: tag, vehicle no, parking, arrival, departure,
                            // duration, distance, speed, alerts, location.
                            if (i == 0) {
                                latlngStop.add(new LatLng(Double.parseDouble(sTempLatLonArr[j].split(",")[0]), Double.parseDouble(sTempLatLonArr[j].split(",")[1])));
                                marker = new MarkerOptions().position(new LatLng(Double.parseDouble(sTempLatLonArr[j].split(",")[0]), Double.parseDouble(sTempLatLonArr[j].split(",")[1]))).icon
                                        (BitmapDescriptorFactory.fromBitmap(resizeMarker(R.drawable.map_start_flag))).
                                        data("First|" + Vehicleno+"|"+sTempParking[i]+"|"+sTempArrival[i]+"|"+sTempDeparture[i]+"|"+sTempDuration[i]+"|"+sTempDistance[i]+"|"+sTempSpeed[i]+"|"+Alert+"|"+sTempLocation[j]);
                                googleMap.addMarker(marker);
                            } else if (i == sAllLatLonArr.length - 1) {
                                marker = new MarkerOptions().position(new LatLng(Double.parseDouble(sTempLatLonArr[j].split(",")[0]), Double.parseDouble(sTempLatLonArr[j].split(",")[1]))).icon
                                        (BitmapDescriptorFactory.fromBitmap(resizeMarker(R.drawable.map_end_flag))).
                                        data("Last|" + Vehicleno+"|"+sTempParking[i]+"|"+sTempArrival[i]+"|"+sTempDeparture[i]+"|"+sTempDuration[i]+"|"+sTempDistance[i]+"|"+sTempSpeed[i]+"|"+Alert+"|"+sTempLocation[j]);
                                Lat = Double.parseDouble(sTempLatLonArr[j].split(",")[0]);
                                Lon = Double.parseDouble(sTempLatLonArr[j].split(",")[1]);
                            } else {
                                Lat = Double.parseDouble(sTempLatLonArr[j].split(",")[0]);
                                Lon = Double.parseDouble(sTempLatLonArr[j].split(",")[1]);

                                // Middle segments use a drawable named "red" followed by the
                                // segment number, and their tag is that number, so onMarkerClick
                                // can find the same image again.
                                int iStopImageId = getResources().getIdentifier("red" + i,"drawable", getPackageName());
                                marker = new MarkerOptions().position(new LatLng(Double.parseDouble(sTempLatLonArr[j].split(",")[0]), Double.parseDouble(sTempLatLonArr[j].split(",")[1])))
                                        .icon
                                        (BitmapDescriptorFactory.fromBitmap(
                                                resizeMarker(iStopImageId))).
                                        data(i + "|" + Vehicleno+"|"+sTempParking[i]+"|"+sTempArrival[i]+"|"+sTempDeparture[i]+"|"+sTempDuration[i]+"|"+sTempDistance[i]+"|"+sTempSpeed[i]+"|"+Alert+"|"+sTempLocation[j]);
                            }
                        }

                        // Lat and Lon stay null for the first segment, so unboxing throws here and
                        // the catch moves on. Other segments add their final point as a stop and
                        // its marker; the first segment has added its markers already.
                        try {
                            latlngStop.add(new LatLng(Lat, Lon));
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                        // Segment 0 added its markers inside the loop; every other segment adds
                        // only the marker for its final point.
                        if (i != 0) {
                            googleMap.addMarker(marker);
                        }
                    }
                    // Fills the tooltip from the data string of a tapped marker; markers whose
                    // data is null are ignored.
                    googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                        @Override
                        public boolean onMarkerClick(Marker marker) {
                            if (marker.getData() != null) {
                                rLoyoutTolltip.setVisibility(View.VISIBLE);
                                // Fields 1 to 9 map in order onto the tooltip's text views; field
                                // 0 chooses the image below.
                                ttVehcleNO.setText(marker.getData().toString().split("\\|")[1]);
                                ttVehcleNO.setVisibility(View.VISIBLE);
                                ttParking.setText(marker.getData().toString().split("\\|")[2]);
                                ttArrTime.setText(marker.getData().toString().split("\\|")[3]);
                                ttDepTime.setText(marker.getData().toString().split("\\|")[4]);
                                ttDuration.setText(marker.getData().toString().split("\\|")[5]);
                                ttDistance.setText(marker.getData().toString().split("\\|")[6]);
                                ttAvgSpeed.setText(marker.getData().toString().split("\\|")[7]);
                                ttAlert.setText(marker.getData().toString().split("\\|")[8]);
                                ttLocation.setText(marker.getData().toString().split("\\|")[9]);
                                // "First" and "Last" pick the flag images; any other tag is a
                                // segment number turned back into its "red" drawable.
                                if (marker.getData().toString().split("\\|")[0].equals("First")) {
                                    imgParking.setImageDrawable(getResources().getDrawable(R.drawable.start_flag));
                                } else if (marker.getData().toString().split("\\|")[0].equals("Last")) {
                                    imgParking.setImageDrawable(getResources().getDrawable(R.drawable.end_flag));
                                } else {
                                    int iStopImageId = getResources().getIdentifier("red" + marker.getData().toString().split("\\|")[0],
                                            "drawable", getPackageName());
                                    imgParking.setImageDrawable(getResources().getDrawable(iStopImageId));
                                }
                            }
                            // Returning false leaves the map's default marker-click handling in
                            // place.
                            return false;
                        }
                    });

                    //Add all geo coordinates to the polyline option
                    polyOption.addAll(latlng);

                    //Set polyline color and width
                    polyOption.color(Color.BLUE);
                    polyOption.width(4);
                    // The polyline joins all points in playback order, and the camera is then
                    // fitted to every included point with 100 px padding.
                    googleMap.addPolyline(polyOption);
                    //Fit the camera to the whole route
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(build.build(), 100));
                }
                else{
                    // Shown when the first latitude is 0.
                    Toast.makeText(Playback.this,"Playback data is not available.",Toast.LENGTH_LONG).show();
                }

            } catch (JSONException e) {
                Log.d("Exception", "" + e.getMessage());
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onResume() {
        // Play services are checked on every resume, before the first route load.
        checkGooglePlayServicesAvailability();

        super.onResume();
        // isNew starts true, so the first resume loads today's route automatically. Coming back
        // from another screen reloads only if a date was changed meanwhile. This path skips the
        // date and network checks.
        if (isNew) {
            try {
                isNew = false;
                new getPlaybackTask().execute(txtFromdate.getText().toString(), txtTodate.getText().toString());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The notification item opens that screen; every other item, the toolbar's up arrow
        // included, closes this activity.
        if (item.getItemId() == R.id.action_notification) {
            Intent intent = new Intent(Playback.this, Notification.class);
            startActivity(intent);
        } else {
            finish();
        }
        // Applies the slide animation to whichever transition was started above.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        return super.onOptionsItemSelected(item);
    }

    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks after the activity is gone; the timer is null if play was never
        // pressed.
        if (timerAddMarker != null) {
            timerAddMarker.cancel();
        }
    }

    /**
     * Decodes the drawable, makes a mutable ARGB_8888 copy and scales it to 40 by 40 pixels
     * without filtering, so all flag and stop icons share one size.
     */
    private Bitmap resizeMarker(int image) {
        int height = 40;
        int width = 40;
        Bitmap b = BitmapFactory.decodeResource(getResources(), image).copy(Bitmap.Config.ARGB_8888, true);
        Bitmap smallMarker = Bitmap.createScaledBitmap(b, width, height, false);
        return smallMarker;
    }

    /*
    * Check the availability for google play service
    * */
    public void checkGooglePlayServicesAvailability() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            // When the result is not SUCCESS, the library's error dialog is shown, with 69 passed
            // as its request code.
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(resultCode, this, 69);
            dialog.show();
        }

        Log.d("GooglePlayServices", "Result is: " + resultCode);
    }

    /**
     * Returns false, after a toast, when the "To" date is before the "From" date or more than 7
     * days after it. Both fields are parsed from dd-MM-yyyy.
     */
    public Boolean DateValidation()
    {
        String fDate =txtFromdate.getText().toString();
        String tDate =txtTodate.getText().toString();

        int day = Integer.parseInt(fDate.split("-")[0]);
        int month = Integer.parseInt(fDate.split("-")[1]);
        int year = Integer.parseInt(fDate.split("-")[2]);
        Calendar fromdate = Calendar.getInstance();
        // todate is cloned before fromdate's date is set, so both keep the same current time of
        // day and their difference is a whole number of days.
        Calendar todate = (Calendar) fromdate.clone();
        fromdate.set(year, month - 1, day);

        day = Integer.parseInt(tDate.split("-")[0]);
        month = Integer.parseInt(tDate.split("-")[1]);
        year = Integer.parseInt(tDate.split("-")[2]);
        todate.set(year, month - 1, day);

        long frommilis = fromdate.getTimeInMillis();
        long tomilis= todate.getTimeInMillis();

        // Milliseconds are divided by 86 400 000 to get days: from day 1 to day 8 of a month gives
        // 7 (allowed), to day 9 gives 8 (rejected), and the same day gives 0.
        long diff = (tomilis-frommilis)/(24 * 60 * 60 * 1000);


        Boolean b= true;
        if(diff<0)
        {
            Toast.makeText(getApplicationContext(), "To Date : Must be greater than From Date", Toast.LENGTH_LONG).show();
            b = false;
        }
        else if (diff>7)
        {
            Toast.makeText(getApplicationContext(), "Date difference not allowed more than 7 day", Toast.LENGTH_LONG).show();
            b = false;
        }
        return b;
    }
}
