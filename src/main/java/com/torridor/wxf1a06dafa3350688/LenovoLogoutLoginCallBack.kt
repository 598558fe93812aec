/*
 * Turns Lenovo's logout answer into a fixed word and drops the SDK's string, so the JS side sees
 * only success or fail.
 */
package com.torridor.wxf1a06dafa3350688

import com.torridor.plugin.channelsdk.lenovo.LenovoSDK

/**
 * Tells lenovoLogout's JS callback "success" or "fail".
 */
class LenovoLogoutLoginCallBack(private val callback: (Any) -> Unit) : LenovoSDK.LoginCallBack {
    override fun loginSuccess(data: String?) {
        callback("success")
    }

    override fun loginFail(data: String?) {
        callback("fail")
    }
}
