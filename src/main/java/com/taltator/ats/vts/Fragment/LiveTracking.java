/*
 * Shows tracked vehicles as map markers and refreshes them every 30 seconds while the fragment is
 * started. A timer posts a UI-thread task that uses saved preferences and the isTooltipRefresh
 * flag to choose between RefreshLiveTrackingTask, which redraws markers through setVehicleOnMap,
 * and getToolTipTask, which fills the detail panel and, for one vehicle, extends a trail line.
 * Server requests send pipe-delimited tokens through SocketConnection, while immobilizer and
 * security commands go out as SOAP calls. The filter panel loads companies, groups and vehicles
 * into index-aligned id and name lists, and its Done button saves the choice so later ticks repeat
 * it. Fields keep the last detail reply for the panel, the buttons and the settings dialog.
 */
package com.taltator.ats.vts.Fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.kyleduo.switchbutton.SwitchButton;
import com.readystatesoftware.viewbadger.BadgeView;
import com.taltator.ats.vts.Main.Alert;
import com.taltator.ats.vts.Main.ContextURL;
import com.taltator.ats.vts.Main.NetworkCheck;
import com.taltator.ats.vts.Main.NetworkUtil;
import com.taltator.ats.vts.Main.Playback;
import com.taltator.ats.vts.Main.SocketConnection;
import com.taltator.ats.vts.Model.ClusterIconProvider;
import com.taltator.ats.vts.R;

import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import pl.mg6.android.maps.extensions.ClusteringSettings;
import pl.mg6.android.maps.extensions.GoogleMap;
import pl.mg6.android.maps.extensions.Marker;
import pl.mg6.android.maps.extensions.MarkerOptions;
import pl.mg6.android.maps.extensions.Polyline;
import pl.mg6.android.maps.extensions.PolylineOptions;
import pl.mg6.android.maps.extensions.SupportMapFragment;

/**
 * Registers itself as the listener for buttons, the map, markers, the map-type spinner, the three
 * filter lists and the two dialog switches, so each callback below dispatches on the view id it
 * receives. Views are looked up once in onCreateView. Most other fields hold values parsed from
 * the latest server reply and are read by later callbacks and tasks.
 */
