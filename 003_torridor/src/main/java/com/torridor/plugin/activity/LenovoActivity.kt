/*
 * Starts a Lenovo login and relays its result: success or failure data is posted unchanged as a
 * DataBean on the "LENOVO_LOGIN_CALLBACK" key across processes, then the page finishes.
 */
package com.torridor.plugin.activity

import android.app.Activity
import android.os.Bundle
import com.torridor.plugin.bean.DataBean
import com.torridor.plugin.channelsdk.lenovo.LenovoSDK
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * 联想登录中间页面
 */
class LenovoActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        LenovoSDK.login(this, object : LenovoSDK.LoginCallBack {
            override fun loginSuccess(data: String?) {
                LiveEventBus.get("LENOVO_LOGIN_CALLBACK", DataBean::class.java)
                    .postAcrossProcess(DataBean("success", data))
                finish()
            }

            override fun loginFail(data: String?) {
                LiveEventBus.get("LENOVO_LOGIN_CALLBACK", DataBean::class.java)
                    .postAcrossProcess(DataBean("error", data))
                finish()
            }
        })
    }

    override fun onDestroy() {
        // Only the default teardown runs; nothing is released here.
        super.onDestroy()
    }

}
