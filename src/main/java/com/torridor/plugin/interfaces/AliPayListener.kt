/*
 * Callback pair for a payment outcome, each method taking an optional DataBean.
 */
package com.torridor.plugin.interfaces

import com.torridor.plugin.bean.DataBean

interface AliPayListener {

    fun paySuccess(data: DataBean?)

    fun payError(data: DataBean?)
}
