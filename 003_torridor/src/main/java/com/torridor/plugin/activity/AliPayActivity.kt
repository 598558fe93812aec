/*
 * Runs one Alipay payment from the "orderInfo" extra and reports its outcome to listeners.
 * onCreate builds resultHandler on the main thread, then startPay calls PayTask.payV2 on a worker
 * thread and hands the result map back in a Message tagged SDK_PAY_FLAG. The handler turns
 * resultStatus into "success" or "error", posts a DataBean on the "ALI_PAY_CALLBACK" LiveEventBus
 * key across processes, and finishes the page.
 */
package com.torridor.plugin.activity

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.widget.Toast
import com.alipay.sdk.app.EnvUtils
import com.alipay.sdk.app.EnvUtils.EnvEnum
import com.alipay.sdk.app.PayTask
import com.torridor.plugin.bean.DataBean
import com.torridor.plugin.channelsdk.alipay.PayResult
import com.torridor.plugin.util.DeviceUuidFactory
import com.torridor.plugin.util.Logger
import com.jeremyliao.liveeventbus.LiveEventBus
import org.json.JSONObject

/**
 * 支付宝支付中间页面
 */
class AliPayActivity : Activity() {
    lateinit var resultHandler: Handler
    lateinit var mActivity: Activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.e("支付宝支付中间页面activity")
        mActivity = this
        DeviceUuidFactory(mActivity)
        // initHandler must run before startPay, because the worker thread reads the lateinit
        // resultHandler.
        initHandler()
        startPay()
    }

    fun initHandler() {
        // The handler is created in onCreate on the main thread, so it is bound to the main looper
        // and finish() runs on the UI thread.
        resultHandler =
            Handler(
                Handler.Callback { msg ->
                    when (msg.what) {
                        SDK_PAY_FLAG -> {
                            // msg.obj is the map returned by payV2.
                            val payResult = PayResult(msg.obj as Map<String?, String?>)
                            val resultInfo: String = payResult.result
                            val resultStatus: String = payResult.resultStatus
                            Logger.e("resultInfo:" + resultInfo)
                            Logger.e("resultStatus:" + resultStatus)
                            // Only resultStatus "9000" counts as success; any other status,
                            // including a missing one, is posted as "error" with the same JSON
                            // payload.
                            if (TextUtils.equals(resultStatus, "9000")) {
                                // 支付成功
                                LiveEventBus.get(
                                    "ALI_PAY_CALLBACK",
                                    DataBean::class.java
                                ).postAcrossProcess(
                                    DataBean(
                                        "success",
                                        payResult.toJSON()
                                    )
                                )
                                finish()
                            } else {
                                // 支付失败
                                LiveEventBus.get(
                                    "ALI_PAY_CALLBACK",
                                    DataBean::class.java
                                ).postAcrossProcess(
                                    DataBean(
                                        "error",
                                        payResult.toJSON()
                                    )
                                )
                                finish()
                            }
                        }
                    }
                    // Returning false lets the Handler's own handleMessage run afterwards.
                    false
                })
    }

    fun startPay() {
        val orderInfo = intent.getStringExtra("orderInfo")
        // The extra must be a non-empty JSON object: null, empty text or "{}" shows a toast and
        // closes the page, while text that is not JSON makes the JSONObject constructor throw.
        if (TextUtils.isEmpty(orderInfo) || JSONObject(orderInfo).length() == 0) {
            Logger.e("支付宝支付中间页面activity-orderInfo是空的")
            Toast.makeText(this, "orderInfo is null", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        Logger.e("支付宝支付中间页面activity-orderInfo:" + orderInfo)
        //支付沙箱-测试
        EnvUtils.setEnv(EnvEnum.SANDBOX)
        if (EnvUtils.isSandBox()) {
            Logger.e("支付宝支付中间页面activity-沙箱环境下")
        }
        val payRunnable = Runnable {
            val alipay = PayTask(this@AliPayActivity)
            val result = alipay.payV2(orderInfo, true)
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            resultHandler.sendMessage(msg)
        }
        // 必须异步调用
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    override fun onDestroy() {
        // Drops a payment result still queued for this page.
        resultHandler.removeMessages(SDK_PAY_FLAG)
        super.onDestroy()
    }

    /**
     * 支付宝支付结果flag
     */
    private val SDK_PAY_FLAG = 268160277
}
