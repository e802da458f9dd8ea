/*
 * Shows the non-cancelable entry dialog that only offers "verify now". The constructor keeps the
 * context statically and as the owning activity; onCreate inflates the layout, stores the instance
 * in sDialog and then wires the button, since the view lookups read sDialog. Pressing the button
 * opens the no-guest verify dialog and dismisses this one.
 */
package com.belvino.realNameVerify.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.belvino.realNameVerify.common.BekkoResourcesManager;

/**
 * 登录弹窗
 */
public class EntryDialogNoGuest extends Dialog {

    public static Dialog sDialog;
    private Activity mActivity;
    private static Context sContext;
    public static ImageView imageView;


    public EntryDialogNoGuest(Context context) {
        super(context, BekkoResourcesManager.getStyleId(context, "bekko_ui_dialog"));
        sContext = context;
        mActivity = (Activity)sContext;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(BekkoResourcesManager.getLayoutId(sContext,"jd_activity_entry_no_guest"));
        // Must be set before initButtonClick, which passes sDialog to every view lookup.
        sDialog = this;
        initButtonClick();
        this.setCancelable(false);
    }

    /**
     * 按钮点击事件
     */
    public void initButtonClick() {
        // Kept static so other screens can change this image's background.
        imageView = (ImageView) BekkoResourcesManager.getDialogViewTypeId(sContext,sDialog, "entry");
        Button nowVerify = (Button) BekkoResourcesManager.getDialogViewTypeId(sContext,sDialog,"verifyNow");
        nowVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The next dialog is queued first; this one is then dismissed through the static
                // sDialog.
                JediDialog.showVerifyDialogNoGuest(mActivity);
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
