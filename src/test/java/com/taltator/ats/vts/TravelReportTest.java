/*
 * Covers the travel summary and stoppage summary screens (drawer rows 2 and 3) and the detail
 * activities they open. The tests check default and picked date ranges, the company and group
 * filter panel, search ordering, the range rules, and behaviour with no network or no reply. The
 * static helpers daysAgo and day build ranges and the expected date text, and ReportsTest uses
 * them too. rows waits until a list holds an expected count. Detail screens are built by hand from
 * the Intent the summary tap recorded.
 */
package com.taltator.ats.vts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.taltator.ats.vts.Main.MainActivity;
import com.taltator.ats.vts.Model.StopReportItem;
import com.taltator.ats.vts.Model.TravelItem;
import com.taltator.ats.vts.Model.TravelSummaryItem;
import com.taltator.ats.vts.Reports.StopDetail;
import com.taltator.ats.vts.Reports.TravelDetail;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TravelReportTest extends ServerTestBase {

    /**
     * Returns local time the given number of days back, at hour:00. Seconds and milliseconds keep
     * their current values; for example, daysAgo(2, 23) is two days before now at 23:00.
     */
    static Calendar daysAgo(int days, int hour) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        return c;
    }

    static String day(Calendar c) {
        // Formats a two-digit day and month and a four-digit year, separated by dashes. Locale.US
        // keeps the digits ASCII whatever the default locale is.
        return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(c.getTime());
    }

    static ListAdapter rows(MainActivity main, int listId, int count) {
        ListView list = (ListView) main.findViewById(listId);
        // Requires both a non-null adapter and the exact count, so an adapter that is still empty
        // or belongs to an earlier load does not pass.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list.getAdapter();
    }

    static String vehicle(ListAdapter a, int i) {
        Object item = a.getItem(i);
        // Any item that is not a TravelSummaryItem is cast to StopReportItem, so another item type
        // throws ClassCastException.
        return item instanceof TravelSummaryItem ? ((TravelSummaryItem) item).getVehicle() : ((StopReportItem) item).getVehicle();
    }

    @Test
    public void travelSummaryForPickedRangeOpensTravelDetail() {
        MainActivity main = openDrawerRow(2);
        assertEquals("Travel Summary", ((TextView) main.findViewById(R.id.title)).getText().toString());
        ListAdapter today = rows(main, R.id.travelList, 6);
        assertEquals("MH12GH3456", vehicle(today, 3));
        // Under today's default range, row 3 has distance "0.00". The three-day range picked next
        // is expected to give it a non-zero distance.
        assertEquals("0.00", ((TravelSummaryItem) today.getItem(3)).getDistance());

        Calendar from = daysAgo(3, 0);
        pickDate(main, R.id.btnFromDate, from);
        // The From button shows the picked day followed by "00:00:00".
        assertEquals(day(from) + " 00:00:00", ((Button) main.findViewById(R.id.btnFromDate)).getText().toString());
        main.findViewById(R.id.btnApply).performClick();
        ListView list = (ListView) main.findViewById(R.id.travelList);
        // Comparing with today's adapter requires a fresh reply rather than the list from the
        // first load.
        waitFor(() -> list.getAdapter() != today && list.getAdapter().getCount() == 6);
        assertNotEquals("0.00", ((TravelSummaryItem) list.getAdapter().getItem(3)).getDistance());

        list.performItemClick(null, 3, 0);
        // Robolectric records the started activity instead of launching it, so the Intent is taken
        // and built into TravelDetail here.
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(TravelDetail.class.getName(), detail.getComponent().getClassName());
        TravelDetail screen = Robolectric.buildActivity(TravelDetail.class, detail).setup().get();
        assertEquals("MH12GH3456", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        ListView days = (ListView) screen.findViewById(R.id.lv_TravelDetailList);
        waitFor(() -> days.getAdapter().getCount() == 4);
        // The first of the four day rows has the picked From date, which shows the detail screen
        // received the summary's range.
        assertEquals(day(from), ((TravelItem) days.getAdapter().getItem(0)).getDate());
        assertNotEquals("0.00", ((TravelItem) days.getAdapter().getItem(0)).getDistance());
    }

    @Test
    public void stoppageSummaryFilteredByCompanyAndGroupOpensStopDetail() {
        MainActivity main = openDrawerRow(3);
        Fragment report = main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        rows(main, R.id.lv_Stopreportlist, 6);
        // Calls the fragment's options handler with a fake filter item, which opens the filter
        // panel.
        report.onOptionsItemSelected(new RoboMenuItem(R.id.filter));
        ListView companies = (ListView) main.findViewById(R.id.lvCompany);
        waitFor(() -> companies.getAdapter() != null && companies.getAdapter().getCount() == 3);
        // Company position 1 is chosen before btnGroup loads the groups for it; three groups
        // arrive, with "City" at position 1.
        companies.performItemClick(null, 1, 0);
        main.findViewById(R.id.btnGroup).performClick();
        ListView groups = (ListView) main.findViewById(R.id.lvGroup);
        waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 3);
        assertEquals("City", groups.getAdapter().getItem(1));
        groups.performItemClick(null, 1, 0);
        main.findViewById(R.id.btnFilterApply).performClick();
        // Filtering by that company and the City group leaves two rows.
        ListAdapter city = rows(main, R.id.lv_Stopreportlist, 2);
        assertEquals("GJ01AB1234", vehicle(city, 0));
        assertEquals("GJ01CD5678", vehicle(city, 1));

        ((ListView) main.findViewById(R.id.lv_Stopreportlist)).performItemClick(null, 0, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(StopDetail.class.getName(), detail.getComponent().getClassName());
        StopDetail screen = Robolectric.buildActivity(StopDetail.class, detail).setup().get();
        assertEquals("GJ01AB1234", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        ListView stops = (ListView) screen.findViewById(R.id.lv_StopDetailList);
        waitFor(() -> stops.getAdapter() != null);
        // The stop detail for the first vehicle lists three stops.
        assertEquals(3, stops.getAdapter().getCount());
    }

    @Test
    public void travelFilterByCompanyOnlySendsGroupZero() {
        MainActivity main = openDrawerRow(2);
        Fragment report = main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        rows(main, R.id.travelList, 6);
        report.onOptionsItemSelected(new RoboMenuItem(R.id.filter));
        ListView companies = (ListView) main.findViewById(R.id.lvCompany);
        waitFor(() -> companies.getAdapter() != null && companies.getAdapter().getCount() == 3);
        companies.performItemClick(null, 2, 0);
        // Applying with only a company at position 2 chosen, and no group tapped, lists three
        // rows.
        main.findViewById(R.id.btnFilterApply).performClick();
        ListAdapter deccan = rows(main, R.id.travelList, 3);
        assertEquals("MH12GH3456", vehicle(deccan, 0));
        assertEquals("MH14LM2468", vehicle(deccan, 2));
    }

    @Test
    public void searchListsVehicleMatchesBeforeCompanyMatches() {
        // Runs the same checks on travel (row 2) and stoppage (row 3), building a fresh activity
        // on each pass.
        for (int row : new int[]{2, 3}) {
            MainActivity main = openDrawerRow(row);
            ListAdapter all = rows(main, row == 2 ? R.id.travelList : R.id.lv_Stopreportlist, 6);
            EditText search = (EditText) main.findViewById(R.id.edSearch);
            // "L" keeps all six rows in the same adapter but reorders them: the vehicle whose
            // number contains L comes first, and GJ01AB1234, which matches only through other
            // text, follows.
            search.setText("L");
            assertEquals(6, all.getCount());
            assertEquals("MH14LM2468", vehicle(all, 0));
            assertEquals("GJ01AB1234", vehicle(all, 1));
            // "mh12" matches two vehicle numbers despite the case difference.
            search.setText("mh12");
            assertEquals(2, all.getCount());
            search.setText("zz");
            TextView none = (TextView) main.findViewById(R.id.txtNoDataAvalable);
            assertEquals(View.VISIBLE, none.getVisibility());
            assertEquals("No match found for zz", none.getText().toString());
        }
    }

    @Test
    public void rangeRulesRejectToBeforeFromAndMoreThanSevenDays() {
        for (int row : new int[]{2, 3}) {
            MainActivity main = openDrawerRow(row);
            int listId = row == 2 ? R.id.travelList : R.id.lv_Stopreportlist;
            rows(main, listId, 6);
            Button from = (Button) main.findViewById(R.id.btnFromDate);
            // Keeps the default From text so each refused range can be shown to leave the button
            // unchanged.
            String midnight = from.getText().toString();
            // To at 10:00 yesterday with the default From is refused as earlier than From on both
            // screens.
            pickDate(main, R.id.btnToDate, daysAgo(1, 10));
            main.findViewById(R.id.btnApply).performClick();
            assertEquals("To Date : Must be greater than From Date", ShadowToast.getTextOfLatestToast());
            assertEquals(midnight, from.getText().toString());

            // From eight days back to 10:00 yesterday spans more than seven days. After the
            // refusal the From button shows the default again, whereas the alert report keeps the
            // picked date.
            pickDate(main, R.id.btnFromDate, daysAgo(8, 0));
            main.findViewById(R.id.btnApply).performClick();
            assertEquals("Date difference not allowed more than 7 day", ShadowToast.getTextOfLatestToast());
            assertEquals(midnight, from.getText().toString());

            // From seven days back to 10:00 yesterday is accepted, and a new adapter with six rows
            // replaces the old one.
            pickDate(main, R.id.btnFromDate, daysAgo(7, 0));
            ListView list = (ListView) main.findViewById(listId);
            ListAdapter before = list.getAdapter();
            main.findViewById(R.id.btnApply).performClick();
            waitFor(() -> list.getAdapter() != before);
            assertEquals(6, list.getAdapter().getCount());
        }
    }

    @Test
    public void summariesAndTheirFilterSurviveRequestsWithNoReply() throws IOException {
        MainActivity main = openDrawerRow(0);
        waitFor(() -> ((TextView) main.findViewById(R.id.txtTotal)).getText().toString().equals("6\nTotal"));
        dropConnections();
        for (int row : new int[]{2, 3}) {
            prefs.edit().putString("IPADDRESS", "127.0.0.3").apply();
            ((ListView) main.findViewById(R.id.list_slidermenu)).performItemClick(null, row, 0);
            shadowOf(Looper.getMainLooper()).idle();
            View progress = main.findViewById(row == 2 ? R.id.pb_travelSummary : R.id.pb_stopReport);
            waitFor(() -> progress.getVisibility() != View.VISIBLE);
            Fragment report = main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
            report.onOptionsItemSelected(new RoboMenuItem(R.id.filter));
            // The filter tap shows a wait dialog while companies load; it must close after the
            // failed request, and since no company was loaded, Group refuses with a toast.
            Dialog wait = ShadowDialog.getLatestDialog();
            waitFor(() -> !wait.isShowing());
            main.findViewById(R.id.btnGroup).performClick();
            assertEquals("Please select Company.", ShadowToast.getTextOfLatestToast());

            // Closing and opening the panel again loads the companies, now with a reply.
            prefs.edit().putString("IPADDRESS", "127.0.0.1").apply();
            report.onOptionsItemSelected(new RoboMenuItem(R.id.filter));
            report.onOptionsItemSelected(new RoboMenuItem(R.id.filter));
            ListView companies = (ListView) main.findViewById(R.id.lvCompany);
            waitFor(() -> companies.getAdapter() != null && companies.getAdapter().getCount() == 3);
            companies.performItemClick(null, 1, 0);
            // Requests go back to the dropping socket before Group is tapped, so the group request
            // fails. The same wait dialog is shown again and must close.
            prefs.edit().putString("IPADDRESS", "127.0.0.3").apply();
            main.findViewById(R.id.btnGroup).performClick();
            assertEquals(wait, ShadowDialog.getLatestDialog());
            waitFor(() -> !wait.isShowing());
        }
    }

    @Test
    public void detailScreensSurviveARequestWithNoReply() throws IOException {
        dropConnections();
        // Builds the extras the detail screens read: vehicle_id 101, and from and to dates of
        // yesterday and today, each in the "dd-MM-yyyy 00:00:00" form.
        Intent detail = new Intent().putExtra("vehicle_id", 101).putExtra("fromdate", day(daysAgo(1, 0)) + " 00:00:00")
                .putExtra("todate", day(daysAgo(0, 0)) + " 00:00:00");
        TravelDetail travel = Robolectric.buildActivity(TravelDetail.class, detail).setup().get();
        View travelProgress = travel.findViewById(R.id.pb_travelDetail);
        waitFor(() -> travelProgress.getVisibility() != View.VISIBLE);
        // TravelDetail must leave an empty adapter after the failure, while StopDetail is checked
        // only for its spinner hiding.
        assertEquals(0, ((ListView) travel.findViewById(R.id.lv_TravelDetailList)).getAdapter().getCount());
        StopDetail stop = Robolectric.buildActivity(StopDetail.class, detail).setup().get();
        View stopProgress = stop.findViewById(R.id.pb_stopDetail);
        waitFor(() -> stopProgress.getVisibility() != View.VISIBLE);
    }

    @Test
    public void travelSummaryOpenedOfflineTakesTheFilterTap() {
        // A null active network makes the app see no connection, and the filter panel must still
        // open on the tap.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity main = openDrawerRow(2);
        Fragment report = main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        report.onOptionsItemSelected(new RoboMenuItem(R.id.filter));
        assertEquals(View.VISIBLE, main.findViewById(R.id.filterPanel).getVisibility());
    }

    @Test
    public void applyWithSearchTextListsEachVehicleOnce() {
        MainActivity main = openDrawerRow(2);
        ListAdapter today = rows(main, R.id.travelList, 6);
        ((EditText) main.findViewById(R.id.edSearch)).setText("mh12");
        // After "mh12" is typed, Apply brings a new adapter with all six rows rather than only the
        // two the text would match.
        main.findViewById(R.id.btnApply).performClick();
        ListView list = (ListView) main.findViewById(R.id.travelList);
        waitFor(() -> list.getAdapter() != today);
        assertEquals(6, list.getAdapter().getCount());
    }
}
