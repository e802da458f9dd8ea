/*
 * Drives JediRealNameVerifyHelper.doPayQuery for accounts held on GameHost's server and names
 * where each order went. start() opens a channel's activity and resets MiAnswers, so the channel
 * SDK answers PAY_UNPAID. verified() puts an account's age and total on the server and runs
 * beforeEnterGameQuery so the helper holds that account. pay() then returns the limit screen that
 * was started, or "pay" when the order reached the SDK.
 */
package com.almevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.GameHost.await;
import static standin.GameHost.server;
import static standin.GameHost.showing;
import static standin.GameHost.unity;

import android.app.Activity;
import android.content.Intent;

import com.belvino.realNameVerify.activity.EntryDialog;
import com.belvino.realNameVerify.activity.GuestPay;
import com.belvino.realNameVerify.activity.VerifyDialog;
import com.belvino.realNameVerify.common.ResourcesManager;
import com.unity3d.player.UnityPlayer;
import com.xiaomi.gamecenter.sdk.MiAnswers;
import com.xiaomi.gamecenter.sdk.entry.BuyInfos;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.GameHost;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class JediPayLimitsTest {
    /**
     * The helper is a single shared instance, so orders are judged for the account loaded last.
     */
    private final JediRealNameVerifyHelper helper = JediRealNameVerifyHelper.getInstance();
    private Activity activity;
    private String channel;
    private int orders;

    private void start(String ch) {
        channel = ch;
        activity = GameHost.start(ch);
        MiAnswers.reset();
        MyPlatform.sPlatformHelper.init(activity);
        // Messages from init are dropped so that unity() indexes count from this point.
        UnityPlayer.sMessages.clear();
    }

    /** Verified on the server at that age and total; beforeEnterGameQuery gives the helper its state. */
    private void verified(String account, int age, int totalPay) {
        StandInServer.Account a = server().account(channel, account);
        a.verified = true;
        a.age = age;
        a.totalPay = totalPay;
        int seen = UnityPlayer.sMessages.size();
        helper.beforeEnterGameQuery(account);
        // Waiting for the report after the messages already present ensures the helper's state is
        // set before any order.
        unity(seen, "PlatformRealNameData");
    }

    private String price(int money) throws Exception {
        // ++orders increments before use, so orders are numbered T1, T2 and so on, and pay() can
        // find the current one as "T" + orders.
        return new JSONObject().put("amount", String.valueOf(money)).put("goods_id", "30006").put("goods_name", "gems")
                .put("role_id", "r1").put("role_level", "3").put("role_name", "hero").put("server_id", "s1")
                .put("server_name", "one").put("order_money", money).put("jh_trade_no", "T" + ++orders).toString();
    }

    /** The screen doPayQuery started, or "pay" when the order reached the channel SDK (which answers unpaid). */
    private String pay(int money) throws Exception {
        int seen = UnityPlayer.sMessages.size();
        helper.doPayQuery(price(money), null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            // The regex strips everything through the last dot, so a started PayFull activity
            // comes back as "PayFull".
            return next.getComponent().getShortClassName().replaceAll(".*\\.", "");
        }
        // When no screen started, the order went to the channel SDK, which answers unpaid, and its
        // order id and amount must match this order.
        unity(seen, "PAY_FAIL");
        assertEquals("T" + orders, BuyInfos.orderId(MiAnswers.lastBuyInfo()));
        assertEquals(money, BuyInfos.amount(MiAnswers.lastBuyInfo()));
        return "pay";
    }

    /** Both switches off, or a verified adult: channel pay; unverified: GuestPay, whose sure opens the verify dialog. */
    @Test
    public void payGoesToTheChannelOrToVerification() throws Exception {
        start("payMain");
        // With both switches off (0, 0), the order goes straight to the channel.
        server().setSwitches(channel, 0, 0, 1);
        helper.beforeEnterGameQuery("g");
        unity(0, "PlatformRealNameData");
        assertEquals("pay", pay(6));

        server().setSwitches(channel, 1, 0, 1);
        helper.beforeEnterGameQuery("g");
        // The unverified g gets the entry dialog. Once it is dismissed, doPayQuery starts GuestPay
        // instead of paying.
        showing(EntryDialog.class).dismiss();
        helper.doPayQuery(price(6), null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GuestPay.class.getName(), intent.getComponent().getClassName());
        GuestPay guestPay = Robolectric.buildActivity(GuestPay.class, intent).setup().get();
        ResourcesManager.getViewTypeId(guestPay, "sure").performClick();
        showing(VerifyDialog.class);
        assertTrue(guestPay.isFinishing());

        verified("v", 18, 0);
        assertEquals("pay", pay(600));
    }

    /** Ages 7/8, 15/16 and 17/18 fall in different bands: an order of 101 on 100 paid gets a different answer in each. */
    @Test
    public void ageBandsChooseTheLimits() throws Exception {
        start("bands");
        int[] ages = {7, 8, 15, 16, 17, 18};
        // Every account has 100 paid and orders 101. At 7 it gets the age screen. At 8 and 15 the
        // total of 201 tops 200 and gives PayFull, though 101 also tops 50. At 16 and 17, 101 tops
        // the 100 order limit while 201 stays under 400. At 18 there is no limit.
        String[] want = {"PayAgeBelowEight", "PayFull", "PayFull", "PayOrderLimit", "PayOrderLimit", "pay"};
        for (int i = 0; i < ages.length; i++) {
            verified("a" + ages[i], ages[i], 100);
            assertEquals("age " + ages[i], want[i], pay(101));
        }
    }

    /** Minors' limits (16-17: 100 an order, 400 in all; 8-15: 50 and 200); a paid order is added to the server's total; may-not-pay gives PayFull. */
    @Test
    public void minorsPayWithinTheOrderAndTotalLimits() throws Exception {
        start("limits");
        int[][] bands = {{17, 100, 400}, {12, 50, 200}};
        for (int[] b : bands) {
            String account = "m" + b[0];
            // The account starts at total - order - 1. For 17 that is 299, so 101 fails only the
            // order limit (299 + 101 = 400) and 100 passes.
            verified(account, b[0], b[2] - b[1] - 1);
            assertEquals("PayOrderLimit", pay(b[1] + 1));
            assertEquals("pay", pay(b[1]));
            // The SDK answered unpaid, so success is reported directly, and the server total
            // becomes 399 for 17 and 199 for 12.
            helper.doCallBackPaySuccess(true, b[1]);
            await("total paid", () -> server().account(channel, account).totalPay == b[2] - 1);
            // From 399, 2 makes 401 and gives PayFull, and 101 also gives PayFull. 1 reaches
            // exactly 400 and passes, so the total limit includes its bound.
            assertEquals("PayFull", pay(2));
            assertEquals("PayFull", pay(b[1] + 1));
            assertEquals("pay", pay(1));
        }
        // isUserCanPay set to 0 turns even an order of 1 into PayFull.
        JediRealNameVerifyHelper.isUserCanPay = 0;
        assertEquals("PayFull", pay(1));
    }
}
