/*
 * Runs an in-app update flow for the activity passed in. For the "app" and "apk" types, callUpdate
 * starts a thread that reads the remote size and asks for confirmation. Confirming shows a
 * progress dialog while a second thread streams the package into the app's files directory, checks
 * that its signers match the installed app, and then opens the system installer. Any other type
 * shows a prompt that opens the URL in a browser. callUpdate sets the shared fields mUrl,
 * mForceUpdate and mCallback, which the threads and dialog handlers read later, so it must run
 * before any of them.
 */
package com.almevia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

public class AppUpdate {

    /**
     * Address of the package or page; set by callUpdate and read later by the worker threads and
     * dialog callbacks.
     */
    private String mUrl;
    private String mType;
    /**
     * Any value above zero makes the decline button of the yes/no dialog finish the activity and
     * end the process.
     */
    private int mForceUpdate;
    /**
     * Created once by showProgressBar and reused; the download thread sets its maximum and
     * progress, and the success and failure paths of the download cancel it.
     */
    private ProgressDialog mProgressBar;
    private Activity mActivity;
    private static final String sNoText = "取消";
    private static final String sYesText = "确定";
    private static final String sTitle = "发现新版本";
    /**
     * Filled by downLoadApp with the size text from getAppSize first and the network text from
     * getWifiState second.
     */
    private static final String sContent = "新版本大小:%s，当前为%s环境，是否更新?";
    private static final String sContent1 = "点击确定前往下载更新";
    private static final String sDownloadTitle = "下载新版本";
    private static final String sDownloadContent = "请稍候，正在努力下载中...";
    private static final String sDownloadFailTitle = "下载失败";
    private static final String sDownloadFailContent = "请检查你的网络~";
    /**
     * Every download goes to this one name under the app's private files directory, so a new
     * download replaces the old one.
     */
    private static final String sFileName = "/game.apk";
    /**
     * Caller's listener; in this class it only ever receives "cancel", when the user declines the
     * package download.
     */
    private MyCallback mCallback;
    public AppUpdate(Activity activity) {
        mActivity = activity;
        mProgressBar = null;
        // Sets a permit-all StrictMode policy on the thread that constructs this object, so disk
        // or network calls made on that thread are not reported.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
    }

    /**
     * type must not be null, and this must be called before any other path, since it sets the
     * state they read.
     */
    public void callUpdate(String url, String type, String desc, int force, final MyCallback callback) {
        // Removes a package left by an earlier run before the new download starts, so the
        // signature check and installer never see an old file.
        delDownloadFile();
        mUrl = url;
        mForceUpdate = force;
        mCallback = callback;
        mType = type;
        // Only "app" and "apk" take the download path; any other type gets a single-button prompt
        // that opens the URL and then finishes the activity.
        if(mType.equals("app") || mType.equals("apk")) {
            // Runs off the UI thread because downLoadApp first makes a network request to read the
            // package size.
            new Thread() {
                @Override
                public void run() {
                    downLoadApp();
                }
            }.start();
        } else {
            showAlert(sTitle, sContent1, sYesText, new MyCallback() {
                @Override
                public void onCallback(String result) {
                    openUrl(mUrl);
                    mActivity.finish();
                }
            });
        }
    }

