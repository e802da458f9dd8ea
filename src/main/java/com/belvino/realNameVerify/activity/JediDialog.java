/*
 * Static entry points that open each real-name dialog: entry, entry without guest,
 * later-verification warning, verify and verify without guest. Every method builds a new dialog
 * instance and shows it inside runOnUiThread, so callers may use them from any thread; the
 * Activity passed in owns the dialog. Nothing guards against repeats, so two calls stack two
 * dialogs.
 */
package com.belvino.realNameVerify.activity;

import android.app.Activity;

public class JediDialog {

    /**
     * 显示实名弹窗
     *
     * @param activity
     */
    public static void showEntryDialog(final Activity activity) {
        // runOnUiThread runs the task at once when called on the UI thread and posts it otherwise,
        // since a Dialog may only be created and shown there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new EntryDialog(activity).show();
            }
        });
    }

    /**
     * 显示实名弹窗
     *
     * @param activity
     */
    public static void showEntryDialogNoGuest(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new EntryDialogNoGuest(activity).show();
            }
        });
    }

    /**
     * 稍后实名警告弹窗
     * @param activity
     */
    public static void showWarnDialog(final Activity activity){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new WarnDialog(activity).show();
            }
        });
    }
    /**
     * 显示输入信息弹窗
     *
     * @param activity
     */
    public static void showVerifyDialog(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new VerifyDialog(activity).show();
            }
        });
    }
    /**
     * 显示输入信息弹窗
     *
     * @param activity
     */
    public static void showVerifyDialogNoGuest(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new VerifyDialogNoGuest(activity).show();
            }
        });
    }

}
