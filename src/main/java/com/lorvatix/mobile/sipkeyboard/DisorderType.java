/*
 * Chooses how far Keyboard.applyDisorder shuffles a keyboard's keys; NONE leaves the order
 * unchanged.
 */
package com.lorvatix.mobile.sipkeyboard;

import com.lorvatix.mobile.siputil.annotation.Keep;

@Keep
public enum DisorderType {
    /**
     * 非乱序键盘
     */
    NONE,
    /**
     * 仅乱序数字非数字键（仅数字键盘和软键盘）
     */
    ONLY_DIGITAL,
    /**
     * 数字、非数字键全部乱序
     */
    ALL
}
