/*
 * Drives the Lenovo JS APIs through IntermodalClient. Init must come before login, and login
 * answers a token. Logout succeeds once per login and answers fail after that. Pay answers an
 * empty status with a request code and the order it was given. PluginHost.open clears
 * IntermodalClient's static fields, so each test starts signed out.
 */
package com.torridor.wxf1a06dafa3350688

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** lenovoInitSDK, lenovoLogin, lenovoPay and lenovoLogout through Lenovo's SDK stand-in. */
@RunWith(RobolectricTestRunner::class)
class LenovoTest {
    private val host = PluginHost()

    @Before
    fun start() {
        host.open().call("initPlugin")
    }

    private fun bean(line: String) = JSONObject(line.substringAfter("-> "))

    @Test
    fun initThenLoginAnswersTheAccount() {
        // Init's answer is the SDK's own string, passed through by LenovoInitLoginCallBack rather
        // than wrapped in a DataBean.
        assertEquals(listOf("lenovoInitSDK -> init success"), host.call("lenovoInitSDK"))
        val login = bean(host.call("lenovoLogin").single())
        assertEquals("success", login.getString("status"))
        assertTrue(JSONObject(login.getString("data")).getString("token").isNotEmpty())
        assertTrue(host.pages.single().isFinishing)
    }

    @Test
    fun loginBeforeInitIsRefused() {
        assertEquals("error", bean(host.call("lenovoLogin").single()).getString("status"))
    }

    @Test
    fun logoutSucceedsOnlyWhileLoggedIn() {
        host.call("lenovoInitSDK")
        host.call("lenovoLogin")
        assertEquals(listOf("lenovoLogout -> success"), host.call("lenovoLogout"))
        // The second logout finds no session, and LenovoLogoutLoginCallBack turns that failure
        // into fail.
        assertEquals(listOf("lenovoLogout -> fail"), host.call("lenovoLogout"))
    }

    @Test
    fun payAnswersUnpaidWithTheOrder() {
        val order = JSONObject("""{"isLenovoLogin":false,"mchNo":"M7","attach":"a","goodsDec":"desc","goodsName":"coins",
            "goodsCode":"G1","payAmount":"100","notifyUrl":"n"}""")
        val pay = bean(host.call("lenovoPay", order).single())
        // Pay's status is the empty one of DataBean's three, neither success nor error.
        assertEquals("", pay.getString("status"))
        val result = JSONObject(pay.getString("data"))
        assertTrue(result.getInt("requestCode") != 0)
        val info = JSONObject(result.getString("resultInfo"))
        // The order's goodsDec arrives as goodsDesc, payAmount as a number and isLenovoLogin as
        // login.
        assertEquals(listOf("M7", "desc", 100L, false), listOf(info.get("mchNo"), info.get("goodsDesc"), info.getLong("payAmount"), info.get("login")))
    }

    @Test
    fun emptyPayDataShowsToastAndAnswersNothing() {
        // With no order data the page shows a toast and finishes without calling back.
        assertEquals(emptyList<String>(), host.call("lenovoPay"))
        assertEquals("orderInfo is null", ShadowToast.getTextOfLatestToast())
        assertTrue(host.pages.single().isFinishing)
    }
}
