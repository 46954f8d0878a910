package com.lorvatix.mobile.sipedit.grid;

/**
 * Told by a GridSipEditText of its keyboard and its cells.
 */
public interface GridSipEditTextDelegator {
    /** The keyboard's done key was hit. */
    void afterClickDown(GridSipEditText editText);

    /** The last cell was filled. */
    void onInputComplete(GridSipEditText editText);

    void onTextSizeChange(GridSipEditStateType type);

    void afterKeyboardHidden(GridSipEditText editText, int keyboardHeight);

    void beforeKeyboardShow(GridSipEditText editText, int keyboardHeight);
}
