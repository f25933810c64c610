/*
 * Receives GCM push broadcasts. When the stored sOnOffNotification preference is "YES", it hands
 * the intent to GcmIntentService under a wake lock, which the service later releases; otherwise it
 * only logs the setting.
 */
package com.taltator.ats.vts.Notification;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    private SharedPreferences sharedPreferences;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Log.e("Call Broadcast", "Call Broadcast");
            // GcmIntentService reads SERVERNAME from this same preference file name.
            sharedPreferences = context.getApplicationContext().getSharedPreferences("R.strings.storeIdPw", Context.MODE_PRIVATE);

            String sOnOffNotification = sharedPreferences.getString("sOnOffNotification", null);

            if (sOnOffNotification.equals("YES")) {
                // Redirecting the original intent keeps its extras for the service, and the
                // explicit component delivers it only to GcmIntentService.
                ComponentName comp = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());
                // Start the service, keeping the device awake while it is launching.
                startWakefulService(context, (intent.setComponent(comp)));
                setResultCode(Activity.RESULT_OK);
            } else {
                Log.d("switch", sOnOffNotification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
