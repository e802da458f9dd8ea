/*
 * Covers DeviceInfo's one-time device log to GameHost's server, the JSON it builds from the
 * caller's text, and how CustomVideoView measures itself.
 */
package com.almevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplay;

import standin.GameHost;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** The device info with its device id reaches the log server once; bad JSON gives no JSON. */
    @Test
    public void logsTheDeviceOnceAfterA200() throws Exception {
        // Counting the logs first lets the test find this call's entry at index seen, whatever
        // earlier tests sent.
        int seen = GameHost.server().logs().size();
        DeviceInfo.logDeviceInfo(activity, "{\"game\":\"cn_p16s\"}");
        // The wait needs both a new log and a true logDevice flag in the activity's private
        // preferences.
        GameHost.await("the device log", () -> GameHost.server().logs().size() > seen
                && activity.getPreferences(Context.MODE_PRIVATE).getBoolean("logDevice", false));
        JSONObject log = new JSONObject(GameHost.server().logs().get(seen));
        assertEquals("cn_p16s", log.getString("game"));
        assertEquals("logDeviceInfo", log.getString("type"));
        assertEquals(AppUtils.getDeviceUUID(activity), log.getString("device_id"));

        // With logDevice already true, a second call sends nothing. 500 ms are allowed for any
        // stray send before the count is checked.
        DeviceInfo.logDeviceInfo(activity, "{\"game\":\"cn_p16s\"}");
        Thread.sleep(500);
        assertEquals(seen + 1, GameHost.server().logs().size());
        // Text that is not JSON makes getPhoneInfoString return something that JSONObject cannot
        // parse.
        assertThrows(JSONException.class, () -> new JSONObject(DeviceInfo.getPhoneInfoString(activity, "{bad")));
    }

    /** The video view measures to the display's real size, whatever it is offered. */
    @Test
    public void videoViewTakesTheRealDisplaySize() {
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRealWidth(1080);
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRealHeight(2340);
        CustomVideoView view = new CustomVideoView(activity);
        // An exact 320 width and an unspecified height are offered, yet the view measures 1080 by
        // 2340, the real size set above.
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(1080, view.getMeasuredWidth());
        assertEquals(2340, view.getMeasuredHeight());
    }
}
