/*
 * Maps the server name saved at activation to a sender ID and a server address through static
 * state. getSenderID reads SERVERNAME from the shared "R.strings.storeIdPw" preferences,
 * defaulting to "VTS24". It stores that name in SERVER_NAME and returns the matching SENDER_ID.
 * getServerIP switches on the stored SERVER_NAME, so it must run after getSenderID; otherwise
 * SERVER_NAME is still "" and its default branch answers.
 */
package com.taltator.ats.vts.Main;

import android.content.Context;
import android.content.SharedPreferences;

public class ContextURL {

    /**
     * Same port that Activation uses for its activation request.
     */
    public static final int SERVER_PORT = 2129;
    public static String SERVER_NAME = "";
    public static String RETAIL = "com.taltator.Temp.vts";
    public static String SERVER_IP = null;
    static String SENDER_ID = null;

    public static String getSenderID(Context con) {

        SharedPreferences sp = con.getSharedPreferences("R.strings.storeIdPw", Context.MODE_PRIVATE);
        // Names are matched case-sensitively; Activation stores them upper-cased, which matches
        // these labels.
        SERVER_NAME = sp.getString("SERVERNAME", "VTS24");
        // Most names, and any unlisted one, map to the first sender value; only NTPL,
        // PENETRATEMONT, TACMAC, ANS and MYCARCITY map to other values.
        switch (SERVER_NAME) {
            case "VTS24":
                SENDER_ID = "YOUR_SENDER_ID_1";
                break;
            case "UFFIZIO":
                SENDER_ID = "YOUR_SENDER_ID_1";
                break;
            case "IOCL":
                SENDER_ID = "YOUR_SENDER_ID_1";
                break;
            case "SATCOP1":
                SENDER_ID = "YOUR_SENDER_ID_1";
                break;
            case "SATCOP2":
                SENDER_ID = "YOUR_SENDER_ID_1";
                break;
            case "SATCOP3":
                SENDER_ID = "YOUR_SENDER_ID_1";
                break;
            case "NTPL":
                SENDER_ID = "YOUR_SENDER_ID_2";
                break;
            case "ABJ":
                SENDER_ID = "YOUR_SENDER_ID_1";
                break;
            case "PENETRATEMONT":
                SENDER_ID = "YOUR_SENDER_ID_3";
                break;
            case "TACMAC":
                SENDER_ID = "YOUR_SENDER_ID_4";
                break;
            case "ANS":
                SENDER_ID = "YOUR_SENDER_ID_5";
                break;
            case "MYCARCITY":
                SENDER_ID = "YOUR_SENDER_ID_6";
                break;
            case "TEST":
                SENDER_ID = "YOUR_SENDER_ID_1";
                break;
            case "BALINTRACK":
                SENDER_ID = "YOUR_SENDER_ID_1";
                break;

            default:
                SENDER_ID = "YOUR_SENDER_ID_1";
                break;
        }

        return SENDER_ID;
    }

    public static String getServerIP() {
        // Example: the default name "VTS24" has no label here, only "VTS" does, so it takes the
        // default branch, which returns the same address as "VTS". FLITRACK and KLONEC have
        // addresses here but no case in getSenderID, so they get the default sender value.
        switch (SERVER_NAME) {
            case "VTS":
                SERVER_IP = "203.0.113.24";
                break;
            case "UFFIZIO":
                SERVER_IP = "203.0.113.38";
                break;
            case "IOCL":
                SERVER_IP = "203.0.113.174";
                break;
            case "SATCOP1":
                SERVER_IP = "203.0.113.58";
                break;
            case "SATCOP2":
                SERVER_IP = "203.0.113.70";
                break;
            case "SATCOP3":
                SERVER_IP = "203.0.113.246";
                break;
            case "NTPL":
                SERVER_IP = "203.0.113.212";
                break;
            case "ABJ":
                SERVER_IP = "203.0.113.190";
                break;
            case "PENETRATEMONT":
                SERVER_IP = "203.0.113.41";
                break;
            case "FLITRACK":
                SERVER_IP = "203.0.113.62";
                break;
            case "TACMAC":
                SERVER_IP = "203.0.113.183";
                break;
            case "BALINTRACK":
                SERVER_IP = "203.0.113.136";
                break;
            case "ANS":
                SERVER_IP = "203.0.113.40";
                break;
            case "MYCARCITY":
                SERVER_IP = "203.0.113.66";
                break;
            case "TEST":
                // TEST points at a private-network address, unlike the other entries.
                SERVER_IP = "192.168.0.67";
                break;
            case "KLONEC":
                SERVER_IP = "203.0.113.20";
                break;
            default:
                SERVER_IP = "203.0.113.24";
                break;
        }

        return SERVER_IP;
    }
}
