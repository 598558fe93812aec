/*
 * Each of the three calls builds a fresh adapter through answer, so every IntermodalClient answer,
 * from init, login or logout alike, arrives as a success flag and a string. It is logged and then
 * handed to one of the two LoginCallBack methods. Nothing is kept between calls.
 */
package com.torridor.plugin.channelsdk.lenovo;

import android.app.Activity;

import com.lenovo.intermodal.api.IntermodalClient;
import com.lenovo.intermodal.bean.IAccountCallback;
import com.torridor.plugin.util.Logger;

/**
 * Hands init, login and logout to Lenovo's SDK and reports each answer as loginSuccess or
 * loginFail with the SDK's string.
 */
public class LenovoSDK {

    public interface LoginCallBack {
        void loginSuccess(String data);

        void loginFail(String data);
    }

    public static void initSDK(Activity activity, LoginCallBack callBack) {
        IntermodalClient.init(activity, answer(callBack));
    }

    public static void login(Activity activity, LoginCallBack callBack) {
        IntermodalClient.login(activity, answer(callBack));
    }

    public static void loginOut(Activity activity, LoginCallBack callBack) {
        IntermodalClient.logout(activity, answer(callBack));
    }

    /**
     * The lambda captures callBack, so a null callBack fails only when the SDK answers, not when
     * the call is made.
     */
    private static IAccountCallback answer(LoginCallBack callBack) {
        return (success, data) -> {
            Logger.e("联想SDK返回：" + success + " " + data);
            if (success) {
                callBack.loginSuccess(data);
            } else {
                callBack.loginFail(data);
            }
        };
    }
}
