/*
 * Told that the player chose to verify later; JediPlatformVerify passes true.
 */
package com.belvino.realNameVerify.callback;

/**
 * 稍后实名的回调
 */
public interface IJediVerifyLater {
    void OnVerifyLater(boolean isVerifyLater);
}
