/*
 * Wraps the CrashReport SDK. init must run first, because it starts reporting with this class's
 * app id and debug switch and stores the context that setAppVersion and setAppChannel pass on.
 */
package com.almevia;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

public class BuglyHelper {
    private static String AppId = "YOUR_BUGLY_APP_ID";
    private static boolean Debug = false;
    private static Context _context;

    public static void init(Context context) {
        _context = context;
        // 第三个参数为SDK调试模式开关
        CrashReport.initCrashReport(context, AppId, Debug);
    }

    public static void setAppVersion(String versoin) {
        CrashReport.setAppVersion(_context, versoin);
    }

    public static void setAppChannel(String channel) {
        CrashReport.setAppChannel(_context, channel);
    }
}
