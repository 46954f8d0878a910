/*
 * Each test starts the local server on stubs/data, clears the preferences, points SERVER_HOST at
 * the server and builds a fresh TestActivity, then calls loadWeb and scanBtn directly with a null
 * view. Started activities are read from Robolectric's queue of started intents, and scan results
 * come back through receiveResult in the bundle that the activity reads.
 */
package com.next.pay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.dd.engine.utils.FilePathUtil;
import com.dd.engine.utils.SharedPreUtil;
import com.google.zxing.client.android.CaptureActivity;
import com.next.pay.R;
import com.next.pay.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import server.StubServer;

/** The test launcher: load from the meta URL field, an empty field, scan results. */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
    private StubServer server;
    private TestActivity activity;
    private EditText urlField;

    @Before
    public void setUp() throws Exception {
        // One server per test, stopped in tearDown, so each test's URLs use that server's url.
        server = StubServer.start(new File("stubs/data"));
        // SharedPreUtil keeps the first test's preferences: start each test from none
        SharedPreUtil.getPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
        SharedPreUtil.putString(Constants.SERVER_HOST, server.url());
        // Built after the preferences are set, so the URL field is filled from this server's host.
        activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        urlField = activity.findViewById(R.id.metaEditText);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper until the activity starts another one (bounded), and returns its intent. */
    public static Intent awaitStarted(Activity activity) throws InterruptedException {
        // At most 1000 rounds of idling plus a 10 ms sleep, about 10 s; peek leaves the intent
        // queued so that getNextStartedActivity below can take it.
        for (int i = 0; i < 1000 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Fails when nothing was started within the bound.
        assertNotNull(intent);
        return intent;
    }

    @Test
    public void loadOpensIndexPageOfMetaUrl() throws Exception {
        // The field starts as the server host followed by tree.json.
        assertEquals(server.url() + "tree.json", urlField.getText().toString());
        activity.loadWeb(null);
        Intent intent = awaitStarted(activity);
        assertEquals(WeexIndexActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("file:" + FilePathUtil.getResourcePath() + "/index.js", intent.getStringExtra("URL"));
        // Loading also stores the field's URL under TestMetaUrl.
        assertEquals(server.url() + "tree.json", SharedPreUtil.getString("TestMetaUrl"));
    }

    @Test
    public void loadWithEmptyUrlToasts() {
        urlField.setText("");
        activity.loadWeb(null);
        assertEquals("url is empty", ShadowToast.getTextOfLatestToast());
        // An empty field only shows a toast and starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Starts the scanner and hands the activity the scanner's answer. */
    private void scan(String text) {
        // scanBtn must start CaptureActivity; that intent is then the request whose result
        // receiveResult hands back.
        activity.scanBtn(null);
        Intent scanner = shadowOf(activity).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scanner.getComponent().getClassName());
        Bundle bundle = new Bundle();
        bundle.putString("barcodeContentsText", text);
        shadowOf(activity).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("barcodeBundle", bundle));
    }

    @Test
    public void scanWithPageOpensIt() {
        // The page URL is the URL-decoded _wx_tpl parameter, opened in WeexIndexActivity.
        scan("http://127.0.0.1/page?_wx_tpl=http%3A%2F%2F127.0.0.1%2Fbundles%2Fdetail.js");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeexIndexActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://127.0.0.1/bundles/detail.js", intent.getStringExtra("URL"));
    }

    @Test
    public void scanWithoutPageFillsUrlField() {
        // Without _wx_tpl the scanned text replaces the URL field and nothing is started.
        scan("http://127.0.0.1/tree_new.json");
        assertEquals("http://127.0.0.1/tree_new.json", urlField.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
