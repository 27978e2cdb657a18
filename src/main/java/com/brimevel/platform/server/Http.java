/*
 * Runs blocking HTTP requests to the server and checks the device's network state. queryServer and
 * queryPostServer both go through query, where a null body means GET and a non-null body means
 * POST. query opens the connection, applies the two timeouts, sends any body, then reads the whole
 * answer through read as a UTF-8 string. An exception at any step is logged and turns into null.
 * The two network checks read only the active network and keep no state between calls.
 */
package com.brimevel.platform.server;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Blocking HTTP calls to the server (call them off the main thread) and the network state.
 * A failed request (no connection, no answer, an HTTP error without a body) gives null.
 */
public class Http {

    private static final String TAG = "Http";
    /**
     * The connect timeout is 15 s; the read timeout of 30 s limits each wait for data, not the
     * whole download. A request that hits either limit comes back as null.
     */
    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no ConnectivityManager, the device is treated as offline rather than raising an
        // error.
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifiOn(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Only the active network counts, so this is true only when that network is both connected
        // and Wi-Fi.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** GET; the body of the answer, or null. */
    public static String queryServer(String url) {
        return query(url, null);
    }

    /** POST of a JSON body; the body of the answer, or null. */
    public static String queryPostServer(String url, JSONObject body) {
        // A null body is sent as "{}", so this call always makes a POST and never falls back to
        // GET.
        return query(url, body == null ? "{}" : body.toString());
    }

    private static String query(String url, String postBody) {
        if (url == null) return null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            if (postBody != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                byte[] bytes = postBody.getBytes(StandardCharsets.UTF_8);
                // The length is the UTF-8 byte count, not the character count; "é" is one char but
                // two bytes.
                connection.setFixedLengthStreamingMode(bytes.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(bytes);
                }
            }
            int status = connection.getResponseCode();
            // For status 400 and above the error stream is read, so a server's JSON error body
            // still reaches the caller. With no error body, getErrorStream gives null and the call
            // returns null.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in == null) return null;
            return read(in);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "query failed: " + url + " : " + e);
            return null;
        } finally {
            // This runs on every path, including the early null return and the catch.
            if (connection != null) connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) out.write(buffer, 0, n);
            // The bytes are decoded only after all of them are collected, so a multi-byte
            // character split across two 8192-byte reads still decodes correctly.
            return out.toString("UTF-8");
        }
    }
}
