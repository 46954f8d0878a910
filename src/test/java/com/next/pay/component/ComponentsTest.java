/*
 * Opens a WeexIndexActivity before each test and keeps its WXSDKInstance, on which each test
 * creates one component. Each component is created from attribute pairs and registers the "change"
 * event. The tests then act on the component's host view through real touch events. Events sent
 * back to the page are read from WXBridgeManager's answers, keyed by component ref "1" and the
 * event name. The password input shows the app's own KeyboardView in a PopupWindow, and press
 * drives it key by key.
 */
package com.next.pay.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.text.InputType;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.dd.engine.utils.SharedPreUtil;
import com.next.pay.activity.WeexIndexActivity;
import com.next.pay.activity.WeexIndexActivityTest;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.ui.component.WXComponent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** The page components input (DdSecrityInput) and image (JfImage), made through the Weex stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {
    /** A 12 x 12 PNG. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAwAAAAMCAYAAABWdVznAAAAFklEQVR42mNwcnL6TwpmGNUwqgE7BgAW0P7Ra6VfigAAAABJRU5ErkJggg==";
    private WXSDKInstance instance;

    @Before
    public void openPage() throws Exception {
        SharedPreUtil.putBoolean("is_show_app_update_alert", false);
        WeexIndexActivity page = WeexIndexActivityTest.open(
                "file:" + WeexIndexActivityTest.bundle("// page").getPath());
        // Waits until the page is ready, so createComponent has a live instance to attach to.
        WeexIndexActivityTest.awaitPage(page);
        instance = page.getInstance();
    }

    /**
     * Turns alternating name/value strings into attributes. For example,
     * "type","number","match","\\d*" becomes {type=number, match=\d*}. An odd count throws on the
     * last name.
     */
    private WXComponent create(String type, String... attrs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < attrs.length; i += 2) {
            map.put(attrs[i], attrs[i + 1]);
        }
        WXComponent component = instance.createComponent(type, map, null,
                Collections.singletonList("change"));
        // Idles so the UI work posted by creation has run before the host view is used.
        shadowOf(Looper.getMainLooper()).idle();
        return component;
    }

    /**
     * Sends a down and an up at the same point, which is a tap. The idle then lets any handlers
     * posted by the tap run.
     */
    private static void touch(View view, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void press(KeyboardView keyboard, int code) {
        for (Keyboard.Key key : keyboard.getKeyboard().getKeys()) {
            if (key.codes[0] == code) {
                // Aims at the key's centre plus the view's padding, since key coordinates are
                // inside the padded area. Every key whose first code matches is tapped.
                touch(keyboard, key.x + key.width / 2 + keyboard.getPaddingLeft(),
                        key.y + key.height / 2 + keyboard.getPaddingTop());
            }
        }
    }

    @Test
    public void ddpasswordTypesOnTheAppKeyboardAndReportsOnClose() {
        EditText field = (EditText) create("input", "type", "ddpassword").getHostView();
        // A tap on the field opens the app keyboard popup, found as the latest PopupWindow.
        touch(field, 5, 5);
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        KeyboardView keyboard = (KeyboardView) window.getContentView();
        // The keys '1', '2', delete and '3' leave "13".
        for (int code : new int[]{'1', '2', Keyboard.KEYCODE_DELETE, '3'}) {
            press(keyboard, code);
        }
        assertEquals("13", field.getText().toString());
        // Cancel closes the popup, and that close is what fires "change" with the final value.
        press(keyboard, Keyboard.KEYCODE_CANCEL);
        assertFalse(window.isShowing());
        String change = WXBridgeManager.getInstance().getAnswers(instance.getInstanceId(),
                WXBridgeManager.eventKey("1", "change")).get(0);
        assertEquals("13", JSON.parseObject(change).getString("value"));
    }

    @Test
    public void matchTrimsWhatBreaksThePatternAndNumberTakesDecimals() {
        EditText field = (EditText) create("input", "type", "number", "match", "\\d*")
                .getHostView();
        // The "number" type also allows decimals.
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL,
                field.getInputType());
        // At 'a' the text stops matching \d*, and only the part before it survives, so the
        // trailing '2' is dropped too.
        field.setText("1a2");
        assertEquals("1", field.getText().toString());
    }

    @Test
    public void imageShowsDataUriAndHandsOtherSourcesToWXImage() throws Exception {
        ImageView inline = (ImageView) create("image", "src", "data:image/png;base64," + PNG)
                .getHostView();
        // The data URI is decoded straight into the view's bitmap, 12 pixels wide.
        assertEquals(12, ((BitmapDrawable) inline.getDrawable()).getBitmap().getWidth());
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.png");
        Files.write(file.toPath(), Base64.decode(PNG, Base64.DEFAULT));
        // A plain file path takes the other loading route. The test only checks that some drawable
        // was set.
        ImageView fromFile = (ImageView) create("image", "src", file.getPath()).getHostView();
        assertNotNull(fromFile.getDrawable());
    }
}
