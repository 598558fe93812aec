/*
 * Acts on an integer operationCode extra read in onCreate. Code 1 posts a teardown that shuts down
 * UMeng and kills the app process. Code 2 reads a channelCode extra, hands it to UMengUtil.preInit
 * and finishes at once. Code 0 or any other value, including the -1 default for a missing extra,
 * does nothing. MobclickAgent is told of every pause and resume.
 */
package com.torridor.plugin.activity

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import com.torridor.plugin.util.EfunboxUtil
import com.torridor.plugin.util.Logger
import com.torridor.plugin.util.UMengUtil
import com.umeng.analytics.MobclickAgent

class MainProcessActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 根据不同的operationCode做相应操作
        val operationCode: Int = intent.getIntExtra("operationCode", -1)
        Logger.e("operationCode==================${operationCode}")
        when (operationCode) {
            // 1.销毁友盟
            1 -> {
                // Posting to a new Handler on the calling main thread defers destroyUM until
                // onCreate has returned, rather than running it inside the lifecycle callback.
                Handler().post { destroyUM() }
            }
            2 -> {
                Logger.e("----------------------------------")
                val channelCode: String? = intent.getStringExtra("channelCode")
                Logger.e("获取的上层的channelCode的:${channelCode}")
                Logger.e("----------------------------------")
                UMengUtil.preInit(this, channelCode)
                finish()
            }
            0 -> {
            }
        }
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    /**
     * 销毁友盟
     */
    fun destroyUM() {
        Logger.e("MainProcessActivity--关闭友盟")
        UMengUtil.destroy(this)
        EfunboxUtil.killAppProcess(this)
    }
}
