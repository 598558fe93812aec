/*
 * The map that PayTask.payV2 answers, read into its three fields ("" where absent).
 */
package com.torridor.plugin.channelsdk.alipay

import org.json.JSONObject

class PayResult(rawResult: Map<String?, String?>) {
    val resultStatus: String = rawResult["resultStatus"] ?: ""
    val result: String = rawResult["result"] ?: ""
    val memo: String = rawResult["memo"] ?: ""

    fun toJSON(): String = JSONObject()
        .put("resultStatus", resultStatus)
        .put("result", result)
        .put("memo", memo)
        .toString()
}
