/*
 * Creates a "sipinput" component on a live Weex page and drives it through the component methods
 * "focus", "blur" and "clear". Keys are tapped on the shown keyboard through the
 * KeyboardBuilderTest helpers. The component's "input" and "change" events are read back in order
 * from the bridge answers. The "input" events carry only mask characters. The "change" values are
 * encrypted, and decrypt reverses that with the component's serverRandom.
 */
package com.next.pay.component.sip;

import static com.lorvatix.mobile.sipkeyboard.KeyboardBuilderTest.shownKeyboard;
import static com.lorvatix.mobile.sipkeyboard.KeyboardBuilderTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.dd.engine.utils.SharedPreUtil;
import com.lorvatix.mobile.sipkeyboard.TouchKeyboardView;
import com.next.pay.activity.WeexIndexActivity;
import com.next.pay.activity.WeexIndexActivityTest;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.WXBridgeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class SIPInputTest {
    private WXSDKInstance instance;

    /** The values the component sent to the page with that event. */
    private List<String> values(String type) {
        List<String> values = new ArrayList<>();
        for (String event : WXBridgeManager.getInstance().getAnswers(instance.getInstanceId(),
                WXBridgeManager.eventKey("1", type))) {
            values.add(JSON.parseObject(event).getString("value"));
        }
        return values;
    }

    /**
     * Decodes base64 without line wrapping. The first 16 bytes are the CBC IV and the rest is
     * AES/PKCS5 ciphertext. The key is the 32-byte SHA-256 digest of serverRandom's UTF-8 bytes.
     * For example, a 48-byte blob gives a 16-byte IV and 32 bytes of ciphertext. Input shorter
     * than 16 bytes fails.
     */
    public static String decrypt(String serverRandom, String value) throws Exception {
        byte[] sealed = Base64.decode(value, Base64.NO_WRAP);
        byte[] key = MessageDigest.getInstance("SHA-256")
                .digest(serverRandom.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
                new IvParameterSpec(sealed, 0, 16));
        return new String(cipher.doFinal(sealed, 16, sealed.length - 16), StandardCharsets.UTF_8);
    }

    /**
     * Calls the method on component ref "1" with no arguments, then idles so its UI effects are
     * visible.
     */
    private void call(String method) {
        instance.callComponentMethod("1", method, new JSONArray());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void typingFiresMaskedInputAndEncryptedChange() throws Exception {
        SharedPreUtil.putBoolean("is_show_app_update_alert", false);
        WeexIndexActivity page = WeexIndexActivityTest.open(
                "file:" + WeexIndexActivityTest.bundle("// page").getPath());
        WeexIndexActivityTest.awaitPage(page);
        instance = page.getInstance();
        Map<String, Object> attrs = new LinkedHashMap<>();
        attrs.put("isEncrypt", "true");
        attrs.put("keyboardType", "number");
        // maxLength is given as an Integer, not a string.
        attrs.put("maxLength", 4);
        SIPInput input = (SIPInput) instance.createComponent("sipinput", attrs, null,
                Arrays.asList("input", "change"));
        SIPEditText field = input.getHostView();

        call("focus");
        assertTrue(field.isKeyBoardShowing());
        TouchKeyboardView keyboard = shownKeyboard();
        // Five digits are typed with a limit of 4: the fifth is dropped, and the field shows four
        // U+2022 bullets.
        for (char digit : "12345".toCharArray()) {
            tap(keyboard, digit);
        }
        assertEquals("\u2022\u2022\u2022\u2022", field.getText().toString());
        call("blur");
        assertFalse(field.isKeyBoardShowing());
        // Blur fires the first "change", whose decrypted value is "1234".
        assertEquals("1234", decrypt(input.serverRandom, values("change").get(0)));

        // Clear empties the field, which is the fifth "input" value, "".
        call("clear");
        assertEquals("", field.getText().toString());
        call("focus");
        tap(shownKeyboard(), '9');
        // After '9', the tap on key 10 adds no "input" event. A second "change" follows that
        // carries "9".
        tap(shownKeyboard(), 10);
        // The "input" events mask with U+25CF, unlike the U+2022 shown in the field, and the
        // dropped fifth digit sent no event.
        assertEquals(Arrays.asList("\u25cf", "\u25cf\u25cf", "\u25cf\u25cf\u25cf",
                "\u25cf\u25cf\u25cf\u25cf", "", "\u25cf"), values("input"));
        assertEquals("9", decrypt(input.serverRandom, values("change").get(1)));
    }

    @Test
    public void valueLongerThanMaxLengthIsCut() throws Exception {
        SharedPreUtil.putBoolean("is_show_app_update_alert", false);
        WeexIndexActivity page = WeexIndexActivityTest.open(
                "file:" + WeexIndexActivityTest.bundle("// page").getPath());
        WeexIndexActivityTest.awaitPage(page);
        Map<String, Object> attrs = new LinkedHashMap<>();
        attrs.put("maxLength", 4);
        attrs.put("value", "123456");
        // Created with no events registered, only to check the initial value.
        SIPInput input = (SIPInput) page.getInstance().createComponent("sipinput", attrs, null, null);
        // "123456" is cut to its first 4 characters, and the cursor is placed at their end.
        assertEquals("1234", input.getHostView().getText().toString());
        assertEquals(4, input.getHostView().getSelectionStart());
    }
}
