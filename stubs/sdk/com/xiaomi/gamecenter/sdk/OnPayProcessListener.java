// Stand-in for the Xiaomi game SDK's pay listener (billing service, not rebuilt).
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
    void finishPayProcess(int code);
}
