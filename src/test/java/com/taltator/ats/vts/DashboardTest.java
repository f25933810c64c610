/*
 * Robolectric tests of the Dashboard shown first by MainActivity, using the replies set up through
 * ServerTestBase. They check the per-status counts, what clicks on them open, the toast for a zero
 * count, the no-network dialog, and the "Sorry Fail to connect" toast for an unreachable or silent
 * server. The last test also checks that no toast appears once the activity has been destroyed.
 * Tests share the activity field, which text() and shown() read.
 */
package com.taltator.ats.vts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.taltator.ats.vts.Fragment.Dashboard;
import com.taltator.ats.vts.Fragment.DashboardDetail;
import com.taltator.ats.vts.Main.Alert;
import com.taltator.ats.vts.Main.ContextURL;
import com.taltator.ats.vts.Main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;

public class DashboardTest extends ServerTestBase {

    /**
     * Assigned by each test before text() or shown() is used.
     */
    MainActivity activity;

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /**
     * The Total label's text changes to the count followed by "\nTotal" once the reply is applied,
     * so waitFor polls for that exact text.
     */
    private void startAndWaitForTotal(String total) {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> text(R.id.txtTotal).equals(total + "\nTotal"));
    }

    @Test
    public void countsPerStatusOpenStatusListAndAlerts() {
        logIn();
        startAndWaitForTotal("6");
        assertEquals("Dashboard", text(R.id.title));
        assertEquals("2\nRunning", text(R.id.txtRunning));
        assertEquals("1\nIdle", text(R.id.txtIdle));
        assertEquals("1\nStop", text(R.id.txtStop));
        assertEquals("1\nInactive", text(R.id.txtInactive));
        assertEquals("1\nNo Data", text(R.id.txtNodata));
        assertEquals("4", text(R.id.txtDasAlert));

        // getNextStartedActivity returns the intent the shadow recorded, so the check confirms
        // Alert was requested without launching it.
        activity.findViewById(R.id.txtDasAlert).performClick();
        assertEquals(Alert.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.txtIdle).performClick();
        // The status click swaps frame_container to a DashboardDetail asynchronously, hence the
        // wait; its arguments carry the status in upper case.
        waitFor(() -> shown() instanceof DashboardDetail);
        assertEquals("IDLE", shown().getArguments().getString("status"));
    }

    @Test
    public void zeroCountSaysNoDataAndStays() {
        logIn();
        // UserID 4's fleet in these replies totals 3 vehicles, with none idle or stopped.
        prefs.edit().putString("UserID", "4").apply();
        startAndWaitForTotal("3");
        assertEquals("0\nIdle", text(R.id.txtIdle));
        assertEquals("0\nStop", text(R.id.txtStop));
        activity.findViewById(R.id.txtIdle).performClick();
        assertEquals("No Data Available", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        activity.findViewById(R.id.txtStop).performClick();
        // Only the start is checked, ignoring case, so a longer or differently cased no-data toast
        // still passes.
        assertTrue(ShadowToast.getTextOfLatestToast().toLowerCase().startsWith("no data available"));
        // Idling the main looper runs any pending fragment transaction, so the check sees whether
        // a zero-count click replaced Dashboard.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown() instanceof Dashboard);
    }

    @Test
    public void noConnectionShowsNetworkCheckDialog() {
        logIn();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, NetworkUtil returns "No", which leads to both the dialog and the
        // toast checked below.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("No Internet Connection", shadowOf(dialog).getTitle().toString());
        assertEquals("Internet Connection Not Available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreachableServerSaysSorryFailToConnect() {
        logIn();
        prefs.edit().putString("IPADDRESS", "127.0.0.2").apply();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> "Sorry Fail to connect".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", text(R.id.txtTotal));
    }

    @Test
    public void noReplySaysSorryFailToConnectUnlessTheUserHasLeft() throws Exception {
        logIn();
        dropConnections();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> "Sorry Fail to connect".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", text(R.id.txtTotal));

        // the user goes back out of the app before a server at 127.0.0.4 drops the request
        ShadowToast.reset();
        // The socket is bound but never accepts, so the request waits unanswered until the try
        // block closes the socket. By then the activity has been paused, stopped and destroyed.
        try (ServerSocket silent = new ServerSocket(ContextURL.SERVER_PORT, 50, InetAddress.getByName("127.0.0.4"))) {
            prefs.edit().putString("IPADDRESS", "127.0.0.4").apply();
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        }
        settle();
        // With the user already gone, the failed reply must not produce any toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
