package com.next.pay.widget;

/**
 * Told when the user closes the app's keyboard.
 */
public interface KeyboardListener {
    /** data: the field's text as the keyboard closes. */
    void onKeyboardCancel(String data);
}
