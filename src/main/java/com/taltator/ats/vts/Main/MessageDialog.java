package com.taltator.ats.vts.Main;

import android.app.AlertDialog;
import android.content.Context;

/**
 * LoginActivity's dialog when the server answers "Server Break" or "Sorry Fail to connect".
 */
public class MessageDialog {

    public static AlertDialog onCreateDialog(Context context) {
        return show(context, "Message", "Unable to connect to server, please try again later.");
    }

    /** Shows a dialog with the title, the message and an OK button that closes it. */
    static AlertDialog show(Context context, String title, String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton("OK", null).create();
        alertDialog.show();
        return alertDialog;
    }
}
