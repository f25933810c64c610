/*
 * Checks MainActivity's navigation drawer, screen titles and notification menu, and the deactivate
 * flow that logs out, clears preferences and the local database, and returns to Activation.
 */
package com.taltator.ats.vts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import com.taltator.ats.vts.Fragment.Dashboard;
import com.taltator.ats.vts.Fragment.LiveTracking;
import com.taltator.ats.vts.Main.Activation;
import com.taltator.ats.vts.Main.MainActivity;
import com.taltator.ats.vts.Main.SocketConnection;
import com.taltator.ats.vts.Notification.Notification;
import com.taltator.ats.vts.Reports.AlertReport;
import com.taltator.ats.vts.Reports.KmsSummary;
import com.taltator.ats.vts.Reports.StoppageSummaryReport;
import com.taltator.ats.vts.Reports.SystemLogReport;
import com.taltator.ats.vts.Reports.TravelSummaryReport;

import org.junit.Test;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class MainWindowTest extends ServerTestBase {

    @Test
    public void drawerOpensEachScreenWithDashboardFirst() {
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The static getInstance hands back the activity just created.
        assertSame(main, MainActivity.getInstance());
        TextView title = main.findViewById(R.id.title);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof Dashboard);
        assertEquals("Dashboard", title.getText().toString());

        Class<?>[] screens = {Dashboard.class, LiveTracking.class, TravelSummaryReport.class,
                StoppageSummaryReport.class, AlertReport.class, KmsSummary.class, SystemLogReport.class};
        String[] titles = {"Dashboard", "Tracking", "Travel Summary", "Stoppage Summary", "Alert Report",
                "Kilo Meter Summary", "System Log"};
        // Index i of screens and titles belongs to drawer row i; going from the last row to the
        // first makes every click change the screen and ends back on Dashboard.
        for (int row = screens.length - 1; row >= 0; row--) {
            ((ListView) main.findViewById(R.id.list_slidermenu)).performItemClick(null, row, 0);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(screens[row], main.getSupportFragmentManager().findFragmentById(R.id.frame_container).getClass());
            assertEquals(titles[row], title.getText().toString());
        }

        shadowOf(main).clickMenuItem(R.id.action_notification);
        assertEquals(Notification.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deactivateLogsOutClearsDataAndReturnsToActivation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The direct Login names registration "reg" and device "dev", and the device id is set to
        // match, so the LogOut checked at the end refers to the same pair.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("dev");
        assertTrue(new SocketConnection().EstablishConnection(app, "Login|demo|demo123|reg|dev|android|").contains("Valid"));
        logIn();
        // Creates vts.db so that its deletion by deactivate can be asserted.
        app.openOrCreateDatabase("vts.db", 0, null).close();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the dashboard request must be done before the prefs holding IPADDRESS are cleared
        waitFor(() -> ((TextView) main.findViewById(R.id.txtTotal)).getText().toString().startsWith("6"));

        shadowOf(main).clickMenuItem(R.id.deactive);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btnDeactive).performClick();
        // LogOut runs after the preferences are cleared; the serial executor has sent it once this returns
        settle();

        assertTrue(main.isFinishing());
        assertEquals(Activation.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(prefs.getAll().isEmpty());
        assertFalse(app.getDatabasePath("vts.db").exists());
        // IPADDRESS is put back because the prefs were wiped; a second LogOut for reg and dev then
        // answers FAIL, which the test reads as proof that the app already sent its own.
        prefs.edit().putString("IPADDRESS", "127.0.0.1").apply();
        assertEquals("FAIL", new SocketConnection().EstablishConnection(app, "LogOut|reg|dev|"));
    }
}
