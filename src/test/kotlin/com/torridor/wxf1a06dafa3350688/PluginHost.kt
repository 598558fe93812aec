package com.torridor.wxf1a06dafa3350688

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.os.Process
import com.edufound.maven.huawei.util.HuaWeiUtil
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jeremyliao.liveeventbus.core.LiveEventBusCore
import com.jeremyliao.liveeventbus.utils.AppUtils
import com.lenovo.intermodal.api.IntermodalClient
import com.tencent.luggage.wxa.SaaA.plugin.AsyncJsApi
import com.tencent.luggage.wxa.SaaA.plugin.SyncJsApi
import com.torridor.plugin.util.DeviceUuidFactory
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.lang.reflect.Modifier
import java.time.Duration

/**
 * The start: plays the mini-program host that loads TestNativePlugin, and Android around it.
 * `mvn -q test -Dtest=PluginHost -Dcalls=FILE` runs each line of FILE: `name {json}` calls the JS API
 * of that methodName, `grant permission` lets the user grant it when asked, and the name of an
 * activity of the app starts it with the JSON's entries as extras. Tests drive the JS APIs through it too.
 */
@RunWith(RobolectricTestRunner::class)
class PluginHost {
    /** The host's own page, which the plugin gets as its top activity. */
    class HostActivity : Activity()

    private val app = RuntimeEnvironment.getApplication()
    private val granted = HashSet<String>()
    private val answered = HashSet<ShadowActivity.PermissionsRequest>()
    val pages = ArrayList<Activity>()
    private var toasts = 0
    private var dialogs = 0
    lateinit var host: Activity
    lateinit var plugin: TestNativePlugin

    fun open(): PluginHost {
        freshProcess()
        // A device that has been up a while (Alipay answers 5000, duplicate request, near zero).
        ShadowSystemClock.advanceBy(Duration.ofHours(1))
        ShadowBuild.setSerial("RBL0000000001") // this emulated device's serial
        host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        plugin = TestNativePlugin()
        check(plugin.pluginID == BuildConfig.PLUGIN_ID) { "wrong plugin id ${plugin.pluginID}" }
        return this
    }

