/*
 * Holds a one-count latch: the first countDownLatch call releases every waiter on IP_LATCH, and
 * later calls do nothing.
 */
package com.almevia.jedidata.cn.proxy.client;

import java.util.concurrent.CountDownLatch;

/**
 * 线程间共享：IP地址取到后计数减一
 */
public class Share {

    public static final CountDownLatch IP_LATCH = new CountDownLatch(1);

    public static void countDownLatch() {
        IP_LATCH.countDown();
    }
}
