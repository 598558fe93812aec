/*
 * Stand-in for Lenovo's SDK (not served): the answer of init, login and logout.
 */
package com.lenovo.intermodal.bean;

public interface IAccountCallback {
    void onResult(boolean success, String data);
}