public class LiveTracking extends Fragment implements View.OnClickListener, GoogleMap.OnMapClickListener,
        AdapterView.OnItemSelectedListener, GoogleMap.OnMarkerClickListener, CompoundButton.OnCheckedChangeListener,
        AdapterView.OnItemClickListener {
    /**
     * SOAP namespace plus two action and method-name pairs. SecurityTask uses the first pair when
     * its command type is "SECURITY" and the second pair for any other type.
     */
    private final static String NAMESPACE = "http://tempuri.org/";
    private static final String SOAP_ACTION1 = "http://tempuri.org/SubmitSecurityCommand";
    private static final String SOAP_ACTION2 = "http://tempuri.org/SubmitImmobilizeCommand";
    private static final String METHOD_NAME1 = "SubmitSecurityCommand";
    private static final String METHOD_NAME2 = "SubmitImmobilizeCommand";
    /**
     * Rebuilt on every SecurityTask call from the saved IPADDRESS preference before the transport
     * is created, so the null start value is never used for a request. Being static, it is shared
     * by every instance of this fragment.
     */
    private static String URL=null;
    /**
     * Preference file whose name is the literal text in quotes, not a resource lookup. It carries
     * UserID, VehID, spToken, isSingleVehicle and IPADDRESS between this fragment's callbacks and
     * across restarts.
     */
    SharedPreferences sp = null;
    SharedPreferences.Editor editor;
    GoogleMap googleMap = null;
    LayoutInflater inflater = null;
    ViewGroup root = null;
    //TOOLTIP
    String TOOLTIPVEHICLESTATUS = "";
    String TOOLTIPVEHICLETYPE = "";
    /**
     * Multiple-choice lists inside the filter panel. Their checked positions are read by the Done,
     * Group and Vehicle buttons.
     */
    ListView lvCompany, lvGroup, lvVehicle;
    Button btnCompany, btnVehicle, btnGroup, btnDone;
    /**
     * Each pair is filled from a server reply with row 0 as "All" and id "0", so a list position
     * indexes the name and id arrays directly; for example, position 2 of lvCompany maps to
     * alCompanyId.get(2).
     */
    ArrayList<String> alCompanyName, alCompanyId, alVehicleList, alVehicleId;
    ArrayList<String> alGroupId, alGroupName;
    /**
     * spuserId is the saved UserID appended to most request tokens. vehicle_id is the id of the
     * last tapped marker and stays null until a marker is tapped. The rest are display values
     * copied from the detail reply.
     */
    String spuserId, vehicle_id,
            //TOOLTIP
    LOCATIONVEHICLE, DRIVER_NO, DATA_RECEIVED_TIME, ALERT,
            IGNITIONPORT, ACPORT, POWERPORT, GPSPORT, DOORPORT, FUELPORT,
            TRAVELDURATION, TRAVELDISTANCE, SPEED, ODOMETER, FUEL;
    ArrayAdapter<String> arrCompany, arrGroup, arrVehicle;
    ProgressBar pb_liveTracking, pbFilter;
    /**
     * Vehicle id from the fragment arguments key "id", or 0 when there are none. It triggers an
     * immediate detail fetch and is the fallback id for playback and alerts when no marker was
     * tapped.
     */
    int VehId;
    /**
     * Numeric id from the last detail reply, passed as the vehicleid argument of SecurityTask.
     */
    int VEHICLE_ID;
    /**
     * IMEINO starts empty and is set from the detail reply. It identifies the device in both the
     * GetCommand token and the SOAP request.
     */
    String VEHICLE_NUMBER, IMEINO = "";
    /**
     * Capability flags kept as server text; setSecurityUI treats only the exact value "TRUE" as
     * enabled.
     */
    String ISIMMOBILIZE = "FALSE", ISSECURITY = "FALSE";
    /**
     * Status is expected as SUCCESS or FAIL and action as On or Off. setSecurityImmobilizeStatus
     * turns each status and action pair into a switch position and an icon, and treats any other
     * status as pending.
     */
    String SECURITYSTATUS = "FAIL", IMMOBILIZESTATUS = "FAIL", IMMOBILIZEACTION = "Off", SECURITYACTION = "Off";
    //Retail Only
    private TextView retailVnumber, retailTime, retailDuration, retailSpeed, retailDistance, retailLocation;
    private ImageView retailSetting, retailPlayback, retailCall, retailAlert;
    BadgeView retailBadge;
    RelativeLayout retailTooltip;
    Dialog tooltipDialog,dialogImmobilize;
    RelativeLayout relativeTolltip;
    ViewGroup panelOdometer, panelFuel, panelPort;
    ImageView ttCall, ttSetting, ttAlert, ttPlayback;
    Bundle b;
    /**
     * Loaded in onCreateView. Each animation is attached with setAnimation just before the
     * matching visibility change.
     */
    Animation animOpenTolltip = null, animCloseTooltip = null, animOpenFilter = null, animCloseFilter = null;
    RelativeLayout filterPanel = null;
    SwitchButton swImmobilize,swSecurity;
    ViewGroup panel_IMB,panel_SEC;
    TextView dialogNumber,imgIMZ,imgSEC;
    Button dialogExit;
    private ProgressDialog pdCommand;
    /**
     * Set by the Company button and cleared after the Group button starts a group fetch, so groups
     * are fetched at most once per Company press.
     */
    Boolean isFilter = false;
    Spinner spinnerMap = null;
    /**
     * Start offset for the pre-Honeycomb translate animation in moveLayout.
     */
    private float lastTranslate = 0.0f;
    /**
     * Assigned only in onCreateView. Where a handler compares it with "No", it shows a message
     * instead of starting a task.
     */
    String internetStatus;
    private String packageName;
    /**
     * The timer and its task exist only between onResume and onStop or onDestroyView, which cancel
     * them and set them to null.
     */
    Timer timerLiveTrack=null;
    TimerTask doAsynchronousTask=null;
    /**
     * isGroudClick is set by a tap in the group list and makes the next Group press just hide that
     * list. isTooltipRefresh is true after a marker tap and false after a map tap, and it decides
     * what the timer refreshes when no vehicle is saved.
     */
    private boolean isGroudClick,isTooltipRefresh;
    /**
     * ISCLUSTER takes the value from the last row drawn by setVehicleOnMap. sCompnyID holds the
     * checked company ids joined with commas and is rebuilt by each button that needs it.
     */
    private String ISCLUSTER = "", sCompnyID="";
    /**
     * Counts timer ticks that take the non-token path; only the value 1 makes setVehicleOnMap fit
     * the camera. onStop and onDestroyView reset it to 0 and the Done button sets it to 1, so the
     * next result frames the vehicles again.
     */
    private int isZoom = 0;
    private FrameLayout flMapContainer;
    /**
     * Gains one point per single-vehicle detail reply, so the drawn polyline shows the vehicle's
     * trail. The Done button replaces it, which starts a new trail.
     */
    private PolylineOptions polyOption;
    /**
     * Heading from the detail reply, used as the marker rotation in addSingleMarker.
     */
    private float TOOLTIPANGLE = 0.0f;
    /**
     * Last polyline added to the map; googleMap.clear removes it together with the markers before
     * each redraw.
     */
    Polyline polyline = null;

    /**
     * Builds the view tree, wires listeners and starts a detail fetch when an id was passed. When
     * connectivity reads "No", the block that finds views, sets listeners and creates the map is
     * skipped and those fields stay null. The progress dialog, polyline style and immobilizer
     * dialog further down are created in both cases.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Hide keyboard when fragment start
        try {
            // Hides the soft keyboard. If no view has focus, getCurrentFocus returns null and the
            // catch absorbs the resulting failure.
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        root = (ViewGroup) inflater.inflate(R.layout.live_tracking, container, false);
        // Only the exact value "No" is tested anywhere in this class; any other text counts as
        // connected.
        internetStatus = NetworkUtil.getConnectivityStatusString(getActivity());
        ((TextView) getActivity().findViewById(R.id.title)).setText("Tracking");
        b = new Bundle();
        // Offline start: shows a warning and the network dialog, and none of the listeners or the
        // map below are set up.
        if(internetStatus.equals("No")){
            Toast.makeText(getActivity(), "No Internet Connection Available.", Toast.LENGTH_LONG).show();
            NetworkCheck.onCreateDialog(getActivity());
        }else {
        try {
            this.inflater = inflater;
            Log.d("LiveTrackingFragment", "onCreateView");
            setHasOptionsMenu(true);
            packageName = getActivity().getPackageName();
            // Bottom-anchored dialog without a title, using the slide animation style and the
            // tooltip layout.
            tooltipDialog = new Dialog(getActivity(),R.style.DialogSlideAnim);
            tooltipDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            tooltipDialog.getWindow().setGravity(Gravity.BOTTOM);
            tooltipDialog.setContentView(R.layout.dialog_tooltip);
            pb_liveTracking = (ProgressBar) root.findViewById(R.id.pb_liveTracking);
            pbFilter = (ProgressBar) root.findViewById(R.id.pbFilter);
            flMapContainer = (FrameLayout) root.findViewById(R.id.map_container);
            spinnerMap = (Spinner) root.findViewById(R.id.spinnerMapType);
            // The order of these four entries must match the position checks in onItemSelected: 0
            // normal, 1 satellite, 2 hybrid, 3 terrain.
            List<String> listMapType = new ArrayList<String>();
            listMapType.add("Map");
            listMapType.add("Satellite");
            listMapType.add("Hybrid");
            listMapType.add("Terrain");
            ArrayAdapter<String> adapterMaptype = new ArrayAdapter<String>(getActivity(),
                    R.layout.spinner_view, listMapType);
            adapterMaptype.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerMap.setAdapter(adapterMaptype);
            spinnerMap.setOnItemSelectedListener(this);
              } catch (Exception e) {
            e.printStackTrace();
            Log.e("Exception_View", "" + e.getMessage());
        }
        panelPort = (ViewGroup) root.findViewById(R.id.panelone);
        panelOdometer = (ViewGroup) root.findViewById(R.id.panelOdometer);
        panelFuel = (ViewGroup) root.findViewById(R.id.panelFuel);
        // Same preference file that the timer task and the Done button use. UserID defaults to an
        // empty string, which then goes into request tokens unchanged.
        sp = getActivity().getSharedPreferences("R.strings.storeIdPw", Context.MODE_PRIVATE);
        spuserId = sp.getString("UserID", "");
        // relativeTolltip is the detail panel for non-retail builds and retailTooltip the one for
        // ContextURL.RETAIL; onMapClick and getToolTipTask choose between them by package name.
        relativeTolltip = (RelativeLayout) root.findViewById(R.id.rLoyoutTolltip);
        retailTooltip = (RelativeLayout) root.findViewById(R.id.retailTooltip);
        filterPanel = (RelativeLayout) root.findViewById(R.id.filterPanel);
        btnCompany = (Button) root.findViewById(R.id.btnCompany);
        btnVehicle = (Button) root.findViewById(R.id.btnVehicle);
        btnGroup = (Button) root.findViewById(R.id.btnGroup);
        btnDone = (Button) root.findViewById(R.id.btnDone);
        btnCompany.setOnClickListener(this);
        btnVehicle.setOnClickListener(this);
        btnGroup.setOnClickListener(this);
        btnDone.setOnClickListener(this);
        lvCompany = (ListView) root.findViewById(R.id.lvCompany);
        lvGroup = (ListView) root.findViewById(R.id.lvGroup);
        lvVehicle = (ListView) root.findViewById(R.id.lvVehicle);
        lvCompany.setOnItemClickListener(this);
        lvGroup.setOnItemClickListener(this);
        lvVehicle.setOnItemClickListener(this);
        //Initilization
        ttCall = (ImageView) root.findViewById(R.id.ttCall);
        ttSetting = (ImageView) root.findViewById(R.id.ttSetting);
        ttAlert = (ImageView) root.findViewById(R.id.ttAlert);
        ttPlayback = (ImageView) root.findViewById(R.id.ttPlayback);
        ttSetting.setOnClickListener(this);
        ttPlayback.setOnClickListener(this);
        ttAlert.setOnClickListener(this);
        //Retail Button
        retailVnumber = (TextView) root.findViewById(R.id.retailVnumber);
        retailTime = (TextView) root.findViewById(R.id.retailTime);
        retailDuration = (TextView) root.findViewById(R.id.retailDuration);
        retailSpeed = (TextView) root.findViewById(R.id.retailSpeed);
        retailDistance = (TextView) root.findViewById(R.id.retailDistance);
        retailLocation = (TextView) root.findViewById(R.id.retailLocation);
        retailSetting = (ImageView) root.findViewById(R.id.retailSetting);
        retailCall = (ImageView) root.findViewById(R.id.retailCall);
        retailPlayback = (ImageView) root.findViewById(R.id.retailPlayback);
        retailAlert = (ImageView) root.findViewById(R.id.retailAlert);
        retailBadge = (BadgeView) root.findViewById(R.id.retailBadge);
        // For package names containing either of these substrings, calling is turned off. The
        // listener is removed and a disabled icon shown, so onClick never receives the call ids
        // from these views.
        if (packageName.contains("gpsdeskconsumer") || packageName.contains("gpsdeskretail")) {
            ttCall.setOnClickListener(null);
            retailCall.setOnClickListener(null);
            ttCall.setImageResource(R.drawable.call_disable);
            retailCall.setImageResource(R.drawable.call_disable);
        } else {
            ttCall.setOnClickListener(this);
            retailCall.setOnClickListener(this);
        }
        retailSetting.setOnClickListener(this);
        retailPlayback.setOnClickListener(this);
        retailAlert.setOnClickListener(this);
        // Created empty once. The loading tasks clear and refill these same list objects, which
        // the adapters wrap.
        alCompanyName = new ArrayList<String>();
        alCompanyId = new ArrayList<String>();
        alVehicleList = new ArrayList<String>();
        alVehicleId = new ArrayList<String>();
        alGroupName = new ArrayList<String>();
        alGroupId = new ArrayList<String>();
        //Init Google Map
        initilizeMap();
        try {
            googleMap.setOnMapClickListener(this);
            googleMap.setOnMarkerClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        animOpenTolltip = AnimationUtils.loadAnimation(getActivity(), R.anim.tool_tip_open);
        animCloseTooltip = AnimationUtils.loadAnimation(getActivity(), R.anim.tool_tip_close);
        animOpenFilter = AnimationUtils.loadAnimation(getActivity(), R.anim.filter_open);
        animCloseFilter = AnimationUtils.loadAnimation(getActivity(), R.anim.filter_close);
        // Reads the arguments bundle key "id"; without arguments the fragment starts in
        // all-vehicle mode.
        VehId = (getArguments() != null ? getArguments().getInt("id") : 0);
try {

	// With no vehicle passed, any saved VehID is dropped. The timer then falls back to a full
	// refresh instead of narrowing to the previously saved vehicles.
	if (VehId == 0) {
	    try {
	        editor = sp.edit();
	        editor.remove("VehID");
	        editor.commit();
	    } catch (Exception e) {
	        e.printStackTrace();
	    }

	}

	if (internetStatus.equals("No")) {
	    Toast.makeText(getActivity(), "Internet connection is not available.", Toast.LENGTH_LONG).show();
	    NetworkCheck.onCreateDialog(getActivity());
	} else {
	    // Fetches details for the passed vehicle right away instead of waiting for the first tick.
	    if (VehId!=0)
	        new getToolTipTask().execute(VehId+"");
	}
}catch(Exception e){
e.printStackTrace();
    }
        }
        // Created on both the online and offline paths because getSwitchStateTask shows it before
        // each GetCommand request.
        pdCommand = new ProgressDialog(getActivity());

        // Blue trail style, 6 px wide; the Done button applies the same style when it restarts the
        // trail.
        polyOption = new PolylineOptions();
        polyOption.color(Color.BLUE);
        polyOption.width(6);

        //Init Immobilizer Dialog
        dialogImmobilize = new Dialog(getActivity());
        dialogImmobilize.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogImmobilize.setContentView(R.layout.dialog_immobilizer);
        dialogImmobilize.setCancelable(false);
        swImmobilize = (SwitchButton) dialogImmobilize.findViewById(R.id.swImmobilize);
        swSecurity = (SwitchButton) dialogImmobilize.findViewById(R.id.swSecurity);
        dialogNumber = (TextView) dialogImmobilize.findViewById(R.id.dialogNumber);
        imgIMZ = (TextView) dialogImmobilize.findViewById(R.id.imgImmbilizer);
        imgSEC = (TextView) dialogImmobilize.findViewById(R.id.imgSecurity);
        dialogExit = (Button) dialogImmobilize.findViewById(R.id.dialogExit);
        panel_IMB = (ViewGroup) dialogImmobilize.findViewById(R.id.panel_IMB);
        panel_SEC = (ViewGroup) dialogImmobilize.findViewById(R.id.panel_SEC);
        dialogExit.setOnClickListener(this);
        // Settings stay disabled until setSecurityUI sees a TRUE capability flag in a detail
        // reply.
        try{
        	ttSetting.setEnabled(false);
        	retailSetting.setEnabled(false);
        }catch(Exception e){
        	e.printStackTrace();
        }
        return root;
    }

    //Init map
    private void initilizeMap() {
        // Gets the extended map from the child fragment with id map, turns on traffic, indoor
        // maps, the my-location layer and zoom buttons, and starts the camera at a fixed point at
        // zoom 4. googleMap is set to null first, so every call fetches the map again. Any
        // failure, such as the child fragment not being found, is logged and leaves googleMap
        // null.
        try {

            Log.d("LiveTrackingFragment", "initilizeMap");
            googleMap = null;
            if (googleMap == null) {
                Log.d("LiveTrackingFragment", "initilizeMap");
                SupportMapFragment sf=(SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
                googleMap = sf.getExtendedMap();
                googleMap.setTrafficEnabled(true);
                googleMap.setIndoorEnabled(true);
                googleMap.setMyLocationEnabled(true);
                googleMap.getUiSettings().setZoomControlsEnabled(true);
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(21, 78), 4.0f));
                if (googleMap == null) {
                    Toast.makeText(getActivity(), "Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("error", "initilizeMap" + e.getLocalizedMessage());
        }

    }

    /**
     * Starts the refresh cycle. Any old timer is cancelled, then a new one fires immediately and
     * every 30000 ms. The tick does no network work itself: it posts doAsynchronousTask to the
     * handler, whose run method picks the request and starts an AsyncTask from the UI thread, as
     * AsyncTask.execute requires.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (timerLiveTrack != null)
            timerLiveTrack.cancel();
        timerLiveTrack = new Timer();
        doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                try{
                // The local default "0" means no saved vehicles; it shadows the VehId field for
                // the rest of this run.
                String VehId = "0";
                // Fetched on each tick, because the Done button and setVehicleOnMap change the
                // stored values between ticks.
                sp = getActivity().getSharedPreferences("R.strings.storeIdPw", Context.MODE_PRIVATE);
                // A saved filter token takes priority over everything else. Its text, such as "0"
                // or "CompanyVehicleLiveTracking|5,7|u|", goes straight to
                // RefreshLiveTrackingTask, and isZoom is not advanced on this path.
                if (sp.contains("spToken") && !internetStatus.equals("No")) {
                    String spToken = sp.getString("spToken", "0");
                    new RefreshLiveTrackingTask().execute(spToken);
                } else {
                    // VehID holds the comma-joined ids chosen with Done, or the single id stored
                    // by setVehicleOnMap.
                    if (sp.contains("VehID"))
                        try {
                            VehId = sp.getString("VehID", "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    Log.d("VehicleList", VehId);
                    Log.d("LiveTrackingFragment", "doAsynchronousTask");
                    if (internetStatus.equals("No")) {
                        NetworkCheck.onCreateDialog(getActivity());
                    } else {
                        // Each else binds to the nearest if. With saved vehicles, single-vehicle
                        // mode fetches details; otherwise the saved list is refreshed as a
                        // SingleVehicleLiveTracking token. Without saved vehicles the block below
                        // runs.
                        if (!VehId.equals("0"))
                        if(sp.getBoolean("isSingleVehicle",false))
                            new getToolTipTask().execute(VehId);
                        else
                            new RefreshLiveTrackingTask().execute(VehId + "");
                        else {
                            // After a marker tap, the tapped vehicle's details are refreshed.
                            // After a map tap, or before any tap, all vehicles are refreshed with
                            // token "0".
                            if (isTooltipRefresh) {
                                if(vehicle_id!=null)
                                new getToolTipTask().execute(vehicle_id);
                            } else
                                new RefreshLiveTrackingTask().execute(VehId + "");
                        }
                    }
                    Log.d("Refresh", "Refresh");
                    // Incremented after the task starts but before its result arrives, since
                    // onPostExecute runs later on this same thread. The first tick after onResume
                    // therefore sees isZoom 1 and fits the camera, while ticks 2, 3 and on only
                    // redraw.
                    isZoom = isZoom + 1;
                }
                }catch(Exception ex){ex.printStackTrace();}

            }
        };


        // The Handler is created on the UI thread, so each tick runs the task there.
        final Handler handlerTimerTask = new Handler();
        final TimerTask tick = doAsynchronousTask;
        timerLiveTrack.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                handlerTimerTask.post(tick);
            }
        }, 0, 30000L);
    }

    /**
     * Stops the refresh cycle when the view goes away. If onStop has already set the timer to
     * null, the cancel call fails and the catch ends the block, which leaves the state onStop set.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            timerLiveTrack.cancel();
            timerLiveTrack.purge();
            doAsynchronousTask.cancel();
            timerLiveTrack = null;
            doAsynchronousTask = null;
            isZoom = 0;
            Log.d("LiveTrackingFragment", "onDestroyView");
            } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Cancels and drops the timer so no refresh runs while the fragment is stopped; onResume
     * builds a new one. Resetting isZoom makes the first result after resuming fit the camera
     * again.
     */
    @Override
    public void onStop() {
        super.onStop();
        try {
            timerLiveTrack.cancel();
            timerLiveTrack.purge();
            doAsynchronousTask.cancel();
            timerLiveTrack = null;
            doAsynchronousTask = null;
            isZoom = 0;
            Log.d("LiveTrackingFragment", "onDestroyView");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws every vehicle from a refresh reply. The reply map is keyed "1" to "N" with one row
     * per vehicle, and row "1" carries COUNTER = N; for example, COUNTER "2" reads rows "1" and
     * "2". Each row supplies LAT, LON, VEHICLESTATUS, VEHICLETYPE, VEHICLE_ID, VEHICLENO and
     * ISCLUSTER. A parse failure, such as non-numeric LAT, ends the redraw through the outer catch
     * and leaves the markers added so far.
     */
    private void setVehicleOnMap(Map<String, Map<String, String>> mapRefreshLiveTracking) {
        try {
            Log.d("set on vehicle", "set on vehicle");
            // All markers and the trail polyline are removed first, so each reply fully replaces
            // what is shown.
            googleMap.clear();
            MarkerOptions marker = null;
            Map<String, String> mapAllData;
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            double lat = 0, lng = 0;
            int iCounter = 0;
            String vehicleStatus, vehicleType,vehicleid,vehicleno;
            float Angle=0.0f;
            ClusteringSettings settings = new ClusteringSettings();
            settings.addMarkersDynamically(true);
            // Without COUNTER in row 1, iCounter stays 0 and no markers are drawn. A reply with no
            // "1" row fails here and is caught below.
            if (mapRefreshLiveTracking.get("1").containsKey("COUNTER"))
                iCounter = Integer.parseInt(mapRefreshLiveTracking.get("1").get("COUNTER"));
            for (int i = 1; i <= iCounter; i++) {
                marker = null;
                mapAllData = mapRefreshLiveTracking.get("" + i);
                lat = Double.parseDouble(mapAllData.get("LAT"));
                lng = Double.parseDouble(mapAllData.get("LON"));
                vehicleStatus = mapAllData.get("VEHICLESTATUS");
                vehicleType = mapAllData.get("VEHICLETYPE");
                vehicleid = mapAllData.get("VEHICLE_ID");
                vehicleno = mapAllData.get("VEHICLENO");
                // Overwritten for every row, so the last row decides whether clustering is turned
                // on.
                ISCLUSTER=mapAllData.get("ISCLUSTER");
                // Markers drawn here are never rotated; only addSingleMarker applies a heading.
                Angle=0;
                // The type picks the icon family and the status picks the variant; an unknown type
                // falls back to the car icons. Each icon carries the vehicle number drawn beneath
                // it, and data holds the vehicle id that onMarkerClick reads.
                switch (vehicleType) {
                    case "Truck":
                        switch (vehicleStatus) {
                            case "RUNNING":
                                marker = new MarkerOptions().position(new LatLng(lat, lng)).
                                        icon(BitmapDescriptorFactory.fromBitmap(writeTextOnDrawable(R.drawable.map_truck_running, vehicleno))).
                                        data(vehicleid).rotation(Angle);
                                break;
                            case "STOP":
                                marker = new MarkerOptions().position(new LatLng(lat, lng)).
                                        icon(BitmapDescriptorFactory.fromBitmap(writeTextOnDrawable(R.drawable.map_truck_stop, vehicleno))).
                                        data(vehicleid).rotation(Angle);
                                break;
                            case "IDLE":
                                marker = new MarkerOptions().position(new LatLng(lat, lng)).
                                        icon(BitmapDescriptorFactory.fromBitmap(writeTextOnDrawable(R.drawable.map_truck_idle, vehicleno))).
                                        data(vehicleid).rotation(Angle);
                                break;
                            case "INACTIVE":
                                marker = new MarkerOptions().position(new LatLng(lat, lng)).
                                        icon(BitmapDescriptorFactory.fromBitmap(writeTextOnDrawable(R.drawable.map_truck_inactive, vehicleno))).
                                        data(vehicleid).rotation(Angle);
                                break;
                        }
                        break;
                    case "Car":
                        switch (vehicleStatus) {
                            case "RUNNING":
                                marker = new MarkerOptions().position(new LatLng(lat, lng)).
                                        icon(BitmapDescriptorFactory.fromBitmap(writeTextOnDrawable(R.drawable.map_car_running, vehicleno))).
                                        data(vehicleid).rotation(Angle);
                                break;
                            case "STOP":
                                marker = new MarkerOptions().position(new LatLng(lat, lng)).
                                        icon(BitmapDescriptorFactory.fromBitmap(writeTextOnDrawable(R.drawable.map_car_stop, vehicleno))).
                                        data(vehicleid).rotation(Angle);
                                break;
                            case "IDLE":
                                marker = new MarkerOptions().position(new LatLng(lat, lng)).
                                        icon(BitmapDescriptorFactory.fromBitmap(writeTextOnDrawable(R.drawable.map_car_idle, vehicleno))).
                                        data(vehicleid).rotation(Angle);
                                break;
                            case "INACTIVE":
                                marker = new MarkerOptions().position(new LatLng(lat, lng)).
                                        icon(BitmapDescriptorFactory.fromBitmap(writeTextOnDrawable(R.drawable.map_car_inactive, vehicleno))).
                                        data(vehicleid).rotation(Angle);
                                break;
                        }
                        break;
                    case "Bus":
                        switch (vehicleStatus) {
                            case "RUNNING":
                                marker = new MarkerOptions().position(new LatLng(lat, lng)).
                                        icon(BitmapDescriptorFactory.fromBitmap(writeTextOnDrawable(R.drawable.map_bus_running, vehicleno))).
                                        data(vehicleid).rotation(Angle);
                                break;
                            case "STOP":
                                marker = new MarkerOptions().position(new LatLng(lat, lng)).
                                        icon(BitmapDescriptorFactory.fromBitmap(writeTextOnDrawable(R.drawable.map_bus_stop, vehicleno))).
                                        data(vehicleid).rotation(Angle);
                                break;
                            case "IDLE":
                                marker = new MarkerOptions().position(new LatLng(lat, lng)).
                                        icon(BitmapDescriptorFactory.fromBitmap(writeTextOnDrawable(R.drawable.map_bus_idle, vehicleno))).
                                        data(vehicleid).rotation(Angle);
                                break;
                            case "INACTIVE":
                                marker = new MarkerOptions().position(new LatLng(lat, lng)).
                                        icon(BitmapDescriptorFactory.fromBitmap(writeTextOnDrawable(R.drawable.map_bus_inactive, vehicleno))).
                                        data(vehicleid).rotation(Angle);
                                break;
                        }
                        break;
                    case "Bike":
                        switch (vehicleStatus) {
                            case "RUNNING":
                                marker = new MarkerOptions().position(new LatLng(lat, lng)).
                                        icon(BitmapDescriptorFactory.fromBitmap(writeTextOnDrawable(R.drawable.map_bike_running, vehicleno))).
                                        data(vehicleid).rotation(Angle);
                                break;
                            case "STOP":
                                marker = new MarkerOptions().position(new LatLng(lat, lng)).
                                        icon(BitmapDescriptorFactory.fromBitmap(writeTextOnDrawable(R.drawable.map_bike_stop, vehicleno))).
                                        data(vehicleid).rotation(Angle);
                                break;
                            case "IDLE":
                                marker = new MarkerOptions().position(new LatLng(lat, lng)).
                                        icon(BitmapDescriptorFactory.fromBitmap(writeTextOnDrawable(R.drawable.map_bike_idle, vehicleno))).
                                        data(vehicleid).rotation(Angle);
                                break;
                            case "INACTIVE":
                                marker = new MarkerOptions().position(new LatLng(lat, lng)).
                                        icon(BitmapDescriptorFactory.fromBitmap(writeTextOnDrawable(R.drawable.map_bike_inactive, vehicleno))).
                                        data(vehicleid).rotation(Angle);
                                break;
                        }
                        break;
                    default:
                        switch (vehicleStatus) {
                            case "RUNNING":
                                marker = new MarkerOptions().position(new LatLng(lat, lng)).
                                        icon(BitmapDescriptorFactory.fromBitmap(writeTextOnDrawable(R.drawable.map_car_running, vehicleno))).
                                        data(vehicleid).rotation(Angle);
                                break;
                            case "STOP":
                                marker = new MarkerOptions().position(new LatLng(lat, lng)).
                                        icon(BitmapDescriptorFactory.fromBitmap(writeTextOnDrawable(R.drawable.map_car_stop, vehicleno))).
                                        data(vehicleid).rotation(Angle);
                                break;
                            case "IDLE":
                                marker = new MarkerOptions().position(new LatLng(lat, lng)).
                                        icon(BitmapDescriptorFactory.fromBitmap(writeTextOnDrawable(R.drawable.map_car_idle, vehicleno))).
                                        data(vehicleid).rotation(Angle);
                                break;
                            case "INACTIVE":
                                marker = new MarkerOptions().position(new LatLng(lat, lng)).
                                        icon(BitmapDescriptorFactory.fromBitmap(writeTextOnDrawable(R.drawable.map_car_inactive, vehicleno))).
                                        data(vehicleid).rotation(Angle);
                                break;
                        }
                        break;
                }

                // Gathers each position for the camera fit below.
                try {
                    builder.include(marker.getPosition());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                googleMap.addMarker(marker);
            }
            // ISCLUSTER "YES" switches the map to clustered markers drawn by ClusterIconProvider;
            // any other value leaves the current clustering setting unchanged.
            if (ISCLUSTER.equals("YES")) {
                ClusterIconProvider factory = new ClusterIconProvider(getResources());
                googleMap.setClustering(new ClusteringSettings().iconDataProvider(factory));
            }
            // isZoom 1 marks the first result after starting or after Done. A single vehicle is
            // centred at zoom 15.3, single-vehicle mode is switched on and its id saved as VehID,
            // so later ticks without a filter token fetch its details instead. Several vehicles
            // are framed with a 50 px margin.
            if (isZoom == 1) {
                LatLngBounds bounds = builder.build();
                int padding = 50; // offset from edges of the map in pixels
                if (iCounter == 1) {
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 15.3f));
                    sp.edit().putBoolean("isSingleVehicle",true).apply();
                    sp.edit().putString("VehID",marker.getData().toString()).apply();
                } else
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding));
            } else {
                // On later ticks the detail panel is hidden, and a lone vehicle is followed by
                // re-centring at the current zoom level.
                if(relativeTolltip.getVisibility() == View.VISIBLE){
                    relativeTolltip.setVisibility(View.INVISIBLE);
                }
                if (iCounter == 1)
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), googleMap.getCameraPosition().zoom));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("SetonVehicle", e.getMessage()+"");
        }
    }

    /**
     * Adds the menu with the filter item; setHasOptionsMenu in onCreateView makes the host call
     * this.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_livetracking, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Shifts the map container sideways by moveFactor pixels so the filter panel can show beside
     * it, and 0 puts it back; for example, moveLayout(-300) with a 300 px panel slides the map 300
     * px left. From Honeycomb on, the view's translation is set directly. Before that, a
     * zero-length TranslateAnimation with fillAfter holds the shifted position.
     */
    public void moveLayout(float moveFactor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            flMapContainer.setTranslationX(moveFactor);
        else {
            TranslateAnimation anim = new TranslateAnimation(lastTranslate, moveFactor, 0.0f, 0.0f);
            anim.setDuration(0);
            anim.setFillAfter(true);
            flMapContainer.startAnimation(anim);
            lastTranslate = moveFactor;
        }
        // Both paths end with lastTranslate at 0, so the next older-platform animation starts from
        // an unshifted position.
        lastTranslate = 0.0f;
    }

    /**
     * Any menu selection first hides the company and group lists and empties the group arrays, so
     * a later Vehicle press loads vehicles by company until groups are fetched again. The filter
     * item toggles the panel: closing it returns false and opening it returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        try {
            lvCompany.setVisibility(View.GONE);
            lvGroup.setVisibility(View.GONE);
            alGroupId.clear();
            alGroupName.clear();
            if (item.getItemId() == R.id.filter) {
                if (filterPanel.getVisibility() == View.VISIBLE) {
                    moveLayout(0);
                    filterPanel.setVisibility(View.INVISIBLE);
                } else {
                    if(relativeTolltip.getVisibility() == View.VISIBLE){
                        relativeTolltip.setVisibility(View.GONE);
                    }
                    // Retail builds hide the company, group and vehicle buttons and load vehicles
                    // directly with token getVehicle|0|user|.
                    if (packageName.equals(ContextURL.RETAIL)) {
                        btnCompany.setVisibility(View.GONE);
                        btnVehicle.setVisibility(View.GONE);
                        btnGroup.setVisibility(View.GONE);
                        try{
                        if (internetStatus.equals("No")) {
                            Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_LONG).show();
                        } else {
                            //Vehicle list from server for retail
                            new getVehicleData().execute("retail");
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                        filterPanel.setVisibility(View.VISIBLE);
                    } else {
                        // Other builds slide the map left by the panel's width and request
                        // companies, which getCompanyDataTask writes into alCompanyName.
                        filterPanel.setVisibility(View.VISIBLE);
                        moveLayout(-filterPanel.getWidth());
                        //Company List from server
                        try{
                        if (internetStatus.equals("No")) {
                            Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_LONG).show();
                        } else {
                            new getCompanyDataTask().execute();
                        }
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                    // The adapter wraps the same alCompanyName list that getCompanyDataTask
                    // refills. It uses multiple-choice mode so several companies can be checked.
                    arrCompany = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_multiple_choice, alCompanyName);
                    lvCompany.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                    lvCompany.setAdapter(arrCompany);
                    handled = true;
                }
            } else
                handled = super.onOptionsItemSelected(item);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Exception Selected", "" + e.getMessage());
        }
        return handled;
    }

    /**
     * Builds a marker image: the vehicle icon with a filled label holding the vehicle number
     * beneath it. The label bitmap is 180 x 100 px, but the output is only the icon height plus 30
     * px tall, so just the top 29 px of the label appear. For a 40 px icon, the output is 180 x
     * 70, with the icon drawn at x 70 and the label starting at row 41.
     */
    private Bitmap writeTextOnDrawable(int drawableId, String text) {
        // Decoded, then copied as a mutable ARGB_8888 bitmap; only its pixels and height are used
        // afterwards.
        Bitmap bm = BitmapFactory.decodeResource(getResources(), drawableId).copy(Bitmap.Config.ARGB_8888, true);
        Bitmap bmTxt = Bitmap.createBitmap(180, 100, Bitmap.Config.ARGB_8888);
        int height = bm.getHeight();
        Bitmap combo = Bitmap.createBitmap(bmTxt.getWidth(), height + 30, Bitmap.Config.ARGB_8888);
        Canvas comboImage = new Canvas(combo);
        Canvas canvasTxt = new Canvas(bmTxt);

        // The label is filled with a fixed colour first, then the number is written in bold black
        // at size 25 through drawText.
        Paint paint = new Paint();
        Typeface tf = Typeface.create("Arial", Typeface.BOLD);
        paint.setTypeface(tf);
        paint.setColor(Color.parseColor("#fbe048"));
        paint.setStyle(Paint.Style.FILL);
        canvasTxt.drawPaint(paint);
        paint.setColor(Color.BLACK);
        paint.setTextSize(25);
        drawText(canvasTxt, paint, text);
        comboImage.drawBitmap(bm, 70, 0, null);
        comboImage.drawBitmap(bmTxt, 2, bm.getHeight() + 1, null);

        return combo;
    }

    /**
     * Centres text horizontally with its baseline fixed at y 22, using x = width/2 - textWidth/2.
     * On the 180 px label, a 100 px wide number starts at x 40. A number wider than the canvas
     * gets a negative x and is clipped at both edges.
     */
    public static void drawText(Canvas canvas, Paint paint, String text) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        int x = (canvas.getWidth() / 2) - (bounds.width() / 2);
        canvas.drawText(text, x, 22, paint);
    }

    /**
     * Dispatches on the clicked view id. Buttons in the full detail panel and the retail panel
     * share cases, so both layouts behave the same.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialogExit:
                dialogImmobilize.dismiss();
                break;
            // Settings button: when online, fetches the current immobilizer and security state for
            // the IMEINO from the last detail reply. getSwitchStateTask opens the dialog once the
            // reply is handled.
            case R.id.ttSetting:
            case R.id.retailSetting:
            	try{
            		if(internetStatus.equals("No")){
            			Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_LONG).show();
            			NetworkCheck.onCreateDialog(getActivity());
            		}else{
            			dialogImmobilize.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            			new getSwitchStateTask().execute(IMEINO);
            		}

            	}catch(Exception e){
            		e.printStackTrace();
            	}
                break;
            // DRIVER_NO comes from the last detail reply, and the value "NONUMBER" means no
            // number. Any other value is dialled directly with ACTION_CALL, which needs the
            // CALL_PHONE permission.
            case R.id.ttCall:
            case R.id.retailCall:
                //Call from Tool tip
                if (DRIVER_NO.equals("NONUMBER")) {
                    Toast.makeText(getActivity(), "Contact no. is not available.", Toast.LENGTH_SHORT).show();
                } else {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + DRIVER_NO));
                    startActivity(callIntent);
                }
                break;
            // Playback and alerts use the tapped marker's id when there is one. Otherwise they
            // fall back to the id passed in the arguments, which is 0 when none was given.
            case R.id.retailPlayback:
            case R.id.ttPlayback:
                //Playback from Tooltip
                Intent play = new Intent(getActivity(), Playback.class);
                if(vehicle_id!=null)
                    play.putExtra("vehicle_id", "" + vehicle_id);
                else
                    play.putExtra("vehicle_id", "" + VehId);
                startActivity(play);
                break;
            // ALERT is the text shown on the badge; the value "0" shows a message instead of
            // opening the alert screen.
            case R.id.retailAlert:
            case R.id.ttAlert:
                //Alert from Tooltip
                if (ALERT.equals("0")) {
                    Toast.makeText(getActivity(), "No alert is available", Toast.LENGTH_LONG).show();
                } else {
                    Intent alert = new Intent(getActivity(), Alert.class);
                    if(vehicle_id!=null)
                        alert.putExtra("vehicle_id", "" + vehicle_id);
                    else
                        alert.putExtra("vehicle_id", "" + VehId);
                    startActivity(alert);
                }
                break;
            // Done applies the filter, and checked vehicles take priority. If any are checked,
            // their ids are saved as VehID and fetched. If none are, the checked groups and
            // companies build a filter token that is saved as spToken and reused by the timer.
            case R.id.btnDone:
                //Done button for filter
                String spToken = "0";
                if (retailTooltip.getVisibility() == View.VISIBLE) {
                    retailTooltip.setAnimation(this.animCloseTooltip);
                    retailTooltip.setVisibility(View.INVISIBLE);
                }
                String Veh_Id = "";
                int iVehicleCounter = 0;
                lvCompany.setVisibility(View.GONE);
                // Joins the ids of checked vehicle rows with commas and counts them. With ids
                // ["0","12","15","20"] and rows 1 and 3 checked, Veh_Id becomes "12,20" and the
                // counter 2. Row 0 "All" adds id "0" when it is checked.
                if (alVehicleId.size() > 0) {
                    for (int i = 0; i < lvVehicle.getAdapter().getCount(); i++) {
                        if (lvVehicle.isItemChecked(i)) {
                            if (Veh_Id == "") {
                                Veh_Id = alVehicleId.get(i);
                                iVehicleCounter = 1;
                            } else {
                                Veh_Id = Veh_Id + "," + alVehicleId.get(i);
                                iVehicleCounter++;
                            }
                        }
                    }
                }
                // No vehicle is checked, so the filter narrows by group and company instead; this
                // branch leaves the switch through the break after saving spToken.
                if (Veh_Id.equals("")) {
                    lvVehicle.setVisibility(View.VISIBLE);
                        // A group adapter exists only after getGroupTask has filled the list once;
                        // without it, only companies are considered.
                        if (lvGroup.getAdapter()!=null) {
                            String sGroupID = "";
                            for (int i = 0; i < lvGroup.getAdapter().getCount(); i++) {

                                if (lvGroup.isItemChecked(i)) {
                                    if (sGroupID == "")
                                        sGroupID = alGroupId.get(i);
                                    else
                                        sGroupID = sGroupID + "," + alGroupId.get(i);
                                }
                            }
                            //TOKEN for Company
                            sCompnyID = "";
                            for (int i = 0; i < lvCompany.getAdapter().getCount(); i++) {
                                if (lvCompany.isItemChecked(i)) {
                                    if (sCompnyID == "")
                                        sCompnyID = alCompanyId.get(i);
                                    else
                                        sCompnyID = sCompnyID + "," + alCompanyId.get(i);
                                }
                            }
                            // Neither groups nor companies chosen: token "0" requests all
                            // vehicles, and spToken is saved as "0" so each tick repeats that
                            // request for the user.
                            if (sGroupID.equals("")&&sCompnyID.equals("")) {
                                new RefreshLiveTrackingTask().execute("0");
                            } else if (sGroupID.equals("") && !sCompnyID.equals("")) {
                                // Companies only: ids 1,2 and user u give
                                // "CompanyVehicleLiveTracking|1,2|u|". With groups, the token
                                // becomes "GroupVehicleLiveTracking|groups|companies|user|". The
                                // same text is kept in spToken.
                                new RefreshLiveTrackingTask().execute("CompanyVehicleLiveTracking|" + sCompnyID + "|" + spuserId + "|");
                                spToken = "CompanyVehicleLiveTracking|" + sCompnyID + "|" + spuserId + "|";
                            } else {
                                new RefreshLiveTrackingTask().execute("GroupVehicleLiveTracking|" + sGroupID + "|" + sCompnyID + "|" + spuserId + "|");
                                spToken = "GroupVehicleLiveTracking|" + sGroupID + "|" + sCompnyID + "|" + spuserId + "|";
                            }
                            moveLayout(0);
                            filterPanel.setAnimation(animCloseFilter);
                            filterPanel.setVisibility(View.GONE);

                        } else {
                            sCompnyID = "";
                            for (int i = 0; i < lvCompany.getAdapter().getCount(); i++) {

                                if (lvCompany.isItemChecked(i)) {
                                    if (sCompnyID == "")
                                        sCompnyID = alCompanyId.get(i);
                                    else
                                        sCompnyID = sCompnyID + "," + alCompanyId.get(i);
                                }
                            }
                            if (!sCompnyID.equals("")) {
                                new RefreshLiveTrackingTask().execute("CompanyVehicleLiveTracking|" + sCompnyID + "|" + spuserId + "|");
                                spToken = "CompanyVehicleLiveTracking|" + sCompnyID + "|" + spuserId + "|";
                                moveLayout(0);
                                filterPanel.setAnimation(animCloseFilter);
                                filterPanel.setVisibility(View.GONE);
                                Log.e("TOKEN_NEW", "CompanyVehicleLiveTracking|" + sCompnyID + "|" + spuserId + "|");
                            } else {
                                new RefreshLiveTrackingTask().execute("0");
                                moveLayout(0);
                                filterPanel.setAnimation(animCloseFilter);
                                filterPanel.setVisibility(View.GONE);
                            }
                        }

                    // Saved so that the timer, which gives spToken priority, requests the same
                    // filtered set on every tick.
                    sp.edit().putString("spToken", spToken).apply();
                    break;
                }
                // Reached only when at least one vehicle was checked. The map is moved back and
                // the panel's close animation is set.
                moveLayout(0);
                filterPanel.setAnimation(animCloseFilter);
                if (Veh_Id == "") {
                    Toast.makeText(getActivity(), "Please select vehicle", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        if(internetStatus.equals("No")){
                            Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_LONG).show();
                            NetworkCheck.onCreateDialog(getActivity());
                        }else{
                            try {
                                // Saving VehID and removing spToken moves the timer from the
                                // filter-token path to the saved-vehicle path.
                                sp.edit().putString("VehID", ""+Veh_Id).apply();
                                sp.edit().remove("spToken").apply();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            // isZoom 1 makes the reply fit the camera, and polyOption is replaced
                            // so the trail for the new selection starts empty.
                            isZoom = 1;
                            polyOption=null;
                            polyOption = new PolylineOptions();
                            polyOption.color(Color.BLUE);
                            polyOption.width(6);
                            // One vehicle turns on single-vehicle mode, and its details are
                            // fetched and drawn with a trail. Several vehicles get a
                            // SingleVehicleLiveTracking refresh for the comma list, and later
                            // ticks keep using that list.
                            if (iVehicleCounter == 1){
                                sp.edit().putBoolean("isSingleVehicle",true).apply();
                                new getToolTipTask().execute(Veh_Id);
                            }
                            else{
                                sp.edit().putBoolean("isSingleVehicle",false).apply();
                                new RefreshLiveTrackingTask().execute(Veh_Id);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    filterPanel.setVisibility(View.GONE);

                }
                break;
            // Company button: empties the vehicle lists and sets isFilter so the next Group press
            // fetches groups again, then toggles the company list between shown and hidden.
            case R.id.btnCompany:
                alVehicleList.clear();
                alVehicleId.clear();
                isFilter = true;
                Veh_Id = "";
                try {
                    for (int i = 0; i < lvVehicle.getAdapter().getCount(); i++) {
                        if (lvVehicle.isItemChecked(i)) {
                            if (Veh_Id == "") {
                                Veh_Id = alVehicleId.get(i);
                            } else {
                                Veh_Id = Veh_Id + "," + alVehicleId.get(i);
                            }
                            editor = sp.edit();
                            editor.putString("VehID", "" + Veh_Id);
                            editor.commit();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                lvVehicle.setVisibility(View.GONE);
                if (lvCompany.getVisibility() == View.GONE) {
                    lvCompany.setVisibility(View.VISIBLE);
                } else {
                    lvCompany.setVisibility(View.GONE);
                }
                break;
            // Group button: a press after a group tap just hides the group list. Otherwise the
            // checked companies are joined into sCompnyID. With none checked, a message appears
            // and the company list reopens. With some checked, groups are fetched only while
            // isFilter is still set. If the vehicle list is open, the press just hides the lists.
            case R.id.btnGroup:
                if (isGroudClick) {
                    lvGroup.setVisibility(View.GONE);
                    isGroudClick = false;
                } else {
                    sCompnyID = "";//reset company ID for use
                    lvCompany.setVisibility(View.GONE);
                    lvGroup.setVisibility(View.VISIBLE);
                // An empty company list means companies were never loaded, so there is nothing to
                // build groups from.
                if (lvCompany.getCount() == 0) {
                    Toast.makeText(getActivity(), "Please select company.", Toast.LENGTH_LONG).show();
                } else {
                    if (lvVehicle.getVisibility() == View.VISIBLE) {
                        lvCompany.setVisibility(View.GONE);
                        lvVehicle.setVisibility(View.GONE);
                    } else {
                        lvCompany.setVisibility(View.GONE);
                        btnDone.setEnabled(true);
                        for (int i = 0; i < lvCompany.getAdapter().getCount(); i++) {

                            if (lvCompany.isItemChecked(i)) {
                                if (sCompnyID == "")
                                    sCompnyID = alCompanyId.get(i);
                                else
                                    sCompnyID = sCompnyID + "," + alCompanyId.get(i);
                            }
                        }
                            lvGroup.setVisibility(View.VISIBLE);
                            if (sCompnyID != "") {
                                if (isFilter) {
                                    try {
                                        new getGroupTask().execute(sCompnyID);
                                        isFilter = false;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                lvGroup.setVisibility(View.GONE);
                                Toast.makeText(getActivity(), "Please select company.", Toast.LENGTH_LONG).show();
                                lvCompany.setVisibility(View.VISIBLE);
                            }
                    }
                    }
                }
                break;
            // Vehicle button: requires at least one checked company. Without loaded groups, it
            // requests getVehicle|companies|user|. With groups loaded, it requests
            // getGroupVehicle|groups|companies|user| from the checked groups, which may be an
            // empty list if none are checked.
            case R.id.btnVehicle:
                String sGroupId = "";
                sCompnyID = "";//reset company ID for use
                //Company ID
                for (int i = 0; i < lvCompany.getAdapter().getCount(); i++) {
                    if (lvCompany.isItemChecked(i)) {
                        if (sCompnyID == "")
                            sCompnyID = alCompanyId.get(i);
                        else
                            sCompnyID = sCompnyID + "," + alCompanyId.get(i);
                    }
                }
                if (sCompnyID.length() == 0) {
                    Toast.makeText(getActivity(), "Please select company.", Toast.LENGTH_SHORT).show();
                } else {
                    // alGroupId is empty until getGroupTask fills it and is emptied by any menu
                    // selection, so exactly one of these two requests runs.
                    if (sCompnyID.length() >= 1 && alGroupId.size() == 0) {
                        //Vehicle list from server using company id
                        new getVehicleData().execute("getVehicle", sCompnyID);
                    }
                    if (alGroupId.size()>0) {
                        for (int i = 0; i < lvGroup.getAdapter().getCount(); i++) {
                            if (lvGroup.isItemChecked(i)) {
                                if (sGroupId == "")
                                    sGroupId = alGroupId.get(i);
                                else
                                    sGroupId = sGroupId+","+alGroupId.get(i);
                            }
                        }
                        //Vehicle list from server using group id
                        new getVehicleData().execute(sGroupId, sCompnyID);
                    }
                }
                break;
        }
    }

    /**
     * Tapping empty map returns timer refreshes to the all-vehicles request. It also closes
     * whichever detail panel this build uses and the filter panel, and moves the map back into
     * place.
     */
    @Override
    public void onMapClick(LatLng point) {
        isTooltipRefresh = false;
        if (packageName.equals(ContextURL.RETAIL)) {
            if (retailTooltip.getVisibility() == View.VISIBLE) {
                retailTooltip.setAnimation(this.animCloseTooltip);
                retailTooltip.setVisibility(View.INVISIBLE);
            }
        } else {
            if (relativeTolltip.getVisibility() == View.VISIBLE) {
                relativeTolltip.setAnimation(this.animCloseTooltip);
                relativeTolltip.setVisibility(View.GONE);
                filterPanel.setVisibility(View.INVISIBLE);
            }
        }
        if (filterPanel.getVisibility() == View.VISIBLE) {
            filterPanel.setAnimation(animCloseFilter);
            filterPanel.setVisibility(View.INVISIBLE);
        }
        moveLayout(0);
    }

    //On map type
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position follows the order of listMapType built in onCreateView; the null checks
        // cover a map that failed to load.
        if (position == 0) {
            if (googleMap != null) {
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            }
        } else if (position == 1) {
            if (googleMap != null) {
                googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            }
        } else if (position == 2) {
            if (googleMap != null) {
                googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            }
        } else if (position == 3) {
            if (googleMap != null) {
                googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Stores the tapped vehicle id, switches timer refreshes to that vehicle's details and fetches
     * them now. Both branches make the same fetch; the open-panel branch also sets the close
     * animation first. Markers from setVehicleOnMap carry the id as text and those from
     * addSingleMarker as an int, and toString gives the same digits for both. Returning false
     * keeps the map's default marker behaviour.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        isTooltipRefresh = true;
        if (relativeTolltip.getVisibility() == View.VISIBLE) {
            relativeTolltip.setAnimation(this.animCloseTooltip);
            if (marker.getData() != null) {
                vehicle_id = marker.getData().toString();
                try{
                if (internetStatus.equals("No")) {
                    Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_LONG).show();
                    NetworkCheck.onCreateDialog(getActivity());
                } else {
                    new getToolTipTask().execute(vehicle_id);
                }
                }catch(Exception e){
                        e.printStackTrace();
                }
            }
        } else {
            if (marker.getData() != null) {
                vehicle_id = marker.getData().toString();
                try{
                if (internetStatus.equals("No")) {
                    Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_LONG).show();
                    NetworkCheck.onCreateDialog(getActivity());
                } else {
                    new getToolTipTask().execute(vehicle_id);
                }
                }catch(Exception e){
                        e.printStackTrace();
                }
            }
        }
        return false;
    }

    //CLICK LISTER FOR IMMOBILIZER AND SECURITY
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reached on user toggles, since the listeners are attached only after getSwitchStateTask
        // sets the switches, and other code here moves them with setCheckedNoEvent. Each toggle
        // sends an On or Off SOAP command with the device IMEI and vehicle id. The immobilizer
        // icon shows yellow as pending until a later status read.
        switch (buttonView.getId()) {
            case R.id.swImmobilize:
                if (isChecked) {
                    imgIMZ.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.imz_yellow_on, 0, 0);
                    new SecurityTask().execute(IMEINO, "On", "IMMOBILIZE", VEHICLE_ID + "");
                } else {
                    imgIMZ.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.imz_yellow_off, 0, 0);
                    new SecurityTask().execute(IMEINO, "Off", "IMMOBILIZE", VEHICLE_ID + "");
                }
                break;
            case R.id.swSecurity:
                if (isChecked) {
                    new SecurityTask().execute(IMEINO, "On", "SECURITY", VEHICLE_ID + "");
                } else {
                    new SecurityTask().execute(IMEINO, "Off", "SECURITY", VEHICLE_ID + "");
                }
                break;
        }

    }

    /**
     * Handles the "All" row at position 0 of each filter list. ListView updates a row's checked
     * state before calling this, so after a tap on All, isItemChecked(0) gives its new state:
     * checked selects every row, unchecked clears all choices. Tapping any other row unchecks All,
     * so All is not left checked beside a partial choice.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.lvCompany:
                if (position == 0) {
                    if (!lvCompany.isItemChecked(0)) {
                        lvCompany.clearChoices();
                        lvCompany.requestLayout();
                    } else {
                        for (int i = 0; i < alCompanyName.size(); i++) {
                            lvCompany.setItemChecked(i, true);
                        }
                    }
                } else {
                    lvCompany.setItemChecked(0, false);
                }
                break;
            case R.id.lvGroup:
                // Marks that groups were chosen, so the next Group press only hides this list.
                isGroudClick = true;
                if (position == 0) {
                    if (!lvGroup.isItemChecked(0)) {
                        lvGroup.clearChoices();
                        lvGroup.requestLayout();

                    } else {
                        for (int i = 0; i < alGroupName.size(); i++) {
                            lvGroup.setItemChecked(i, true);
                        }
                    }
                } else {
                    lvGroup.setItemChecked(0, false);
                }
                break;
            case R.id.lvVehicle:
                if (position == 0) {
                    if (!lvVehicle.isItemChecked(0)) {
                        lvVehicle.clearChoices();
                        lvVehicle.requestLayout();
                        lvVehicle.requestLayout();

                    } else {
                        for (int i = 0; i < alVehicleList.size(); i++) {
                            lvVehicle.setItemChecked(i, true);
                        }
                    }
                } else {
                    lvVehicle.setItemChecked(0, false);
                }
                break;
        }
    }

    /**
     * Sets each switch and icon from its status and last requested action without firing
     * onCheckedChanged. SUCCESS shows the action as applied: On gives a switched-on green icon,
     * Off a switched-off plain icon. FAIL shows the opposite switch position with a red icon; for
     * example, a failed On leaves the switch off with imz_red_off. Any other status shows the
     * requested position in yellow.
     */
    public void setSecurityImmobilizeStatus() {
    	
        //Case 1 :- IMMOBILIZER Status
    	if(IMMOBILIZESTATUS.equals("SUCCESS")){
    		if(IMMOBILIZEACTION.equals("On")){
    			swImmobilize.setCheckedNoEvent(true);
    			imgIMZ.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.imz_green_on, 0, 0);
    		}else{
    			swImmobilize.setCheckedNoEvent(false);
    			imgIMZ.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.imz_black, 0, 0);
    		}
    	}else if(IMMOBILIZESTATUS.equals("FAIL")){
    		if(IMMOBILIZEACTION.equals("On")){
    			swImmobilize.setCheckedNoEvent(false);
    			imgIMZ.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.imz_red_off, 0, 0);
    		}else{
    			swImmobilize.setCheckedNoEvent(true);
    			imgIMZ.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.imz_red_on, 0, 0);
    		}
    	}else{
    		if(IMMOBILIZEACTION.equals("On")){
    			swImmobilize.setCheckedNoEvent(true);
    			imgIMZ.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.imz_yellow_on, 0, 0);
    		}else{
    			swImmobilize.setCheckedNoEvent(false);
    			imgIMZ.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.imz_yellow_off, 0, 0);
    		}
    	}
        //Case 2 :- Security Status
    	if(SECURITYSTATUS.equals("SUCCESS")){
    		if(SECURITYACTION.equals("On")){
    			swSecurity.setCheckedNoEvent(true);
    			imgSEC.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.sec_green_on, 0, 0);
    		}else{
    			swSecurity.setCheckedNoEvent(false);
    			imgSEC.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.security, 0, 0);
    		}
    	}else if(SECURITYSTATUS.equals("FAIL")){
    		if(SECURITYACTION.equals("On")){
    			swSecurity.setCheckedNoEvent(false);
    			imgSEC.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.sec_red_off, 0, 0);
    		}else{
    			swSecurity.setCheckedNoEvent(true);
    			imgSEC.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.sec_red_on, 0, 0);
    		}
    	}else{
    		if(SECURITYACTION.equals("On")){
        		swSecurity.setCheckedNoEvent(true);
        		imgSEC.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.sec_yellow_on, 0, 0);
    		}else{
    			swSecurity.setCheckedNoEvent(false);
    			imgSEC.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.sec_yellow_off, 0, 0);
    		}
    	}
       
    }
