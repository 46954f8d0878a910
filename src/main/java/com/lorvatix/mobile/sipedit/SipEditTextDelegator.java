package com.lorvatix.mobile.sipedit;

/**
 * Told by a SipEditText of its keyboard and its input.
 */
public interface SipEditTextDelegator {
    void beforeKeyboardShow(SipEditText editText, int keyboardHeight);

    void afterKeyboardHidden(SipEditText editText, int keyboardHeight);

    /** The keyboard's done key was hit. */
    void afterClickDown(SipEditText editText);

    /** The length of the text changed from before to after. */
    void onTextChangeListener(int before, int after);
}
