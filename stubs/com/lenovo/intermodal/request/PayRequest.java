/*
 * Stand-in for Lenovo's SDK (not served): a payment order for a signed-in user.
 */
package com.lenovo.intermodal.request;

import org.json.JSONException;
import org.json.JSONObject;

public class PayRequest {
    private final JSONObject order = new JSONObject();

    public void mchNo(String value) { put("mchNo", value); }
    public void attach(String value) { put("attach", value); }
    public void goodsDesc(String value) { put("goodsDesc", value); }
    public void goodsName(String value) { put("goodsName", value); }
    public void goodsCode(String value) { put("goodsCode", value); }
    public void payAmount(Long value) { put("payAmount", value); }
    public void payNotify(String value) { put("payNotify", value); }

    private void put(String key, Object value) {
        try {
            order.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The order as JSON, with whether it was made for a signed-in user. */
    public String toJSON() {
        put("login", !(this instanceof PayUnLoginRequest));
        return order.toString();
    }
}
