/*
 * Lazily created singleton that holds the game activity, game id and channel from init, plus the
 * account and three listeners from the latest doVerify. doVerify opens JediDialog's entry dialog,
 * with or without a guest choice depending on is_allow_guest. Later steps report back here:
 * requestToPoliceCallback stores the server JSON, and doCpToliceCallback turns it into
 * IJediCallback arguments. init must come before doVerify or doGuestVerifyAgain, since both use
 * mActivity.
 */
package com.belvino.realNameVerify;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.belvino.realNameVerify.activity.JediDialog;
import com.belvino.realNameVerify.callback.IJediCallback;
import com.belvino.realNameVerify.callback.IJediVerifyAbandon;
import com.belvino.realNameVerify.callback.IJediVerifyAgain;
import com.belvino.realNameVerify.callback.IJediVerifyLater;

import org.json.JSONObject;

/**
 * 实名认证SDK：保存游戏信息和回调，弹出实名入口
 */
public class JediPlatformVerify {

    private static JediPlatformVerify sInstance;

    /**
     * Read on each doVerify call; any value other than 1 shows the dialog without a guest choice.
     */
    public static int is_allow_guest = 1;//1：允许游客体验一小时

    private Activity mActivity;
    private String mGameId;
    private String mChannel;
    private String mAccount;
    /**
     * Only stored and returned through the VeryfyLater_timeOut pair; nothing else in this class
     * reads it.
     */
    private boolean mVeryfyLaterTimeOut;

    private IJediVerifyLater mVerifyLater;
    private IJediCallback mCallback;
    private IJediVerifyAbandon mVerifyAbandon;
    private JSONObject mPoliceData;

    public static JediPlatformVerify getInstance() {
        if (sInstance == null) {
            sInstance = new JediPlatformVerify();
        }
        return sInstance;
    }

    public void init(Activity activity, String gameId, String channel) {
        mActivity = activity;
        mGameId = gameId;
        mChannel = channel;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public String getGameId() {
        return mGameId;
    }

    public String getChannel() {
        return mChannel;
    }

    public String getAccount() {
        return mAccount;
    }

    public void doVerify(String account, IJediVerifyLater verifyLater, IJediCallback callback, IJediVerifyAbandon verifyAbandon) {
        // Each call replaces all three listeners, and a null listener makes its fire method do
        // nothing.
        mAccount = account;
        mVerifyLater = verifyLater;
        mCallback = callback;
        mVerifyAbandon = verifyAbandon;
        if (is_allow_guest == 1) {
            JediDialog.showEntryDialog(mActivity);
        } else {
            JediDialog.showEntryDialogNoGuest(mActivity);
        }
    }

    public void setVeryfyLater_timeOut(boolean timeOut) {
        mVeryfyLaterTimeOut = timeOut;
    }

    public boolean IsVeryfyLater_timeOut() {
        return mVeryfyLaterTimeOut;
    }

    public void doVerifyLaterCallback() {
        if (mVerifyLater != null) {
            mVerifyLater.OnVerifyLater(true);
        }
    }

    public void doVerifyAbandonCallback() {
        if (mVerifyAbandon != null) {
            mVerifyAbandon.OnVerifyAbandon(true);
        }
    }

    //保存实名服务器返回的数据
    public void requestToPoliceCallback(JSONObject data) {
        mPoliceData = data;
    }

    public void doCpToliceCallback() {
        if (mCallback != null) {
            JSONObject d = mPoliceData;
            // Passes true first, then isPlay, isPay, age, totalPay, ts, totalPlayTs, leftTs,
            // isHoliday and week567 in parameter order. optInt gives 0 for a missing or
            // non-numeric key, so a reply without leftTs reports leftTs as 0.
            // requestToPoliceCallback must have stored data before this runs.
            mCallback.callback(true, d.optInt("isPlay"), d.optInt("isPay"), d.optInt("age"), d.optInt("totalPay"), d.optInt("ts"),
                    d.optInt("totalPlayTs"), d.optInt("leftTs"), d.optInt("isHoliday"), d.optInt("week567"));
        }
    }

    //游客时长已用完，询问是否重新实名
    public void doGuestVerifyAgain(final IJediVerifyAgain verifyAgain) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Built inside runOnUiThread so callers on any thread can use it.
                // setCancelable(false) blocks back presses and outside taps, so the player must
                // press a button, which dismisses the dialog and forwards to verifyAgain.
                AlertDialog alert = new AlertDialog.Builder(mActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                        .setTitle("提示")
                        .setMessage("您的游客体验时长已用完，请完成实名认证后继续游戏")
                        .setCancelable(false)
                        .setPositiveButton("去实名", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                verifyAgain.OnVerifyAgainEnsure();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                verifyAgain.OnVerifyAgainCancel();
                            }
                        })
                        .create();
                alert.show();
            }
        });
    }
}
