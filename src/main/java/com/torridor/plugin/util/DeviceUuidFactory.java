package com.torridor.plugin.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Makes this device's UUID once and keeps it in SharedPreferences, so it stays the same across
 * calls and restarts. It is derived from ANDROID_ID where that is usable, else random.
 */
public class DeviceUuidFactory {
    private static final String PREFS_FILE = "device_id";
    private static final String PREFS_DEVICE_ID = "device_id";
    /** ANDROID_ID that many devices of one broken build share. */
    private static final String BROKEN_ANDROID_ID = "9774d56d682e549c";

    private static volatile String uuid;

    public DeviceUuidFactory(Context context) {
        synchronized (DeviceUuidFactory.class) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
            String id = prefs.getString(PREFS_DEVICE_ID, null);
            if (id == null) {
                String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                id = TextUtils.isEmpty(androidId) || BROKEN_ANDROID_ID.equals(androidId)
                        ? UUID.randomUUID().toString()
                        : UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString();
                prefs.edit().putString(PREFS_DEVICE_ID, id).commit();
            }
            uuid = id;
        }
    }

    public static String getUuid() {
        return uuid;
    }
}
