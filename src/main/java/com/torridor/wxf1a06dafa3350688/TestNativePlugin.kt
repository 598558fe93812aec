/*
 * Exposes native Android functions to the JavaScript side of a mini program: plugin setup, runtime
 * permission requests and checks, device identifiers, and login, logout and payment flows for
 * several channels. initPlugin stores the Application and the top Activity in BaseConsts. Most
 * other methods read that Activity to start their screens, so initPlugin is expected to run first.
 * Each flow that opens an Activity first registers a LiveEventBus observer under a fixed key. The
 * Activity posts a DataBean back on that key, and the observer forwards its JSON to the JS
 * callback and then removes itself.
 */
package com.torridor.wxf1a06dafa3350688

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import com.torridor.plugin.activity.AliPayActivity
import com.torridor.plugin.activity.HuaWeiActivity
import com.torridor.plugin.activity.LenovoActivity
import com.torridor.plugin.activity.PermissionsActivity
import com.torridor.plugin.bean.DataBean
import com.torridor.plugin.channelsdk.lenovo.LenovoSDK
import com.torridor.plugin.util.BaseConsts
import com.torridor.plugin.util.DeviceUuidFactory
import com.torridor.plugin.util.EfunboxUtil
import com.torridor.plugin.util.Logger
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.luggage.wxa.SaaA.plugin.AsyncJsApi
import com.tencent.luggage.wxa.SaaA.plugin.NativePluginInterface
import com.tencent.luggage.wxa.SaaA.plugin.SyncJsApi
import org.json.JSONObject

/**
 * Methods marked AsyncJsApi answer through their callback argument, while those marked SyncJsApi
 * return their value directly to the caller.
 */
class TestNativePlugin : NativePluginInterface {

    override val pluginID: String
        get() = "wxf1a06dafa3350688"

    /**
     * 初始化插件，将顶层Activity保存到BaseConsts中
     * @param data js端传回来的参数
     * @param callback 回调函数,通知js端插件已初始化
     * @param activity 顶层Activity
     */
    @AsyncJsApi(methodName = "initPlugin")
    fun initPluginMethod(data: JSONObject?, callback: (Any) -> Unit, activity: Activity) {
        // Any exception from the reflection, the cast or the logging below is reported to JS as
        // "fail" instead of propagating. A failure at the reflection step also leaves mTopActivity
        // unset.
        try {

            //通过反射获取application
            var clazz = Class.forName("android.app.ActivityThread")
            // currentApplication is static, so it is invoked with a null receiver. A result that
            // is not an Application makes the cast throw, which the catch below handles.
            var method = clazz.getMethod("currentApplication")
            BaseConsts.mBaseApplication = method.invoke(null) as Application
            //获取当前顶层activity
            BaseConsts.mTopActivity = activity

            Logger.e(" BaseConsts.mTopActivity::" + BaseConsts.mTopActivity.localClassName)

            //调用方法，手动获取deviceUUID
            DeviceUuidFactory(BaseConsts.mBaseApplication)

            // Success is sent only after both BaseConsts fields are assigned, so once JS sees
            // "success", methods that read mTopActivity have an Activity to use.
            callback("success")

        } catch (e: Exception) {
            callback("fail")
            e.printStackTrace()
        }
    }

    /**
     * 手动获取权限
     */
    @AsyncJsApi(methodName = "initPermissions")
    fun initPermission(data: JSONObject?, callback: (Any) -> Unit){
        // 接收PermissionsActivity的回调
        // An observer left by a page that ended without posting is dropped first, so each call
        // registers a fresh observer and its own callback gets the result.
        mPermissionsLEBCallBack?.let { mPermissionsLEBCallBack = clearLEBCallBackByKey("PERMISSIONS_ACTIVITY_CALLBACK", it) }
        // clearLEBCallBackByKey always returns null, so after the line above this check always
        // passes and every call registers a new observer bound to its own callback.
        if (mPermissionsLEBCallBack == null) {
            mPermissionsLEBCallBack = object : Observer<DataBean> {
                override fun onChanged(t: DataBean?) {
                    Logger.e("给js返回的：${t!!.toJSON()}")
                    callback(t.toJSON())
                    // Removing itself after the first event makes the observer one-shot. A later
                    // post on the same key reaches no JS callback until the method is called
                    // again.
                    mPermissionsLEBCallBack =
                        clearLEBCallBackByKey(
                            "PERMISSIONS_ACTIVITY_CALLBACK",
                            mPermissionsLEBCallBack!!
                        )
                }
            }
            // observeForever keeps the observer active with no lifecycle owner, which is why it
            // has to be removed explicitly, either here or on the next call.
            LiveEventBus.get("PERMISSIONS_ACTIVITY_CALLBACK", DataBean::class.java)
                .observeForever(mPermissionsLEBCallBack!!)

        }

        //PermissionsActivity
        var intent = Intent(BaseConsts.mTopActivity, PermissionsActivity::class.java)
        // permissionArr is passed through as a single string. If that key is absent, getString
        // throws before the Activity is started.
        intent.putExtra("permissionArray", data!!.getString("permissionArr"))
        BaseConsts.mTopActivity.startActivity(intent)

    }

