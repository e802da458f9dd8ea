/*
 * Runs one scripted pass of the plug-in flow under Robolectric and prints what happened instead of
 * asserting anything: channel init and login, then the real-name query for the account that login
 * reported, then a pay of 6 before verification. Each stage waits for the server on this machine
 * to record requests, then drains the main looper so UI-thread callbacks have run before the
 * latest dialog or started screen is read.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import channel.sdk.CabbageClientSDK;

import com.almevia.JediRealNameVerifyHelper;
import com.unity3d.player.UnityPlayer;

import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/**
 * The start: does what the game (Unity) does with this plug-in, under Robolectric, with a plain
 * Activity for the game's activity and the servers' stand-in on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    @Test
    public void run() throws Exception {
        StandInServer server = StandInServer.start(Files.createTempDirectory("start").toFile());
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();

        System.out.println("== channel SDK: init and login");
        CabbageClientSDK.getInstance().init(game);
        CabbageClientSDK.getInstance().doLogin();
        String last = UnityPlayer.sMessages.get(UnityPlayer.sMessages.size() - 1);
        // The last message carries JSON after its first brace, and its msg field is itself JSON
        // text, as onCabbageCallBack builds it, so it is parsed twice to reach openid.
        String openid = new JSONObject(new JSONObject(last.substring(last.indexOf('{'))).getString("msg")).getString("openid");

        System.out.println("== real-name check before entering the game, account " + openid);
        JediRealNameVerifyHelper.getInstance().initSDK(game, "cn_p16s", "xiaomi");
        JediRealNameVerifyHelper.getInstance().beforeEnterGameQuery(openid);
        waitForRequests(server, 3);
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("Showing dialog: " + (dialog != null && dialog.isShowing() ? dialog.getClass().getSimpleName() : "none"));

        System.out.println("== pay 6 before verifying");
        String price = new JSONObject().put("amount", "6").put("goods_id", "30006").put("goods_name", "60 gems")
                .put("role_id", "1001").put("role_level", "12").put("role_name", "hero").put("server_id", "1")
                .put("server_name", "S1").put("order_money", 6).put("jh_trade_no", "T0001").toString();
        JediRealNameVerifyHelper.getInstance().doPayQuery(price, null);
        waitForRequests(server, 3);
        // getNextStartedActivity returns null if the pay query opened no screen, and the line then
        // prints none.
        Intent started = shadowOf(game).getNextStartedActivity();
        System.out.println("Started screen: " + (started != null ? started.getComponent().getShortClassName() : "none"));
        server.stop();
    }

    /** Lets the requests answer and their results reach the UI thread. */
    private static void waitForRequests(StandInServer server, int requests) throws Exception {
        // Polls up to 400 times at 10 ms, about 4 s, for the server's funcs() count to reach
        // requests, ending at once if it already has; then idles the main looper 50 times over
        // about 0.5 s so that runOnUiThread posts from request threads run.
        for (int i = 0; i < 400 && server.funcs().size() < requests; i++) {
            Thread.sleep(10);
        }
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
