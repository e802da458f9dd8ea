/*
 * Receives which button the player chose in the dialog shown when guest time is used up.
 */
package com.belvino.realNameVerify.callback;

/**
 * 游客时长用完后是否重新实名的回调
 */
public interface IJediVerifyAgain {
    void OnVerifyAgainEnsure();

    void OnVerifyAgainCancel();
}
