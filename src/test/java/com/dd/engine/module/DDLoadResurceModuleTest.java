/*
 * Tests getRoutePath of the resource module through the Weex bridge, with a StubServer serving
 * stubs/data that is started before each test and stopped after it. Its static DATA, read and call
 * are shared by the other module tests: call sends the arguments plus a callback id and waits up
 * to five seconds for the page's answer. One test enables the new meta and the md5 check, then
 * expects the file to be downloaded into the resource path. The other stops the server first and
 * expects code 1111.
 */
package com.dd.engine.module;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dd.engine.sdk.EngineSdk;
import com.dd.engine.utils.EngineNewUtil;
import com.dd.engine.utils.EngineUtil;
import com.dd.engine.utils.FilePathUtil;
import com.dd.engine.utils.SharedPreUtil;
import com.next.pay.activity.WeexIndexActivity;
import com.taobao.weex.bridge.WXBridgeManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.StubServer;

/** A page asks for a resource's route: downloaded from the stand-in server when missing, md5 checked; offline. */
@RunWith(RobolectricTestRunner.class)
public class DDLoadResurceModuleTest {
    /**
     * This is a relative path, resolved against the working directory of the test run.
     */
    static final File DATA = new File("stubs/data");
    private StubServer server;
    private WeexIndexActivity page;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(DATA);
        page = DDPhotoModuleTest.page();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8);
    }

    /** The page's call of a module's method with a callback, and its answer. */
    static JSONObject call(WeexIndexActivity page, String module, String method, String... args) {
        String id = page.getInstance().getInstanceId();
        // The id is the method name plus the argument count, for example "getRoutePath1", so two
        // such calls in one test would share an id.
        String callbackId = method + args.length;
        JSONArray given = (JSONArray) JSON.toJSON(args);
        // The callback id goes last, after the method's own arguments.
        given.add(callbackId);
        WXBridgeManager.getInstance().callModuleMethod(id, module, method, given);
        return JSON.parseObject(WXBridgeManager.getInstance().awaitAnswer(id, callbackId, 5000));
    }

    @Test
    public void aMissingResourceIsDownloadedCheckedAndItsRouteAnswered() throws Exception {
        // The preference flags and the new-format meta are in place before the page calls the
        // module.
        SharedPreUtil.putBoolean("load_new_meta", true);
        SharedPreUtil.putBoolean("check_resource_md5", true);
        EngineSdk.getInstance().setMetaUrl(server.url() + "tree_new.json");
        EngineNewUtil.saveMeta(read("tree_new.json"));

        JSONObject answer = call(page, "DDLoadResurceModule", "getRoutePath", "detail.js?4c6786e5114ccdc477b6937fa33b8235");
        // The module is expected to store the resource under its bare name, without the query
        // after "?".
        File page = new File(FilePathUtil.getResourcePath(), "detail.js");
        assertEquals("0000", answer.getString("code"));
        assertEquals("file:" + page.getPath(), answer.getString("data"));
        // The stored file must match the server's bundles/detail.js byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(DATA, "bundles/detail.js").toPath()), Files.readAllBytes(page.toPath()));
    }

    @Test
    public void aNetworkFailureAnswers1111() throws Exception {
        EngineSdk.getInstance().setMetaUrl(server.url() + "tree.json");
        EngineUtil.saveMeta(read("tree.json"));
        // The server stops after the meta is saved, so the module's download request finds nothing
        // listening.
        server.stop();

        JSONObject answer = call(page, "DDLoadResurceModule", "getRoutePath", "detail");
        assertEquals("1111", answer.getString("code"));
        // The actual text is passed as the assertion message, so a failing run shows what the
        // module answered.
        assertTrue(answer.getString("data"), answer.getString("data").startsWith("网络异常 (03)"));
    }
}
