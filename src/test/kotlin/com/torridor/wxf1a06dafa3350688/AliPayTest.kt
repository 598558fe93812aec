/*
 * Checks how the aliPay JS API reports a payment. A real unpaid order comes back as an error
 * DataBean whose data is the PayResult JSON, and an empty order shows a toast and answers nothing.
 * The page's result handler turns status codes into success or error. Each test runs initPlugin on
 * a freshly opened host first.
 */
package com.torridor.wxf1a06dafa3350688

import android.os.Looper
import android.os.Message
import com.jeremyliao.liveeventbus.LiveEventBus
import com.torridor.plugin.activity.AliPayActivity
import com.torridor.plugin.bean.DataBean
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** aliPay through the real Alipay SDK, which answers unpaid here (no network). */
@RunWith(RobolectricTestRunner::class)
class AliPayTest {
    private val host = PluginHost()

    @Before
    fun start() {
        host.open().call("initPlugin")
    }

    @Test
    fun unpaidOrderComesBackAsError() {
        val answer = host.call("aliPay", JSONObject().put("orderInfo", "app_id=2021000000000000&method=alipay.trade.app.pay"))
        // The answer line is the API name, an arrow, then the DataBean JSON; its data field is
        // itself a JSON string, hence the second parse.
        val bean = JSONObject(answer.single().substringAfter("aliPay -> "))
        assertEquals("error", bean.getString("status"))
        val payResult = JSONObject(bean.getString("data"))
        assertEquals("4000", payResult.getString("resultStatus"))
        assertTrue(payResult.has("result") && payResult.has("memo"))
        assertTrue(host.pages.single().isFinishing)
    }

    @Test
    fun emptyOrderAnswersNothingAndTheNextOrderIsAnswered() {
        // An empty orderInfo leaves the JS callback uncalled; the second call shows a later order
        // is still answered exactly once.
        assertEquals(emptyList<String>(), host.call("aliPay", JSONObject().put("orderInfo", "")))
        assertEquals("orderInfo is null", ShadowToast.getTextOfLatestToast())
        assertTrue(host.pages.single().isFinishing)
        assertEquals(1, host.call("aliPay", JSONObject().put("orderInfo", "app_id=2021000000000000")).size)
    }

    @Test
    fun onlyStatus9000IsSuccessAndAbsentFieldsAreEmpty() {
        host.call("aliPay", JSONObject().put("orderInfo", ""))
        val page = host.pages.single() as AliPayActivity
        val posted = ArrayList<String>()
        LiveEventBus.get("ALI_PAY_CALLBACK", DataBean::class.java).observeForever { posted.add(it.toJSON()) }
        for (status in listOf("9000", "6001", null)) {
            // Each raw result map is posted to the page's handler, and the looper is idled so its
            // DataBean reaches ALI_PAY_CALLBACK before the next status is sent.
            page.resultHandler.sendMessage(Message.obtain(page.resultHandler, 268160277, mapOf("resultStatus" to status)))
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(
            listOf("success" to "9000", "error" to "6001", "error" to ""),
            posted.map { JSONObject(it).let { bean -> bean.getString("status") to JSONObject(bean.getString("data")).getString("resultStatus") } }
        )
        // A map whose only key holds null reads into all-empty fields, because PayResult turns
        // each absent or null value into "".
        assertEquals("""{"resultStatus":"","result":"","memo":""}""", JSONObject(posted.last()).getString("data"))
    }
}
