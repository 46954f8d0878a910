/*
 * Exercises TouchKeyboardView through real touch events: tap finds a key by code and touches it at
 * a fraction of its drawn bounds, so hit testing is checked against the layout the keyboard
 * reports. Some tests focus a SipEditText, which shows the keyboard in a popup, and compare the
 * delegate callbacks logged in calls. Others build a 320 x 235 keyboard directly with
 * KeyboardBuilder, replace its listeners with a recorder, and send one- or two-finger MotionEvents
 * to check the down, up, released and repeat events. Every tap idles the main looper so a key's
 * effect lands before the next step.
 */
package com.lorvatix.mobile.sipkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;

import com.lorvatix.mobile.sipedit.SipEditText;
import com.lorvatix.mobile.sipedit.SipEditTextDelegator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KeyboardBuilderTest {
    /**
     * Delegate callbacks from focusedField, in order; text changes are logged as before>after
     * lengths.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Scans the keys of the keyboard shown right now, so after a switch to symbols it finds the
     * symbol keys; public and static so other tests can reuse it.
     */
    public static void tap(TouchKeyboardView view, int code) {
        for (Key key : view.keyboard.getKeys()) {
            if (key.getCode() == code) {
                tap(view, key);
                return;
            }
        }
        // Reached only when the current keyboard has no key with this code, so the test fails at
        // the missing key and not at a later assertion.
        throw new AssertionError("no key " + code);
    }

    static void tap(TouchKeyboardView view, Key key) {
        tap(view, key, 0.5f);
    }

    /** Touches the key as it is drawn, at the given fraction of its width and height. */
    static void tap(TouchKeyboardView view, Key key, float at) {
        // At 0.5 this is the key's centre; 0.25 and 0.75 probe opposite inner corners, e.g. a key
        // with left 10 and width 40 is hit at x = 20 and at x = 40.
        float x = key.getLeft() + key.getWidth() * at;
        float y = key.getTop() + key.getHeight() * at;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The cast holds only while the latest popup is the secure keyboard's content view.
     */
    public static TouchKeyboardView shownKeyboard() {
        return (TouchKeyboardView) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView();
    }

    /**
     * Builds a new activity whose whole content is a SipEditText, logs its delegate callbacks into
     * calls and focuses it; the focus shows the keyboard, logged as show true.
     */
    private SipEditText focusedField() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SipEditText field = new SipEditText(activity);
        activity.setContentView(field);
        field.setSipDelegator(new SipEditTextDelegator() {
            @Override
            public void beforeKeyboardShow(SipEditText editText, int keyboardHeight) {
                calls.add("show " + (keyboardHeight > 0));
            }

            @Override
            public void afterKeyboardHidden(SipEditText editText, int keyboardHeight) {
                calls.add("hidden");
            }

            @Override
            public void afterClickDown(SipEditText editText) {
                calls.add("done");
                // Hiding here makes done close the keyboard, which adds hidden after done.
                editText.hideSecurityKeyBoard();
            }

            @Override
            public void onTextChangeListener(int before, int after) {
                calls.add(before + ">" + after);
            }
        });
        field.requestFocus();
        return field;
    }

    /**
     * For every keyboard type, each key is tapped near two opposite corners and must itself
     * receive both releases.
     */
    @Test
    public void everyKeyIsHitWhereItIsDrawn() {
        final List<Key> released = new ArrayList<>();
        for (SIPKeyboardType type : SIPKeyboardType.values()) {
            KeyboardBuilder builder = new KeyboardBuilder(RuntimeEnvironment.getApplication(),
                    320, 235, null);
            // ALL shuffles the keys, so hit testing is checked on a disordered layout.
            builder.show(type, DisorderType.ALL);
            TouchKeyboardView view = (TouchKeyboardView) builder.getView();
            // Drops the builder's own listeners so taps reach only the recorder and type nothing.
            view.clearListeners();
            view.addListener(new TouchKeyboardView.KeyListener() {
                public void onKeyRepeat(Key key) {}
                public void onKeyDown(Key key, boolean shifted) {}
                public void onKeyReleased(Key key, boolean shifted) {
                    released.add(key);
                }
                public void onKeyUp(Key key) {}
                public void onCancel() {}
            });
            for (Key key : view.keyboard.getKeys()) {
                if (key.getCode() == 32) {
                    continue; // space raises no key events
                }
                released.clear();
                tap(view, key, 0.25f);
                tap(view, key, 0.75f);
                // Both corner taps must release this exact key, so those points fall neither on a
                // neighbouring key nor on a gap.
                assertEquals(type + " " + key, 2, released.size());
                assertSame(type + " " + key, key, released.get(0));
                assertSame(type + " " + key, key, released.get(1));
            }
        }
    }

    @Test
    public void typingShiftSymbolsDeleteAndDone() {
        SipEditText field = focusedField();
        assertTrue(field.isKeyBoardShowing());
        TouchKeyboardView view = shownKeyboard();
        // Keys are tapped by code on whichever keyboard is showing: -2 makes the next letter upper
        // case, so b is typed as B, giving aB.
        tap(view, 'a');
        tap(view, -2);
        tap(view, 'b');
        tap(view, '1');
        // -3 switches to the symbol keyboard and -13 back to letters; like -2, neither changes the
        // text, so neither logs a before>after entry.
        tap(view, -3);
        assertEquals(SIPKeyboardType.SYMBOL_KEYBOARD, view.keyboard.getKeyboardType());
        tap(view, '!');
        tap(view, -13);
        assertEquals(SIPKeyboardType.QWERT_KEYBOARD, view.keyboard.getKeyboardType());
        // -5 deletes the last character: aB1! becomes aB1.
        tap(view, -5);
        assertEquals("aB1", field.getText().toString());
        assertEquals(3, field.getInputLength());
        // Code 10 is done, which runs afterClickDown and so logs done and then hidden.
        tap(view, 10);
        assertTrue(!field.isKeyBoardShowing());
        // Lengths grow 0>1 for a, 1>2 for B, 2>3 for 1 and 3>4 for !, then drop 4>3 on the delete.
        assertEquals("[show true, 0>1, 1>2, 2>3, 3>4, 4>3, done, hidden]", calls.toString());
    }

    @Test
    public void deleteAtEmptyChangesNothing() {
        SipEditText field = focusedField();
        // Delete on an empty field fires no onTextChangeListener call, so calls holds only the
        // show entry.
        tap(shownKeyboard(), -5);
        assertEquals("", field.getText().toString());
        assertEquals("[show true]", calls.toString());
    }

    /** The unshuffled 320 x 235 keyboard of the type, its key events written to events. */
    private static TouchKeyboardView recorded(SIPKeyboardType type, final List<String> events) {
        KeyboardBuilder builder = new KeyboardBuilder(RuntimeEnvironment.getApplication(),
                320, 235, null);
        // NONE keeps the keys in their fixed order, so the tests below can hit keys by raw
        // coordinates.
        builder.show(type, DisorderType.NONE);
        TouchKeyboardView view = (TouchKeyboardView) builder.getView();
        view.clearListeners();
        view.addListener(new TouchKeyboardView.KeyListener() {
            public void onKeyRepeat(Key key) {
                events.add("repeat " + key.getCode());
            }
            public void onKeyDown(Key key, boolean shifted) {
                events.add("down " + key.getCode());
            }
            public void onKeyReleased(Key key, boolean shifted) {
                events.add("released " + key.getCode());
            }
            public void onKeyUp(Key key) {
                events.add("up " + key.getCode());
            }
            public void onCancel() {}
        });
        return view;
    }

    /** An event with fingers 0, 1, ... at the given points; action holds the finger's index. */
    private static MotionEvent fingers(int action, float... xy) {
        // Two floats per finger: fingers(ACTION_DOWN, 50, 30) is one finger at (50, 30), and each
        // pointer id equals its index.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        // Pointer count n with its ids and coordinates; the other arguments are zero meta and
        // button state, x and y precision 1, and zero device id, edge flags, source and flags.
        return MotionEvent.obtain(0, 0, action, n, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void deleteLiftedOffTheKeysStopsRepeating() {
        List<String> events = new ArrayList<>();
        TouchKeyboardView view = recorded(SIPKeyboardType.NUMBER_KEYBOARD, events);
        // One finger held 400 ms on the delete key of the number keyboard, code -5; the expected
        // trace shows that this is long enough for exactly one repeat.
        view.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, 270, 200));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        view.dispatchTouchEvent(fingers(MotionEvent.ACTION_UP, 270, 234)); // below the last row
        // Idling 2 s after the release shows that repeating stopped: no repeat follows up, and
        // lifting off the keys gives up without released.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("[down -5, repeat -5, up -5]", events.toString());
    }

    @Test
    public void secondFingerTypesWhileTheFirstRests() {
        List<String> events = new ArrayList<>();
        TouchKeyboardView view = recorded(SIPKeyboardType.NUMBER_KEYBOARD, events);
        // Pointer index 1 is packed into the action's index bits, so these events mean the second
        // finger went down or up.
        int down = MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        int up = MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // The first finger rests at (50, 30), on key 49; the second taps x 160 and x 270 on the
        // same row, keys 50 and 51.
        view.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, 50, 30));
        for (float x : new float[] {160, 270}) {
            view.dispatchTouchEvent(fingers(down, 50, 30, x, 30));
            view.dispatchTouchEvent(fingers(up, 50, 30, x, 30));
        }
        view.dispatchTouchEvent(fingers(MotionEvent.ACTION_UP, 50, 30));
        // The resting key gets down and then up with no released, only the second finger's keys
        // are released, and the final ACTION_UP adds no event.
        assertEquals("[down 49, up 49, down 50, released 50, down 51, released 51]",
                events.toString());
    }
}
