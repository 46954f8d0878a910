/*
 * Holds the key list and pixel size for one keyboard type. It reorders that list through
 * ListShuffler according to a DisorderType, and it looks keys up by code through a cache. The
 * shuffled flag is kept separately; KeyboardView reads it to choose backgrounds and labels, and
 * setting it reorders nothing. setDisorderType must have set a type before reapplyDisorder is
 * called, because applyDisorder switches on it and a switch on a null enum throws
 * NullPointerException.
 */
package com.lorvatix.mobile.sipkeyboard;

import android.util.SparseArray;

import com.lorvatix.mobile.siputil.ListShuffler;
import com.lorvatix.mobile.siputil.Provider;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Keyboard {

    /**
     * The code set handed to every ListShuffler call in applyDisorder.
     */
    private static final Set<Integer> shuffleExcludedCodes = new HashSet<>(
            Arrays.<Integer>asList(
                    -5,
                    10,
                    32,
                    -2,
                    -3,
                    -13
            )
    );

    /**
     * Pairs a key with one code from that set. getCode returns an int, so the Integer is unboxed
     * and the two are compared by value.
     */
    private static final ListShuffler.BiFilter<Key, Integer> sameKeyCodeMatcher = new ListShuffler.BiFilter<Key, Integer>() {
        @Override
        public boolean test(Key key, Integer code) {
            return key.getCode() == code;
        }
    };
    /**
     * Code-to-key cache filled by getKey and cacheKey. A code with no key is stored as null, so a
     * later lookup of that code skips the list scan.
     */
    private final SparseArray<Key> keysByCode = new SparseArray<>();
    private final List<Key> keys;
    private final SIPKeyboardType keyboardType;
    private DisorderType disorderType;
    final int width;
    final int height;
    boolean shuffled;

    public Keyboard(SIPKeyboardType type, int width, int height, boolean shuffled,
                    Provider<List<Key>> provider) {
        this.width = width;
        this.height = height;
        this.keys = provider.get();
        this.keyboardType = type;
        this.shuffled = shuffled;
    }

    /**
     * QWERT keyboards pass 10 as an extra argument in both shuffling modes. Under ONLY_DIGITAL a
     * SYMBOL_KEYBOARD is left unchanged, while under ALL it is shuffled the same way as the number
     * keyboard.
     */
    private void applyDisorder(DisorderType disorderType) {
        switch (disorderType) {
            case NONE:
                break;
            case ONLY_DIGITAL:
                if (keyboardType == SIPKeyboardType.QWERT_KEYBOARD) {
                    ListShuffler.shuffleHead(this.keys, shuffleExcludedCodes, sameKeyCodeMatcher,
                            10);
                } else if (keyboardType == SIPKeyboardType.NUMBER_KEYBOARD) {
                    ListShuffler.shuffleExcept(this.keys, shuffleExcludedCodes, sameKeyCodeMatcher);
                }
                break;
            case ALL:
                if (keyboardType == SIPKeyboardType.QWERT_KEYBOARD) {
                    ListShuffler.shuffleExceptFrom(this.keys, shuffleExcludedCodes,
                            sameKeyCodeMatcher,
                            10);
                } else {
                    ListShuffler.shuffleExcept(this.keys, shuffleExcludedCodes, sameKeyCodeMatcher);
                }
        }
    }

    public Key getKey(int code) {
        // Code -15 never reaches the cache or the list.
        if (code == -15) {
            return null;
        }
        Key target = null;
        // The lock keeps the check and the put from interleaving between concurrent lookups.
        synchronized (keysByCode) {
            int idx = keysByCode.indexOfKey(code);
            if (idx < 0) {
                for (Key key : getKeys()) {
                    if (key.getCode() == code) {
                        target = key;
                        break;
                    }
                }
                keysByCode.put(code, target);
            } else {
                target = keysByCode.valueAt(idx);
            }
        }
        return target;
    }

    public void reapplyDisorder() {
        applyDisorder(disorderType);
    }

    /**
     * Shuffles only when the type changes. Null, or the current type passed again, does nothing,
     * so reapplyDisorder is the way to shuffle a second time.
     */
    public void setDisorderType(DisorderType disorderType) {
        if (disorderType != null && this.disorderType != disorderType) {
            this.disorderType = disorderType;
            applyDisorder(disorderType);
        }
    }

    /**
     * On keyboards other than NUMBER_KEYBOARD this needs a key with code 32, because getKey
     * returns null otherwise and setImage would fail. A null or empty label keeps the current
     * image.
     */
    public void setSpaceLabel(String label) {
        if (keyboardType != SIPKeyboardType.NUMBER_KEYBOARD &&
                label != null
                && !label.equals("")) {
            getKey(32).setImage(label);
        }
    }


    /**
     * Records the flag only; key order changes only through applyDisorder.
     */
    public void setShuffled(boolean shuffled) {
        this.shuffled = shuffled;
    }

    /**
     * Returns true when key belongs to this keyboard and caches it under its current code.
     * Membership is by object identity, not by code, so a key object outside the list returns
     * false and is not cached.
     */
    public boolean cacheKey(Key key) {
        if (keysByCode.indexOfValue(key) < 0) {
            for (Key candidate : getKeys()) {
                if (key == candidate) {
                    keysByCode.put(key.getCode(), key);
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public List<Key> getKeys() {
        return keys;
    }

    public SIPKeyboardType getKeyboardType() {
        return keyboardType;
    }
}
