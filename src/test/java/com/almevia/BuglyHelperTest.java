/*
 * Inits BuglyHelper, sets a version and a channel, and reads all three back through CrashReport.
 */
package com.almevia;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.GameHost;

@RunWith(RobolectricTestRunner.class)
public class BuglyHelperTest {

    /** Bugly starts with the app id and takes the version and channel (its upload stays on this machine). */
    @Test
    public void initThenVersionAndChannelReachBugly() {
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(GameHost.server().port()));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BuglyHelper.init(activity);
        BuglyHelper.setAppVersion("1.4.2");
        BuglyHelper.setAppChannel("xiaomi");
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());
        assertEquals("1.4.2", CrashReport.getAppVer());
        assertEquals("xiaomi", CrashReport.getAppChannel());
    }
}
