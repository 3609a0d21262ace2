/*
 * Builds Volley requests for GET, form-encoded POST and PUT, DELETE with its params in the query
 * string, JSON POST and multipart POST, and adds them all to one static RequestQueue. Each
 * request's listeners report to the IResult with the url the caller passed in, so callers match
 * answers by that url. Null keys and values are dropped from params before sending. The queue is
 * created lazily under a class-wide lock and is replaced only when the application context differs
 * from the one it was built with.
 */
package com.drameren.chivalryapp.volley;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.drameren.chivalryapp.interfaces.IResult;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends one request of a screen through the app's shared Volley queue and reports the answer to the
 * screen's IResult with the url it was given (screens route answers by url; the tag is only a label).
 */
public class VolleyService {

    private static final String TAG = "VolleyService";
    /**
     * Shared by every VolleyService instance; read and replaced only inside the synchronized block
     * in add.
     */
    private static RequestQueue requestQueue;
    /**
     * The application context requestQueue was built with; add compares against it to decide
     * whether to rebuild the queue.
     */
    private static Context queueContext;

    /**
     * Receives every answer of this instance's requests: notifySuccess, notifySuccessJson or
     * notifyError.
     */
    private IResult mResultCallback;
    /**
     * Used only to reach the application context when a request is queued.
     */
    private Context mContext;

    public VolleyService(IResult resultCallback, Context context) {
        mResultCallback = resultCallback;
        mContext = context;
    }

    public void getDataVolley(String requestType, String url) {
        add(new StringRequest(Request.Method.GET, url, successListener(url), errorListener(url)));
    }

    public void postDataVolley(String requestType, String url, HashMap<String, String> params) {
        add(formRequest(Request.Method.POST, url, params));
    }

    public void putDataVolley(String requestType, String url, HashMap<String, String> params) {
        add(formRequest(Request.Method.PUT, url, params));
    }

    /**
     * Volley sends no body with DELETE, so the params travel in the query string.
     */
    public void deleteDataVolley(String requestType, String url, HashMap<String, String> params) {
        StringBuilder fullUrl = new StringBuilder(url);
        // Keeps any query already in the url: "a/b?x=1" with {id=7} becomes "a/b?x=1&id=7", while
        // "a/b" becomes "a/b?id=7".
        String separator = url.contains("?") ? "&" : "?";
        try {
            for (Map.Entry<String, String> entry : withoutNulls(params).entrySet()) {
                // URLEncoder uses form encoding, so a space becomes "+" and "&" or "=" inside a
                // key or value is escaped.
                fullUrl.append(separator).append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                separator = "&";
            }
        } catch (UnsupportedEncodingException e) {
            // Java requires every platform to support UTF-8, so this branch only wraps the checked
            // exception.
            throw new IllegalStateException(e);
        }
        // The listeners get the bare url, not fullUrl, so the callback sees the same key the
        // caller used.
        add(new StringRequest(Request.Method.DELETE, fullUrl.toString(), successListener(url), errorListener(url)));
    }

    public void postDataVolleyJsonObj(String requestType, final String url, JSONObject body) {
        add(new JsonObjectRequest(Request.Method.POST, url, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // JSON answers go to notifySuccessJson instead of notifySuccess; errors use the
                // same listener as the other requests.
                mResultCallback.notifySuccessJson(url, response);
            }
        }, errorListener(url)));
    }

    /**
     * multipart/form-data POST of the params and of each non-empty file, sent under fileField.
     */
    public void postMultipartData2(String requestType, String url, final String fileField, HashMap<String, String> params,
                                   File file1, File file2, File file3) {
        // Params are filtered once here; getBody reads this copy each time Volley asks for the
        // body.
        final Map<String, String> fields = withoutNulls(params);
        final File[] files = {file1, file2, file3};
        // Built from the current time, so each request gets its own boundary.
        final String boundary = "----ChivalryBoundary" + System.currentTimeMillis();
        add(new StringRequest(Request.Method.POST, url, successListener(url), errorListener(url)) {
            @Override
            public String getBodyContentType() {
                return "multipart/form-data; boundary=" + boundary;
            }

            @Override
            public byte[] getBody() {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try {
                    for (Map.Entry<String, String> entry : fields.entrySet()) {
                        // Each text part is "--boundary", its Content-Disposition header, a blank
                        // line, then the value and CRLF.
                        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                                + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
                    }
                    for (File file : files) {
                        // Null, non-regular or empty files add no part, so the body holds zero to
                        // three file parts.
                        if (file == null || !file.isFile() || file.length() == 0) {
                            continue;
                        }
                        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileField
                                + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                        try (InputStream in = new FileInputStream(file)) {
                            byte[] buffer = new byte[8192];
                            // read returns -1 at end of file, which ends the loop; each chunk of
                            // up to 8192 bytes is copied as read.
                            for (int n; (n = in.read(buffer)) > 0; ) {
                                body.write(buffer, 0, n);
                            }
                        }
                        // CRLF ends the file part before the next boundary line.
                        body.write("\r\n".getBytes("UTF-8"));
                    }
                    // The closing boundary carries a trailing "--".
                    body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
                } catch (IOException e) {
                    // If an IOException occurs, it is logged and the bytes written before it are
                    // returned as the body.
                    Log.e(TAG, "multipart body", e);
                }
                return body.toByteArray();
            }
        });
    }

    /**
     * Volley form-encodes what getParams returns into the body of the POST or PUT.
     */
    private StringRequest formRequest(int method, String url, HashMap<String, String> params) {
        final Map<String, String> fields = withoutNulls(params);
        return new StringRequest(method, url, successListener(url), errorListener(url)) {
            @Override
            protected Map<String, String> getParams() {
                return fields;
            }
        };
    }

    /**
     * Always returns a new map, empty when params is null, and leaves out entries with a null key
     * or null value.
     */
    private static Map<String, String> withoutNulls(HashMap<String, String> params) {
        Map<String, String> fields = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    fields.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return fields;
    }

    /**
     * The url is captured so the callback can tell which request answered.
     */
    private Response.Listener<String> successListener(final String url) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mResultCallback.notifySuccess(url, response);
            }
        };
    }

    private Response.ErrorListener errorListener(final String url) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mResultCallback.notifyError(url, error);
            }
        };
    }

    private void add(Request<?> request) {
        // The queue is tied to the application context, not the caller's context, so all instances
        // in one app share it.
        Context appContext = mContext.getApplicationContext();
        synchronized (VolleyService.class) {
            // one queue for the application (a new one only when the application itself changed)
            if (requestQueue == null || queueContext != appContext) {
                if (requestQueue != null) {
                    // The old queue is stopped before it is replaced, so only one queue keeps
                    // dispatching.
                    requestQueue.stop();
                }
                requestQueue = Volley.newRequestQueue(appContext);
                queueContext = appContext;
            }
            // Adding inside the lock means a request never goes to a queue that is being replaced.
            requestQueue.add(request);
        }
    }
}
