/*
 * Robolectric tests of the device facts this package gathers. The first test shapes the emulated
 * device (IMEI, ANDROID_ID, real display size, GL ES version, phone-state permission) and runs
 * JediDataCenter init. It then runs DeviceInfo.genDataParams into a DataParams and reads each
 * filled field, including the DeviceInfo JSON. Next it clears the IMEI, sets an emulator-style
 * fingerprint, and runs init and generation again into the same object, expecting a different adid
 * and device type. The second test checks the IP fill through Share.IP_LATCH, and that the P16s
 * device id stays fixed once stored.
 */
package com.almevia.jedidata.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.almevia.jedidata.cn.proxy.client.DataParams;
import com.almevia.jedidata.cn.proxy.client.Share;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDisplay;

@RunWith(RobolectricTestRunner.class)
public class JediDataTest {

    /** After init, genDataParams fills the data params; adid falls back to ANDROID_ID; emulators are told apart. */
    @Test
    public void genDataParamsFillsTheDeviceAndAppFacts() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The permission is granted before the TelephonyManager's device id is set, and the test
        // then expects that id back as the IMEI.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("861234567890123");
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRealWidth(1080);
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRealHeight(2340);
        ConfigurationInfo gl = new ConfigurationInfo();
        // reqGlEsVersion holds the major version in the upper 16 bits and the minor version in the
        // lower 16, so 0x30002 gives 3 and 2, read back below as "3.2".
        gl.reqGlEsVersion = 0x30002;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        JediDataCenter.getInstance().init(activity);
        DataParams p = new DataParams();
        DeviceInfo.genDataParams("app", "ch", p, activity);

        // Nothing in this setup supplies a plan id or an ad channel, and both read as "unknown".
        assertEquals("unknown", p.getPlanId());
        assertEquals("unknown", p.getAd_channel());
        assertEquals("app", p.getAppId());
        assertEquals("ch", p.getChannelId());
        assertEquals("a1b2c3", p.getAndroidId());
        assertEquals("861234567890123", p.getImei());
        // The adid expected here is a fixed 32-hex-digit value for this device setup; the second
        // pass, without an IMEI, expects a different one.
        assertEquals("ee7312e93d57adefe4b880dcf13ab6b5", p.getAdid());
        assertEquals("com.almevia.p16s.ronghe", p.getPackageName());
        assertEquals("真机", p.getDeviceType());
        assertEquals(DeviceInfo.getDeviceIdForP16s(activity), p.getDeviceId());
        JSONObject info = new JSONObject(p.getDeviceInfo());
        assertTrue(info.getDouble("RAM") > 0);
        assertTrue(info.getString("CPU").length() > 0);
        // Resolution is width x height, taken from the real display size set above: 1080 and 2340
        // give "1080x2340".
        assertEquals("1080x2340", info.getString("Resolution"));
        assertEquals("3.2", info.getString("opengles"));
        assertEquals(Build.VERSION.RELEASE, info.getString("SystemVersion"));

        // Second pass: the IMEI is removed and the fingerprint starts with "generic". Init and
        // genDataParams then run again over the same DataParams, and the two assertions below read
        // this pass's values.
        shadowOf(tm).setDeviceId(null);
        ShadowBuild.setFingerprint("generic/sdk_gphone64/emu64:15");
        JediDataCenter.getInstance().init(activity);
        DeviceInfo.genDataParams("app", "ch", p, activity);
        assertEquals("3c086f596b4aee58e1d71b3626fefc87", p.getAdid());
        assertEquals("模拟器", p.getDeviceType());
    }

    /** getIpAddress sets the IP, then counts down; getDeviceIdForP16s keeps the id the first call stored. */
    @Test
    public void ipIsFilledAndTheP16sDeviceIdKept() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DataParams p = new DataParams();
        DeviceInfo.getIpAddress(p);
        // getIpAddress fills the IP and then counts down Share.IP_LATCH; waiting up to 5 seconds
        // on the latch keeps the next read from racing the fill.
        assertTrue(Share.IP_LATCH.await(5, TimeUnit.SECONDS));
        assertEquals(DeviceInfoUtils.getIp(), p.getIp());

        String id = DeviceInfo.getDeviceIdForP16s(activity);
        // Changing ANDROID_ID after the first call must not change the answer: the id stored by
        // the first call comes back again.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "ffee00");
        assertEquals(id, DeviceInfo.getDeviceIdForP16s(activity));
        assertTrue(id, id.matches("[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}"));
    }
}
