/*
 * Gates the app behind a one-time activation. The screen shows a logo chosen by the installed
 * package name. On a button press it sends the entered key over a raw TCP socket and reads back
 * one JSON line. A VALID reply stores the server name and address in the "R.strings.storeIdPw"
 * preferences and moves on to LoginActivity, and on later launches the stored SERVERNAME alone
 * makes onCreate skip straight there. The network exchange runs in userActivationTask's background
 * step through activationConnection, while the progress dialog and the reply handling run on the
 * UI thread.
 */
package com.taltator.ats.vts.Main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.taltator.ats.vts.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Activation extends AppCompatActivity implements View.OnClickListener {

    EditText edActivationKey;
    Button btnActive;
    ImageView imgLogo;
    ViewGroup imgActivation;
    ProgressDialog pd;
    SharedPreferences sp;
    private String internetStatus;
    private String packageName;
    /**
     * Each call to activationConnection overwrites these connection fields; response keeps the
     * last reply or error text.
     */
    Socket socket = null;
    OutputStream outputStream;
    DataOutputStream dataOutputStream;
    BufferedReader br;
    String response;
    /**
     * Fallback host, used when the preferences hold no IPADDRESS; the port is the same one
     * ContextURL.SERVER_PORT declares.
     */
    private static final String TAG_SERVER_IP = "203.0.113.24";
    private static final int SERVER_PORT = 2129;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activation_page);
        packageName = getPackageName();
        edActivationKey = (EditText) findViewById(R.id.edActivationKey);
        imgLogo = (ImageView) findViewById(R.id.imgLogo);
        imgActivation = (ViewGroup) findViewById(R.id.imgActivation);
        btnActive = (Button) findViewById(R.id.btnActive);
        btnActive.setOnClickListener(this);
        pd = new ProgressDialog(this);
        // Alert and ContextURL open the same preferences file name, so SERVERNAME and IPADDRESS
        // written here are read elsewhere in the app.
        sp = getSharedPreferences("R.strings.storeIdPw", MODE_PRIVATE);
        internetStatus = NetworkUtil.getConnectivityStatusString(this);

        changeLogo();
        // SERVERNAME is only written after a VALID activation reply, so its presence means this
        // device was activated before; finish() removes this screen from the back stack, so Back
        // from the login screen does not return here.
        if (sp.contains("SERVERNAME")) {
            finish();
            Intent login = new Intent(Activation.this, LoginActivity.class);
            startActivity(login);
        }

    }

    /**
     * Picks the logo by the package name the app was installed under. Only some branches also
     * replace imgActivation's background, and the rest keep what the layout sets. An unmatched
     * package takes the default branch, which shows the flitrack logo with login_bg.
     */
    private void changeLogo() {
        switch (packageName) {
            case "com.taltator.balin.vts":
                imgLogo.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.balin_das, null));
                break;
            case "com.taltator.indiantruckers.vts":
                imgLogo.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.it_logo, null));
                break;
            case "com.taltator.gpsdeskconsumer.vts":
                imgLogo.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.gpsdesk_logo, null));
                break;
            case "com.taltator.gpsdeskretail.vts":
                imgLogo.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.gpsdesk_logo, null));
                break;
            case "com.taltator.flitrack.vts":
                imgLogo.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.flitrack, null));
                break;
            case "com.taltator.abj.vts":
                imgLogo.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.abj, null));
                imgActivation.setBackgroundResource(R.drawable.login_abj);
                break;
            case "com.taltator.ans.vts":
                imgLogo.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ans_logo, null));
                break;
            case "com.taltator.pntr.vts":
                imgLogo.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.vts, null));
                break;
            case "com.taltator.myearningcar.vts":
                imgLogo.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.myearningcar, null));
                break;
            case "com.taltator.mobilfox.vts":
                imgLogo.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.mf_logo, null));
                imgActivation.setBackgroundResource(R.drawable.mf_bg);
                break;
            case "com.taltator.sahaj.vts":
                imgLogo.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.sahajlogo, null));
                imgActivation.setBackgroundResource(R.drawable.login_abj);
                break;
            case "com.taltator.mapmyfleet.vts":
                imgLogo.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.tp_logo, null));
                imgActivation.setBackgroundResource(R.drawable.login_abj);
                break;
            case "com.taltator.gwtrackers.vts":
                imgLogo.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.gw_logo, null));
                imgActivation.setBackgroundResource(R.drawable.login_abj);
                break;
            case "com.taltator.ats.vts":
                imgLogo.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ats_logo, null));
                break;
            default:
                imgLogo.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.flitrack, null));
                imgActivation.setBackgroundResource(R.drawable.login_bg);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // The empty check runs on the raw text while the sent key is trimmed, so "  ABC1 " is sent
        // as "getActivation|ABC1|", and a key of only spaces passes this check and is sent as
        // "getActivation||".
        if (edActivationKey.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(), "Please enter activation key.", Toast.LENGTH_SHORT).show();
        } else {
            // internetStatus is read once in onCreate; a "No" value shows the network dialog, but
            // the activation task is still started.
            if (internetStatus.equals("No")) {
                NetworkCheck.onCreateDialog(this);
            }
            new userActivationTask().execute(edActivationKey.getText().toString().trim());
        }
    }

    /**
     * onPreExecute shows the dialog before doInBackground calls activationConnection off the UI
     * thread, and onPostExecute handles the reply back on the UI thread.
     */
    public class userActivationTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... values) {
            String ussdCode = null;
            try {
                ussdCode = activationConnection("getActivation" + "|" + values[0] + "|");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ussdCode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("Waiting for authentication.");
            pd.show();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.e("JSON_activation", result);
            pd.dismiss();
            try {
                // Error texts from activationConnection, such as "Sorry Fail to connect", are not
                // JSON, so this constructor throws JSONException. That exception is caught below,
                // so the dialog is dismissed and nothing else is shown. A reply missing RESULT,
                // SERVERNAME or IPADDRESS ends the same way.
                JSONObject jsonObject = new JSONObject(result);
                String res = jsonObject.getString("RESULT");
                if (res.equals("VALID")) {
                    String temp = jsonObject.getString("SERVERNAME");
                    // Upper-casing with Locale.US gives the same result on every device locale,
                    // e.g. "vts24" becomes "VTS24", the form that ContextURL.getSenderID switches
                    // on.
                    temp = temp.toUpperCase(Locale.US);
                    String ip = jsonObject.getString("IPADDRESS");
                    // Both keys must be written before LoginActivity starts: the next onCreate
                    // checks SERVERNAME, and activationConnection takes its host from IPADDRESS.
                    sp.edit().putString("SERVERNAME", temp).apply();
                    sp.edit().putString("IPADDRESS", ip).apply();
                    finish();
                    Intent login = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(login);
                } else {
                    Toast.makeText(getApplicationContext(), "Invalid Activation Code.", Toast.LENGTH_LONG).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens a new connection per call and sends the request with writeUTF, which writes a two-byte
     * length prefix followed by modified UTF-8. It returns the first newline-terminated line of
     * the reply. Failures do not throw; they return a plain text message instead.
     */
    public String activationConnection(String values) {
        try {
            socket = new Socket(sp.getString("IPADDRESS", TAG_SERVER_IP), SERVER_PORT);

            outputStream = socket.getOutputStream();
            dataOutputStream = new DataOutputStream(outputStream);
            dataOutputStream.writeUTF(values);
            br = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            response = br.readLine();
        } catch (UnknownHostException e) {
            e.printStackTrace();
            response = "UnknownHostException: " + e.toString();
        } catch (SocketException e) {
            e.printStackTrace();
            response = "Sorry Fail to connect";
        } catch (IOException e) {
            response = "Sorry Fail to connect";
        } catch (Exception e) {
            e.printStackTrace();
            response = "Server Break";
        } finally {
            // Runs whether or not the exchange succeeded, so the connection is closed before
            // response is returned.
            if (socket != null) {
                try {
                    socket.close();
                    outputStream.close();
                    dataOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return response;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
