/*
 * Stand-in for the Huawei account wrapper (not served): the answer of sign-in, sign-out and pay.
 */
package com.edufound.maven.huawei.listener;

import com.edufound.maven.huawei.bean.HuaWeiAuthAccount;

public interface HuaWeiCallBack {
    void Success(HuaWeiAuthAccount authAccount);

    void Error(Exception e);
}
