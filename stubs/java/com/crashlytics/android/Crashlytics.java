// Stand-in for the Crashlytics crash reporting SDK, which no registry here serves:
// the exception is written to the log instead of being sent to the service.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void logException(Throwable throwable) {
        Log.w("Crashlytics", "logException", throwable);
    }
}
