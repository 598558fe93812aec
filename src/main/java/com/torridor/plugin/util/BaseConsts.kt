/*
 * Holds process-wide Application and top Activity references in lateinit statics, which throw if
 * read before they are assigned.
 */
package com.torridor.plugin.util

import android.app.Activity
import android.app.Application

class BaseConsts {
    companion object {
        lateinit var mBaseApplication: Application
        lateinit var mTopActivity: Activity
    }
}
