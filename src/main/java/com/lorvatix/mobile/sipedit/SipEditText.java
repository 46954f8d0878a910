package com.lorvatix.mobile.sipedit;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.lorvatix.mobile.sipkeyboard.DisorderType;
import com.lorvatix.mobile.sipkeyboard.KeyboardBuilder;
import com.lorvatix.mobile.sipkeyboard.SIPKeyboardType;
import com.lorvatix.mobile.siputil.ScreenMetrics;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A text field that keeps the system keyboard away and shows the library's own keyboard, in a
 * popup at the bottom of the window, while it has the focus. The typed characters are kept here;
 * in the encrypt state the field shows a mask for each and only getEncryptedValue hands them out.
 */
public class SipEditText extends EditText {
    protected static final String MASK = "\u2022";
    /** The keyboard's height in pixels, set before the show and hide hooks run. */
    protected int keyboardHeight;
    private final StringBuilder input = new StringBuilder();
    private SipEditTextDelegator sipDelegator;
    private SIPKeyboardType keyboardType = SIPKeyboardType.QWERT_KEYBOARD;
    private DisorderType disorderType = DisorderType.NONE;
    private boolean encryptState;
    private String serverRandom = "";
    private int passwordMaxLength = Integer.MAX_VALUE;
    private PopupWindow keyboardWindow;
    private int lengthBefore;
    private final Handler handler = new Handler();
    private final Runnable hideUnlessFocused = new Runnable() {
        @Override
        public void run() {
            if (!isFocused()) {
                hideSecurityKeyBoard();
            }
        }
    };

    private final KeyboardBuilder.Editor editor = new KeyboardBuilder.Editor() {
        @Override
        public void onCharacter(String character) {
            insert(character);
        }

        @Override
        public void onDelete() {
            delete();
        }

        @Override
        public void onDone() {
            afterClickDown();
        }

        @Override
        public void onCancel() {
            hideSecurityKeyBoard();
        }
    };

    public SipEditText(Context context) {
        this(context, null);
    }

    public SipEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lengthBefore = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text cut from outside (a page's clear) leaves the kept input as long as the text.
                if (input.length() > s.length()) {
                    input.setLength(s.length());
                }
                if (sipDelegator != null && lengthBefore != s.length()) {
                    sipDelegator.onTextChangeListener(lengthBefore, s.length());
                }
            }
        });
    }

    /** No input method serves this field, so the system keyboard never shows for it. */
    @Override
    public boolean onCheckIsTextEditor() {
        return false;
    }

    /** A focus that comes straight back (a container passing it on) leaves the keyboard up. */
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            showSecurityKeyBoard();
        } else {
            handler.post(hideUnlessFocused);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP && isFocused()) {
            showSecurityKeyBoard();
        }
        return handled;
    }

    private void showSecurityKeyBoard() {
        if (isKeyBoardShowing() || getWindowToken() == null) {
            return;
        }
        int[] size = ScreenMetrics.getSipSize(getContext());
        keyboardHeight = size[1];
        KeyboardBuilder keyboard = new KeyboardBuilder(getContext(), size[0], size[1], editor);
        keyboard.show(keyboardType, disorderType);
        keyboardWindow = new PopupWindow(keyboard.getView(), ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        keyboardWindow.showAtLocation(this, Gravity.BOTTOM, 0, 0);
        onKeyboardShown();
    }

    public void hideSecurityKeyBoard() {
        if (isKeyBoardShowing()) {
            keyboardWindow.dismiss();
            onKeyboardDismiss();
        }
    }

    public boolean isKeyBoardShowing() {
        return keyboardWindow != null && keyboardWindow.isShowing();
    }

    private void insert(String character) {
        if (input.length() >= passwordMaxLength) {
            return;
        }
        int kept = input.length();
        int length = getText().length();
        input.append(character);
        onInsertCharacters(character);
        if (getText().length() <= length) {
            // the text refused it (a length filter, a full grid)
            input.setLength(kept);
        }
    }

    private void delete() {
        int length = getText().length();
        if (length == 0) {
            return;
        }
        input.setLength(Math.min(input.length(), length - 1));
        onLastCharacterDeleted();
    }

    /** Shows a character the keyboard typed; it is already kept. */
    public void onInsertCharacters(String newText) {
        getText().append(encryptState ? MASK : newText);
    }

    /** Takes the last character off the text; it is already gone from the kept input. */
    public void onLastCharacterDeleted() {
        Editable text = getText();
        text.delete(text.length() - 1, text.length());
    }

    public void onKeyboardShown() {
        if (sipDelegator != null) {
            sipDelegator.beforeKeyboardShow(this, keyboardHeight);
        }
    }

    public void onKeyboardDismiss() {
        if (sipDelegator != null) {
            sipDelegator.afterKeyboardHidden(this, keyboardHeight);
        }
    }

    /** The keyboard's done key was hit. */
    public void afterClickDown() {
        if (sipDelegator != null) {
            sipDelegator.afterClickDown(this);
        }
    }

    public void clear() {
        input.setLength(0);
        setText("");
    }

    public int getInputLength() {
        return input.length();
    }

    public void setPasswordMaxLength(int maxLength) {
        passwordMaxLength = maxLength;
    }

    public boolean isEncryptState() {
        return encryptState;
    }

    public void setEncryptState(boolean encryptState) {
        this.encryptState = encryptState;
    }

    public void setServerRandom(String serverRandom) {
        this.serverRandom = serverRandom;
    }

    /**
     * The kept input encrypted with AES/CBC under the SHA-256 of the server random: base64 of the
     * random IV followed by the cipher text.
     */
    public String getEncryptedValue() {
        try {
            byte[] key = MessageDigest.getInstance("SHA-256")
                    .digest(serverRandom.getBytes(StandardCharsets.UTF_8));
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] sealed = cipher.doFinal(input.toString().getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setSipKeyBoardType(SIPKeyboardType keyboardType) {
        this.keyboardType = keyboardType;
    }

    public void setDisorderType(DisorderType disorderType) {
        this.disorderType = disorderType;
    }

    public void setSipDelegator(SipEditTextDelegator sipDelegator) {
        this.sipDelegator = sipDelegator;
    }
}
