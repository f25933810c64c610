package com.taltator.ats.vts;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TimePicker;

import com.taltator.ats.vts.Main.ContextURL;
import com.taltator.ats.vts.Main.MainActivity;
import com.taltator.ats.vts.SlideDatePicker.SlideDateTimePicker;
import com.taltator.ats.vts.server.TrackingServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Starts the tracking-server replacement on this machine and begins each test behind activation,
 * as a valid activation leaves it: SERVERNAME and IPADDRESS (127.0.0.1) stored.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    /**
     * Static, so one server serves every test of a class from startServer until stopServer.
     */
    static TrackingServer server;
    protected SharedPreferences prefs;
    /**
     * Set only when dropConnections runs. stopDropping closes it after each test so that a later
     * test can bind the same address and port again.
     */
    private ServerSocket dropping;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TrackingServer.start("127.0.0.1", ContextURL.SERVER_PORT, 81);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void activate() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The file name is this literal string, so values written here are seen only by code that
        // opens a file of the same name.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("R.strings.storeIdPw", Context.MODE_PRIVATE);
        // apply() updates the in-memory preferences at once, so the activity built next already
        // sees these values.
        prefs.edit().putString("SERVERNAME", "VTS").putString("IPADDRESS", "127.0.0.1").apply();
    }

    /** Stores IPADDRESS 127.0.0.3, where a server reads each request and closes it with no reply. */
    protected void dropConnections() throws IOException {
        // Binds the app's server port on a second loopback address so it can run beside the real
        // server on 127.0.0.1.
        dropping = new ServerSocket(ContextURL.SERVER_PORT, 50, InetAddress.getByName("127.0.0.3"));
        new Thread(() -> {
            while (true) {
                // Each accepted connection reads one readUTF message (a two-byte length, then
                // modified UTF-8) and is closed by try-with-resources without anything being
                // written back.
                try (Socket s = dropping.accept()) {
                    new DataInputStream(s.getInputStream()).readUTF();
                } catch (IOException e) {
                    // accept throws once stopDropping closes the socket, and that ends the thread.
                    // An IOException from a single connection is ignored and the loop goes on
                    // accepting.
                    if (dropping.isClosed()) {
                        return;
                    }
                }
            }
        }).start();
        // Switching IPADDRESS is what sends the app's next requests to this socket instead of the
        // real server.
        prefs.edit().putString("IPADDRESS", "127.0.0.3").apply();
    }

    @After
    public void stopDropping() throws IOException {
        if (dropping != null) {
            dropping.close();
        }
    }

    /** Stores what a valid login of user demo (id 1) stores. */
    protected void logIn() {
        prefs.edit().putString("UserID", "1").putString("UserName", "demo").putString("Password", "demo123")
                .putString("regID", "reg").apply();
    }

    /** Runs the main looper until the condition holds: server replies come back on background threads. */
    protected static void waitFor(BooleanSupplier condition) {
        // Polls for up to 15 seconds. Each round idles the main looper, checks the condition, and
        // then sleeps 20 ms so background threads can make progress.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is checked before the deadline, so a condition that already holds
            // passes even after a slow idle.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Turns an interrupt into an AssertionError, so callers need not declare
                // InterruptedException.
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the replies of the tasks started so far and runs what they do with them. */
    protected static void settle() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in order, so this countdown runs only after
        // every task already queued there has finished. Idling afterwards runs their main-thread
        // results.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in, opens the main window and chooses drawer row (2 Travel Summary .. 6 System Log). */
    protected MainActivity openDrawerRow(int row) {
        logIn();
        // setup() takes the activity through create, start, resume and visible before the drawer
        // tap.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ListView) main.findViewById(R.id.list_slidermenu)).performItemClick(null, row, 0);
        // Idling runs the work the tap posted so the chosen screen is in place on return, though
        // its data may still be loading.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Taps a date button, sets the SlideDateTimePicker it opens to the moment and presses OK. */
    protected static void pickDate(FragmentActivity activity, int buttonId, Calendar when) {
        activity.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker's dialog is found through its fragment tag, and its decor view holds the date
        // and time pickers.
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(SlideDateTimePicker.TAG)).getDialog();
        setPickers(dialog.getWindow().getDecorView(), when);
        // The positive button confirms the choice, and idling lets the button text update from it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Walks the view tree depth-first, setting each DatePicker to the calendar's date and each
     * TimePicker to its hour and minute. Calendar.MONTH is zero-based, as updateDate expects.
     */
    private static void setPickers(View view, Calendar c) {
        if (view instanceof DatePicker) {
            ((DatePicker) view).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        } else if (view instanceof TimePicker) {
            ((TimePicker) view).setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
            ((TimePicker) view).setCurrentMinute(c.get(Calendar.MINUTE));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setPickers(((ViewGroup) view).getChildAt(i), c);
            }
        }
    }
}
