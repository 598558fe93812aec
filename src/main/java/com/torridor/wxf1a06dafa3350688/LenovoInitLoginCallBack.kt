package com.torridor.wxf1a06dafa3350688

import com.torridor.plugin.channelsdk.lenovo.LenovoSDK

/**
 * Hands the SDK's answer to lenovoInitSDK's JS callback, on success and on failure alike.
 */
class LenovoInitLoginCallBack(private val callback: (Any) -> Unit) : LenovoSDK.LoginCallBack {
    override fun loginSuccess(data: String?) {
        callback(data!!)
    }

    override fun loginFail(data: String?) {
        callback(data!!)
    }
}
