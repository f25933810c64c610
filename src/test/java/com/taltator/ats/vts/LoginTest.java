package com.taltator.ats.vts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.taltator.ats.vts.Main.LoginActivity;
import com.taltator.ats.vts.Main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends ServerTestBase {

    @Test
    public void validLoginStoresUserAndOpensMainWindow() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edUsername)).setText("demo");
        ((EditText) activity.findViewById(R.id.edPassword)).setText("demo123");
        activity.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> prefs.contains("UserID"));
        assertEquals("1", prefs.getString("UserID", null));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordSaysInvalidUser() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edUsername)).setText("demo");
        ((EditText) activity.findViewById(R.id.edPassword)).setText("wrong");
        activity.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> "Invalid user".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }
}
