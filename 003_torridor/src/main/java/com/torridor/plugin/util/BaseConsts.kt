/*
 * Holds process-wide references in lateinit static fields; reading one before it is assigned
 * throws UninitializedPropertyAccessException.
 */
package com.torridor.plugin.util

import android.app.Activity
import android.app.Application

/**
 * 应用程序监听全局变量
 */
class BaseConsts {

    companion object {
        /**
         * 整个项目中只有一个Application
         */
        lateinit var mBaseApplication: Application

        /**
         * 整个项目中的最上层的Activity
         */
        lateinit var mTopActivity: Activity
    }

}
