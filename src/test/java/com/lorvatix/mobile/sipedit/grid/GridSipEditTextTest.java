package com.lorvatix.mobile.sipedit.grid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.lorvatix.mobile.sipkeyboard.SIPKeyboardType;
import com.lorvatix.mobile.siputil.ScreenMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GridSipEditTextTest {
    private final List<String> calls = new ArrayList<>();

    /** Taps key i of the unshuffled number keyboard (1-9, done, 0, delete). */
    private static void tap(View keyboard, int i) {
        int[] size = ScreenMetrics.getSipSize(keyboard.getContext());
        float x = (i % 3 + 0.5f) * size[0] / 3;
        float y = (i / 3 + 0.5f) * size[1] / 4;
        keyboard.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        keyboard.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fillsOneCellPerKeyAndReportsCompletion() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GridSipEditText grid = new GridSipEditText(activity);
        grid.setSipKeyBoardType(SIPKeyboardType.NUMBER_KEYBOARD);
        grid.setGridSipEditTextDelegator(new GridSipEditTextDelegator() {
            public void afterClickDown(GridSipEditText editText) {
                calls.add("done");
                editText.hideSecurityKeyBoard();
            }
            public void onInputComplete(GridSipEditText editText) {
                calls.add("complete");
            }
            public void onTextSizeChange(GridSipEditStateType type) {
                calls.add(type.name());
            }
            public void afterKeyboardHidden(GridSipEditText editText, int keyboardHeight) {
                calls.add("hidden");
            }
            public void beforeKeyboardShow(GridSipEditText editText, int keyboardHeight) {
                calls.add("show " + (keyboardHeight > 0));
            }
        });
        activity.setContentView(grid);
        shadowOf(Looper.getMainLooper()).idle();
        grid.requestFocus();
        View keyboard = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView();
        for (int i = 0; i < 7; i++) {
            tap(keyboard, i);
        }
        assertEquals("123456", grid.getText().toString());
        tap(keyboard, 11);
        assertEquals("12345", grid.getText().toString());
        grid.draw(new Canvas(Bitmap.createBitmap(grid.getWidth(), grid.getHeight(),
                Bitmap.Config.ARGB_8888)));
        tap(keyboard, 9);
        assertEquals("[show true, INPUT, INPUT, INPUT, INPUT, INPUT, complete, INPUT, DELETE,"
                + " done, hidden]", calls.toString());
        assertEquals(false, grid.isShow());
    }
}
