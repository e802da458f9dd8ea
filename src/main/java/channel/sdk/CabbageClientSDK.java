/*
 * Adapts the game's generic CabbageBaseSDK contract to the MiCommplatform library, turning each
 * platform result into a named event passed to onCabbageCallBack. One lazily created singleton
 * keeps the context given to init. Login, pay and exit each cast that context to Activity, so init
 * must run first and must receive an Activity. Login and pay map result code 0 to success and
 * -18006 to no event at all; any other code is a failure. Lifecycle, permission and intent hooks
 * are empty, and the order-data and server-result queries return null.
 */
package channel.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.belvino.cabbagesdk.base.CabbageBaseSDK;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import org.json.JSONObject;

public class CabbageClientSDK extends CabbageBaseSDK{
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile CabbageClientSDK sInst;
    private Context mContext;
    private String uid;

    public static CabbageClientSDK getInstance(){
        if(sInst == null) { // 第一次检，内存栅栏way，线程安全
            synchronized (CabbageClientSDK.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each creating an instance.
                if (sInst == null) {
                    sInst = new CabbageClientSDK();
                }
            }
        }
        return sInst;
    }

    @Override
    public void init(Context context) {
        // Kept for later calls; doLogin, doPay and doExitApp all cast it to Activity, so passing a
        // non-Activity context here makes those casts throw.
        mContext = context;
        MiCommplatform.getInstance().onUserAgreed((Activity)mContext);
        // INIT_SUCCESS is sent with a null bundle as soon as onUserAgreed returns.
        onCabbageCallBack("INIT_SUCCESS", null);
    }

    @Override
    public void doLogin() {
        MiCommplatform.getInstance().miLogin((Activity)mContext, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo uidSession) {
                Bundle successRst = new Bundle();
                Bundle failRst = new Bundle();
                Log.d("xcc", "LOGIN_CODE = " + code);
                // -18006 不回调
                if (code != -18006) {
                    if (code != 0) {
                        // The failure bundle carries the raw platform code as a string, so code 5
                        // becomes "5".
                        failRst.putString("result", "" + code);
                        failRst.putString("error_tips", "登录失败");
                        onCabbageCallBack("LOGIN_FAIL", failRst);
                    } else {
                        // Replaces the uid of any earlier login; the same value goes out as
                        // openid, and the session id goes out as access_token.
                        uid = String.valueOf(uidSession.getUid());
                        Log.d("xcc", "uid =" + uid);
                        String session = uidSession.getSessionId();
                        successRst.putString("openid", uid);
                        successRst.putString("access_token", session);
                        onCabbageCallBack("LOGIN_SUCCESS", successRst);
                    }
                }
            }
        });
    }

    @Override
    public void doLogout() {
        onCabbageCallBack("LOGOUT_SUCCESS", null);
    }

    @Override
    public void doPay(Bundle payData) {
        try {
            // Builds a one-line dump of every key in payData for the log only; it has no effect on
            // the order.
            String dataString = "Bundle{";
            for (String key : payData.keySet()) {
                dataString += (" " + key + " => " + payData.get(key) + ";");
            }
            dataString += " }Bundle";
            Log.d("MI_SDK", "STRING=====>>" + dataString);


            // pay_params must hold a JSON object string. A null or malformed value, or any of the
            // eight keys below being absent, throws and lands in the catch, which reports PAY_FAIL
            // with a null bundle.
            String payData_json_str = payData.getString("pay_params");
            JSONObject payParamsObject  = new JSONObject(payData_json_str);
            String payAmount = payParamsObject.getString("amount");
            String payProductId = payParamsObject.getString("goods_id");
            String payProductDesc = payParamsObject.getString("goods_name");
            String payRoleId = payParamsObject.getString("role_id");
            String payRoleLevel = payParamsObject.getString("role_level");
            String payRoleName = payParamsObject.getString("role_name");
            String payServerId = payParamsObject.getString("server_id");
            String payServerName = payParamsObject.getString("server_name");

            Log.d("xcc_tw", "payParamsObject ="+"[payAmount ="+ payAmount + ";payProductId="+payProductId+";payProductDesc="+payProductDesc+
                    ";payRoleId ="+payRoleId+";payRoleLevel ="+payRoleLevel+";payRoleName="+payRoleName+";payServerId"+
                    "="+payServerId+";payServerName="+payServerName+"]");

            MiBuyInfo miBuyInfo = new MiBuyInfo();
            // The amount is parsed as a double and then truncated toward zero, so "6.99" becomes 6
            // and "30" becomes 30.
            miBuyInfo.setAmount((int) Double.parseDouble(payAmount));       // 设置充值传入的金额，是int类型
            // The same jh_trade_no string is sent as both the order id and the user info.
            miBuyInfo.setCpOrderId(payData.getString("jh_trade_no"));
            miBuyInfo.setCpUserInfo(payData.getString("jh_trade_no"));

            MiCommplatform.getInstance().miUniPay((Activity)mContext, miBuyInfo, new OnPayProcessListener() {
                @Override
                public void finishPayProcess(int code) {
                    Log.d("MI_SDK", "code = " + code);
                    Bundle successPayRst = new Bundle();
                    Bundle failPayRst = new Bundle();

                    // -18006 不回调
                    if (code != -18006) {
                        if (code != 0) {
                            failPayRst.putString("result", "" + code);
                            // On failure the transNo key holds a fixed message text rather than a
                            // transaction number, and result holds the raw code.
                            failPayRst.putString("transNo", "购买失败");
                            onCabbageCallBack("PAY_FAIL", failPayRst);
                        } else {
                            // Success carries only the fixed text under transNo; no platform
                            // transaction id is passed on.
                            successPayRst.putString("transNo", "支付成功");
                            onCabbageCallBack("PAY_SUCCESS", successPayRst);
                        }
                    }
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
            // Reached from any exception thrown before miUniPay returns, including one caused by a
            // null payData.
            onCabbageCallBack("PAY_FAIL", null);
        }

    }

    @Override
    public void doExitApp() {
        MiCommplatform.getInstance().miAppExit((Activity)mContext, new OnExitListner() {

            @Override
            public void onExit(int code) {
                // Only code 10001 reports EXIT_SUCCESS, with exit_existed set to "0"; every other
                // code reports EXIT_FAIL with no bundle.
                if (code == 10001) {
                    Bundle successExitRst = new Bundle();
                    successExitRst.putString("exit_existed", "0");
                    onCabbageCallBack("EXIT_SUCCESS", successExitRst);
                } else {
                    onCabbageCallBack("EXIT_FAIL", null);
                }
            }
        });
    }

    @Override
    public void doVerify(Activity activity) {

    }


    @Override
    public String getChannelOrderData() {
        // Returns null, so callers must handle a missing channel order payload.
        return null;
    }

    @Override
    public void doSubmitACHV(Bundle bundle) {

    }


    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public Bundle serverPayResult() {
        // Always returns null, so callers get no server pay result from this channel.
        return null;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onRestart() {

    }

    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void startCpaturer(Bitmap bitmap) {

    }
}
