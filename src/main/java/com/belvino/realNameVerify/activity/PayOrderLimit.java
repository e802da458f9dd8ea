/*
 * Same screen and sure button as FailActivity, shown with layout jd_pay_order_limit.
 */
package com.belvino.realNameVerify.activity;

/**
 * 单笔充值超出限制
 */
public class PayOrderLimit extends FailActivity {

    @Override
    protected String getLayoutName() {
        return "jd_pay_order_limit";
    }
}
