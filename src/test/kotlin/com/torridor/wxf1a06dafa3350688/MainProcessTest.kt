/*
 * Checks the application start and how MainProcessActivity handles operationCode. A code of 2
 * starts UMeng with the given channel and finishes the page, 1 finishes it and kills the process,
 * and 0 or no code leaves the page open. The pages are started through PluginHost.run, whose
 * answer line reports finished or open and whether the process was killed.
 */
package com.torridor.wxf1a06dafa3350688

import android.os.Process
import com.jeremyliao.liveeventbus.core.LiveEventBusCore
import com.torridor.plugin.application.BaseApplication
import com.torridor.plugin.util.BaseConsts
import com.torridor.plugin.util.UMengUtil
import com.umeng.commonsdk.utils.UMUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowProcess

/** MainProcessActivity's UMeng start and shutdown, and the application start. */
@RunWith(RobolectricTestRunner::class)
class MainProcessTest {
    private val host = PluginHost()

    @Before
    fun start() {
        host.open()
    }

    @Test
    fun processStartConfiguresTheApp() {
        assertTrue(RuntimeEnvironment.getApplication() is BaseApplication)
        assertTrue(BaseConsts.mBaseApplication === RuntimeEnvironment.getApplication())
        val core = LiveEventBusCore.get()
        // Reads the two private LiveEventBusCore flags by reflection; each name labels its
        // assertion if that flag is false.
        for (name in listOf("autoClear", "lifecycleObserverAlwaysActive")) {
            assertTrue(name, LiveEventBusCore::class.java.getDeclaredField(name).apply { isAccessible = true }.getBoolean(core))
        }
    }

    @Test
    fun operationCode2StartsUMengWithTheChannel() {
        assertEquals(listOf("MainProcessActivity -> finished"), host.run("""MainProcessActivity {"operationCode":2,"channelCode":"lenovo"}"""))
        assertEquals("lenovo", UMengUtil.getUmengChannel())
        // The channel and app key that UMUtils holds for the host page must match UMengUtil's.
        assertEquals("lenovo" to UMengUtil.getUmengAppKey(), UMUtils.getChannel(host.host) to UMUtils.getAppkey(host.host))
        assertEquals(listOf("MainProcessActivity -> open"), host.run("""MainProcessActivity {"operationCode":0}"""))
        assertEquals(listOf("MainProcessActivity -> open"), host.run("MainProcessActivity {}"))
    }

    @Test
    fun operationCode1ShutsDownAndKillsTheProcess() {
        // Killed pids are kept between tests, so the list is cleared first, or wasKilled could see
        // a kill from an earlier test.
        ShadowProcess.clearKilledProcesses()
        assertEquals(listOf("MainProcessActivity -> finished, process killed"), host.run("""MainProcessActivity {"operationCode":1}"""))
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }
}
