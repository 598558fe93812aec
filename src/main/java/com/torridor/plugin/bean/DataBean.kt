/*
 * The outcome a middle page posts across processes: a status ("success", "error" or "") and its
 * payload.
 */
package com.torridor.plugin.bean

import org.json.JSONObject
import java.io.Serializable

class DataBean(var status: String?, var data: String?) : Serializable {

    fun toJSON(): String = JSONObject()
        .put("status", status ?: JSONObject.NULL)
        .put("data", data ?: JSONObject.NULL)
        .toString()
}
