/*
 * Opens WeexIndexActivity with a URL extra pointing at a file: bundle or at the local server, then
 * waits until the page renders into weex_container. The server runs per test with SERVER_HOST
 * pointing at it, and open, bundle and awaitPage are public and static for reuse. The failure test
 * writes an empty bundle, confirms the alert, and checks that the bundle file is gone and the
 * activity is finishing.
 */
package com.next.pay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dd.engine.utils.SharedPreUtil;
import com.next.pay.R;
import com.next.pay.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.StubServer;

/** The home page container: a page from a file: bundle, from the stand-in server, and a render failure. */
@RunWith(RobolectricTestRunner.class)
public class WeexIndexActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(new File("stubs/data"));
        SharedPreUtil.putString(Constants.SERVER_HOST, server.url());
        // Stored as false before any activity starts; the failure test takes the latest alert
        // dialog to be the render failure's.
        SharedPreUtil.putBoolean("is_show_app_update_alert", false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    public static WeexIndexActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeexIndexActivity.class).putExtra("URL", url);
        return Robolectric.buildActivity(WeexIndexActivity.class, intent).setup().get();
    }

    public static File bundle(String text) throws Exception {
        // Always the same page.js in the cache dir, so each call overwrites the previous bundle.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.js");
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** Runs the main looper until the page shows its rendered view (bounded). */
    public static void awaitPage(WeexIndexActivity activity) throws InterruptedException {
        ViewGroup container = activity.findViewById(R.id.weex_container);
        // At most 500 rounds of idling plus a 10 ms sleep, about 5 s, stopping as soon as the
        // container has a child.
        for (int i = 0; i < 500 && container.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A rendered page adds exactly one view and hides the progress bar.
        assertEquals(1, container.getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.weex_progressBar).getVisibility());
    }

    @Test
    public void rendersFileBundle() throws Exception {
        // A file: URL to a bundle whose whole content is one comment line.
        awaitPage(open("file:" + bundle("// index page").getPath()));
    }

    @Test
    public void rendersBundleFromServer() throws Exception {
        awaitPage(open(server.url() + "bundles/index.js"));
    }

    @Test
    public void renderFailureClosesPageAndDeletesBundle() throws Exception {
        File empty = bundle("");
        WeexIndexActivity activity = open("file:" + empty.getPath());
        // One idle lets the failed render show its dialog before the latest alert is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming runs the cleanup, and the idle after it lets that work finish before the file
        // and finishing checks.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(empty.exists());
        assertTrue(activity.isFinishing());
    }
}
