/*
 * Exercises JfOcrModule end to end. A page calls a scan method over the Weex bridge, and the
 * module starts a SenseTime screen for a result. scan builds that screen from the captured intent,
 * hands its result code and intent back to the page, and waits for the answer. The screens take
 * their results from files that supply writes into the page's files/sensetime folder, so each test
 * stages JSON and picture files before scanning, and assertPicture checks the picture fields every
 * successful scan carries. One test calls LivenssUtils.getResult directly on a prepared result
 * folder, and the last stages nothing and expects no answer.
 */
package com.next.pay.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dd.engine.utils.FilePathUtil;
import com.dd.engine.utils.SharedPreUtil;
import com.next.pay.activity.WeexIndexActivity;
import com.next.pay.activity.WeexIndexActivityTest;
import com.sensetime.liveness.motion.MotionLivenessActivity;
import com.sensetime.utils.LivenssUtils;
import com.sensetime.utils.OcrUtils;
import com.taobao.weex.bridge.WXBridgeManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

/** A page scans an ID card, a bank card and a face through JfOcrModule and the SenseTime screen stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class JfOcrModuleTest {
    private static final byte[] PICTURE = {1, 2, 3, 4};
    private WeexIndexActivity page;
    private File input;

    @Before
    public void setUp() throws Exception {
        SharedPreUtil.putBoolean("is_show_app_update_alert", false);
        page = WeexIndexActivityTest.open("file:" + WeexIndexActivityTest.bundle("// page").getPath());
        OcrUtils.init(FilePathUtil.getRootPath());
        input = new File(page.getFilesDir(), "sensetime");
        // supply writes under input, and the liveness subfolder must exist before face pictures
        // are written into it.
        new File(input, "liveness").mkdirs();
    }

    private void supply(String name, byte[] content) throws Exception {
        Files.write(new File(input, name).toPath(), content);
    }

    /**
     * Calls the module as the page would (the callback id last), plays the screen it starts and hands its result
     * back; the page's answer, or null when none came within the wait.
     */
    private JSONObject scan(String method, String args, long wait) throws Exception {
        String id = page.getInstance().getInstanceId();
        JSONArray given = JSONArray.parseArray(args);
        WXBridgeManager.getInstance().callModuleMethod(id, "JfOcrModule", method, given);
        Intent request = null;
        // Polls up to 500 times with 10 ms sleeps, about five seconds, since the module may start
        // the screen after callModuleMethod returns. Peeking first leaves the queue alone until an
        // intent is there to take.
        for (int i = 0; i < 500 && request == null; i++) {
            request = shadowOf(page).peekNextStartedActivityForResult() == null ? null
                    : shadowOf(page).getNextStartedActivityForResult().intent;
            Thread.sleep(request == null ? 10 : 0);
        }
        assertNotNull(request);
        // The screen class comes from the intent's component, so one helper serves whichever
        // screen the module started.
        Class<? extends Activity> screen = Class.forName(request.getComponent().getClassName()).asSubclass(Activity.class);
        // Only create() runs; the result code and intent read next are whatever the screen set
        // during creation.
        Activity done = Robolectric.buildActivity(screen, request).create().get();
        shadowOf(page).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        // The callback id is the last argument. If no answer comes within wait ms, null is
        // returned, which cancelledScanGetsNoAnswer relies on.
        String answer = WXBridgeManager.getInstance().awaitAnswer(id, given.getString(given.size() - 1), wait);
        return answer == null ? null : JSON.parseObject(answer);
    }

    private void assertPicture(JSONObject data) {
        assertEquals(Base64.getEncoder().encodeToString(PICTURE), data.getString("image"));
        // Only the length of imageSign, 64 characters, is checked, not its value.
        assertEquals(64, data.getString("imageSign").length());
        assertTrue(new File(data.getString("urlImage")).isFile());
    }

    @Test
    public void idCardSides() throws Exception {
        // One idcard.json serves all three ID scans, and each answer keeps only the fields of its
        // own kind.
        supply("idcard.json", ("{\"name\":\"张三\",\"sex\":\"男\",\"number\":\"110101199001011234\","
                + "\"authority\":\"北京市公安局\",\"timeLimit\":\"2010.01.01-2030.01.01\",\"source\":\"PHOTOCOPY\"}")
                .getBytes(StandardCharsets.UTF_8));
        supply("idcard_front.jpg", PICTURE);
        supply("idcard_back.jpg", new byte[]{9});

        JSONObject front = scan("cardIdSideFront", "[\"cb\"]", 5000);
        assertEquals("0000", front.getString("code"));
        JSONObject data = front.getJSONObject("data");
        assertEquals("张三", data.getString("name"));
        assertEquals("男", data.getString("sex"));
        // The raw source value PHOTOCOPY comes back as the text asserted here, not as given.
        assertEquals("复印件", data.getString("source"));
        assertTrue(data.containsKey("number") && !data.containsKey("authority"));
        assertPicture(data);

        data = scan("cardIdSideBack", "[\"cb2\"]", 5000).getJSONObject("data");
        assertEquals("北京市公安局", data.getString("authority"));
        assertEquals(Base64.getEncoder().encodeToString(new byte[]{9}), data.getString("image"));
        assertTrue(!data.containsKey("name"));

        // cardIdOnlyNameId keeps name and number but leaves out other front-side fields such as
        // sex.
        data = scan("cardIdOnlyNameId", "[\"cb3\"]", 5000).getJSONObject("data");
        assertEquals("110101199001011234", data.getString("number"));
        assertTrue(data.containsKey("name") && !data.containsKey("sex"));
    }

    @Test
    public void bankCard() throws Exception {
        supply("bankcard.json", "{\"number\":\"6222020200112233445\",\"bankName\":\"工商银行\",\"cardType\":\"借记卡\"}"
                .getBytes(StandardCharsets.UTF_8));
        supply("bankcard.jpg", PICTURE);
        // The first argument is a title for the scan; the callback id stays last.
        JSONObject answer = scan("scanBankCard", "[\"扫描银行卡\", \"cb\"]", 5000);
        assertEquals("0000", answer.getString("code"));
        JSONObject data = answer.getJSONObject("data");
        assertEquals("6222020200112233445", data.getString("number"));
        assertEquals("工商银行", data.getString("bankName"));
        assertEquals("借记卡", data.getString("cardType"));
        assertPicture(data);
    }

    @Test
    public void liveness() throws Exception {
        supply("liveness/face1.jpg", PICTURE);
        JSONObject answer = scan("startLiveness", "[\"click\", \"cb\"]", 5000);
        assertEquals("0000", answer.getString("code"));
        // One staged face picture gives a data array with one element, and that element carries
        // the picture fields.
        assertEquals(1, answer.getJSONArray("data").size());
        assertPicture(answer.getJSONArray("data").getJSONObject(0));
    }

    @Test
    public void unreadableLivenessPictureComesBackEmpty() {
        File result = new File(page.getFilesDir(), "liveness_unreadable");
        new File(result, "face.jpg").mkdirs(); // listed as a picture, read as none
        // getResult reads its pictures from the static RESULT_PATH, set here to this folder with a
        // trailing separator. Request code 21, RESULT_OK and a null intent are passed in.
        MotionLivenessActivity.RESULT_PATH = result.getPath() + File.separator;
        JSONObject answer = JSON.parseObject(LivenssUtils.getResult(page, 21, Activity.RESULT_OK, null));
        assertEquals("0000", answer.getString("code"));
        // The unreadable picture gives an empty urlImage while the answer still has code 0000.
        assertEquals("", answer.getJSONArray("data").getJSONObject(0).getString("urlImage"));
    }

    @Test
    public void livenessErrorCodeComesBackAsItsMessage() throws Exception {
        // resultCode 6 in liveness.json makes the module answer 1111 with the text of the
        // SenseTime string resource txt_error_license_expire.
        supply("liveness.json", "{\"resultCode\": 6}".getBytes(StandardCharsets.UTF_8));
        JSONObject answer = scan("startLiveness", "[\"click\", \"cb\"]", 5000);
        assertEquals("1111", answer.getString("code"));
        assertEquals(page.getString(com.sensetime.R.string.txt_error_license_expire), answer.getString("data"));
    }

    @Test
    public void cancelledScanGetsNoAnswer() throws Exception {
        // Nothing is staged, and the page gets no answer within 300 ms.
        assertEquals(null, scan("cardIdSideFront", "[\"cb\"]", 300));
    }
}
