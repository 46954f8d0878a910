/*
 * Holds one key's drawn geometry, hit bounds, code, label, image and hint strings, flags and
 * pressed state, and picks the background drawable and picture string that KeyboardView draws for
 * it. The drawn position and size are inset from the cell by half a gap on each side. Backgrounds
 * come from static drawables that every key shares, and KeyboardView resets their bounds for
 * whichever key it is drawing. TouchKeyboardView sets and clears the pressed state through press
 * and release. copyFrom exchanges code and label between two keys.
 */
package com.lorvatix.mobile.sipkeyboard;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.lorvatix.mobile.siputil.Copyable;
import com.lorvatix.mobile.siputil.DisplayUtils;
import com.lorvatix.mobile.siputil.ImageDecoder;

public class Key implements Copyable<Key> {
    /**
     * Backgrounds for keys other than codes -2, -5, -3 and space. Index 0 is the idle background
     * and index 1 the pressed one, as getDrawable chooses.
     */
    private static Drawable[] normalIcons = {

            ImageDecoder.createColorDrawable(KeyboardLayouts.keyBorderColor, KeyboardLayouts.panelColor),
            ImageDecoder.createColorDrawable(KeyboardLayouts.panelBorderColor, KeyboardLayouts.shiftKeyColor)
    };
    /**
     * Used for codes -2 and -5.
     */
    private static Drawable[] shiftIcons = {

            ImageDecoder.createColorDrawable(KeyboardLayouts.shiftKeyPressedColor, KeyboardLayouts.deleteKeyColor),

            ImageDecoder.createColorDrawable(KeyboardLayouts.deleteKeyPressedColor, KeyboardLayouts.confirmKeyColor)
    };
    /**
     * Used by the symbol switch key, code -3.
     */
    private static Drawable[] actionIcons = {

            ImageDecoder.createColorDrawable(KeyboardLayouts.confirmKeyPressedColor, KeyboardLayouts.numberKeyColor),

            ImageDecoder.createColorDrawable(KeyboardLayouts.numberKeyPressedColor, KeyboardLayouts.letterKeyColor)
    };
    private static Drawable[] spaceIcons = {

            ImageDecoder.createColorDrawable(KeyboardLayouts.letterKeyPressedColor, KeyboardLayouts.letterKeyPressedColor),

    };
    /**
     * Used by the space key, code 32.
     */
    private static Drawable[] enterIcons = {

            ImageDecoder.createColorDrawable(KeyboardLayouts.keyBorderColor, KeyboardLayouts.panelColor),
            ImageDecoder.createColorDrawable(KeyboardLayouts.panelBorderColor, KeyboardLayouts.shiftKeyColor)
    };
    private final Rect bounds;
    private final float left;
    private final float top;
    private final float width;
    private final float height;
    private final String hintLabel;
    private final int textSize;
    private final int textColor;
    private final int horizontalGap;
    private final int verticalGap;
    /**
     * Set by press and cleared by release. getDrawable and getDisplayLabel both read it.
     */
    private boolean pressed = false;
    private String label;
    private String image;
    /**
     * Bit value 2 marks a repeatable key; see isRepeatable.
     */
    private int flags;
    private int code;

    public Key(float x, float y,
               float cellWidth,
               float cellHeight,
               int horizontalGap,
               int verticalGap,
               String label, String image, String hintLabel,
               int textSize, int textColor, int flags, int code) {
        // horizontalGap / 2 is integer division. With x = 10 and horizontalGap = 7, left is 13,
        // not 13.5.
        this.left = x + horizontalGap / 2;
        this.top = y + verticalGap / 2;
        this.textSize = textSize;
        this.textColor = textColor;
        this.code = code;
        // The drawn width is cellWidth minus horizontalGap. With cellWidth 60 and horizontalGap 4,
        // the drawn width is 56.
        this.width = cellWidth - horizontalGap;
        this.height = cellHeight - verticalGap;
        this.horizontalGap = horizontalGap;
        this.verticalGap = verticalGap;
        this.label = label;
        this.image = image;
        this.hintLabel = hintLabel;
        this.flags = flags;
        // Hit bounds span the full cell width plus one pixel, not the smaller drawn width.
        this.bounds = new Rect((int) x, (int) y, (int)(x + cellWidth + 1),
                (int)(y + cellHeight));
    }


