/*
 * Shows a modal real-name verification form with name, ID number and mobile fields, validates them
 * live, and posts a signed request to the verification service. onCreate inflates the layout and
 * stores the dialog in the static sDialog before initClick looks up views through it, so that
 * order must be kept. initKey picks the signing key from the game id, and doCheckToPolice later
 * uses it to sign the submitted fields. A server success routes to SuccessActivity and any other
 * server code routes to FailActivity. In both cases the static imageView background is darkened.
 */
package com.belvino.realNameVerify.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.belvino.realNameVerify.JediPlatformVerify;
import com.belvino.realNameVerify.common.BekkoResourcesManager;
import com.belvino.realNameVerify.common.CommonUtils;
import com.belvino.realNameVerify.common.MyMD5Util;
import com.belvino.realNameVerify.common.ResourcesManager;
import com.belvino.realNameVerify.http.HttpRequest;
import com.belvino.realNameVerify.http.IRequestCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Describe 实名认证弹窗
 */

public class VerifyDialogNoGuest extends Dialog {

    /**
     * Static, so the last constructed dialog's context is shared by every instance and by the
     * callbacks.
     */
    private static Context sContext;
    private Activity mActivity;
    /**
     * Holds this dialog from onCreate until closeDialog nulls it; view lookups and closeDialog
     * depend on it.
     */
    public static Dialog sDialog;
    /**
     * A regex-style bracketed character list; getInputFilter tests it only with String.contains,
     * not as a pattern.
     */
    public static final String CHINESE_RADICAL_DIGISTS = "[\u72ad\u51f5\u5ddb\u5196\u6c35\u5ef4\u7e9f\u8ba0\u793b\u4ebb\u9485\u5b80\u4ea0\u5fc4\u8fb6\u5f0b\u9963\u5202\u961d\u51ab\u5369\u7592\u8279\u758b\u8c78\u5182\u5338\u624c\u4e2c\u5c6e\u8864\u52f9\u5f73\u5f61]";

