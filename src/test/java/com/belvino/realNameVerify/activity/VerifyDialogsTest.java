/*
 * Robolectric tests of the real-name verification dialogs and activities, run against GameHost's
 * local server. Each test uses its own channel, so server accounts and switches never mix. entry()
 * starts the host, sets the channel's switches, takes the server's account for user "u", runs
 * beforeEnterGameQuery and returns the entry dialog that shows. Tests drive views by resource name
 * through v, click and type. They check Register's enabled state and the three input marks, follow
 * started activities, and read results from PlatformRealNameData messages in
 * UnityPlayer.sMessages.
 */
package com.belvino.realNameVerify.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.almevia.JediRealNameVerifyHelper;
import com.belvino.realNameVerify.JediPlatformVerify;
import com.belvino.realNameVerify.common.CommonUtils;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.Period;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.GameHost;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class VerifyDialogsTest {
    /**
     * Characters 7 to 14 of this 18-character id hold the birth date 19900307, which the server
     * parses to get the age.
     */
    private static final String ID = "11010119900307001X";
    /**
     * Whole years from that birth date to today, the same age the server derives from ID, so the
     * expected value stays right as time passes.
     */
    private static final int AGE = Period.between(LocalDate.of(1990, 3, 7), LocalDate.now()).getYears();
    private Activity a;
    private StandInServer.Account acct;

    private Dialog entry(String ch, int oneHour) {
        a = GameHost.start(ch);
        // Sets is_open 1, is_openTs 0 and one_hour_ts from oneHour, before the entry query, so the
        // dialog shown follows these switches.
        GameHost.server().setSwitches(ch, 1, 0, oneHour);
        // The server returns the same Account object for a channel and user, so setting played on
        // it changes what the server answers.
        acct = GameHost.server().account(ch, "u");
        JediRealNameVerifyHelper.getInstance().beforeEnterGameQuery("u");
        // With one_hour_ts 1 the EntryDialog shows, which offers the verifyLater guest path; with
        // 0 the EntryDialogNoGuest shows.
        return oneHour == 1 ? GameHost.showing(EntryDialog.class) : GameHost.showing(EntryDialogNoGuest.class);
    }

    /**
     * Looks the id up by name in the host activity's package, then searches a Dialog or an
     * Activity.
     */
    private View v(Object f, String name) {
        int id = a.getResources().getIdentifier(name, "id", a.getPackageName());
        return f instanceof Dialog ? ((Dialog) f).findViewById(id) : ((Activity) f).findViewById(id);
    }

    private void click(Object f, String name) {
        assertTrue(name, v(f, name).performClick());
    }

    private void type(Object f, String name, String text) {
        ((EditText) v(f, name)).setText(text);
    }

    /**
     * Activities get only the Register check. For dialogs, each input_errorN mark reads "-" when
     * not visible, or else the entry name of its background drawable minus its first 14
     * characters; the three are joined by spaces, e.g. "right error -".
     */
    private void check(Object f, boolean on, String marks) {
        assertEquals(on, v(f, "Register").isEnabled());
        if (f instanceof Dialog) {
            String s = "";
            for (int n = 1; n <= 3; n++) {
                View m = v(f, "input_error" + n);
                s += m.getVisibility() != View.VISIBLE ? "- " : a.getResources()
                        .getResourceEntryName(shadowOf(m.getBackground()).getCreatedFromResId()).substring(14) + " ";
            }
            assertEquals(marks, s.trim());
        }
    }

    /** Register's rule and the marks at its boundaries; leaves the form valid with an empty phone. */
    private void form(Object f) {
        type(f, "Name", "张三");
        // Dropping the first character leaves 17 characters, which is marked as an error while
        // Register stays off; the phone mark is still hidden.
        type(f, "idCard", ID.substring(1));
        check(f, false, "right error -");
        type(f, "idCard", ID);
        // A 10-digit phone is marked as an error; with 11 digits it passes and Register turns on.
        type(f, "Mobile", "1380013800");
        check(f, false, "right right error");
        type(f, "Mobile", "13800138000");
        check(f, true, "right right right");
        // An empty name hides its mark and disables Register, so the name is required.
        type(f, "Name", "");
        check(f, false, "- right right");
        type(f, "Name", "张三");
        // An empty phone hides its mark but leaves Register on, so the phone is optional.
        type(f, "Mobile", "");
        check(f, true, "right right -");
    }

    private void started(Class<?> c) {
        assertEquals(c.getName(), GameHost.started(a).getComponent().getClassName());
    }

    /**
     * Waits for message number seen (0-based), requires the PlatformRealNameData method, and
     * checks its verified flag.
     */
    private static JSONObject report(int seen, int verified) throws Exception {
        JSONObject m = GameHost.unity(seen, "PlatformRealNameData");
        assertEquals(verified, m.getInt("verified"));
        return m;
    }

    /**
     * Waits for a showing alert other than before; passing the previous alert makes the wait skip
     * it.
     */
    private static AlertDialog alert(AlertDialog before) {
        GameHost.await("alert", () -> ShadowAlertDialog.getLatestAlertDialog() != before
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void verifyDialogChecksTheFormAndSubmits() throws Exception {
        Dialog e = entry("v10", 1);
        click(e, "verifyNow");
        Dialog d = GameHost.showing(VerifyDialog.class);
        assertFalse(e.isShowing());
        form(d);
        // This id has 18 characters, but its date digits 19900230 are no real date, so the
        // server's strict parse rejects it. FailActivity starts and no message is sent.
        type(d, "idCard", "110101199002300010");
        click(d, "Register");
        started(FailActivity.class);
        assertTrue(UnityPlayer.sMessages.isEmpty());
        type(d, "idCard", ID);
        click(d, "Register");
        started(SuccessActivity.class);
        assertEquals(AGE, report(0, 1).getInt("age"));
    }

    @Test
    public void verifyLaterReportsTheGuestOrAsksAgainWhenTheHourIsUsed() throws Exception {
        Dialog e = entry("v11", 1);
        // With 20 played, the report below gives 60 - 20 = 40 as can_ol_time.
        acct.played = 20;
        click(e, "verifyLater");
        Dialog w = GameHost.showing(WarnDialog.class);
        click(w, "sure");
        assertEquals(40, report(0, 0).getInt("can_ol_time"));
        assertFalse(e.isShowing() || w.isShowing());

        JediRealNameVerifyHelper.getInstance().beforeEnterGameQuery("u");
        click(GameHost.showing(EntryDialog.class), "verifyLater");
        // With 60 played the hour is used up, so sure brings an alert instead of a report. Its
        // positive button reopens VerifyDialog and adds no message.
        acct.played = 60;
        click(GameHost.showing(WarnDialog.class), "sure");
        AlertDialog again = alert(null);
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        GameHost.showing(VerifyDialog.class);
        assertEquals(1, UnityPlayer.sMessages.size());

        // A direct visitorLogin raises a newer alert. Its negative button sends the second report,
        // with can_ol_time 0.
        JediRealNameVerifyHelper.getInstance().visitorLogin("PlatformRealNameData");
        alert(again).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(0, report(1, 0).getInt("can_ol_time"));
    }

    @Test
    public void abandonReportsTheGuestOnSureAndOnlyClosesOnCancel() throws Exception {
        Dialog e = entry("v12", 1);
        // With 15 played, the report sent when the abandon is confirmed gives 60 - 15 = 45.
        acct.played = 15;
        click(e, "verifyNow");
        Dialog d = GameHost.showing(VerifyDialog.class);
        click(d, "btnClose");
        Intent i = GameHost.started(a);
        // Two AbandonActivity instances start from the same intent. Cancel only finishes its own
        // activity and leaves VerifyDialog showing. Sure also closes the dialog, sets
        // RESULT_EXIT_VERIFY and sends the guest report.
        AbandonActivity c = Robolectric.buildActivity(AbandonActivity.class, i).setup().get();
        click(c, "cancel");
        assertTrue(c.isFinishing() && d.isShowing());
        AbandonActivity s = Robolectric.buildActivity(AbandonActivity.class, i).setup().get();
        click(s, "sure");
        assertTrue(s.isFinishing());
        assertFalse(d.isShowing());
        assertEquals(CommonUtils.RESULT_EXIT_VERIFY, shadowOf(s).getResultCode());
        assertEquals(45, report(0, 0).getInt("can_ol_time"));
    }

    @Test
    public void noGuestVerifyDialogSubmitsAndCloses() throws Exception {
        Dialog e = entry("v13", 0);
        click(e, "verifyNow");
        Dialog d = GameHost.showing(VerifyDialogNoGuest.class);
        assertFalse(e.isShowing());
        form(d);
        click(d, "Register");
        started(SuccessActivity.class);
        assertEquals(AGE, report(0, 1).getInt("age"));
        click(d, "btnClose");
        assertFalse(d.isShowing());
    }

    @Test
    public void verifiedLoginIsPrefilledSubmitsAndClosesOnlyOnAbandon() throws Exception {
        // JediPlatformVerify's static sInstance is set to null through reflection before
        // GameHost.start, which calls getInstance().
        Field f = JediPlatformVerify.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        f.set(null, null);
        a = GameHost.start("v14");
        Intent in = new Intent(a, VerifiedLogin.class).putExtra("account", "u").putExtra("idName", "李四").putExtra("idNum", ID);
        VerifiedLogin l = Robolectric.buildActivity(VerifiedLogin.class, in).setup().get();
        assertEquals("李四", ((EditText) v(l, "Name")).getText().toString());
        assertEquals(ID, ((EditText) v(l, "idCard")).getText().toString());
        // form runs on an activity here, so only Register's state is checked, not the marks.
        form(l);
        click(l, "Register");
        GameHost.await("finish", l::isFinishing);
        // After Register, the server account for channel v14 and user u holds the age derived from
        // ID.
        assertEquals(AGE, GameHost.server().account("v14", "u").age);

        l = Robolectric.buildActivity(VerifiedLogin.class, in).setup().get();
        click(l, "btnClose");
        IntentForResult r = shadowOf(l).getNextStartedActivityForResult();
        assertEquals(CommonUtils.EXIT_VERIFY, r.requestCode);
        AbandonActivity s = Robolectric.buildActivity(AbandonActivity.class, r.intent).setup().get();
        click(s, "sure");
        // A plain RESULT_OK leaves the login open; only the result code that the abandon screen
        // set after sure finishes it.
        shadowOf(l).receiveResult(r.intent, Activity.RESULT_OK, null);
        assertFalse(l.isFinishing());
        shadowOf(l).receiveResult(r.intent, shadowOf(s).getResultCode(), null);
        assertTrue(l.isFinishing());
    }
}
