/*
 * Connects JS calls from a mini-program plugin host to native Android login and payment screens
 * and to LenovoSDK. initPlugin is meant to run first: it finds the Application by reflection,
 * stores it in BaseConsts, runs EfunboxUtil.reflectActivity and builds DeviceUuidFactory, and
 * getDeviceUuid reads the uuid state that this sets up. The other calls use
 * BaseConsts.mTopActivity, which this class reads but never sets. lenovoLogin, aliPay and
 * HuaWeiLogin each register a forever observer on a LiveEventBus key and start an activity, then
 * pass the first DataBean posted on that key to the JS callback as JSON and remove the observer.
 * lenovoInit and lenovoLogout instead hand callbacks straight to LenovoSDK.
 */
package com.torridor.wxf1a06dafa3350688

import android.app.Application
import android.content.Intent
import androidx.lifecycle.Observer
import com.torridor.plugin.activity.AliPayActivity
import com.torridor.plugin.activity.HuaWeiActivity
import com.torridor.plugin.activity.LenovoActivity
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

class TestNativePlugin : NativePluginInterface {


    /*********************************************【必须的】********************************************************/

    private lateinit var mUtil: EfunboxUtil

    /**
     * The returned ID is a fixed string, the same as the last segment of the package name.
     */
    override fun getPluginID(): String {
        return "wxf1a06dafa3350688"
    }


    @AsyncJsApi(methodName = "initPlugin")
    fun initPluginMethod(data: JSONObject?, callback: (Any?) -> Unit) {
        try {
            // None of the shown entry points receive a Context, so the Application is taken from
            // the hidden ActivityThread.currentApplication method by reflection. Any exception in
            // this block skips the rest and reports "fail".
            val activityThreadClass = Class.forName("android.app.ActivityThread")
            val method = activityThreadClass.getMethod("currentApplication")
            BaseConsts.mBaseApplication = method.invoke(null) as Application
            mUtil = EfunboxUtil()
            mUtil.reflectActivity()

            // The constructed object is discarded and is created only for its side effects, since
            // getDeviceUuid later reads the uuid through a static call.
            DeviceUuidFactory(BaseConsts.mBaseApplication)

            // "success" is sent only after every step above has finished without an exception.
            callback("success")
        } catch (e: Exception) {
            callback("fail")
            e.printStackTrace()
        }
    }

    @SyncJsApi(methodName = "getDeviceUuid")
    fun getDeviceUUID(data: JSONObject?): String {
        // This is a synchronous API, so the value is returned directly instead of through a
        // callback.
        return DeviceUuidFactory.getUuid()
    }


    /**
     * Each field holds at most one pending observer for its event key, and null means none is
     * registered.
     */
    var mLenovoLEBCallBack: Observer<DataBean>? = null
    var mAliPayLEBCallBack: Observer<DataBean>? = null
    var mHuaWeiLEBCallBack: Observer<DataBean>? = null

    /**
     * 初始化联想SDK
     * @param data JsonObject  参数对象
     * @param callback (Any?) -> Unit  回调函数，回传SDK返回的数据
     */
    @AsyncJsApi(methodName = "lenovoInitSDK")
    fun lenovoInit(data: JSONObject?, callback: (Any?) -> Unit) {

        Logger.e("初始化插件-联想渠道")

        // Both the success and failure branches pass the SDK's string unchanged to the same
        // callback, so the JS side has to tell them apart by content.
        LenovoSDK.initSDK(
            BaseConsts.mTopActivity,
            object : LenovoSDK.LoginCallBack {
                override fun loginSuccess(data: String?) {
                    callback.invoke(data!!)
                }

                override fun loginFail(data: String?) {
                    callback.invoke(data!!)
                }
            })
    }

    /**
     * 联想登录方法
     * @param data JSONObject  参数对象
     * @param callback (Any?) -> Unit  回调，回传登录结果的JSON
     */
    @AsyncJsApi(methodName = "lenovoLogin")
    fun lenovoLogin(data: JSONObject?, callback: (Any?) -> Unit) {
        // An observer left by a page that ended without posting is dropped first, so each call
        // registers a fresh observer and its own callback gets the result.
        mLenovoLEBCallBack?.let { mLenovoLEBCallBack = clearLEBCallBackByKey("LENOVO_LOGIN_CALLBACK", it) }
        if (mLenovoLEBCallBack == null) {
            Logger.e("联想监听是空的，初始化")
            mLenovoLEBCallBack = Observer { t ->
                Logger.e("联想监听回调：${t!!.toJSON()}")
                callback(t.toJSON())
                mLenovoLEBCallBack =
                    clearLEBCallBackByKey("LENOVO_LOGIN_CALLBACK", mLenovoLEBCallBack!!)
            }

            LiveEventBus.get("LENOVO_LOGIN_CALLBACK", DataBean::class.java)
                .observeForever(mLenovoLEBCallBack!!)
        } else {
            Logger.e("没有初始化联想leb监听")
        }

        // The activity is started after the observer is registered, and the result arrives only
        // through the LENOVO_LOGIN_CALLBACK event.
        BaseConsts.mTopActivity.startActivity(
            Intent(
                BaseConsts.mTopActivity,
                LenovoActivity::class.java
            )
        )

    }

