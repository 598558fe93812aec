/*
 * Checks the Huawei JS APIs against HuaWeiUtil. Login answers success with an account that has an
 * authorization code and openId, and sign-out fails until a login has happened. Pay fails with a
 * message naming the product. PluginHost.open resets HuaWeiUtil's signed-in account, so no sign-in
 * carries over between tests.
 */
package com.torridor.wxf1a06dafa3350688

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** HuaWeiLogin, HuaWeiSignOut and HuaWeiPay through the Huawei account wrapper's stand-in. */
@RunWith(RobolectricTestRunner::class)
class HuaWeiTest {
    private val host = PluginHost()

    @Before
    fun start() {
        host.open().call("initPlugin")
    }

    private fun bean(lines: List<String>) = JSONObject(lines.single().substringAfter("-> "))

    @Test
    fun loginAnswersTheAccount() {
        val login = bean(host.call("HuaWeiLogin"))
        assertEquals("success", login.getString("status"))
        val account = JSONObject(login.getString("data"))
        assertTrue(account.getString("authorizationCode").isNotEmpty() && account.getString("openId").isNotEmpty())
        assertTrue(host.pages.single().isFinishing)
    }

    @Test
    fun signOutSucceedsOnlyWhileSignedIn() {
        assertEquals("error", bean(host.call("HuaWeiSignOut")).getString("status"))
        host.call("HuaWeiLogin")
        // HuaWeiUtil.signOut answers success with a null account, and the answer line shows that
        // as empty data.
        assertEquals("""{"status":"success","data":""}""", host.call("HuaWeiSignOut").single().substringAfter("-> "))
    }

    @Test
    fun payAnswersUnpaid() {
        val pay = bean(host.call("HuaWeiPay", JSONObject().put("productId", "P9")))
        assertEquals("error", pay.getString("status"))
        // HuaWeiUtil.pay puts the pay data in its exception message, so the product id appears in
        // data.
        assertTrue(pay.getString("data").contains("P9"))
        assertTrue(host.pages.single().isFinishing)
    }
}
