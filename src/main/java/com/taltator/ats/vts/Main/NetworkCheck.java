package com.taltator.ats.vts.Main;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The no-connection dialog shown by every screen when NetworkUtil reports "No".
 */
public class NetworkCheck {

    public static AlertDialog onCreateDialog(Context context) {
        return MessageDialog.show(context, "No Internet Connection", "Please check your internet connection and try again.");
    }
}
