/*
 * Each request is its own object, built by chained calls to getInterface, setUrl, addData and
 * getState, then sent by requestData. requestData posts the form on a new thread. It hands the
 * parsed reply to answer on the main looper, which picks one callback; the reply is null when the
 * connection fails, the status is an error or the JSON is unreadable. Nothing is shared between
 * requests except the static base address.
 */
package com.lanrilia.magic_cube.tools;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One request to the app's server: the path and form fields are posted in the background, and the
 * reply comes back to the State on the main thread. A reply {"code": 200, "data": ...} is a
 * success; another code is abnormal, with its "msg"; no reply at all is an error.
 */
public class NetworkRequestInterface {

    private static final String TAG = "NetworkRequest";
    private static final String SUCCESS = "200";

    /** The server's address, to which each path is added. */
    public static String baseUrl = "http://api.vendor.example";

    private String url;
    /**
     * Keeps insertion order for the form; adding a key again replaces its value in place.
     */
    private final Map<String, String> data = new LinkedHashMap<>();
    private State state;

    public interface State {
        void onSuccess(JSONObject jo) throws JSONException;

        void onAbnormal(String code, String msg);

        void onError();
    }

    /**
     * A new object each time, so fields set for one request never carry into another.
     */
    public static NetworkRequestInterface getInterface() {
        return new NetworkRequestInterface();
    }

    public NetworkRequestInterface setUrl(String url) {
        this.url = url;
        return this;
    }

    /** A null value is left out of the request. */
    public NetworkRequestInterface addData(String key, String value) {
        if (value != null) {
            data.put(key, value);
        }
        return this;
    }

    public NetworkRequestInterface getState(State state) {
        this.state = state;
        return this;
    }

    public void requestData() {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            JSONObject reply = null;
            try {
                // post blocks, so it must stay off the main thread; a reply that is not a JSON
                // object also lands in the catch.
                reply = new JSONObject(post());
            } catch (IOException | JSONException e) {
                Log.e(TAG, url, e);
            }
            JSONObject jo = reply;
            // Callbacks run on the main thread, where views may be touched; jo is null after any
            // failure.
            main.post(() -> answer(jo));
        }).start();
    }

    private String post() throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            // Pairs are joined with &, and URLEncoder turns a space into +, e.g. key "a b" with
            // value "c" gives a+b=c.
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        // Asking for output turns the request into a POST.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        // An error status makes getInputStream throw, so such replies end in onError.
        try (InputStream in = connection.getInputStream()) {
            return new String(read(in), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            body.write(buffer, 0, n);
        }
        return body.toByteArray();
    }

    private void answer(JSONObject jo) {
        if (jo == null) {
            state.onError();
            return;
        }
        try {
            // optString turns a numeric 200 into "200", so both forms succeed; a missing code
            // gives "" and goes to onAbnormal.
            if (SUCCESS.equals(jo.optString("code"))) {
                state.onSuccess(jo);
            } else {
                state.onAbnormal(jo.optString("code"), jo.optString("msg"));
            }
        } catch (JSONException e) {
            Log.e(TAG, url, e);
        }
    }
}