    /** Runs one line of a calls file and gives what it printed. */
    fun run(line: String): List<String> {
        val name = line.trim().substringBefore(' ')
        val json = line.trim().substringAfter(' ', "").ifBlank { "{}" }
        if (name.isEmpty() || name.startsWith("#")) return emptyList()
        if (name == "grant") {
            granted.add(json.trim())
            return emptyList()
        }
        val activity = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_ACTIVITIES)
            .activities!!.firstOrNull { it.name.substringAfterLast('.') == name }
        if (activity != null) {
            val intent = Intent(app, Class.forName(activity.name))
            val extras = JSONObject(json)
            for (key in extras.keys()) {
                when (val value = extras.get(key)) {
                    is Int -> intent.putExtra(key, value)
                    is Boolean -> intent.putExtra(key, value)
                    else -> intent.putExtra(key, value.toString())
                }
            }
            host.startActivity(intent)
            val page = settle { true }.single()
            val killed = if (ShadowProcess.wasKilled(Process.myPid())) ", process killed" else ""
            return listOf("$name -> ${if (page.isFinishing) "finished" else "open"}$killed").onEach { println(it) }
        }
        return call(name, JSONObject(json))
    }

    /** Calls the plugin's JS API [name] as the host does and gives the lines it printed. */
    fun call(name: String, data: JSONObject = JSONObject()): List<String> {
        // The user's calls come some time apart (Alipay answers 5000 to a second order at once).
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1))
        val out = ArrayList<String>()
        fun print(value: Any?) {
            val text = "$name -> $value"
            println(text)
            out.add(text)
        }
        val method = plugin.javaClass.methods.firstOrNull {
            it.getAnnotation(AsyncJsApi::class.java)?.methodName == name ||
                it.getAnnotation(SyncJsApi::class.java)?.methodName == name
        } ?: throw IllegalArgumentException("no JS API $name")
        val args = arrayListOf<Any?>(data)
        if (method.isAnnotationPresent(AsyncJsApi::class.java)) args.add({ value: Any -> print(value) })
        if (method.parameterCount > args.size) args.add(host)
        val result = method.invoke(plugin, *args.toTypedArray())
        if (method.isAnnotationPresent(SyncJsApi::class.java)) print(result)
        settle { out.isNotEmpty() }
        return out
    }

    /**
     * Lets Android run: the main looper, the pages the plugin started, the user's answer to
     * permission requests, and background threads, until [done] or every new page finished.
     */
    private fun settle(done: () -> Boolean): List<Activity> {
        val started = ArrayList<Activity>()
        val deadline = System.currentTimeMillis() + 20_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            var intent = shadowOf(app).nextStartedActivity
            while (intent != null) {
                if (intent.component?.packageName == app.packageName) {
                    @Suppress("UNCHECKED_CAST")
                    val page = Class.forName(intent.component!!.className) as Class<Activity>
                    started.add(Robolectric.buildActivity(page, intent).setup().get())
                }
                shadowOf(Looper.getMainLooper()).idle()
                intent = shadowOf(app).nextStartedActivity
            }
            for (page in started) answerPermissions(page)
            if (done() || started.all { it.isFinishing } || System.currentTimeMillis() > deadline) break
            Thread.sleep(50)
        }
        pages.addAll(started)
        // What the pages showed the user.
        if (ShadowToast.shownToastCount() > toasts) println("toast: ${ShadowToast.getTextOfLatestToast()}")
        for (dialog in ShadowDialog.getShownDialogs().drop(dialogs).filterIsInstance<AlertDialog>()) {
            shadowOf(dialog).message?.takeIf { it.isNotBlank() }?.let { println("dialog: $it") }
        }
        toasts = ShadowToast.shownToastCount()
        dialogs = ShadowDialog.getShownDialogs().size
        return started
    }

    /** Answers the page's permission request as the system dialog would, granting what was granted. */
    private fun answerPermissions(page: Activity) {
        val request = shadowOf(page).lastRequestedPermission ?: return
        if (!answered.add(request)) return
        val results = request.requestedPermissions.map {
            if (it in granted) {
                shadowOf(app).grantPermissions(it)
                PackageManager.PERMISSION_GRANTED
            } else {
                PackageManager.PERMISSION_DENIED
            }
        }
        page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results.toIntArray())
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * All tests share one JVM: as at a process start, the SDK stand-ins' sign-in state and the
     * device UUID held in memory start empty, and LiveEventBus's singleton is bound to this run's
     * application.
     */
    private fun freshProcess() {
        for (owner in listOf(IntermodalClient::class.java, HuaWeiUtil::class.java, DeviceUuidFactory::class.java)) {
            for (f in owner.declaredFields.filter { Modifier.isStatic(it.modifiers) && !Modifier.isFinal(it.modifiers) }) {
                f.isAccessible = true
                f.set(null, if (f.type == Boolean::class.javaPrimitiveType) false else null)
            }
        }
        val core = LiveEventBusCore.get()
        fun field(owner: Class<*>, name: String) = owner.getDeclaredField(name).apply { isAccessible = true }
        (field(LiveEventBusCore::class.java, "bus").get(core) as MutableMap<*, *>).clear()
        if (AppUtils.getApp() === app) return
        field(LiveEventBusCore::class.java, "isRegisterReceiver").setBoolean(core, false)
        field(AppUtils::class.java, "sApplication").set(null, null)
        LiveEventBus.config().setContext(app)
    }

    @Test
    fun start() {
        open()
        File(System.getProperty("calls") ?: error("give the calls file: -Dcalls=FILE")).forEachLine { run(it) }
    }
}
