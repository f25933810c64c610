/*
 * Drives the alert report, kilometre summary and system log screens against the local server that
 * ServerTestBase starts. Each test checks what a screen lists, how its search, date or IMEI choice
 * changes the list, and that a request answered by a dropped connection still leaves the screen
 * usable. Every test first opens a drawer row with openDrawerRow. Replies arrive on background
 * threads and are applied only when the main looper runs, so each check that follows a request
 * polls with waitFor. Date ranges are built with TravelReportTest.daysAgo and entered through
 * pickDate.
 */
package com.taltator.ats.vts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.taltator.ats.vts.Main.MainActivity;
import com.taltator.ats.vts.Model.AlertDetailItem;
import com.taltator.ats.vts.Model.KmsReportItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

public class ReportsTest extends ServerTestBase {

    /**
     * Casts the found view to TextView, so an id for any other view type throws
     * ClassCastException.
     */
    static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void alertReportListsTodayAndShowsNoDataForEmptyRange() {
        MainActivity main = openDrawerRow(4);
        assertEquals("Alert Report", text(main, R.id.title));
        ListView list = (ListView) main.findViewById(R.id.alertListview);
        // The default range is expected to give four alerts; waitFor keeps idling the looper until
        // the reply has filled the adapter.
        waitFor(() -> list.getAdapter().getCount() == 4);
        // Row 0 is expected to be the newest alert, and the alert text comes from
        // getIgnition_type.
        AlertDetailItem newest = (AlertDetailItem) list.getAdapter().getItem(0);
        assertEquals("GJ01AB1234", newest.getVehicle_number());
        assertEquals("Overspeed 48 km/h", newest.getIgnition_type());
        View noData = main.findViewById(R.id.txtNodata);
        assertEquals(View.INVISIBLE, noData.getVisibility());

        // Picks one whole day two days back, from 00:00 to 23:00. The empty reply must make
        // txtNodata visible and leave the adapter with no rows.
        pickDate(main, R.id.btnFromDate, TravelReportTest.daysAgo(2, 0));
        pickDate(main, R.id.btnToDate, TravelReportTest.daysAgo(2, 23));
        main.findViewById(R.id.btnApply).performClick();
        waitFor(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void alertReportRangeRulesKeepTheRangeAndSendNothing() {
        MainActivity main = openDrawerRow(4);
        ListView list = (ListView) main.findViewById(R.id.alertListview);
        waitFor(() -> list.getAdapter().getCount() == 4);
        // Only To is moved, to 10:00 yesterday, while From keeps the screen's default. The toast
        // shows that the screen treats To as earlier than From.
        pickDate(main, R.id.btnToDate, TravelReportTest.daysAgo(1, 10));
        main.findViewById(R.id.btnApply).performClick();
        assertEquals("To Date : Must be greater than From Date", ShadowToast.getTextOfLatestToast());
        // From nine days back passes the order rule but spans more than seven days. The button
        // keeps the picked date, and the list keeps its four rows because no new reply replaced
        // them.
        pickDate(main, R.id.btnFromDate, TravelReportTest.daysAgo(9, 0));
        main.findViewById(R.id.btnApply).performClick();
        assertEquals("Date difference not allow more than 7 day", ShadowToast.getTextOfLatestToast());
        assertTrue(text(main, R.id.btnFromDate).startsWith(TravelReportTest.day(TravelReportTest.daysAgo(9, 0))));
        assertEquals(4, list.getAdapter().getCount());
    }

    @Test
    public void kilometerSummaryListsVehiclesAndSearches() {
        MainActivity main = openDrawerRow(5);
        assertEquals("Kilo Meter Summary", text(main, R.id.title));
        ListView list = (ListView) main.findViewById(R.id.lvKms);
        // Waits only for an adapter to exist and then keeps that same reference. The search is
        // expected to filter it in place, so its count changes without a new adapter.
        waitFor(() -> list.getAdapter() != null);
        ListAdapter rows = list.getAdapter();
        assertEquals(6, rows.getCount());
        EditText search = (EditText) main.findViewById(R.id.edSearch);
        // The query is expected to match despite the surrounding spaces, leaving two GJ01 rows.
        search.setText(" GJ01 ");
        assertEquals(2, rows.getCount());
        assertEquals("GJ01CD5678", ((KmsReportItem) rows.getItem(1)).getVehicleNo());
        // A query with no match shows the no-data label with the query echoed in it; clearing the
        // text restores all six rows.
        search.setText("zz");
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvNoDataAvailable).getVisibility());
        assertEquals("No match found for zz", text(main, R.id.tvNoDataAvailable));
        search.setText("");
        assertEquals(6, rows.getCount());
    }

