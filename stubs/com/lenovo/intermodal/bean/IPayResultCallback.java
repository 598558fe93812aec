/*
 * Stand-in for Lenovo's SDK (not served): the answer of a payment.
 */
package com.lenovo.intermodal.bean;

public interface IPayResultCallback {
    void onPayResult(int requestCode, String msg, String resultInfo);
}
