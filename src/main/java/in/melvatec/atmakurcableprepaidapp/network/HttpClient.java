/*
 * Sends one JSON POST per call and blocks until the whole reply is read, so callers run it off the
 * main thread, as the login task does. The body goes out as UTF-8, and the reply is read into
 * memory and parsed as one JSON object. A status other than 200, an I/O error or a parse error is
 * logged and turned into null.
 */
package in.melvatec.atmakurcableprepaidapp.network;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Posts a JSON body to the LCO API and parses the JSON reply.
 */
public class HttpClient {

    /**
     * Applied to both connecting and reading, so a silent server makes a call fail after about 15
     * seconds at either stage.
     */
    private static final int TIMEOUT_MS = 15000;

    /**
     * Returns the parsed reply, or null when the call fails or the reply is not a JSON object;
     * callers treat null as failure.
     */
    public static JSONObject SendHttpPost(String url, JSONObject body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();

            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e("HttpClient", url + " answered " + connection.getResponseCode());
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                reply.write(buffer, 0, n);
            }
            in.close();
            return new JSONObject(reply.toString("UTF-8"));
        } catch (Exception e) {
            Log.e("HttpClient", "POST " + url + " failed", e);
            return null;
        } finally {
            // Runs on every path, including the early null return for a bad status, so the
            // connection is always released.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
