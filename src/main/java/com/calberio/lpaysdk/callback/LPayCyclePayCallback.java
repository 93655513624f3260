/*
 * Lets a game receive the raw result text of a monthly pay.
 */
package com.calberio.lpaysdk.callback;

/**
 * 包月支付回调
 */
public interface LPayCyclePayCallback {
    void cyclePayCallback(String result);
}
