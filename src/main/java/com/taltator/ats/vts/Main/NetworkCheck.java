package com.taltator.ats.vts.Main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The no-connection dialog shown by every screen when NetworkUtil reports "No".
 */
public class NetworkCheck {

    public static AlertDialog onCreateDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("No Internet Connection");
        builder.setMessage("Please check your internet connection and try again.");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        return alertDialog;
    }
}
