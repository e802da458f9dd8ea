/*
 * Receives a finished check; JediPlatformVerify fills the nine ints from the server JSON, using 0
 * for absent fields.
 */
package com.belvino.realNameVerify.callback;

/**
 * 实名认证完成的回调
 */
public interface IJediCallback {
    void callback(boolean isUserFinishVerify, int isUserCanPlay, int isUserCanPay, int age, int userPayAmount, int ts, int userPlayTs, int leftTs, int isHoliday, int isweek567);
}
