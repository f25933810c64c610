package com.taltator.ats.vts;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.SharedPreferences;
import android.os.Looper;

import com.taltator.ats.vts.Main.ContextURL;
import com.taltator.ats.vts.server.TrackingServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * Starts the tracking-server replacement on this machine and begins each test behind activation,
 * as a valid activation leaves it: SERVERNAME and IPADDRESS (127.0.0.1) stored.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    static TrackingServer server;
    protected SharedPreferences prefs;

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
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("R.strings.storeIdPw", 0);
        prefs.edit().putString("SERVERNAME", "VTS").putString("IPADDRESS", "127.0.0.1").apply();
    }

    /** Stores what a valid login of user demo (id 1) stores. */
    protected void logIn() {
        prefs.edit().putString("UserID", "1").putString("UserName", "demo").putString("Password", "demo123")
                .putString("regID", "reg").apply();
    }

    /** Runs the main looper until the condition holds: server replies come back on background threads. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
