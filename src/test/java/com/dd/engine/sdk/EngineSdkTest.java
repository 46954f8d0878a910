/*
 * Drives the engine SDK singleton against a stub HTTP server that serves files from stubs/data, in
 * both the old meta-tree format and the newer format with MD5 checks. Each test clears shared
 * preferences and re-initialises file paths, then sets the load_new_meta and check_resource_md5
 * flags it needs before calling the SDK. Every asynchronous result lands in an Answer, whose
 * await() pumps the main looper until a callback fires. Downloaded pages are checked by their
 * file: URL and by byte equality with the files the server serves.
 */
package com.dd.engine.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.dd.engine.meta.NewMetaWithMd5;
import com.dd.engine.meta.OldMeta;
import com.dd.engine.module.DDLoadResurceModule;
import com.dd.engine.utils.EngineNewUtil;
import com.dd.engine.utils.EngineUtil;
import com.dd.engine.utils.FilePathUtil;
import com.dd.engine.utils.SharedPreUtil;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class EngineSdkTest {
    private static final File DATA = new File("stubs/data");
    private static StubServer server;
    /**
     * The singleton is shared by every test, so each test sets its own config or meta URL before
     * use.
     */
    private final EngineSdk sdk = EngineSdk.getInstance();

    /** The one answer of an engine listener. */
    static class Answer implements EngineSdk.OnLoadEngineSdkListener, EngineSdk.OnLoadSourceMetaListener,
            DDLoadResurceModule.OnLoadResourceListener {
        /**
         * Set by success or finish. error is set by failure or error, whichever listener interface
         * the SDK calls.
         */
        String ok;
        String error;

        public void success(String data) { ok = data; }
        public void failure(String msg) { error = msg; }
        public void finish(String path) { ok = path; }
        public void error(String msg) { error = msg; }

        Answer await() throws InterruptedException {
            // Alternates idling the main looper, so posted callbacks run, with 5 ms sleeps, for up
            // to 10000 ms. It returns even when neither field is set, and the caller's assertion
            // then fails.
            for (long end = System.currentTimeMillis() + 10000; ok == null && error == null && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            return this;
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the whole class and stopped in stopServer.
        server = StubServer.start(DATA);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // Clears the format flags a previous test may have set. commit() writes synchronously, so
        // the next read already sees the empty preferences.
        SharedPreUtil.getPreferences(context).edit().clear().commit();
        // Must run before getResourcePath() is used, here and in the SDK.
        FilePathUtil.init(context);
    }

    private static String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8);
    }

    private static void assertPage(String url, String route) throws Exception {
        File page = new File(FilePathUtil.getResourcePath(), route);
        // The URL is "file:" followed by the path under the resource directory, for example
        // file:<resourcePath>/index.js.
        assertEquals("file:" + page.getPath(), url);
        assertArrayEquals(Files.readAllBytes(new File(DATA, "bundles/" + route).toPath()), Files.readAllBytes(page.toPath()));
    }

    /** The tree a caller has, pointing at the server by an absolute base URL. */
    private static String treeWithAbsoluteBase() throws Exception {
        return read("tree_new.json").replace("\"bundles\"", "\"" + server.url() + "bundles/\"");
    }

    @Test
    public void requestLoadsTheIndexPageInEachFormat() throws Exception {
        sdk.setConfig(new EngineConfig(server.url() + "tree.json"));
        Answer old = new Answer();
        sdk.request(old);
        assertPage(old.await().ok, "index.js");

        // The second pass switches to the new format with MD5 checking and must still produce the
        // same index page.
        SharedPreUtil.putBoolean("load_new_meta", true);
        SharedPreUtil.putBoolean("check_resource_md5", true);
        sdk.setMetaUrl(server.url() + "tree_new.json");
        Answer md5 = new Answer();
        sdk.request(md5);
        assertPage(md5.await().ok, "index.js");
    }

    @Test
    public void loadMetaTreeTakesTheCallersTree() throws Exception {
        // With no meta URL set, the tree can only come from the string passed in.
        sdk.setMetaUrl(null);
        SharedPreUtil.putBoolean("check_resource_md5", true);
        Answer answer = new Answer();
        sdk.loadMetaTree(treeWithAbsoluteBase(), answer);
        assertPage(answer.await().ok, "index.js");
    }

    @Test
    public void aDownloadedPageWithAnotherMd5IsRefused() throws Exception {
        SharedPreUtil.putBoolean("check_resource_md5", true);
        // Rewrites the 32-character digest after index.js to one the served file does not have.
        // Loading then fails with code 04 and no file is left behind.
        String tree = treeWithAbsoluteBase().replaceAll("index\\.js\\?\\w+", "index.js?00000000000000000000000000000000");
        Answer answer = new Answer();
        sdk.loadMetaTree(tree, answer);
        assertTrue(answer.await().error, answer.error.startsWith("网络异常 (04)"));
        assertFalse(new File(FilePathUtil.getResourcePath(), "index.js").exists());
    }

    @Test
    public void sourceMetaIsKeptAndAnswered() throws Exception {
        sdk.setMetaUrl(server.url() + "tree.json");
        Answer old = new Answer();
        sdk.requestSourceMeta(old);
        // The raw tree text is answered verbatim, and version 1.0.0 and the index entry are read
        // from it.
        assertEquals(read("tree.json"), old.await().ok);
        assertEquals("1.0.0", sdk.getMetaVersion());
        assertEquals("index.js", ((JSONObject) OldMeta.getMetaFromCache()).getString("index"));

        SharedPreUtil.putBoolean("load_new_meta", true);
        Answer md5 = new Answer();
        sdk.parseSourceMeta(read("tree_new.json"), md5);
        assertEquals(read("tree_new.json"), md5.await().ok);
        assertEquals("2.0.0", sdk.getMetaVersion());
        // New-format entries carry their digest as a query after the file name, as in
        // detail.js?<md5>.
        assertTrue(((JSONObject) NewMetaWithMd5.getMetaFromCache()).getString("detail").startsWith("detail.js?"));
    }

    @Test
    public void loadResourceDownloadsWhatIsMissing() throws Exception {
        sdk.setMetaUrl(server.url() + "tree.json");
        // Saves the tree so that loadResource can find detail, which is not yet on disk and must
        // be downloaded.
        EngineUtil.saveMeta(read("tree.json"));
        Answer old = new Answer();
        OldMeta.loadResource("detail", old);
        assertPage(old.await().ok, "detail.js");

        SharedPreUtil.putBoolean("check_resource_md5", true);
        sdk.setMetaUrl(server.url() + "tree_new.json");
        EngineNewUtil.saveMeta(read("tree_new.json"));
        // Deletes the copy from the old-format pass, so the MD5 pass has to download it again.
        new File(FilePathUtil.getResourcePath(), "detail.js").delete();
        Answer md5 = new Answer();
        NewMetaWithMd5.loadResource(((JSONObject) NewMetaWithMd5.getMetaFromCache()).getString("detail"), md5);
        assertPage(md5.await().ok, "detail.js");
    }

    @Test
    public void aMissingOrBadMetaAnswersFailure() throws Exception {
        sdk.setMetaUrl(server.url() + "missing.json");
        Answer missing = new Answer();
        sdk.request(missing);
        // A meta URL the server does not have fails with code 01. A JavaScript file served as meta
        // fails with code 02.
        assertTrue(missing.await().error, missing.error.startsWith("网络异常 (01)"));

        sdk.setMetaUrl(server.url() + "bundles/detail.js");
        Answer bad = new Answer();
        sdk.request(bad);
        assertTrue(bad.await().error, bad.error.startsWith("网络异常 (02)"));
    }
}
