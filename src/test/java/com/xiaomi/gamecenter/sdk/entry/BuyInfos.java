package com.xiaomi.gamecenter.sdk.entry;

/** Test-only reader of what the channel SDK put in an order. */
public final class BuyInfos {
    private BuyInfos() {
    }

    public static int amount(MiBuyInfo info) {
        return info.amount;
    }

    public static String orderId(MiBuyInfo info) {
        return info.cpOrderId;
    }
}
