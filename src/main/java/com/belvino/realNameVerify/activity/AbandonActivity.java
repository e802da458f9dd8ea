package com.belvino.realNameVerify.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.belvino.realNameVerify.JediPlatformVerify;
import com.belvino.realNameVerify.common.CommonUtils;
import com.belvino.realNameVerify.common.ResourcesManager;

/**
 * 弃用对话框
 */

public class AbandonActivity extends Activity{


    /**
     * Confirm and cancel are the only ways out: the back key is ignored by onBackPressed below.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesManager.getLayoutId(this,"jd_abandon"));
        initClick();
    }

    /**
     * 弃用点击
     */
    public void initClick() {
        Button sure_btn = (Button) ResourcesManager.getViewTypeId(this,"sure");
        Button cancel_btn =  (Button) ResourcesManager.getViewTypeId(this,"cancel");
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel restores the entry image of the screen that opened it (VerifiedLogin, which
                // waits for a result, or VerifyDialog) with no colour filter, then closes. mutate()
                // gives the view its own drawable state, so clearing the filter does not touch
                // other users of the resource.
                Drawable drawableOld = getResources().getDrawable(ResourcesManager.getDrawableId(AbandonActivity.this,"jd_real_input")).mutate();
                drawableOld.setColorFilter(null);
                (getCallingActivity() != null ? VerifiedLogin.imageView : VerifyDialog.imageView).setBackground(drawableOld);
                finish();
            }
        });
        sure_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm reports the abandonment first, then dismisses the verify dialog if one
                // was created, then closes with RESULT_EXIT_VERIFY, which VerifiedLogin waits for.
                JediPlatformVerify.getInstance().doVerifyAbandonCallback();
                if (VerifyDialog.sDialog != null) {
                    VerifyDialog.sDialog.dismiss();
                }
                setResult(CommonUtils.RESULT_EXIT_VERIFY);
                finish();
            }
        });

    }

    /**
     * 无效返回按键
     */
    @Override
    public void onBackPressed() {
    }

}