    /**
     * 联想登出方法
     * @param data JSONObject  参数对象
     * @param callback (Any?) -> Unit  回调函数
     * @return Unit  success：退出成功 fail：退出失败
     */
    @AsyncJsApi(methodName = "lenovoLogout")
    fun lenovoLogout(data: JSONObject?, callback: (Any?) -> Unit) {
        // The SDK's data is dropped here, and only the fixed strings "success" or "fail" reach JS.
        LenovoSDK.loginOut(
            BaseConsts.mTopActivity,
            object : LenovoSDK.LoginCallBack {
                override fun loginSuccess(data: String?) {
                    callback("success")
                }

                override fun loginFail(data: String?) {
                    callback("fail")
                }

            }
        )
    }

    /**
     * 支付宝支付
     * @param data JSONObject  订单参数
     * @param callback (Any?) -> Unit  回调函数，回传支付结果的JSON
     */
    @AsyncJsApi(methodName = "aliPay")
    fun aliPay(data: JSONObject?, callback: (Any?) -> Unit) {
        Logger.e("调用插件支付宝支付方法！")
        mAliPayLEBCallBack?.let { mAliPayLEBCallBack = clearLEBCallBackByKey("ALI_PAY_CALLBACK", it) }
        // After the line above the field is always null, so a new observer that captures this
        // call's callback is registered on every call.
        if (mAliPayLEBCallBack == null) {
            Logger.e("重置支付宝支付方法的callback")
            mAliPayLEBCallBack = Observer { t ->
                Logger.e("支付宝支付返回：${t!!.toJSON()}")
                // The observer answers JS and then unregisters itself, so only the first
                // ALI_PAY_CALLBACK post after this call reaches this callback.
                callback(t.toJSON())
                mAliPayLEBCallBack = clearLEBCallBackByKey(
                    "ALI_PAY_CALLBACK",
                    mAliPayLEBCallBack!!
                )
            }
            LiveEventBus.get("ALI_PAY_CALLBACK", DataBean::class.java)
                .observeForever(mAliPayLEBCallBack!!)
        }

        Logger.e("调用支付宝支付方法")

        val intent = Intent(BaseConsts.mTopActivity, AliPayActivity::class.java)
        // The whole order JSON is passed as a string in the "orderInfo" extra, and the result
        // returns only through the ALI_PAY_CALLBACK event.
        intent.putExtra("orderInfo",data.toString())
        BaseConsts.mTopActivity.startActivity(intent)
    }


    @AsyncJsApi(methodName = "HuaWeiLogin")
    fun huaweiLogin(data:JSONObject?,callback: (Any?) -> Unit){
        // Follows the same replace, register and start sequence as aliPay, but on
        // HUAWEI_LOGIN_CALLBACK, and it starts HuaWeiActivity with no extras.
        mHuaWeiLEBCallBack?.let { mHuaWeiLEBCallBack = clearLEBCallBackByKey("HUAWEI_LOGIN_CALLBACK", it) }
        if (mHuaWeiLEBCallBack ==null){
            Logger.e("初始化华为LEBcallback")
            mHuaWeiLEBCallBack = Observer {  t->
                Logger.e("华为监听返回:${t!!.toJSON()}")
                callback(t.toJSON())
                mHuaWeiLEBCallBack = clearLEBCallBackByKey("HUAWEI_LOGIN_CALLBACK",mHuaWeiLEBCallBack!!)
            }

            LiveEventBus.get("HUAWEI_LOGIN_CALLBACK", DataBean::class.java)
                .observeForever(mHuaWeiLEBCallBack!!)
        }

        val intent = Intent(BaseConsts.mTopActivity, HuaWeiActivity::class.java)
        BaseConsts.mTopActivity.startActivity(intent)

    }


    /**
     * 清空leb监听
     * @param tag String  leb监听标签
     * @param observer Observer<DataBean>  leb监听observer
     * @return Observer<DataBean>?  返回null
     */
    private fun clearLEBCallBackByKey(tag: String, observer: Observer<DataBean>): Observer<DataBean>? {
        // It always returns null so that callers can unregister and clear their field in one
        // assignment, for example mAliPayLEBCallBack = clearLEBCallBackByKey("ALI_PAY_CALLBACK",
        // it).
        LiveEventBus.get(tag, DataBean::class.java).removeObserver(observer)
        return null
    }

}