    public VerifyDialogNoGuest(final Context context) {
        super(context, BekkoResourcesManager.getStyleId(context, "bekko_ui_dialog"));
        sContext = context;
        // The context must be an Activity, otherwise this cast throws ClassCastException; it is
        // needed for runOnUiThread and startActivity.
        mActivity = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesManager.getLayoutId(sContext, "jd_verify_no_guest"));
        sDialog = this;
        // initClick reads sDialog, so it has to run after the assignment above.
        initClick();
        initKey();
        // Together with the empty onBackPressed, this leaves the close button as the only way to
        // dismiss the dialog.
        setCancelable(false);//点击外部和返回按钮不消失
    }

    /**
     * Stays null if the game id matches no case, and the signature string then contains the text
     * "null".
     */
    public String signkey ;
    public void initKey(){
        // Switching on a null String throws NullPointerException, so getGameId must not return
        // null here.
        String gameId = JediPlatformVerify.getInstance().getGameId();
        switch (gameId){
            case "cn_p21":
                signkey = CommonUtils.p21_key;
                break;
            case "cn_p20":
                signkey = CommonUtils.p20_key;
                break;
            case "cn_p16":
                signkey = CommonUtils.p16_key;
                break;
            case "cn_p16s":
                signkey = CommonUtils.p16s_key;
                break;
            case "cn_p20n":
                signkey = CommonUtils.p20n_key;
                break;
        }
    }
    /**
     * Static so that code outside this dialog instance can still reach the background image after
     * the dialog closes.
     */
    public static ImageView imageView;
    private EditText Name;
    private EditText idCard;
    private EditText Mobile;
    private Button Register;
    private Button input_error1;
    private Button input_error2;
    private Button input_error3;
    public void initClick() {
        imageView = (ImageView) BekkoResourcesManager.getDialogViewTypeId(sContext, sDialog, "entry");
        Register = (Button) BekkoResourcesManager.getDialogViewTypeId(sContext, sDialog, "Register");
        Name = (EditText) BekkoResourcesManager.getDialogViewTypeId(sContext, sDialog, "Name");
        idCard = (EditText) BekkoResourcesManager.getDialogViewTypeId(sContext, sDialog, "idCard");
        Mobile = (EditText) BekkoResourcesManager.getDialogViewTypeId(sContext, sDialog, "Mobile");
        input_error1 = (Button) BekkoResourcesManager.getDialogViewTypeId(sContext, sDialog, "input_error1");
        input_error2 = (Button) BekkoResourcesManager.getDialogViewTypeId(sContext, sDialog, "input_error2");
        input_error3 = (Button) BekkoResourcesManager.getDialogViewTypeId(sContext, sDialog, "input_error3");

        // All three status icons start hidden and only appear once their field has content.
        input_error1.setVisibility(View.GONE);
        input_error2.setVisibility(View.GONE);
        input_error3.setVisibility(View.GONE);

        Button btnClose = (Button) BekkoResourcesManager.getDialogViewTypeId(sContext, sDialog, "btnClose");
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });

        /**
         * 空格过滤器
         */
        InputFilter spaceFilter = new InputFilter() {
            // Removes spaces from each inserted chunk, so typing or pasting "a b" stores "ab".
            // Returning null keeps the inserted text unchanged.
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                String text = source.subSequence(start, end).toString();
                if (text.contains(" ")) {
                    return text.replace(" ", "");
                }
                return null;
            }
        };
        /**
         * 特殊字符过滤器
         */
        InputFilter symbolFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // If any symbol from this ASCII and full-width set appears, the whole inserted
                // chunk is dropped, not just that character. Pasting "1234@" inserts nothing.
                Pattern pattern = Pattern
                        .compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");
                Matcher matcher = pattern.matcher(source.toString());
                if (matcher.find()) {
                    return "";
                }
                return null;
            }
        };
        /**
         * 输入框内容监听
         */
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Re-evaluates all three fields on any change, because the Register state depends on
            // all of them together.
            @Override
            public void afterTextChanged(Editable s) {

                if (TextUtils.isEmpty(Mobile.getText())) {
                    input_error3.setVisibility(View.GONE);
                } else if (Mobile.getText().length() == 11) {
                    input_error3.setVisibility(View.VISIBLE);
                    input_error3.setBackgroundResource(ResourcesManager.getDrawableId(sContext, "jd_real_input_right"));
                } else {
                    input_error3.setVisibility(View.VISIBLE);
                    input_error3.setBackgroundResource(ResourcesManager.getDrawableId(sContext, "jd_real_input_error"));
                }

                if (TextUtils.isEmpty(Name.getText())) {
                    input_error1.setVisibility(View.GONE);
                } else if (!TextUtils.isEmpty(Name.getText())) {
                    input_error1.setVisibility(View.VISIBLE);
                    input_error1.setBackgroundResource(ResourcesManager.getDrawableId(sContext, "jd_real_input_right"));
                }
                if (idCard.getText().length() == 0) {
                    input_error2.setVisibility(View.GONE);
                } else if (idCard.getText().length() == 18) {
                    input_error2.setVisibility(View.VISIBLE);
                    input_error2.setBackgroundResource(ResourcesManager.getDrawableId(sContext, "jd_real_input_right"));
                } else {
                    input_error2.setVisibility(View.VISIBLE);
                    input_error2.setBackgroundResource(ResourcesManager.getDrawableId(sContext, "jd_real_input_error"));
                }
                // Mobile is optional. With a name like "张三", an 18-character ID and an empty
                // mobile, Register is enabled. Changing the mobile to 10 digits disables it.
                if (!TextUtils.isEmpty(Name.getText()) && idCard.getText().length() == 18 && (Mobile.getText().length() == 11 || TextUtils.isEmpty(Mobile.getText()))) {
                    Register.setEnabled(true);
                    Register.setBackgroundResource(ResourcesManager.getDrawableId(sContext, "jd_real_register"));
                } else {
                    Register.setEnabled(false);
                    Register.setBackgroundResource(ResourcesManager.getDrawableId(sContext, "jd_register_error"));
                }
            }
        };
        Name.setFilters(new InputFilter[]{spaceFilter});
        // Filters run in array order. The length cap of 18 applies first, then space removal, then
        // symbol rejection.
        idCard.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18), spaceFilter, symbolFilter});
        Mobile.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11), spaceFilter, symbolFilter});
        Name.addTextChangedListener(textWatcher);
        idCard.addTextChangedListener(textWatcher);
        Mobile.addTextChangedListener(textWatcher);
        // The status buttons are TextViews, so a text change on them also reruns the validation.
        input_error1.addTextChangedListener(textWatcher);
        input_error2.addTextChangedListener(textWatcher);
        //提交实名认证
        Register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-enabled in both onSuccess and onError, so a click can only resend after a
                // response arrives.
                Register.setEnabled(false);//请求返回前不能重复提交
                doCheckToPolice();
            }
        });
    }

    /**
     * Reads the three fields, builds a JSON payload plus a signature, and handles the reply. On
     * success it notifies JediPlatformVerify and opens SuccessActivity; on any other server result
     * it opens FailActivity or shows a toast.
     */
    public void doCheckToPolice() {
        //获取输入框内容
        final String idName = BekkoResourcesManager.getDialogEditText(sContext, sDialog, "Name");
        final String idNum = BekkoResourcesManager.getDialogEditText(sContext, sDialog, "idCard");
        final String phone = BekkoResourcesManager.getDialogEditText(sContext, sDialog, "Mobile");
        String func = CommonUtils.func_begin;
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("idNum", idNum);
            paramJson.put("idName", idName);
            paramJson.put("phone", phone);
            paramJson.put("account", JediPlatformVerify.getInstance().getAccount());
            paramJson.put("channel", JediPlatformVerify.getInstance().getChannel());
            //签名
            String sign = MyMD5Util.encode("account=" + JediPlatformVerify.getInstance().getAccount() + "&channel=" + JediPlatformVerify.getInstance().getChannel() + "&idName=" + idName + "&idNum=" + idNum + "&phone=" + phone + "&signKey=" + signkey);
            String param = paramJson.toString();
            // The body takes the form func=…&param=<JSON>&pid=<game id>&sign=<signature>.
            String requestParams = "func=" + func + "&param=" + param + "&pid=" + JediPlatformVerify.getInstance().getGameId() + "&sign=" + sign;
            HttpRequest.doPost(mActivity, CommonUtils.URL_VERIFY, requestParams, new IRequestCallback() {
                @Override
                public void onSuccess(String result) throws JSONException {
                    Register.setEnabled(true);
                    // The reply is expected as a JSON array. Index 0 is a status flag and index 1
                    // is an object holding code and data.
                    JSONArray res = new JSONArray(result);
                    int errno = res.getInt(0);

                    if (errno==1){
                        JSONObject jMain = (JSONObject) res.get(1);
                        int code = jMain.getInt("code");
                        // Only code 0 means the verification passed. Any other code, with errno 1,
                        // goes to FailActivity.
                        if (code == 0) {
                            JSONObject data = jMain.getJSONObject("data");
                            // The verification data is handed over before the game-side callback
                            // fires.
                            JediPlatformVerify.getInstance().requestToPoliceCallback(data);
                            JediPlatformVerify.getInstance().doCpToliceCallback();
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // mutate() gives this drawable its own state, so the tint does
                                    // not change other views that share the same resource.
                                    Drawable drawable = sContext.getResources().getDrawable(ResourcesManager.getDrawableId(sContext, "bg_verify_no_guest")).mutate();
                                    // MULTIPLY with #D9D9D9 scales each colour channel by 217/255,
                                    // about 85%, which darkens the image slightly.
                                    drawable.setColorFilter(Color.parseColor("#D9D9D9"), PorterDuff.Mode.MULTIPLY);
                                    imageView.setBackground(drawable);
                                }
                            });
                            Intent intent = new Intent(mActivity, SuccessActivity.class);
                            mActivity.startActivity(intent);
                        }else {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Drawable drawable = sContext.getResources().getDrawable(ResourcesManager.getDrawableId(sContext, "bg_verify_no_guest")).mutate();
                                    drawable.setColorFilter(Color.parseColor("#D9D9D9"), PorterDuff.Mode.MULTIPLY);
                                    imageView.setBackground(drawable);
                                }
                            });
                            Intent intent = new Intent(mActivity, FailActivity.class);
                            mActivity.startActivity(intent);
                        }
                    }else  {
                        // Any status flag other than 1 only shows a toast and opens no activity.
                        CommonUtils.showToast(mActivity,"出现未知错误");
                    }
                }
                @Override
                public void onError(String error) {
                    // Re-enables Register so the user can retry after a network or server error.
                    Register.setEnabled(true);
                    CommonUtils.showToast(mActivity, error);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a filter that rejects a whole inserted chunk when the chunk contains a non-CJK
     * character and includes neither "。" nor "，". It also rejects the chunk when the chunk is a
     * substring of CHINESE_RADICAL_DIGISTS. An empty source returns "".
     */
    public InputFilter getInputFilter() {
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (TextUtils.isEmpty(source)) {
                    return "";
                }
                for (int i = start; i < end; i++) {
                    //含非汉字且不含“。”“，”时拦截
                    if (stringFilterChinese(source) && !source.toString().contains("。") && !source.toString().contains("，")) {
                        return "";
                    }
                    if (CHINESE_RADICAL_DIGISTS.contains(source)) {
                        return "";
                    }
                }
                return null;
            }
        };
        return inputFilter;
    }


    /**
     * 非法字符筛选
     */
    public boolean stringFilterChinese(CharSequence str) {
        // Any character outside U+4E00–U+9FA5 makes this return true. "张三" gives false and "张a"
        // gives true.
        String regEx = "[^\u4e00-\u9fa5]";
        Pattern pat = Pattern.compile(regEx);// 编译输入的正则表达式
        Matcher mat = pat.matcher(str);// 指定要匹配的字符序列
        if (mat.find()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Left empty so the back key never closes the dialog.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * The null check makes a second call harmless. Nulling sDialog releases the static reference
     * to this dialog.
     */
    private void closeDialog() {
        if (sDialog != null) {
            sDialog.dismiss();
            sDialog = null;
        }
    }
}
