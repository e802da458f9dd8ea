/*
 * Checks AppUtils' static getters against Robolectric's app and device: the manifest's version,
 * package and channel meta-data, a model and locale the test sets, the clipboard through a
 * callback, and ids derived from the phone and the Android id.
 */
package com.almevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    /**
     * JUnit makes a new test object for each test, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** The app's and device's facts, the layout id by name, the clipboard text to the callback. */
    @Test
    public void givesAppAndDeviceFacts() {
        ShadowBuild.setModel("Mi 10");
        Locale.setDefault(Locale.CHINA);
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("code", "invite-42"));
        String[] clip = new String[1];
        // The clipboard text arrives through the callback into clip, which is checked at the end.
        AppUtils.getClipText(activity, text -> clip[0] = text);

        assertEquals("1.0", AppUtils.getAppVersionName(activity));
        assertEquals("1", AppUtils.getAppVersionCode(activity));
        assertEquals("com.almevia.p16s.ronghe", AppUtils.getPackageName(activity));
        // The model and the Android release are joined with a "v", as in "Mi 10v" followed by the
        // release.
        assertEquals("Mi 10v" + Build.VERSION.RELEASE, AppUtils.getDeviceModel(activity));
        // Locale.CHINA gives its language and country joined by an underscore.
        assertEquals("zh_CN", AppUtils.getLanguage());
        assertEquals("xiaomi", AppUtils.getMetaData(activity, "channel"));
        assertNotEquals(0, AppUtils.getLayoutId(activity, "jd_success"));
        assertEquals("invite-42", clip[0]);
    }

    /** Device UUID, unique id and IMEI stay what the first call gave, though their sources change. */
    @Test
    public void idsAreKeptAfterTheFirstCall() {
        // READ_PHONE_STATE is granted so the IMEI can be read from the TelephonyManager device id
        // set below.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("861234567890123");
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        String uuid = AppUtils.getDeviceUUID(activity);
        String unique = AppUtils.getUniqueId(activity);
        assertEquals("861234567890123", AppUtils.getDeviceIMEI(activity));
        // The UUID is lowercase hex in 8-4-4-4-12 groups, and the unique id is 32 lowercase hex
        // digits.
        assertTrue(uuid, uuid.matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"));
        assertTrue(unique, unique.matches("[0-9a-f]{32}"));

        // Both sources change here, yet all three values stay those of the first call.
        shadowOf(tm).setDeviceId("869999999999999");
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "ffee00");
        assertEquals(uuid, AppUtils.getDeviceUUID(activity));
        assertEquals(unique, AppUtils.getUniqueId(activity));
        assertEquals("861234567890123", AppUtils.getDeviceIMEI(activity));
    }
}