    /**
     * 检查插件端权限
     */
    @SyncJsApi(methodName = "checkPermission")
    fun checkPermission(data: JSONObject?, activity: Activity): Boolean {
        // An empty object returns false without asking the system. Otherwise the answer depends
        // only on the "permission" key: a granted "android.permission.CAMERA" yields true, and a
        // denied one yields false.
        if (data!!.length() == 0) {
            Logger.e("未传输需要检测的权限")
            return false
        }
        // 如果用户同意了相关权限
        return if (ActivityCompat.checkSelfPermission(
                activity,
                data.getString("permission")
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            true
        } else if (ActivityCompat.checkSelfPermission(
                activity,
                data.getString("permission")
            ) == PackageManager.PERMISSION_DENIED
        ) {
            //没有权限
            false
        } else {
            false
        }
    }

    /**
     * 获取已知deviceUUID
     */
    @SyncJsApi(methodName = "getDeviceUuid")
    fun getDeviceUUID(data: JSONObject?): String {
        // Ignores data and returns whatever DeviceUuidFactory currently holds.
        return DeviceUuidFactory.getUuid()
    }

    /**
     * 联想初始化SDK
     */
    @AsyncJsApi(methodName = "lenovoInitSDK")
    fun lenovoInit(data: JSONObject?, callback: (Any) -> Unit) {
        Logger.e("初始化插件-联想渠道")
        // Unlike login and pay, init and logout call LenovoSDK directly with a wrapper around
        // callback, with no bus observer and no LenovoActivity.
        LenovoSDK.initSDK(BaseConsts.mTopActivity, LenovoInitLoginCallBack(callback))
    }

    /**
     * 联想登录
     */
    @AsyncJsApi(methodName = "lenovoLogin")
    fun lenovoLogin(data: JSONObject?, callback: (Any) -> Unit) {
        // Same one-shot observer pattern as initPermission, keyed by LENOVO_LOGIN_CALLBACK, so
        // only the most recent call's callback receives the login result.
        mLenovoLEBLoginCallBack?.let { mLenovoLEBLoginCallBack = clearLEBCallBackByKey("LENOVO_LOGIN_CALLBACK", it) }
        if (mLenovoLEBLoginCallBack == null) {
            Logger.e("联想监听是空的，初始化")
            mLenovoLEBLoginCallBack = object : Observer<DataBean> {
                override fun onChanged(t: DataBean?) {
                    Logger.e("联想监听回调：${t!!.toJSON()}")
                    callback(t.toJSON())
                    mLenovoLEBLoginCallBack =
                        clearLEBCallBackByKey(
                            "LENOVO_LOGIN_CALLBACK",
                            mLenovoLEBLoginCallBack!!
                        )
                }
            }
            LiveEventBus.get("LENOVO_LOGIN_CALLBACK", DataBean::class.java)
                .observeForever(mLenovoLEBLoginCallBack!!)
        }
        var intent = Intent(BaseConsts.mTopActivity, LenovoActivity::class.java)
        // LenovoActivity chooses its action from the type extra: "0" here for login, and "1" in
        // lenovoPay.
        intent.putExtra("type", "0")
        BaseConsts.mTopActivity.startActivity(intent)
    }


    /**
     * 联想支付
     */
    @AsyncJsApi(methodName = "lenovoPay")
    fun lenovoPay(data: JSONObject?, callback: (Any) -> Unit) {

        // Keyed by LENOVO_PAY_CALLBACK, which is separate from the login key, so a pending login
        // and a pending payment do not consume each other's results.
        mLenovoLEBPayCallBack?.let { mLenovoLEBPayCallBack = clearLEBCallBackByKey("LENOVO_PAY_CALLBACK", it) }
        if (mLenovoLEBPayCallBack == null) {
            mLenovoLEBPayCallBack = object : Observer<DataBean> {
                override fun onChanged(t: DataBean?) {
                    Logger.e("联想支付监听回调：${t!!.toJSON()}")
                    callback(t.toJSON())
                    mLenovoLEBPayCallBack =
                        clearLEBCallBackByKey(
                            "LENOVO_PAY_CALLBACK",
                            mLenovoLEBPayCallBack!!
                        )
                }

            }

            LiveEventBus.get("LENOVO_PAY_CALLBACK", DataBean::class.java)
                .observeForever(mLenovoLEBPayCallBack!!)
        }

        var intent = Intent(BaseConsts.mTopActivity, LenovoActivity::class.java)
        intent.putExtra("type", "1")
        // The string template turns the whole request object into its JSON text, so the Activity
        // receives every field JS sent. Null data becomes the text "null".
        intent.putExtra("payData", "${data}")
        BaseConsts.mTopActivity.startActivity(intent)
    }

    /**
     * 联想登出
     */
    @AsyncJsApi(methodName = "lenovoLogout")
    fun lenovoLogout(data: JSONObject?, callback: (Any) -> Unit) {
        LenovoSDK.loginOut(BaseConsts.mTopActivity, LenovoLogoutLoginCallBack(callback))
    }

    /**
     * 支付宝支付
     */
    @AsyncJsApi(methodName = "aliPay")
    fun aliPay(data: JSONObject?, callback: (Any) -> Unit) {

        Logger.e("调用插件支付宝支付方法！")
        // Keyed by ALI_PAY_CALLBACK. Only the orderInfo string is forwarded to AliPayActivity, and
        // null data or a missing key throws at getString.
        mAliPayLEBCallBack?.let { mAliPayLEBCallBack = clearLEBCallBackByKey("ALI_PAY_CALLBACK", it) }
        if (mAliPayLEBCallBack == null) {
            Logger.e("重置支付宝支付方法的callback")
            mAliPayLEBCallBack = object : Observer<DataBean> {
                override fun onChanged(t: DataBean?) {
                    Logger.e("支付宝支付返回：${t!!.toJSON()}")
                    callback(t.toJSON())
                    mAliPayLEBCallBack =
                        clearLEBCallBackByKey(
                            "ALI_PAY_CALLBACK",
                            mAliPayLEBCallBack!!
                        )
                }

            }
            LiveEventBus.get("ALI_PAY_CALLBACK", DataBean::class.java)
                .observeForever(mAliPayLEBCallBack!!)
        }
        Logger.e("调用支付宝支付方法")
        var intent = Intent(BaseConsts.mTopActivity, AliPayActivity::class.java)
        intent.putExtra("orderInfo", data!!.getString("orderInfo"))
        BaseConsts.mTopActivity.startActivity(intent)

    }

    /**
     * 华为登录
     */
    @AsyncJsApi(methodName = "HuaWeiLogin")
    fun huaweiLogin(data: JSONObject?, callback: (Any) -> Unit) {
        mHuaWeiLoginLEBCallBack?.let { mHuaWeiLoginLEBCallBack = clearLEBCallBackByKey("HUAWEI_LOGIN_CALLBACK", it) }
        if (mHuaWeiLoginLEBCallBack == null) {
            Logger.e("初始化华为LEBcallback")
            mHuaWeiLoginLEBCallBack = object : Observer<DataBean> {
                override fun onChanged(t: DataBean?) {
                    Logger.e("华为监听返回:${t!!.toJSON()}")
                    callback(t.toJSON())
                    mHuaWeiLoginLEBCallBack =
                        clearLEBCallBackByKey(
                            "HUAWEI_LOGIN_CALLBACK",
                            mHuaWeiLoginLEBCallBack!!
                        )
                }

            }
            LiveEventBus.get("HUAWEI_LOGIN_CALLBACK", DataBean::class.java)
                .observeForever(mHuaWeiLoginLEBCallBack!!)
        }
        var intent = Intent(BaseConsts.mTopActivity, HuaWeiActivity::class.java)
        // HuaWeiActivity is started with type "0" here for login, "1" in huaweiLogout and "2" in
        // huaweiPay. Each of these uses its own bus key and observer field.
        intent.putExtra("type", "0")
        BaseConsts.mTopActivity.startActivity(intent)
    }

    /**
     * 华为登出
     */
    @AsyncJsApi(methodName = "HuaWeiSignOut")
    fun huaweiLogout(data: JSONObject?, callback: (Any) -> Unit) {
        // Uses HUAWEI_LOGOUT_CALLBACK, so a sign-out result never reaches an observer waiting for
        // a login or a payment.
        mHuaWeiLogOutLEBCallBack?.let { mHuaWeiLogOutLEBCallBack = clearLEBCallBackByKey("HUAWEI_LOGOUT_CALLBACK", it) }
        if (mHuaWeiLogOutLEBCallBack == null) {
            mHuaWeiLogOutLEBCallBack = object : Observer<DataBean> {
                override fun onChanged(t: DataBean?) {
                    Logger.e("华为登出监听返回:${t!!.toJSON()}")
                    callback(t.toJSON())
                    mHuaWeiLogOutLEBCallBack =
                        clearLEBCallBackByKey(
                            "HUAWEI_LOGOUT_CALLBACK",
                            mHuaWeiLogOutLEBCallBack!!
                        )

                }

            }
            LiveEventBus.get("HUAWEI_LOGOUT_CALLBACK", DataBean::class.java)
                .observeForever(mHuaWeiLogOutLEBCallBack!!)

        }
        var intent = Intent(BaseConsts.mTopActivity, HuaWeiActivity::class.java)
        intent.putExtra("type", "1")
        BaseConsts.mTopActivity.startActivity(intent)
    }

    /**
     * 华为支付
     */
    @AsyncJsApi(methodName = "HuaWeiPay")
    fun huaweiPay(data: JSONObject?, callback: (Any) -> Unit) {
        mHuaWeiPayLEBCallBack?.let { mHuaWeiPayLEBCallBack = clearLEBCallBackByKey("HUAWEI_PAY_CALLBACK", it) }
        if (mHuaWeiPayLEBCallBack == null) {
            mHuaWeiPayLEBCallBack = object : Observer<DataBean> {
                override fun onChanged(t: DataBean?) {
                    Logger.e("华为支付监听返回:${t!!.toJSON()}")
                    callback(t.toJSON())
                    mHuaWeiPayLEBCallBack =
                        clearLEBCallBackByKey(
                            "HUAWEI_PAY_CALLBACK",
                            mHuaWeiPayLEBCallBack!!
                        )
                }
            }
            LiveEventBus.get("HUAWEI_PAY_CALLBACK", DataBean::class.java)
                .observeForever(mHuaWeiPayLEBCallBack!!)
        }
        var intent = Intent(BaseConsts.mTopActivity, HuaWeiActivity::class.java)
        intent.putExtra("type", "2")
        // As in lenovoPay, the full request JSON is forwarded as payData, and the Activity
        // extracts the fields it needs.
        intent.putExtra("payData", "${data}")
        BaseConsts.mTopActivity.startActivity(intent)
    }

    /**
     * 获取安卓sn码
     */
    @SyncJsApi(methodName = "AndroidSN")
    fun getAndroidSN(data: JSONObject?): String {
        // Uses the stored top Activity instead of an argument, so it relies on initPlugin having
        // run.
        return EfunboxUtil.getSerialNum(BaseConsts.mTopActivity)
    }

    //联想监听
    var mLenovoLEBLoginCallBack: Observer<DataBean>? = null
    /**
     * Each field holds the observer currently registered for one bus key, or null when none is
     * pending. Within this class, only the owning method and the observer itself write to it.
     */
    var mLenovoLEBPayCallBack: Observer<DataBean>? = null

    //支付宝监听
    var mAliPayLEBCallBack: Observer<DataBean>? = null

    //华为登录/登出/支付callback
    var mHuaWeiLoginLEBCallBack: Observer<DataBean>? = null
    /**
     * The three HuaWei fields are independent, so login, sign-out and pay can each have one
     * pending observer at the same time.
     */
    var mHuaWeiLogOutLEBCallBack: Observer<DataBean>? = null
    var mHuaWeiPayLEBCallBack: Observer<DataBean>? = null

    //手动获取权限的callback
    var mPermissionsLEBCallBack: Observer<DataBean>? = null

    //移除LiveEventBus监听
    private fun clearLEBCallBackByKey(
        key: String,
        observer: Observer<DataBean>
    ): Observer<DataBean>? {

        // Removal needs the same instance that was passed to observeForever. Returning null lets
        // callers clear their field in the same assignment.
        LiveEventBus.get(key, DataBean::class.java).removeObserver(observer)
        return null
    }
}
