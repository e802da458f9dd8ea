/*
 * Shows a non-cancelable warning dialog whose confirm button reports a "verify later" choice to
 * JediPlatformVerify. It then resets EntryDialog's static image to the untinted jd_real_entry
 * drawable and dismisses EntryDialog, if one is open, along with this dialog.
 * EntryDialog.imageView must already be set before the confirm button is pressed.
 */
package com.belvino.realNameVerify.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.belvino.realNameVerify.JediPlatformVerify;
import com.belvino.realNameVerify.common.BekkoResourcesManager;
import com.belvino.realNameVerify.common.ResourcesManager;

public class WarnDialog extends Dialog {
    private Activity mActivity;
    private static Context sContext;
    public static Dialog sDialog;

    public WarnDialog(final Context context) {
        super(context, BekkoResourcesManager.getStyleId(context, "bekko_ui_dialog"));
        sContext = context;
        mActivity = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesManager.getLayoutId(sContext, "jd_warn"));
        // Set before the click listener is built, because both the view lookup and the dismiss
        // call read sDialog.
        sDialog = this;
        setCancelable(false);//点击外部和返回按钮不消失
        //sure
        Button btnSure = (Button)BekkoResourcesManager.getDialogViewTypeId(sContext, sDialog,"sure");
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JediPlatformVerify.getInstance().doVerifyLaterCallback();
                Drawable drawable = sContext.getResources().getDrawable(ResourcesManager.getDrawableId(sContext, "jd_real_entry")).mutate();
                // Clears any tint, so the image shows the jd_real_entry resource unchanged.
                drawable.setColorFilter(null);
                EntryDialog.imageView.setBackground(drawable);
                if(EntryDialog.sDialog != null){
                    EntryDialog.sDialog.dismiss();
                }
                if (sDialog != null) {
                    sDialog.dismiss();
                }
            }
        });
    }
}
