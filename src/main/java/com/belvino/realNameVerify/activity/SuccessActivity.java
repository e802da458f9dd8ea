/*
 * Confirms a successful real-name check. Its only button dismisses whichever verify dialog, guest
 * or no-guest, is held in the static fields and then closes this screen; back is ignored.
 */
package com.belvino.realNameVerify.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.belvino.realNameVerify.common.ResourcesManager;

/**
 * 实名成功
 */

public class SuccessActivity extends Activity {

    /**
     * The back key is overridden below to do nothing, so the sure button is the only way out.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesManager.getLayoutId(this, "jd_success"));

        Button sure = (Button) ResourcesManager.getViewTypeId(this, "sure");

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Drawable drawableOld = getResources().getDrawable(ResourcesManager.getDrawableId(SuccessActivity.this,"jd_real_input")).mutate();
                drawableOld.setColorFilter(null);
                // Both static fields are checked because either verify flow can lead here; a null
                // means that flow never created its dialog.
                if (VerifyDialog.sDialog != null){
                    VerifyDialog.sDialog.dismiss();
                }
                if (VerifyDialogNoGuest.sDialog != null){
                    VerifyDialogNoGuest.sDialog.dismiss();
                }
                SuccessActivity.this.finish();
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
