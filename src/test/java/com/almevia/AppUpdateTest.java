/*
 * Runs AppUpdate.callUpdate on files placed in GameHost.sFiles, where the URL's last segment names
 * the file, and follows the dialogs it shows. next() waits through GameHost.await until a newer
 * dialog replaces the latest one, and prompt() uses it to open the update prompt. setUp gives the
 * installed app the signer of same.apk, so same.apk passes the signer comparison and other.apk
 * fails it. ShadowMappedSource lets Robolectric's archive parser digest those apks so their
 * signatures can be read.
 */
package com.almevia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import standin.GameHost;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppUpdateTest.ShadowMappedSource.class)
public class AppUpdateTest {
    private Activity activity;

    /** Reads the apk's signed regions into a heap buffer (the real class builds a DirectByteBuffer). */
    @Implements(className = "android.util.apk.MemoryMappedFileDataSource", isInAndroidSdk = false)
    public static class ShadowMappedSource {
        @RealObject
        private Object real;

        @Implementation
        protected void feedIntoDataDigester(@ClassName("android.util.apk.DataDigester") Object md, long offset, int size)
                throws Exception {
            // The descriptor and base offset come from the real object's mFd and mFilePosition
            // fields, and the region wanted starts offset bytes past that base.
            FileChannel ch = new FileInputStream((FileDescriptor) ReflectionHelpers.getField(real, "mFd")).getChannel();
            long pos = (long) ReflectionHelpers.getField(real, "mFilePosition") + offset;
            ByteBuffer buf = ByteBuffer.allocate(size);
            // A positional read leaves the channel's own position alone, so pos + buf.position()
            // steps past each partial read. The loop stops when the buffer is full or a read
            // returns 0 or -1.
            while (buf.hasRemaining() && ch.read(buf, pos + buf.position()) > 0) {
            }
            // flip limits the buffer to the bytes actually read before the digester consumes it.
            buf.flip();
            ReflectionHelpers.callInstanceMethod(md, "consume", ClassParameter.from(ByteBuffer.class, buf));
        }
    }

    @Before
    public void setUp() throws Exception {
        GameHost.server();
        // FileProvider keeps its path strategies in the static sCache, keyed by authority.
        // Clearing it makes the install URI resolve against this test's context instead of one
        // cached by an earlier test.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PackageManager pm = activity.getPackageManager();
        // Copies same.apk's signatures onto the app's own package info, so an apk signed by that
        // key counts as signed by the app's signer.
        shadowOf(pm).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
                pm.getPackageArchiveInfo(serve("same.apk").getPath(), PackageManager.GET_SIGNATURES).signatures;
    }

    private static File serve(String resource) throws Exception {
        File f = new File(GameHost.sFiles, resource);
        Files.copy(AppUpdateTest.class.getResourceAsStream("/update/" + resource), f.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        return f;
    }

    /**
     * The cast also fits a ProgressDialog, which extends AlertDialog.
     */
    private static AlertDialog next(Runnable action) {
        Dialog before = ShadowDialog.getLatestDialog();
        action.run();
        GameHost.await("a new dialog", () -> ShadowDialog.getLatestDialog() != before);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private AlertDialog prompt(String file, String type, MyCallback callback) {
        // Every test here passes the empty string and 0 as callUpdate's third and fourth
        // arguments.
        return next(() -> new AppUpdate(activity).callUpdate("http://files.example/" + file, type, "", 0, callback));
    }

    private static String message(AlertDialog d) {
        return shadowOf(d).getMessage().toString();
    }

    /** The size prompt, yes downloads with progress, the same signer's apk goes to the installer. */
    @Test
    public void apkOfTheAppsSignerIsDownloadedAndInstalled() throws Exception {
        File apk = new File(GameHost.sFiles, "same.apk");
        AlertDialog ask = prompt("same.apk", "apk", null);
        // The default network gives the 2G/3G wording. The size is bytes / 1024, shown with two
        // decimals.
        assertEquals(String.format("新版本大小:%.2fKB，当前为2G/3G环境，是否更新?", apk.length() / 1024.0), message(ask));
        // The negative button starts the download, and the ProgressDialog it opens is the next
        // dialog.
        ProgressDialog bar = (ProgressDialog) next(() -> ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick());
        Intent install = GameHost.started(activity);
        // The bar's max is the file's byte count, and once the installer intent is out its
        // progress equals that max.
        assertEquals((int) apk.length(), bar.getMax());
        assertEquals(bar.getMax(), bar.getProgress());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri uri = install.getData();
        // Reading the FileProvider URI back through the content resolver must give the served
        // apk's bytes.
        assertEquals("content://com.almevia.p16s.ronghe.fileprovider", uri.getScheme() + "://" + uri.getAuthority());
        assertArrayEquals(Files.readAllBytes(apk.toPath()),
                activity.getContentResolver().openInputStream(uri).readAllBytes());
        assertTrue(activity.isFinishing());
    }

    /** An apk signed by another key: the failure alert, no installer. */
    @Test
    public void apkOfAnotherSignerShowsTheFailure() throws Exception {
        // Because same.apk's signer was made the app's signer in setUp, this apk's signer does not
        // match.
        serve("other.apk");
        AlertDialog ask = prompt("other.apk", "apk", null);
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        GameHost.await("the failure alert", () -> "下载失败".equals(
                String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle())));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    /** A download that breaks off (the file is gone): the progress closes and the failure alert shows. */
    @Test
    public void brokenDownloadShowsTheFailure() {
        // gone.apk is never written to sFiles, so the download has nothing to fetch.
        AlertDialog ask = prompt("gone.apk", "apk", null);
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        GameHost.await("the failure alert", () -> "下载失败".equals(
                String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle())));
        // Every dialog shown in the test is checked, so a progress bar left open anywhere fails
        // the test.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof ProgressDialog && d.isShowing());
        }
    }

    /** Other types: the alert, whose button opens the URL and finishes the activity. */
    @Test
    public void webTypeOpensTheUrl() {
        AlertDialog alert = prompt("page.html", "web", null);
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent open = GameHost.started(activity);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://files.example/page.html", open.getDataString());
        assertTrue(activity.isFinishing());
    }

    /** The prompt's size in B, KB or MB and the network (wifi, none); its no button answers "cancel". */
    @Test
    public void promptTellsSizeAndNetworkAndNoCancels() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // 100 bytes are shown in whole bytes, as 100B.
        Files.write(new File(GameHost.sFiles, "small.apk").toPath(), new byte[100]);
        String[] answer = new String[1];
        AlertDialog ask = prompt("small.apk", "apk", r -> answer[0] = r);
        assertEquals("新版本大小:100B，当前为wifi环境，是否更新?", message(ask));
        // On this prompt the positive button declines, and the callback receives "cancel".
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        GameHost.await("cancel", () -> "cancel".equals(answer[0]));

        // With no active network, the wording becomes "no".
        shadowOf(cm).setActiveNetworkInfo(null);
        try (RandomAccessFile big = new RandomAccessFile(new File(GameHost.sFiles, "big.apk"), "rw")) {
            // 3 * 512 * 1024 = 1,572,864 bytes, and 1,572,864 / 1,048,576 = 1.50MB. setLength
            // gives the file that size without writing its contents.
            big.setLength(3 * 512 * 1024);
        }
        assertEquals("新版本大小:1.50MB，当前为no环境，是否更新?", message(prompt("big.apk", "apk", null)));
    }
}
