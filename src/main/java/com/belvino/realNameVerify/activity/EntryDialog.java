/*
 * Shows the non-cancelable real-name entry dialog with a "verify later" and a "verify now" button.
 * The constructor stores the context in a static field and as the owning activity; onCreate
 * inflates the layout, publishes the instance in the static sDialog and only then wires the
 * buttons, because every view lookup goes through sDialog. "Verify later" is disabled once the
 * later-verification countdown has run out; otherwise it greys the entry image and opens the
 * warning dialog. "Verify now" opens the verify dialog and dismisses this one.
 */
package com.belvino.realNameVerify.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.belvino.realNameVerify.JediPlatformVerify;
import com.belvino.realNameVerify.common.BekkoResourcesManager;
import com.belvino.realNameVerify.common.ResourcesManager;

/**
 * 登录弹窗
 */
public class EntryDialog extends Dialog {

    public static Dialog sDialog;
    private Activity mActivity;
    private static Context sContext;
    public static ImageView imageView;


    public EntryDialog(Context context) {
        super(context, BekkoResourcesManager.getStyleId(context, "bekko_ui_dialog"));
        sContext = context;
        // The context must be an Activity, or this cast throws ClassCastException; JediDialog
        // always passes one.
        mActivity = (Activity)sContext;


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(BekkoResourcesManager.getLayoutId(sContext,"jd_activity_entry"));
        // This must come before initButtonClick, which finds views through sDialog; it also makes
        // closeDialog dismiss the most recently created instance.
        sDialog = this;
        initButtonClick();
        this.setCancelable(false);
    }

    /**
     * 按钮点击事件
     */
    public void initButtonClick() {
        // Static so that other screens can reset this image's tint after the warning flow.
        imageView = (ImageView) BekkoResourcesManager.getDialogViewTypeId(sContext,sDialog, "entry");
        Button later = (Button) BekkoResourcesManager.getDialogViewTypeId(sContext,sDialog,"verifyLater");
        //如果稍后实名倒计时结束，则按钮禁用
        if (JediPlatformVerify.getInstance().IsVeryfyLater_timeOut()){
            later.setEnabled(false);
            later.setBackgroundResource(ResourcesManager.getDrawableId(sContext,"jd_later_close"));
        }else {
            //否则按钮可以点击
            later.setEnabled(true);
            later.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Drawable drawableOld = sContext.getResources().getDrawable(ResourcesManager.getDrawableId(sContext,"jd_real_entry")).mutate();
                    // MULTIPLY by 0xD9 (217 of 255) scales each colour channel to about 85%, so
                    // the image looks dimmed; mutate() keeps the tint off other users of the same
                    // resource.
                    drawableOld.setColorFilter(Color.parseColor("#D9D9D9"), PorterDuff.Mode.MULTIPLY);
                    imageView.setBackground(drawableOld);
                    // The entry dialog stays open under the warning dialog, so the user can still
                    // return to it.
                    JediDialog.showWarnDialog(mActivity);
                }
            });
        }
        Button nowVerify = (Button) BekkoResourcesManager.getDialogViewTypeId(sContext,sDialog,"verifyNow");
        nowVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JediDialog.showVerifyDialog(mActivity);
                // The verify dialog is queued on the UI thread before this dialog is dismissed, so
                // the screen is never left without a dialog.
                closeDialog();
            }
        });
    }

    /**
     * 关闭实名弹窗
     */
    public void closeDialog() {
        if (sDialog != null) {
            sDialog.dismiss();
        }
    }

}
