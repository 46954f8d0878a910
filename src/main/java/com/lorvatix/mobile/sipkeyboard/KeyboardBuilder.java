package com.lorvatix.mobile.sipkeyboard;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.lorvatix.mobile.siputil.Provider;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a field's keyboards (keys from a KeyboardLayout, a Keyboard, one TouchKeyboardView) and
 * turns the view's key events into edits. Shift and the switch to symbols and back stay here;
 * characters, delete, done and cancel go to the Editor. Done and cancel reach it after the view's
 * event, since closing the keyboard takes the view out of its window, which drops its listeners.
 */
public class KeyboardBuilder implements TouchKeyboardView.KeyListener {

    /** Receives the edits the keys ask for. */
    public interface Editor {
        void onCharacter(String character);

        void onDelete();

        void onDone();

        void onCancel();
    }

    private final TouchKeyboardView view;
    private final Handler handler = new Handler();
    private final Editor editor;
    private final int width;
    private final int height;
    private SIPKeyboardType fieldType;
    private DisorderType disorderType;

    public KeyboardBuilder(Context context, int width, int height, Editor editor) {
        this.width = width;
        this.height = height;
        this.editor = editor;
        view = new TouchKeyboardView(context);
        view.setBackgroundColor(KeyboardLayouts.panelColor);
    }

    public View getView() {
        return view;
    }

    /**
     * Puts the field's keyboard in the view, its keys shuffled anew as the disorder type says.
     * The view drops its listeners when it leaves the window, so this adds this builder again.
     */
    public void show(SIPKeyboardType type, DisorderType disorder) {
        fieldType = type;
        disorderType = disorder;
        view.removeListener(this);
        view.addListener(this);
        switchTo(type);
    }

    private void switchTo(SIPKeyboardType type) {
        final KeyboardLayout layout = type == SIPKeyboardType.NUMBER_KEYBOARD
                ? KeyboardLayout.createNumberLayout(width, height)
                : type == SIPKeyboardType.SYMBOL_KEYBOARD
                ? KeyboardLayout.createSymbolLayout(width, height)
                : KeyboardLayout.createQwertyLayout(width, height);
        Keyboard keyboard = new Keyboard(type, width, height, disorderType != DisorderType.NONE,
                new Provider<List<Key>>() {
                    @Override
                    public List<Key> get() {
                        return createKeys(layout);
                    }
                });
        keyboard.setDisorderType(disorderType);
        view.resetShift();
        view.setKeyboard(keyboard);
    }

    private static List<Key> createKeys(KeyboardLayout layout) {
        List<Key> keys = new ArrayList<>();
        for (int i = 0; i < layout.keyCodes.length; i++) {
            int code = layout.keyCodes[i];
            String image = code == -2 ? KeyboardLayouts.shiftOffImage
                    : code == -5 ? KeyboardLayouts.deleteImage : null;
            String hint = code == -2 ? KeyboardLayouts.shiftOnImage
                    : code == -5 ? KeyboardLayouts.deleteImage : KeyboardLayouts.pressedImage;
            keys.add(new Key(layout.xPositions[i], layout.yPositions[i], layout.widths[i],
                    layout.heights[i], layout.horizontalGaps[i], layout.verticalGaps[i],
                    KeyCodeNames.keyLabel(code), image, hint, KeyboardLayouts.keyTextSize,
                    KeyboardLayouts.keyTextColor, code == -5 ? 2 : 0, code));
        }
        return keys;
    }

    @Override
    public void onKeyRepeat(Key key) {
        editor.onDelete();
    }

    @Override
    public void onKeyDown(Key key, boolean shifted) {
    }

    @Override
    public void onKeyReleased(Key key, boolean shifted) {
        switch (key.getCode()) {
            case -2:
                if (shifted) {
                    view.disableShift();
                } else {
                    view.enableShift();
                }
                break;
            case -3:
                switchTo(SIPKeyboardType.SYMBOL_KEYBOARD);
                break;
            case -13:
                switchTo(fieldType);
                break;
            case -5:
                editor.onDelete();
                break;
            case 10:
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        editor.onDone();
                    }
                });
                break;
            default:
                String character = String.valueOf((char) key.getCode());
                editor.onCharacter(shifted ? character.toUpperCase() : character);
        }
    }

    @Override
    public void onKeyUp(Key key) {
    }

    @Override
    public void onCancel() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                editor.onCancel();
            }
        });
    }
}
