/*
 * A modal real-name verification form collecting a name, an 18-character ID number and an optional
 * 11-digit mobile number. It posts them with a signature to CommonUtils.URL_VERIFY and routes the
 * result to success or failure screens. onCreate must set the layout and the static sDialog before
 * initClick looks up views through it, and initKey must run before doCheckToPolice so the
 * signature has its key. A shared TextWatcher re-checks all three fields on every edit and toggles
 * the Register button. Both closing the dialog and a verification reply grey out the static entry
 * image.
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

public class VerifyDialog extends Dialog {

    /**
     * Static, so each new dialog overwrites sContext, sDialog and imageView for every earlier
     * instance.
     */
    private static Context sContext;
    private Activity mActivity;
    public static Dialog sDialog;
    private Button Register;//注册
    public static ImageView imageView;//实名入口
    private Button input_error1, input_error2, input_error3;
    private EditText Name;
    private EditText idCard;
    private EditText Mobile;
    /**
     * Chosen by initKey from the game id; stays null when the id matches no case, and then the
     * sign string gets the text "null".
     */
    public String signkey;//签名key
    /**
     * Read only by getInputFilter, which calls String.contains on it, so it is matched as a
     * literal substring and not as a regex.
     */
    public static final String CHINESE_RADICAL_DIGISTS = "[\u72ad\u51f5\u5ddb\u5196\u6c35\u5ef4\u7e9f\u8ba0\u793b\u4ebb\u9485\u5b80\u4ea0\u5fc4\u8fb6\u5f0b\u9963\u5202\u961d\u51ab\u5369\u7592\u8279\u758b\u8c78\u5182\u5338\u624c\u4e2c\u5c6e\u8864\u52f9\u5f73\u5f61]";

    /**
     * The context must be an Activity, or the cast throws ClassCastException.
     */
    public VerifyDialog(Context context) {
        super(context, BekkoResourcesManager.getStyleId(context, "bekko_ui_dialog"));
        sContext = context;
        mActivity = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesManager.getLayoutId(sContext,"jd_verify"));
        // initClick finds views through sDialog, so it must point at this dialog before that call.
        sDialog=this;
        initClick();
        initKey();
        // Together with the empty onBackPressed, neither back nor an outside touch can dismiss the
        // form.
        setCancelable(false);
    }
    //根据不同游戏判断使用哪个签名key
    public void initKey(){
        // A switch on a String throws NullPointerException if getGameId() returns null.
        switch (JediPlatformVerify.getInstance().getGameId()){
            case "cn_p16":
                signkey=CommonUtils.p16_key;
                break;
            case "cn_p16s":
                signkey=CommonUtils.p16s_key;
                break;
            case "cn_p20":
                signkey=CommonUtils.p20_key;
                break;
            case "cn_p20n":
                signkey=CommonUtils.p20n_key;
                break;
            case "cn_p21":
                signkey=CommonUtils.p21_key;
                break;
        }
    }
    //初始化视图和按钮点击事件
    public void initClick() {
        imageView=(ImageView)BekkoResourcesManager.getDialogViewTypeId(sContext, sDialog, "entry"); //找到点击实名入口的图片id
        Button btnClose = (Button) BekkoResourcesManager.getDialogViewTypeId(sContext, sDialog, "btnClose");//叉号按钮
        // Opens AbandonActivity and greys the entry image; the dialog itself is not dismissed
        // here.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(mActivity, AbandonActivity.class);
                mActivity.startActivity(intent);
                // mutate() gives this drawable its own state, so the colour filter does not tint
                // other users of the same resource; MULTIPLY with #D9D9D9 darkens every channel to
                // about 85%.
                Drawable drawable = sContext.getResources().getDrawable(ResourcesManager.getDrawableId(sContext,"jd_real_input")).mutate();
                drawable.setColorFilter(Color.parseColor("#D9D9D9"), PorterDuff.Mode.MULTIPLY);
                imageView.setBackground(drawable);//入口图变灰
            }
        });
        Register = (Button) BekkoResourcesManager.getDialogViewTypeId(sContext, sDialog, "Register");//注册
        Name = (EditText) BekkoResourcesManager.getDialogViewTypeId(sContext, sDialog, "Name");//实名姓名
        idCard = (EditText) BekkoResourcesManager.getDialogViewTypeId(sContext, sDialog, "idCard");//实名身份证号
        Mobile = (EditText) BekkoResourcesManager.getDialogViewTypeId(sContext, sDialog, "Mobile");//实名手机号
        input_error1 = (Button) BekkoResourcesManager.getDialogViewTypeId(sContext, sDialog, "input_error1");//实名姓名对的图案
        input_error2 = (Button) BekkoResourcesManager.getDialogViewTypeId(sContext, sDialog, "input_error2");//实名身份证号对的图案
        input_error3 = (Button) BekkoResourcesManager.getDialogViewTypeId(sContext, sDialog, "input_error3");//实名手机号对的图案
        // The status icons stay hidden until the watcher sees non-empty text.
        input_error1.setVisibility(View.GONE);
        input_error2.setVisibility(View.GONE);
        input_error3.setVisibility(View.GONE);
        InputFilter spaceFilter = new InputFilter() { //不能输入空格
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Only the inserted slice is checked, e.g. pasting "a b" inserts "ab"; returning
                // null keeps the input unchanged.
                String text = source.subSequence(start, end).toString();
                if (text.contains(" ")) {
                    return text.replace(" ", "");
                }
                return null;
            }
        };
        InputFilter symbolFilter = new InputFilter() { //防止输入中英文标点符号
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String chinese = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
                // One matching character rejects the whole inserted chunk, e.g. pasting "123."
                // inserts nothing because '.' is in the class.
                if (Pattern.compile(chinese).matcher(source.toString()).find()) {
                    return "";
                }
                return null;
            }
        };
        //监听文本框
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                //监听手机号码文本框
                if (TextUtils.isEmpty(Mobile.getText())) {
                    input_error3.setVisibility(View.GONE);
                } else {
                    // LengthFilter caps this field at 11, so 11 means full; e.g. 5 digits shows
                    // the error icon.
                    if (Mobile.getText().length() == 11) {
                        input_error3.setVisibility(View.VISIBLE);
                        input_error3.setBackgroundResource(ResourcesManager.getDrawableId(sContext, "jd_real_input_right"));
                    } else {
                        input_error3.setVisibility(View.VISIBLE);
                        input_error3.setBackgroundResource(ResourcesManager.getDrawableId(sContext, "jd_real_input_error"));
                    }
                }
                //监听姓名文本框
                if (TextUtils.isEmpty(Name.getText())) {
                    input_error1.setVisibility(View.GONE);
                } else {
                    // Always true in this branch, so any non-empty name shows the right icon.
                    if (!TextUtils.isEmpty(Name.getText())) {
                        input_error1.setVisibility(View.VISIBLE);
                        input_error1.setBackgroundResource(ResourcesManager.getDrawableId(sContext, "jd_real_input_right"));
                    }
                }
                //监听身份证号码文本框
                if (idCard.getText().length() == 0) {
                    input_error2.setVisibility(View.GONE);
                } else {
                    // Capped at 18 by its LengthFilter; any shorter non-empty value shows the
                    // error icon.
                    if (idCard.getText().length() == 18) {
                        input_error2.setVisibility(View.VISIBLE);
                        input_error2.setBackgroundResource(ResourcesManager.getDrawableId(sContext, "jd_real_input_right"));
                    } else {
                        input_error2.setVisibility(View.VISIBLE);
                        input_error2.setBackgroundResource(ResourcesManager.getDrawableId(sContext, "jd_real_input_error"));
                    }
                }
                //姓名和身份证号正确、手机号为空或正确时注册按钮可用
                if (!TextUtils.isEmpty(Name.getText()) && idCard.getText().length() == 18 && (Mobile.getText().length() == 11 || TextUtils.isEmpty(Mobile.getText()))) {
                    // E.g. name "abc", an 18-character ID and an empty mobile enables Register;
                    // adding 5 mobile digits disables it again.
                    Register.setEnabled(true);
                    Register.setBackgroundResource(ResourcesManager.getDrawableId(sContext, "jd_real_register"));
                } else {
                    Register.setEnabled(false);
                    Register.setBackgroundResource(ResourcesManager.getDrawableId(sContext, "jd_register_error"));
                }
            }
        };

        Name.setFilters(new InputFilter[]{spaceFilter});//限制姓名不能输入空格
        // Filters run in array order, so the length cap applies before spaces and punctuation are
        // stripped.
        idCard.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18), spaceFilter, symbolFilter});//限制身份证号最多输入18位，并且不能输入空格和标点符号
        Mobile.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11), spaceFilter, symbolFilter});//限制手机号最大为11位，并且不能输入空格和标点符号
        //添加文本框监听
        Name.addTextChangedListener(textWatcher);
        idCard.addTextChangedListener(textWatcher);
        Mobile.addTextChangedListener(textWatcher);
        // Button is a TextView, so it accepts the watcher; a text change on these icons would also
        // re-run the check.
        input_error1.addTextChangedListener(textWatcher);
        input_error2.addTextChangedListener(textWatcher);
        //注册点击事件，提交实名认证请求
        Register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Re-enabled by both onSuccess and onError.
                Register.setEnabled(false);//请求返回前不能重复提交
                doCheckToPolice();
            }
        });
    }

    public void doCheckToPolice() {
        // Values are re-read by view name through the dialog rather than from the EditText fields.
        String name = BekkoResourcesManager.getDialogEditText(sContext, sDialog, "Name");
        String idCard = BekkoResourcesManager.getDialogEditText(sContext, sDialog, "idCard");
        String mobile = BekkoResourcesManager.getDialogEditText(sContext, sDialog, "Mobile");
        JSONObject json = new JSONObject();//post请求需要提交的参数集合
        try {
            json.put("idNum", idCard);
            json.put("idName", name);
            json.put("phone", mobile);
            json.put("account", JediPlatformVerify.getInstance().getAccount());//账号
            json.put("channel", JediPlatformVerify.getInstance().getChannel());//渠道号
            // Keys are listed in alphabetical order with signKey last; raw values are joined
            // unescaped, so the server must rebuild exactly this string to check the sign.
            String signBeforeMD5 = "account=" + JediPlatformVerify.getInstance().getAccount() + "&channel=" + JediPlatformVerify.getInstance().getChannel() + "&idName=" + name + "&idNum=" + idCard + "&phone=" + mobile + "&signKey=" + signkey;
            String jsonStr = json.toString();//将请求参数转换为json字符串
            // Yields func=<func_begin>&param=<JSON with the five fields>&pid=<game
            // id>&sign=<MyMD5Util.encode of the sign string>, sent as the POST body.
            String requestParams = "func=" + CommonUtils.func_begin + "&param=" + jsonStr + "&pid=" + JediPlatformVerify.getInstance().getGameId() + "&sign=" + MyMD5Util.encode(signBeforeMD5);
            HttpRequest.doPost(mActivity, CommonUtils.URL_VERIFY, requestParams, new IRequestCallback() {
                @Override
                public void onSuccess(String result) throws JSONException {
                    // Re-enabled before parsing, so a JSONException thrown below still leaves the
                    // button usable.
                    Register.setEnabled(true);
                    JSONArray jsonArray = new JSONArray(result);
                    // The reply is a JSON array: element 0 equal to 1 means the call went through,
                    // and element 1 holds an object whose code 0 means verified.
                    if (jsonArray.getInt(0) == 1) {
                        JSONObject jsonResult = (JSONObject) jsonArray.get(1);
                        if (jsonResult.getInt("code") == 0) {
                            JSONObject dataObject = jsonResult.getJSONObject("data");
                            // The data object is handed over first, then doCpToliceCallback runs,
                            // before any screen change.
                            JediPlatformVerify.getInstance().requestToPoliceCallback(dataObject);
                            JediPlatformVerify.getInstance().doCpToliceCallback();
                            // The greying is posted to the UI thread while the activity is started
                            // directly from this callback.
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Drawable drawable = sContext.getResources().getDrawable(ResourcesManager.getDrawableId(sContext,"jd_real_input")).mutate();
                                    drawable.setColorFilter(Color.parseColor("#D9D9D9"), PorterDuff.Mode.MULTIPLY);
                                    imageView.setBackground(drawable);//入口图变灰
                                }
                            });
                            Intent intent = new Intent(mActivity, SuccessActivity.class);
                            mActivity.startActivity(intent);
                        } else {
                            //认证失败
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Drawable drawable = sContext.getResources().getDrawable(ResourcesManager.getDrawableId(sContext,"jd_real_input")).mutate();
                                    drawable.setColorFilter(Color.parseColor("#D9D9D9"), PorterDuff.Mode.MULTIPLY);
                                    imageView.setBackground(drawable);//入口图变灰
                                }
                            });
                            Intent intent = new Intent(mActivity, FailActivity.class);
                            mActivity.startActivity(intent);
                        }
                    } else {
                        // Covers any first element other than 1; getInt throws JSONException if
                        // that element is not numeric.
                        CommonUtils.showToast(mActivity, "出现未知错误");
                    }
                }

                @Override
                public void onError(String error) {
                    // The error text from HttpRequest is shown as-is.
                    Register.setEnabled(true);
                    CommonUtils.showToast(mActivity, error);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Not attached to any field in this dialog; callers may apply it to an EditText.
     */
    public InputFilter getInputFilter() {

        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // 对于空字符串的处理
                if (TextUtils.isEmpty(source)) {
                    return "";
                }

                // The body ignores i and tests the whole source, so every pass returns the same
                // verdict as the first.
                for (int i = start; i < end; i++) {
                    // Rejects input holding any character outside the range tested by
                    // stringFilterChinese unless it also holds "。" or "，"; otherwise rejects a
                    // source that is a substring of CHINESE_RADICAL_DIGISTS.
                    if (stringFilterChinese(source)
                            && (!source.toString().contains("。"))
                            && (!source.toString().contains("，"))) {
                        return "";
                    } else if (CHINESE_RADICAL_DIGISTS.contains(source)) {
                        return "";
                    }
                }
                return null;
            }
        };

        return inputFilter;
    }

    //是否包含非中文字符
    public boolean stringFilterChinese(CharSequence str) {

        // The negated class finds any character outside U+4E00–U+9FA5, so "张三" gives false and
        // "张a" gives true; an empty string gives false.
        Pattern pattern = Pattern.compile("[^\u4E00-\u9FA5]");
        Matcher matcher = pattern.matcher(str);
        if (matcher.find()) {
            return true;
        } else {
            return false;
        }
    }
    //覆盖返回键
    @Override
    public void onBackPressed() {

    }
}
