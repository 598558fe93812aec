/*
 * Runs an Alipay payment for an order string passed in the launching intent and reports the
 * outcome to listeners in other processes. startPay calls PayTask.payV2 on a background thread and
 * sends the raw result map to resultHandler on the main thread. The handler wraps the map in
 * PayResult and posts a success or error DataBean carrying its JSON on the ALI_PAY_CALLBACK
 * channel, then closes the activity. initHandler must run before startPay because the pay thread
 * sends straight to resultHandler.
 */
package com.torridor.plugin.activity

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.widget.Toast
import com.alipay.sdk.app.EnvUtils
import com.alipay.sdk.app.PayTask
import com.torridor.plugin.bean.DataBean
import com.torridor.plugin.channelsdk.alipay.PayResult
import com.torridor.plugin.util.DeviceUuidFactory
import com.torridor.plugin.util.Logger
import com.jeremyliao.liveeventbus.LiveEventBus

class AliPayActivity : Activity() {
    lateinit var mActivity: Activity
    /**
     * Created by initHandler with the looper of the thread that calls onCreate, so the pay
     * thread's message is handled on the main thread.
     */
    lateinit var resultHandler: Handler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.e("支付宝支付中间页面activity")
        mActivity = this
        DeviceUuidFactory(mActivity)
        //进行支付宝的回调
        initHandler()
        //执行请求
        startPay()
    }

    /**
     * 回调
     */
    fun initHandler() {
        resultHandler = Handler(Handler.Callback {
            val payResult: PayResult
            when (it.what) {
                SDK_PAY_FLAG//支付宝
                -> {
                    // payV2 returns a map, so the object sent by startPay is cast back to one
                    // here.
                    val obj = it.obj as Map<String?, String?>
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult = PayResult(obj)
                    val resultInfo: String = payResult.result // 同步返回需要验证的信息
                    val resultStatus: String = payResult.resultStatus
                    Logger.e("resultInfo:$resultInfo")
                    Logger.e("resultStatus:$resultStatus")
                    // Only status "9000" is reported as success; any other or absent status goes
                    // out as "error". Both branches include the full PayResult JSON so the
                    // receiver can inspect the details.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        LiveEventBus.get("ALI_PAY_CALLBACK", DataBean::class.java).postAcrossProcess(DataBean("success",payResult.toJSON()))
                        finish()
                    } else {
                        LiveEventBus.get("ALI_PAY_CALLBACK", DataBean::class.java).postAcrossProcess(DataBean("error",payResult.toJSON()))
                        finish()
                    }
                }
            }
            // Returning false also lets the Handler's own handleMessage run, which for a plain
            // Handler does nothing.
            false
        })

    }


    fun startPay() {
        // A missing or empty "orderInfo" ends the activity with a toast and posts no bus event, so
        // listeners hear nothing for that attempt.
        val orderInfo = intent.getStringExtra("orderInfo")
        if (TextUtils.isEmpty(orderInfo)) {
            Logger.e("支付宝支付中间页面activity-orderInfo是空的")
            Toast.makeText(this, "orderInfo is null", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        Logger.e("支付宝支付中间页面activity-orderInfo:$orderInfo")
        if (EnvUtils.isSandBox())
            Logger.e("支付宝支付中间页面activity-沙箱环境下")
        // payV2 blocks until the Alipay flow ends, which is why it runs on its own thread rather
        // than on the main thread.
        val payRunnable = Runnable {
            val alipay = PayTask(this@AliPayActivity)
            val result = alipay.payV2(orderInfo, true)
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            resultHandler.sendMessage(msg)
        }
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    override fun onDestroy() {
        // Drops any result message still queued, so the handler will not post or call finish after
        // the activity is destroyed.
        resultHandler.removeMessages(SDK_PAY_FLAG)
        super.onDestroy()
    }

    /**
     * 支付宝支付结果flag
     */
    private val SDK_PAY_FLAG = 268160277
}
