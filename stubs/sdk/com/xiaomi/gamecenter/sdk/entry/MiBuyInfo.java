// Stand-in for the Xiaomi game SDK's order of one purchase.
package com.xiaomi.gamecenter.sdk.entry;

public class MiBuyInfo {
    int amount;
    String cpOrderId;
    String cpUserInfo;

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setCpUserInfo(String cpUserInfo) {
        this.cpUserInfo = cpUserInfo;
    }
}
