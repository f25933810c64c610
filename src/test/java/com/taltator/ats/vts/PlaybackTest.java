/*
 * Tests the Playback screen for one vehicle. It covers loading the default range as a polyline
 * with First, stop and Last markers, the tooltip on a stop marker, play and pause through touches
 * on the play image (tracked by its tag), date range rules, a range without data, no connection,
 * restarting from the first point after a new route, and a request with no reply. open logs in and
 * starts Playback with the vehicle_id extra, keeping the controller and map; close destroys the
 * activity after each test.
 */
package com.taltator.ats.vts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.ats.vts.Main.Playback;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import pl.mg6.android.maps.extensions.GoogleMap;
import pl.mg6.android.maps.extensions.Marker;
import pl.mg6.android.maps.extensions.SupportMapFragment;

public class PlaybackTest extends ServerTestBase {

    private ActivityController<Playback> controller;
    private Playback activity;
    private GoogleMap map;

    private void open(String vehicleId) {
        logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Playback.class).putExtra("vehicle_id", vehicleId);
        controller = Robolectric.buildActivity(Playback.class, intent).setup();
        activity = controller.get();
        map = ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getExtendedMap();
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    /** Titles and messages of the alert dialogs shown so far. */
    private static List<String> alerts() {
        List<String> texts = new ArrayList<String>();
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog)
                texts.add(shadowOf((AlertDialog) d).getTitle() + "|" + shadowOf((AlertDialog) d).getMessage());
        return texts;
    }

    private void pressPlay() {
        ImageView play = (ImageView) activity.findViewById(R.id.imgPlay);
        // The play image reacts to touch rather than click, so one ACTION_UP at (0, 0), with times
        // and meta state 0, counts as a single press.
        play.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private Object playTag() {
        return activity.findViewById(R.id.imgPlay).getTag();
    }

    /** Picks the date daysAgo days before today in the date picker opened by the given icon. */
    private void setDate(int icon, int daysAgo) {
        activity.findViewById(icon).performClick();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The moving vehicle marker, the one marker without tooltip data, or null. */
    private Marker vehicle() {
        for (Marker m : map.getMarkers())
            if (m.getData() == null)
                return m;
        return null;
    }

    private void showRoute(String toast) {
        activity.findViewById(R.id.imgRoute).performClick();
        waitFor(() -> toast.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void routeMarkersTooltipAndPlayToTheEnd() {
        open("101");
        // Robolectric has no Play services, so this alert is shown, yet the route still loads.
        assertTrue(alerts().toString().contains("won't run without Google Play services, which are not supported by your device."));
        waitFor(() -> map.getPolylines().size() == 1);
        List<String> kinds = new ArrayList<String>();
        Marker stop = null;
        for (Marker m : map.getMarkers()) {
            // Marker data begins with its kind before "|": "First", "Last", or the stop number,
            // such as "1".
            kinds.add(m.getData().toString().split("\\|")[0]);
            if (m.getData().toString().startsWith("1|"))
                stop = m;
        }
        assertEquals("[First, 1, Last]", kinds.toString());
        assertEquals(7, map.getPolylines().get(0).getPoints().size());

        map.performMarkerClick(stop);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rLoyoutTolltip).getVisibility());
        assertEquals("GJ01AB1234", ((TextView) activity.findViewById(R.id.ttVehcleNO)).getText().toString());
        assertEquals(R.drawable.red1, shadowOf(((ImageView) activity.findViewById(R.id.imgParking)).getDrawable()).getCreatedFromResId());

        // Three presses toggle the tag pause, play, pause; playback then returns the tag to "play"
        // by itself on reaching the end.
        pressPlay();
        assertEquals("pause", playTag());
        pressPlay();
        assertEquals("play", playTag());
        pressPlay();
        assertEquals("pause", playTag());
        waitFor(() -> "play".equals(playTag()));
        List<Marker> markers = map.getMarkers();
        List<?> route = map.getPolylines().get(0).getPoints();
        // The fourth marker is the moving vehicle, left on the last point of the route.
        assertEquals(4, markers.size());
        assertEquals(route.get(route.size() - 1), markers.get(3).getPosition());
    }

    @Test
    public void dateRangeRulesAndRangeWithoutData() {
        open("104");
        // Vehicle 104 has no data for the default range, so only a toast appears and no polyline
        // is drawn.
        waitFor(() -> "Playback data is not available.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(map.getPolylines().isEmpty());

        // A To date one day back lies before From; a 10-day span is refused, while 7 days back to
        // today passes, so a 7-day range is allowed.
        setDate(R.id.imgTodate, 1);
        showRoute("To Date : Must be greater than From Date");
        setDate(R.id.imgFromdate, 10);
        setDate(R.id.imgTodate, 0);
        showRoute("Date difference not allowed more than 7 day");
        setDate(R.id.imgFromdate, 7);
        activity.findViewById(R.id.imgRoute).performClick();
        waitFor(() -> map.getPolylines().size() == 1);
    }

    @Test
    public void noConnectionShowsNetworkCheck() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        open("101");
        assertTrue(alerts().contains("No Internet Connection|Please check your internet connection and try again."));
    }

    @Test
    public void newRoutePlaysFromItsFirstPoint() {
        open("101");
        waitFor(() -> map.getPolylines().size() == 1);
        List<?> first = map.getPolylines().get(0).getPoints();
        pressPlay();
        // Playback is paused once the vehicle reaches the third route point, so the new route must
        // not carry on from there.
        waitFor(() -> vehicle() != null && vehicle().getPosition().equals(first.get(2)));
        pressPlay();
        assertEquals("play", playTag());

        // Moving From one day back loads a longer route than the first.
        setDate(R.id.imgFromdate, 1);
        activity.findViewById(R.id.imgRoute).performClick();
        waitFor(() -> map.getPolylines().size() == 1 && map.getPolylines().get(0).getPoints().size() > first.size());
        List<?> second = map.getPolylines().get(0).getPoints();
        // The private arrAngle list is rebuilt with one entry per point of the new route.
        assertEquals(second.size(), ReflectionHelpers.<List<?>>getField(activity, "arrAngle").size());
        pressPlay();
        waitFor(() -> vehicle() != null);
        assertEquals(second.get(0), vehicle().getPosition());
    }

    @Test
    public void noReplyShowsNoRoute() throws Exception {
        // With no replies, the first route request fails silently: the progress bar ends invisible
        // and no polyline is drawn.
        dropConnections();
        open("101");
        View progress = activity.findViewById(R.id.pb_playback);
        waitFor(() -> progress.getVisibility() == View.INVISIBLE);
        assertTrue(map.getPolylines().isEmpty());
    }
}
