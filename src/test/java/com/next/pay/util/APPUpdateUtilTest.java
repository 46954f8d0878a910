/*
 * Exercises the app update check against a StubServer serving stubs/data, whose URL each test
 * stores as SERVER_HOST before anything checks for updates. One test opens the index page and
 * waits for the dialog titled with version 2.0. The other raises the installed versionCode to 2,
 * calls checkUpdate directly, and expects the app_update_latest toast with no dialog. idleUntil
 * lets main-looper work and replies from background threads meet.
 */
package com.next.pay.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.dd.engine.utils.SharedPreUtil;
import com.next.pay.activity.WeexIndexActivity;
import com.next.pay.activity.WeexIndexActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import server.StubServer;

/** The update check against the stand-in server, whose latest versionId is 2 (the app's is 1). */
@RunWith(RobolectricTestRunner.class)
public class APPUpdateUtilTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(new File("stubs/data"));
        SharedPreUtil.putString(Constants.SERVER_HOST, server.url());
    }

    @After
    public void tearDown() {
        // Stops the server after every test, whether it passed or failed.
        server.stop();
    }

    /**
     * Idles the main looper and sleeps 10 ms, for up to 500 rounds (about 5 s), until done answers
     * true; it returns quietly on timeout, so callers assert afterwards.
     */
    private static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void newerVersionShowsUpdateDialogOnIndexPage() throws Exception {
        // With the flag true, opening the index page is enough for the dialog to appear, without
        // any explicit checkUpdate call.
        SharedPreUtil.putBoolean("is_show_app_update_alert", true);
        WeexIndexActivityTest.open("file:" + WeexIndexActivityTest.bundle("// page").getPath());
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("发现新版本 2.0", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void sameVersionShowsNoDialog() throws Exception {
        SharedPreUtil.putBoolean("is_show_app_update_alert", false);
        WeexIndexActivity page = WeexIndexActivityTest.open("file:" + WeexIndexActivityTest.bundle("// page").getPath());
        // Raising the installed versionCode to 2 matches the server's latest, so the check finds
        // nothing newer.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(page.getPackageName()).versionCode = 2;
        new APPUpdateUtil().checkUpdate(page, true);
        String latest = page.getString(com.next.pay.R.string.app_update_latest);
        // Waits until the latest toast's text equals the app_update_latest string, then confirms
        // that no dialog was created.
        idleUntil(() -> latest.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(latest, ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
