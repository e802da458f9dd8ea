/*
 * Adapts the PlatformHelperBase calls a game makes onto a smaller set of abstract hooks that a
 * channel subclass implements. Each override converts its arguments and forwards them, for example
 * Activity to Context, JSONObject to Bundle, or price JSON to a pay Bundle; the lifecycle
 * overrides drop the Activity. The LoginCallback and PayCallback arguments are not passed on, so
 * results travel back only through onCabbageCallBack, which sends JSON to the UnityPlayer object
 * Main, method CommonCallback. The platform name getters return one fixed literal whatever mainUrl
 * holds.
 */
package com.belvino.cabbagesdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.almevia.LoginCallback;
import com.almevia.PayCallback;
import com.almevia.PlatformHelperBase;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * 渠道SDK的基类：渠道实现下面的抽象方法，结果经onCabbageCallBack回调给Unity
 */
public abstract class CabbageBaseSDK extends PlatformHelperBase {

    public abstract void init(Context context);
    public abstract void doLogin();
    public abstract void doLogout();
    public abstract void doPay(Bundle payData);
    public abstract void doExitApp();
    public abstract void doVerify(Activity activity);
    public abstract String getChannelOrderData();
    public abstract void doSubmitACHV(Bundle bundle);
    public abstract void onNewIntent(Intent intent);
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    public abstract Bundle serverPayResult();
    public abstract void onStart();
    public abstract void onResume();
    public abstract void onPause();
    public abstract void onStop();
    public abstract void onDestroy();
    public abstract void onRestart();
    public abstract void startCpaturer(Bitmap bitmap);

    //回调Unity：{"methodName": type, "msg": 结果的JSON文本}
    protected void onCabbageCallBack(String type, Bundle result) {
        JSONObject data = new JSONObject();
        // msg is put in its string form, so the receiver must parse twice; for example, type login
        // with openid abc sends methodName login and msg {"openid":"abc"} as text. A null result
        // sends msg {}, and the message is still sent after a JSONException.
        JSONObject msg = new JSONObject();
        try {
            if (result != null) {
                for (String key : result.keySet()) {
                    msg.put(key, result.get(key));
                }
            }
            data.put("methodName", type);
            data.put("msg", msg.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage("Main", "CommonCallback", data.toString());
    }

    @Override
    public void init(Activity context) {
        // The cast selects the abstract init(Context); without it the call would pick this
        // init(Activity) overload again and recurse.
        init((Context) context);
    }

    @Override
    public String getLogoType(String mainUrl) {
        return "xiaomi";
    }

    @Override
    public String getPlatformName(String mainUrl) {
        return "xiaomi";
    }

    @Override
    public String getPlatformChannel(String mainUrl) {
        return "xiaomi";
    }

    @Override
    public String getTalkingDataChannel() {
        return "xiaomi";
    }

    @Override
    public void submitUinfo(JSONObject uinfo) {
        doSubmitACHV(toBundle(uinfo));
    }

    @Override
    public void createUinfo(JSONObject uinfo) {
        doSubmitACHV(toBundle(uinfo));
    }

    /**
     * Every value becomes a string through optString, so role_level 12 becomes "12" and
     * doSubmitACHV never sees numbers.
     */
    private static Bundle toBundle(JSONObject json) {
        Bundle bundle = new Bundle();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            bundle.putString(key, json.optString(key));
        }
        return bundle;
    }

    @Override
    public void doLogin(String mainUrl, LoginCallback uiEventCallback) {
        doLogin();
    }

    @Override
    public void doSwitchAccount(String mainUrl, LoginCallback uiEventCallback) {
        // Switching accounts is a logout followed by a login, in that order.
        doLogout();
        doLogin();
    }

    //price：支付参数的JSON文本
    @Override
    public void doPay(String price, PayCallback uiEventCallback) {
        // The whole JSON text goes in pay_params, and jh_trade_no is copied out beside it; with
        // GameStart's price that value is T0001. A missing key gives an empty string, and invalid
        // JSON leaves only pay_params, after which doPay(Bundle) still runs.
        Bundle payData = new Bundle();
        payData.putString("pay_params", price);
        try {
            payData.putString("jh_trade_no", new JSONObject(price).optString("jh_trade_no"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        doPay(payData);
    }

    @Override
    public void doSDKChannelPay(String price, PayCallback uiEventCallback) {
        // Channel pay takes the same path as doPay.
        doPay(price, uiEventCallback);
    }

    @Override
    public String getMainServerUrl() {
        return "";
    }

    @Override
    public String PlatformIsNeedSdkExit(String mainUrl) {
        return "1";
    }

    @Override
    public void PlatformDoSdkExit(String mainUrl) {
        doExitApp();
    }

    @Override
    public void onNewIntent(Activity context, Intent intent) {
        onNewIntent(intent);
    }

    @Override
    public void onResume(Activity context) {
        onResume();
    }

    @Override
    public void onPause(Activity context) {
        onPause();
    }

    @Override
    public void onStart(Activity context) {
        onStart();
    }

    @Override
    public void onRestart(Activity context) {
        onRestart();
    }

    @Override
    public void onStop(Activity context) {
        onStop();
    }

    @Override
    public void onDestory(Activity context) {
        onDestroy();
    }

    @Override
    public void onActivityResult(Activity paramActivity, int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }
}
