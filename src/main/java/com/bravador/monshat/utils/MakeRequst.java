/*
 * Sends POST requests with form parameters through one shared Volley queue and passes the body of
 * a successful response to the caller's callback. Each instance keeps a Context only to reach that
 * queue. The queue is static, so every instance and every request share it. Failures reach only
 * the log: the callback runs only on success, and a JSONException it throws is printed rather than
 * passed on.
 */
package com.bravador.monshat.utils;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * Posts form parameters with Volley and hands the response body to a callback.
 */
public class MakeRequst {
    private Context context;
    /**
     * Shared by every instance; null until queue is first called.
     */
    private static RequestQueue queue;

    public interface VolleyCallback {
        /**
         * Runs on the main thread, where Volley delivers responses. It may throw JSONException so
         * callers can parse the body without a try block of their own.
         */
        void onSuccess(String result) throws JSONException;
    }

    public MakeRequst(Context context) {
        this.context = context;
    }

    /** The app's one request queue, made on first use, so that no request starts dispatcher threads of its own. */
    public static RequestQueue queue(Context context) {
        if (queue == null) {
            // The application context outlives any activity, so the static queue holds no screen.
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return queue;
    }

    /**
     * Queues the request and returns at once; the callback runs later.
     */
    public void makeStringResponse(String url, final HashMap<String, String> params, final VolleyCallback callback) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    callback.onSuccess(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley form-encodes this map as the POST body.
                return params;
            }
        };
        queue(context).add(stringRequest);
    }
}
