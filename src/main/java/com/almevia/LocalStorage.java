/*
 * Keeps string values in one private SharedPreferences file shared by all callers; getString gives
 * null for an unset key, and setString writes synchronously through commit.
 */
package com.almevia;

import android.content.Context;

/**
 * 应用的本地存储（SharedPreferences）
 */
public class LocalStorage {
    private static final String PREFS_NAME = "LocalStorage";

    public static String getString(Context context, String key) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void setString(Context context, String key, String value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
