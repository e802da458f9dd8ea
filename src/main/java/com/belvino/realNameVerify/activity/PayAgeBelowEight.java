/*
 * Same screen and sure button as FailActivity, shown with layout jd_pay_age_below_eight.
 */
package com.belvino.realNameVerify.activity;

/**
 * 未满8周岁不能充值
 */
public class PayAgeBelowEight extends FailActivity {

    @Override
    protected String getLayoutName() {
        return "jd_pay_age_below_eight";
    }
}
