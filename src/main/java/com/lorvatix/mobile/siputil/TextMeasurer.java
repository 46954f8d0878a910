/*
 * Measures text with Paint.getTextBounds into static Rects that every caller shares, so each
 * measurement runs under a lock. Widths are measured on each call, while getCharHeight measures
 * the height of 'M' once per character, text size and typeface key and then reads it from the
 * cache.
 */
package com.lorvatix.mobile.siputil;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.SparseArray;

public final class TextMeasurer {
    private static final SparseArray<Float> heightCache = new SparseArray<Float>();
    private static final char[] M = new char[]{'M'};
    private static final char[] N8 = new char[]{'8'};
    private static final Rect tempSize = new Rect();
    private static final Rect widthBounds = new Rect();
    private static final Rect heightBounds = new Rect();
    private static final SparseArray<Float> widthCache = new SparseArray<Float>();

    public static float getCharHeight(final Paint paint){
        return measureCharHeight(M, paint);
    }
    
    public static float measureTextWidth(final String text, final Paint paint){
        // widthBounds is a shared static Rect, so measuring happens under its lock.
        synchronized (widthBounds){
            paint.getTextBounds(text, 0, text.length(), widthBounds);
            return widthBounds.width();
        }
    }
    
    private static float measureCharHeight(final char[] text, final Paint paint){
        // A cached height is reused for any paint whose size and typeface give the same key,
        // whatever its other settings.
        final int key = cacheKey(text[0], paint);
        // This lock also guards heightBounds, which every call shares.
        synchronized (heightCache){
            Float height = heightCache.get(key);
            if(height == null){
                paint.getTextBounds(text, 0, 1, heightBounds);
                height = (float) heightBounds.height();
                heightCache.put(key, height);
            }
            return height;
        }
    }

    private static int cacheKey(final char raw, final Paint paint){
        final int size = (int) paint.getTextSize();
        final Typeface typeface = paint.getTypeface();
        // The character code sits from bit 15 up, bit 12 marks default bold, bit 13 monospace, and
        // the truncated size fills the low bits. Example: 'M' (77) at size 30 in the default
        // typeface gives 77 * 32768 + 30 = 2523166. Keys stay apart only for sizes under 4096, and
        // typefaces other than these three share the default's keys.
        final int rawComponent = raw << 15;
        if(typeface == Typeface.DEFAULT){
            return rawComponent + size;
        }else if(typeface == Typeface.DEFAULT_BOLD){
            return rawComponent + (1 << 12) + size;
        }else if(typeface == Typeface.MONOSPACE){
            return rawComponent + (1 << 13) + size;
        }else{
            return rawComponent + size;
        }
    }
}
