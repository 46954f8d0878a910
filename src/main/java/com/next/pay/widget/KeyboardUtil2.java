/*
 * Ties one EditText to a popup KeyboardView. The constructor builds the popup and hooks the
 * field's touches. onKey edits the field's Editable at the cursor, and the cancel key closes the
 * popup and reports the text. showKeyboard may be called before the field is attached; it then
 * reposts itself until the field has a window token. hideKeyboard drops any such pending post.
 */
package com.next.pay.widget;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.text.Editable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.next.pay.R;

/**
 * The app's number keyboard for one field: it keeps the system keyboard away, shows in a popup at
 * the bottom of the window when the field is touched, types into the field, and on its close key
 * hides and hands the text to the listener.
 */
public class KeyboardUtil2 implements KeyboardView.OnKeyboardActionListener {
    private final EditText editText;
    private final KeyboardListener listener;
    private final PopupWindow window;
    /**
     * Kept as one field so that the same Runnable can be posted and later removed in hideKeyboard.
     */
    private final Runnable show = new Runnable() {
        @Override
        public void run() {
            showKeyboard();
        }
    };

    public KeyboardUtil2(Context context, EditText editText, KeyboardListener listener) {
        this.editText = editText;
        this.listener = listener;
        KeyboardView keyboardView = new KeyboardView(context, null);
        keyboardView.setKeyboard(new Keyboard(context, R.xml.keyboard_number));
        // Key previews are off, so pressed keys show no bubble above them.
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(this);
        window = new PopupWindow(keyboardView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // setShowSoftInputOnFocus exists only from API 21, so older versions skip it and the
        // system keyboard is not held back here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            editText.setShowSoftInputOnFocus(false);
        }
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showKeyboard();
                }
                // Returning false lets the field still handle the touch itself, so it takes focus
                // and places its cursor as usual.
                return false;
            }
        });
    }

    /** Shows the keyboard; a field not yet in a window gets it once it is. */
    public void showKeyboard() {
        // Returns at once when already open, so the popup is never shown twice.
        if (window.isShowing()) {
            return;
        }
        // With no window token the popup cannot be attached, so the attempt is retried after the
        // field's queued work, e.g. when called during activity creation.
        if (editText.getWindowToken() == null) {
            editText.post(show);
            return;
        }
        window.showAtLocation(editText, Gravity.BOTTOM, 0, 0);
    }

    public void hideKeyboard() {
        // The pending post is removed first, so that a queued retry cannot reopen the popup after
        // it is dismissed.
        editText.removeCallbacks(show);
        window.dismiss();
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        Editable text = editText.getText();
        // A negative selection start means there is no cursor, and edits then go to the end of the
        // text.
        int at = editText.getSelectionStart() < 0 ? text.length() : editText.getSelectionStart();
        if (primaryCode == Keyboard.KEYCODE_DELETE) {
            // Delete removes the character before the cursor and does nothing at the start of the
            // text.
            if (at > 0) {
                text.delete(at - 1, at);
            }
        } else if (primaryCode == Keyboard.KEYCODE_CANCEL) {
            hideKeyboard();
            // The popup is closed before the listener runs, so the listener sees the keyboard
            // already gone.
            listener.onKeyboardCancel(text.toString());
        } else {
            // Any other code is inserted as the character with that code from the keyboard layout,
            // e.g. 49 inserts "1".
            text.insert(at, String.valueOf((char) primaryCode));
        }
    }

    /**
     * The remaining callbacks are left empty; keys act only through onKey.
     */
    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void onText(CharSequence text) {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }
}
