/*
 * Maps a touch point to a key index for the letter, number and symbol keypads from the keyboard
 * view's size; keyAt picks the layout by type and gives -1 for any other type. The letter and
 * symbol layouts split the height into five equal rows with rowAt and the width into ten cells.
 * Each row may narrow its hit area or shift its start by part of a cell before columnAt turns x
 * into a column, which is then offset by the count of keys in earlier rows.
 */
package com.lorvatix.mobile.siputil;

import android.view.MotionEvent;

import com.lorvatix.mobile.sipkeyboard.SIPKeyboardType;

public class KeyHitTester {
    /**
     * The number keypad is a grid of 4 rows and 3 columns.
     */
    private final static int NUMBER_KEYBOARD_ROWS = 4;
    private final static int NUMBER_KEYBOARD_COLS = 3;

    /**
     * Fractions of the view width; a touch left of a START or right of an END value misses that
     * row. In the symbol layout's fourth row, x between ROW4_HIT_END and ROW4_HIT_ENTER_START
     * misses too.
     */
    private final static double ROW2_HIT_START = 0.05;
    private final static double ROW2_HIT_END = 0.95;
    private final static double ROW3_HIT_START = 0.1;
    private final static double ROW3_HIT_END = 0.9;
    private final static double ROW4_HIT_START = 0.25;
    private final static double ROW4_HIT_END = 0.75;
    private final static double ROW4_HIT_ENTER_START = 0.85;

    /**
     * @return The index of the pressed key, or -1 if no key is hit.
     */
    public static int keyAt(MotionEvent evt, SIPKeyboardType type,int viewWidth,int viewHeight) {
        int retval = -1;
        if (type == SIPKeyboardType.QWERT_KEYBOARD) {
            retval = qwertyKeyAt(evt,viewWidth,viewHeight);
        } else if (type == SIPKeyboardType.NUMBER_KEYBOARD) {
            retval = numberKeyAt(evt,viewWidth,viewHeight);
        }else if (type == SIPKeyboardType.SYMBOL_KEYBOARD) {
            retval = symbolKeyAt(evt,viewWidth,viewHeight);
        }
        return retval;
    }

    /*
     * @returns The first column indicated as a POSITIVE INTEGER, indexed from 0.
     *          A missed hit will have a -1 returned.
     */
    private static int columnAt(int cellWidth, int startOffset, int endOffset,
                                MotionEvent evt) {
        int retval = -1;
        int x = (int)evt.getX();

        // The right limit is the end minus the start offset, so a shifted row loses equal width at
        // both ends. Example: cell 100, start 50, end 1000 accepts x from 50 to 950, and x = 470
        // gives column 4.
        if(x < startOffset || x > (endOffset - startOffset))
            return retval;

        retval = (int)((evt.getX() - startOffset) / cellWidth);
        return retval;
    }

    private static int rowAt(int totalRows, int totalHeight, MotionEvent evt) {
        int retval = -1;
        int cellHeight = totalHeight / totalRows;
        // Example: height 500 gives rows of 100, so y = 230 is row 2; y of 500 or more gives row
        // 5, which neither switch handles, so -1 comes back.
        retval = (int)(evt.getY() / cellHeight);
        return retval;
    }

    private static int numberKeyAt(MotionEvent evt, int viewWidth,int viewHeight) {
        int retval = -1;
        int cellWidth = viewWidth / NUMBER_KEYBOARD_COLS;
        int cellHeight = viewHeight / NUMBER_KEYBOARD_ROWS;

        // Row-major index with three keys per row. Example: a 300 by 400 view has 100 by 100
        // cells, so a touch at (250, 150) is column 2, row 1, key 5.
        int colHit = (int) (evt.getX() / cellWidth);
        int rowHit = (int) (evt.getY() / cellHeight);
        retval = rowHit * NUMBER_KEYBOARD_COLS + colHit;
        return retval;
    }

