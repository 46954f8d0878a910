/*
 * Drives the meta module through the Weex bridge, using the helpers and data folder of
 * DDLoadResurceModuleTest. First the meta saved through EngineUtil is answered straight from
 * storage. Then the saved meta is emptied, and a refresh fetches tree.json from the local
 * StubServer and records its version in EngineSdk.
 */
package com.dd.engine.module;

import static com.dd.engine.module.DDLoadResurceModuleTest.DATA;
import static com.dd.engine.module.DDLoadResurceModuleTest.call;
import static com.dd.engine.module.DDLoadResurceModuleTest.read;
import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dd.engine.sdk.EngineSdk;
import com.dd.engine.utils.EngineUtil;
import com.next.pay.activity.WeexIndexActivity;
import com.taobao.weex.WXSDKEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/**
 * The engine's meta module (its JavaScript name belongs to the app's twin, so the test registers it under its own):
 * the cached meta, and a fresh one from the meta URL through EngineSdk.
 */
@RunWith(RobolectricTestRunner.class)
public class DDLoadMetaModuleTest {

    @Test
    public void cachedAndRefreshedMetaAreAnswered() throws Exception {
        WeexIndexActivity page = DDPhotoModuleTest.page();
        WXSDKEngine.registerModule("engineMeta", DDLoadMetaModule.class);
        // The whole file is saved, but the cached answer's data is expected to be only its "meta"
        // object.
        EngineUtil.saveMeta(read("tree.json"));
        JSONObject cached = call(page, "engineMeta", "getSourceMeta");
        assertEquals("0000", cached.getString("code"));
        assertEquals(JSON.parseObject(read("tree.json")).getJSONObject("meta"), cached.getJSONObject("data"));

        StubServer server = StubServer.start(DATA);
        EngineSdk.getInstance().setMetaUrl(server.url() + "tree.json");
        // Emptying the saved meta means the refreshed answer can only have come from the server.
        EngineUtil.saveMeta("{}");
        JSONObject fresh = call(page, "engineMeta", "refreshSourceMeta");
        // The answer has already arrived, so the server can stop before the checks. Here the data
        // is compared as the raw file text, not as a parsed object.
        server.stop();
        assertEquals("0000", fresh.getString("code"));
        assertEquals(read("tree.json"), fresh.getString("data"));
        assertEquals("1.0.0", EngineSdk.getInstance().getMetaVersion());
    }
}
