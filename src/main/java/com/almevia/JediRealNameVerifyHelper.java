/*
 * Runs a real-name verification and play-time and payment limit flow against one remote verify
 * endpoint, and reports each outcome to Unity as a JSON message sent to Main.CommonCallback.
 * initSDK must run first, because it stores the activity, game id and channel and picks the
 * signing key that every later request uses. beforeEnterGameQuery asks the server whether the
 * channel needs verification. The answer leads to an all-zero default report, a third-channel
 * play-time query, or a verification check that falls back to the verification dialog and guest
 * records. doPayQuery then gates each payment using the age bracket, pay permission and running
 * pay total left by those flows. All state lives in static fields shared by every call and
 * callback.
 */
package com.almevia;

import android.app.Activity;
import android.content.Intent;

import com.belvino.realNameVerify.JediPlatformVerify;
import com.belvino.realNameVerify.activity.PayAgeBelowEight;
import com.belvino.realNameVerify.activity.PayFull;
import com.belvino.realNameVerify.activity.PayOrderLimit;
import com.belvino.realNameVerify.callback.IJediCallback;
import com.belvino.realNameVerify.callback.IJediVerifyAbandon;
import com.belvino.realNameVerify.callback.IJediVerifyAgain;
import com.belvino.realNameVerify.callback.IJediVerifyLater;
import com.belvino.realNameVerify.common.CommonUtils;
import com.belvino.realNameVerify.common.MyMD5Util;
import com.belvino.realNameVerify.http.HttpRequest;
import com.belvino.realNameVerify.http.IRequestCallback;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only veryfy_flag belongs to an instance. Every other field is static, so getInstance's object
 * and any other instance read and write the same verification, limit and account state.
 */
public class JediRealNameVerifyHelper {



    public static final String TAG = "JediRealNameVerifyHelper";

    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static JediRealNameVerifyHelper sInstance;

    /**
     * Used as the context for every HTTP request, toast, UI-thread post and started payment
     * screen, so it stays null until initSDK runs.
     */
    private static Activity sActivity;
    /**
     * Sent as pid in every request except uploadPayFeeToServer, and matched in initSignKey to
     * choose the signing key.
     */
    private static String sGameId;
    /**
     * Sent as the channel field in every request and included in every sign string.
     */
    public static String sChannel;
    /**
     * Replaced by beforeEnterGameQuery, beforeEnterGameQuery2 and fromSettingQuery. Every later
     * request for the user, including play-time and payment uploads, is made for whatever account
     * was stored last.
     */
    public static String sAccount;

    /**
     * Appended as "&signKey=" at the end of every sign string before hashing. It is assigned only
     * when sGameId matches one of the three ids checked in initSignKey.
     */
    private static String key;

    /**
     * Set to 1 by doThirdChannel and doThirdChannel2 just before their verified-user request, and
     * sent as the "verified" field of that report.
     */
    public int veryfy_flag = 0;
    /**
     * The flag field of the play-time upload. uploadPlayTsToServer sets 0 for a verified user, 1
     * for an unverified user and 2 for a verified user whose time is tracked by the third channel.
     * The third-channel branches of beforeEnterGameQuery also set it to 2.
     */
    private static int flag;

    public static boolean isUserFinishVerify;//是否完成实名认证
    public static boolean isUserAbandonVerify;//是否放弃实名认证
    public static boolean isUserChooseVerifyLater;//是否是点击以后再说
    /**
     * Copied from the server's isPlay or from the dialog callback. A value of 0 makes the
     * verification paths show the time-limit toast after the report is sent.
     */
    public static int isUserCanPlay;//是否不能玩游戏，0表示不能，1表示可以
    /**
     * Read by doPayQuery: 0 blocks payment with a limit screen, and 1 leads on to the age-bracket
     * checks.
     */
    public static int isUserCanPay;//是否可以支付
    public static boolean isUserCanEnterGame;//是否允许进入游戏
    /**
     * When both this flag and isNeedLimit are false, doPayQuery hands the order straight to the
     * channel payment and skips every verification and limit check.
     */
    public static boolean isNeedVerify = true;//渠道的开关，决定是否需要进行实名认证
    /**
     * Cleared for any user classified as 18 or older, and when the channel has neither
     * verification nor time limits. The is_open and is_openTs branches of the entry queries set it
     * back to true.
     */
    public static boolean isNeedLimit = true;//是否需要限制游戏时长和支付
    public static int userPlayTs;
    /**
     * The running pay total used by the age-bracket limits in doPayQuery. It is loaded from the
     * server's totalPay and grown by order_money after each successful tracked payment.
     */
    public static int userPayAmount;
    /**
     * age_type starts at 0. A user who was never classified and has isUserCanPay 1 falls into
     * doPayQuery's last branch and pays with no bracket limit.
     */
    public static int age_type;// <8 age_type = 1;  >=8,<16, age_type = 2;>=16,<18,age_type = 3; >=18,age_type = 4;
    /**
     * Starts at 1 and drops to 0 only in the closed-channel, no-limit branch. visitorLoginThird is
     * the one report that sends this field. The other reports send a literal 0 or 1.
     */
    private static int prevent_addiction = 1;

    /**
     * Set when the channel switch is off but time limits are on. uploadPlayTsToServer then reports
     * a verified user with flag 2 instead of 0.
     */
    private static boolean isThird;//是否由第三方渠道统计游戏时长


    private static int guestTime;
    /**
     * Sent as the age field of the playTsLogin request. visitorLoginThird also reports it, as a
     * string, where the other reports send a number.
     */
    public static String user_age = "20";

    /**
     * Each successful response recomputes this from week567 and isHoliday. A key missing from the
     * response counts as 0, so it becomes 1 only when at least one of them is present and equals
     * 1.
     */
    private static int vacationor567;//周五六日或节假日为1，否则为0，默认是0

    /**
     * Lazily creates the single shared instance on first use.
     */
    public static JediRealNameVerifyHelper getInstance(){
        if (sInstance == null){
            sInstance = new JediRealNameVerifyHelper();
        }
        return sInstance;
    }

    //初始化sdk
    public void initSDK(Activity activity,String gameId,String channel){

        // These fields feed every later request, so no query, payment check or upload should run
        // before initSDK.
        sActivity = activity;
        sGameId = gameId;
        sChannel = channel;

        // Must come after sGameId is assigned above, since the key is chosen from it.
        initSignKey();

        //初始化实名认证SDK
        JediPlatformVerify.getInstance().init(sActivity, gameId, channel);
    }
    /**
     * 根据游戏id选择签名key
     */
    public void initSignKey(){
        // sGameId must already be set, because calling equals on a null id throws
        // NullPointerException. An id outside these three leaves key at its earlier value.
        if (sGameId.equals("cn_p16")){
            key = CommonUtils.p16_key;
        }else if (sGameId.equals("cn_p16s")){
            key = CommonUtils.p16s_key;
        }else if (sGameId.equals("cn_p20")){
            key = CommonUtils.p20_key;
        }
    }


