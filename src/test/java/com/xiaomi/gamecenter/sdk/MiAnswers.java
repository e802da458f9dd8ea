package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

/** Test-only access to the Xiaomi stand-in's answer codes: the one way to make a pay succeed. */
public final class MiAnswers {
    private MiAnswers() {
    }

    public static void set(int loginCode, int payCode, int exitCode) {
        MiCommplatform p = MiCommplatform.getInstance();
        p.loginCode = loginCode;
        p.payCode = payCode;
        p.exitCode = exitCode;
    }

    public static void reset() {
        set(0, MiCommplatform.PAY_UNPAID, 10001);
    }

    public static MiBuyInfo lastBuyInfo() {
        return MiCommplatform.getInstance().lastBuyInfo;
    }
}
