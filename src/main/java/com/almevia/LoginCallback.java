package com.almevia;

/**
 * 登录结果回调
 */
public interface LoginCallback {
}
