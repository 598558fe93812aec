/*
 * Stand-in for the Huawei account wrapper (not served). Sign-in is plain and local: a silent
 * sign-in always answers this device's account with a fresh authorization code, and sign-out
 * succeeds only while signed in. Billing is not rebuilt: pay always answers unpaid.
 */
package com.edufound.maven.huawei.util;

import android.app.Activity;
import android.content.Intent;

import com.edufound.maven.huawei.bean.HuaWeiAuthAccount;
import com.edufound.maven.huawei.listener.HuaWeiCallBack;

import java.util.UUID;

public class HuaWeiUtil {
    private static final String OPEN_ID = UUID.randomUUID().toString();
    private static HuaWeiAuthAccount signedIn;

    public void silentSignInByHwId(Activity activity, HuaWeiCallBack callBack) {
        HuaWeiAuthAccount account = new HuaWeiAuthAccount();
        account.authorizationCode = UUID.randomUUID().toString();
        account.displayName = activity.getPackageName();
        account.openId = OPEN_ID;
        account.unionId = OPEN_ID;
        signedIn = account;
        callBack.Success(account);
    }

    public void signOut(Activity activity, HuaWeiCallBack callBack) {
        if (signedIn == null) {
            callBack.Error(new IllegalStateException("not signed in"));
            return;
        }
        signedIn = null;
        callBack.Success(null);
    }

    public void pay(Activity activity, String payData, HuaWeiCallBack callBack) {
        callBack.Error(new Exception("unpaid: no billing service for order " + payData));
    }

    /** Sign-in here starts no page of its own, so no result is waited for. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
