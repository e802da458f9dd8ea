/*
 * Opens the real-name screens from the activity that JediPlatformVerify.init stored, so that init
 * must run before either method; sPlatformHelper is bound once, at class load, to the
 * CabbageClientSDK singleton.
 */
package com.almevia;

import android.app.Activity;
import android.content.Intent;

import com.belvino.realNameVerify.JediPlatformVerify;
import com.belvino.realNameVerify.activity.GuestPay;
import com.belvino.realNameVerify.activity.JediDialog;

import channel.sdk.CabbageClientSDK;

/**
 * 当前渠道：渠道SDK和实名认证的入口
 */
public class MyPlatform {

    public static PlatformHelperBase sPlatformHelper = CabbageClientSDK.getInstance();

    //未实名用户支付前，先提示去实名
    public static void PlatformGoVerify() {
        Activity activity = JediPlatformVerify.getInstance().getActivity();
        activity.startActivity(new Intent(activity, GuestPay.class));
    }

    //游客时长用完，重新进入实名认证
    public static void goToRealNameVerify() {
        JediDialog.showVerifyDialog(JediPlatformVerify.getInstance().getActivity());
    }
}
