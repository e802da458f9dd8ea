/*
 * Constants shared by the verification code: per-game signing keys, the verification server
 * address, function names, and the request and result codes for the abandon screen, plus a toast
 * helper.
 */
package com.belvino.realNameVerify.common;

import android.app.Activity;
import android.widget.Toast;

/**
 * 实名认证的公共常量：各游戏的签名key、验证服务器地址、接口名和页面请求码
 */
public class CommonUtils {

    //各游戏的签名key，发布时换成游戏自己的key
    public static final String p16_key = "YOUR_P16_SIGN_KEY";
    public static final String p16s_key = "YOUR_P16S_SIGN_KEY";
    public static final String p20_key = "YOUR_P20_SIGN_KEY";
    public static final String p20n_key = "YOUR_P20N_SIGN_KEY";
    public static final String p21_key = "YOUR_P21_SIGN_KEY";

    //实名认证服务器
    public static final String URL_VERIFY = "http://verify.example/verify.php";

    //接口名
    public static final String func_isOpenVerify = "isOpenVerify";
    public static final String func_check = "check";
    public static final String func_visitorLogin = "visitorLogin";
    public static final String func_begin = "begin";
    public static final String func_paySum = "paySum";
    public static final String func_playTsSum = "playTsSum";

    //放弃实名页面的请求码和结果码
    public static final int EXIT_VERIFY = 1001;
    public static final int RESULT_EXIT_VERIFY = 1002;

    public static void showToast(final Activity activity, final String msg) {
        // runOnUiThread runs the task at once when already on the UI thread and posts it
        // otherwise, so showToast can be called from worker threads.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