    /**
     * 进入游戏之前查询
     */
    public void beforeEnterGameQuery(String account){

        // Stored before the request so that doThirdChannel, visitorLoginThird and doChannelVerify,
        // reached from the response, act on this account.
        sAccount = account;

        //查询渠道
        JSONObject paramJson = new JSONObject();
        try {
            // The isOpenVerify query carries only the channel, so its sign covers only the channel
            // and the key.
            paramJson.put("channel", sChannel);

            //生成sign
            String signBeforeMD5 = "channel=" + sChannel + "&signKey=" + key;
            // For channel "c" and key "k", the text hashed is "channel=c&signKey=k". func and pid
            // are not part of the sign.
            String sign = MyMD5Util.encode(signBeforeMD5);

            // The JSON param text is placed as is after "param=", and the game id travels as pid
            // next to the sign.
            String parameter = "func=" + CommonUtils.func_isOpenVerify + "&param=" + paramJson.toString() + "&pid=" + sGameId + "&sign=" + sign;
            HttpRequest.doPost(sActivity, CommonUtils.URL_VERIFY, parameter, new IRequestCallback() {
                @Override
                public void onSuccess(String result) throws JSONException {
                    // Every response here is a JSON array: element 0 is an outer status, and
                    // element 1 is an object with an inner code and data. Only outer status 1 with
                    // inner code 0 goes on; any other pair ends silently with no report to Unity.
                    JSONArray jsonArray = new JSONArray(result);
                    int code = jsonArray.getInt(0);
                    if (code == 1) {
                        JSONObject jsonResult = (JSONObject) jsonArray.get(1);
                        int codeResult = jsonResult.getInt("code");
                        if (codeResult == 0) {
                            JSONObject dataObject = jsonResult.getJSONObject("data");
                            int is_open = dataObject.getInt("is_open");
                            int is_openTs = dataObject.getInt("is_openTs");
                            // The server's one_hour_ts value is copied into a static field of
                            // JediPlatformVerify before the open checks. beforeEnterGameQuery2
                            // skips this step.
                            JediPlatformVerify.is_allow_guest = dataObject.getInt("one_hour_ts");
                            // is_open 0 means no verification for the channel, and is_openTs then
                            // chooses between no limits and time limits tracked through the
                            // third-channel path. Values other than 0 or 1 in either field lead to
                            // no action and no report.
                            if (is_open == 0) {
                                //渠道开关关闭，不需要实名认证
                                isNeedVerify = false;
                                if (is_openTs == 0) {
                                    isNeedLimit = false;
                                    isUserCanEnterGame = true;
                                    // Setting this to 0 makes any later visitorLoginThird report
                                    // carry prevent_addiction 0.
                                    prevent_addiction = 0;

                                    //不限制游戏时长，直接回调默认数据
                                    JSONObject data = new JSONObject();
                                    try {
                                        data.put("methodName", "PlatformRealNameData");
                                        JSONObject msg = new JSONObject();
                                        msg.put("prevent_addiction", 0);
                                        msg.put("ts", 0);
                                        msg.put("ol_time", 0);
                                        msg.put("verified", 0);
                                        msg.put("can_ol_time", 0);
                                        msg.put("age", 0);
                                        msg.put("total_pay", 0);
                                        msg.put("vacationor567", 0);
                                        data.put("msg", msg.toString());
                                        // doCallback splits this target at the colon into the
                                        // Unity object "Main" and the method "CommonCallback".
                                        doCallback("Main:CommonCallback", data.toString());
                                    }catch (JSONException js){
                                        js.printStackTrace();
                                    }
                                }else if (is_openTs == 1){//需要限制游戏时长
                                    // flag 2 and isThird make later play-time uploads from this
                                    // session report third-channel tracking for a verified user.
                                    isNeedLimit = true;
                                    flag = 2;
                                    isThird = true;

                                    doThirdChannel();


                                }

                            }else if (is_open == 1){
                                //走渠道的实名验证接口

                                isNeedVerify = true;
                                isNeedLimit = true;
                                // The channel needs verification, so the check request runs next.
                                // doChannelVerify posts it to the activity's UI thread.
                                doChannelVerify();
                            }
                        }
                    }
                }

                @Override
                public void onError(String error) {
                    // A failed request only shows the error text. No field changes and Unity gets
                    // no report.
                    CommonUtils.showToast(sActivity, error);
                }
            });
        }catch (JSONException jse){
            // A JSONException while building the request is only printed, so no request is sent.
            jse.printStackTrace();
        }


    }

