/*
 * Covers push notifications and the Notification screen. A GCM receive broadcast starts
 * GcmIntentService only when sOnOffNotification is "YES"; the service posts a system notification
 * that opens the Notification screen and saves the message in DatabaseHelper. The screen lists
 * saved messages newest first with an icon per message type, and it supports refresh, delete-all
 * with confirmation, and an on/off switch that is stored in preferences and sent to the server.
 * emptyStore clears the database before each test so rows from another test can't shift the list.
 */
package com.taltator.ats.vts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltator.ats.vts.Notification.DatabaseHelper;
import com.taltator.ats.vts.Notification.GcmIntentService;
import com.taltator.ats.vts.Notification.Notification;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

public class NotificationTest extends ServerTestBase {

    Application app;
    DatabaseHelper db;

    @Before
    public void emptyStore() {
        app = RuntimeEnvironment.getApplication();
        db = DatabaseHelper.getInstance(app);
        db.deleteRecord();
    }

    /**
     * Sends an ordered RECEIVE broadcast carrying the message and idles so the receiver runs.
     * Returns the service intent it started, or null when the receiver started none.
     */
    private Intent push(String message) {
        app.sendOrderedBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("Notification", message), null);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    private static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    private static String text(View row) {
        return ((TextView) row.findViewById(R.id.tv_notification)).getText().toString();
    }

    @Test
    public void pushIsPostedAndSavedOnlyWhenSwitchedOn() {
        String message = "GJ01AB1234 Speeding 92 km/h";
        // Nothing starts with the setting unset, nor with "NO".
        assertNull(push(message));
        prefs.edit().putString("sOnOffNotification", "NO").apply();
        assertNull(push(message));
        prefs.edit().putString("sOnOffNotification", "YES").apply();
        Intent service = push(message);
        assertEquals(GcmIntentService.class.getName(), service.getComponent().getClassName());

        // Flags 0 and start id 1; the second message uses start id 2.
        Robolectric.buildService(GcmIntentService.class, service).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The service's worker releases the receiver's wake lock once the message is posted and saved.
        waitFor(() -> !ShadowPowerManager.getLatestWakeLock().isHeld());
        android.app.Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(message, String.valueOf(shown.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)));
        assertEquals(Notification.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        // selectRecord keys rows by string position in insertion order, "0" for the first message
        // and "1" for the second.
        assertEquals(message, db.selectRecord().get("0"));

        String second = "GJ05EF9012 Door Open";
        Robolectric.buildService(GcmIntentService.class, push(second)).create().startCommand(0, 2);
        waitFor(() -> !ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals(second, db.selectRecord().get("1"));
        // Index 0 now holds the second message, and its content intent passes that text to the
        // screen as the "msg" extra.
        shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(second, String.valueOf(shown.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)));
        assertEquals(second, shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("msg"));
    }

    @Test
    public void screenListsNewestFirstWithIconPerTypeRefreshesAndDeletesAll() {
        String[] messages = {"GJ01AB1234 Speeding 92 km/h", "GJ05EF9012 Fuel Sensor low", "MH12JK7890 Fuel filled 20 L",
                "GJ01CD5678 Harsh braking"};
        // Icons line up with messages: speeding gives speed_noti, "Fuel Sensor low" fuel_level,
        // "Fuel filled" fuel_noti, and the braking message alert_notify.
        int[] icons = {R.drawable.speed_noti, R.drawable.fuel_level, R.drawable.fuel_noti, R.drawable.alert_notify};
        for (String message : messages) {
            db.insertNotification(message);
        }
        Notification screen = Robolectric.buildActivity(Notification.class).setup().get();
        ListView list = screen.findViewById(R.id.listView2);
        assertEquals(4, list.getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            View row = row(list, i);
            // Newest first, so row 0 shows messages[3], "GJ01CD5678 Harsh braking".
            assertEquals(messages[3 - i], text(row));
            assertEquals(icons[3 - i], shadowOf(((ImageView) row.findViewById(R.id.notification_image)).getDrawable()).getCreatedFromResId());
        }

        db.insertNotification("MH12GH3456 Ignition on");
        // Refresh rereads the database, so the new row appears on top and the count goes from 4 to
        // 5.
        shadowOf(screen).clickMenuItem(R.id.action_notificationrefresh);
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("MH12GH3456 Ignition on", text(row(list, 0)));

        shadowOf(screen).clickMenuItem(R.id.action_notificationdelete);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.btnOk).performClick();
        // Confirming delete removes the adapter entirely and empties the database.
        assertNull(list.getAdapter());
        assertTrue(db.selectRecord().isEmpty());

        shadowOf(screen).clickMenuItem(R.id.action_notificationrefresh);
        // An empty store refreshes to a single placeholder row, and delete then only toasts,
        // without showing the confirm dialog again.
        assertEquals("No New Notification", text(row(list, 0)));
        shadowOf(screen).clickMenuItem(R.id.action_notificationdelete);
        assertEquals("No notification available", ShadowToast.getTextOfLatestToast());
        assertFalse(confirm.isShowing());
    }

    /**
     * Idling lets the toolbar menu inflate; the switch is the action view of its menu item.
     */
    private static SwitchCompat onOff(Notification screen) {
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        return (SwitchCompat) toolbar.getMenu().findItem(R.id.switchNotification).getActionView();
    }

    @Test
    public void switchIsStoredAndSentOffAndOn() {
        // Logged in so that the switch change can be sent to the server; the toasts only appear
        // after that request.
        logIn();
        SwitchCompat onOff = onOff(Robolectric.buildActivity(Notification.class).setup().get());
        assertTrue(onOff.isChecked());
        onOff.performClick();
        assertEquals("NO", prefs.getString("sOnOffNotification", null));
        waitFor(() -> "Notification Off".equals(ShadowToast.getTextOfLatestToast()));

        onOff = onOff(Robolectric.buildActivity(Notification.class).setup().get());
        assertFalse(onOff.isChecked());
        onOff.performClick();
        waitFor(() -> "Notification On".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("YES", prefs.getString("sOnOffNotification", null));
    }
}