    @Test
    public void systemLogShowsThePickedImei() {
        MainActivity main = openDrawerRow(6);
        assertEquals("System Log", text(main, R.id.title));
        AutoCompleteTextView imei = (AutoCompleteTextView) main.findViewById(R.id.autoCompleteTextView);
        waitFor(() -> imei.getAdapter() != null);
        assertEquals("356307042441013", imei.getAdapter().getItem(0));
        // Marks the box as the activity's current focus, as it is while a user types into it.
        shadowOf(main).setCurrentFocus(imei);
        imei.setText("356307042441013");
        waitFor(() -> imei.getAdapter().getCount() == 1);
        imei.showDropDown();
        // AutoCompleteTextView acts on a committed completion only while its drop-down is showing,
        // hence showDropDown first. Position 0 selects the first suggestion, which starts the log
        // request for that IMEI.
        imei.onCommitCompletion(new CompletionInfo(0, 0, null));
        // The vehicle, branch and status fields carry a ": " prefix, but the company field does
        // not.
        waitFor(() -> text(main, R.id.txtVehicle).equals(": GJ01AB1234"));
        assertEquals("Sunrise Logistics", text(main, R.id.txtCompany));
        assertEquals(": City", text(main, R.id.txtBranch));
        assertEquals(": Live", text(main, R.id.txtStatus));
        assertEquals(View.VISIBLE, main.findViewById(R.id.scrollView).getVisibility());
    }

    @Test
    public void alertReportSurvivesARequestWithNoReply() throws IOException {
        // Waiting for "6\nTotal" makes sure the dashboard's first load has finished against the
        // working server before requests are redirected.
        MainActivity main = openDrawerRow(0);
        waitFor(() -> text(main, R.id.txtTotal).equals("6\nTotal"));
        dropConnections();
        ((ListView) main.findViewById(R.id.list_slidermenu)).performItemClick(null, 4, 0);
        shadowOf(Looper.getMainLooper()).idle();
        View progress = main.findViewById(R.id.pb_alertReport);
        waitFor(() -> progress.getVisibility() != View.VISIBLE);
        assertEquals(0, ((ListView) main.findViewById(R.id.alertListview)).getAdapter().getCount());
    }

    @Test
    public void systemLogSurvivesAnEmptyLogAndARequestWithNoReply() throws IOException {
        MainActivity main = openDrawerRow(6);
        AutoCompleteTextView imei = (AutoCompleteTextView) main.findViewById(R.id.autoCompleteTextView);
        View progress = main.findViewById(R.id.pb_system);
        waitFor(() -> imei.getAdapter() != null);
        shadowOf(main).setCurrentFocus(imei);
        // For this IMEI the first commit checks that an empty log reply ends the progress. The
        // second commit repeats the pick after dropConnections, so the same request gets no reply
        // at all.
        imei.setText("356307042441062");
        waitFor(() -> imei.getAdapter().getCount() == 1);
        imei.showDropDown();
        imei.onCommitCompletion(new CompletionInfo(0, 0, null));
        waitFor(() -> progress.getVisibility() != View.VISIBLE);
        dropConnections();
        imei.showDropDown();
        imei.onCommitCompletion(new CompletionInfo(0, 0, null));
        waitFor(() -> progress.getVisibility() != View.VISIBLE);
    }
}