    public float getLeft() {
        return left;
    }

    /**
     * The stored textSize goes through DisplayUtils.toPixels on each call. drawKeyLabel may then
     * shrink the result to fit the key.
     */
    public int getTextSize(Context context) {
        return DisplayUtils.toPixels(context, textSize);
    }

    public Drawable getDrawable(boolean disorder) {
        // the pressed image is only used for repeatable keys
        boolean down = (pressed && this.isRepeatable());

        // A pressed key without flag bit 2 still gets index 0, so only repeatable keys ever show a
        // pressed background.
        int index = down ? 1 : 0;
        // Codes -2 and -5 ignore the pressed state on an unshuffled keyboard.
        if (code == -2 || code == -5) {
            return disorder ? shiftIcons[index] : shiftIcons[0];
        } else if (isSymbolSwitch()) {
            return actionIcons[index];
        } else if (isSpace()) {
            return enterIcons[index];
        } else {
            // Other keys also stay at index 0 on an unshuffled keyboard. The symbol switch and
            // space branches above follow the pressed index either way.
            return disorder ? normalIcons[index] : normalIcons[0];
        }
    }


    /**
     * Returns either image or hintLabel, and KeyboardView decodes the string into the picture
     * drawn on the key. For code -2 the shift state inverts the choice: unshifted shows image when
     * idle and hintLabel when pressed, while shifted shows hintLabel when idle and image when
     * pressed. Every other key shows hintLabel only while pressed on a shuffled keyboard.
     */
    public String getDisplayLabel(boolean disorder, boolean shifted) {
        String displayLabel;
        if (getCode() == -2) {
            if (shifted) {
                if (isPressed()) {
                    displayLabel = getImage();
                } else {
                    displayLabel = getHintLabel();
                }

            } else {
                if (isPressed()) {
                    displayLabel = getHintLabel();
                } else {
                    displayLabel = getImage();
                }

            }
        } else {
            if (isPressed() && disorder) {
                displayLabel = getHintLabel();
            } else {
                displayLabel = getImage();
            }

        }

        return displayLabel;
    }


    /**
     * Swaps rather than copies: code and label are exchanged, so source changes too. Position,
     * size, bounds, image, hintLabel, flags, text settings and pressed state stay with each
     * object. After a swap, each key keeps its place but carries the other key's code and label.
     */
    @Override
    public void copyFrom(Key source) {
        int swap;
        swap = this.code;
        this.code = source.code;
        source.code = swap;
        // Label
        String swapStr = this.label;
        this.label = source.label;
        source.label = swapStr;

    }

    /**
     * Keyboard.setSpaceLabel uses this to replace the space key's picture string.
     */
    public void setImage(String image) {
        this.image = image;
    }

    public float getTop() {
        return top;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public String getLabel() {
        return label;
    }

    public String getImage() {
        return image;
    }

    public String getHintLabel() {
        return hintLabel;
    }

    public Typeface getTypeface() {
        return Typeface.DEFAULT;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * Fixed at full opacity, so setPaintAlpha in KeyboardView leaves the text colour's alpha as it
     * is.
     */
    public int getAlpha() {
        return 255;
    }

    public int getCode() {
        return code;
    }

    public void press() {
        pressed = true;
    }

    public boolean isPressed() {
        return pressed;
    }

    public void release() {
        pressed = false;
    }

    /**
     * Tests bit value 2: flags 3 gives true, and flags 1 gives false.
     */
    public boolean isRepeatable() {
        return (flags & 2) > 0;
    }

    public boolean isSymbolSwitch() {
        return code == -3;
    }

    /**
     * The char ' ' has the value 32, the same code the other classes test for space.
     */
    public boolean isSpace() {
        return code == ' ';
    }

    public Rect getBounds() {
        return bounds;
    }

    public int getHorizontalGap() {
        return horizontalGap;
    }

    @Override
    public String toString() {
        return "[Code: " + code + " label: " + label + "]";
    }
}
