/*
 * Stand-in for the mini-program host's plugin SDK (not served): the plugin interface and the two
 * annotations by whose methodName the host finds and calls a plugin's JS APIs.
 */
package com.tencent.luggage.wxa.SaaA.plugin

interface NativePluginInterface {
    val pluginID: String
}

/** Marks a JS API answered later through its callback. */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class AsyncJsApi(val methodName: String)

/** Marks a JS API whose return value is the answer. */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class SyncJsApi(val methodName: String)
