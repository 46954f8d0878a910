/*
 * Drives JfOpenPayModule over the Weex bridge against a StubServer that answers the payment
 * requests. Each test first points the module at a server with setOpenPayUrl. It then calls the
 * query, withdraw or custom-task methods, or pays ORDER by playing the DetailsActivity screen that
 * pay starts and feeding its result back to the page. send numbers callbacks cb1, cb2 and so on
 * through calls, answer waits up to ten seconds, and call also requires the outer code 0000 before
 * returning the server's part. Within one test, a paid order changes the balance that later
 * queries and withdrawals see.
 */
package com.next.pay.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dd.engine.utils.SharedPreUtil;
import com.dianshua.paysdk.jni.DSSDKNativeSupport;
import com.next.pay.activity.WeexIndexActivity;
import com.next.pay.activity.WeexIndexActivityTest;
import com.rennemex.jfpalpay_v2_ex_ui.details.DetailsActivity;
import com.rennemex.jfpalpay_v2_ui.R;
import com.taobao.weex.bridge.WXBridgeManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.charset.StandardCharsets;

import server.PayServer;
import server.StubServer;

/** The page's payment jobs through the Weex bridge, against the stand-in payment server. */
@RunWith(RobolectricTestRunner.class)
public class JfOpenPayModuleTest {
    /**
     * The order used by every pay and balance call. Its amount 1234 is shown on screen as ￥12.34,
     * and payType "0,3" means only the buttons for types 0 and 3 are built. merchantMessage holds
     * JSON as an escaped string.
     */
    private static final String ORDER = "{\"merchantOrderId\":\"A100\",\"goodsDesc\":\"Tea\",\"amount\":\"1234\","
            + "\"merchantMessage\":\"{\\\"amount\\\":\\\"1234\\\",\\\"orderId\\\":\\\"A100\\\"}\",\"merchantCode\":\"M1\","
            + "\"mobileNo\":\"13800000000\",\"orgCode\":\"ORG1\",\"authCode\":\"6212345678901234567\",\"payType\":\"0,3\"}";
    private StubServer server;
    private WeexIndexActivity page;
    /**
     * Counts sends so that each call in a test waits under its own callback id.
     */
    private int calls;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(new File("stubs/data"));
        SharedPreUtil.putBoolean("is_show_app_update_alert", false);
        // Gives every media source a 200 ms duration and no preparation delay, so playback under
        // the shadow player can complete.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        page = WeexIndexActivityTest.open("file:" + WeexIndexActivityTest.bundle("// page").getPath());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String send(String method, Object... args) {
        // The callback id is appended after the arguments, the position the module takes it from.
        String callback = "cb" + (++calls);
        JSONArray array = new JSONArray();
        for (Object arg : args) {
            array.add(arg);
        }
        array.add(callback);
        WXBridgeManager.getInstance().callModuleMethod(page.getInstance().getInstanceId(), "JfOpenPayModule", method, array);
        return callback;
    }

    private JSONObject answer(String callback) {
        return JSON.parseObject(WXBridgeManager.getInstance().awaitAnswer(page.getInstance().getInstanceId(), callback, 10000));
    }

    /** The server's answer the page got: {"code", "result", "type"}. */
    private JSONObject call(String method, Object... args) {
        JSONObject answer = answer(send(method, args));
        assertEquals("0000", answer.getString("code"));
        return answer.getJSONObject("data");
    }

    private void setUrl(String url) {
        // The same url is passed for both arguments.
        assertEquals("0000", answer(send("setOpenPayUrl", url, url)).getString("code"));
    }

    private ShadowActivity.IntentForResult started() throws InterruptedException {
        // Idles the main looper and polls for up to 500 rounds of 10 ms for the activity the
        // module starts for a result; null on timeout.
        ShadowActivity.IntentForResult started = null;
        for (int i = 0; i < 500 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(page).getNextStartedActivityForResult();
            Thread.sleep(10);
        }
        return started;
    }

    /** Pays the order with the button of that pay type; the page's answer. */
    private JSONObject payWith(int payType) throws InterruptedException {
        String callback = send("pay", ORDER);
        ShadowActivity.IntentForResult started = started();
        // setup() brings the screen up to resumed so its buttons exist. Clicking the one whose id
        // is the pay type starts the payment, and the loop waits up to ten seconds for the screen
        // to finish.
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, started.intent).setup().get();
        details.findViewById(payType).performClick();
        for (int i = 0; i < 1000 && !details.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The screen's result goes back to the page as it would on return, and only then does the
        // module answer the pay callback.
        shadowOf(page).receiveResult(started.intent, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        return answer(callback).getJSONObject("data");
    }

    @Test
    public void setupPointsRequestsAtTheGivenServer() throws Exception {
        StubServer other = StubServer.start(new File("stubs/data"));
        // Started and stopped at once to get an address where nothing answers. queryBalance there
        // gives 0001 until the url is set back to the running server.
        other.stop();
        setUrl(other.url());
        assertEquals("0001", call("queryBalance", ORDER).getString("code"));
        setUrl(server.url());
        assertEquals("0000", call("queryBalance", ORDER).getString("code"));
    }

    @Test
    public void payShowsOrderAndCancelReturnsToPage() throws Exception {
        setUrl(server.url());
        send("pay", ORDER);
        ShadowActivity.IntentForResult started = started();
        assertEquals(0x17, started.requestCode);
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, started.intent).setup().get();
        assertEquals("A100", ((TextView) details.findViewById(R.id.pay_sdk_details_order_id)).getText().toString());
        assertEquals("Tea", ((TextView) details.findViewById(R.id.pay_sdk_details_goods_name)).getText().toString());
        assertEquals("￥12.34", ((TextView) details.findViewById(R.id.pay_sdk_details_money)).getText().toString());
        // Pay-type buttons take their numeric type as view id, so ids 0 and 3 exist and 1, which
        // is missing from payType, does not.
        assertEquals("无卡支付", ((TextView) details.findViewById(0)).getText().toString());
        assertEquals("银联二维码", ((TextView) details.findViewById(3)).getText().toString());
        assertNull(details.findViewById(1));
        // The title bar's left item cancels: the screen finishes with a result whose message
        // carries code 0002.
        details.findViewById(R.id.sdk_ui_title_left_tv).performClick();
        assertTrue(details.isFinishing());
        String msg = shadowOf(details).getResultIntent().getStringExtra("com.rennemex.jfpalpay.msg");
        assertEquals("0002", JSON.parseObject(msg).getString("code"));
    }

    @Test
    public void noCardPaymentAnswersThePaidOrder() throws Exception {
        setUrl(server.url());
        JSONObject result = payWith(0);
        assertEquals("0000", result.getString("code"));
        assertEquals("SUCCESS", result.getJSONObject("result").getString("payStatus"));
        assertEquals("1234", result.getJSONObject("result").getString("amount"));
    }

    @Test
    public void unionQrPaymentAnswersThePaidOrder() throws Exception {
        setUrl(server.url());
        JSONObject result = payWith(3);
        assertEquals("0000", result.getString("code"));
        // The authCode comes back masked, with the first four and last four digits kept.
        assertEquals("6212****4567", result.getJSONObject("result").getString("authCode"));
    }

    @Test
    public void queryBalanceAnswersPaidAmount() throws Exception {
        setUrl(server.url());
        payWith(0);
        // The 1234 just paid shows up as the balance.
        assertEquals("1234", call("queryBalance", ORDER).getJSONObject("result").getString("balance"));
    }

    @Test
    public void drawMoneyWithdrawsFromBalance() throws Exception {
        setUrl(server.url());
        payWith(0);
        // Drawing 1000 from the paid 1234 leaves a balance of 234.
        JSONObject result = call("drawMoney", "{\"merchantCode\":\"M1\",\"amount\":\"1000\",\"secondToFlag\":\"1\"}");
        assertEquals("0000", result.getString("code"));
        assertEquals("234", result.getJSONObject("result").getString("balance"));
    }

    @Test
    public void payGeneralRunsTheCustomTask() throws Exception {
        setUrl(server.url());
        payWith(0);
        // An empty first argument; the second carries the merchant details and the third names the
        // task by bizCode.
        JSONObject result = call("payGeneral", "", "{\"merchantCode\":\"M1\",\"mobileNo\":\"13800000000\"}",
                "{\"orgCode\":\"ORG1\",\"bizCode\":\"QB_001\"}");
        assertEquals("0000", result.getString("code"));
        assertEquals("1234", result.getJSONObject("result").getString("balance"));
    }

    @Test
    public void serverRefusalReachesThePage() {
        setUrl(server.url());
        // Nothing was paid in this test, so the withdrawal is refused with code 3001 and the
        // server's message in result.
        JSONObject result = call("drawMoney", "{\"merchantCode\":\"M1\",\"amount\":\"1000\"}");
        assertEquals("3001", result.getString("code"));
        assertEquals("可提现余额不足", result.getString("result"));
    }

    @Test
    public void badSignatureIsRefused() {
        final PayServer pay = new PayServer();
        // Replaces the request's sign with one computed over "{}" before PayServer handles it, so
        // the server refuses with 9001. The outer answer is still 0000, as call requires.
        server.on("rc-server/openpay/query", (path, body, headers) -> {
            JSONObject envelope = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
            envelope.put("sign", DSSDKNativeSupport.getInstance().getSignStr("{}"));
            return pay.handle(path, envelope.toJSONString().getBytes(StandardCharsets.UTF_8), headers);
        });
        setUrl(server.url());
        assertEquals("9001", call("queryBalance", ORDER).getString("code"));
    }
}
