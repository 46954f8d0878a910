/*
 * Drives JfServiceModule through the Weex bridge on a page opened in setUp, and checks each answer
 * as a fastjson object: code 0000 on success or 1111 on failure, with the result under data. Seven
 * of the eight tests go through call, which hands the method and its arguments to the shared
 * bridge helper and parses the reply. isUpdate instead calls the bridge directly and then waits on
 * the main looper for a dialog. Several tests first change shared preferences or the global app
 * type in DifferenceUtil, so the module's answer depends on that state at the moment of the call.
 */
package com.next.pay.module;

import static com.dd.engine.module.EnginePageModulesTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dd.engine.utils.EncryptUtil;
import com.dd.engine.utils.EngineUtil;
import com.dd.engine.utils.SharedPreUtil;
import com.next.pay.activity.AppWeexActivity;
import com.next.pay.util.Constants;
import com.next.pay.util.DifferenceUtil;
import com.next.pay.util.SignUtil;
import com.taobao.weex.bridge.WXBridgeManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import server.StubServer;

/** A page's service calls through the Weex bridge: encryption, signing per customer, digests, ids, parameters, app info, update. */
@RunWith(RobolectricTestRunner.class)
public class JfServiceModuleTest {
    private AppWeexActivity page;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own page, and the bridge calls below address that page's Weex
        // instance.
        page = page("service").get();
    }

    /**
     * Sends the method and its arguments to JfServiceModule on this page through the helper in
     * EnginePageModulesTest, then parses the reply string so each test reads code and data off one
     * object.
     */
    private JSONObject call(String method, Object... args) {
        return JSON.parseObject(com.dd.engine.module.EnginePageModulesTest.call(page, "JfServiceModule", method, args));
    }

    @Test
    public void encryptPwdAnswersCipherTextForTheReceiver() throws Exception {
        // The second argument, the mobile number, is the shared secret: the test rebuilds the key
        // from it and from nothing the module returns.
        JSONObject answer = call("encryptPwd", "123456", "13800000000");
        assertEquals("0000", answer.getString("code"));
        // The data field is Base64 of a 16-byte IV followed by the AES-CBC ciphertext, which is
        // the layout the decrypt below reads.
        byte[] sealed = Base64.getDecoder().decode(answer.getString("data"));
        // The key is the first 16 bytes of the SHA-256 digest of the mobile number's UTF-8 bytes,
        // which gives AES-128.
        byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest("13800000000".getBytes(StandardCharsets.UTF_8)), 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Bytes 0 to 15 are the IV and the remaining length minus 16 bytes are the ciphertext;
        // decrypting back to 123456 shows the module used the same layout and key.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(sealed, 0, 16));
        assertEquals("123456", new String(cipher.doFinal(sealed, 16, sealed.length - 16), StandardCharsets.UTF_8));
    }

    @Test
    public void md5SignsParamsInEachCustomerForm() throws Exception {
        // The app type is global state in DifferenceUtil, and the module picks its signing form
        // from it at call time, so it is set before each call.
        DifferenceUtil.getInstance().setAppType("ds_mpos");
        String req = "{\"amount\":\"100\"}";
        // req goes in as a JSON string inside an object, and the answer's data is itself a JSON
        // string that has to be parsed a second time.
        JSONObject signed = JSON.parseObject(call("md5", JSON.parseObject("{\"req\":" + JSON.toJSONString(req) + "}")).getString("data"));
        // In the ds_mpos form, req comes back URL-encoded and the sign is SignUtil.sign over the
        // raw req followed by the returned ts.
        assertEquals(URLEncoder.encode(req, "UTF-8"), signed.getString("req"));
        assertEquals(SignUtil.sign(req + signed.getString("ts")), signed.getString("sign"));

        // In the dtb_mpos form, the password inside req is rewritten before sending, and the sign
        // is the upper-case 32-character MD5 of the decoded req followed by ts.
        DifferenceUtil.getInstance().setAppType("dtb_mpos");
        req = "{\"password\":\"123456\"}";
        signed = JSON.parseObject(call("md5", JSON.parseObject("{\"req\":" + JSON.toJSONString(req) + "}")).getString("data"));
        String sent = URLDecoder.decode(signed.getString("req"), "UTF-8");
        assertNotEquals("123456", JSON.parseObject(sent).getString("password"));
        assertEquals(EncryptUtil.md5To32(sent + signed.getString("ts")).toUpperCase(), signed.getString("sign"));
    }

    @Test
    public void md5WithConfigAnswersDigestAsConfigured() {
        // data, salt, format and output are all read from one JSON string; format 32 with output
        // toUpperCase gives the full 32-character digest in upper case, and the answer holds
        // nothing besides code and data.
        JSONObject answer = call("md5WithConfig", "{\"data\":\"abc\",\"salt\":\"\",\"format\":\"32\",\"output\":\"toUpperCase\"}");
        assertEquals("{\"code\":\"0000\",\"data\":\"900150983CD24FB0D6963F7D28E17F72\"}", answer.toJSONString());
        // Here format 16 yields 16 hex characters, and an empty output leaves them in lower case.
        answer = call("md5WithConfig", "{\"data\":\"abc\",\"salt\":\"x\",\"format\":\"16\",\"output\":\"\"}");
        assertEquals("d233609029cc0b18", answer.getString("data"));
    }

    @Test
    public void badMd5ConfigAnswersFailure() {
        // A config lacking salt and output, and an argument that is not JSON at all, both answer
        // code 1111 to the page.
        assertEquals("1111", call("md5WithConfig", "{\"data\":\"abc\",\"format\":\"32\"}").getString("code"));
        assertEquals("1111", call("md5WithConfig", "abc").getString("code"));
    }

    @Test
    public void getUUIDAnswersOneIdPerMobileNo() {
        // The id has the lower-case hex 8-4-4-4-12 form; asking again for the same number returns
        // the same id, while a different number gets a different one.
        String uuid = call("getUUID", "13800000000").getString("data");
        assertTrue(uuid.matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"));
        assertEquals(uuid, call("getUUID", "13800000000").getString("data"));
        assertNotEquals(uuid, call("getUUID", "13900000000").getString("data"));
    }

    @Test
    public void getParameterAnswersPublicParameters() throws Exception {
        // Two calls in a row show transLogNo is a six-digit counter that rises by one per call,
        // e.g. 000041 then 000042.
        JSONObject first = call("getParameter").getJSONObject("data");
        JSONObject second = call("getParameter").getJSONObject("data");
        assertEquals(Integer.parseInt(first.getString("transLogNo")) + 1, Integer.parseInt(second.getString("transLogNo")));
        assertTrue(second.getString("transLogNo").matches("[0-9]{6}"));
        // inside/CryptoUtils formats date and time with an empty pattern
        assertEquals("", second.getString("transDate"));
        assertEquals("", second.getString("transTime"));
        // userIP may be empty; otherwise it must belong to a local network interface and not be
        // loopback. Because && binds tighter than ||, the whole right side forms the single
        // alternative.
        String ip = second.getString("userIP");
        assertTrue(ip.isEmpty() || NetworkInterface.getByInetAddress(InetAddress.getByName(ip)) != null
                && !InetAddress.getByName(ip).isLoopbackAddress());
    }

    @Test
    public void getAppInfoAnswersVersions() {
        // load_new_meta is preset to false before meta version 1.2.3 is saved, and the answer then
        // reports that version as metaVersion.
        SharedPreUtil.putBoolean("load_new_meta", false);
        EngineUtil.saveMeta("{\"version\":\"1.2.3\",\"meta\":{}}");
        JSONObject info = call("getAppInfo").getJSONObject("data");
        // Whole objects are compared, so besides metaVersion the answer holds exactly versionId 1
        // and versionName 1.0 and no other keys.
        assertEquals(JSON.parseObject("{\"metaVersion\":\"1.2.3\",\"versionId\":\"1\",\"versionName\":\"1.0\"}"), info);
    }

    @Test
    public void isUpdateShowsTheNewerVersion() throws Exception {
        // StubServer serves the files under stubs/data; storing its URL as SERVER_HOST sends the
        // module's update request there.
        StubServer server = StubServer.start(new File("stubs/data"));
        SharedPreUtil.putString(Constants.SERVER_HOST, server.url());
        // The flag starts false and is asserted true at the end, so showing the dialog is what
        // sets it.
        SharedPreUtil.putBoolean("is_show_app_update_alert", false);
        // Called straight on the bridge with no arguments, because no answer is awaited; the only
        // outcome checked is a dialog.
        WXBridgeManager.getInstance().callModuleMethod(page.getInstance().getInstanceId(), "JfServiceModule", "isUpdate", new JSONArray());
        // The check does not finish within the call, so the main looper is idled up to 500 times,
        // 10 ms apart (about 5 s), until a dialog exists.
        for (int i = 0; i < 500 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The server is stopped before the assertions, so a failed assertion still leaves it shut
        // down.
        server.stop();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("发现新版本 2.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(SharedPreUtil.getBoolean("is_show_app_update_alert", false));
    }
}
