/*
 * Shows stored notifications in a list and lets the user switch notifications on or off, reload
 * the list or wipe it. onCreate and refreshNotification both read a key-to-text table from
 * DatabaseHelper into NotificationAdapter. They keep a copy in sNotificationArr, whose first slot
 * the delete action checks. The toolbar switch stores its state under sOnOffNotification in the
 * preferences file that also holds UserID, then OnOffNotification sends that state to the server
 * over SocketConnection. deleteNotification shows a confirmation dialog whose OK button clears the
 * database records.
 */
package com.taltator.ats.vts.Notification;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.taltator.ats.vts.Adapter.NotificationAdapter;
import com.taltator.ats.vts.Main.NetworkCheck;
import com.taltator.ats.vts.Main.NetworkUtil;
import com.taltator.ats.vts.Main.SocketConnection;
import com.taltator.ats.vts.R;

import java.util.Hashtable;

public class Notification extends AppCompatActivity {

    NotificationAdapter adapter = null;
    ListView lv;
    MenuItem switchservice;
    Dialog dialogDelete;
    String spUserid;
    SharedPreferences sharedPreferences = null;
    /**
     * Table returned by selectRecord; its keys are read as the decimal strings "0" up to size
     * minus one.
     */
    Hashtable<String, String> htData = null;
    /**
     * Texts in the order they are listed. When the last load found nothing, it holds only the
     * placeholder "No New Notification", which onOptionsItemSelected compares against before
     * offering deletion.
     */
    String[] sNotificationArr = null;
    /**
     * Set to "YES" or "NO" by the switch listener before OnOffNotification starts; that task reads
     * it both for the request token and for the toast.
     */
    String sOnOff = "";
    /**
     * Value last read from preferences; null means the switch preference has never been written.
     */
    String sOnOffVal = null;

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        String status = NetworkUtil.getConnectivityStatusString(Notification.this);
        // Same preferences file name the report screens read UserID from, so the switch state and
        // the user ID are stored together.
        sharedPreferences = this.getApplicationContext().getSharedPreferences("R.strings.storeIdPw", Context.MODE_PRIVATE);

