/*
 * Drives CabbageClientSDK under Robolectric and reads back what it sent to Unity. Each test acts
 * through the SDK or MyPlatform.sPlatformHelper, then last() takes the newest
 * UnityPlayer.sMessages line and checks its methodName. MiAnswers fixes what the Xiaomi SDK
 * answers. As these tests use it, its three values are the login result, the pay result and the
 * exit result. After reset, login succeeds, pay answers PAY_UNPAID and exit answers 10001. setUp
 * clears both the messages and the answers before init runs again.
 */
package channel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.almevia.MyPlatform;
import com.unity3d.player.UnityPlayer;
import com.xiaomi.gamecenter.sdk.MiAnswers;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.BuyInfos;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CabbageClientSDKTest {
    private CabbageClientSDK sdk;
    private Activity activity;

    @Before
    public void setUp() {
        UnityPlayer.sMessages.clear();
        MiAnswers.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // getInstance gives the same object to every test here, so init is called again each time
        // with the new activity.
        sdk = CabbageClientSDK.getInstance();
        sdk.init(activity);
    }

    @After
    public void tearDown() {
        // MiAnswers is reset here as well as in setUp, so one test's MiAnswers.set does not carry
        // into whatever runs next in the JVM.
        MiAnswers.reset();
    }

    /** The last message Unity got: its methodName, and msg parsed. */
    private static JSONObject last(String methodName) throws Exception {
        assertTrue("no message", !UnityPlayer.sMessages.isEmpty());
        String line = UnityPlayer.sMessages.get(UnityPlayer.sMessages.size() - 1);
        assertTrue(line, line.startsWith("Main:CommonCallback:"));
        // Each line is the prefix followed by a JSON object whose msg field is itself JSON text,
        // so the payload is parsed twice.
        JSONObject data = new JSONObject(line.substring("Main:CommonCallback:".length()));
        assertEquals(methodName, data.getString("methodName"));
        return new JSONObject(data.getString("msg"));
    }

    private static String price(String tradeNo) throws Exception {
        return new JSONObject().put("amount", "6.99").put("goods_id", "30006").put("goods_name", "gems")
                .put("role_id", "r1").put("role_level", "3").put("role_name", "hero").put("server_id", "s1")
                .put("server_name", "one").put("order_money", 6).put("jh_trade_no", tradeNo).toString();
    }

    @Test
    public void initReportsSuccess() throws Exception {
        // INIT_SUCCESS carries an empty object as its msg.
        assertEquals(0, last("INIT_SUCCESS").length());
    }

    @Test
    public void loginGivesTheAccountOrAFailureAndNothingFor18006() throws Exception {
        sdk.doLogin();
        JSONObject ok = last("LOGIN_SUCCESS");
        assertTrue(ok.getString("openid").matches("\\d+"));
        assertTrue(ok.getString("access_token").length() > 0);

        // With -102 as the login answer, that code comes back as the result field of LOGIN_FAIL.
        MiAnswers.set(-102, MiCommplatform.PAY_UNPAID, 10001);
        sdk.doLogin();
        assertEquals("-102", last("LOGIN_FAIL").getString("result"));

        // -18006 makes doLogin send nothing, so the message count taken before the call must stay
        // the same.
        int count = UnityPlayer.sMessages.size();
        MiAnswers.set(-18006, MiCommplatform.PAY_UNPAID, 10001);
        sdk.doLogin();
        assertEquals(count, UnityPlayer.sMessages.size());
    }

    @Test
    public void logoutReportsSuccess() throws Exception {
        sdk.doLogout();
        last("LOGOUT_SUCCESS");
    }

    @Test
    public void payThroughThePlatformHelperReachesTheSdkAndReportsItsResult() throws Exception {
        // order_money 6 becomes the buy amount, not the amount string 6.99, and jh_trade_no
        // becomes the order id. The default PAY_UNPAID answer returns as PAY_FAIL's result.
        MyPlatform.sPlatformHelper.doSDKChannelPay(price("T100"), null);
        assertEquals(6, BuyInfos.amount(MiAnswers.lastBuyInfo()));
        assertEquals("T100", BuyInfos.orderId(MiAnswers.lastBuyInfo()));
        assertEquals(String.valueOf(MiCommplatform.PAY_UNPAID), last("PAY_FAIL").getString("result"));

        MiAnswers.set(0, 0, 10001);
        MyPlatform.sPlatformHelper.doSDKChannelPay(price("T101"), null);
        last("PAY_SUCCESS");

        // doPay reads the order from the pay_params key, and text there that is not JSON still
        // ends in PAY_FAIL.
        Bundle bad = new Bundle();
        bad.putString("pay_params", "{not json");
        sdk.doPay(bad);
        last("PAY_FAIL");
    }

    @Test
    public void exitSucceedsOnlyOn10001() throws Exception {
        // Under the default 10001 answer, exit succeeds with exit_existed "0"; an answer of 10002
        // gives EXIT_FAIL.
        MyPlatform.sPlatformHelper.PlatformDoSdkExit("");
        assertEquals("0", last("EXIT_SUCCESS").getString("exit_existed"));
        MiAnswers.set(0, MiCommplatform.PAY_UNPAID, 10002);
        sdk.doExitApp();
        last("EXIT_FAIL");
    }
}
