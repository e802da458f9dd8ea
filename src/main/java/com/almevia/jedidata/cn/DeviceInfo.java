/*
 * Keeps device identifiers, ad-attribution values and a hardware summary in static fields shared
 * by the whole process, then copies them into a DataParams in genDataParams. Other classes fill
 * the fields through the setters, and the order matters: setAndroidId should come before
 * setDeviceId(Activity), whose hash uses ANDROID_ID, and initHardwareInfo and setPackageName
 * should come before genDataParams, or those values go out as null or 0. Several id builders hash
 * Build, telephony and ANDROID_ID values into a UUID and keep the result in LocalStorage, so the
 * id stays the same across runs. The IP address is the one value filled on a background thread.
 */
package com.almevia.jedidata.cn;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.almevia.AppUtils;
import com.almevia.LocalStorage;
import com.almevia.jedidata.cn.proxy.client.DataParams;
import com.almevia.jedidata.cn.proxy.client.Share;

import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {
    private static String DEVICE_TYPE;//设备类型
    private static String USER_AGENT;
    private static String ANDROID_ID;
    private static String DEVICEID;
    private static String DEVICEID_CP;
    private static String AD_ID;
    private static String PUSH_ID;
    private static String SYSTEM_VERSION;
    private static String PLANID_PROPERTIES = "unknown";// 计划id
    /**
     * These defaults act as "not set" markers, and getPlanId compares PLANID_OCEANENGINE against
     * this exact literal, so changing the default means changing that check as well.
     */
    private static String PLANID_OCEANENGINE = "unknown channeld";// 支持巨量sdk 的计划id
    private static String ADCHANNEL_PROPERTIES = "unknown";// 广告渠道id
    private static String OAID;//支持oaid
    private static String CPU;
    private static String OPENGLES;
    private static String RESOLUTION;
    private static double RAM;
    private static String PACKAGE_NAME;

    protected static String getUserAgent() {
        return USER_AGENT;
    }

    protected static void setUserAgent(String str) {
        USER_AGENT = str;
    }

    /**
     * 获取imei
     *
     * @param context
     * @return
     */
    protected static String getIMEI(Activity context) {
        // Any exception, such as a SecurityException when phone-state permission is missing, is
        // logged and turned into a null return.
        try {
            //实例化TelephonyManager对象
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return telephonyManager.getDeviceId();

        } catch (Exception e) {
            Log.d("dbg", "用户禁用READ_PHONE_STATE权限");
        }
        return null;
    }

    protected static void setAndroidId(String deviceId) {
        ANDROID_ID = deviceId;
    }

    /**
     * An id pushed in through setDeviceId(String) wins when it is non-empty; otherwise the
     * generated DEVICEID is used, which is null if neither setter has run.
     */
    protected static String getDeviceId() {
        if (DEVICEID_CP != null && !"".equals(DEVICEID_CP)) {
            return DEVICEID_CP;
        }
        return DEVICEID;
    }

    protected static void setDeviceId(String deviceId) {
        DEVICEID_CP = deviceId;
    }

    protected static void setDeviceId(Activity context) {
        try {
            if (context != null) {
                // The stored "myDeviceId" value is reused, so generation happens only when the
                // lookup returns null.
                DEVICEID = LocalStorage.getString(context, "myDeviceId");
                if (DEVICEID == null) {
                    final TelephonyManager tm = (TelephonyManager) context.getBaseContext()
                            .getSystemService(Context.TELEPHONY_SERVICE);
                    final String tmDevice, tmSerial;
                    // Prefixing "" turns a null telephony value into the text "null", so hashCode
                    // below never throws on it.
                    tmDevice = "" + tm.getDeviceId();
                    tmSerial = "" + tm.getSimSerialNumber();
                    // The high 64 bits come from the ANDROID_ID hash; the low 64 bits hold the
                    // device hash in the upper 32 and the SIM serial hash in the lower 32. The
                    // mask stops sign extension: a serial hash of -1 becomes 0x00000000ffffffff,
                    // whereas without the mask it would be -1L and overwrite the device half.
                    UUID deviceUuid = new UUID(ANDROID_ID.hashCode(), ((long) tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
                    //生成新的UUID
                    DEVICEID = deviceUuid.toString();
                    LocalStorage.setString(context, "myDeviceId", DEVICEID);
                }
            }
        } catch (Exception e) {
            // Any failure, including an unset ANDROID_ID or a denied permission, falls back to
            // AppUtils.getUniqueId, and that fallback is not saved to storage.
            DEVICEID = AppUtils.getUniqueId(context);
        }

    }

    /*
    专供P16s 设备调用
     */
    public static String getDeviceIdForP16s(Activity context) {
        // This builds a candidate id but returns the stored "myDeviceId" value if one exists,
        // replacing only a null or empty one. Because it shares that key with
        // setDeviceId(Activity), whichever runs first fixes the id. It also overwrites DEVICEID,
        // which changes what getDeviceId returns.
        try {
            final TelephonyManager tm = (TelephonyManager) context.getBaseContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            final String tmDevice, androidId;
            tmDevice = "" + tm.getDeviceId();
            androidId = "" + Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            // A fixed constant, masked to 32 bits, fills the low half where the SIM serial hash
            // would otherwise go.
            UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | (-2054162789 & 0xffffffffL));
            String device_id = deviceUuid.toString();

            DEVICEID = LocalStorage.getString(context, "myDeviceId");
            if (DEVICEID == null || DEVICEID.equals("")) {
                DEVICEID = device_id;
                LocalStorage.setString(context, "myDeviceId", DEVICEID);
            }
            return DEVICEID;
        } catch (Exception e) {
            return AppUtils.getUniqueId(context);
        }
    }

    protected static String getUniquePsuedoID(Activity context) {
        // ID built from the lengths of the device's Build fields
        String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) + (Build.USER.length() % 10);

        String serial = null;
        try {
            // SERIAL is read by reflection, and get(null) works because it is a static field. A
            // missing field, or a null value hitting toString, lands in the catch block.
            serial = Build.class.getField("SERIAL").get(null).toString();

            // Go ahead and return the serial based ID
            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        } catch (Exception e) {
            // No serial available: use a fixed value and keep the stored ID
            UUID deviceUuid = new UUID(m_szDevIDShort.hashCode(), -905839116);
            // The fallback id is saved under "TW-p16s", so later fallbacks return the first saved
            // value. This also overwrites DEVICEID, which changes what getDeviceId returns.
            DEVICEID = LocalStorage.getString(context, "TW-p16s");
            if (DEVICEID == null) {
                DEVICEID = deviceUuid.toString();
                LocalStorage.setString(context, "TW-p16s", DEVICEID);
            }
        }

        return DEVICEID;
    }

    /**
     * p20n
     *
     * @param context
     * @return
     */
    protected static String getUniquePsuedoIDp20n(Activity context) {

        String androidId = Settings.System.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Unlike the other builders, the ANDROID_ID string is appended to the digits; a null value
        // is appended as the text "null".
        String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) + (Build.USER.length() % 10) + androidId;
        String serial = null;
        try {
            serial = Build.class.getField("SERIAL").get(null).toString();

            // Go ahead and return the serial based ID
            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        } catch (Exception e) {
            // No serial available: use a fixed value
            UUID deviceUuid = new UUID(m_szDevIDShort.hashCode(), -905839116);
            // This variant saves nothing and leaves DEVICEID untouched.
            return deviceUuid.toString();
        }
    }

    /**
     * P20
     *
     * @param context
     * @return
     */
    protected static String getDeviceUUIDTWP20(Activity context) {
        final TelephonyManager tm = (TelephonyManager) context.getBaseContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        final String tmDevice, androidId, tmSerial;
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();
        androidId = "" + Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // There is no mask here, so a negative serial hash is sign-extended and fills the upper 32
        // bits with ones, hiding the device hash. The same inputs therefore give a different id
        // than in setDeviceId(Activity). There is no try block either, so exceptions reach the
        // caller.
        UUID deviceUuid = new UUID(androidId.hashCode(), (long) tmDevice.hashCode() << 32 | (long) tmSerial.hashCode());
        return deviceUuid.toString();
    }

    /**
     * CN P21
     *
     * @param context
     * @return
     */
    protected static String getUniquePsuedoIDCNP21(Activity context) {
        String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) + (Build.USER.length() % 10);

        String serial = null;
        try {
            serial = Build.class.getField("SERIAL").get(null).toString();

            // Go ahead and return the serial based ID
            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        } catch (Exception e) {
            // No serial available: use a fixed value and keep the stored ID
            UUID deviceUuid = new UUID(m_szDevIDShort.hashCode(), -905839116);
            // Same fallback as getUniquePsuedoID, but saved under its own key "CN-p21", so the two
            // methods keep separate ids.
            DEVICEID = LocalStorage.getString(context, "CN-p21");
            if (DEVICEID == null) {
                DEVICEID = deviceUuid.toString();
                LocalStorage.setString(context, "CN-p21", DEVICEID);
            }
        }

        return DEVICEID;
    }


    /**
     * AD_ID is recomputed on every call in this order: OAID if non-null (an empty string still
     * counts as set), then the IMEI from JediDataCenter, then ANDROID_ID. Any exception falls back
     * to ANDROID_ID, and the chosen value is always passed through DeviceInfoUtils.encode before
     * it is returned.
     */
    protected static String getADID() {
        try {
            Activity context = JediDataCenter.getInstance().getAppActivity();
            if (OAID != null) {
                AD_ID = OAID;
            } else {
                AD_ID = JediDataCenter.getInstance().getImei(context);
                if (AD_ID == null || AD_ID.equals("")) {
                    AD_ID = ANDROID_ID;
                }
            }
        } catch (Exception e) {
            AD_ID = ANDROID_ID;
        }
        return DeviceInfoUtils.encode(AD_ID);
    }

    protected static String getPushId() {
        return PUSH_ID;
    }

    protected static void setPushId(String pushId) {
        DeviceInfo.PUSH_ID = pushId;
    }

    protected static void setPlanidProperties(String str) {
        PLANID_PROPERTIES = str;
    }

    protected static void setAdchannelProperties(String str) {
        ADCHANNEL_PROPERTIES = str;
    }

    protected static void setPlanidOceanengine(String str) {
        PLANID_OCEANENGINE = str;
    }

    protected static String getAdChannel() {
        return ADCHANNEL_PROPERTIES;
    }

    protected static String getPlanId() {
        // An ad plan id set through setPlanidOceanengine takes priority; otherwise the properties
        // plan id is used, which is "unknown" by default.
        if (!PLANID_OCEANENGINE.equals("unknown channeld")) {
            return PLANID_OCEANENGINE;
        }
        return PLANID_PROPERTIES;
    }

    protected static String getOAID() {
        return OAID;
    }

    protected static void setOAID(String OAID) {
        DeviceInfo.OAID = OAID;
    }

    protected static void initHardwareInfo(Activity context) {
        RAM = DeviceInfoUtils.getTotalRam();
        CPU = DeviceInfoUtils.getCpuInfo();
        RESOLUTION = DeviceInfoUtils.getScreenSize(context);
        OPENGLES = DeviceInfoUtils.getOpenGLesVersion(context);
        SYSTEM_VERSION = DeviceInfoUtils.getSystemVersion();
        // The label is chosen once at init time, so the result of the emulator check is fixed for
        // the rest of the process.
        DEVICE_TYPE = DeviceInfoUtils.Issimulator(context) ? "模拟器" : "真机";
    }

    /**
     * 获取ip地址
     *
     * @param params
     */
    public static void getIpAddress(DataParams params) {
        // The IP lookup runs on a new thread, and genDataParams does not fill the ip.
        // Share.countDownLatch is reached only after setIp, so if getIp throws, that call never
        // happens.
        new Thread(() -> {
            String ip = DeviceInfoUtils.getIp();
            params.setIp(ip);
            Share.countDownLatch();
        }).start();
    }

    protected static void setPackageName(Activity context) {
        try {
            // If the lookup throws, the exception is swallowed and PACKAGE_NAME stays null, so the
            // next call tries again.
            if (PACKAGE_NAME == null) {
                // double checked locking
                synchronized (DeviceInfo.class) {
                    if (PACKAGE_NAME == null) {
                        PackageManager manager = context.getBaseContext().getPackageManager();
                        PackageInfo info = manager.getPackageInfo(context.getBaseContext().getPackageName(), 0);
                        PACKAGE_NAME = info.packageName;
                        Log.d("dbg", PACKAGE_NAME + info.versionCode);

                        // A null or empty name is stored as "", which is non-null, so the lookup
                        // is not repeated after this point.
                        if (null == PACKAGE_NAME || PACKAGE_NAME.length() <= 0) {
                            PACKAGE_NAME = "";
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    protected static String getPackageName() {
        return PACKAGE_NAME;
    }

    protected static String getPackageName(Activity context) {

        // Makes sure the name has been looked up before it is returned, unlike getPackageName().
        setPackageName(context);

        return PACKAGE_NAME;
    }

    /**
     * 填充data params
     */
    public static void genDataParams(String app_id, String channel_id, DataParams params, Activity context) {
        params.setPlanId(getPlanId());
        params.setAd_channel(getAdChannel());
        // This is the country code of the default locale, which can be an empty string when the
        // locale has no country.
        params.setArea(Locale.getDefault().getCountry());
        params.setUserAgent(getUserAgent());
        params.setAndroidId(ANDROID_ID);
        params.setDeviceId(getDeviceId());
        params.setAdid(getADID());
        params.setAppId(app_id);
        params.setChannelId(channel_id);
        params.setDeviceName(DeviceInfoUtils.getSystemModel());
        // The IMEI is queried fresh on each call and can be null.
        params.setImei(getIMEI(context));
        // This reads the field directly, so it stays null unless setPackageName or
        // getPackageName(Activity) ran earlier.
        params.setPackageName(PACKAGE_NAME);
        params.setDeviceType(DEVICE_TYPE);
        params.setOs("1");
        JSONObject deviceInfo = new JSONObject();
        // org.json's put(String, double) throws JSONException for NaN or infinite numbers. The
        // exception is only printed, so the keys after the failing one are left out of the JSON.
        try {
            deviceInfo.put("RAM", RAM);
            deviceInfo.put("CPU", CPU);
            deviceInfo.put("Resolution", RESOLUTION);
            deviceInfo.put("opengles", OPENGLES);
            deviceInfo.put("SystemVersion", SYSTEM_VERSION);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setDeviceInfo(deviceInfo.toString());//设备信息
    }

}
