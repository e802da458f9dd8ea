/*
 * Declares the hooks each platform or channel build must supply: SDK setup, login and account
 * switching, payment, user-info reporting, exit handling and forwarding of Activity lifecycle and
 * result callbacks. Every method but one is abstract, so a concrete helper has to implement all of
 * them, even where a platform needs nothing. Login and pay results go back through the passed
 * LoginCallback or PayCallback, not through return values.
 */
package com.almevia;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

public abstract class PlatformHelperBase {

    /**
     * The default push id is the device UUID from AppUtils; a subclass may override this to return
     * an id from its own push service.
     */
    public String getDevicePushId(Activity context) {
        return AppUtils.getDeviceUUID(context);
    }

    public abstract void init(final Activity context);

    public abstract String getLogoType(final String mainUrl);

    public abstract String getPlatformName(final String mainUrl);

    public abstract String getPlatformChannel(final String mainUrl);

    public abstract String getTalkingDataChannel();

    public abstract void submitUinfo(final JSONObject uinfo);

    public abstract void createUinfo(final JSONObject uinfo);

    public abstract void doLogin(final String mainUrl, final LoginCallback uiEventCallback);

    public abstract void doSwitchAccount(final String mainUrl, final LoginCallback uiEventCallback);

    public abstract void doPay(final String price, final PayCallback uiEventCallback);

    public abstract void doSDKChannelPay(final String price, final PayCallback uiEventCallback);

    public abstract String getMainServerUrl();

    /**
     * Returns a String, not a boolean, so callers must compare against whatever values the
     * subclass chooses; it pairs with PlatformDoSdkExit below, which takes the same mainUrl.
     */
    public abstract String PlatformIsNeedSdkExit(final String mainUrl);

    public abstract void PlatformDoSdkExit(final String mainUrl);

    /**
     * These forwarders carry the host Activity's lifecycle and onActivityResult calls down to the
     * platform SDK, so the host must call each one from its matching callback.
     */
    public abstract void onNewIntent(Activity context, Intent intent);
    public abstract void onResume(Activity context);
    public abstract void onPause(Activity context);
    public abstract void onStart(Activity context);
    public abstract void onRestart(Activity context);
    public abstract void onStop(Activity context);
    public abstract void onDestory(Activity context);
    public abstract void onActivityResult(final Activity paramActivity, final int requestCode, final int resultCode, final Intent data);
}