    private static int qwertyKeyAt(MotionEvent evt, int viewWidth,int viewHeight) {
        int retval = -1;
        final int QWERT_COLS = 10;
        final int QWERT_SHIFT = 29;
        final int QWERT_DELETE = 37;
        final int QWERT_SYM = 38;
        final int QWERT_SPACE = 39;
        final int QWERT_DONE = 40;

        // Rows 0 and 1 hold keys 0-9 and 10-19, and row 2 holds 20-28 shifted half a cell. Row 3
        // has shift at 29, letters from 30 and delete at 37. Row 4 has sym, space and done at 38-40.
        final int cellWidth = viewWidth / QWERT_COLS;

        switch (rowAt(5, viewHeight, evt)) {
            case 0:
                retval = columnAt(cellWidth, 0, viewWidth, evt);
                // Keeps a touch in leftover pixels at the right edge on the last key; at width
                // 1005, x = 1004 would be column 10.
                if(retval > 9)
                    retval = 9;
                break;
            case 1:
                retval = columnAt(cellWidth, 0, viewWidth, evt);
                if (retval > 9)
                    retval = 9;
                retval += 10;
                break;
            case 2:
                if (evt.getX() < viewWidth * ROW2_HIT_START)
                    return -1;
                if (evt.getX() > viewWidth * ROW2_HIT_END) {
                    return -1;
                } else {
                    // Half-cell shift over nine keys; at width 1000, x = 470 gives column 4, key
                    // 24.
                    retval = columnAt(cellWidth, cellWidth / 2, viewWidth, evt);
                    if (retval > 8)
                        retval = 8;
                    retval += 20;
                }
                break;
            // Middle columns count from the end of the shift key, and + 1 skips the shift index.
            // At width 1000, x = 160 gives key 30 and x = 840 gives column 6, key 36.
            case 3:
                // Shift and delete each take one and a half cells at the row ends.
                if (evt.getX() < cellWidth * 3 / 2) {
                    retval = QWERT_SHIFT;
                } else if (evt.getX() > viewWidth - cellWidth * 3 / 2) {
                    retval = QWERT_DELETE;
                } else
                    retval = QWERT_SHIFT
                            + columnAt(cellWidth, cellWidth * 3 / 2, viewWidth,
                            evt) + 1;
                break;
            case 4:
                // Sym and done take two and a half cells each, and everything between is space.
                if (evt.getX() < cellWidth * 5 / 2) {
                    retval = QWERT_SYM;
                } else if (evt.getX() > viewWidth - cellWidth * 5 / 2) {
                    retval = QWERT_DONE;
                } else
                    retval = QWERT_SPACE;
                break;
        }

        return retval;
    }

    private static int symbolKeyAt(MotionEvent evt, int viewWidth,int viewHeight) {
        int retval = -1;
        final int QWERT_COLS = 10;
        final int QWERT_BACK = 33;
        final int QWERT_DONE = 35;
        final int QWERT_SPACE = 34;

        // Rows hold 10, 9 and 8 keys (0-9, 10-18, 19-26). Row 3 numbers keys from 27 with 32 at
        // the right end. Row 4 has back, space and done at 33, 34 and 35.
        final int cellWidth = viewWidth / QWERT_COLS;
        switch (rowAt(5, viewHeight, evt)) {
            case 0:
                retval = columnAt(cellWidth, 0, viewWidth, evt);
                if(retval > 9)
                    retval = 9;
                break;
            case 1:
                if (evt.getX() < viewWidth * ROW2_HIT_START)
                    return -1;
                if (evt.getX() > viewWidth * ROW2_HIT_END) {
                    return -1;
                } else {
                    // Shifted half a cell, offset by the ten keys of row 0 and capped at 18.
                    retval = columnAt(cellWidth, cellWidth / 2, viewWidth, evt);
                    if (retval + 10 > 18) {
                        retval = 18;
                    }else{
                        retval = retval+10;
                    }
                }
                break;
            case 2:
                if (evt.getX() < viewWidth * ROW3_HIT_START)
                    return -1;
                if (evt.getX() > viewWidth * ROW3_HIT_END) {
                    return -1;
                } else {
                    // Shifted a full cell and offset by the 19 keys above. At width 1000, x = 150
                    // gives 19, and x = 890 gives column 7, key 26.
                    retval = columnAt(cellWidth, cellWidth, viewWidth, evt);
                    if (retval + 10 + 9 > 26) {
                        retval = 26;
                    }else{
                        retval = retval+10;
                        retval = retval+9;
                    }
                }
                break;
            case 3:
                // At width 1000: x below 250 or from 750 to 850 misses, above 850 is key 32, and
                // from 250 columns count, so x = 300 gives 27 and x = 740 gives 31.
                if (evt.getX() < viewWidth * ROW4_HIT_START) {
                    return -1;
                } else if (evt.getX() > viewWidth * ROW4_HIT_END&&evt.getX() < viewWidth * ROW4_HIT_ENTER_START) {
                    return -1;
                }else if (evt.getX() > viewWidth - cellWidth * 3 / 2) {
                    retval = 32;
                } else{
                    retval = 10+9+8+ columnAt(cellWidth, cellWidth * 5 / 2, viewWidth,
                            evt);
                }
                break;
            case 4:
                if (evt.getX() < cellWidth * 5 / 2) {
                    retval = QWERT_BACK;
                } else if (evt.getX() > viewWidth - cellWidth * 5 / 2) {
                    retval = QWERT_DONE;
                } else
                    retval = QWERT_SPACE;
                break;
        }

        return retval;
    }
}
