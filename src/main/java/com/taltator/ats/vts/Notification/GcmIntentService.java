/*
 * Turns each incoming GCM intent into a status-bar notification and a stored database row. onStart
 * first sets the package name, icon, builder, manager and server name, then queues the intent.
 * onHandleIntent runs on the worker thread, sorts the message by type and passes the text to
 * createNotification, which posts it and saves it through DatabaseHelper. The wake lock taken by
 * GcmBroadcastReceiver is released in a finally block, so it is freed whether or not handling
 * throws.
 */
package com.taltator.ats.vts.Notification;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.taltator.ats.vts.R;

public class GcmIntentService extends IntentService {

    /**
     * Every notification is posted with this id; while it stays 0, each new notification replaces
     * the one already shown.
     */
    public static int notify_no = 0;
    NotificationCompat.Builder notification;
    private NotificationManager notificationManager;

    public static final String TAG = "GCM Demo";
    /**
     * Kept between intents handled by the same instance, so a message without a Notification extra
     * reuses the previous text, or the empty string the first time.
     */
    private String sMsg = "";
    /**
     * Read in onStart from the shared preferences, defaulting to VTS24, and shown as the ticker.
     */
    private String SERVER_NAME;

    public GcmIntentService() {
        super("GcmIntentService");
    }

    /**
     * Set by changeLogo from the package name and used as the small icon.
     */
    int imageIcon;
    private String packageName;

    @Override
    public void onStart(Intent intent, int StartId) {
        packageName = this.getPackageName();
        // Must follow the line above, because the switch reads packageName.
        changeLogo();
        notification = new NotificationCompat.Builder(this);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        SERVER_NAME = this.getSharedPreferences("R.strings.storeIdPw", MODE_PRIVATE).getString("SERVERNAME", "VTS24");
        // The intent is queued for the worker thread only once the fields above are set.
        super.onStart(intent, StartId);
    }

    /**
     * Picks the small icon from the app's package name. Any unlisted package gets the same icon as
     * com.taltator.flitrack.vts.
     */
    private void changeLogo() {
        // Example: com.taltator.gpsdeskretail.vts and com.taltator.gpsdeskconsumer.vts both get
        // R.mipmap.gpsdesk, while com.taltator.pntr.vts gets R.mipmap.vts.
        switch (packageName) {
            case "com.taltator.balin.vts":
                imageIcon = R.mipmap.balin;
                break;
            case "com.taltator.indiantruckers.vts":
                imageIcon = R.mipmap.it;
                break;
            case "com.taltator.gpsdeskconsumer.vts":
                imageIcon = R.mipmap.gpsdesk;
                break;
            case "com.taltator.gpsdeskretail.vts":
                imageIcon = R.mipmap.gpsdesk;
                break;
            case "com.taltator.flitrack.vts":
                imageIcon = R.mipmap.ft;
                break;
            case "com.taltator.abj.vts":
                imageIcon = R.mipmap.abj;
                break;
            case "com.taltator.ans.vts":
                imageIcon = R.mipmap.ans;
                break;
            case "com.taltator.pntr.vts":
                imageIcon = R.mipmap.vts;
                break;
            case "com.taltator.myearningcar.vts":
                imageIcon = R.mipmap.myearningcar;
                break;
            case "com.taltator.mobilfox.vts":
                imageIcon = R.mipmap.mf;
                break;
            case "com.taltator.mapmyfleet.vts":
                imageIcon = R.mipmap.tp;
                break;
            case "com.taltator.sahajinfo.vts":
                imageIcon = R.mipmap.sahaj;
                break;
            case "com.taltator.gwtrackers.vts":
                imageIcon = R.mipmap.gw;
                break;
            case "com.taltator.ats.vts":
                imageIcon = R.mipmap.ats;
                break;
            default:
                imageIcon = R.mipmap.ft;
                break;
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            Log.e("Handle Event", "Handle Event");
            Bundle extras = intent.getExtras();
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
            // The getMessageType() intent parameter must be the intent you received
            // in your BroadcastReceiver.
            String messageType = gcm.getMessageType(intent);
            String from = extras.getString("from");
            // Intents whose from extra is google.com/iid skip all branches; only the wake lock
            // release in finally runs.
            if (!"google.com/iid".equals(from)) {
                /**
                 * Filter messages based on message type; any other message
                 * types are ignored.
                 **/
                if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                    // Send-error and deleted-message types still raise a notification, with the
                    // whole extras bundle appended as text.
                    createNotification("Send error" + extras.toString());
                } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                    createNotification("Deleted messages on server " + extras.toString());
                } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                    // This loop represents the service doing some work.
                    for (int i = 0; i < 1; i++) {
                        Log.e(TAG, "Working... " + (i + 1) + "/" + 1 + " @ "
                                + SystemClock.elapsedRealtime());
                        try {
                            // Posting is delayed by five seconds on the worker thread; an
                            // interrupt cuts the wait short and is ignored.
                            Thread.sleep(5000);
                        } catch (InterruptedException e) {
                        }
                    }
                    // Only this extra becomes the shown text; other extras appear only in the log
                    // line below.
                    if (extras.containsKey("Notification")) {
                        sMsg = extras.getString("Notification");
                    }
                    Log.e("Push Notification", "PushNotification");
                    createNotification(sMsg);
                    Log.e(TAG, "Received: " + extras.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Release the wake lock provided by the WakefulBroadcastReceiver.
            GcmBroadcastReceiver.completeWakefulIntent(intent);
        }
    }

    public void createNotification(String msg) {
        // Tapping opens the Notification class with the text in extra msg. Request code 0 plus
        // FLAG_UPDATE_CURRENT means the pending intent is shared, so its msg is replaced by the
        // latest message.
        Intent notificationIntent = new Intent(this, Notification.class);
        notificationIntent.putExtra("msg", msg);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notification.setSmallIcon(imageIcon);
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        notification.setTicker("" + SERVER_NAME);
        notification.setWhen(System.currentTimeMillis());
        notification.setContentText(msg);
        notification.setContentTitle("Notification");
        // Android reads this as: wait 500 ms, vibrate 500, pause 500, vibrate 500, pause 500.
        notification.setVibrate(new long[]{500, 500, 500, 500, 500});
        notification.setSound(uri);
        notification.setAutoCancel(true);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(msg);
        notification.setStyle(bigTextStyle);

        notification.setContentIntent(contentIntent);
        // The builder is reused, so every setter above runs again for each message and overwrites
        // the previous values.
        notificationManager.notify(notify_no, notification.build());

        DatabaseHelper dbh = DatabaseHelper.getInstance(this.getApplicationContext());
        Log.e("GcmIntentActivity", msg);
        Log.e("Insert Data", msg);
        // The row is saved only after posting succeeds; if notify throws, the catch in
        // onHandleIntent skips the insert.
        dbh.insertNotification(msg);
    }
}
