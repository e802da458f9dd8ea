/*
 * Static helpers that read device facts from /proc files, Build fields, the display, the activity
 * manager and the network interfaces, and none of them caches a value. The /proc readers share
 * readProcValue, which returns null when the file can't be read or no line matches; callers turn
 * that null into 0 or into a fallback value.
 */
package com.almevia.jedidata.cn;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.belvino.realNameVerify.common.MyMD5Util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 读取设备硬件和系统信息
 */
public class DeviceInfoUtils {

    //读取/proc下文件中以prefix开头的一行的值，没有则返回null
    private static String readProcValue(String file, String prefix) {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.startsWith(prefix)) {
                    // Keeps the text after the first colon, trimmed, so "Hardware : abc" gives
                    // "abc"; a line with no colon has indexOf -1, and the whole line is kept.
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    //总内存，单位GB
    public static double getTotalRam() {
        String memTotal = readProcValue("/proc/meminfo", "MemTotal");
        if (memTotal == null) {
            return 0;
        }
        // Strips every non-digit, so a value of 8048576 kB becomes 8048576, then divides the kB
        // figure by 1024 twice: 8048576 / 1048576 is about 7.68 GB.
        return Long.parseLong(memTotal.replaceAll("\\D", "")) / (1024.0 * 1024.0);
    }

    public static String getCpuInfo() {
        String hardware = readProcValue("/proc/cpuinfo", "Hardware");
        if (hardware == null) {
            hardware = readProcValue("/proc/cpuinfo", "model name");
        }
        // Tries the Hardware line first, then model name, and falls back to Build.HARDWARE when
        // neither line is found.
        return hardware != null ? hardware : Build.HARDWARE;
    }

    //屏幕分辨率 宽x高
    public static String getScreenSize(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics gives the full display size, including the areas taken by system bars.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    public static String getOpenGLesVersion(Activity activity) {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        return am.getDeviceConfigurationInfo().getGlEsVersion();
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    //是否模拟器
    public static boolean Issimulator(Activity activity) {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu")
                || Build.PRODUCT.startsWith("sdk");
    }

    //本机第一个非回环的IPv4地址
    public static String getIp() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // A four-byte address is IPv4, and the first match in interface order wins;
                    // null comes back when there is no match or when enumeration throws.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String encode(String str) {
        return MyMD5Util.encode(str);
    }
}
