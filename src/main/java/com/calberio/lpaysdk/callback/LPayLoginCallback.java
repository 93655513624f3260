package com.calberio.lpaysdk.callback;

/**
 * 登录回调
 */
public interface LPayLoginCallback {
}
