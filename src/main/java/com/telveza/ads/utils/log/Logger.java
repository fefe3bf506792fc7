/*
 * Static wrappers that log a message under a tag at debug or error level.
 */
package com.telveza.ads.utils.log;

import android.util.Log;

/**
 * The library's log, over android.util.Log.
 */
public final class Logger {

    private Logger() {
    }

    public static void debug(String tag, String msg) {
        // String.valueOf logs a null message as the text "null" rather than passing null to Log.
        Log.d(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
