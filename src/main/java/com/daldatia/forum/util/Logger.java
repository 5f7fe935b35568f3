/*
 * Thin wrappers over Log.d: log(message) always uses the tag "forum", and the other three pass the
 * caller's tag through unchanged.
 */
package com.daldatia.forum.util;

import android.util.Log;

/**
 * The app's debug log.
 */
public class Logger {

    public static void log(String message) {
        Log.d("forum", message);
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logWithTag(String tag, String message) {
        Log.d(tag, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
