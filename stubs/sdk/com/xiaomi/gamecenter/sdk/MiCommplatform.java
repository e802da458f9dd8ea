// Stand-in for the Xiaomi game SDK (sign-in and billing services, not rebuilt). Login answers 0
// with a new account; pay answers unpaid; exit answers 10001. The answer codes are package
// fields, so only code in this package (the tests) can change them.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class MiCommplatform {
    public static final int PAY_UNPAID = -18003;

    private static final MiCommplatform sInstance = new MiCommplatform();
    private static final AtomicLong sNextUid = new AtomicLong(System.currentTimeMillis() % 100000000L);

    int loginCode = 0;
    int payCode = PAY_UNPAID;
    int exitCode = 10001;
    boolean userAgreed;
    MiBuyInfo lastBuyInfo;

    public static MiCommplatform getInstance() {
        return sInstance;
    }

    public void onUserAgreed(Activity activity) {
        userAgreed = true;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        MiAccountInfo account = loginCode == 0
                ? new MiAccountInfo(sNextUid.incrementAndGet(), UUID.randomUUID().toString()) : null;
        listener.finishLoginProcess(loginCode, account);
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        lastBuyInfo = buyInfo;
        listener.finishPayProcess(payCode);
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        listener.onExit(exitCode);
    }
}
