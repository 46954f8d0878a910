/*
 * Holds a keyboard's geometry as parallel per-key arrays of codes, positions, sizes and gaps, plus
 * its overall width and height. Each of the three factories takes a pixel size, scales the
 * matching KeyboardLayouts template arrays by it through scaleArray, and asks the template for its
 * gaps. The constructor keeps the arrays it receives rather than copying them.
 */
package com.lorvatix.mobile.sipkeyboard;

import com.lorvatix.mobile.sipkeyboard.KeyboardLayouts.AltKeyLayout;
import com.lorvatix.mobile.sipkeyboard.KeyboardLayouts.DefaultKeyLayout;
import com.lorvatix.mobile.sipkeyboard.KeyboardLayouts.ThirdsKeyLayout;

public class KeyboardLayout {
    final public int width;
    final public int height;
    final int[] keyCodes;
    /**
     * X offsets and widths scale with the layout width, and Y offsets and heights scale with the
     * layout height, as the factories show.
     */
    final float[] heights;
    final float[] xPositions;
    final float[] widths;
    final float[] yPositions;
    final int[] horizontalGaps;
    final int[] verticalGaps;

    /**
     * Stores references to the arrays as given, so later changes to them show up here.
     */
    public KeyboardLayout(int[] keyCodes, float[] xPositions, float[] yPositions, float[] widths,
                          float[] heights, int[] horizontalGaps, int[] verticalGaps,
                          int width, int height) {
        this.keyCodes = keyCodes;
        this.xPositions = xPositions;
        this.widths = widths;
        this.yPositions = yPositions;
        this.heights = heights;
        this.horizontalGaps = horizontalGaps;
        this.verticalGaps = verticalGaps;
        this.width = width;
        this.height = height;
    }

    /**
     * Uses the DefaultKeyLayout template. Its gap functions are given the width and the height.
     */
    public static KeyboardLayout createQwertyLayout(int width, int height) {
        return new KeyboardLayout(DefaultKeyLayout.keyCodes,
                KeyboardLayouts.scaleArray(width, DefaultKeyLayout.keyOffsetsX),
                KeyboardLayouts.scaleArray(height, DefaultKeyLayout.keyOffsetsY),
                KeyboardLayouts.scaleArray(width, DefaultKeyLayout.keyWidthScales),
                KeyboardLayouts.scaleArray(height, DefaultKeyLayout.keyHeightScales),
                DefaultKeyLayout.horizontalGaps(width), DefaultKeyLayout.verticalGaps(height),
                width, height);
    }

    /**
     * Unlike the other two factories, this one gives the gap functions 0 instead of the pixel
     * size.
     */
    public static KeyboardLayout createNumberLayout(int width, int height) {
        return new KeyboardLayout(ThirdsKeyLayout.keyCodes,
                KeyboardLayouts.scaleArray(width, ThirdsKeyLayout.keyOffsetsX),
                KeyboardLayouts.scaleArray(height, ThirdsKeyLayout.keyOffsetsY),
                KeyboardLayouts.scaleArray(width, ThirdsKeyLayout.keyWidthScales),
                KeyboardLayouts.scaleArray(height, ThirdsKeyLayout.keyHeightScales),
                ThirdsKeyLayout.horizontalGaps(0), ThirdsKeyLayout.verticalGaps(0),
                width, height);
    }

    /**
     * Built the same way as the QWERTY factory, but from the AltKeyLayout template.
     */
    public static KeyboardLayout createSymbolLayout(int width, int height) {
        return new KeyboardLayout(AltKeyLayout.keyCodes,
                KeyboardLayouts.scaleArray(width, AltKeyLayout.keyOffsetsX),
                KeyboardLayouts.scaleArray(height, AltKeyLayout.keyOffsetsY),
                KeyboardLayouts.scaleArray(width, AltKeyLayout.keyWidthScales),
                KeyboardLayouts.scaleArray(height, AltKeyLayout.keyHeightScales),
                AltKeyLayout.horizontalGaps(width), AltKeyLayout.verticalGaps(height),
                width, height);
    }
}
