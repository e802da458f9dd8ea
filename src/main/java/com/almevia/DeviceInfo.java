/*
 * Reports device information to a logging endpoint until one report succeeds. logDeviceInfo checks
 * a flag in the activity's private preferences; if the flag is unset, it posts the payload from a
 * background thread and sets the flag only on an HTTP 200 reply. getPhoneInfoString builds that
 * payload by parsing the caller's JSON and adding a type and the device id from AppUtils.
 */
package com.almevia;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;

import org.json.JSONObject;

public class DeviceInfo {

    public static String sGpuModel;
    private static final String KEY_LOG_DEVICE = "logDevice";

    public static void logDeviceInfo(final Activity activity, final String params) {
        // Activity.getPreferences is keyed by the activity class, so the sent flag is tracked
        // separately for each activity class that calls this.
        final SharedPreferences activitySharedPreferences = activity.getPreferences(Context.MODE_PRIVATE);

        boolean logDevice = activitySharedPreferences.getBoolean(KEY_LOG_DEVICE, false);

        if(!logDevice) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        String logDeviceInfoString = getPhoneInfoString(activity, params);

                        // send post method to server
                        String postData = URLEncoder.encode(logDeviceInfoString, "UTF-8");
                        URL url = new URL(URL_LOG_DEVICE_INFO);
                        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                        urlConnection.setRequestMethod("POST");
                        urlConnection.setDoOutput(true);
                        OutputStream out = urlConnection.getOutputStream();
                        postData = "json=" + postData;
                        out.write(postData.getBytes("UTF-8"));
                        out.close();

                        // A non-200 reply or any exception leaves the flag unset, so the next call
                        // tries again; exceptions are swallowed silently.
                        if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            SharedPreferences.Editor editor = activitySharedPreferences.edit();
                            editor.putBoolean(KEY_LOG_DEVICE, true);
                            editor.commit();
                        }
                        urlConnection.disconnect();
                    } catch (Exception e) {
                    }
                }
            }.start();
        }
    }

    /**
     * If sdkConf is null or not valid JSON, the result is the exception's stack trace text rather
     * than JSON.
     */
    public static String getPhoneInfoString(Activity activity, final String sdkConf) {
        String result = "{}";
        try {
            JSONObject jsonObject = new JSONObject(sdkConf);
            jsonObject.put("type", "logDeviceInfo");
            jsonObject.put("device_id", AppUtils.getDeviceUUID(activity));
            result = jsonObject.toString();
        }
        catch (Exception failed) {

            result = Arrays.toString(failed.getStackTrace());
        }
        return result;
    }

    private static final String URL_LOG_DEVICE_INFO = "http://log.example/logInfo.php";
}
