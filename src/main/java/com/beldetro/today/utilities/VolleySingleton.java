/*
 * Keeps a single Volley request queue for the application, tied to the application context rather
 * than to whichever Activity asks. getInstance reduces any passed Context to its application
 * context and, if that differs from the stored one, stops the old queue and builds a new holder.
 */
package com.beldetro.today.utilities;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one request queue.
 */
public class VolleySingleton {

    private static VolleySingleton instance;
    private final Context context;
    private final RequestQueue requestQueue;

    private VolleySingleton(Context context) {
        this.context = context;
        requestQueue = Volley.newRequestQueue(context);
    }

    public static synchronized VolleySingleton getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            if (instance != null) instance.requestQueue.stop();
            instance = new VolleySingleton(app);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
