/*
 * Covers the device and permission JS APIs. initPlugin records the application and host page in
 * BaseConsts, and getDeviceUuid answers a UUID that survives a fresh process. AndroidSN answers
 * the serial PluginHost sets, or Build.SERIAL when getSerial is refused. checkPermission and
 * initPermissions follow what the app holds, and PluginHost grants only what a test granted,
 * either on the shadow application or through a grant line.
 */
package com.torridor.wxf1a06dafa3350688

import android.Manifest.permission.CAMERA
import android.Manifest.permission.RECORD_AUDIO
import android.os.Build
import com.torridor.plugin.activity.PermissionsActivity
import com.torridor.plugin.util.BaseConsts
import com.torridor.plugin.util.DeviceUuidFactory
import com.torridor.plugin.util.EfunboxUtil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog

/** initPlugin, getDeviceUuid, AndroidSN, checkPermission and initPermissions. */
@RunWith(RobolectricTestRunner::class)
class DeviceAndPermissionsTest {
    private val host = PluginHost()

    @Before
    fun start() {
        host.open()
    }

    private fun data(json: String) = JSONObject(json)

    @Test
    fun initPluginSetsAppAndTopActivity() {
        assertEquals(listOf("initPlugin -> success"), host.call("initPlugin"))
        assertSame(RuntimeEnvironment.getApplication(), BaseConsts.mBaseApplication)
        assertSame(host.host, BaseConsts.mTopActivity)
    }

    @Test
    fun deviceUuidIsStableAcrossCallsAndRestarts() {
        host.call("initPlugin")
        val uuid = host.call("getDeviceUuid").single().substringAfter("-> ")
        // 36 is the length of a UUID's text form: 32 hex digits and four hyphens.
        assertEquals(36, uuid.length)
        assertEquals("getDeviceUuid -> $uuid", host.call("getDeviceUuid").single())
        // A restart: the value in memory is gone, the one in SharedPreferences is not.
        PluginHost().open()
        // The constructor derives a new id only when the prefs key is absent, so building it again
        // reads back the kept value.
        DeviceUuidFactory(RuntimeEnvironment.getApplication())
        assertEquals(uuid, DeviceUuidFactory.getUuid())
    }

    @Test
    fun androidSnIsTheDeviceSerial() {
        host.call("initPlugin")
        // RBL0000000001 is the serial that PluginHost.open sets on the shadow Build.
        assertEquals(listOf("AndroidSN -> RBL0000000001"), host.call("AndroidSN"))
    }

    /** Build.getSerial() as Android answers an app without READ_PHONE_STATE. */
    @Implements(Build::class)
    class SerialDenied {
        companion object {
            @JvmStatic
            @Implementation
            fun getSerial(): String = throw SecurityException("no READ_PHONE_STATE")
        }
    }

    @Test
    @Config(shadows = [SerialDenied::class])
    fun serialFallsBackWhenTheAppMayNotReadIt() {
        // Under this shadow getSerialNum catches the SecurityException and returns Build.SERIAL;
        // below O it returns that same field, so the equality holds on any SDK level.
        assertEquals(Build.SERIAL, EfunboxUtil.getSerialNum(host.host))
    }

    @Test
    fun checkPermissionFollowsTheGrant() {
        host.call("initPlugin")
        assertEquals(listOf("checkPermission -> false"), host.call("checkPermission", data("""{"permission":"$CAMERA"}""")))
        // With no permission key at all the answer is still false.
        assertEquals(listOf("checkPermission -> false"), host.call("checkPermission"))
        // Granting on the shadow application is what flips the answer; the earlier false shows no
        // grant was held before.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA)
        assertEquals(listOf("checkPermission -> true"), host.call("checkPermission", data("""{"permission":"$CAMERA"}""")))
    }

    /**
     * Both permissions in one comma-joined string, the form initPermissions reads from
     * permissionArr.
     */
    private val both = """{"permissionArr":"$CAMERA,$RECORD_AUDIO"}"""

    @Test
    fun initPermissionsSucceedsWhenAllAreGranted() {
        host.call("initPlugin")
        // Grant lines only mark what the user will accept; answerPermissions grants each one when
        // the page asks for it.
        host.run("grant $CAMERA")
        host.run("grant $RECORD_AUDIO")
        assertEquals(listOf("""initPermissions -> {"status":"success","data":null}"""), host.call("initPermissions", data(both)))
        // The permissions page finishes once it has answered.
        assertTrue(host.pages.single().isFinishing)
    }

    @Test
    fun initPermissionsNamesTheDeniedOnesAndAsksOnlyForMissing() {
        host.call("initPlugin")
        // Only CAMERA is held beforehand, and RECORD_AUDIO has no grant line, so it is denied when
        // asked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA)
        assertEquals(
            listOf("""initPermissions -> {"status":"error","data":"[$RECORD_AUDIO]"}"""),
            host.call("initPermissions", data(both))
        )
        val page = host.pages.single()
        assertEquals(listOf(RECORD_AUDIO), shadowOf(page).lastRequestedPermission.requestedPermissions.toList())
        // After a denial the page also shows a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun initPermissionsAsksNothingWhenAllAreHeldOrNoneNamed() {
        host.call("initPlugin")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA, RECORD_AUDIO)
        assertEquals(listOf("""initPermissions -> {"status":"success","data":null}"""), host.call("initPermissions", data(both)))
        // When every named permission is already held, no system request is made at all.
        assertNull(shadowOf(host.pages.single()).lastRequestedPermission)
        // An empty permissionArr leaves the callback uncalled, yet a PermissionsActivity still
        // starts and finishes.
        assertEquals(emptyList<String>(), host.call("initPermissions", data("""{"permissionArr":""}""")))
        assertTrue(host.pages.last() is PermissionsActivity && host.pages.last().isFinishing)
    }
}
