/*
 * Requests the runtime permissions named in a comma-separated permissionArray extra and reports
 * the outcome to other processes as a DataBean on the PERMISSIONS_ACTIVITY_CALLBACK LiveEventBus
 * channel. onCreate stores the split names in PermissionsUtil.requestPermissions and asks
 * PermissionsUtil to request them. The system answer arrives in onRequestPermissionsResult, which
 * records the denied names before passing the result back to PermissionsUtil together with
 * permissionGrant. The callbacks on permissionGrant post success or error and close the activity.
 * A missing or empty extra finishes the activity without posting anything.
 */
package com.torridor.plugin.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import com.torridor.plugin.bean.DataBean
import com.torridor.plugin.util.Logger
import com.torridor.plugin.util.PermissionsUtil
import com.jeremyliao.liveeventbus.LiveEventBus

class PermissionsActivity : Activity() {
    lateinit var mActivity: Activity
    /**
     * Gathers every permission reported as denied and is never cleared. Its toString form, such as
     * "[android.permission.CAMERA]", becomes the error payload.
     */
    val errorPermission: MutableList<String> = ArrayList()

    //定义请求多个权限
    var permissionGrant: PermissionsUtil.PermissionGrant = object : PermissionsUtil.PermissionGrant {
        // Posts a success DataBean with a null second field across processes, then closes the
        // activity through mActivity.
        override fun onPermissionGranted(requestCode: Int) {
            // 所有权限申请成功
            Logger.e("申请权限都成功了")
            LiveEventBus
                .get<DataBean>(
                    "PERMISSIONS_ACTIVITY_CALLBACK",
                    DataBean::class.java
                ).postAcrossProcess(DataBean("success", null))
            mActivity.finish()
        }

        // Posts the error DataBean first, so listeners learn of the denial whatever the user then
        // picks. It then shows a dialog, and both of its buttons dismiss the dialog and finish the
        // activity.
        override fun onPermissionNoAgain() {
            LiveEventBus
                .get<DataBean>(
                    "PERMISSIONS_ACTIVITY_CALLBACK",
                    DataBean::class.java
                ).postAcrossProcess(DataBean("error", errorPermission.toString()))
            AlertDialog.Builder(mActivity)
                .setMessage("有些权限需要打开!")
                .setPositiveButton("确定") { dialog, which ->
                    //跳转到app设置详情界面
                    val intent = Intent()
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    // A package-scheme Uri of this app's own package name makes the settings
                    // screen open on this app's details page.
                    val uri = Uri.fromParts("package", mActivity.packageName, null)
                    intent.data = uri
                    mActivity.startActivity(intent)
                    dialog!!.dismiss()
                    mActivity.finish()
                }
                .setNegativeButton("取消") { dialog, which ->
                    dialog!!.dismiss()
                    mActivity.finish()
                }
                .create().show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = this
        // 获取权限数组
        val permissionArray: String? = intent.getStringExtra("permissionArray")
        Logger.e("permissionArray:$permissionArray")
        // TextUtils.isEmpty is true for both null and "", so past this check the !! on the next
        // use cannot throw.
        if (TextUtils.isEmpty(permissionArray)) {
            Logger.e("permissionArray is null")
            finish()
            return
        }
        // Splitting does not trim, so "a,b" yields ["a", "b"] but "a, b" yields ["a", " b"]. The
        // shared field is set before requestMultiPermissions is called.
        PermissionsUtil.requestPermissions = permissionArray!!.split(",").toTypedArray()
        // 请求权限
        PermissionsUtil.requestMultiPermissions(mActivity, permissionGrant)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only logs the result. Nothing here reacts to a return from the settings screen.
        Logger.e("onActivityResult--requestCode:$requestCode")
        Logger.e("onActivityResult--resultCode:$resultCode")
        Logger.e("onActivityResult--data:$data")
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        val len = grantResults.size
        // permissions and grantResults are parallel arrays, so grantResults[i] is the result for
        // permissions[i].
        for (i in 0 until len) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                Logger.e("===有未成功申请的权限===")
                Logger.e("权限名称：" + permissions[i] + "未申请成功")
                Logger.e("=====================")
                errorPermission.add(permissions[i])
            }
        }
        // Runs after errorPermission has been filled, so the list is complete if the error
        // callback posts it.
        PermissionsUtil.requestMultiResult(
            mActivity,
            permissions,
            grantResults,
            permissionGrant
        )
    }
}
