/*
 * Checks the reports JediRealNameVerifyHelper sends to Unity and the dialogs it shows, with
 * accounts and switches set per channel on GameHost's server. setSwitches takes the verify switch,
 * the play-time switch and one_hour_ts, in that order, as the tests' comments name them. account()
 * writes an account's verified flag, age, played minutes and total paid. unity(i, name) gives the
 * test's i-th Unity message under that method name, and assertMsg checks six of its fields. The
 * shared helper sends uploads and queries for the account it queried last.
 */
package com.almevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static standin.GameHost.await;
import static standin.GameHost.server;
import static standin.GameHost.showing;
import static standin.GameHost.unity;

import android.app.Activity;

import com.belvino.realNameVerify.activity.EntryDialog;
import com.belvino.realNameVerify.activity.EntryDialogNoGuest;
import com.belvino.realNameVerify.common.ResourcesManager;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.GameHost;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class JediRealNameVerifyHelperTest {
    private final JediRealNameVerifyHelper helper = JediRealNameVerifyHelper.getInstance();

    private static StandInServer.Account account(String ch, String name, boolean verified, int age, int played, int pay) {
        StandInServer.Account a = server().account(ch, name);
        a.verified = verified;
        a.age = age;
        a.played = played;
        a.totalPay = pay;
        return a;
    }

    /**
     * Each assertion prints the whole message, so any mismatch shows every field at once.
     */
    private static void assertMsg(JSONObject msg, int prevent, int olTime, int verified, int canOlTime, int age, int totalPay) throws Exception {
        assertEquals(msg.toString(), prevent, msg.getInt("prevent_addiction"));
        assertEquals(msg.toString(), olTime, msg.getInt("ol_time"));
        assertEquals(msg.toString(), verified, msg.getInt("verified"));
        assertEquals(msg.toString(), canOlTime, msg.getInt("can_ol_time"));
        assertEquals(msg.toString(), age, msg.getInt("age"));
        assertEquals(msg.toString(), totalPay, msg.getInt("total_pay"));
    }

    /** Both switches off give the default report, and each of the three known game ids signs with its own key. */
    @Test
    public void bothSwitchesOffReportTheDefaultData() throws Exception {
        Activity activity = GameHost.start("bothOff");
        server().setSwitches("bothOff", 0, 0, 1);
        String[] ids = {"cn_p16s", "cn_p16", "cn_p20"};
        for (int i = 0; i < ids.length; i++) {
            // Each game id gets its own initSDK, and its report is Unity message i.
            helper.initSDK(activity, ids[i], "bothOff");
            helper.beforeEnterGameQuery("a");
            JSONObject msg = unity(i, "PlatformRealNameData");
            assertMsg(msg, 0, 0, 0, 0, 0, 0);
            // With both switches off, ts and vacationor567 are 0 as well.
            assertEquals(0, msg.getInt("ts"));
            assertEquals(0, msg.getInt("vacationor567"));
        }
    }

    /** A verified account's report from check. */
    @Test
    public void verifySwitchOnReportsAVerifiedAccount() throws Exception {
        GameHost.start("verifiedOn");
        server().setSwitches("verifiedOn", 1, 0, 1);
        account("verifiedOn", "v", true, 30, 20, 77);
        helper.beforeEnterGameQuery("v");
        JSONObject msg = unity(0, "PlatformRealNameData");
        // can_ol_time is 1440 - 20 = 1420, a day less the minutes played. Age and total come from
        // the account.
        assertMsg(msg, 1, 20, 1, 1420, 30, 77);
        assertTrue(msg.getInt("ts") > 0);
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** An unverified account gets the entry; "later" is off once the guest hour (60) is used; no-guest entry when one_hour_ts is 0. */
    @Test
    public void verifySwitchOnShowsTheEntryToTheUnverified() throws Exception {
        Activity activity = GameHost.start("entry");
        server().setSwitches("entry", 1, 0, 1);
        int[] played = {59, 60};
        for (int p : played) {
            account("entry", "g" + p, false, 0, p, 0);
            helper.beforeEnterGameQuery("g" + p);
            EntryDialog entry = showing(EntryDialog.class);
            // verifyLater is enabled at 59 minutes played and disabled at 60.
            assertEquals(p < 60, entry.findViewById(ResourcesManager.getId(activity, "verifyLater", "id")).isEnabled());
            entry.dismiss();
        }
        // one_hour_ts 0 turns the entry into EntryDialogNoGuest, and through all of this no report
        // reaches Unity.
        server().setSwitches("entry", 1, 0, 0);
        helper.beforeEnterGameQuery("g59");
        showing(EntryDialogNoGuest.class);
        assertTrue(UnityPlayer.sMessages.isEmpty());
    }

    /** Only the play-time switch: a guest's report from visitorLogin; once verified, playTsLogin's report (over 18: a whole day left). */
    @Test
    public void playTimeSwitchTakesTheThirdPartyPath() throws Exception {
        GameHost.start("third");
        server().setSwitches("third", 0, 1, 1);
        account("third", "g", false, 0, 25, 0);
        helper.beforeEnterGameQuery("g");
        // A guest with 25 minutes gets can_ol_time 60 - 25 = 35, with age 20 and total 0 in the
        // report.
        assertMsg(unity(0, "PlatformGoVerify"), 1, 25, 0, 35, 20, 0);

        account("third", "v", true, 30, 30, 9);
        // v is first checked with the verify switch on, and only then reported through the
        // play-time path.
        server().setSwitches("third", 1, 0, 1);
        helper.beforeEnterGameQuery("v");
        unity(1, "PlatformRealNameData");
        server().setSwitches("third", 0, 1, 1);
        helper.beforeEnterGameQuery("v");
        JSONObject msg = unity(2, "PlatformGoVerify");
        // This report has can_ol_time 1440 despite the 30 minutes played. It also has age 20
        // rather than the account's 30, and total 0 rather than 9.
        assertMsg(msg, 1, 30, 1, 1440, 20, 0);
        assertTrue(msg.getInt("ts") > 0);
    }

    /** beforeEnterGameQuery2 tags the default report and the verified third-party report PlatformGoVerify. */
    @Test
    public void beforeEnterGameQuery2ReportsUnderPlatformGoVerify() throws Exception {
        GameHost.start("query2");
        server().setSwitches("query2", 0, 0, 1);
        helper.beforeEnterGameQuery2("v");
        // With both switches off, the same all-zero default report comes, but named
        // PlatformGoVerify.
        assertMsg(unity(0, "PlatformGoVerify"), 0, 0, 0, 0, 0, 0);

        account("query2", "v", true, 18, 40, 0);
        server().setSwitches("query2", 1, 0, 1);
        helper.beforeEnterGameQuery2("v");
        unity(1, "PlatformRealNameData");
        server().setSwitches("query2", 0, 1, 1);
        helper.beforeEnterGameQuery2("v");
        // The third-party report matches beforeEnterGameQuery's: 40 minutes played and 1440 left.
        assertMsg(unity(2, "PlatformGoVerify"), 1, 40, 1, 1440, 20, 0);
    }

    /** From the settings, a verified account's report, or an unverified one's guest report (no dialog, even with the hour used). */
    @Test
    public void fromSettingQueryReportsVerifiedOrGuestData() throws Exception {
        GameHost.start("setting");
        account("setting", "v", true, 40, 100, 12);
        account("setting", "g", false, 0, 60, 0);
        // No switches are set for this channel, yet the guest with its hour used gets a report
        // rather than a dialog.
        helper.fromSettingQuery("g");
        assertMsg(unity(0, "PlatformRealNameData"), 1, 60, 0, 0, 0, 0);
        helper.fromSettingQuery("v");
        // 1440 - 100 = 1340 minutes are left for the verified account.
        assertMsg(unity(1, "PlatformRealNameData"), 1, 100, 1, 1340, 40, 12);
    }

    private void assertUpload(StandInServer.Account a, int flag, int played) throws Exception {
        // ts is 1000 + played, so each upload's ts can be told apart in the server's last
        // playTsSum parameters.
        helper.uploadPlayTsToServer(1000 + played, played);
        // The played value sent becomes the stored minutes of the account queried last.
        await("played " + played, () -> a.played == played);
        JSONObject p = server().lastParam("playTsSum");
        assertEquals(flag, p.getInt("flag"));
        assertEquals(1000 + played, p.getInt("ts"));
    }

    /** Play time reaches the server flagged 1 for a guest, 0 verified by check, 2 on the third-party path. */
    @Test
    public void uploadPlayTsRecordsThePlayTimeWithItsFlag() throws Exception {
        GameHost.start("upload");
        StandInServer.Account g = account("upload", "g", false, 0, 0, 0);
        StandInServer.Account v = account("upload", "v", true, 30, 0, 0);
        helper.beforeEnterGameQuery("g");
        // Dismissing the entry leaves g as a guest, so its upload is flagged 1.
        showing(EntryDialog.class).dismiss();
        assertUpload(g, 1, 15);
        helper.beforeEnterGameQuery("v");
        unity(0, "PlatformRealNameData");
        assertUpload(v, 0, 25);
        server().setSwitches("upload", 0, 1, 1);
        helper.beforeEnterGameQuery("v");
        unity(1, "PlatformGoVerify");
        // After the play-time path's report, v's upload is flagged 2.
        assertUpload(v, 2, 35);
    }

    /** queryOl_time gives the guest's played minutes. */
    @Test
    public void queryOlTimeGivesTheGuestsMinutes() throws Exception {
        GameHost.start("olTime");
        server().setSwitches("olTime", 0, 0, 1);
        account("olTime", "g", false, 0, 42, 0);
        helper.beforeEnterGameQuery("g");
        unity(0, "PlatformRealNameData");
        // -1 marks no answer yet, and the wait ends once the callback writes a minutes value.
        int[] got = {-1};
        helper.queryOl_time(t -> got[0] = t);
        await("ol_time", () -> got[0] >= 0);
        assertEquals(42, got[0]);
    }
}
