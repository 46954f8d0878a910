/*
 * Drives DDTouchIDModule through WXBridgeManager calls on a WeexIndexActivity page. Robolectric's
 * fingerprint shadow decides whether hardware and enrolled fingers exist and whether each scan
 * succeeds. Each test uses call or startCheck, which pass the callback id as the last argument and
 * wait for the answer under that id. A check's outcome is read both from its answer and from the
 * stored is_open_touch_id flag, queried back through isOpenTouchID or read from SharedPreUtil.
 */
package com.next.pay.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dd.engine.utils.SharedPreUtil;
import com.next.pay.activity.WeexIndexActivity;
import com.next.pay.activity.WeexIndexActivityTest;
import com.taobao.weex.bridge.WXBridgeManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.time.Duration;

/** Fingerprint through the page's bridge, the sensor played by Robolectric's fingerprint shadow. */
@RunWith(RobolectricTestRunner.class)
public class DDTouchIDModuleTest {
    private WeexIndexActivity page;
    private ShadowFingerprintManager fingerprints;

    @Before
    public void setUp() throws Exception {
        SharedPreUtil.putBoolean("is_show_app_update_alert", false);
        page = WeexIndexActivityTest.open("file:" + WeexIndexActivityTest.bundle("// page").getPath());
        // The shadow of the page's own FingerprintManager, so what is set on it is what the module
        // sees.
        fingerprints = Shadow.extract(page.getSystemService(FingerprintManager.class));
    }

    /**
     * Sends the arguments as a JSON string array and waits for the answer keyed by the last
     * argument, which must be the callback id.
     */
    private JSONObject call(String method, String... args) {
        WXBridgeManager.getInstance().callModuleMethod(page.getInstance().getInstanceId(), "DDTouchIDModule", method,
                JSONArray.parseArray(JSON.toJSONString(args)));
        return answer(args[args.length - 1]);
    }

    private JSONObject answer(String callbackId) {
        // Blocks up to 5000 ms for the answer tied to callbackId on this page's instance.
        return JSON.parseObject(WXBridgeManager.getInstance().awaitAnswer(page.getInstance().getInstanceId(), callbackId, 5000));
    }

    /**
     * Turns on the sensor with one enrolled finger and calls setTouchIDWork with an empty first
     * argument. It then idles the main looper so the module's fingerprint dialog is showing. The
     * answer under callbackId comes only after a scan result is fed to the shadow.
     */
    private void startCheck(String callbackId) {
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        WXBridgeManager.getInstance().callModuleMethod(page.getInstance().getInstanceId(), "DDTouchIDModule",
                "setTouchIDWork", JSONArray.parseArray(JSON.toJSONString(new String[] {"", callbackId})));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void deviceSupportFollowsTheSensor() {
        // With no hardware detected, support is refused with 1111. Setting only the hardware flag
        // turns the answer to 0000, so this check needs no enrolled fingerprints.
        assertEquals("1111", call("deviceSupportTouchID", "cb1").getString("code"));
        fingerprints.setIsHardwareDetected(true);
        assertEquals("0000", call("deviceSupportTouchID", "cb2").getString("code"));
    }

    @Test
    public void recognisedFingerTurnsTouchIdOnAndOffTurnsItOff() {
        startCheck("cb1");
        fingerprints.authenticationSucceeds();
        // A second of looper time lets the module handle the result, post its answer and close the
        // dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("0000", answer("cb1").getString("code"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(true, call("isOpenTouchID", "cb2").getBoolean("data"));
        // OFF turns the feature off without a new scan, and isOpenTouchID then reports false.
        assertEquals("0000", call("setTouchIDWork", "OFF", "cb3").getString("code"));
        assertEquals(false, call("isOpenTouchID", "cb4").getBoolean("data"));
    }

    @Test
    public void threeFailedFingersRefuse() {
        startCheck("cb1");
        // Three failures in a row make the module answer 1111 and close the dialog, and the stored
        // flag stays false.
        for (int i = 0; i < 3; i++) {
            fingerprints.authenticationFails();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1111", answer("cb1").getString("code"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(SharedPreUtil.getBoolean("is_open_touch_id", false));
    }
}
