/*
 * Turns touch events on the keyboard view into key presses reported to KeyListener objects.
 * onTouchEvent hands down, move and up events to handlers that find the key under the finger
 * through KeyHitTester and track it in currentKey. Those handlers then call pressKey, releaseKey
 * or dispatchRelease. Pressing code -5 starts a Handler timer that repeats every repeatInterval
 * milliseconds until a release or another press removes it. The listener list is guarded by this
 * view's monitor in add, remove and clear and in every notification loop.
 */
package com.lorvatix.mobile.sipkeyboard;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lorvatix.mobile.siputil.KeyHitTester;

import java.util.ArrayList;
import java.util.List;

public class TouchKeyboardView extends KeyboardView {

    final private int longPressDelay = 300;
    private final List<KeyListener> listeners;
    /**
     * The key under the active touch, or null when no key is held.
     */
    private Key currentKey;
    /**
     * Set on up and cleared on down; while it is set, move events are ignored.
     */
    private boolean ignoreTouch;
    private Handler handler = new Handler();
    /**
     * Milliseconds before the first repeat and between later repeats. Holding for one second gives
     * repeats at 300, 600 and 900 ms.
     */
    private int repeatInterval = 300;
    /**
     * Presses currentKey again on each tick and reports onKeyRepeat only for repeatable keys. It
     * reposts itself either way, so it keeps running until removeCallbacks in pressKey, releaseKey
     * or dispatchRelease stops it, or until currentKey is null or the space key.
     */
    private final Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (currentKey == null || currentKey.getCode() == 32) {
                return;
            }
            currentKey.press();
            if (currentKey.isRepeatable()) {
                invalidateKey(currentKey);
                synchronized (TouchKeyboardView.this) {
                    for (KeyListener keyListener : listeners) {
                        keyListener.onKeyRepeat(currentKey);
                    }
                }
            }
            handler.postDelayed(this, repeatInterval);
        }
    };

    public TouchKeyboardView(Context context) {
        this(context, null);
    }

    public TouchKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listeners = new ArrayList<>();
    }

    /**
     * A down on the key already held, such as a second finger on it, changes nothing. A down on a
     * different key first ends the old press with onKeyUp. A miss returns false, reporting the
     * event as not handled.
     */
    private boolean handleDown(MotionEvent e) {
        ignoreTouch = false;
        Key key = findKey(e);
        if (key != null) {
            if (key == currentKey) {

                return true;
            } else {

                clearCurrentKey();
                setCurrentKey(key);
                pressKey(currentKey);
                return true;
            }
        } else {
            return false;
        }
    }

    private void setCurrentKey(Key key) {
        currentKey = key;
    }

    /**
     * Sliding off every key ends the press with onKeyUp. Sliding onto another key ends the old
     * press and presses the new one, so dragging across keys presses each in turn.
     */
    private boolean handleMove(MotionEvent e) {
        if (ignoreTouch) {
            return false;
        }


        Key key = findKey(e);
        if (key == null) {
            clearCurrentKey();
            return false;
        } else if (currentKey == key) {

            return true;
        } else {

            clearCurrentKey();
            setCurrentKey(key);
            pressKey(currentKey);
            return true;
        }
    }

    /**
     * Ends a press without completing it: cancels repeats and reports onKeyUp. Unlike
     * dispatchRelease, it also reports the space key, code 32.
     */
    private void releaseKey(Key key) {
        handler.removeCallbacks(repeatRunnable);
        if (key == null) {
            return;
        }

        key.release();
        if (key.isRepeatable()) {
            invalidateKey(key);
        }
        synchronized (TouchKeyboardView.this) {
            for (KeyListener keyListener : listeners) {
                keyListener.onKeyUp(key);
            }
        }
    }

    /**
     * Moves are ignored from here until the next down. The completed release is reported only when
     * the finger lifts over some key, and it is reported for currentKey; lifting over no key ends
     * the press with onKeyUp.
     */
    private boolean handleUp(MotionEvent e) {
        ignoreTouch = true;
        if (findKey(e) == null) {
            clearCurrentKey();
            return false;
        } else {

            dispatchRelease(currentKey);
            currentKey = null;
            return true;
        }
    }

    /**
     * Completes a press and reports onKeyReleased with the shift state. The repeat timer is
     * stopped even for null or the space key. The space key is never reported here, just as
     * pressKey ignores it.
     */
    private void dispatchRelease(Key key) {
        handler.removeCallbacks(repeatRunnable);
        if (key == null || key.getCode() == 32) {
            return;
        }
        key.release();
        if (key.isRepeatable()) {
            invalidateKey(key);
        }
        synchronized (TouchKeyboardView.this) {
            for (KeyListener keyListener : new ArrayList<>(listeners)) { // a release may close the keyboard, which clears listeners
                keyListener.onKeyReleased(key, isShifted());
            }
        }
    }

    /**
     * The hit tester returns an index into the key list. Any out-of-range index means no key. A
     * second finger's down or up is tested where that finger is.
     */
    private Key findKey(MotionEvent e) {
        // A copy of the event is moved to the acting pointer's position and recycled afterwards,
        // so the caller's event is left unchanged. The hit test uses the keyboard's own width and
        // height, not the view's.
        MotionEvent at = MotionEvent.obtain(e);
        at.setLocation(e.getX(e.getActionIndex()), e.getY(e.getActionIndex()));
        int index = KeyHitTester.keyAt(at, keyboard.getKeyboardType(),
                keyboard.width, keyboard.height);
        at.recycle();
        if (index >= 0 && index < keyboard.getKeys().size()) {
            return keyboard.getKeys().get(index);
        } else {
            return null;
        }
    }

    /**
     * Code 32 is ignored entirely. Only repeatable keys are redrawn, since getDrawable shows a
     * pressed background only for them. Pressing -5 schedules the repeat timer, and pressing any
     * other key cancels a pending one.
     */
    private void pressKey(Key key) {
        if (key == null || key.getCode() == 32) {
            return;
        }

        key.press();
        if (key.isRepeatable()) {
            invalidateKey(key);
        }

        if (key.getCode() == -5) {

            handler.postDelayed(repeatRunnable, repeatInterval);
        } else {
            handler.removeCallbacks(repeatRunnable);
        }

        synchronized (TouchKeyboardView.this) {

            for (KeyListener keyListener : listeners) {
                keyListener.onKeyDown(key, isShifted());
            }
        }
    }

    /**
     * Ends the current press through releaseKey, which reports onKeyUp, and forgets the key. With
     * no key held, it only stops repeats.
     */
    private void clearCurrentKey() {
        releaseKey(currentKey);
        currentKey = null;
    }

    /**
     * Tells every listener that a touch landed outside the view.
     */
    private boolean cancelListeners() {
        synchronized (TouchKeyboardView.this) {
            for (KeyListener keyListener : listeners) {
                keyListener.onCancel();
            }
            return true;
        }
    }

    /**
     * Uses the same monitor as the notification loops, so a change waits until a notification
     * running on another thread has finished.
     */
    public void addListener(KeyListener listener) {
        synchronized (this) {
            listeners.add(listener);
        }
    }

    public void removeListener(KeyListener listener) {
        synchronized (this) {
            listeners.remove(listener);
        }
    }

    public void clearListeners() {
        synchronized (this) {
            listeners.clear();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Listeners are dropped when the view leaves the window and have to be added again after
        // it is reattached.
        clearListeners();
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        // Without a keyboard, no touch is handled.
        if (keyboard == null) {
            return false;
        }

        switch (me.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                return handleDown(me);
            case MotionEvent.ACTION_MOVE:
                return handleMove(me);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                return handleUp(me);
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture ends the press with onKeyUp, never with onKeyReleased.
                clearCurrentKey();
                return true;
            case MotionEvent.ACTION_OUTSIDE:

                // Outside touches notify onCancel and then get View's default handling; the held
                // key is not released here.
                cancelListeners();
                return super.onTouchEvent(me);
        }
        return super.onTouchEvent(me);
    }

    /**
     * onKeyDown fires when a key is pressed, and onKeyRepeat fires while a repeatable key with
     * code -5 is held. onKeyReleased fires when the finger lifts over a key, onKeyUp when a press
     * ends any other way, and onCancel for a touch outside the view.
     */
    interface KeyListener {
        void onKeyRepeat(Key key);

        void onKeyDown(Key key, boolean shifted);

        void onKeyReleased(Key key, boolean shifted);

        void onKeyUp(Key key);

        void onCancel();
    }
}
