/*
 * Shows the layout that getLayoutName names, looked up by name at runtime, and finishes when the
 * view with id sure is clicked; subclasses change only the layout name. That layout must contain a
 * Button with id sure, and back presses are ignored, so that button is the only way out.
 */
package com.belvino.realNameVerify.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.belvino.realNameVerify.common.ResourcesManager;

/**
 * 实名失败；支付限制的提示页面也用它，只换布局
 */
public class FailActivity extends Activity {

    protected String getLayoutName() {
        return "jd_fail";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesManager.getLayoutId(this, getLayoutName()));
        Button sure = (Button) ResourcesManager.getViewTypeId(this, "sure");
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
