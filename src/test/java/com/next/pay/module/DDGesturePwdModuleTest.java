/*
 * Drives DDGesturePwdModule through the Weex bridge and plays the screens it starts, with patterns
 * drawn by touch. A test follows this order: call a module method, build the screen it requested
 * with screen(), draw on its LockPatternView, hand the result back with deliver(), then read the
 * callback with answer(). Saved patterns are checked directly through the application's
 * LockPatternUtils. Saved user data sits in SharedPreUtil and is read back through
 * DDGesturePwdModule.
 */
package com.next.pay.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dd.engine.utils.BitmapUtil;
import com.dd.engine.utils.SharedPreUtil;
import com.next.pay.R;
import com.next.pay.activity.WeexIndexActivity;
import com.next.pay.activity.WeexIndexActivityTest;
import com.next.pay.activity.gesture.CreateGesturePasswordActivity;
import com.next.pay.activity.gesture.UnlockGesturePasswordActivity;
import com.next.pay.app.NextPayApplication;
import com.next.pay.widget.lock.LockPatternView;
import com.taobao.weex.bridge.WXBridgeManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Gesture password through the page's bridge and the create/unlock screens, patterns drawn by touch. */
@RunWith(RobolectricTestRunner.class)
public class DDGesturePwdModuleTest {
    private static final String USER = "13800000000";
    private WeexIndexActivity page;
    /**
     * Set by screen() and read by deliver(), so each deliver must come after the screen() call for
     * the same screen.
     */
    private ShadowActivity.IntentForResult started;

    @Before
    public void setUp() throws Exception {
        SharedPreUtil.putBoolean("is_show_app_update_alert", false);
        page = WeexIndexActivityTest.open("file:" + WeexIndexActivityTest.bundle("// page").getPath());
    }

