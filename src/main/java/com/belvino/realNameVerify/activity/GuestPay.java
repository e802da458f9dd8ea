/*
 * Warns a player who has not verified their real name before paying. Confirming opens the verify
 * dialog and closes this screen; cancelling only closes it.
 */
package com.belvino.realNameVerify.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.belvino.realNameVerify.JediPlatformVerify;
import com.belvino.realNameVerify.common.ResourcesManager;

/**
 * 未实名前支付警告
 */
public class GuestPay extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesManager.getLayoutId(this,"jd_guest_pay"));
        Button sure = (Button) ResourcesManager.getViewTypeId(this,"sure");
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is attached to the activity held by JediPlatformVerify, not to this
                // one, because this activity finishes on the next line and a dialog owned by it
                // would go with it.
                JediDialog.showVerifyDialog(JediPlatformVerify.getInstance().getActivity());
                GuestPay.this.finish();
            }
        });
        Button cancel = (Button) ResourcesManager.getViewTypeId(this,"cancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GuestPay.this.finish();
            }
        });

    }

    /**
     * Back is ignored, so the user has to pick one of the two buttons.
     */
    @Override
    public void onBackPressed() {
    }
}
