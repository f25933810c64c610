/*
 * Drives the live tracking screen of MainActivity under Robolectric and checks its markers, map
 * type, vehicle tooltip, filter dialog, tooltip actions, immobilizer dialog, refresh on resume,
 * and what happens when replies fail or come late. openTracking runs before each test: it logs in,
 * opens the tracking screen from the drawer, and keeps the LiveTracking fragment and its extended
 * GoogleMap in fields. Helpers read the marker data ids, tap markers, click views and pick list
 * rows, and idle the main looper so posted work runs before the asserts. closeTracking tears the
 * activity down after each test.
 */
package com.taltator.ats.vts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.taltator.ats.vts.Fragment.Dashboard;
import com.taltator.ats.vts.Fragment.LiveTracking;
import com.taltator.ats.vts.Main.Alert;
import com.taltator.ats.vts.Main.ContextURL;
import com.taltator.ats.vts.Main.MainActivity;
import com.taltator.ats.vts.Main.Playback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Set;
import java.util.TreeSet;

import pl.mg6.android.maps.extensions.GoogleMap;
import pl.mg6.android.maps.extensions.Marker;
import pl.mg6.android.maps.extensions.SupportMapFragment;

public class LiveTrackingTest extends ServerTestBase {

    /**
     * Kept so tests can pause and resume the screen to force a refresh, and so teardown can
     * destroy it.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private LiveTracking tracking;
    private GoogleMap map;

    /** Logs in, opens Tracking from the drawer and waits for the vehicles with a position (101..105). */
    @Before
    public void openTracking() {
        logIn();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        ((ListView) activity.findViewById(R.id.list_slidermenu)).performItemClick(null, 1, 0);
        // The fragment transaction from the drawer click is only committed once the looper is
        // idle, so findFragmentById would miss the fragment without this.
        shadowOf(Looper.getMainLooper()).idle();
        tracking = (LiveTracking) activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        map = ((SupportMapFragment) tracking.getChildFragmentManager().findFragmentById(R.id.map)).getExtendedMap();
        // Vehicles 101 to 105 are the ones reported with a position, so every test starts with all
        // five markers drawn.
        waitFor(() -> shown().size() == 5);
    }

    /** The timer keeps a thread alive until the screen stops. */
    @After
    public void closeTracking() {
        // Steps through the lifecycle in order; per the javadoc, a timer thread would otherwise
        // keep running into the next test.
        controller.pause().stop().destroy();
    }

    /**
     * A TreeSet sorts the ids and drops duplicates, so toString gives a stable string like "[101,
     * 105]" for tests to compare; a marker with null data shows up as "null".
     */
    private Set<String> shown() {
        Set<String> ids = new TreeSet<String>();
        for (Marker m : map.getMarkers())
            ids.add(String.valueOf(m.getData()));
        return ids;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks each marker whose data equals vehicleId, then waits until the tooltip shows the
     * expected number, because the tooltip is filled asynchronously.
     */
    private void tap(String vehicleId, String number) {
        for (Marker m : map.getMarkers())
            if (vehicleId.equals(String.valueOf(m.getData())))
                map.performMarkerClick(m);
        waitFor(() -> number.equals(text(R.id.tt_v_number)));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks each given position of the list in order, with a null view and id 0.
     */
    private void pick(int listId, int... rows) {
        ListView list = (ListView) activity.findViewById(listId);
        for (int row : rows)
            list.performItemClick(null, row, 0);
    }

    /**
     * Opens the filter from the options menu, waits until the company list holds its three rows,
     * then switches to the company tab, so each test begins at company selection.
     */
    private void openFilter() {
        tracking.onOptionsItemSelected(new RoboMenuItem(R.id.filter));
        waitFor(() -> ((ListView) activity.findViewById(R.id.lvCompany)).getAdapter().getCount() == 3);
        click(R.id.btnCompany);
    }

    /**
     * Confirms the filter and waits until the sorted marker ids match exactly, e.g. "[103]" when
     * only one vehicle is left.
     */
    private void done(String expected) {
        click(R.id.btnDone);
        waitFor(() -> shown().toString().equals(expected));
    }

    @Test
    public void markersMapTypeAndTooltip() {
        assertEquals("[101, 102, 103, 104, 105]", shown().toString());
        ((Spinner) activity.findViewById(R.id.spinnerMapType)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());

        tap("101", "GJ01AB1234");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rLoyoutTolltip).getVisibility());
        assertEquals("1.2 km from Navrangpura, Ahmedabad", text(R.id.ttLocation));
        assertEquals("2", text(R.id.badge));
        assertEquals("48", text(R.id.ttSpeed));
    }

