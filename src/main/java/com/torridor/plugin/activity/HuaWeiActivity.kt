/*
 * Performs a Huawei account sign-in, sign-out or payment through HuaWeiUtil, depending on the "type"
 * string extra, and reports the result to other processes. Each outcome is posted as a DataBean whose
 * status is "success" or "error", on HUAWEI_LOGIN_CALLBACK, HUAWEI_LOGOUT_CALLBACK or
 * HUAWEI_PAY_CALLBACK, and the activity then finishes. Activity results are forwarded to the same
 * HuaWeiUtil instance, so util is kept as a field for the activity's whole lifetime.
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
 * 华为登陆、退出登陆和支付
 */
class HuaWeiActivity : Activity() {
    lateinit var mActivity: Activity

    var util = HuaWeiUtil()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = this
        // "type" is parsed as an integer. Values other than 0, 1 or 2 match no branch and leave
        // the activity open with nothing done.
        when (Integer.parseInt(intent.getStringExtra("type"))) {
            0 -> {
                login()
            }
            1 -> {
                logout()
            }
            2 -> {
                pay()
            }
        }
    }

    fun login() {
        util.silentSignInByHwId(this, object : HuaWeiCallBack {
            override fun Success(authAccount: HuaWeiAuthAccount?) {
                // The account fields are copied into a JSON object, and its string becomes the
                // payload of the "success" DataBean.
                val jsonObject = JSONObject()
                jsonObject.put("authorizationCode", authAccount!!.authorizationCode)
                jsonObject.put("displayName", authAccount.displayName)
                jsonObject.put("avatarUriString", authAccount.avatarUriString)
                jsonObject.put("avatarUri", authAccount.avatarUri)
                jsonObject.put("email", authAccount.email)
                jsonObject.put("openId", authAccount.openId)
                jsonObject.put("unionId", authAccount.unionId)
                LiveEventBus.get("HUAWEI_LOGIN_CALLBACK", DataBean::class.java)
                    .postAcrossProcess(DataBean("success", jsonObject.toString()))
                finish()
            }

            // The exception message becomes the "error" payload on the same channel, so the
            // receiver tells the two outcomes apart by status alone.
            override fun Error(e: Exception?) {
                LiveEventBus.get("HUAWEI_LOGIN_CALLBACK", DataBean::class.java)
                    .postAcrossProcess(DataBean("error", e!!.message))
                e.printStackTrace()
                finish()
                Logger.e("登陆失败")
            }
        })
    }

    fun logout() {
        util.signOut(mActivity, object : HuaWeiCallBack {
            // A successful sign-out carries an empty payload, so only the status matters to the
            // receiver.
            override fun Success(data: HuaWeiAuthAccount?) {
                LiveEventBus.get("HUAWEI_LOGOUT_CALLBACK", DataBean::class.java)
                    .postAcrossProcess(DataBean("success",""))
                finish()
            }

            override fun Error(e: Exception?) {
                LiveEventBus.get("HUAWEI_LOGOUT_CALLBACK", DataBean::class.java)
                    .postAcrossProcess(DataBean("error",e!!.message))
                finish()
            }

        })
    }

    fun pay() {
        util.pay(mActivity, intent.getStringExtra("payData"), object : HuaWeiCallBack {
            override fun Success(data: HuaWeiAuthAccount?) {
                LiveEventBus.get("HUAWEI_PAY_CALLBACK", DataBean::class.java)
                    .postAcrossProcess(DataBean("success", ""))
                finish()
            }

            override fun Error(e: Exception?) {
                LiveEventBus.get("HUAWEI_PAY_CALLBACK", DataBean::class.java)
                    .postAcrossProcess(DataBean("error", e!!.message))
                finish()
            }
        })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is passed on so that the result handling inside HuaWeiUtil sees requests
        // made from this activity.
        util.onActivityResult(requestCode, resultCode, data)
    }


    private fun isEnvReady() {
    }
}
