/*
 * Turns a key code into a short readable name. Special negative codes, 9 and 10 get fixed names,
 * and other codes get a literal character or an escape form.
 */
package com.lorvatix.mobile.sipkeyboard;

import android.support.annotation.NonNull;

public final class KeyCodeNames {
    @NonNull
    public static String keyLabel(int code) {
        String ret = null;
        switch (code) {
            case -15:
                ret = "unspec";
                break;
            case -14:
                ret = "alpha";
                break;
            case -13:
                ret = "返回";
                break;
            case -12:
                ret = "shiftEnter";
                break;
            case -11:
                ret = "emoji";
                break;
            case -10:
                ret = "languageSwitch";
                break;
            case -9:
                ret = "actionPrevious";
                break;
            case -8:
                ret = "actionNext";
                break;
            case -7:
                ret = "shortcut";
                break;
            case -6:
                ret = "settings";
                break;
            case -5:
                break;
            case -4:
                ret = "text";
                break;
            case -3:
                ret = "#+=";
                break;
            case -2:
                break;
            case -1:
                ret = "shift";
                break;
            case 9:
                ret = "tab";
                break;
            case 10:
                ret = "完成";
                break;
            case 32:
                break;
            default:
                // Codes below 32 without a case, negative ones included, become a backslash, a u
                // and two hex digits, so 7 ends in 07. Codes up to 255 print as the character
                // itself, so 65 gives A. Codes up to 65535 take four hex digits, so 300 ends in
                // 012C. Larger codes take five digits after a backslash and a capital U, so 70000
                // ends in 11170.
                if (code < 32) {
                    ret = String.format("\\u%02X", code);
                } else if (code < 256) {
                    ret = String.format("%c", code);
                } else if (code < 65536) {
                    ret = String.format("\\u%04X", code);
                } else {
                    ret = String.format("\\U%05X", code);
                }
        }
        return ret;
    }
}