    @Test
    public void filterByVehiclesCompanyOrGroupShowsOnlyThose() {
        // Pass one picks company row 0 and vehicle rows 1 and 5 of seven, giving 101 and 105. Pass
        // two picks only company row 2, giving 104 and 105. Pass three narrows company row 1 to
        // its group row 2, leaving two vehicle rows with 103's number second.
        openFilter();
        pick(R.id.lvCompany, 0);
        click(R.id.btnVehicle);
        ListView vehicles = (ListView) activity.findViewById(R.id.lvVehicle);
        waitFor(() -> vehicles.getCount() == 7);
        pick(R.id.lvVehicle, 1, 5);
        done("[101, 105]");

        openFilter();
        pick(R.id.lvCompany, 2);
        done("[104, 105]");

        openFilter();
        pick(R.id.lvCompany, 1);
        click(R.id.btnGroup);
        waitFor(() -> ((ListView) activity.findViewById(R.id.lvGroup)).getCount() == 3);
        pick(R.id.lvGroup, 2);
        click(R.id.btnVehicle);
        waitFor(() -> vehicles.getCount() == 2);
        assertEquals("GJ05EF9012", vehicles.getItemAtPosition(1));
        done("[103]");
    }

    @Test
    public void singleVehicleWithoutDataSaysNoData() {
        openFilter();
        pick(R.id.lvCompany, 0);
        click(R.id.btnVehicle);
        waitFor(() -> ((ListView) activity.findViewById(R.id.lvVehicle)).getCount() == 7);
        // Row 6 is a vehicle with no position, so Done shows the no-data toast and leaves the map
        // empty.
        pick(R.id.lvVehicle, 6);
        click(R.id.btnDone);
        waitFor(() -> "No Data for this vehicle".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(map.getMarkers().isEmpty());
    }

    @Test
    public void tooltipIconsCallPlaybackAndAlerts() {
        tap("101", "GJ01AB1234");
        click(R.id.ttCall);
        // getNextStartedActivity pops the oldest recorded intent, so each icon's intent is checked
        // in the order the clicks were made.
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9876543210", call.getDataString());
        click(R.id.ttPlayback);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Playback.class.getName(), play.getComponent().getClassName());
        assertEquals("101", play.getStringExtra("vehicle_id"));
        click(R.id.ttAlert);
        Intent alert = shadowOf(activity).getNextStartedActivity();
        assertEquals(Alert.class.getName(), alert.getComponent().getClassName());
        assertEquals("101", alert.getStringExtra("vehicle_id"));
    }