    /**
     * The arguments become a JSON array of strings in the same order, and tests put the callback
     * id last.
     */
    private void call(String method, String... args) {
        WXBridgeManager.getInstance().callModuleMethod(page.getInstance().getInstanceId(), "DDGesturePwdModule",
                method, JSONArray.parseArray(JSON.toJSONString(args)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JSONObject answer(String callbackId) {
        // Waits up to 5000 ms for the answer to that callback on this page's instance.
        return JSON.parseObject(WXBridgeManager.getInstance().awaitAnswer(page.getInstance().getInstanceId(), callbackId, 5000));
    }

    /** Starts the screen the module asked for, as the system would. */
    private <T extends Activity> T screen(Class<T> type) {
        // Takes the pending start and checks that it asked for the expected screen.
        started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        // Built with the requested intent, so the module's extras reach the screen.
        T activity = Robolectric.buildActivity(type, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Hands the screen's result back to the page. */
    private void deliver(Activity screen) {
        assertTrue(screen.isFinishing());
        // Returns the screen's result code and data against the original request intent, which is
        // what lets the module answer its callback.
        shadowOf(page).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Draws cells (0-8, row by row) with one stroke: down on the first, moves over the rest, up. */
    static void draw(LockPatternView view, int... cells) {
        // Each cell is a third of the view's width, and cell n is centred at column n%3, row n/3.
        // For example, cell 5 lands at x = 2.5 size, y = 1.5 size. The view must be laid out, or
        // every point falls at 0.
        float size = view.getWidth() / 3f, x = 0, y = 0;
        for (int i = 0; i < cells.length; i++) {
            x = size * (cells[i] % 3 + 0.5f);
            y = size * (cells[i] / 3 + 0.5f);
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static List<LockPatternView.Cell> cells(int... cells) {
        List<LockPatternView.Cell> pattern = new ArrayList<>();
        for (int cell : cells) {
            // Uses the same numbering as draw: Cell.of(row n/3, column n%3).
            pattern.add(LockPatternView.Cell.of(cell / 3, cell % 3));
        }
        return pattern;
    }

    private static boolean saved(int... cells) {
        return NextPayApplication.getInstance().getLockPatternUtils().checkPattern(cells(cells));
    }

    private UnlockGesturePasswordActivity unlockScreen(int... saved) {
        // Stores the user and the pattern, then asks the module to check that user.
        SharedPreUtil.putString("GestureMobileNo", USER);
        NextPayApplication.getInstance().getLockPatternUtils().saveLockPattern(cells(saved));
        call("checkGesture", USER, "cb1");
        return screen(UnlockGesturePasswordActivity.class);
    }

    @Test
    public void setAndResetGestureSaveAPatternDrawnTwice() {
        call("setGesture", USER, "cb1");
        CreateGesturePasswordActivity create = screen(CreateGesturePasswordActivity.class);
        // The module passes its operation to the screen in the "DDBaseModuleBundle" extra.
        assertEquals("setGesture", started.intent.getBundleExtra("DDBaseModuleBundle").getString("operation"));
        LockPatternView view = create.findViewById(R.id.gesturepwd_create_lockview);
        // A second stroke that differs from the first is refused with the not-match text.
        draw(view, 0, 1, 2, 4);
        draw(view, 0, 1, 2, 5);
        assertEquals(create.getString(R.string.app_gesture_create_text_not_match),
                ((TextView) create.findViewById(R.id.gesturepwd_create_text)).getText().toString());
        draw(view, 0, 1, 2, 4);
        // After the mismatch, 0,1,2,4 is taken as the new first stroke. A two-cell stroke does not
        // close the screen, and it does not discard that first stroke either.
        draw(view, 0, 1);
        assertFalse(create.isFinishing());
        // The stroke from 0 to 2 passes over cell 1's centre, so it confirms 0,1,2,4.
        draw(view, 0, 2, 4); // the stroke over 1 picks it up
        deliver(create);
        JSONObject answer = answer("cb1");
        assertEquals("0000", answer.getString("code"));
        assertEquals("01", answer.getJSONObject("data").getString("type"));
        assertTrue(saved(0, 1, 2, 4));

        // Reset replaces the saved pattern: the new one matches and the old one no longer does.
        call("resetGesture", USER, "cb2");
        create = screen(CreateGesturePasswordActivity.class);
        view = create.findViewById(R.id.gesturepwd_create_lockview);
        draw(view, 6, 7, 8, 4);
        draw(view, 6, 7, 8, 4);
        deliver(create);
        assertEquals("0000", answer("cb2").getString("code"));
        assertTrue(saved(6, 7, 8, 4));
        assertFalse(saved(0, 1, 2, 4));
    }

    @Test
    public void checkGestureAcceptsTheSavedPatternAndShowsTheUser() {
        // Stores an 8x8 picture as base64; the unlock screen then shows it as a BitmapDrawable.
        call("setImage", BitmapUtil.bitmapToBase64(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        UnlockGesturePasswordActivity unlock = unlockScreen(0, 3, 6, 7);
        assertEquals(USER, ((TextView) unlock.findViewById(R.id.gesturepwd_unlock_phone)).getText().toString());
        assertTrue(((ImageView) unlock.findViewById(R.id.gesturepwd_unlock_face)).getDrawable() instanceof BitmapDrawable);
        draw((LockPatternView) unlock.findViewById(R.id.gesturepwd_unlock_lockview), 0, 3, 6, 7);
        deliver(unlock);
        assertEquals("01", answer("cb1").getJSONObject("data").getString("type"));
    }

    @Test
    public void wrongPatternsCountDownToTheLockOut() {
        UnlockGesturePasswordActivity unlock = unlockScreen(0, 1, 2, 5);
        LockPatternView view = unlock.findViewById(R.id.gesturepwd_unlock_lockview);
        TextView failTip = unlock.findViewById(R.id.gesturepwd_unlock_failtip);
        // A two-cell stroke is not counted as an attempt, so the fail tip stays hidden.
        draw(view, 0, 1);
        assertEquals(View.INVISIBLE, failTip.getVisibility());
        // The first wrong pattern shows the hint with 4 tries left. After three more, the screen
        // is still open, and the fifth wrong pattern closes it with code "1111".
        draw(view, 3, 4, 5, 8);
        assertEquals(String.format(unlock.getString(R.string.app_gesture_activity_text_pwd_error_hint_input), 4),
                failTip.getText().toString());
        for (int i = 0; i < 3; i++) {
            draw(view, 3, 4, 5, 8);
        }
        assertFalse(unlock.isFinishing());
        draw(view, 3, 4, 5, 8);
        deliver(unlock);
        assertEquals("1111", answer("cb1").getString("code"));
    }

    @Test
    public void forgetAnswers03() {
        UnlockGesturePasswordActivity unlock = unlockScreen(0, 1, 2, 5);
        unlock.findViewById(R.id.gesturepwd_unlock_forget).performClick();
        deliver(unlock);
        assertEquals("03", answer("cb1").getJSONObject("data").getString("type"));
    }

    @Test
    public void recognisedFingerUnlocksWith02() {
        // Reports detected hardware with one enrolled finger, and with the touch id preference on,
        // the unlock screen opens a fingerprint dialog.
        ShadowFingerprintManager fingerprints = Shadow.extract(page.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        SharedPreUtil.putBoolean("is_open_touch_id", true);
        UnlockGesturePasswordActivity unlock = unlockScreen(0, 1, 2, 5);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        fingerprints.authenticationSucceeds();
        // Advances the main looper 2 seconds so the work posted after the successful scan runs
        // before the result is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        deliver(unlock);
        assertEquals("02", answer("cb1").getJSONObject("data").getString("type"));
    }

    @Test
    public void deleteGestureClearsTheSavedData() {
        SharedPreUtil.putString("GestureMobileNo", USER);
        // Sets every piece of stored gesture data, so the checks below show that the delete
        // cleared each one.
        SharedPreUtil.putString("GestureHead", "aGVhZA==");
        SharedPreUtil.putBoolean("is_open_touch_id", true);
        NextPayApplication.getInstance().getLockPatternUtils().saveLockPattern(cells(0, 1, 2, 5));
        call("deleteGesture", USER, "cb1");
        assertEquals("0000", answer("cb1").getString("code"));
        assertEquals("", DDGesturePwdModule.getMobileNo());
        assertEquals(null, DDGesturePwdModule.getHeadBitmap());
        // The default of true means this assertion passes only if false was actually stored.
        assertFalse(SharedPreUtil.getBoolean("is_open_touch_id", true));
        // Checking after the delete still opens the unlock screen, but the old pattern now fails.
        call("checkGesture", USER, "cb2");
        UnlockGesturePasswordActivity unlock = screen(UnlockGesturePasswordActivity.class);
        draw((LockPatternView) unlock.findViewById(R.id.gesturepwd_unlock_lockview), 0, 1, 2, 5);
        assertFalse(unlock.isFinishing()); // the deleted pattern counts as a wrong one
        assertEquals(String.format(unlock.getString(R.string.app_gesture_activity_text_pwd_error_hint_input), 4),
                ((TextView) unlock.findViewById(R.id.gesturepwd_unlock_failtip)).getText().toString());
    }
}
