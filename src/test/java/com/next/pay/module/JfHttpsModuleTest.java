/*
 * Tests JfHttpsModule's post, postfile and fetchPlus against a StubServer that serves files from
 * stubs/data and sends named paths to handlers registered per test. setUp starts the server and
 * registers the login handler before opening the page, and tearDown stops the server. login sets
 * the app type through DifferenceUtil before posting, so the same request is checked in both the
 * Dtb and the Dsmpos reply forms. The last test opens its own page to show that pausing the
 * activity drops the answer to a call still in flight.
 */
package com.next.pay.module;

import static com.dd.engine.module.EnginePageModulesTest.call;
import static com.dd.engine.module.EnginePageModulesTest.page;
import static com.dd.engine.module.EnginePageModulesTest.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dd.engine.utils.SharedPreUtil;
import com.next.pay.activity.AppWeexActivity;
import com.next.pay.inside.ParamsUtil;
import com.next.pay.util.AndroidUtil;
import com.next.pay.util.DifferenceUtil;
import com.taobao.weex.bridge.WXBridgeManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.StubServer;

/** A page's HTTP calls through the Weex bridge against the stand-in server, in the Dtb and the Dsmpos forms. */
@RunWith(RobolectricTestRunner.class)
public class JfHttpsModuleTest {
    private StubServer server;
    private AppWeexActivity page;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(new File("stubs/data"));
        // the app API's login: echoes the mobile number; Dtb's server sends "res=" and URL-encoded JSON, both sign
        server.on("UserLogin.Req", (path, body, headers) -> {
            // The form body is parsed as a query string by putting "?" in front of it, so Uri can
            // pull out mobileNo.
            String mobileNo = Uri.parse("?" + new String(body, StandardCharsets.UTF_8)).getQueryParameter("mobileNo");
            String json = "{\"msg\":\"登录成功\",\"mobileNo\":\"" + mobileNo + "\"}";
            // Paths under /dtb/ get the JSON URL-encoded after res=, the others get it raw. The
            // module must hand the page the same JSON object either way.
            boolean dtb = path.startsWith("/dtb/");
            return StubServer.Reply.json((dtb ? "res=" + URLEncoder.encode(json, "UTF-8") : json) + "&sign=0F0F");
        });
        page = page("https").get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JSONObject login(String target, String form) {
        // Sets the app type the module reads to choose the reply form. The path prefix comes from
        // form: dtb_mpos gives dtb, so the URL ends in /dtb/UserLogin.Req and the handler answers
        // in the res= form, while ds_mpos gives ds_.
        DifferenceUtil.getInstance().setAppType(target);
        JSONObject params = JSON.parseObject("{\"mobileNo\":\"13800000000\",\"password\":\"pw\"}");
        return JSON.parseObject(call(page, "JfHttpsModule", "post", server.url() + form + "/UserLogin.Req", params));
    }

    @Test
    public void loginPostStoresUuidAndAnswersJsonInEachCustomerForm() {
        String expected = "{\"msg\":\"登录成功\",\"mobileNo\":\"13800000000\"}";
        for (String target : new String[]{"dtb_mpos", "ds_mpos"}) {
            JSONObject answer = login(target, target.substring(0, 3));
            assertEquals(target, "0000", answer.getString("code"));
            assertEquals(target, JSON.parseObject(expected), answer.getJSONObject("data"));
        }
        // After the logins, the uuid computed for the number must be stored under android_uuid and
        // returned as the mobile serial number, and the number must be stored as phone.
        String uuid = AndroidUtil.getUuid(page, "13800000000");
        assertEquals(uuid, SharedPreUtil.getString("android_uuid"));
        assertEquals(uuid, ParamsUtil.getMobileSerialNum());
        assertEquals("13800000000", ParamsUtil.prefs.getString("phone", ""));
    }

    @Test
    public void failedPostAnswersMessage() {
        // An empty 500 reply comes back as code 1111 with the module's fixed message, while a path
        // with no handler passes through the server's own reply text.
        server.on("Broken.Req", (path, body, headers) -> new StubServer.Reply(500, "text/plain", new byte[0]));
        JSONObject answer = JSON.parseObject(call(page, "JfHttpsModule", "post", server.url() + "Broken.Req", new JSONObject()));
        assertEquals("1111", answer.getString("code"));
        assertEquals("网络请求失败", answer.getString("data"));
        answer = JSON.parseObject(call(page, "JfHttpsModule", "post", server.url() + "Missing.Req", new JSONObject()));
        assertEquals("no handler for /Missing.Req", answer.getString("data"));
    }

    @Test
    public void postfileSendsMultipartWithTheFile() throws Exception {
        File photo = new File(page.getCacheDir(), "photo.png");
        Files.write(photo.toPath(), "PNGDATA".getBytes(StandardCharsets.UTF_8));
        server.on("Upload.Req", (path, body, headers) -> {
            String text = new String(body, StandardCharsets.UTF_8);
            // Reports the body's content type without its ";" parameters, and whether the body
            // holds the file name and the file bytes. Together these show the file went up as a
            // multipart part.
            return StubServer.Reply.json("{\"type\":\"" + headers.get("Content-type").split(";")[0] + "\",\"file\":"
                    + text.contains("filename=\"photo.png\"") + ",\"data\":" + text.contains("PNGDATA") + "}");
        });
        JSONObject params = new JSONObject();
        params.put("photo", photo.getPath());
        JSONObject answer = JSON.parseObject(call(page, "JfHttpsModule", "postfile", server.url() + "Upload.Req", params));
        assertEquals("0000", answer.getString("code"));
        assertEquals(JSON.parseObject("{\"type\":\"multipart/form-data\",\"file\":true,\"data\":true}"), answer.getJSONObject("data"));
    }

    @Test
    public void fetchPlusAnswersStatusAndData() throws Exception {
        JSONObject options = new JSONObject();
        options.put("url", server.url() + "tree.json");
        // fetchPlus takes an options object holding url and answers the HTTP status with the body
        // text. tree.json exists under stubs/data and none.json does not, which gives 404.
        JSONObject answer = JSON.parseObject(call(page, "JfHttpsModule", "fetchPlus", options));
        assertEquals(200, answer.getIntValue("status"));
        assertEquals(new String(Files.readAllBytes(new File("stubs/data/tree.json").toPath()), StandardCharsets.UTF_8), answer.getString("data"));
        options.put("url", server.url() + "none.json");
        assertEquals(404, JSON.parseObject(call(page, "JfHttpsModule", "fetchPlus", options)).getIntValue("status"));
    }

    @Test
    public void pauseCancelsThePagesCalls() throws Exception {
        // arrived tells the test the request has reached the handler. release holds the reply back
        // until after the pause, so any answer could only come after the page was paused.
        CountDownLatch arrived = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        server.on("Slow.Req", (path, body, headers) -> {
            arrived.countDown();
            release.await(5, TimeUnit.SECONDS);
            return StubServer.Reply.json("{}");
        });
        // A separate page, so the pause leaves the page from setUp alone.
        ActivityController<AppWeexActivity> controller = page("slow");
        String callback = send(controller.get(), "JfHttpsModule", "post", server.url() + "Slow.Req", new JSONObject());
        assertTrue(arrived.await(5, TimeUnit.SECONDS));
        controller.pause();
        release.countDown();
        // After the reply is released, no answer may reach the paused page within 1500 ms.
        assertNull(WXBridgeManager.getInstance().awaitAnswer(controller.get().getInstance().getInstanceId(), callback, 1500));
    }
}
