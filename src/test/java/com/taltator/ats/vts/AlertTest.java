/*
 * Robolectric tests of the Alert activity, using the replies set up through ServerTestBase. Each
 * test logs in, starts Alert and waits for its progress bar to become INVISIBLE before checking
 * the list. Without a vehicle_id extra all of the user's alerts are listed; with one, only that
 * vehicle's. When connections are dropped the list gets no adapter at all.
 */
package com.taltator.ats.vts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taltator.ats.vts.Main.Alert;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AlertTest extends ServerTestBase {

    /** "vehicle no / alert" of each row the Alert screen lists once the reply has been shown. */
    private String rows(Intent intent) {
        Alert activity = Robolectric.buildActivity(Alert.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.lvAlert);
        View progress = activity.findViewById(R.id.pb_alert);
        // Polls until the progress bar turns INVISIBLE, which these tests take as the sign that
        // the reply has been handled; reading the list earlier could catch it unfilled.
        waitFor(() -> progress.getVisibility() == View.INVISIBLE);
        assertEquals("Alerts", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing a null convertView makes the adapter inflate a fresh row for each position,
            // so rows can be read without the list being laid out on screen.
            View row = list.getAdapter().getView(i, null, list);
            sb.append(((TextView) row.findViewById(R.id.tv_VehicleNo)).getText()).append(" / ")
                    .append(((TextView) row.findViewById(R.id.tv_AlertType)).getText()).append("\n");
        }
        return sb.toString();
    }

    @Test
    public void dashboardAlertsListTodaysAlertsOfTheUser() {
        logIn();
        assertEquals("GJ01AB1234 / Overspeed 48 km/h\nGJ01CD5678 / Idling 35 min\nGJ05EF9012 / Door Open\n"
                + "GJ01AB1234 / Ignition On\n", rows(new Intent(RuntimeEnvironment.getApplication(), Alert.class)));
    }

    @Test
    public void vehicleIdListsThatVehiclesAlerts() {
        logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Alert.class).putExtra("vehicle_id", "101");
        // Filtering on vehicle 101 keeps only GJ01AB1234's two alerts, in the same order they have
        // in the full list.
        assertEquals("GJ01AB1234 / Overspeed 48 km/h\nGJ01AB1234 / Ignition On\n", rows(intent));
    }

    @Test
    public void noReplyLeavesTheListEmpty() throws Exception {
        logIn();
        // After dropConnections the test expects no adapter at all rather than an empty one.
        dropConnections();
        Alert activity = Robolectric.buildActivity(Alert.class).setup().get();
        View progress = activity.findViewById(R.id.pb_alert);
        waitFor(() -> progress.getVisibility() == View.INVISIBLE);
        assertNull(((ListView) activity.findViewById(R.id.lvAlert)).getAdapter());
    }
}
