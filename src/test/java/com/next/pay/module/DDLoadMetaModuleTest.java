/*
 * Tests DDLoadMetaModule's getSourceMeta and refreshSourceMeta on a page opened through
 * EnginePageModulesTest. Each test first picks a build with customer(), which sets the app type
 * and reruns DifferenceUtil.init. The test then checks the answer's code and data against the same
 * files in stubs/data that the server serves. Dtb's cached meta is written through EngineUtil and
 * Dsmpos's through EngineNewUtil.
 */
package com.next.pay.module;

import static com.dd.engine.module.EnginePageModulesTest.page;
import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dd.engine.sdk.EngineSdk;
import com.dd.engine.utils.EngineNewUtil;
import com.dd.engine.utils.EngineUtil;
import com.dd.engine.utils.SharedPreUtil;
import com.next.pay.activity.AppWeexActivity;
import com.next.pay.util.Constants;
import com.next.pay.util.DifferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.StubServer;

/**
 * The page's meta calls through the Weex bridge against the stand-in server: Dtb's builds fetch the meta URL
 * through the engine, Dsmpos's post getApiTree.Req.
 */
@RunWith(RobolectricTestRunner.class)
public class DDLoadMetaModuleTest {
    private StubServer server;
    private AppWeexActivity page;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(new File("stubs/data"));
        SharedPreUtil.putString(Constants.SERVER_HOST, server.url());
        // The page is opened only after the host is written, so the module sees this test's
        // server.
        page = page("meta").get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JSONObject call(String method) {
        // The helper returns the raw answer string, which is parsed here.
        return JSON.parseObject(com.dd.engine.module.EnginePageModulesTest.call(page, "DDLoadMetaModule", method));
    }

    private static String read(String name) throws Exception {
        // Reads the same files the server serves, so the expected values follow the data.
        return new String(Files.readAllBytes(new File("stubs/data", name).toPath()), StandardCharsets.UTF_8);
    }

    private static void customer(String target) {
        DifferenceUtil.getInstance().setAppType(target);
        // init runs after setAppType, so settings derived from the app type match the chosen
        // build.
        DifferenceUtil.getInstance().init();
    }

    @Test
    public void dtbAnswersCachedMetaAndRefreshesFromMetaUrl() throws Exception {
        customer("dtb_mpos");
        // With the whole tree cached, getSourceMeta answers with only its "meta" object.
        EngineUtil.saveMeta(read("tree.json"));
        JSONObject cached = call("getSourceMeta");
        assertEquals("0000", cached.getString("code"));
        assertEquals(JSON.parseObject(read("tree.json")).getJSONObject("meta"), cached.getJSONObject("data"));

        // The cache is emptied and the config set, so the refresh has to fetch again. Its data is
        // the fetched text unchanged.
        EngineUtil.saveMeta("{}");
        EngineSdk.getInstance().setConfig(Constants.getConfig());
        JSONObject fresh = call("refreshSourceMeta");
        assertEquals("0000", fresh.getString("code"));
        assertEquals(read("tree.json"), fresh.getString("data"));
        assertEquals("1.0.0", EngineSdk.getInstance().getMetaVersion());
    }

    @Test
    public void dsmposRefreshesFromApiTreePost() throws Exception {
        customer("ds_mpos");
        // Empties the cache of the Dsmpos route, which is separate from Dtb's.
        EngineNewUtil.saveMeta("{}");
        JSONObject fresh = call("refreshSourceMeta");
        assertEquals("0000", fresh.getString("code"));
        // The base URL in the returned tree is rooted at the configured server URL.
        assertEquals(server.url() + "bundles", JSON.parseObject(fresh.getString("data")).getString("baseUrl"));
        assertEquals("2.0.0", EngineSdk.getInstance().getMetaVersion());
        // The refresh also stored the tree, so getSourceMeta now answers with tree_new.json's
        // meta.
        assertEquals(JSON.parseObject(read("tree_new.json")).getJSONObject("meta"), call("getSourceMeta").getJSONObject("data"));
    }

    @Test
    public void failedApiTreePostAnswersFailure() {
        customer("ds_mpos");
        // A 500 reply whose body the failure answer must carry.
        server.on("getApiTree.Req", (path, body, headers) -> new StubServer.Reply(500, "text/plain", "down".getBytes()));
        JSONObject answer = call("refreshSourceMeta");
        assertEquals("1111", answer.getString("code"));
        assertEquals("down", answer.getString("data"));
    }
}
