/*
 * Collects a name, an 18-character ID number and an optional 11-digit mobile number for real-name
 * verification. Name and ID come from intent extras; input filters strip spaces and symbols, and a
 * text watcher enables Register only when every field is in range. Register sends a signed POST; a
 * result code of 0 hands the data to JediPlatformVerify and finishes, any other code opens
 * FailActivity. Close opens AbandonActivity for a result, and RESULT_EXIT_VERIFY from it finishes
 * this screen.
 */
package com.belvino.realNameVerify.activity;

import android.app.Activity;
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
 * 实名输入
 */

public class VerifiedLogin extends Activity {

    private Button Register;
    private EditText Name;
    private EditText idCard;
    private EditText Mobile;
    /**
     * Intent
     */
    private Intent intent;

    /**
     * Static handle to the latest instance; the request callback and onActivityResult finish the
     * screen through it.
     */
    public static Activity sActivity;
    /**
     * Stays null when the game id matches no case below, and the sign string then holds
     * "signKey=null".
     */
    public String signkey;
    public static ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesManager.getLayoutId(this,"jd_verified_login"));
        sActivity = VerifiedLogin.this;
        intent = getIntent();
        initClick();
        initKey();
    }

    public void initKey() {
        // A switch on a String throws NullPointerException if getGameId returns null.
        switch (JediPlatformVerify.getInstance().getGameId()){
            case "cn_p16":
                signkey = CommonUtils.p16_key;
                break;
            case "cn_p16s":
                signkey = CommonUtils.p16s_key;
                break;
            case"cn_p20":
                signkey = CommonUtils.p20_key;
                break;
            case "cn_p20n":
                signkey = CommonUtils.p20n_key;
                break;
            case "cn_p21":
                signkey = CommonUtils.p21_key;
                break;
        }

    }

    public void initClick() {
        imageView = (ImageView) ResourcesManager.getViewTypeId(this,"entry");
        Button btnClose = (Button) ResourcesManager.getViewTypeId(this,"btnClose");
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent1 = new Intent(VerifiedLogin.this,AbandonActivity.class);
                // The request code is matched in onActivityResult; AbandonActivity's cancel button
                // clears the grey tint applied below.
                VerifiedLogin.this.startActivityForResult(intent1, CommonUtils.EXIT_VERIFY);
                Drawable drawableOld = getResources().getDrawable(ResourcesManager.getDrawableId(VerifiedLogin.this,"jd_real_input")).mutate();
                drawableOld.setColorFilter(Color.parseColor("#D9D9D9"), PorterDuff.Mode.MULTIPLY);
                imageView.setBackground(drawableOld);
            }
        });
        // A missing extra gives null, which setText shows as an empty field.
        final String idNum = intent.getStringExtra("idNum");
        final String idName = intent.getStringExtra("idName");
        Register = (Button) ResourcesManager.getViewTypeId(this,"Register");
        Name = (EditText) ResourcesManager.getViewTypeId(this,"Name");
        idCard = (EditText) ResourcesManager.getViewTypeId(this,"idCard");
        Mobile = (EditText) ResourcesManager.getViewTypeId(this,"Mobile");

        // The text watcher is not yet attached here, so prefilling does not update Register; its
        // state comes from the layout until the first edit.
        Name.setText(idName);
        idCard.setText(idNum);

        // Moves the cursor to the end of any prefilled text.
        Name.setSelection(Name.getText().length());
        idCard.setSelection(idCard.getText().length());
        //过滤空格
        InputFilter spaceFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Spaces are taken out of the inserted text, typed or pasted; null keeps it.
                String text = source.subSequence(start, end).toString();
                // Only the inserted span is changed: pasting "ab c" inserts "abc"; returning null
                // keeps the input as typed.
                if (text.contains(" ")) {
                    return text.replace(" ", "");
                }
                return null;
            }
        };
        InputFilter symbolFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // If any listed ASCII or full-width symbol appears, the whole insertion is
                // dropped, not just the symbol: pasting "1234!" into the ID field inserts nothing.
                Pattern pattern = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");
                Matcher matcher = pattern.matcher(source.toString());
                if (matcher.find()) {
                    return "";
                }
                return null;
            }
        };

        //监听输入框变化
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: name "Li", ID of 18 characters and an empty mobile enable Register; a
                // 5-digit mobile disables it until it reaches 11 digits or is cleared.
                if (!TextUtils.isEmpty(Name.getText()) && idCard.getText().length() == 18 &&
                        (Mobile.getText().length() == 11 || TextUtils.isEmpty(Mobile.getText()))) {
                    Register.setEnabled(true);
                    Register.setBackgroundResource(ResourcesManager.getDrawableId(VerifiedLogin.this,"jd_real_register"));
                } else {
                    Register.setEnabled(false);
                    Register.setBackgroundResource(ResourcesManager.getDrawableId(VerifiedLogin.this,"jd_register_error"));
                }
            }
        };

        Name.setFilters(new InputFilter[]{spaceFilter});
        // Filters run in array order, each on the previous one's output: the length cap of 18
        // first, then space removal, then symbol rejection.
        idCard.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18), spaceFilter,symbolFilter});
        Mobile.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11), spaceFilter,symbolFilter});

        Name.addTextChangedListener(textWatcher);
        idCard.addTextChangedListener(textWatcher);
        Mobile.addTextChangedListener(textWatcher);
        Register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blocks double submission; both callback paths turn the button back on.
                Register.setEnabled(false);//请求返回前不能重复提交
                doCheckToPolice();
            }
        });

    }

    public void doCheckToPolice(){
        final String name = ResourcesManager.getEditText(this,"Name");
        final String idCardStr = ResourcesManager.getEditText(this,"idCard");
        final String mobileStr = ResourcesManager.getEditText(this,"Mobile");
        final String account = intent.getStringExtra("account");
        JSONObject json = new JSONObject();
        try {
            json.put("idNum",idCardStr);
            json.put("idName",name);
            json.put("phone",mobileStr);
            json.put("account",account);
            json.put("channel", JediPlatformVerify.getInstance().getChannel());

            String param_value = json.toString();
            // Parameters joined as key=value in alphabetical key order, with signKey appended
            // last; the values go in raw and the string is passed to MyMD5Util.encode for the sign
            // field.
            String signBeforeMD5="account="+account+"&channel="+JediPlatformVerify.getInstance().getChannel()+ "&idName="+name
                    +"&idNum="+idCardStr+"&phone="+mobileStr+"&signKey="+signkey;
            // The body carries func, the JSON text as param, the game id as pid and the sign.
            String requestParams = "func="+ CommonUtils.func_begin +"&param=" + param_value+"&pid="
                    + JediPlatformVerify.getInstance().getGameId()+"&sign=" + MyMD5Util.encode(signBeforeMD5);

            HttpRequest.doPost(sActivity, CommonUtils.URL_VERIFY, requestParams,new IRequestCallback() {
                @Override
                public void onSuccess(String result) throws JSONException {
                    // Re-enabled before parsing, so the user can resubmit whatever the response
                    // holds.
                    Register.setEnabled(true);

                    // Expected reply shape: [1,{"code":0,"data":{...}}]; element 0 is a status
                    // flag and element 1 the result object.
                    JSONArray arr = new JSONArray(result);
                    if (arr.getInt(0)==1){
                        JSONObject jsonResult = (JSONObject) arr.get(1);
                        if (jsonResult.getInt("code") == 0){

                            JSONObject data = jsonResult.getJSONObject("data");
                            // The data is passed on first, then the completion callback fires,
                            // then the screen closes.
                            JediPlatformVerify.getInstance().requestToPoliceCallback(data);
                            JediPlatformVerify.getInstance().doCpToliceCallback();
                            sActivity.finish();
                        }else {
                            // FailActivity opens on top while this screen stays, so the user can
                            // correct the input and try again.
                            Intent intent = new Intent(VerifiedLogin.this,FailActivity.class);
                            VerifiedLogin.this.startActivity(intent);
                        }
                    }else {
                        // A status flag other than 1 gives only a generic toast.
                        CommonUtils.showToast(sActivity,"出现未知错误");
                    }
                }

                @Override
                public void onError(String error) {
                    Register.setEnabled(true);
                    CommonUtils.showToast(sActivity, error);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CommonUtils.EXIT_VERIFY){
            // AbandonActivity's cancel button sets no result, so only its confirm button closes
            // this screen.
            if (resultCode ==CommonUtils.RESULT_EXIT_VERIFY){
                sActivity.finish();
            }
        }
    }

    /**
     * 过滤特殊字符方法
     *
     * @return
     */
    public InputFilter getInputFilter() {
        // The loop runs once per inserted character but tests the whole source each time, so the
        // outcome depends only on the source text.
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (TextUtils.isEmpty(source)) {
                    return "";
                }
                for (int i = start; i < end; i++) {
                    // Example: "a" contains a non-ideograph and no "。" or "，", so it is rejected;
                    // "张" passes this test and is then checked against the radical list.
                    if (stringFilterChinese(source) && !source.toString().contains("。") && !source.toString().contains("，")) {
                        return "";
                    } else if (CHINESE_RADICAL_DIGISTS.contains(source)) {
                        return "";
                    }
                }
                return null;
            }
        };
        return filter;
    }

    /**
     * Tested with String.contains, so a one-character insertion found anywhere in this string is
     * rejected.
     */
    public static final String CHINESE_RADICAL_DIGISTS = "[\u72ad\u51f5\u5ddb\u5196\u6c35\u5ef4\u7e9f\u8ba0\u793b\u4ebb\u9485\u5b80\u4ea0\u5fc4\u8fb6\u5f0b\u9963\u5202\u961d\u51ab\u5369\u7592\u8279\u758b\u8c78\u5182\u5338\u624c\u4e2c\u5c6e\u8864\u52f9\u5f73\u5f61]";

    /**
     * 过滤中文方法
     *
     * @param str
     * @return
     */
    public boolean stringFilterChinese(CharSequence str) {
        String regEx = "[^\u4E00-\u9FA5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }

    /**
     * Back does nothing, so the user leaves only by submitting or through the close button and
     * AbandonActivity.
     */
    @Override
    public void onBackPressed() {
    }
}
