/*
 * Same screen and sure button as FailActivity, shown with layout jd_pay_full.
 */
package com.belvino.realNameVerify.activity;

/**
 * 本月充值已达上限
 */
public class PayFull extends FailActivity {

    @Override
    protected String getLayoutName() {
        return "jd_pay_full";
    }
}
