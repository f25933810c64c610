package com.taltator.ats.vts.Main;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * Sends one request token to the tracking server and returns its one-line reply, the same way
 * Activation.activationConnection does. The host is the IPADDRESS stored at activation, else
 * ContextURL.getServerIP().
 */
public class SocketConnection {

    Socket socket = null;
    OutputStream outputStream;
    DataOutputStream dataOutputStream;
    BufferedReader br;
    String response;

    public String EstablishConnection(Context context, String token) {
        SharedPreferences sp = context.getSharedPreferences("R.strings.storeIdPw", Context.MODE_PRIVATE);
        // The address in use stays in ContextURL.SERVER_IP, so a request sent while the
        // deactivation clears the preferences still goes to the same server.
        ContextURL.SERVER_IP = sp.getString("IPADDRESS", ContextURL.SERVER_IP);
        String serverIP = ContextURL.SERVER_IP != null ? ContextURL.SERVER_IP : ContextURL.getServerIP();
        try {
            socket = new Socket(serverIP, ContextURL.SERVER_PORT);

            outputStream = socket.getOutputStream();
            dataOutputStream = new DataOutputStream(outputStream);
            dataOutputStream.writeUTF(token);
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
}
