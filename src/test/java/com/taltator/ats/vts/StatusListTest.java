/*
 * Checks the dashboard detail list that opens when a dashboard count is tapped. It covers row
 * numbers and port icons, pull-to-refresh, opening live tracking, search with a highlighted match,
 * the port-settings dialog that picks the four port icons a row shows, and a request that gets no
 * reply. open reaches the list the way a user does. row, number and icons inflate rows straight
 * from the adapter to read what each would display. activity and list are set by open, or directly
 * in the no-reply test, and every helper reads them, so one of these must run first.
 */
package com.taltator.ats.vts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.taltator.ats.vts.Fragment.DashboardDetail;
import com.taltator.ats.vts.Fragment.LiveTracking;
import com.taltator.ats.vts.Main.MainActivity;
import com.taltator.ats.vts.Model.PortSettingModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StatusListTest extends ServerTestBase {

    MainActivity activity;
    ListView list;

    private Fragment shown() {
        // Looked up again on every call because taps replace the fragment in the content frame.
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** Logs in, waits for the Dashboard counts and taps one, as a user opens the status list. */
    private void open(int countId) {
        logIn();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView count = activity.findViewById(countId);
        // The count text gains a newline, as in "6\nTotal", only once the dashboard reply is
        // applied, so this waits for the counts before tapping.
        waitFor(() -> count.getText().toString().contains("\n"));
        count.performClick();
        // The detail fragment's view exists only after its transaction has run, so both conditions
        // are polled together.
        waitFor(() -> shown() instanceof DashboardDetail && shown().getView() != null);
        list = shown().getView().findViewById(R.id.lvDashboardDetail);
        waitFor(() -> list.getAdapter() != null);
    }

    private View row(int i) {
        // A null convertView makes the adapter inflate a fresh row on each call, so checks never
        // see a recycled row.
        return list.getAdapter().getView(i, null, list);
    }

    private CharSequence number(int i) {
        return ((TextView) row(i).findViewById(R.id.txtV_No)).getText();
    }

    /** Drawable ids of the port icons the row shows, in order. */
    private int[] icons(int i) {
        // linearPort holds one ImageView per shown port. getCreatedFromResId returns the drawable
        // resource each icon was loaded from, so row 0 gives dd_ac_green, dd_gps_green,
        // dd_pwr_green, dd_ing_green.
        LinearLayout ports = row(i).findViewById(R.id.linearPort);
        int[] ids = new int[ports.getChildCount()];
        for (int k = 0; k < ids.length; k++) {
            ids[k] = shadowOf(((ImageView) ports.getChildAt(k)).getDrawable()).getCreatedFromResId();
        }
        return ids;
    }

    private Dialog openPortSettings() {
        // Fires the settings item as a menu tap would. The dialog's list may appear later, so the
        // wait also requires lvSetting.
        shadowOf(activity).clickMenuItem(R.id.optionSetting);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.lvSetting) != null);
        return ShadowDialog.getLatestDialog();
    }

    private void clickPort(Dialog dialog, String name) {
        ListView ports = dialog.findViewById(R.id.lvSetting);
        for (int i = 0; i < ports.getAdapter().getCount(); i++) {
            // Clicks the check box of a freshly inflated row for each entry whose name matches;
            // later assertions show that this click changes that port's selection.
            if (((PortSettingModel) ports.getAdapter().getItem(i)).getPortName().equals(name)) {
                ports.getAdapter().getView(i, null, ports).findViewById(R.id.chkPort).performClick();
            }
        }
    }

    @Test
    public void totalListShowsPortsRefreshesAndOpensTracking() {
        open(R.id.txtTotal);
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("GJ01AB1234", number(0).toString());
        assertEquals("MH14LM2468", number(5).toString());
        // Row 0 shows four icons in the saved order, all green, while row 1's first icon is the
        // gray AC drawable.
        assertArrayEquals(new int[]{R.drawable.dd_ac_green, R.drawable.dd_gps_green, R.drawable.dd_pwr_green,
                R.drawable.dd_ing_green}, icons(0));
        assertEquals(R.drawable.dd_ac_gray, icons(1)[0]);
        View noData = list.getAdapter().getView(5, row(2), list);   // 106 (no data) reusing the row of Bus 103
        assertNull(((ImageView) noData.findViewById(R.id.imgVehicle)).getDrawable());

        SwipeRefreshLayout swipe = shown().getView().findViewById(R.id.swipeRefresh);
        ListAdapter before = list.getAdapter();
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        waitFor(() -> list.getAdapter() != before);
        assertEquals(6, list.getAdapter().getCount());
        assertFalse(swipe.isRefreshing());

        // Position 2 opens LiveTracking and stores that vehicle's id under VehID.
        list.performItemClick(null, 2, 0);
        waitFor(() -> shown() instanceof LiveTracking);
        assertEquals("103", prefs.getString("VehID", null));
    }

    @Test
    public void searchPutsVehicleNumberBeforeLocationAndSaysNoMatch() {
        open(R.id.txtRunning);
        assertEquals("GJ01AB1234", number(0).toString());
        assertEquals("MH12JK7890", number(1).toString());
        EditText search = shown().getView().findViewById(R.id.edSearch);
        TextView message = shown().getView().findViewById(R.id.txtNoDataAvalable);

        search.setText("M");   // number of 105, location ("… Ahmedabad") of 101
        assertEquals(2, list.getAdapter().getCount());
        // A match on the vehicle number is listed before a match on the location.
        assertEquals("MH12JK7890", number(0).toString());
        Spanned marked = (Spanned) number(0);
        // The one ForegroundColorSpan covers a single character, the matched "M".
        ForegroundColorSpan[] red = marked.getSpans(0, marked.length(), ForegroundColorSpan.class);
        assertEquals(1, red.length);
        assertEquals(1, marked.getSpanEnd(red[0]) - marked.getSpanStart(red[0]));
        assertEquals("GJ01AB1234", number(1).toString());

        search.setText("Zz9");
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, message.getVisibility());
        // The query "Zz9" comes back as "zz9", so the message shows the lowercased query.
        assertEquals("No match found for zz9", message.getText().toString());

        search.setText("");
        assertEquals(2, list.getAdapter().getCount());
        // Clearing the text restores the running list of two rows and hides the message with GONE,
        // not INVISIBLE.
        assertEquals(View.GONE, message.getVisibility());
    }

    @Test
    public void portSettingsListEachPortOnceAndIconsFollowTheSavedFour() {
        open(R.id.txtRunning);
        Dialog dialog = openPortSettings();
        ListView ports = dialog.findViewById(R.id.lvSetting);
        List<String> names = new ArrayList<>();
        List<String> checked = new ArrayList<>();
        for (int i = 0; i < ports.getAdapter().getCount(); i++) {
            PortSettingModel port = (PortSettingModel) ports.getAdapter().getItem(i);
            names.add(port.getPortName());
            if (((CheckBox) ports.getAdapter().getView(i, null, ports).findViewById(R.id.chkPort)).isChecked()) {
                checked.add(port.getPortName());
            }
        }
        // The dialog lists eight ports, each once and in this order, and four of them are checked
        // at first.
        assertEquals(Arrays.asList("IGNITIONPORT", "ACPORT", "FUELPORT", "POWERPORT", "TANKPORT", "DOORPORT",
                "TEMPRATUREPORT", "GPSPORT"), names);
        assertEquals(Arrays.asList("IGNITIONPORT", "ACPORT", "POWERPORT", "GPSPORT"), checked);

        // Unchecking ACPORT and checking DOORPORT keeps four selected. Saving closes the dialog,
        // and row 0's icons follow the new four in the listed port order, with the door icon gray.
        clickPort(dialog, "ACPORT");
        clickPort(dialog, "DOORPORT");
        dialog.findViewById(R.id.btnSaveSetting).performClick();
        assertFalse(dialog.isShowing());
        assertArrayEquals(new int[]{R.drawable.dd_ing_green, R.drawable.dd_pwr_green, R.drawable.dd_door_gray,
                R.drawable.dd_gps_green}, icons(0));
    }

    @Test
    public void fifthPortIsRefused() {
        open(R.id.txtRunning);
        Dialog dialog = openPortSettings();
        // Checking DOORPORT without unchecking another makes five. The save is refused with a
        // toast, the dialog stays open, and the icons keep the saved four.
        clickPort(dialog, "DOORPORT");
        dialog.findViewById(R.id.btnSaveSetting).performClick();
        assertEquals("Please select 4 ports.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertArrayEquals(new int[]{R.drawable.dd_ing_green, R.drawable.dd_ac_green, R.drawable.dd_pwr_green,
                R.drawable.dd_gps_green}, icons(0));
    }

    @Test
    public void noReplyHidesTheProgressAndLeavesTheListEmpty() throws Exception {
        logIn();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView total = activity.findViewById(R.id.txtTotal);
        // The counts load from the working server first; connections are dropped only before the
        // tap, so just the detail request fails.
        waitFor(() -> total.getText().toString().contains("\n"));
        dropConnections();
        total.performClick();
        waitFor(() -> shown() instanceof DashboardDetail && shown().getView() != null);
        View progress = shown().getView().findViewById(R.id.pbDD);
        // The failure path is expected to set the progress bar INVISIBLE and never set an adapter
        // on the list.
        waitFor(() -> progress.getVisibility() == View.INVISIBLE);
        assertNull(((ListView) shown().getView().findViewById(R.id.lvDashboardDetail)).getAdapter());
    }
}
