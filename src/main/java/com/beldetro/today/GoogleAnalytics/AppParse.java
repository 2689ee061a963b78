/*
 * Application class that stores itself in a static field on creation, so screens reach it through
 * getInstance, and sends screen views and events to Firebase Analytics as select_content events.
 */
package com.beldetro.today.GoogleAnalytics;

import android.app.Application;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AppParse extends Application {

    private static AppParse instance;
    private FirebaseAnalytics analytics;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        analytics = FirebaseAnalytics.getInstance(this);
    }

    public static synchronized AppParse getInstance() {
        return instance;
    }

    public void trackScreenView(String screenName) {
        // A screen view is the event with category Screen, action View and the screen name as
        // label.
        trackEvent("Screen", "View", screenName);
    }

    public void trackEvent(String category, String action, String label) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, category);
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, action);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, label);
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }
}
