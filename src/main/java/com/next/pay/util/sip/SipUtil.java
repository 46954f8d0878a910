package com.next.pay.util.sip;

import com.lorvatix.mobile.sipedit.SipEditText;
import com.lorvatix.mobile.sipkeyboard.DisorderType;
import com.next.pay.component.sip.SIPEditText;

import java.security.SecureRandom;

/**
 * The app's use of the secure keyboard library.
 */
public class SipUtil {

    /** A page's secure field shuffles its digit keys each time its keyboard shows. */
    public static void initSipEditText(SIPEditText editText) {
        editText.setDisorderType(DisorderType.ONLY_DIGITAL);
    }

    /** The field's input encrypted with the server random (AES, see SipEditText.getEncryptedValue). */
    public static String getEncryptedValue(String serverRandom, SipEditText editText) {
        editText.setServerRandom(serverRandom);
        return editText.getEncryptedValue();
    }

    /** 16 random bytes as 32 hex digits. */
    public static String generateServerRandom() {
        byte[] random = new byte[16];
        new SecureRandom().nextBytes(random);
        StringBuilder hex = new StringBuilder();
        for (byte b : random) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
