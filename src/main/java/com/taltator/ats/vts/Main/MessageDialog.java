package com.taltator.ats.vts.Main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * LoginActivity's dialog when the server answers "Server Break" or "Sorry Fail to connect".
 */
public class MessageDialog {

    public static AlertDialog onCreateDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Message");
        builder.setMessage("Unable to connect to server, please try again later.");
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
