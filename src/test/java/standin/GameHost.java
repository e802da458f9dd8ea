package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.almevia.JediRealNameVerifyHelper;
import com.belvino.realNameVerify.JediPlatformVerify;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Test helper: plays the game's part (a plain Activity, the helper's start) against the server stand-in. */
public final class GameHost {
    private static StandInServer sServer;
    public static File sFiles;

    private GameHost() {
    }

    /** The one server stand-in of this JVM; each test uses its own channel, so state doesn't mix. */
    public static synchronized StandInServer server() {
        if (sServer == null) {
            try {
                sFiles = Files.createTempDirectory("standin").toFile();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            sServer = StandInServer.start(sFiles);
        }
        return sServer;
    }

    /** The game's activity, the helper's statics back at their start, and initSDK for cn_p16s on the channel. */
    public static Activity start(String channel) {
        server();
        UnityPlayer.sMessages.clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JediRealNameVerifyHelper.isUserFinishVerify = false;
        JediRealNameVerifyHelper.isNeedVerify = true;
        JediRealNameVerifyHelper.isNeedLimit = true;
        JediRealNameVerifyHelper.isUserCanPay = 0;
        JediRealNameVerifyHelper.age_type = 0;
        JediRealNameVerifyHelper.userPayAmount = 0;
        JediRealNameVerifyHelper.paySuccessCallback = null;
        setStatic(JediRealNameVerifyHelper.class, "isThird", false);
        setStatic(JediRealNameVerifyHelper.class, "vacationor567", 0);
        setStatic(JediRealNameVerifyHelper.class, "prevent_addiction", 1);
        JediPlatformVerify.is_allow_guest = 1;
        JediPlatformVerify.getInstance().setVeryfyLater_timeOut(false);
        JediRealNameVerifyHelper.getInstance().initSDK(activity, "cn_p16s", channel);
        ShadowDialog.reset();
        return activity;
    }

    private static void setStatic(Class<?> c, String name, Object value) {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the main looper until the condition holds (requests answer on worker threads). */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for the next Unity message after the first {@code seen} ones; checks its methodName; gives its msg. */
    public static JSONObject unity(int seen, String methodName) {
        await("Unity message " + methodName, () -> UnityPlayer.sMessages.size() > seen);
        try {
            String line = UnityPlayer.sMessages.get(seen);
            JSONObject data = new JSONObject(line.substring("Main:CommonCallback:".length()));
            assertEquals(line, methodName, data.getString("methodName"));
            return new JSONObject(data.getString("msg"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits until a dialog of that class is showing and gives it. */
    public static <T extends Dialog> T showing(Class<T> type) {
        await(type.getSimpleName() + " showing", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return type.isInstance(d) && d.isShowing();
        });
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /** Waits until the activity starts another one and gives that intent. */
    public static Intent started(Activity activity) {
        Intent[] next = new Intent[1];
        await("an activity started", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
