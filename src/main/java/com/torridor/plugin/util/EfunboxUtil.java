package com.torridor.plugin.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Process;

/**
 * Device serial and process shutdown for the plugin's pages.
 */
public class EfunboxUtil {

    /**
     * The serial as Android gives it: Build.getSerial() where the app may read it, else
     * Build.SERIAL (getSerial throws SecurityException without the permission).
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSerialNum(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                return Build.getSerial();
            } catch (SecurityException e) {
                Logger.e("无权限读取序列号：" + e.getMessage());
            }
        }
        return Build.SERIAL;
    }

    /**
     * Finishes the page and kills the app's own process.
     */
    public static void killAppProcess(Activity activity) {
        activity.finish();
        Process.killProcess(Process.myPid());
    }
}
