/*
 * Drives a GridSipEditText and its number keyboard under Robolectric by touching the popup
 * keyboard at computed cell centres. Each test decrypts the encrypted value with the same server
 * random and checks it, and the first test also checks the order of the delegate callbacks logged
 * in calls. newGrid wires a delegate that logs every callback and hides the keyboard on done or on
 * completion, so a full grid closes the keyboard by itself. Tests set the grid as the activity's
 * content and idle the main looper before focusing it, so layout and the keyboard popup exist
 * before the first tap.
 */
package com.lorvatix.mobile.sipedit.grid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.lorvatix.mobile.sipkeyboard.SIPKeyboardType;
import com.lorvatix.mobile.siputil.ScreenMetrics;
import com.next.pay.component.sip.SIPInputTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GridSipEditTextTest {
    /**
     * Delegate callbacks in the order they fire; each test instance starts with it empty, and
     * assertions compare its toString.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Encrypted value captured by onInputComplete; it stays null until the grid is full.
     */
    private String submitted;

    /** Taps key i of the unshuffled number keyboard (1-9, done, 0, delete). */
    private static void tap(View keyboard, int i) {
        // The SIP size, read here as width at index 0 and height at index 1, is split into 3
        // columns by 4 rows that the keyboard is assumed to fill.
        int[] size = ScreenMetrics.getSipSize(keyboard.getContext());
        // Column i % 3 and row i / 3, each offset by half a cell to hit its centre: for i = 10
        // (the 0 key), x is 1.5 widths of width/3 and y is 3.5 heights of height/4.
        float x = (i % 3 + 0.5f) * size[0] / 3;
        float y = (i / 3 + 0.5f) * size[1] / 4;
        keyboard.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        keyboard.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        // Runs posted main-looper work so the key's effect, including any delegate callback or
        // keyboard hiding, has finished before the caller asserts or taps again.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The keyboard is shown in a popup window, not in the activity's views, so it is found through
     * the most recent popup; after a hide and a reshow this returns the new popup's content.
     */
    private static View shownKeyboard() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The README's example: the delegate submits and hides the keyboard when the PIN is complete. */
    private GridSipEditText newGrid(Activity activity) {
        GridSipEditText grid = new GridSipEditText(activity);
        grid.setSipKeyBoardType(SIPKeyboardType.NUMBER_KEYBOARD);
        grid.setEncryptState(true);
        // The same string is passed to SIPInputTest.decrypt in every test, so the two must match
        // for the asserted plaintext to come out.
        grid.setServerRandom("20261216");
        grid.setGridSipEditTextDelegator(new GridSipEditTextDelegator() {
            public void afterClickDown(GridSipEditText editText) {
                calls.add("done");
                editText.hideSecurityKeyBoard();
            }
            public void onInputComplete(GridSipEditText editText) {
                calls.add("complete");
                // Read inside the callback, before the keyboard is hidden, to capture the value at
                // the moment the last cell fills.
                submitted = editText.getEncryptedValue();
                editText.hideSecurityKeyBoard();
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
        return grid;
    }

    @Test
    public void fillsOneCellPerKeyAndReportsCompletion() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GridSipEditText grid = newGrid(activity);
        grid.draw(new Canvas()); // not laid out yet: there is nothing to draw
        activity.setContentView(grid);
        // Idling runs the layout pass, which gives the grid the size the later bitmap draw needs;
        // requestFocus then shows the keyboard, logged as the first show true.
        shadowOf(Looper.getMainLooper()).idle();
        grid.requestFocus();
        // Keys 0 to 5 type 1 to 6; the sixth fills the six-cell grid and fires onInputComplete in
        // place of a sixth INPUT, which is why calls holds only five INPUTs.
        for (int i = 0; i < 6; i++) {
            tap(shownKeyboard(), i);
        }
        assertEquals("123456", SIPInputTest.decrypt("20261216", submitted));
        // False because onInputComplete hid the keyboard.
        assertEquals(false, grid.isShow());
        // A tap at (1, 1) on the grid brings the keyboard back; shownKeyboard is read again
        // afterwards to get the popup now showing.
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        View keyboard = shownKeyboard();
        // Key 6 is the 7, typed into an already full grid, and key 11 is delete; the expected
        // 12345 shows that one delete removed the last of the six digits and no seventh was kept.
        tap(keyboard, 6);
        tap(keyboard, 11);
        assertEquals("12345", SIPInputTest.decrypt("20261216", grid.getEncryptedValue()));
        // Drawn after layout into a bitmap of the grid's size so the filled cells are painted;
        // createBitmap rejects a zero width or height.
        grid.draw(new Canvas(Bitmap.createBitmap(grid.getWidth(), grid.getHeight(),
                Bitmap.Config.ARGB_8888)));
        // Key 9 is done: afterClickDown logs done and hides the keyboard, which logs hidden.
        tap(keyboard, 9);
        assertEquals("[show true, INPUT, INPUT, INPUT, INPUT, INPUT, complete, hidden, INPUT, show true,"
                + " DELETE, done, hidden]", calls.toString());
        assertEquals(false, grid.isShow());
    }

    @Test
    public void eightCellsTakeEightDigits() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GridSipEditText grid = newGrid(activity);
        // Set before the grid is laid out and focused; the loop below then needs eight taps, keys
        // 0 to 7 (digits 1 to 8), before onInputComplete sets submitted.
        grid.setGridNumber(8);
        activity.setContentView(grid);
        shadowOf(Looper.getMainLooper()).idle();
        grid.draw(new Canvas(Bitmap.createBitmap(grid.getWidth(), grid.getHeight(),
                Bitmap.Config.ARGB_8888)));
        grid.requestFocus();
        for (int i = 0; i < 8; i++) {
            tap(shownKeyboard(), i);
        }
        assertEquals("12345678", SIPInputTest.decrypt("20261216", submitted));
    }

    /** A screen recreated (a rotation) with a half-filled grid starts it empty. */
    @Test
    public void restoredGridStartsEmpty() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GridSipEditText grid = newGrid(activity);
        // saveHierarchyState and restoreHierarchyState match state by view id, so both grids get
        // id 1; a view without an id saves nothing.
        grid.setId(1);
        activity.setContentView(grid);
        shadowOf(Looper.getMainLooper()).idle();
        grid.requestFocus();
        // One digit typed, so the saved grid is partly filled.
        tap(shownKeyboard(), 0);
        SparseArray<Parcelable> state = new SparseArray<>();
        grid.saveHierarchyState(state);
        // A new, unattached grid with the same id takes the saved state as a recreated view would;
        // its text must still come back empty.
        GridSipEditText again = newGrid(activity);
        again.setId(1);
        again.restoreHierarchyState(state);
        assertEquals("", again.getText().toString());
    }
}
