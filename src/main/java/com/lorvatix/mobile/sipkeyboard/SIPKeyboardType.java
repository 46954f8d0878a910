package com.lorvatix.mobile.sipkeyboard;

import com.lorvatix.mobile.siputil.annotation.Keep;

/**
 * Selects the key set, the hit testing and the disorder rules.
 */
@Keep
public enum SIPKeyboardType {
    /**
     * 软键盘
     */
    QWERT_KEYBOARD,

    /**
     * 数字键盘
     */
    NUMBER_KEYBOARD,

    /**
     * 数字键盘的特殊状态：扩展键盘
     */
    SYMBOL_KEYBOARD
}
