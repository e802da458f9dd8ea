package com.almevia;

/**
 * 支付结果回调
 */
public interface PayCallback {
}
