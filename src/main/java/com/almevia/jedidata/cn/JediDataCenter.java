/*
 * Lazily created singleton that keeps the game activity passed to init and, in the same call,
 * hands the activity and its ANDROID_ID to DeviceInfo to fill in device data. getAppActivity
 * returns null until init has run, and getImei only forwards to DeviceInfo.
 */
package com.almevia.jedidata.cn;

import android.app.Activity;
import android.provider.Settings;

/**
 * 数据中心：保存游戏的activity，启动时准备好设备信息
 */
public class JediDataCenter {

    private static JediDataCenter sInstance;
    private Activity mActivity;

    public static JediDataCenter getInstance() {
        if (sInstance == null) {
            sInstance = new JediDataCenter();
        }
        return sInstance;
    }

    public void init(Activity activity) {
        mActivity = activity;
        DeviceInfo.setAndroidId(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
        DeviceInfo.setDeviceId(activity);
        DeviceInfo.initHardwareInfo(activity);
        DeviceInfo.setPackageName(activity);
    }

    public Activity getAppActivity() {
        return mActivity;
    }

    public String getImei(Activity activity) {
        return DeviceInfo.getIMEI(activity);
    }
}
