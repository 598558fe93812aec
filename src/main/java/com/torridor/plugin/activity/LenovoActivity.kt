/*
 * Runs a Lenovo sign-in (type 0) or payment (type 1), chosen by the "type" string extra, and posts
 * the outcome as a DataBean across processes before finishing. Sign-in goes through
 * LenovoSDK.login and sends the SDK's string as either a "success" or an "error" payload on
 * LENOVO_LOGIN_CALLBACK. Payment reads a JSON string from the "payData" extra, fills a PayRequest
 * or a PayUnLoginRequest from it and hands the request to IntermodalClient.doPay. Payment results
 * are not classified here: they go out raw on LENOVO_PAY_CALLBACK for the receiver to interpret.
 */
package com.torridor.plugin.activity

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import com.torridor.plugin.bean.DataBean
import com.torridor.plugin.channelsdk.lenovo.LenovoSDK
import com.torridor.plugin.util.Logger
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lenovo.intermodal.api.IntermodalClient
import com.lenovo.intermodal.bean.IPayResultCallback
import com.lenovo.intermodal.request.PayRequest
import com.lenovo.intermodal.request.PayUnLoginRequest
import org.json.JSONObject

class LenovoActivity : Activity() {
    lateinit var mActivity: Activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = this
        when (Integer.parseInt(intent.getStringExtra("type"))) {
            0 -> {
                Logger.e("联想登陆")
                login()
            }
            1 -> {
                Logger.e("联想支付")
                pay()
            }
        }
    }

    fun login() {
        LenovoSDK.login(this, object : LenovoSDK.LoginCallBack {
            override fun loginSuccess(data: String?) {
                LiveEventBus.get("LENOVO_LOGIN_CALLBACK", DataBean::class.java).postAcrossProcess(DataBean("success", data))
                finish()
            }

            override fun loginFail(data: String?) {
                LiveEventBus.get("LENOVO_LOGIN_CALLBACK", DataBean::class.java).postAcrossProcess(DataBean("error", data))
                finish()
            }
        })
    }

    fun pay() {
        val payData = intent.getStringExtra("payData")
        // A missing payData, or JSON with no keys, ends the activity with a toast and no bus
        // event. Malformed JSON makes the JSONObject constructor throw.
        if (TextUtils.isEmpty(payData) || JSONObject(payData).length() == 0) {
            Logger.e("联想支付中间页面activity-payData是空的")
            Toast.makeText(this, "orderInfo is null", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        val obj = JSONObject(payData)
        // isLenovoLogin only chooses the request type; both kinds then get the same fields.
        // getBoolean throws if the key is missing or not a boolean.
        val payRequest =
            if (obj.getBoolean("isLenovoLogin"))
                PayRequest()
            else
                PayUnLoginRequest()
        payRequest.mchNo(obj.getString("mchNo"))
        payRequest.attach(obj.getString("attach"))
        // The description is read from the key goodsDec.
        payRequest.goodsDesc(obj.getString("goodsDec"))
        payRequest.goodsName(obj.getString("goodsName"))
        payRequest.goodsCode(obj.getString("goodsCode"))
        // payAmount arrives as a string and is parsed into a Long, so "100" becomes 100L. A value
        // such as "1.5" or "" throws NumberFormatException.
        payRequest.payAmount(java.lang.Long.valueOf(obj.getString("payAmount")))
        payRequest.payNotify(obj.getString("notifyUrl"))
        IntermodalClient.doPay(mActivity, payRequest, object : IPayResultCallback {
            override fun onPayResult(requestCode: Int, msg: String?, resultInfo: String?) {
                // The callback values are copied unchanged. For example, a requestCode of 0 and
                // msg "ok" give {"requestCode":0,"msg":"ok",...}.
                val resultObj = JSONObject()
                resultObj.put("requestCode",requestCode)
                resultObj.put("msg",msg)
                resultObj.put("resultInfo",resultInfo)
                // The status is left empty, so the receiver must decide success from requestCode
                // and msg.
                LiveEventBus.get("LENOVO_PAY_CALLBACK", DataBean::class.java).postAcrossProcess(DataBean("", resultObj.toString()))
                finish()
            }
        })

    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
