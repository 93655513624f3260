package com.calberio.lpaysdk.callback;

/**
 * 内购充值结果回调
 */
public interface LPayResultCallback {
    /**
     * @param code 0 成功，其他为失败
     */
    void orderResultCallback(int code, String msg);
}