        // The connectivity dialog only warns; the screen still builds, because the notifications
        // come from the local database.
        if (status.equals("No")) {
            NetworkCheck.onCreateDialog(Notification.this);
        }
        // Built once here and reused; deleteNotification attaches the button listeners each time
        // it shows the dialog.
        dialogDelete = new Dialog(Notification.this);
        dialogDelete.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogDelete.setContentView(R.layout.dialog_delete);
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("Notification");
        setSupportActionBar(toolbar);
        assert getSupportActionBar() != null;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Log.e("notification", "In Activity Notification");
        adapter = new NotificationAdapter(getApplicationContext());
        lv = (ListView) findViewById(R.id.listView2);
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(getApplicationContext());
        htData = dbHelper.selectRecord();
        Log.e("htData", "" + htData);
        int Counter = 0;
        int j = 0;
        Counter = htData.size();
        if (htData.size() > 0) {
            sNotificationArr = new String[htData.size()];
            // Walks the keys from highest to lowest. With three records the array becomes the
            // texts for keys "2", "1", "0", and the list shows them in that order. A missing key
            // gives null, which the string concatenation turns into the text "null".
            for (int i = Counter; i > 0; i--) {
                sNotificationArr[j] = htData.get("" + (i - 1));
                lv.setAdapter(adapter);
                adapter.addData("" + sNotificationArr[j]);
                Log.e("Array...value", "" + sNotificationArr[j]);
                j++;
            }
        } else {
            // With no records the placeholder row is shown, and it also acts as the marker the
            // delete action checks.
            sNotificationArr = new String[1];
            sNotificationArr[0] = "No New Notification";
            lv.setAdapter(adapter);
            adapter.addData("" + sNotificationArr[0]);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_notification, menu);
        switchservice = menu.findItem(R.id.switchNotification);
        // The switch is the menu item's action view, so it exists only once the menu is inflated;
        // that is why its state is restored here and not in onCreate.
        SwitchCompat actionviewswitch = (SwitchCompat) switchservice.getActionView();
        // A missing preference counts as on, so the switch starts checked until the user first
        // changes it; any stored value other than "YES" shows it off.
        sOnOffVal = sharedPreferences.getString("sOnOffNotification", null);
        if (sOnOffVal != null) {
            if (sOnOffVal.equals("YES")) {
                actionviewswitch.setChecked(true);
            } else {
                actionviewswitch.setChecked(false);
            }
        } else {
            actionviewswitch.setChecked(true);
        }
        // The listener is attached after setChecked, so restoring the saved state does not send a
        // server request.
        actionviewswitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sOnOff = "YES";
                    // apply writes to disk in the background but updates the in-memory value at
                    // once, so the getString logged below already returns the new value.
                    sharedPreferences.edit().putString("sOnOffNotification", sOnOff).apply();
                    Log.e("if", sharedPreferences.getString("sOnOffNotification", ""));
                } else {
                    sOnOff = "NO";
                    sharedPreferences.edit().putString("sOnOffNotification", sOnOff).apply();
                    Log.e("else", sharedPreferences.getString("sOnOffNotification", ""));
                }
                // A new task for each change, because an AsyncTask instance can run only once.
                new OnOffNotification().execute();
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each case breaks to the super call, whose result is returned for every item.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
            case R.id.action_notificationrefresh:
                Log.e("refresh", "refresh");
                refreshNotification();
                break;
            case R.id.action_notificationdelete:
                Log.e(sNotificationArr[0], "delete");
                // The first slot holds the placeholder exactly when the last load found no
                // records, so the confirmation dialog is offered only after a load that showed
                // real rows.
                if (!sNotificationArr[0].equals("No New Notification")) {
                    deleteNotification();
                } else {
                    Toast.makeText(this, "No notification available", Toast.LENGTH_LONG).show();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * Sends sOnOff to the server, then confirms with a toast and writes the value to preferences
     * again. sOnOff is read when doInBackground runs, not when the task starts, so a later toggle
     * before then changes what this task sends.
     */
    public class OnOffNotification extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // UserID is read at send time; if it was never stored, the token carries the text
            // "null" in its place.
            spUserid = sharedPreferences.getString("UserID", null);
            SocketConnection socketConnection = new SocketConnection();
            // For user 42 switching on, the token is "UpdateNotification|42|YES|".
            String token = "UpdateNotification|" + spUserid + "|" + sOnOff + "|";
            // The reply is only logged and passed to onPostExecute, which does not look at it; the
            // toast and the saved value depend on sOnOff alone.
            String response = socketConnection.EstablishConnection(getApplicationContext(), token);
            Log.e("response", "" + response);
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                if (sOnOff.equals("YES")) {
                    Toast.makeText(getApplicationContext(), "Notification On", Toast.LENGTH_LONG).show();
                } else if (sOnOff.equals("NO")) {
                    Toast.makeText(getApplicationContext(), "Notification Off", Toast.LENGTH_LONG).show();
                }
                // A remove followed by a put on the same editor leaves the put in effect, so the
                // key ends up holding sOnOff whether or not it existed before.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                sOnOffVal = sharedPreferences.getString("sOnOffNotification", null);
                if (sOnOffVal != null) {
                    editor.remove("sOnOffNotification");
                }
                editor.putString("sOnOffNotification", "" + sOnOff);
                Log.e("sOnOffNotification", "" + sOnOff);
                editor.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets the dialog's button actions on each call, replacing the earlier listeners, then shows
     * it. OK detaches the adapter so the list goes blank and deletes the stored records;
     * sNotificationArr is left as it was until refreshNotification rebuilds it.
     */
    public void deleteNotification() {
        Button btnOk = (Button) dialogDelete.findViewById(R.id.btnOk);
        Button btnCancle = (Button) dialogDelete.findViewById(R.id.btnCancle);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lv.setAdapter(null);
                DatabaseHelper dbHandler = DatabaseHelper.getInstance(getApplicationContext());
                dbHandler.deleteRecord();
                dialogDelete.dismiss();
            }
        });
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDelete.dismiss();
            }
        });
        dialogDelete.show();
    }

    /**
     * Rebuilds the list from the database the same way onCreate does. Clearing the adapter first
     * keeps the old rows from being listed twice, and setAdapter reattaches the adapter after a
     * delete has set the list's adapter to null.
     */
    public void refreshNotification() {
        htData = null;
        adapter.clear();
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(getApplicationContext());
        htData = dbHelper.selectRecord();
        Log.e("htData", "" + htData);
        int Counter = 0;
        int j = 0;
        Counter = htData.size();
        if (htData.size() > 0) {
            sNotificationArr = new String[htData.size()];
            for (int i = Counter; i > 0; i--) {
                sNotificationArr[j] = htData.get("" + (i - 1));
                lv.setAdapter(adapter);
                adapter.addData("" + sNotificationArr[j]);
                Log.e("Array...value", "" + sNotificationArr[j]);
                j++;
            }
        } else {
            sNotificationArr = new String[1];
            sNotificationArr[0] = "No New Notification";
            lv.setAdapter(adapter);
            adapter.addData("" + sNotificationArr[0]);
        }
    }
}
