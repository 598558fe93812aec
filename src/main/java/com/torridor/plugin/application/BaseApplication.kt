/*
 * Stores the Application in BaseConsts and configures LiveEventBus once at process start.
 */
package com.torridor.plugin.application

import android.app.Application
import com.torridor.plugin.util.BaseConsts
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * 应用程序级别的
 */
class BaseApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        // 初始化全局的变量
        BaseConsts.mBaseApplication = this

        // Observers get events even while their lifecycle is inactive, and events with no
        // observers are cleared.
        LiveEventBus
            .config()
            .autoClear(true)
            .lifecycleObserverAlwaysActive(true)
    }
}