//Enable the security settings and panels from the ISIMMOBILIZE / ISSECURITY flags
    private void setSecurityUI() {
    	// The vehicle number labels the dialog. Both settings buttons are disabled first and
    	// re-enabled only if either flag is "TRUE", so their state depends on this reply alone.
    	dialogNumber.setText(VEHICLE_NUMBER);
    	
    	try{
    		retailSetting.setEnabled(false);
    		ttSetting.setEnabled(false);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	try{
    		if(ISIMMOBILIZE.equals("TRUE")|ISSECURITY.equals("TRUE")){
    			retailSetting.setEnabled(true);
        		ttSetting.setEnabled(true);
    		}
    		if(ISIMMOBILIZE.equals("TRUE")){
    			panel_IMB.setVisibility(View.VISIBLE);
    		}
    		if(ISSECURITY.equals("TRUE")){
    			panel_SEC.setVisibility(View.VISIBLE);
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
	}

    /**
     * Reads the device's current immobilizer and security state with token GetCommand|IMEI| and
     * then opens the settings dialog. A failed connection returns an empty string, which fails
     * JSON parsing, so the dialog still opens with the previous values.
     */
    private class getSwitchStateTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            String response = "";
            try {
                SocketConnection connection = new SocketConnection();
                String token = "GetCommand|" + params[0] + "|";
                response = connection.EstablishConnection(getActivity(), token);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPreExecute() {
            // Shown before the socket call and dismissed in onPostExecute; it is non-cancelable,
            // so the user waits for the reply.
            pdCommand.setMessage("Security loading...");
            pdCommand.setCancelable(false);
            pdCommand.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e("JSON_SWITCH", "" + s);
            if (s != null) {
                try {
                		// Each array element may carry IMMOBILIZE, SECURITY and their STATUS keys,
                		// and later elements override earlier ones. For example,
                		// [{"IMMOBILIZE":"On","IMMOBILIZESTATUS":"SUCCESS"}] ends with the
                		// immobilizer switch on and a green icon. An empty array resets both
                		// actions to Off.
                		JSONArray jsonArray = new JSONArray(s.toString());
                		if(jsonArray.length()>0){
                			for (int i = 0; i < jsonArray.length(); i++) {
                				JSONObject object = jsonArray.getJSONObject(i);
                				try {
                					if (object.has("IMMOBILIZE")) {
                						if(object.getString("IMMOBILIZE").equals("On")){
                							IMMOBILIZEACTION = "On";
                							swImmobilize.setCheckedNoEvent(true);
                						}else{
                							IMMOBILIZEACTION = "Off";
                							swImmobilize.setCheckedNoEvent(false);
                						}
                					}
                					if (object.has("SECURITY")) {
                						if(object.getString("SECURITY").equals("On")){
                							SECURITYACTION = "On";
                							swSecurity.setCheckedNoEvent(true);
                						}else{
                							SECURITYACTION = "Off";
                							swSecurity.setCheckedNoEvent(false);
                						}
                					}
                					if (object.has("IMMOBILIZESTATUS")) {
                						IMMOBILIZESTATUS = object.getString("IMMOBILIZESTATUS");
                					}
                					if (object.has("SECURITYSTATUS")) {
                						SECURITYSTATUS = object.getString("SECURITYSTATUS");
                					}
            					
                				} catch (Exception e) {
                                    e.printStackTrace();
                                }

                			}
                		}else{
                			IMMOBILIZEACTION = "Off";
                			SECURITYACTION = "Off";
                			swImmobilize.setCheckedNoEvent(false);
                			swSecurity.setCheckedNoEvent(false);
                		}
                		setSecurityImmobilizeStatus();
                		// Listeners are attached only after the switches reflect the reply, so
                		// setting them here sends no commands.
                		swImmobilize.setOnCheckedChangeListener(LiveTracking.this);
                    	swSecurity.setOnCheckedChangeListener(LiveTracking.this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (s.equals("[]")) {
                    Log.e("s", s);
                } 
            }
            // Also reached after a JSON parse failure, so the progress dialog closes and the
            // settings dialog opens in that case too.
            pdCommand.dismiss();
            dialogImmobilize.show();
        }
    }

    /**
     * Sends one On or Off command as a SOAP 1.1 call with .NET-style encoding. Parameters are, in
     * order, IMEI, action, command type and vehicle id. The progress dialog is created together
     * with the task, so the task must be constructed while the fragment is attached.
     */
    public class SecurityTask extends AsyncTask<String, Integer, Object> {
        ProgressDialog pd = new ProgressDialog(getActivity());
        Object result;

        @Override
        protected Object doInBackground(String... param) {
            try {
                String METHOD_NAME, SOAP_ACTION;
                // "SECURITY" selects the first method and action pair; any other command type,
                // such as "IMMOBILIZE", selects the second.
                if (param[2].equals("SECURITY")) {
                    METHOD_NAME = METHOD_NAME1;
                    SOAP_ACTION = SOAP_ACTION1;
                } else {
                    METHOD_NAME = METHOD_NAME2;
                    SOAP_ACTION = SOAP_ACTION2;
                }
                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
                request.addProperty("imeino", param[0]);
                request.addProperty("action", param[1]);
                request.addProperty("vehicleid", param[3]);
                request.addProperty("actionby", spuserId);
                request.addProperty("commandfrom", "Mobile");

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                // The server address comes from the saved IPADDRESS preference. One specific
                // package name uses the plain host, and every other package adds port 81.
                String sSERVER_IP = sp.getString("IPADDRESS", null);
                if(packageName.equals("com.taltator.balin.vts"))
                    URL = "http://" + sSERVER_IP + "/WebService.asmx";
                else
                    URL = "http://" + sSERVER_IP + ":81/WebService.asmx";
                HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
                androidHttpTransport.call(SOAP_ACTION, envelope);
                result = envelope.getResponse();

            } catch (Exception e) {
                // Any failure, whether network error or SOAP fault, becomes the text "Error",
                // which onPostExecute shows as a message.
                result = "Error";
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("Please wait.");
            pd.show();
            pd.setCancelable(false);
        }

        @Override
        protected void onPostExecute(Object s) {
            super.onPostExecute(s);
            pd.dismiss();
            // Replies whose text contains "anyType" are not shown; any other reply, including
            // "Error", appears as a short message.
            if (!s.toString().contains("anyType"))
                Toast.makeText(getActivity(), result.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    //Get Group List
    public class getGroupTask extends AsyncTask<String, Integer, String> {
        /**
         * Fetches groups for the checked companies with token getGroup|companies|user|. The reply
         * rebuilds the group arrays with All/"0" first. A row with GROUPID "0" means there are no
         * groups: a message is shown, the arrays are emptied and no adapter is set. A null reply
         * or a detached fragment leaves the lists unchanged.
         */
        String response;

        @Override
        protected String doInBackground(String... params) {
            SocketConnection connection = new SocketConnection();
            String token = "getGroup|" + params[0] + "|" + spuserId + "|";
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
            pbFilter.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (getActivity() == null) {
                return;
            }
            Log.d("company", "" + result);
            pbFilter.setVisibility(View.INVISIBLE);
            if (result == null) {
                return;
            }
            try {
                JSONArray array = new JSONArray(result);
                alGroupId.clear();
                alGroupName.clear();
                alGroupId.add("0");
                alGroupName.add("All");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    String GROUPID = object.getString("GROUPID");
                    String GROUPNAME = object.getString("GROUPNAME");
                    if(GROUPID.equals("0")){
                    	Toast.makeText(getActivity(), "No group available", Toast.LENGTH_LONG).show();
                    	alGroupId.clear();
                        alGroupName.clear();
                    	return;
                    }else{
                    	alGroupName.add(GROUPNAME);
                        alGroupId.add(GROUPID);
                    }
                }
                lvGroup.setVisibility(View.VISIBLE);
                arrGroup = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_multiple_choice, android.R.id.text1, alGroupName);
                lvGroup.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                lvGroup.setAdapter(arrGroup);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    //Get Vehicle data
    public class getVehicleData extends AsyncTask<String, Integer, String> {
        /**
         * Loads the vehicle list, and the first parameter picks the token. "retail" gives
         * getVehicle|0|user|. "getVehicle" gives getVehicle|companies|user| with the second
         * parameter. Anything else is taken as group ids and gives
         * getGroupVehicle|groups|companies|user|.
         */
        String response;

        @Override
        protected String doInBackground(String... params) {
            SocketConnection connection = new SocketConnection();
            String token;
            if (params[0].equals("retail"))
                token = "getVehicle|0|" + spuserId + "|";
            else if (params[0].equals("getVehicle"))
                token = "getVehicle|" + params[1] + "|" + spuserId + "|";
            else
                token = "getGroupVehicle|" + params[0] + "|" + params[1] + "|" + spuserId + "|";
            Log.d("token", token);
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
            pb_liveTracking.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (getActivity() == null) {
                return;
            }
            Log.d("Vehicle", "" + result);
            pb_liveTracking.setVisibility(View.INVISIBLE);
            // Rebuilds the vehicle arrays with All/"0" first, shows the vehicle list in place of
            // the group list, and re-checks the vehicles saved in VehID.
            filterPanel.setVisibility(View.VISIBLE);
            if (result == null) {
                return;
            }
            try {
                JSONArray array = new JSONArray(result);
                alVehicleList.clear();
                alVehicleId.clear();
                alVehicleId.add("0");
                alVehicleList.add("All");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    String svehicleid = object.getString("VEHICLEID");
                    String svehicleno = object.getString("VEHICLENO");
                    alVehicleList.add(svehicleno);
                    alVehicleId.add(svehicleid);
                }

                lvGroup.setVisibility(View.GONE);
                lvVehicle.setVisibility(View.VISIBLE);
                arrVehicle = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_multiple_choice, android.R.id.text1, alVehicleList);
                lvVehicle.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                lvVehicle.setAdapter(arrVehicle);
                // Walks the list rows with a pointer into the saved ids that advances only on a
                // match, so saved ids must appear in list order. Saved "12,20" over ids
                // [0,12,15,20] checks rows 1 and 3. Once every saved id has matched, the next row
                // reads past the array and the catch ends the loop.
                String[] temp = sp.getString("VehID", "").split(",");
                try {

                    for (int i = 0, j = 0; i < lvVehicle.getAdapter().getCount(); i++) {
                        if (alVehicleId.get(i).equals(temp[j])) {
                            lvVehicle.setItemChecked(i, true);
                            j++;
                        }

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //Get Company data
    public class getCompanyDataTask extends AsyncTask<String, Integer, String> {
        /**
         * Requests the user's companies with token getCompany|user| and rebuilds alCompanyName and
         * alCompanyId with All/"0" first. The adapter set in onOptionsItemSelected wraps the same
         * name list. A null reply leaves the lists unchanged, and a JSON failure is caught and
         * logged.
         */
        String response;

        @Override
        protected String doInBackground(String... params) {
            SocketConnection connection = new SocketConnection();
            String token = "getCompany|" + spuserId + "|";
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
            pbFilter.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d("company", "" + result);
            pbFilter.setVisibility(View.INVISIBLE);
            filterPanel.setVisibility(View.VISIBLE);
            String companyID, companyName;
            if (result == null) {
                return;
            }
            try {
                JSONArray array = new JSONArray(result);
                alCompanyName.clear();
                alCompanyId.clear();
                alCompanyId.add("0");
                alCompanyName.add("All");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    companyID = object.getString("COMPANYID");
                    companyName = object.getString("COMPANYNAME");
                    alCompanyName.add(companyName);
                    alCompanyId.add(companyID);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //Get ToolTip data
    public class getToolTipTask extends AsyncTask<String, String, String> {
        /**
         * Fetches one vehicle's details with token ToolTip|id|, copies them into the shared
         * fields, updates the settings state and shows the detail panel. In single-vehicle mode it
         * also redraws the map as that vehicle's marker plus its growing trail.
         */
        String response;
        /**
         * Coordinates for the single-vehicle redraw; a reply without LAT or LON leaves them at 0.
         */
        double ToolTipLAT = 0, ToolTipLON = 0;

        @Override
        protected String doInBackground(String... params) {
            SocketConnection connection = new SocketConnection();
            String token = "ToolTip|" + params[0] + "|";
            Log.e("TOKEN_TOOLTIP", token);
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
            pb_liveTracking.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (getActivity() == null) {
                return;
            }
            Log.e("Tooltip_JSON", "" + result);
            pb_liveTracking.setVisibility(View.INVISIBLE); 
            if (result == null) {
                return;
            }
            // A reply containing the text COUNTER is treated as no data for this vehicle: the map
            // is cleared and no panel is shown.
            if (result.contains("COUNTER")) {
                googleMap.clear();
                Toast.makeText(getActivity(), "No Data for this vehicle", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONArray array = new JSONArray(result);
                    // Fields read without a has() check are required. A missing one throws
                    // JSONException, which skips the rest of the parse and the map update, though
                    // the panel below is still shown from the values already set. With several
                    // elements, the last one wins.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        VEHICLE_ID = object.getInt("VEHICLE_ID");
                        VEHICLE_NUMBER = object.getString("VEHICLE_NUMBER");
                        LOCATIONVEHICLE = object.getString("LOCATION");
                        DRIVER_NO = object.getString("DRIVER_NO");
                        DATA_RECEIVED_TIME = object.getString("DATA_RECEIVED_TIME");
                        ALERT = object.getString("ALERT");
                        IGNITIONPORT = object.getString("IGNITIONPORT");
                        ACPORT = object.getString("ACPORT");
                        POWERPORT = object.getString("POWERPORT");
                        GPSPORT = object.getString("GPSPORT");
                        TRAVELDURATION = object.getString("TRAVELDURATION");
                        TRAVELDISTANCE = object.getString("TRAVELDISTANCE");
                        SPEED = object.getString("SPEED");
                        ODOMETER = object.getString("ODOMETER");
                        FUEL = object.getString("FUEL");
                        
                        if (object.has("DOORPORT")) {
                            DOORPORT = object.getString("DOORPORT");
                        }
                        if (object.has("FUELPORT")) {
                            FUELPORT = object.getString("FUELPORT");
                        }
                        if (object.has("LAT")) {
                            ToolTipLAT = object.getDouble("LAT");
                        }
                        if (object.has("LON")) {
                            ToolTipLON = object.getDouble("LON");
                        }
                        if (object.has("VEHICLESTATUS")) {
                            TOOLTIPVEHICLESTATUS = object.getString("VEHICLESTATUS");
                        }
                        if (object.has("VEHICLETYPE")) {
                            TOOLTIPVEHICLETYPE = object.getString("VEHICLETYPE");
                        }
                        if (object.has("ANGLE")) {
                            // The heading arrives as text and is parsed to a float for marker
                            // rotation.
                            TOOLTIPANGLE = Float.parseFloat(object.getString("ANGLE"));
                        }
                        if (object.has("IMEINO")) {
                            IMEINO = object.getString("IMEINO");
                        }
                        if (object.has("ISIMMOBILIZE")) {
                            ISIMMOBILIZE= object.getString("ISIMMOBILIZE");
                        }
                        if (object.has("ISSECURITY")) {
                            ISSECURITY = object.getString("ISSECURITY");
                        }
                        if (object.has("IMMOBILIZESTATUS")) {
                            IMMOBILIZESTATUS = object.getString("IMMOBILIZESTATUS");
                        }
                        if (object.has("SECURITYSTATUS")) {
                            SECURITYSTATUS = object.getString("SECURITYSTATUS");
                        }
                        if (object.has("IMMOBILIZE")) {
                            IMMOBILIZEACTION = object.getString("IMMOBILIZE");
                        }
                        if (object.has("SECURITY")) {
                            SECURITYACTION = object.getString("SECURITY");
                        }
                    }
                    // Capability flags are applied before the panel is built, because the panel
                    // reads the settings button's enabled state to pick its icon.
                    setSecurityUI();
                    if (filterPanel.getVisibility() == View.VISIBLE) {
                        moveLayout(0);
                        filterPanel.setVisibility(View.INVISIBLE);
                    }
                    // Single-vehicle mode clears the map, appends this position to polyOption and
                    // redraws the whole line, then adds the rotated marker and zooms to 15.3.
                    // Three ticks at positions A, B and C therefore show a line A-B-C with the
                    // marker at C.
                    if(sp.getBoolean("isSingleVehicle",false)) {
                        try {
                            googleMap.clear();

                            polyOption.add(new LatLng(ToolTipLAT, ToolTipLON));
                            polyline = googleMap.addPolyline(polyOption);
                            addSingleMarker(VEHICLE_ID, TOOLTIPVEHICLETYPE, TOOLTIPVEHICLESTATUS, TOOLTIPANGLE, ToolTipLAT, ToolTipLON);
                            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(ToolTipLAT, ToolTipLON), 15.3f));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("Exception", e.getMessage().toString());
                }
                try {
                    // Retail builds use the compact panel, and all others use the full panel with
                    // port icons.
                    if (packageName.equals(ContextURL.RETAIL)) {
                        setToolTipForRetail();
                    } else {
                        setToolTip();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Fills the compact retail panel from the shared fields and slides it in. The settings
         * icon shows whether setSecurityUI enabled the button.
         */
        public void setToolTipForRetail() {
        	
			
			if(retailSetting.isEnabled()){
				retailSetting.setImageResource(R.drawable.setting_security);
			}else{
				retailSetting.setImageResource(R.drawable.setting_dishable);
			}
			
			setSecurityImmobilizeStatus();
            pb_liveTracking.setVisibility(View.INVISIBLE);
            retailSpeed.setText(SPEED);
            retailVnumber.setText(VEHICLE_NUMBER);
            retailDuration.setText(TRAVELDURATION);
            retailDistance.setText(TRAVELDISTANCE);
            retailDistance.setText(TRAVELDISTANCE);
            retailLocation.setText(LOCATIONVEHICLE);
            retailTime.setText(DATA_RECEIVED_TIME);
            retailBadge.setText(ALERT);
            retailTooltip.setAnimation(animOpenTolltip);
            retailTooltip.setVisibility(View.VISIBLE);
        }

        /**
         * Fills the full detail panel, looking up its views from root on every call. Each port
         * value maps "0" to gray, "On" to green and "Off" to red; any other value keeps the icon
         * already shown.
         */
        public void setToolTip() {
        	if(ttSetting.isEnabled()){
				ttSetting.setImageResource(R.drawable.setting_security);
			}else{
				ttSetting.setImageResource(R.drawable.setting_dishable);
			}
			
			setSecurityImmobilizeStatus();
        	
            pb_liveTracking.setVisibility(View.INVISIBLE);
            ImageView pwr = (ImageView) root.findViewById(R.id.ttPWR);
            ImageView gps = (ImageView) root.findViewById(R.id.ttGPS);
            ImageView ac = (ImageView) root.findViewById(R.id.ttAC);
            ImageView ign = (ImageView) root.findViewById(R.id.ttIGN);
            ImageView door = (ImageView) root.findViewById(R.id.ttDoor);
            ImageView fual = (ImageView) root.findViewById(R.id.ttFual);

            TextView vehicleNO = (TextView) root.findViewById(R.id.tt_v_number);
            TextView time = (TextView) root.findViewById(R.id.tt_time);
            TextView duration = (TextView) root.findViewById(R.id.ttDuration);
            TextView distance = (TextView) root.findViewById(R.id.ttDistance);
            TextView location = (TextView) root.findViewById(R.id.ttLocation);
            TextView speed = (TextView) root.findViewById(R.id.ttSpeed);
            TextView odometer = (TextView) root.findViewById(R.id.ttOdometer);
            TextView txtFual = (TextView) root.findViewById(R.id.txtFual);
            BadgeView badge = (BadgeView) root.findViewById(R.id.badge);
            ViewGroup panelFual = (ViewGroup) root.findViewById(R.id.panelFuel);
            // Builds whose package name contains this substring hide the fuel icon and the fuel
            // panel.
            if(packageName.contains("balin")){
            	fual.setVisibility(View.GONE);
            	panelFual.setVisibility(View.GONE);
            }
            odometer.setText(ODOMETER);
            speed.setText(SPEED);
            vehicleNO.setText(VEHICLE_NUMBER);
            duration.setText(TRAVELDURATION);
            distance.setText(TRAVELDISTANCE);
            location.setText(LOCATIONVEHICLE);
            time.setText(DATA_RECEIVED_TIME);
            badge.setText(ALERT);
            txtFual.setText(FUEL);
            switch (IGNITIONPORT) {
                case "0":
                    ign.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ing_gray, null));
                    break;
                case "On":
                    ign.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ing_green, null));
                    break;
                case "Off":
                    ign.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ing_red, null));
                    break;
            }
            switch (ACPORT) {
                case "0":
                    ac.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ac_gray, null));
                    break;
                case "On":
                    ac.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ac_green, null));
                    break;
                case "Off":
                    ac.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ac_red, null));
                    break;
            }
            switch (POWERPORT) {
                case "0":
                    pwr.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.pwr_gray, null));
                    break;
                case "On":
                    pwr.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.pwr_green, null));
                    break;
                case "Off":
                    pwr.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.pwr_red, null));
                    break;
            }
            switch (GPSPORT) {
                case "0":
                    gps.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.gps_gray, null));
                    break;
                case "On":
                    gps.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.gps_green, null));
                    break;
                case "Off":
                    gps.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.gps_red, null));
                    break;
            }
            switch (DOORPORT) {
                case "0":
                    door.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.door_gray, null));
                    break;
                case "On":
                    door.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.door_green, null));
                    break;
                case "Off":
                    door.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.door_red, null));
                    break;
            }
            switch (FUELPORT) {
                case "0":
                    fual.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.fuel_gray, null));
                    break;
                case "On":
                    fual.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.fuel_green, null));
                    break;
                case "Off":
                    fual.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.fuel_red, null));
                    break;
            }
            // The panel is shown after all values are set, so it never appears with half-updated
            // fields.
            if (relativeTolltip.getVisibility() != View.VISIBLE)
                relativeTolltip.setVisibility(View.VISIBLE);
        }
    }

    //Refresh live tracking
    public class RefreshLiveTrackingTask extends AsyncTask<String, Integer, String> {
        /**
         * Requests marker data for all, filtered or listed vehicles and passes it to
         * setVehicleOnMap. The parameter picks the token: "0" gives LiveTracking|user|, a ready
         * Group or CompanyVehicleLiveTracking token is sent unchanged, and anything else, such as
         * "12,20", becomes SingleVehicleLiveTracking|12,20|.
         */
        String response;
        Map<String, Map<String, String>> mapRefreshLiveTracking = null;

        @Override
        protected String doInBackground(String... params) {
            SocketConnection socketConnection = new SocketConnection();
            String token;
            if (params[0].equals("0"))
                token = "LiveTracking|" + spuserId + "|";
            else if(params[0].contains("GroupVehicleLiveTracking"))
            	token = params[0];
            else if(params[0].contains("CompanyVehicleLiveTracking"))
            	token = params[0];
            else
                token = "SingleVehicleLiveTracking|" + params[0] + "|";
            try {
                Log.e("TOKEN_LIVETRACKING",token);
                response = socketConnection.EstablishConnection(getActivity(), token);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                pb_liveTracking.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (getActivity() == null) {
                return;
            }
            Log.e("LiveTrackingJSON", "" + result);
            pb_liveTracking.setVisibility(View.INVISIBLE);
            // A null reply or the text "Sorry Fail to connect" shows a connection message and
            // leaves the map as it is.
            if (result == null || result.equals("Sorry Fail to connect"))
                Toast.makeText(getActivity(), "Fail to connect internet.", Toast.LENGTH_LONG).show();
            else {
                Gson gson = new Gson();
                // The reply is first read leniently into a JsonObject and written back as strict
                // JSON. It is then converted to a map of rows, each a map of field names to string
                // values, which is the shape setVehicleOnMap expects.
                JsonReader reader = new JsonReader(new StringReader(result.toString()));
                reader.setLenient(true);
                String jsnString = gson.fromJson(reader, JsonObject.class).toString();
                Type mapType = new TypeToken<Map<String, Map<String, String>>>() {
                }.getType();
                try {
                    mapRefreshLiveTracking = gson.fromJson(jsnString, mapType);
                    setVehicleOnMap(mapRefreshLiveTracking);
                } catch (JsonSyntaxException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Adds one marker for the vehicle in the detail reply, using plain resource icons without the
     * number label. The marker is rotated by the reply's heading and carries the numeric id as
     * data. When isZoom is 1, it also starts a zoom-10.3 animation, after which the caller
     * animates to 15.3. Type and status choices match setVehicleOnMap, and unknown types use car
     * icons.
     */
    private void addSingleMarker(int vehicleid,String TOOLTIPVEHICLETYPE,String TOOLTIPVEHICLESTATUS,float Angle,Double LAT,Double LON){
        MarkerOptions marker = null;
        if(isZoom==1)
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(LAT, LON), 10.3f));
        switch (TOOLTIPVEHICLETYPE) {
            case "Truck":
                switch (TOOLTIPVEHICLESTATUS) {
                    case "RUNNING":
                        marker = new MarkerOptions().position(new LatLng(LAT, LON)).
                                icon(BitmapDescriptorFactory.fromResource(R.drawable.map_truck_running)).
                                data(vehicleid).rotation(Angle);
                        break;
                    case "STOP":
                        marker = new MarkerOptions().position(new LatLng(LAT, LON)).
                                icon(BitmapDescriptorFactory.fromResource(R.drawable.map_truck_stop)).
                                data(vehicleid).rotation(Angle);
                        break;
                    case "IDLE":
                        marker = new MarkerOptions().position(new LatLng(LAT, LON)).
                                icon(BitmapDescriptorFactory.fromResource(R.drawable.map_truck_idle)).
                                data(vehicleid).rotation(Angle);
                        break;
                    case "INACTIVE":
                        marker = new MarkerOptions().position(new LatLng(LAT, LON)).
                                icon(BitmapDescriptorFactory.fromResource(R.drawable.map_truck_inactive)).
                                data(vehicleid).rotation(Angle);
                        break;
                }
                break;
            case "Car":
                switch (TOOLTIPVEHICLESTATUS) {
                    case "RUNNING":
                        marker = new MarkerOptions().position(new LatLng(LAT, LON)).
                                icon(BitmapDescriptorFactory.fromResource(R.drawable.map_car_running)).
                                data(vehicleid).rotation(Angle);
                        break;
                    case "STOP":
                        marker = new MarkerOptions().position(new LatLng(LAT, LON)).
                                icon(BitmapDescriptorFactory.fromResource(R.drawable.map_car_stop)).
                                data(vehicleid).rotation(Angle);
                        break;
                    case "IDLE":
                        marker = new MarkerOptions().position(new LatLng(LAT, LON)).
                                icon(BitmapDescriptorFactory.fromResource(R.drawable.map_car_idle)).
                                data(vehicleid).rotation(Angle);
                        break;
                    case "INACTIVE":
                        marker = new MarkerOptions().position(new LatLng(LAT, LON)).
                                icon(BitmapDescriptorFactory.fromResource(R.drawable.map_car_inactive)).
                                data(vehicleid).rotation(Angle);
                        break;
                }
                break;
            case "Bus":
                switch (TOOLTIPVEHICLESTATUS) {
                    case "RUNNING":
                        marker = new MarkerOptions().position(new LatLng(LAT, LON)).
                                icon(BitmapDescriptorFactory.fromResource(R.drawable.map_bus_running)).
                                data(vehicleid).rotation(Angle);
                        break;
                    case "STOP":
                        marker = new MarkerOptions().position(new LatLng(LAT, LON)).
                                icon(BitmapDescriptorFactory.fromResource(R.drawable.map_bus_stop)).
                                data(vehicleid).rotation(Angle);
                        break;
                    case "IDLE":
                        marker = new MarkerOptions().position(new LatLng(LAT, LON)).
                                icon(BitmapDescriptorFactory.fromResource(R.drawable.map_bus_idle)).
                                data(vehicleid).rotation(Angle);
                        break;
                    case "INACTIVE":
                        marker = new MarkerOptions().position(new LatLng(LAT, LON)).
                                icon(BitmapDescriptorFactory.fromResource(R.drawable.map_bus_inactive)).
                                data(vehicleid).rotation(Angle);
                        break;
                }
                break;
            case "Bike":
                switch (TOOLTIPVEHICLESTATUS) {
                    case "RUNNING":
                        marker = new MarkerOptions().position(new LatLng(LAT, LON)).
                                icon(BitmapDescriptorFactory.fromResource(R.drawable.map_bike_running)).
                                data(vehicleid).rotation(Angle);
                        break;
                    case "STOP":
                        marker = new MarkerOptions().position(new LatLng(LAT, LON)).
                                icon(BitmapDescriptorFactory.fromResource(R.drawable.map_bike_stop)).
                                data(vehicleid).rotation(Angle);
                        break;
                    case "IDLE":
                        marker = new MarkerOptions().position(new LatLng(LAT, LON)).
                                icon(BitmapDescriptorFactory.fromResource(R.drawable.map_bike_idle)).
                                data(vehicleid).rotation(Angle);
                        break;
                    case "INACTIVE":
                        marker = new MarkerOptions().position(new LatLng(LAT, LON)).
                                icon(BitmapDescriptorFactory.fromResource(R.drawable.map_bike_inactive)).
                                data(vehicleid).rotation(Angle);
                        break;
                }
                break;
            default:
                switch (TOOLTIPVEHICLESTATUS) {
                    case "RUNNING":
                        marker = new MarkerOptions().position(new LatLng(LAT, LON)).
                                icon(BitmapDescriptorFactory.fromResource(R.drawable.map_car_running)).
                                data(vehicleid).rotation(Angle);
                        break;
                    case "STOP":
                        marker = new MarkerOptions().position(new LatLng(LAT, LON)).
                                icon(BitmapDescriptorFactory.fromResource(R.drawable.map_car_stop)).
                                data(vehicleid).rotation(Angle);
                        break;
                    case "IDLE":
                        marker = new MarkerOptions().position(new LatLng(LAT, LON)).
                                icon(BitmapDescriptorFactory.fromResource(R.drawable.map_car_idle)).
                                data(vehicleid).rotation(Angle);
                        break;
                    case "INACTIVE":
                        marker = new MarkerOptions().position(new LatLng(LAT, LON)).
                                icon(BitmapDescriptorFactory.fromResource(R.drawable.map_car_inactive)).
                                data(vehicleid).rotation(Angle);
                        break;
                }
                break;
        }
        googleMap.addMarker(marker);
    }
    }