    /**
     * Same query as beforeEnterGameQuery, with three differences: it does not copy one_hour_ts
     * into JediPlatformVerify, its no-limit default report is named PlatformGoVerify, and its
     * limited branch calls doThirdChannel2.
     */
    public void beforeEnterGameQuery2(String account){

        sAccount = account;

        //查询渠道
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("channel", sChannel);

            //生成sign
            String signBeforeMD5 = "channel=" + sChannel + "&signKey=" + key;
            String sign = MyMD5Util.encode(signBeforeMD5);

            String parameter = "func=" + CommonUtils.func_isOpenVerify + "&param=" + paramJson.toString() + "&pid=" + sGameId + "&sign=" + sign;
            HttpRequest.doPost(sActivity, CommonUtils.URL_VERIFY, parameter, new IRequestCallback() {
                @Override
                public void onSuccess(String result) throws JSONException {
                    JSONArray jsonArray = new JSONArray(result);
                    int code = jsonArray.getInt(0);
                    if (code == 1) {
                        JSONObject jsonResult = (JSONObject) jsonArray.get(1);
                        int codeResult = jsonResult.getInt("code");
                        if (codeResult == 0) {
                            JSONObject dataObject = jsonResult.getJSONObject("data");
                            int is_open = dataObject.getInt("is_open");
                            int is_openTs = dataObject.getInt("is_openTs");
                            // is_open 0 takes the no-verification branches below, and is_open 1
                            // goes to the channel check.
                            if (is_open == 0) {
                                //渠道开关关闭，不需要实名认证
                                isNeedVerify = false;
                                if (is_openTs == 0) {
                                    isNeedLimit = false;
                                    isUserCanEnterGame = true;
                                    prevent_addiction = 0;

                                    //不限制游戏时长，直接回调默认数据
                                    JSONObject data = new JSONObject();
                                    try {
                                        // This report goes out under PlatformGoVerify, while
                                        // beforeEnterGameQuery sends the same zeros under
                                        // PlatformRealNameData.
                                        data.put("methodName", "PlatformGoVerify");
                                        JSONObject msg = new JSONObject();
                                        msg.put("prevent_addiction", 0);
                                        msg.put("ts", 0);
                                        msg.put("ol_time", 0);
                                        msg.put("verified", 0);
                                        msg.put("can_ol_time", 0);
                                        msg.put("age", 0);
                                        msg.put("total_pay", 0);
                                        msg.put("vacationor567", 0);
                                        data.put("msg", msg.toString());
                                        doCallback("Main:CommonCallback", data.toString());
                                    }catch (JSONException js){
                                        js.printStackTrace();
                                    }
                                }else if (is_openTs == 1){//需要限制游戏时长
                                    isNeedLimit = true;
                                    flag = 2;
                                    isThird = true;

                                    // Leads to the same request and the same PlatformGoVerify
                                    // report as doThirdChannel.
                                    doThirdChannel2();


                                }

                            }else if (is_open == 1){
                                //走渠道的实名验证接口

                                isNeedVerify = true;
                                isNeedLimit = true;
                                // The is_open 1 path is the same as in beforeEnterGameQuery.
                                doChannelVerify();
                            }
                        }
                    }
                }

                @Override
                public void onError(String error) {
                    CommonUtils.showToast(sActivity, error);
                }
            });
        }catch (JSONException jse){
            jse.printStackTrace();
        }

    }

    /**
     * Reports play time for the third-channel case. A verified user gets a playTsLogin query, and
     * an unverified user goes to visitorLoginThird. isUserFinishVerify holds whatever an earlier
     * flow set, and starts false, so a first call after startup takes the guest path.
     */
    public void doThirdChannel(){
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("account", sAccount);
            paramJson.put("age", user_age);
            paramJson.put("channel", sChannel);
            paramJson.put("pid", sGameId);
            // Fields go into the sign in the order account, age, channel, pid, followed by the
            // key. With user_age still at "20", the text reads
            // "account=a&age=20&channel=c&pid=g&signKey=k".
            String signBeforeMD5 = "account=" + sAccount + "&age=" + user_age + "&channel=" + sChannel + "&pid=" + sGameId + "&signKey=" + key;
            String sign = MyMD5Util.encode(signBeforeMD5);
            String param = paramJson.toString();
            String func = "playTsLogin";

            String parameter = "func=" + func + "&param=" + param + "&pid=" + sGameId + "&sign=" + sign;

            // veryfy_flag is raised before the request is sent and is not lowered on failure, so
            // later reports keep 1.
            if (isUserFinishVerify){//已完成实名认证，查询第三方渠道的时长数据
                veryfy_flag = 1;
                HttpRequest.doPost(sActivity, CommonUtils.URL_VERIFY, parameter, new IRequestCallback() {
                    @Override
                    public void onSuccess(String result) throws JSONException {
                        JSONArray jsonArray = new JSONArray(result);
                        int code = jsonArray.getInt(0);
                        if (code == 1) {
                            JSONObject jsonResult = (JSONObject) jsonArray.get(1);
                            int codeResult = jsonResult.getInt("code");
                            if (codeResult == 0) {
                                JSONObject dataObject = jsonResult.getJSONObject("data");
                                // age, totalPlayTs and leftTs must all be present, or getInt
                                // throws JSONException and no report is sent.
                                int age = dataObject.getInt("age");
                                int olTime = dataObject.getInt("totalPlayTs");

                                int canOlTime = dataObject.getInt("leftTs");//用户剩余可玩时长
                                // 18 and over, the remaining time is replaced by 24 * 60 = 1440.
                                if (age >= 18 && isUserFinishVerify){
                                    canOlTime = 24 * 60;
                                }

                                // Read as a string and turned into an int by Integer.valueOf
                                // below. Text that is not a whole number throws
                                // NumberFormatException, which the JSONException handler does not
                                // catch.
                                String ts = dataObject.getString("ts");//当前时间戳
                                int week567 = 0;
                                if(dataObject.has("week567"))
                                {
                                    week567 = dataObject.getInt("week567");
                                }
                                int isHoliday = 0;
                                if(dataObject.has("isHoliday"))
                                {
                                    isHoliday = dataObject.getInt("isHoliday");
                                }
                                // Example: week567 missing and isHoliday 1 give vacationor567 1.
                                // Both 0 or both missing give 0.
                                if(week567==1 || isHoliday==1)
                                {
                                    vacationor567=1;
                                }
                                else
                                {
                                    vacationor567=0;
                                }


                                // The verified third-channel report: prevent_addiction 1,
                                // total_pay 0, and can_ol_time set to leftTs or 1440 for an adult.
                                JSONObject data = new JSONObject();
                                data.put("methodName", "PlatformGoVerify");
                                JSONObject msg = new JSONObject();
                                msg.put("prevent_addiction", 1);
                                msg.put("ts", Integer.valueOf(ts));
                                msg.put("ol_time", olTime);
                                msg.put("verified",veryfy_flag);
                                msg.put("can_ol_time", canOlTime);
                                msg.put("age", age);
                                msg.put("total_pay", 0);
                                msg.put("vacationor567", vacationor567);
                                data.put("msg", msg.toString());
                                doCallback("Main:CommonCallback", data.toString());

                            }
                        }
                    }

                    @Override
                    public void onError(String error) {
                        CommonUtils.showToast(sActivity, error);
                    }
                });
            }else if (!isUserFinishVerify){//用户没有完成实名认证，走游客登录

                // A user who is not verified is reported from the guest record under
                // PlatformGoVerify instead of the third-channel query.
                visitorLoginThird("PlatformGoVerify");
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

    }

    /**
     * Sends the same playTsLogin request and builds the same PlatformGoVerify report as
     * doThirdChannel. The ts value is read after the holiday fields here, which does not change
     * the result.
     */
    public void doThirdChannel2(){
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("account", sAccount);
            paramJson.put("age", user_age);
            paramJson.put("channel", sChannel);
            paramJson.put("pid", sGameId);
            String signBeforeMD5 = "account=" + sAccount + "&age=" + user_age + "&channel=" + sChannel + "&pid=" + sGameId + "&signKey=" + key;
            String sign = MyMD5Util.encode(signBeforeMD5);
            String param = paramJson.toString();
            String func = "playTsLogin";

            String parameter = "func=" + func + "&param=" + param + "&pid=" + sGameId + "&sign=" + sign;

            if (isUserFinishVerify){//已完成实名认证，查询第三方渠道的时长数据
                veryfy_flag = 1;
                HttpRequest.doPost(sActivity, CommonUtils.URL_VERIFY, parameter, new IRequestCallback() {
                    @Override
                    public void onSuccess(String result) throws JSONException {
                        JSONArray jsonArray = new JSONArray(result);
                        int code = jsonArray.getInt(0);
                        if (code == 1) {
                            JSONObject jsonResult = (JSONObject) jsonArray.get(1);
                            int codeResult = jsonResult.getInt("code");
                            if (codeResult == 0) {
                                JSONObject dataObject = jsonResult.getJSONObject("data");
                                int age = dataObject.getInt("age");
                                int olTime = dataObject.getInt("totalPlayTs");

                                int canOlTime = dataObject.getInt("leftTs");//用户剩余可玩时长
                                // An adult gets the same 1440 remaining time as in doThirdChannel.
                                if (age >= 18 && isUserFinishVerify){
                                    canOlTime = 24 * 60;
                                }

                                int week567 = 0;
                                if(dataObject.has("week567"))
                                {
                                    week567 = dataObject.getInt("week567");
                                }
                                int isHoliday = 0;
                                if(dataObject.has("isHoliday"))
                                {
                                    isHoliday = dataObject.getInt("isHoliday");
                                }
                                if(week567==1 || isHoliday==1)
                                {
                                    vacationor567=1;
                                }
                                else
                                {
                                    vacationor567=0;
                                }
                                // Parsed with Integer.valueOf below, so non-numeric text throws
                                // NumberFormatException, as in doThirdChannel.
                                String ts = dataObject.getString("ts");//当前时间戳

                                JSONObject data = new JSONObject();
                                data.put("methodName", "PlatformGoVerify");
                                JSONObject msg = new JSONObject();
                                msg.put("prevent_addiction", 1);
                                msg.put("ts", Integer.valueOf(ts));
                                msg.put("ol_time", olTime);
                                msg.put("verified",veryfy_flag);
                                msg.put("can_ol_time", canOlTime);
                                msg.put("age", age);
                                msg.put("total_pay", 0);
                                msg.put("vacationor567", vacationor567);
                                data.put("msg", msg.toString());
                                doCallback("Main:CommonCallback", data.toString());

                            }
                        }
                    }

                    @Override
                    public void onError(String error) {
                        CommonUtils.showToast(sActivity, error);
                    }
                });
            }else if (!isUserFinishVerify){//用户没有完成实名认证，走游客登录

                visitorLoginThird("PlatformGoVerify");
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

    }

    /**
     * Static guest report for the third-channel path. It reads the guest record, works out the
     * remaining time from a 60 allowance, and sends one report under the given method name. It
     * opens no dialog, even when the allowance is used up.
     */
    public static void visitorLoginThird(final String methodName){


        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("account", sAccount);
            paramJson.put("channel", sChannel);
            // The sign covers account and channel only: "account=a&channel=c&signKey=k".
            String signBuildBeforeMD5 = "account=" + sAccount + "&channel=" + sChannel + "&signKey=" + key;
            String sign = MyMD5Util.encode(signBuildBeforeMD5);
            String parameter = paramJson.toString();
            String func = CommonUtils.func_visitorLogin;

            String requestParams = "func=" + func + "&param=" + parameter + "&pid=" + sGameId + "&sign=" + sign;

            HttpRequest.doPost(sActivity, CommonUtils.URL_VERIFY, requestParams, new IRequestCallback() {
                @Override
                public void onSuccess(String result) throws JSONException {
                    JSONArray jsonArray = new JSONArray(result);
                    int code = jsonArray.getInt(0);
                    if (code == 1) {
                        JSONObject jsonResult = (JSONObject) jsonArray.get(1);
                        int codeResult = jsonResult.getInt("code");
                        if (codeResult == 0) {
                            JSONObject dataObject = jsonResult.getJSONObject("data");
                            int ts = dataObject.getInt("ts");
                            int olTime = dataObject.getInt("totalPlayTs");
                            // Remaining guest time is 60 minus the play total with no floor.
                            // Example: 45 gives 15, and 75 gives -15, which is sent as is.
                            int canOlTime = 60 - olTime;
                            int week567 = 0;
                            if(dataObject.has("week567"))
                            {
                                week567 = dataObject.getInt("week567");
                            }
                            int isHoliday = 0;
                            if(dataObject.has("isHoliday"))
                            {
                                isHoliday = dataObject.getInt("isHoliday");
                            }
                            if(week567==1 || isHoliday==1)
                            {
                                vacationor567=1;
                            }
                            else
                            {
                                vacationor567=0;
                            }

                            JSONObject data = new JSONObject();
                            try {
                                data.put("methodName",methodName);
                                JSONObject msg = new JSONObject();
                                // This is the only report that uses the stored prevent_addiction,
                                // so it carries 0 after the no-limit branch ran.
                                msg.put("prevent_addiction", prevent_addiction);
                                msg.put("ts", ts);
                                msg.put("ol_time", olTime);
                                msg.put("verified", 0);
                                msg.put("can_ol_time",canOlTime);
                                // user_age is a String, so this field is a JSON string such as
                                // "20" here, while the other reports put a number.
                                msg.put("age", user_age);
                                msg.put("total_pay", userPayAmount);
                                msg.put("vacationor567", vacationor567);
                                data.put("msg", msg.toString());
                                doCallback("Main:CommonCallback", data.toString());

                            }catch (JSONException e){
                                e.printStackTrace();}

                        }
                    }
                }

                @Override
                public void onError(String error) {
                    CommonUtils.showToast(sActivity, error);
                }
            });
        }catch (JSONException e){
            e.printStackTrace();
        }
    }


    /**
     * Checks whether the account is verified. If it is, it stores the play, pay, age and total
     * fields and sends a PlatformRealNameData report. If not, it reads the guest play total and
     * opens the verification entry, marking whether the guest allowance has run out.
     */
    public void doChannelVerify(){
        // The request, and the dialogs it can lead to, are started from the activity's UI thread.
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject paramJson = new JSONObject();
                try {
                    paramJson.put("account", sAccount);
                    paramJson.put("channel", sChannel);
                    String signBuildBeforeMD5 = "account=" + sAccount + "&channel=" + sChannel + "&signKey=" + key;
                    String sign = MyMD5Util.encode(signBuildBeforeMD5);
                    String parameter = paramJson.toString();
                    String func = CommonUtils.func_check;

                    String requestParams = "func=" + func + "&param=" + parameter + "&pid=" + sGameId + "&sign=" + sign;

                    HttpRequest.doPost(sActivity, CommonUtils.URL_VERIFY, requestParams, new IRequestCallback() {
                        @Override
                        public void onSuccess(String result) throws JSONException {
                            JSONArray jsonArray = new JSONArray(result);
                            int code = jsonArray.getInt(0);
                            if (code == 1) {
                                JSONObject jsonResult = (JSONObject) jsonArray.get(1);
                                int codeResult = jsonResult.getInt("code");
                                if (codeResult == 0) {
                                    // Inner code 0 is taken to mean the account is verified. Any
                                    // other inner code takes the unverified branch below.
                                    isUserFinishVerify = true;
                                    JSONObject dataObject = jsonResult.getJSONObject("data");
                                    int isPlay = dataObject.getInt("isPlay");
                                    int isPay = dataObject.getInt("isPay");
                                    int age = dataObject.getInt("age");
                                    int totalPay = dataObject.getInt("totalPay");
                                    int totalPlayTs = dataObject.getInt("totalPlayTs");
                                    int leftTs = dataObject.getInt("leftTs");
                                    int ts = dataObject.getInt("ts");


                                    int week567 = 0;
                                    if(dataObject.has("week567"))
                                    {
                                        week567 = dataObject.getInt("week567");
                                    }
                                    int isHoliday = 0;
                                    if(dataObject.has("isHoliday"))
                                    {
                                        isHoliday = dataObject.getInt("isHoliday");
                                    }
                                    if(week567==1 || isHoliday==1)
                                    {
                                        vacationor567=1;
                                    }
                                    else
                                    {
                                        vacationor567=0;
                                    }

                                    isUserCanPlay = isPlay;
                                    isUserCanPay = isPay;
                                    // Boundaries are inclusive at the bottom. Example: age 7 gives
                                    // 1, 8 gives 2, 15 gives 2, 16 gives 3, and 18 gives 4 with
                                    // limits switched off.
                                    if (age < 8){
                                        age_type = 1;
                                    }else if (age >= 8 && age < 16){
                                        age_type = 2;
                                    }else if (age >= 16 && age < 18){
                                        age_type = 3;
                                    }else {
                                        age_type = 4;
                                        // isNeedLimit stays false for the rest of the session
                                        // unless an entry query sets it again.
                                        isNeedLimit = false;//成年用户不做限制
                                    }
                                    userPayAmount = totalPay;
                                    userPlayTs = totalPlayTs;

                                    JSONObject data = new JSONObject();
                                    try {
                                        data.put("methodName", "PlatformRealNameData");
                                        JSONObject msg = new JSONObject();
                                        // For a verified user, can_ol_time is the server's leftTs
                                        // as given. The 1440 override applies only on the
                                        // third-channel path.
                                        msg.put("prevent_addiction", 1);
                                        msg.put("ts", ts);
                                        msg.put("ol_time", totalPlayTs);
                                        msg.put("verified", 1);
                                        msg.put("can_ol_time",leftTs);
                                        msg.put("age", age);
                                        msg.put("total_pay", userPayAmount);
                                        msg.put("vacationor567", vacationor567);
                                        data.put("msg", msg.toString());
                                        doCallback("Main:CommonCallback", data.toString());
                                        // The report goes out first, so Unity still gets the
                                        // numbers when play is refused.
                                        if (isPlay == 0) {//如果不能玩，提示时长达到限制
                                            CommonUtils.showToast(sActivity, "抱歉，您的累计游戏在线时长已达到限定时间，您已被限制登入");
                                        }
                                    }catch (JSONException e){
                                        e.printStackTrace();
                                    }
                                }else {//未完成实名认证
                                    isUserFinishVerify = false;
                                    // A second guest-record request fetches the guest play total
                                    // before the dialog opens.
                                    queryOl_time(new IJediQueryOlTime() {
                                        @Override
                                        public void onGetOlTime(int ol_time) {
                                            // isUserFinishVerify was just set false, so only the
                                            // 60 threshold decides between the two branches.
                                            // Example: 60 marks the guest time as run out, and 59
                                            // does not. Both branches then open the entry.
                                            if (!isUserFinishVerify&&ol_time >= 60){//是游客，时长已用完
                                                JediPlatformVerify.getInstance().setVeryfyLater_timeOut(true);
                                                goToEntry();//弹出实名认证入口

                                            }else if (!isUserFinishVerify&&ol_time < 60){//是游客
                                                JediPlatformVerify.getInstance().setVeryfyLater_timeOut(false);
                                                goToEntry();
                                            }
                                        }
                                    });

                                }
                            }else {
                                // An outer status other than 1 shows a generic error toast and
                                // sends no report.
                                CommonUtils.showToast(sActivity, "出现未知错误");
                            }
                        }

                        @Override
                        public void onError(String error) {
                            CommonUtils.showToast(sActivity, error);
                        }
                    });

                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });

    }

    //进入渠道的游戏实名验证页面
    public void goToEntry(){
        // Opens the verification dialog with three outcomes. "Later" and "abandon" both report the
        // guest record through visitorLogin. A finished verification copies the dialog's values
        // into the shared fields and reports them as verified.
        JediPlatformVerify.getInstance().doVerify(sAccount, new IJediVerifyLater() {
            @Override
            public void OnVerifyLater(boolean isVerifyLater) {

                // Choosing "later" leaves the user unverified, and the guest report below goes to
                // Unity under PlatformRealNameData.
                isUserFinishVerify = false;
                isUserChooseVerifyLater = isVerifyLater;


                visitorLogin("PlatformRealNameData");

            }
        }, new IJediCallback() {
            @Override
            public void callback(boolean _isUserFinishVerify, int _isUserCanPlay, int _isUserCanPay, int _age, int _userPayAmount, int ts,int _userPlayTs, int _leftTs, int _isHoliday, int _isweek567) {
                // The finish flag is taken from the dialog, while the report below always claims
                // verified 1.
                isUserFinishVerify = _isUserFinishVerify;
                isUserChooseVerifyLater = false;
                isUserAbandonVerify = false;
                isUserCanPlay = _isUserCanPlay;
                isUserCanPay = _isUserCanPay;
                // Same age brackets as doChannelVerify, so an adult here also switches off
                // isNeedLimit.
                if (_age < 8){
                    age_type = 1;
                }else if (_age >= 8 && _age < 16){
                    age_type = 2;
                }else if (_age >= 16 && _age < 18){
                    age_type = 3;
                }else {
                    age_type = 4;
                    isNeedLimit = false;//成年用户不做限制
                }
                userPayAmount = _userPayAmount;
                userPlayTs = _userPlayTs;
                // The dialog passes holiday and weekend flags directly, and either one equal to 1
                // gives vacationor567 1.
                if(_isHoliday == 1 || _isweek567 == 1)
                {
                    vacationor567 = 1;
                }
                else
                {
                    vacationor567 = 0;
                }

                JSONObject data = new JSONObject();
                try {
                    data.put("methodName", "PlatformRealNameData");
                    JSONObject msg = new JSONObject();
                    msg.put("prevent_addiction", 1);
                    msg.put("ts", ts);
                    msg.put("ol_time", _userPlayTs);
                    msg.put("verified", 1);
                    msg.put("can_ol_time",_leftTs);
                    msg.put("age", _age);
                    msg.put("total_pay", userPayAmount);
                    msg.put("vacationor567", vacationor567);
                    data.put("msg", msg.toString());
                    doCallback("Main:CommonCallback", data.toString());
                    // The limit toast follows the report, as in the check paths.
                    if (_isUserCanPlay == 0) {//如果不能玩，提示时长达到限制
                        CommonUtils.showToast(sActivity, "抱歉，您的累计游戏在线时长已达到限定时间，您已被限制登入");
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }

            }
        }, new IJediVerifyAbandon() {
            @Override
            public void OnVerifyAbandon(boolean isVerifyAbandon) {
                // Abandoning clears both the finished and later flags, keeps the abandon flag from
                // the dialog, and falls back to the guest report.
                isUserFinishVerify = false;
                isUserChooseVerifyLater = false;
                isUserAbandonVerify = isVerifyAbandon;

                visitorLogin("PlatformRealNameData");
            }
        });

    }

    //从设置里进入账号时的查询行为
    public void fromSettingQuery(final String account){
        // Repeats the verification check for the given account and sends the same verified report
        // as doChannelVerify. An unverified account goes straight to fromSettingVisitor, with no
        // dialog and no play-total query.
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The account is stored only when the runnable runs on the UI thread, so any
                // request made before then still uses the earlier account.
                sAccount = account;

                JSONObject paramJson = new JSONObject();
                try {
                    paramJson.put("account", sAccount);
                    paramJson.put("channel", sChannel);
                    String signBuildBeforeMD5 = "account=" + sAccount + "&channel=" + sChannel + "&signKey=" + key;
                    String sign = MyMD5Util.encode(signBuildBeforeMD5);
                    String parameter = paramJson.toString();
                    String func = CommonUtils.func_check;

                    String requestParams = "func=" + func + "&param=" + parameter + "&pid=" + sGameId + "&sign=" + sign;

                    HttpRequest.doPost(sActivity, CommonUtils.URL_VERIFY, requestParams, new IRequestCallback() {
                        @Override
                        public void onSuccess(String result) throws JSONException {
                            JSONArray jsonArray = new JSONArray(result);
                            int code = jsonArray.getInt(0);
                            if (code == 1) {
                                JSONObject jsonResult = (JSONObject) jsonArray.get(1);
                                int codeResult = jsonResult.getInt("code");
                                if (codeResult == 0) {
                                    // Inner code 0 again counts as verified and fills the same
                                    // shared fields as doChannelVerify.
                                    isUserFinishVerify = true;
                                    JSONObject dataObject = jsonResult.getJSONObject("data");
                                    int isPlay = dataObject.getInt("isPlay");
                                    int isPay = dataObject.getInt("isPay");
                                    int age = dataObject.getInt("age");
                                    int totalPay = dataObject.getInt("totalPay");
                                    int totalPlayTs = dataObject.getInt("totalPlayTs");
                                    int leftTs = dataObject.getInt("leftTs");
                                    int ts = dataObject.getInt("ts");


                                    int week567 = 0;
                                    if(dataObject.has("week567"))
                                    {
                                        week567 = dataObject.getInt("week567");
                                    }
                                    int isHoliday = 0;
                                    if(dataObject.has("isHoliday"))
                                    {
                                        isHoliday = dataObject.getInt("isHoliday");
                                    }
                                    if(week567==1 || isHoliday==1)
                                    {
                                        vacationor567=1;
                                    }
                                    else
                                    {
                                        vacationor567=0;
                                    }


                                    isUserCanPlay = isPlay;
                                    isUserCanPay = isPay;
                                    // Same brackets as the other paths: under 8 gives 1, 8 to 15
                                    // gives 2, 16 to 17 gives 3, and 18 or more gives 4 with
                                    // limits switched off.
                                    if (age < 8){
                                        age_type = 1;
                                    }else if (age >= 8 && age < 16){
                                        age_type = 2;
                                    }else if (age >= 16 && age < 18){
                                        age_type = 3;
                                    }else {
                                        age_type = 4;
                                        isNeedLimit = false;//成年用户不做限制
                                    }
                                    userPayAmount = totalPay;
                                    userPlayTs = totalPlayTs;

                                    JSONObject data = new JSONObject();
                                    try {
                                        data.put("methodName", "PlatformRealNameData");
                                        JSONObject msg = new JSONObject();
                                        msg.put("prevent_addiction", 1);
                                        msg.put("ts", ts);
                                        msg.put("ol_time", totalPlayTs);
                                        msg.put("verified", 1);
                                        msg.put("can_ol_time",leftTs);
                                        msg.put("age", age);
                                        msg.put("total_pay", userPayAmount);
                                        msg.put("vacationor567", vacationor567);
                                        data.put("msg", msg.toString());
                                        doCallback("Main:CommonCallback", data.toString());
                                        if (isPlay == 0) {//如果不能玩
                                            CommonUtils.showToast(sActivity, "抱歉，您的累计游戏在线时长已达到限定时间，您已被限制登入");
                                        }
                                    }catch (JSONException e){
                                        e.printStackTrace();
                                    }
                                }else {//未完成实名认证
                                    isUserFinishVerify = false;
                                    // The unverified path here reports the guest record without
                                    // the run-out dialog that visitorLogin can open.
                                    fromSettingVisitor("PlatformRealNameData");
                                }
                            }else {
                                // An outer status other than 1 shows the generic error toast and
                                // sends no report.
                                CommonUtils.showToast(sActivity, "出现未知错误");
                            }
                        }

                        @Override
                        public void onError(String error) {
                            CommonUtils.showToast(sActivity, error);
                        }
                    });

                }catch (JSONException e){
                    e.printStackTrace();
                }


            }
        });

    }

    /**
     * Reads the guest record and reports it under the given method name with verified 0 and age 0.
     * When the 60 allowance is used up, it first asks the user to verify again, and only reports
     * if they cancel.
     */
    public void visitorLogin(final String methodName){


        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("account", sAccount);
            paramJson.put("channel", sChannel);
            String signBuildBeforeMD5 = "account=" + sAccount + "&channel=" + sChannel + "&signKey=" + key;
            String sign = MyMD5Util.encode(signBuildBeforeMD5);
            String parameter = paramJson.toString();
            String func = CommonUtils.func_visitorLogin;

            String requestParams = "func=" + func + "&param=" + parameter + "&pid=" + sGameId + "&sign=" + sign;

            HttpRequest.doPost(sActivity, CommonUtils.URL_VERIFY, requestParams, new IRequestCallback() {
                @Override
                public void onSuccess(String result) throws JSONException {
                    JSONArray jsonArray = new JSONArray(result);
                    int code = jsonArray.getInt(0);
                    if (code == 1) {
                        JSONObject jsonResult = (JSONObject) jsonArray.get(1);
                        int codeResult = jsonResult.getInt("code");
                        if (codeResult == 0) {
                            JSONObject dataObject = jsonResult.getJSONObject("data");
                            int ts = dataObject.getInt("ts");
                            int olTime = dataObject.getInt("totalPlayTs");
                            // Example: a total of 70 gives -10 and opens the dialog. A total of 60
                            // gives 0 and also opens it. A total of 20 gives 40 and reports at
                            // once.
                            int canOlTime = 60 - olTime;
                            int week567 = 0;
                            if(dataObject.has("week567"))
                            {
                                week567 = dataObject.getInt("week567");
                            }
                            int isHoliday = 0;
                            if(dataObject.has("isHoliday"))
                            {
                                isHoliday = dataObject.getInt("isHoliday");
                            }
                            if(week567==1 || isHoliday==1)
                            {
                                vacationor567=1;
                            }
                            else
                            {
                                vacationor567=0;
                            }

                            // 0 or less remaining (60 or more used) opens the verify-again
                            // dialog. Cancelling reports the remaining time.
                            if (canOlTime <= 0){
                                JediPlatformVerify.getInstance().doGuestVerifyAgain(new IJediVerifyAgain() {
                                    @Override
                                    public void OnVerifyAgainEnsure() {
                                        // Choosing to verify hands control to MyPlatform and sends
                                        // no report from here.
                                        MyPlatform.goToRealNameVerify();
                                    }

                                    @Override
                                    public void OnVerifyAgainCancel() {
                                        JSONObject data = new JSONObject();
                                        try {
                                            data.put("methodName",methodName);
                                            JSONObject msg = new JSONObject();
                                            msg.put("prevent_addiction", 1);
                                            msg.put("ts", ts);
                                            msg.put("ol_time", olTime);
                                            msg.put("verified", 0);
                                            // The reported remaining time can be zero or negative
                                            // here, since the dialog opens only when it is not
                                            // above zero.
                                            msg.put("can_ol_time",canOlTime);
                                            msg.put("age", 0);
                                            msg.put("total_pay", userPayAmount);
                                            msg.put("vacationor567", vacationor567);
                                            data.put("msg", msg.toString());
                                            doCallback("Main:CommonCallback", data.toString());

                                        }catch (JSONException e){
                                            e.printStackTrace();}
                                    }
                                });

                            }else {
                                // A guest with time left is reported at once with the positive
                                // remaining minutes.
                                JSONObject data = new JSONObject();
                                try {
                                    data.put("methodName",methodName);
                                    JSONObject msg = new JSONObject();
                                    msg.put("prevent_addiction", 1);
                                    msg.put("ts", ts);
                                    msg.put("ol_time", olTime);
                                    msg.put("verified", 0);
                                    msg.put("can_ol_time",canOlTime);
                                    msg.put("age", 0);
                                    msg.put("total_pay", userPayAmount);
                                    msg.put("vacationor567", vacationor567);
                                    data.put("msg", msg.toString());
                                    doCallback("Main:CommonCallback", data.toString());

                                }catch (JSONException e){
                                    e.printStackTrace();}
                            }
                        }
                    }
                }

                @Override
                public void onError(String error) {
                    CommonUtils.showToast(sActivity, error);
                }
            });
        }catch (JSONException e){
            e.printStackTrace();
        }
    }



    /**
     * Guest report for the settings path. It takes the same request and the same 60-minute
     * arithmetic as visitorLogin, but always reports and never opens a dialog, even when the
     * allowance is used up.
     */
    public void fromSettingVisitor(final String methodName){


        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("account", sAccount);
            paramJson.put("channel", sChannel);
            String signBuildBeforeMD5 = "account=" + sAccount + "&channel=" + sChannel + "&signKey=" + key;
            String sign = MyMD5Util.encode(signBuildBeforeMD5);
            String parameter = paramJson.toString();
            String func = CommonUtils.func_visitorLogin;

            String requestParams = "func=" + func + "&param=" + parameter + "&pid=" + sGameId + "&sign=" + sign;

            HttpRequest.doPost(sActivity, CommonUtils.URL_VERIFY, requestParams, new IRequestCallback() {
                @Override
                public void onSuccess(String result) throws JSONException {
                    JSONArray jsonArray = new JSONArray(result);
                    int code = jsonArray.getInt(0);
                    if (code == 1) {
                        JSONObject jsonResult = (JSONObject) jsonArray.get(1);
                        int codeResult = jsonResult.getInt("code");
                        if (codeResult == 0) {
                            JSONObject dataObject = jsonResult.getJSONObject("data");
                            int ts = dataObject.getInt("ts");
                            int totalPlayTs = dataObject.getInt("totalPlayTs");
                            // Example: a total of 75 gives -15, which is reported without any
                            // check.
                            int canOlTime = 60 - totalPlayTs;//用户剩余可玩时长

                            int week567 = 0;
                            if(dataObject.has("week567"))
                            {
                                week567 = dataObject.getInt("week567");
                            }
                            int isHoliday = 0;
                            if(dataObject.has("isHoliday"))
                            {
                                isHoliday = dataObject.getInt("isHoliday");
                            }
                            if(week567==1 || isHoliday==1)
                            {
                                vacationor567=1;
                            }
                            else
                            {
                                vacationor567=0;
                            }


                            JSONObject data = new JSONObject();
                            try {
                                data.put("methodName", methodName);
                                JSONObject msg = new JSONObject();
                                msg.put("prevent_addiction", 1);
                                msg.put("ts", ts);
                                msg.put("ol_time", totalPlayTs);
                                // Guests are always reported with verified 0 and age 0, while
                                // total_pay carries whatever userPayAmount already holds.
                                msg.put("verified", 0);
                                msg.put("can_ol_time",canOlTime);
                                msg.put("age", 0);
                                msg.put("total_pay", userPayAmount);
                                msg.put("vacationor567", vacationor567);
                                data.put("msg", msg.toString());
                                doCallback("Main:CommonCallback", data.toString());

                            }catch (JSONException e){
                                e.printStackTrace();}
                        }
                    }
                }

                @Override
                public void onError(String error) {
                    CommonUtils.showToast(sActivity, error);
                }
            });
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * price must be JSON text with an integer order_money, or the parse throws JSONException to
     * the caller. Checks run in order: no verification and no limits, not verified, pay refused,
     * then age-bracket limits. Only the branches that call doSDKChannelPay go on to payment.
     */
    public void doPayQuery(String price, final PayCallback payCallback) throws JSONException {
        JSONObject payParams = new JSONObject(price);
        final int order_money = payParams.getInt("order_money");

        // With both the channel switch and the limits off, nothing about the user is checked.
        if (!isNeedVerify && !isNeedLimit){
            MyPlatform.sPlatformHelper.doSDKChannelPay(price,payCallback);
            return;
        }

        // An unverified user is sent to verification and this order is dropped. It is not retried
        // after verification.
        if (!isUserFinishVerify){//没有完成实名认证
            MyPlatform.PlatformGoVerify();
            return;
        }
        //完成了实名认证


        if (isUserFinishVerify && isUserCanPay == 0){//被限制支付
            if (age_type == 1){//如果是没有到达八岁的，弹框有专门的UI提供
                Intent intent = new Intent(sActivity, PayAgeBelowEight.class);
                sActivity.startActivity(intent);
                return;
            }else {//除此之外的情况
                Intent intent = new Intent(sActivity, PayFull.class);
                sActivity.startActivity(intent);
                return;
            }
        }

        // Only 0 and 1 are handled, so any other isUserCanPay value returns with neither payment
        // nor a screen.
        if (isUserFinishVerify && isUserCanPay == 1){//可以支付

            // Adults pay with no per-order or total limit and no update to userPayAmount.
            if (age_type == 4){//如果大于18岁
                MyPlatform.sPlatformHelper.doSDKChannelPay(price,payCallback);
            }else if (age_type == 3){//如果大于16岁小于18岁
                //单笔不超过100且累计不超过400时，直接支付
                if (userPayAmount + order_money <= 400 && order_money <= 100){
                    // Installed before payment starts, so doCallBackPaySuccess can run it. On
                    // success it uploads and adds the captured order_money, not the PayFee it
                    // receives.
                    paySuccessCallback = new IUserPaySuccessCallback() {
                        @Override
                        public void onUserPaySuccess(boolean isPaySuccess, int PayFee) {
                            if (isPaySuccess){
                                uploadPayFeeToServer(order_money);
                                userPayAmount = userPayAmount + order_money;
                            }
                        }
                    };
                    MyPlatform.sPlatformHelper.doSDKChannelPay(price,payCallback);
                }else if (order_money > 100 && userPayAmount + order_money <= 400){
                    Intent intent = new Intent(sActivity, PayOrderLimit.class);
                    sActivity.startActivity(intent);
                }else if (order_money <= 100 && userPayAmount + order_money > 400){
                    Intent intent = new Intent(sActivity, PayFull.class);
                    sActivity.startActivity(intent);
                }else {
                    Intent intent = new Intent(sActivity, PayFull.class);
                    sActivity.startActivity(intent);
                }

            }else if (age_type == 2){//如果大于8岁小于16岁
                //单笔不超过50且累计不超过200时，直接支付
                if (userPayAmount + order_money <= 200 && order_money <= 50){
                    // Same success handling as the 16 to 17 bracket: upload the order amount, then
                    // add it to the running total.
                    paySuccessCallback = new IUserPaySuccessCallback() {
                        @Override
                        public void onUserPaySuccess(boolean isPaySuccess, int PayFee) {
                            if (isPaySuccess){
                                uploadPayFeeToServer(order_money);
                                userPayAmount = userPayAmount + order_money;
                            }
                        }
                    };
                    MyPlatform.sPlatformHelper.doSDKChannelPay(price,payCallback);
                }else if (order_money > 50 && userPayAmount + order_money <= 200){
                    Intent intent = new Intent(sActivity, PayOrderLimit.class);
                    sActivity.startActivity(intent);
                }else if (order_money <= 50 && userPayAmount + order_money > 200){
                    Intent intent = new Intent(sActivity, PayFull.class);
                    sActivity.startActivity(intent);
                }else {
                    Intent intent = new Intent(sActivity, PayFull.class);
                    sActivity.startActivity(intent);
                }

            }else if (age_type == 1){//如果小于8岁，不允许支付

                // Reached when payment is allowed but the user is under 8. The under-8 screen
                // still blocks the order.
                Intent intent = new Intent(sActivity, PayAgeBelowEight.class);
                sActivity.startActivity(intent);
                return;

            }else {//所有的情况都不是上面三种
                // Reached for age_type 0, a user never classified by any verification path, and
                // pays without limits.
                MyPlatform.sPlatformHelper.doSDKChannelPay(price,payCallback);
            }


        }

    }

    /**
     * Reports one paid amount to the server under func_paySum. Its sign fields are account,
     * channel and pay, in that order, and pid comes from JediPlatformVerify.getGameId rather than
     * sGameId. The response is only parsed, and no local state changes on success or failure.
     */
    public void uploadPayFeeToServer(final int payFee){
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("account", sAccount);
            paramJson.put("channel", sChannel);
            paramJson.put("pay", payFee);
            // Example: the text hashed is "account=a&channel=c&pay=50&signKey=k" for a payFee of
            // 50.
            String signBuildBeforeMD5 = "account=" + sAccount + "&channel=" + sChannel
                    + "&pay=" + payFee + "&signKey=" + key;
            String sign = MyMD5Util.encode(signBuildBeforeMD5);
            String parameter = paramJson.toString();
            String func = CommonUtils.func_paySum;

            String requestParams = "func=" + func + "&param=" + parameter + "&pid=" +
                    JediPlatformVerify.getInstance().getGameId() + "&sign=" + sign;
            HttpRequest.doPost(sActivity, CommonUtils.URL_VERIFY, requestParams, new IRequestCallback() {
                @Override
                public void onSuccess(String result) throws JSONException {
                    JSONArray jsonArray = new JSONArray(result);
                    int code = jsonArray.getInt(0);
                    if (code == 1) {
                        JSONObject jsonResult = (JSONObject) jsonArray.get(1);
                        int codeResult = jsonResult.getInt("code");
                        if (codeResult == 0) {
                            jsonResult.getString("msg").equals("success");
                        }
                    }
                }

                @Override
                public void onError(String error) {
                    CommonUtils.showToast(sActivity, error);
                }
            });
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
    /**
     * Holds the most recent tracked-payment callback installed by doPayQuery for age brackets 2
     * and 3. Each new tracked order replaces it.
     */
    public static IUserPaySuccessCallback paySuccessCallback;

    /**
     * Forwards the channel's payment result to the last installed callback. doPayQuery must
     * already have installed one, since a null callback throws NullPointerException here.
     */
    public void doCallBackPaySuccess(boolean isSuccess,int payFee){

        paySuccessCallback.onUserPaySuccess(isSuccess,payFee);

    }

    /**
     * Uploads one play-time sample, with a flag chosen from the verification state and the
     * third-channel mode. Only the response is parsed, so a failed upload changes no local value
     * and shows only an error toast.
     */
    public void uploadPlayTsToServer(int ts,int ol_time){
        // Example: a verified user on the third-channel path sends 2, a verified user otherwise
        // sends 0, and an unverified user sends 1 whatever isThird holds.
        if(isUserFinishVerify){
            if(isThird){
                flag = 2;

            }else {
                flag = 0;
            }
        }else {
            flag = 1;
        }
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("account", sAccount);
            paramJson.put("channel", sChannel);
            paramJson.put("ts", ts);
            paramJson.put("playTs",ol_time);
            paramJson.put("flag",flag);
            // The order in the sign is account, channel, flag, playTs, ts, then the key, which
            // matches the order the server is expected to hash.
            String signBuildBeforeMD5 = "account=" + sAccount + "&channel=" + sChannel
                    + "&flag=" + flag + "&playTs=" + ol_time + "&ts=" + ts + "&signKey=" + key;
            String sign = MyMD5Util.encode(signBuildBeforeMD5);
            String parameter = paramJson.toString();
            String func = CommonUtils.func_playTsSum;

            String requestParams = "func=" + func + "&param=" + parameter + "&pid=" + sGameId + "&sign=" + sign;
            HttpRequest.doPost(sActivity, CommonUtils.URL_VERIFY, requestParams, new IRequestCallback() {
                @Override
                public void onSuccess(String result) throws JSONException {
                    JSONArray jsonArray = new JSONArray(result);
                    int code = jsonArray.getInt(0);
                    if (code == 1) {
                        JSONObject jsonResult = (JSONObject) jsonArray.get(1);
                        jsonResult.getInt("code");
                    }
                }

                @Override
                public void onError(String error) {
                    CommonUtils.showToast(sActivity, error);
                }
            });
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Fetches only the guest play total from the guest-record request and passes it to the given
     * listener. The listener is called only on outer status 1 with inner code 0, so on errors or
     * other codes it is never called.
     */
    public void queryOl_time(final IJediQueryOlTime iJediQueryOlTime){

        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("account", sAccount);
            paramJson.put("channel", sChannel);
            String signBuildBeforeMD5 = "account=" + sAccount + "&channel=" + sChannel + "&signKey=" + key;
            String sign = MyMD5Util.encode(signBuildBeforeMD5);
            String parameter = paramJson.toString();
            String func = CommonUtils.func_visitorLogin;

            String requestParams = "func=" + func + "&param=" + parameter + "&pid=" + sGameId + "&sign=" + sign;

            HttpRequest.doPost(sActivity, CommonUtils.URL_VERIFY, requestParams, new IRequestCallback() {
                @Override
                public void onSuccess(String result) throws JSONException {
                    JSONArray jsonArray = new JSONArray(result);
                    int code = jsonArray.getInt(0);
                    if (code == 1) {
                        JSONObject jsonResult = (JSONObject) jsonArray.get(1);
                        int codeResult = jsonResult.getInt("code");
                        if (codeResult == 0) {
                            JSONObject dataObject = jsonResult.getJSONObject("data");
                            int totalPlayTs = dataObject.getInt("totalPlayTs");
                            // The listener receives totalPlayTs as is. doChannelVerify compares it
                            // against 60 to pick the entry mode.
                            iJediQueryOlTime.onGetOlTime(totalPlayTs);
                        }
                    }
                }

                @Override
                public void onError(String error) {
                    CommonUtils.showToast(sActivity, error);
                }
            });
        }catch (JSONException e){
            e.printStackTrace();
        }

    }

    /**
     * Called by doCallBackPaySuccess with the payment outcome and fee. The installed callbacks act
     * only when isPaySuccess is true.
     */
    public interface IUserPaySuccessCallback{
        void onUserPaySuccess(boolean isPaySuccess,int PayFee);
    }

    /**
     * Receives the guest play total read by queryOl_time.
     */
    public interface IJediQueryOlTime{
        void onGetOlTime(int ol_time);
    }

    /**
     * Sends msg to a Unity object and method named in one "Object:Method" string, for example
     * "Main:CommonCallback". A target without a colon throws ArrayIndexOutOfBoundsException at
     * callbacks[1].
     */
    public static void doCallback(String callBackMethod,String msg){
        String[] callbacks = callBackMethod.split(":");
        UnityPlayer.UnitySendMessage(callbacks[0],callbacks[1],msg);

    }


}