    @Test
    public void noDriverNumberOrNoAlertSaysSo() {
        // Vehicle 103 has no driver number and 105 has no alerts; both clicks end in a toast and
        // start no activity.
        tap("103", "GJ05EF9012");
        click(R.id.ttCall);
        assertEquals("Contact no. is not available.", ShadowToast.getTextOfLatestToast());
        tap("105", "MH12JK7890");
        click(R.id.ttAlert);
        assertEquals("No alert is available", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void immobilizerSwitchSendsCommandAndStateFollows() {
        tap("101", "GJ01AB1234");
        click(R.id.ttSetting);
        // The wait matches the dialog by its immobilize switch rather than by being the latest
        // dialog, so an earlier dialog can't satisfy it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.swImmobilize) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        SwitchButton immobilize = (SwitchButton) dialog.findViewById(R.id.swImmobilize);
        assertEquals("GJ01AB1234", ((TextView) dialog.findViewById(R.id.dialogNumber)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.panel_IMB).getVisibility());
        assertFalse(immobilize.isChecked());
        // An unchecked switch goes with the black icon.
        assertEquals(R.drawable.imz_black, icon(dialog));

        // The click sends the command; once the toast confirms it, the icon turns to the yellow on
        // drawable.
        immobilize.performClick();
        waitFor(() -> "Immobilize On command sent to GJ01AB1234".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(R.drawable.imz_yellow_on, icon(dialog));
        dialog.findViewById(R.id.dialogExit).performClick();
        // The same dialog object is shown again for the same vehicle; the green icon and checked
        // switch show the state reloaded after the command.
        click(R.id.ttSetting);
        waitFor(() -> dialog.isShowing() && icon(dialog) == R.drawable.imz_green_on);
        assertTrue(immobilize.isChecked());
    }

    /**
     * Index 1 of getCompoundDrawables is the top drawable (left, top, right, bottom). Its source
     * resource id lets icons be compared as R.drawable values.
     */
    private static int icon(Dialog dialog) {
        return shadowOf(((TextView) dialog.findViewById(R.id.imgImmbilizer)).getCompoundDrawables()[1]).getCreatedFromResId();
    }

    @Test
    public void refreshOfOneChosenVehicleUpdatesItsTooltip() {
        openFilter();
        pick(R.id.lvCompany, 0);
        click(R.id.btnVehicle);
        waitFor(() -> ((ListView) activity.findViewById(R.id.lvVehicle)).getCount() == 7);
        pick(R.id.lvVehicle, 1);
        click(R.id.btnDone);
        waitFor(() -> "GJ01AB1234".equals(text(R.id.tt_v_number)));
        ((TextView) activity.findViewById(R.id.tt_v_number)).setText("");
        controller.pause().resume();
        waitFor(() -> "GJ01AB1234".equals(text(R.id.tt_v_number)));
    }

    @Test
    public void doneWithNothingChosenKeepsAllVehiclesOnRefresh() {
        openFilter();
        // Clearing the map before Done proves that Done redraws all five markers when nothing is
        // chosen, and that the refresh after resume does too.
        map.clear();
        done("[101, 102, 103, 104, 105]");
        map.clear();
        controller.pause().resume();
        waitFor(() -> shown().size() == 5);
    }

    @Test
    public void noReplyLeavesMapAndListsAsTheyAre() throws Exception {
        openFilter();
        pick(R.id.lvCompany, 0);
        // From here on no request gets a reply, so vehicle, group, filter, marker and settings
        // actions must all give up without touching the five markers.
        dropConnections();
        click(R.id.btnVehicle);
        settle();
        click(R.id.btnGroup);
        settle();
        click(R.id.btnDone);
        settle();
        assertEquals("Fail to connect internet.", ShadowToast.getTextOfLatestToast());
        tracking.onOptionsItemSelected(new RoboMenuItem(R.id.filter));
        settle();
        map.performMarkerClick(map.getMarkers().get(0));
        settle();
        click(R.id.ttSetting);
        settle();
        assertEquals(5, shown().size());
    }

    @Test
    public void repliesAfterGoingBackAreDropped() throws Exception {
        openFilter();
        pick(R.id.lvCompany, 0);
        try (ServerSocket late = new ServerSocket(ContextURL.SERVER_PORT, 50, InetAddress.getByName("127.0.0.4"))) {
            prefs.edit().putString("IPADDRESS", "127.0.0.4").apply();
            click(R.id.btnVehicle);
            click(R.id.btnDone);
            try (Socket vehicles = late.accept()) {
                // The request is read before going back, so the reply, a one-vehicle JSON array
                // ending in a newline, reaches a screen that has already been left.
                new DataInputStream(vehicles.getInputStream()).readUTF();
                activity.onBackPressed();
                shadowOf(Looper.getMainLooper()).idle();
                vehicles.getOutputStream().write("[{\"VEHICLEID\":\"101\",\"VEHICLENO\":\"GJ01AB1234\"}]\n".getBytes());
            }
        }
        settle();
        // The Dashboard is still shown, so the late reply did not bring tracking back.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof Dashboard);
    }

    @Test
    public void withoutConnectionTheRefreshOfAStoredFilterSaysNoConnection() {
        prefs.edit().putString("spToken", "0").apply();
        // With no active network, opening tracking again with a stored spToken shows two dialogs,
        // the latest being the no-connection alert.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((ListView) activity.findViewById(R.id.list_slidermenu)).performItemClick(null, 1, 0);
        waitFor(() -> ShadowDialog.getShownDialogs().size() == 2);
        assertEquals("No Internet Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
