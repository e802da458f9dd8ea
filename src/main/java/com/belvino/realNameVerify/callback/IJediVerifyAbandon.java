/*
 * Told that the player gave up; JediPlatformVerify passes true.
 */
package com.belvino.realNameVerify.callback;

/**
 * 放弃实名的回调
 */
public interface IJediVerifyAbandon {
    void OnVerifyAbandon(boolean isVerifyAbandon);
}
