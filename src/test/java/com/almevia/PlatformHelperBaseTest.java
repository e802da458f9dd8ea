/*
 * Checks, under Robolectric, that getDevicePushId gives a lowercase hex UUID in 8-4-4-4-12 form,
 * and that it is the same string LocalStorage keeps under "DeviceId".
 */
package com.almevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlatformHelperBaseTest {

    /** The channel's push id is the device UUID, kept in LocalStorage. */
    @Test
    public void devicePushIdIsTheKeptDeviceUuid() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The phone-state permission is granted before the id is asked for, so the check runs with
        // that permission in place.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        String id = MyPlatform.sPlatformHelper.getDevicePushId(activity);
        assertTrue(id, id.matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"));
        assertEquals(id, LocalStorage.getString(activity, "DeviceId"));
    }
}
