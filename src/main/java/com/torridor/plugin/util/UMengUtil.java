/*
 * Starts and stops the Umeng analytics SDK for an activity, and keeps the app key and the last
 * channel code in static fields. preInit stores the channel, pre-initialises the SDK, then calls
 * init itself, so a single preInit call performs the whole startup. init records policy consent as
 * granted, initialises the SDK for phone devices and turns on automatic page collection.
 */
package com.torridor.plugin.util;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.framework.UMFrUtils;
import com.umeng.commonsdk.listener.OnGetOaidListener;

public class UMengUtil {

    private static final String UMENG_APPKEY = "YOUR_UMENG_APPKEY";
    //调用preInit后，就可以从getUmengChannel获取
    private static String UMENG_CHANNEL = "";

    public static String getUmengAppKey() {
        return UMENG_APPKEY;
    }
    public static String getUmengChannel() {
        return UMENG_CHANNEL;
    }

    public static void preInit(Activity activity, String channelCode) {
        String process = UMFrUtils.getCurrentProcessName(activity);
        Logger.e("友盟获取的CurrentProcessName:" + process);
        Logger.e("activity.getApplicationContext().getPackageName():" + activity.getApplicationContext().getPackageName());
        // 打印调试日志，建议在测试阶段打开，上线前关闭。
        UMConfigure.setLogEnabled(true);//正式版去掉

        //获取渠道号
        UMENG_CHANNEL = channelCode;
        Logger.e("channelCode:" + channelCode);
        //预初始化
        UMConfigure.preInit(activity, UMENG_APPKEY, UMENG_CHANNEL);
        init(activity,channelCode);
    }


    /**
     * Calling init directly skips preInit, so getUmengChannel keeps its previous value, which is
     * empty before any preInit.
     */
    public static void init(Activity activity, String channelCode) {
        //提交隐私政策授权结果
        UMConfigure.submitPolicyGrantResult(activity, true);

        UMConfigure.init(activity, channelCode
                , UMENG_APPKEY, UMConfigure.DEVICE_TYPE_PHONE, "");  // 统计SDK：U-App初始化方式
        //添加oaid信息进行统计
        UMConfigure.getOaid(activity, new OnGetOaidListener() {
            @Override
            public void onGetOaid(String oaid) {

            }
        });
        // 自动模式
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);


    }


    /**
     * Logs a message, then passes the activity to MobclickAgent.onKillProcess as the app shuts
     * down.
     */
    public static void destroy(Activity activity) {
        Logger.e("停止umeng并且上报");
        MobclickAgent.onKillProcess(activity);
    }


}