    private void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        mActivity.startActivity(intent);
    }

    /**
     * Blocks its thread on getAppSize before posting the yes/no dialog; the first callback handles
     * a decline by reporting "cancel", and the second starts the download.
     */
    private void downLoadApp() {
        showAlertYesNo(sTitle, String.format(sContent, getAppSize(mUrl), getWifiState(mActivity)), sNoText, sYesText, new MyCallback() {
            @Override
            public void onCallback(String result) {
                if(mCallback != null) {
                    mCallback.onCallback("cancel");
                }
            }
        }, new MyCallback() {
            @Override
            public void onCallback(String result) {
                downloadFile();
            }
        }
        );
    }

    /**
     * Returns "no" when there is no active network, "wifi" for Wi-Fi, and "2G/3G" for every other
     * connection type.
     */
    private String getWifiState(Activity activity) {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo == null) {
            return "no";
        }
        if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        } else {
            return "2G/3G";
        }
    }

    /**
     * Public so callers can clear the downloaded package; a failed delete is ignored.
     */
    public void delDownloadFile() {
        String path = getFilePath();
        File f = new File(path);
        if(f.exists()) {
            f.delete();
        }
    }

    /**
     * Reads only the Content-Length of a new connection and formats it in binary units; a
     * malformed URL shows an error dialog and, like an I/O error, yields "unknown".
     */
    private String getAppSize(String url) {

        String fileSize = null;
        try {
            URL appUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) appUrl.openConnection();
            int size = conn.getContentLength();
            conn.disconnect();
            // Examples: 800 gives "800B", 1536 gives 1536 / 1024 = "1.50KB", and 3,145,728 gives
            // 3,145,728 / 1,048,576 = "3.00MB"; String.format uses the default locale, so the
            // decimal separator can vary.
            if (size < 1024) {
                return String.valueOf(size) + "B";
            } else if(size < 1024 * 1024) {
                double value = size;
                value = value / 1024;
                fileSize = String.format("%.2fKB", value);
            } else if(size < 1024 * 1024 * 1024) {
                double value = size;
                value = value / (1024 * 1024);
                fileSize = String.format("%.2fMB", value);
            }
            return fileSize;
        } catch (MalformedURLException e) {
            showAlert("Error", e.getMessage(), "OK", null);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "unknown";
    }

    /**
     * noCallback and yesCallback must be non-null because they are invoked without checks; the
     * dialog cannot be dismissed with back or an outside touch.
     */
    private void showAlertYesNo(final String title, final String msg, final String noText, final String yesText,
                                final MyCallback noCallback, final MyCallback yesCallback) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog alert = new AlertDialog.Builder(mActivity,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setCancelable(false).setTitle(title)
                        .setMessage(msg)
                        .setPositiveButton(noText, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // noText labels the positive button, and its callback runs before
                                // the force check below.
                                noCallback.onCallback(null);
                                // For a forced update, declining calls finish and then
                                // System.exit(0), so the process ends instead of returning to the
                                // app.
                                if(mForceUpdate > 0) {
                                    mActivity.finish();
                                    System.exit(0);
                                }
                            }
                        })
                        .setNegativeButton(yesText, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                yesCallback.onCallback(null);
                            }
                        })
                        .create();
                alert.show();
            }
        });
    }

    /**
     * Single-button, non-cancelable notice posted to the UI thread, so worker threads can call it;
     * callback may be null.
     */
    private void showAlert(final String title, final String msg, final String noText, final MyCallback callback) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog alert = new AlertDialog.Builder(mActivity,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                        .setTitle(title)
                        .setMessage(msg)
                        .setCancelable(false)
                        .setPositiveButton(noText, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                if(callback != null) {
                                    callback.onCallback(null);
                                }
                            }
                        })
                        .create();
                alert.show();
            }
        });
    }

    private void showProgressBar() {
        // Builds and shows the dialog only while the field is null; once it is created, the same
        // instance is kept.
        if(mProgressBar == null) {
            mProgressBar = new ProgressDialog(mActivity,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            mProgressBar.setTitle(sDownloadTitle);
            mProgressBar.setMessage(sDownloadContent);
            mProgressBar.setIndeterminate(false);
            mProgressBar.setCancelable(false);
            // Horizontal style shows a bar whose maximum and progress the download thread sets in
            // bytes.
            mProgressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressBar.show();
        }
    }

    private void hideProgressBar() {
        // Assumes showProgressBar ran first, since mProgressBar is null until then.
        mProgressBar.cancel();
    }

    /**
     * One path shared by delDownloadFile, downloadFile, hasSameSigner and update, in the form
     * <filesDir>/game.apk.
     */
    private String getFilePath() {
        return mActivity.getFilesDir().getAbsolutePath() + sFileName;
    }

    private void downloadFile() {
        // Called from a dialog click, so the progress dialog is created on the UI thread before
        // the worker thread starts updating it.
        showProgressBar();
        new Thread() {
            @Override
            public void run() {

                HttpURLConnection connection = null;
                FileOutputStream fos = null;

                try {
                    URL url = new URL(mUrl);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    // Connection attempts give up after 7 seconds and stalled reads after 10; both
                    // surface as an IOException that is handled below.
                    connection.setConnectTimeout(7000);
                    connection.setReadTimeout(10000);
                    // Length reported by the server; it serves both as the bar's maximum and as
                    // the completeness check after the loop.
                    long total = connection.getContentLength();
                    InputStream is = connection.getInputStream();
                    long count = 0;

                    if (is != null) {
                        String path = getFilePath();

                        // download the file
                        File outfile = new File(path);
                        fos = new FileOutputStream(outfile);
                        byte[] buf = new byte[2048];
                        int ch = -1;

                        mProgressBar.setMax((int)total);

                        float f_temp = 0;
                        // Shows byte counts in MiB: with a total of 5,242,880 and 1,048,576 bytes
                        // read, the label reads "1.00M/5.00M".
                        float total_mb = total * 1.0f / (1024 * 1024);
                        // Copies in 2 KiB chunks, and each chunk advances the bar by its byte
                        // count, so the bar reaches total when count does.
                        while ((ch = is.read(buf)) != -1) {
                            fos.write(buf, 0, ch);
                            mProgressBar.incrementProgressBy(ch);
                            count += ch;
                            f_temp = count * 1.0f / (1024 * 1024);
                            mProgressBar.setProgressNumberFormat(String.format("%.2fM/%.2fM", f_temp, total_mb));
                        }
                    }
                    // Closed before verification so the archive is complete on disk when
                    // PackageManager parses it; the second close in the finally block has no
                    // further effect.
                    if (fos != null) {
                        fos.flush();
                        fos.close();
                    }

                    // Installs only when at least total bytes arrived and the package's signers
                    // match the running app's; otherwise the bar is dismissed and a failure notice
                    // is shown.
                    if (count >= total && hasSameSigner(getFilePath())) {
                        update();
                    } else {
                        mProgressBar.cancel();
                        showAlert(sDownloadFailTitle, sDownloadFailContent, sYesText, null);
                    }

                } catch (IOException e) {
                    // Connection, timeout and write failures all end here with the same notice as
                    // an incomplete or mismatched download.
                    e.printStackTrace();
                    mProgressBar.cancel();
                    showAlert(sDownloadFailTitle, sDownloadFailContent, sYesText, null);
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // The disconnect runs whether the download succeeded or failed.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }.start();
    }

    /**
     * Compares the signer sets of the downloaded archive and the installed app; returns false if
     * either set is missing or empty, or if the package lookup fails.
     */
    private boolean hasSameSigner(String path) {
        PackageManager pm = mActivity.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(mActivity.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // Set comparison ignores order and duplicates: archive {A, B} against installed {B, A}
            // is equal, while {A, B} against {A} is not.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Hands the downloaded archive to the system installer on the UI thread, then closes the
     * progress dialog and finishes the activity; any exception is only logged.
     */
    private void update() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs chmod on the file so another process can read it from the private
                    // directory; exec does not wait for the command to finish.
                    String command = "chmod 777 " + getFilePath();
                    Runtime runtime = Runtime.getRuntime();
                    runtime.exec(command);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // 安装
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // When targeting Android 7.0 or later, passing a file URI to another app
                        // throws, so a content URI from FileProvider is used; the authority must
                        // match a provider declared in the manifest.
                        Uri contentUri = FileProvider.getUriForFile(mActivity, "com.almevia.p16s.ronghe.fileprovider", new File(getFilePath()));

                        // Grants the installer temporary read access to the content URI.
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                    } else {
                        intent.setDataAndType(Uri.fromFile(new File(getFilePath())), "application/vnd.android.package-archive");
                    }
                    // 执行意图进行安装
                    mActivity.startActivity(intent);
                    mProgressBar.cancel();
                    mActivity.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
