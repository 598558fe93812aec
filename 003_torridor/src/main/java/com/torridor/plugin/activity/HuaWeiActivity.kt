/*
 * Runs a silent Huawei ID sign-in and reports the outcome on the "HUAWEI_LOGIN_CALLBACK"
 * LiveEventBus key across processes. onCreate starts the sign-in with the single util instance,
 * activity results are passed back to that same instance, and each callback posts a DataBean and
 * finishes the page.
 */
package com.torridor.plugin.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.torridor.plugin.bean.DataBean
import com.torridor.plugin.util.Logger
import com.edufound.maven.huawei.bean.HuaWeiAuthAccount
import com.edufound.maven.huawei.listener.HuaWeiCallBack
import com.edufound.maven.huawei.util.HuaWeiUtil
import com.jeremyliao.liveeventbus.LiveEventBus
import org.json.JSONObject

/**
 * 华为登录中间页面
 */
class HuaWeiActivity : Activity() {
    var util = HuaWeiUtil()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Logger.e("包名：" + packageName)

        util.silentSignInByHwId(
            this,
            object : HuaWeiCallBack {
                override fun loginSuccess(authAccount: HuaWeiAuthAccount?) {
                    var jsonObject = JSONObject()
                    // authAccount!! throws if the callback delivers null, before anything is
                    // posted; fields whose value is null are left out of the JSON, since
                    // JSONObject.put with a null value removes the key.
                    jsonObject.put("authorizationCode", authAccount!!.authorizationCode)
                    jsonObject.put("displayName", authAccount.displayName)
                    jsonObject.put("avatarUriString", authAccount.avatarUriString)
                    jsonObject.put("avatarUri", authAccount.avatarUri)
                    jsonObject.put("email", authAccount.email)
                    jsonObject.put("openId", authAccount.openId)
                    jsonObject.put("unionId", authAccount.unionId)

                    LiveEventBus.get(
                        "HUAWEI_LOGIN_CALLBACK",
                        DataBean::class.java
                    ).postAcrossProcess(DataBean("success", jsonObject.toString()))

                    finish()
                }

                override fun loginError(e: Exception?) {
                    // The payload is the exception message, which may be null.
                    LiveEventBus.get(
                        "HUAWEI_LOGIN_CALLBACK",
                        DataBean::class.java
                    ).postAcrossProcess(DataBean("error", e!!.message))
                    e.printStackTrace()
                    finish()
                    Logger.e("登陆失败")
                }
            }
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result reaching this page goes to the same util that started the sign-in.
        util.onActivityResult(requestCode, resultCode, data)
    }


}
