/*
 * Defines two shared string constants that callers can use as event keys.
 */
package com.torridor.plugin.util;

public class LiveEventBusKeys {
    public static final String PERMISSIONS_ACTIVITY_CALLBACK = "PERMISSIONS_ACTIVITY_CALLBACK";
    public static final String DESTROY_UM_CALLBACK = "DESTROY_UM_ACTIVITY_CALLBACK";
}
