/*
 * Stand-in for Lenovo's SDK (not served). Sign-in is plain and local: init always succeeds; login
 * succeeds only after init and answers an account whose token is made at sign-in; logout succeeds
 * only while signed in. Billing is not rebuilt: doPay always answers unpaid.
 */
package com.lenovo.intermodal.api;

import android.app.Activity;

import com.lenovo.intermodal.bean.IAccountCallback;
import com.lenovo.intermodal.bean.IPayResultCallback;
import com.lenovo.intermodal.request.PayRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class IntermodalClient {
    public static final int PAY_UNPAID = -1;

    private static boolean initialized;
    private static String account;

    public static void init(Activity activity, IAccountCallback callback) {
        initialized = true;
        callback.onResult(true, "init success");
    }

    public static void login(Activity activity, IAccountCallback callback) {
        if (!initialized) {
            callback.onResult(false, "sdk is not initialized");
            return;
        }
        try {
            account = new JSONObject()
                    .put("packageName", activity.getPackageName())
                    .put("token", UUID.randomUUID().toString())
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        callback.onResult(true, account);
    }

    public static void logout(Activity activity, IAccountCallback callback) {
        if (account == null) {
            callback.onResult(false, "not logged in");
            return;
        }
        account = null;
        callback.onResult(true, "logout success");
    }

    public static void doPay(Activity activity, PayRequest request, IPayResultCallback callback) {
        callback.onPayResult(PAY_UNPAID, "unpaid: no billing service", request.toJSON());
    }
}
