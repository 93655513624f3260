/*
 * Holds the fields of one pay order, set one by one through setters, and getData writes them out
 * as one flat JSON string. Every field has a non-null start value (empty strings, count 1), so an
 * order with no setter called still yields all eight keys. The order id goes out under the key
 * CPOrderId, not orderId.
 */
package com.calberio.lpaysdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付订单参数，getData() 生成交给 LPayCenter.startPay 的 json 字符串
 */
public class LPayOrderParam {
    private String appId = "";
    private String appKey = "";
    private String goodsId = "";
    private String price = "";
    private int count = 1;
    private String orderId = "";
    private String callbackUrl = "";
    private String privateInfo = "";

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setPrivateInfo(String privateInfo) {
        this.privateInfo = privateInfo;
    }

    public String getData() {
        JSONObject data = new JSONObject();
        try {
            data.put("appId", appId);
            data.put("appKey", appKey);
            data.put("goodsId", goodsId);
            data.put("price", price);
            // count is written as a JSON number and the other values as strings, for example count
            // 1 becomes "count":1 and price "4" becomes "price":"4".
            data.put("count", count);
            data.put("CPOrderId", orderId);
            data.put("callbackUrl", callbackUrl);
            data.put("privateInfo", privateInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data.toString();
    }
}
