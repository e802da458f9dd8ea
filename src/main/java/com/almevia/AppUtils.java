/*
 * Static helpers that read facts about the app and device for an activity: version name and code,
 * package name, clipboard text, model, locale, manifest meta-data and layout ids. The identifier
 * methods save their first result through LocalStorage under fixed keys and return the stored
 * value after that. getDeviceUUID and getDeviceIMEI fall back to getUniqueId when they throw, and
 * getDeviceIMEI also does so when the telephony id is null. sDeviceId and sDeviceImei only hold
 * the latest value written, and each call reads storage again.
 */
package com.almevia;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.UUID;

public class AppUtils {
    /**
     * Returns the manifest version name, or an empty string if the package lookup fails.
     */
    public static String getAppVersionName(Activity activity) {
        // 获取packagemanager的实例
        PackageManager packageManager = activity.getPackageManager();
        PackageInfo packInfo;
        String version = "";
        try {
            packInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Returns the version code as decimal text, so 42 becomes "42"; returns an empty string if the
     * lookup fails.
     */
    public static String getAppVersionCode(Activity activity) {
        // 获取packagemanager的实例
        PackageManager packageManager = activity.getPackageManager();
        PackageInfo packInfo;
        String version = "";
        try {
            packInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
            version = String.valueOf(packInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public static String getPackageName(Activity activity) {
        return activity.getPackageName();
    }

    /**
     * Returns "" at once; the clip text is read on the UI thread and delivered later through
     * callback, which is not called at all when there is no clip or no first item.
     */
    public static String getClipText(final Activity activity, final MyCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData data = clipboardManager.getPrimaryClip();
                if(data != null) {
                    ClipData.Item itemAt = data.getItemAt(0);
                    if(itemAt != null) {
                        String content = "";
                        // An item without text, such as a URI-only clip, is reported as an empty
                        // string.
                        if(itemAt.getText() != null) {
                            content = itemAt.getText().toString();
                        }
                        callback.onCallback(content);
                    }
                }
            }
        });
        return "";
    }

    public static String getDeviceModel(Activity activity) {
        // Joins the model and OS release with "v", so model X1 on release 9 gives "X1v9".
        return Build.MODEL + "v" + Build.VERSION.RELEASE;
    }

    private static String sDeviceId;
    private static String sDeviceImei;

    /**
     * A stored "DeviceId" takes priority over the newly built UUID, so the id stays stable across
     * runs; any exception, such as a SecurityException without phone-state permission, falls back
     * to getUniqueId.
     */
    public static String getDeviceUUID(Activity activity) {
        try {
            TelephonyManager telephonyMgr = (TelephonyManager) activity.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
            // Prefixing with "" turns a null id into the text "null" instead of failing.
            String szImei = "" + telephonyMgr.getDeviceId();
            String szAndroidID = "" + Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            // The Android ID hash fills the upper 64 bits. The IMEI hash is cast to long before
            // shifting, so it lands in bits 32 to 63 of the lower half. Masking the constant to 32
            // bits keeps its sign extension from overwriting those bits.
            UUID deviceUuid = new UUID(szAndroidID.hashCode(), ((long) szImei.hashCode() << 32) | (-2054162789 & 0xffffffffL));
            String deviceId = deviceUuid.toString();
            // 已保存的设备ID优先
            if((sDeviceId = LocalStorage.getString(activity,"DeviceId")) == null) {
                sDeviceId = deviceId;
                LocalStorage.setString(activity,"DeviceId", sDeviceId);
            }
            return sDeviceId;
        } catch (Exception e) {
            return getUniqueId(activity);
        }
    }

    /**
     * Takes the MD5 of the Android ID followed by the build serial and saves it under "UniqueId"
     * on first use; if MD5 is unavailable, it returns the raw concatenation and saves nothing.
     */
    public static String getUniqueId(Activity activity) {
        String myAndroidDeviceId = "";
        String szAndroidID = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        String serial = Build.SERIAL;
        myAndroidDeviceId = szAndroidID + serial;
        try {
            if((sDeviceId = LocalStorage.getString(activity,"UniqueId")) == null) {
                sDeviceId = toMD5(myAndroidDeviceId);
                LocalStorage.setString(activity,"UniqueId", sDeviceId);
            }
            return sDeviceId;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return myAndroidDeviceId;
    }

    /**
     * Produces the lowercase hex of the 16-byte digest, always 32 characters; the input bytes use
     * the platform default charset.
     */
    private static String toMD5(String text) throws NoSuchAlgorithmException {
        //获取摘要器 MessageDigest
        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        //通过摘要器对字符串的二进制字节数组进行hash计算
        byte[] digest = messageDigest.digest(text.getBytes());
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digest.length; i++) {
            //循环每个字节 将计算结果转化为正整数;
            int digestInt = digest[i] & 0xff;
            //将10进制转化为较短的16进制
            String hexString = Integer.toHexString(digestInt);
            //转化结果如果是个位数会省略0,因此判断并补0
            if (hexString.length() < 2) {
                sb.append(0);
            }
            //将循环结果添加到缓冲区
            sb.append(hexString);
        }
        //返回整个结果
        return sb.toString();
    }

    /**
     * A stored "myDeviceImei" takes priority; otherwise the telephony id is saved only when it is
     * non-null, and a null id or any exception falls back to getUniqueId.
     */
    public static String getDeviceIMEI(Activity activity) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            if((sDeviceImei = LocalStorage.getString(activity,"myDeviceImei")) == null) {
                sDeviceImei = telephonyManager.getDeviceId();
                if (sDeviceImei == null) {
                    return getUniqueId(activity);
                }
                LocalStorage.setString(activity,"myDeviceImei", sDeviceImei);
            }
            return sDeviceImei;
        } catch (Exception e) {
            return getUniqueId(activity);
        }
    }

    public static String getLanguage() {
        // Joins language and country with "_", giving "en_US"; a locale without a country gives
        // "en_".
        return Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
    }

    public static String getMetaData(Activity activity, String key) {
        String result = "";
        try {
            ApplicationInfo appInfo = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA);
            // Returns null when the key is absent from the meta-data, and an empty string only
            // when the package lookup fails.
            result = appInfo.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Looks the name up among this package's layout resources; a result of 0 means no layout has
     * that name.
     */
    public static int getLayoutId(Context activity, String name) {
        return getResourcesIdentifier(activity, name, "layout");
    }

    private static int getResourcesIdentifier(Context activity, String name, String def) {
        Resources res = activity.getResources();
        return res.getIdentifier(name, def, activity.getPackageName());
    }
}
