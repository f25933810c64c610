/*
 * Tests the activation and login screens: activation key checks, a valid login that stores UserID
 * and opens MainActivity, and refusals for empty fields, a wrong password, inactive or expired
 * accounts, a stored registration, an unreachable server and no network. Helpers build a fresh
 * LoginActivity and press login, read the class of the next started activity, and wait for an
 * alert dialog message.
 */
package com.taltator.ats.vts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.taltator.ats.vts.Main.Activation;
import com.taltator.ats.vts.Main.LoginActivity;
import com.taltator.ats.vts.Main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends ServerTestBase {

    /**
     * Each call builds a new activity through setup, so successive calls in a test act on separate
     * screens; the login result arrives later, hence the waits after it.
     */
    private LoginActivity login(String user, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edUsername)).setText(user);
        ((EditText) activity.findViewById(R.id.edPassword)).setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
        return activity;
    }

    /**
     * Returns null when nothing was started, so tests can assert that a screen stayed put.
     */
    private static String nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * String.valueOf turns a null message into "null", so the check never throws while the dialog
     * is still loading.
     */
    private static void waitForDialog(String message) {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }

    @Test
    public void activationRefusesKeysAndOpensLoginOnceActivated() {
        // Without SERVERNAME, Activation stays on screen; once it is set (below), Activation
        // starts LoginActivity and finishes at once.
        prefs.edit().remove("SERVERNAME").apply();
        Activation activation = Robolectric.buildActivity(Activation.class).setup().get();
        assertEquals(R.drawable.ats_logo,
                shadowOf(((ImageView) activation.findViewById(R.id.imgLogo)).getDrawable()).getCreatedFromResId());
        activation.findViewById(R.id.btnActive).performClick();
        // An empty key is refused at once, with no wait, so no request is made.
        assertEquals("Please enter activation key.", ShadowToast.getTextOfLatestToast());
        ((EditText) activation.findViewById(R.id.edActivationKey)).setText("ABCD-1234");
        activation.findViewById(R.id.btnActive).performClick();
        waitFor(() -> "Invalid Activation Code.".equals(ShadowToast.getTextOfLatestToast()));
        // A refused key leaves SERVERNAME unset and starts nothing.
        assertFalse(prefs.contains("SERVERNAME"));
        assertNull(nextStarted(activation));

        prefs.edit().putString("SERVERNAME", "VTS").apply();
        activation = Robolectric.buildActivity(Activation.class).setup().get();
        assertEquals(LoginActivity.class.getName(), nextStarted(activation));
        assertTrue(activation.isFinishing());
    }

    @Test
    public void validLoginStoresUserAndOpensMainWindow() {
        LoginActivity activity = login("demo", "demo123");
        // UserID appears only after the server accepts; "1" is the id the server returns for demo.
        waitFor(() -> prefs.contains("UserID"));
        assertEquals("1", prefs.getString("UserID", null));
        // The "null" default string means the assertion passes only if some regID was stored.
        assertFalse(prefs.getString("regID", "null").equals("null"));
        assertEquals(MainActivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void emptyFieldsAndWrongPasswordAreRefused() {
        LoginActivity activity = login("", "demo123");
        // Empty fields are flagged as inline errors on the EditText and checked without waiting,
        // before any request.
        assertEquals("Please enter user name", String.valueOf(((EditText) activity.findViewById(R.id.edUsername)).getError()));
        activity = login("demo", "");
        assertEquals("Please enter password", String.valueOf(((EditText) activity.findViewById(R.id.edPassword)).getError()));
        activity = login("demo", "wrong");
        waitFor(() -> "Invalid user".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(prefs.contains("UserID"));
        assertNull(nextStarted(activity));
    }

    @Test
    public void inactiveAndExpiredAccountsAreRefused() {
        LoginActivity activity = login("kiran", "kiran123");
        // kiran's account gets the payment-due dialog and rahul's the expired toast; the later
        // asserts check the first activity only.
        waitForDialog("Your account payment is due,please contact supplier.");
        login("rahul", "rahul123");
        waitFor(() -> "Your Licence Expired".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(prefs.contains("UserID"));
        assertNull(nextStarted(activity));
    }

    @Test
    public void storedRegistrationRechecksLicenceAndStaysOnLogin() {
        // With the stored login, the screen prefills the username and rechecks the licence on its
        // own; the expired answer keeps it on login and unfinished.
        logIn();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("demo", ((EditText) activity.findViewById(R.id.edUsername)).getText().toString());
        waitFor(() -> "Your Licence Expired".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted(activity));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void unreachableServerOrNoConnectionShowsDialogs() {
        prefs.edit().putString("IPADDRESS", "127.0.0.2").apply();
        LoginActivity activity = login("demo", "demo123");
        waitForDialog("Unable to connect to server, please try again later.");

        // With no active network, the same button shows the connection dialog instead, and UserID
        // is still never stored.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.btnLogin).performClick();
        waitForDialog("Please check your internet connection and try again.");
        assertFalse(prefs.contains("UserID"));
    }
}
