/*
 * Writes error-level messages to the Android log under one fixed tag that every caller shares.
 */
package com.torridor.plugin.util;

import android.annotation.SuppressLint;
import android.util.Log;

public class Logger {

    private static final String TAG = "com.edufound.reader.plugin";

    /**
     * 打印error
     *
     */
    @SuppressLint("LongLogTag")
    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
