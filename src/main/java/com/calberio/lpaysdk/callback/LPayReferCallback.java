package com.calberio.lpaysdk.callback;

/**
 * 包月支付报备回调
 */
public interface LPayReferCallback {
}
