/*
 * Signs a user in to the tracking service by sending pipe-delimited requests through
 * SocketConnection, and opens MainActivity when the reply is valid. A tap on the login button
 * saves the typed credentials and gets a push registration id from GoogleCloudMessaging in
 * registerInBackgroundTask. It then passes that id, or a fixed text when none came back, to
 * LoginTask. On launch, a stored regID preference instead starts LoginTask with the checkLicense
 * marker. Both tasks share the activity's progress dialog, preferences editor and regID field, and
 * the reply's JSON result field picks what the user sees.
 */
package com.taltator.ats.vts.Main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.taltator.ats.vts.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    EditText edUsername, edPassword;
    Button btnLogin;
    ProgressDialog progressDialog;
    String userName, password;
    TelephonyManager mngr;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    RelativeLayout rLogin;
    /**
     * Written only by registerInBackgroundTask; stays null if registration throws, and LoginTask
     * saves it as "" + regID, so a failed registration is stored as the text "null".
     */
    String regID = null;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; it starts at 0, so
     * the first press always shows the toast.
     */
    private long mBackPressed;
    /**
     * Window in milliseconds within which a second back press exits.
     */
    private static final int TIME_INTERVAL = 3000;
    String spUserid, spUsername, spPassword;
    private String packageName;
    private ImageView imgLogo;
    ViewGroup imgLogin;
    String status;
    Animation animLogin = null;
    Boolean isClicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // A status of "No" means no connection; the dialog is shown but setup still continues
        // below.
        status = NetworkUtil.getConnectivityStatusString(this);
        if (status.equals("No"))
        {
            NetworkCheck.onCreateDialog(this);
        }
        packageName = getPackageName();
        imgLogo = (ImageView) findViewById(R.id.imgLogo);
        imgLogin = (ViewGroup) findViewById(R.id.imgLogin);
        // Must run after packageName, imgLogo and imgLogin are set above, since the switch reads
        // all three.
        changeLogo();

        // This store holds the UserName, Password, UserID and regID keys used across this
        // activity.
        sharedPreferences = this.getApplicationContext().getSharedPreferences("R.strings.storeIdPw", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        animLogin = AnimationUtils.loadAnimation(this, R.anim.animatio_login);
        rLogin = (RelativeLayout) findViewById(R.id.relativeLogin);
        mngr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        edUsername = (EditText) findViewById(R.id.edUsername);
        edPassword = (EditText) findViewById(R.id.edPassword);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        edPassword.setTransformationMethod(new PasswordTransformationMethod());

        // Each value is null until saved; the checkLicense token is built from these three fields,
        // not from the text boxes.
        spUserid = sharedPreferences.getString("UserID", null);
        spUsername = sharedPreferences.getString("UserName", null);
        spPassword = sharedPreferences.getString("Password", null);

        // A stored registration id means a previous login succeeded; just re-check the licence
        if (sharedPreferences.contains("regID")) {
            edUsername.setText(spUsername);
            edPassword.setText(spPassword);

          // The "checkLicense" argument makes LoginTask build the licence token from the stored
          // values instead of registering again.
          new LoginTask().execute("checkLicense");
        }
    }

    // Chooses the branding for the build's package name
    private void changeLogo() {
        // Matches the exact package string, for example "com.taltator.ats.vts" gets ats_logo and
        // keeps the layout's background; any package not listed falls to the default branch, which
        // also sets login_bg.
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
                imgLogin.setBackgroundResource(R.drawable.login_abj);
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
                imgLogin.setBackgroundResource(R.drawable.mf_bg);
                break;
            case "com.taltator.sahaj.vts":
                imgLogo.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.sahajlogo, null));
                imgLogin.setBackgroundResource(R.drawable.login_abj);
                break;
            case "com.taltator.mapmyfleet.vts":
                imgLogo.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.tp_logo, null));
                imgLogin.setBackgroundResource(R.drawable.login_abj);
                break;
            case "com.taltator.gwtrackers.vts":
                imgLogo.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.gw_logo, null));
                imgLogin.setBackgroundResource(R.drawable.login_abj);
                break;
            case "com.taltator.ats.vts":
                imgLogo.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ats_logo, null));
                break;
            default:
                imgLogo.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.flitrack, null));
                imgLogin.setBackgroundResource(R.drawable.login_bg);
                break;
        }
    }

    /**
     * Input is trimmed first, so text of only spaces counts as empty; the password is checked only
     * once the user name is non-empty, so at most one error shows at a time.
     */
    public void btnLogin(View view) {
        isClicked = true;
        if(NetworkUtil.getConnectivityStatusString(this).equals("No"))
        {
            NetworkCheck.onCreateDialog(this);
        }
        else {
            userName = edUsername.getText().toString().trim();
            password = edPassword.getText().toString().trim();
            if (userName.equals(""))
                edUsername.setError("Please enter user name");
            else if (password.equals("")) {
                edPassword.setError("Please enter password");
            } else {
                // Credentials are saved before the server confirms them; regID, which enables the
                // automatic licence check in onCreate, is saved only on a Valid reply.
                editor.putString("UserName", "" + userName);
                editor.putString("Password", "" + password);
                editor.apply();
                new registerInBackgroundTask().execute();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Example: a press at t=10000 shows the toast and stores 10000; a press at 12000 gives
        // 13000 > 12000 and exits, while a press at 14000 shows the toast again.
        if (mBackPressed + TIME_INTERVAL > System.currentTimeMillis())
        {
            super.onBackPressed();
            finish();
        } else {
            Toast.makeText(getBaseContext(), "Please  BACK again to exit", Toast.LENGTH_LONG).show();
            mBackPressed = System.currentTimeMillis();
        }
    }

    public class registerInBackgroundTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            // The GCM sender id comes from ContextURL for the current application context.
            String SENDER_ID = ContextURL.getSenderID(getApplicationContext());
            try {
                Log.e("2*********", "going in background");

                GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
                // register is a blocking network call, which is why it runs here in doInBackground
                // rather than on the UI thread.
                regID = gcm.register(SENDER_ID);
            } catch (Exception e) {
                Log.e("In registerInBackground", "" + e.getMessage());
                e.printStackTrace();
            }
            // Returns the shared field, so after an exception this is whatever regID already held,
            // null on a first attempt.
            return regID;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Waiting for authentication.");
            // The same dialog stays up through LoginTask, which shows it only if it is not already
            // showing and dismisses it when the reply arrives.
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String regID) {
            Log.e("registrationId*******", "" + regID);
            if (regID != null) {
                new LoginTask().execute(regID);
            } else {
                // Sending this fixed text lets the login request go ahead without a registration
                // id; the regID field itself stays null.
                new LoginTask().execute("Register-ID-is-NULL-Nowz.");
            }
        }
    }

    public class LoginTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            String response = "";
            Log.e("register", params[0]);
            SocketConnection socketConnection = new SocketConnection();
            String token;
            // The first argument either is the checkLicense marker or is treated as the
            // registration id for a fresh login.
            if (params[0].equals("checkLicense")) {
                // Field order is command, stored user id, user name, password, each followed by a
                // pipe.
                token = "NewcheckLicense|" + spUserid + "|" + spUsername + "|" + spPassword + "|";
                try {
                    response = socketConnection.EstablishConnection(getApplicationContext(), token);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // Field order is command, typed user name, password, registration id, device id
                // from TelephonyManager, and the platform name "android".
                token = "Login|" + userName + "|" + password + "|" + params[0] + "|" + mngr.getDeviceId() + "|android|";
                try {
                    response = socketConnection.EstablishConnection(getApplicationContext(), token);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.e("response", response);
            }
            // Stays "" when EstablishConnection throws, and that empty text then fails JSON
            // parsing in onPostExecute.
            return response;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Stops any running animation on the login layout before authentication begins.
            rLogin.clearAnimation();
            progressDialog.setMessage("Waiting for authentication.");
            if (!progressDialog.isShowing())
                progressDialog.show();
        }

        @Override
        protected void onPostExecute(String Result) {
            super.onPostExecute(Result);
            // Dismissed before parsing, so the dialog closes on every outcome, including a parse
            // failure.
            progressDialog.dismiss();
            Log.e("json_login", Result);
            try {

                // These two texts are treated as connection failures and get MessageDialog instead
                // of JSON parsing; any other text must be a JSON array, or the JSONException below
                // is only logged.
                if (!Result.equals("Server Break") && !Result.equals("Sorry Fail to connect")) {
                    JSONArray arr = new JSONArray(Result);
                    // Every element is handled in turn, so a reply with several objects can show
                    // several messages or start MainActivity more than once.
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject object = arr.getJSONObject(i);
                        String validate = object.getString("result");
                        if (validate.equals("Valid"))
                        {
                                String id = object.getString("userid");
                                // The value is discarded, but getString throws JSONException if
                                // "username" is missing, which skips the rest of this element.
                                object.getString("username");
                                editor.putString("UserID", "" + id);
                                // Saving regID here is what makes the next onCreate take the
                                // automatic checkLicense path.
                                editor.putString("regID",""+regID);
                                editor.apply();
                                // Finishing before starting MainActivity keeps the login screen
                                // out of the back stack.
                                finish();
                                Intent homeIntent = new Intent(getApplicationContext(), MainActivity.class);
                                startActivity(homeIntent);

                        } else if (validate.equals("Invalid")) {
                            Toast.makeText(getApplicationContext(), "Invalid user", Toast.LENGTH_LONG).show();
                        } else if (validate.equals("LicenseExpired")) {
                            Toast.makeText(getApplicationContext(), "Your Licence Expired", Toast.LENGTH_LONG).show();
                        } else if (validate.equals("InActive")) {
                            AlertDialog.Builder alBuilder = new AlertDialog.Builder(LoginActivity.this);
                            alBuilder.setTitle("Message");
                            alBuilder.setMessage("Your account payment is due,please contact supplier.");
                            alBuilder.setCancelable(false);
                            // The OK button has an empty handler, so it only closes the
                            // non-cancelable dialog.
                            alBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            AlertDialog alertDialog = alBuilder.create();
                            alertDialog.show();
                        } else {
                            // Any result text not matched above is shown to the user as-is.
                            Toast.makeText(getApplicationContext(), validate, Toast.LENGTH_LONG).show();
                        }
                    }
                }else {
                    MessageDialog.onCreateDialog(LoginActivity.this);
                }

            } catch (JSONException e) {
                // A malformed or empty reply ends here with only a log entry, and the user stays
                // on the login screen.
                e.printStackTrace();
                Log.e("ExceptionLogin :", "" + e.getMessage());
            }
        }
    }
}
