package com.lantano.adsmobusi;

import android.util.Log;

/**
 * Internal class to manage logs
 */
public class LantanoAdLog {
    // Used for logging
    private static final String TAG = "Lantano SDK";
    /**
     * Logging is off until setLoggable(true) is called, and d() drops messages until then.
     */
    private static boolean loggable;

    protected static void d(String message) {
        if (loggable)
            Log.d(TAG, message);
    }

    public static boolean isLoggable() {
        return loggable;
    }

    /**
     * Set the loggable. It's false by default
     *
     * @param loggable: true to activate the logs
     */
    public static void setLoggable(boolean loggable) {
        // Initial log
        if (loggable)
            Log.d(TAG, "Lantano SDK version 3.1.1/311");

        LantanoAdLog.loggable = loggable;
    }
}
