/*
 * Draws a Keyboard's keys. Each key gets a background drawable, an optional text label, a picture
 * decoded from its image or hint string, and a stroked border. On hardware-accelerated canvases
 * every pass redraws all keys. On software canvases the keys are painted into an offscreen bitmap
 * that is copied to the screen, and the bitmap is repainted only while a redraw is pending.
 * invalidateAll, invalidateKey and the shift methods record pending work in fullRedraw and
 * dirtyKeys, and drawKeyboard clears both after painting. Until setKeyboard supplies a keyboard,
 * nothing is drawn and measuring falls back to View's default.
 */
package com.lorvatix.mobile.sipkeyboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.lorvatix.mobile.siputil.ImageDecoder;
import com.lorvatix.mobile.siputil.TextMeasurer;

import java.util.HashSet;
import java.util.Set;

public class KeyboardView extends View {
    private static final String TAG = KeyboardView.class.getSimpleName();

    /**
     * Shared by every key's label. drawKeyLabel sets typeface, size, alignment and colour again
     * for each key before drawing.
     */
    private final Paint labelPaint = new Paint();
    protected Keyboard keyboard;
    /**
     * Offscreen bitmap used for software canvases and sized to the view. prepareBuffer creates it
     * and releaseBuffer recycles it.
     */
    private Bitmap buffer;
    private Canvas bufferCanvas = new Canvas();
    /**
     * True while a whole-keyboard redraw is pending. invalidateKey records nothing then, because
     * every key will be drawn anyway.
     */
    private boolean fullRedraw = false;
    /**
     * Keys waiting for a partial redraw. An empty set also makes drawKeyboard redraw everything.
     */
    private Set<Key> dirtyKeys = new HashSet<>();
    private Rect dirtyRect = new Rect();
    /**
     * Chooses upper or lower case for labels. For code -2 it also decides which of image and
     * hintLabel is shown.
     */
    private boolean shifted = false;
    private final Paint keyBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public KeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * Moves the origin to left and top so the drawable can be bounded at 0,0, then moves it back
     * so the caller's coordinates are unchanged.
     */
    private void drawDrawable(Canvas canvas,
                              Drawable drawable,
                              int left,
                              int top,
                              int width,
                              int height) {
        canvas.translate(left, top);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        canvas.translate(-left, -top);
    }

    private void drawKeyBorder(Canvas canvas, Key key) {
        // Runs in the key-local coordinates that drawKey sets up, so the outline covers the drawn
        // key area, which is the cell minus its gaps.
        canvas.drawRect(0, 0, key.getWidth(), key.getHeight(), keyBorderPaint);
    }

    /**
     * getLeft and getTop give the key's top-left corner. Icon, label and border are all
     * drawn from there.
     */
    private void drawKey(Canvas canvas, Key key, Paint paint) {
        float left = key.getLeft() + getPaddingLeft();
        float top = key.getTop() + getPaddingTop();
        // Everything from here on draws in key-local coordinates. The closing translate must
        // mirror this one, or every later key would be drawn offset.
        canvas.translate(left, top);
        // On FROYO and older, backgrounds are not drawn.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            Drawable icon = key.getDrawable(keyboard.shuffled);
            if (icon != null) {
                drawKeyIcon(canvas, key, icon);
            }
        }
        // The order matters: label and picture go over the background, and the border goes on top
        // of both.
        drawKeyLabel(canvas, key, paint);
        drawKeyBorder(canvas, key);
        canvas.translate(-left, -top);
    }

    /**
     * The background drawables come from static arrays that all keys share, so their bounds are
     * fitted here to whichever key is being drawn.
     */
    private void drawKeyIcon(Canvas canvas, Key key, Drawable icon) {
        int width = (int) key.getWidth();
        int height = (int) key.getHeight();

        int intrinsicWidth = icon.getIntrinsicWidth();
        int intrinsicHeight = icon.getIntrinsicHeight();

        int left, top;
        // A drawable with no intrinsic size fills the whole key.
        if (intrinsicWidth == -1 && intrinsicHeight == -1) {

            left = 0;
            top = 0;
        } else {
            // Any other drawable is scaled to fit with its aspect ratio kept, and is centred. For
            // a 56 by 40 key and a 20 by 10 icon, ratio is min(2.8, 4) = 2.8, giving 56 by 28 at
            // left 0 and top 6.
            float ratio = Math.min((float) width / intrinsicWidth, (float) height / intrinsicHeight);
            int scaledWidth = (int) (intrinsicWidth * ratio);
            int scaledHeight = (int) (intrinsicHeight * ratio);

            left = (width - scaledWidth) / 2;
            top = (height - scaledHeight) / 2;
            width = scaledWidth;
            height = scaledHeight;
        }
        Rect bounds = icon.getBounds();
        // Bounds are rewritten only when their size differs from the target.
        if (bounds.right != width || bounds.bottom != height) {
            bounds.set(0, 0, width, height);
        }
        canvas.translate(left, top);
        icon.draw(canvas);
        canvas.translate(-left, -top);
    }

    /**
     * Scales the paint's current alpha by alpha/255 and keeps its RGB. A paint alpha of 200 with
     * alpha 128 becomes 200 * 128 / 255 = 100 after integer division.
     */
    private static void setPaintAlpha(Paint labelPaint, int alpha) {
        int color = labelPaint.getColor();
        labelPaint.setARGB(labelPaint.getAlpha() * alpha / 255,
                Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * The SDK check comes first, so isHardwareAccelerated is never called before HONEYCOMB.
     */
    private static boolean supportsHardwareLayer(Canvas canvas) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                && canvas.isHardwareAccelerated();
    }

    private void drawKeyboard(Canvas canvas) {
        if (keyboard != null) {
            boolean hardware = supportsHardwareLayer(canvas);
            Drawable panel = getBackground();
            // An empty dirty set counts as a full redraw, so a pass with nothing recorded repaints
            // every key.
            boolean wholeKeyboardInvalidated = fullRedraw || dirtyKeys.isEmpty();

            // Hardware canvases redraw every key on each pass. On a software full redraw the
            // canvas is first cleared to transparent and the background is painted again.
            if (wholeKeyboardInvalidated || hardware) {
                if (!hardware && panel != null) {
                    canvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
                    panel.draw(canvas);
                }
                for (Key key : keyboard.getKeys()) {
                    drawKey(canvas, key, labelPaint);
                }
            } else {
                // Partial path: for each dirty key the background is restored inside that key's
                // drawn rectangle only, and the key is then drawn over it.
                for (Key key : dirtyKeys) {
                    // Keys that are not in the current keyboard's list are skipped.
                    if (!keyboard.cacheKey(key)) {
                        continue;
                    }
                    if (panel != null) {
                        int left = (int)(key.getLeft() + getPaddingLeft());
                        int top = (int)(key.getTop() + getPaddingTop());
                        int right = (int)(left + key.getWidth());
                        int bottom = (int)(top + key.getHeight());

                        dirtyRect.set(left, top, right, bottom);

                        // save and restore confine the clear and the background to dirtyRect, and
                        // lift the clip again before the next key.
                        canvas.save();
                        canvas.clipRect(dirtyRect);
                        canvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
                        panel.draw(canvas);
                        canvas.restore();
                    }
                    drawKey(canvas, key, labelPaint);
                }
            }
            // Reset after every pass, so the next pass starts with nothing pending.
            dirtyKeys.clear();
            fullRedraw = false;
        }
    }

    private void drawKeyLabel(Canvas canvas, Key key, Paint labelPaint) {
        final float keyWidth = key.getWidth();
        final float keyHeight = key.getHeight();

        final float halfWidth = 0.5F * keyWidth;
        final float halfHeight = 0.5F * keyHeight;

        // Holds getDisplayLabel's choice between image and hintLabel, which is decoded into a
        // drawable further down.
        final String hintLabel = key.getDisplayLabel(keyboard.shuffled, shifted);

        String actualLabel = null;
        // Code 10 keeps its label's case. Other labels follow the shift state, so a becomes A when
        // shifted.
        if (key.getCode() != 10) {
            if (key.getLabel() != null) {
                actualLabel = shifted ? key.getLabel().toUpperCase()
                        : key.getLabel().toLowerCase();
            }
        } else {
            actualLabel = key.getLabel();
        }

        if (actualLabel != null) {
            labelPaint.setTypeface(key.getTypeface());
            labelPaint.setTextSize(key.getTextSize(getContext()));

            float positionX = halfWidth;
            // The text is centre-aligned at half the key width. The baseline sits half a character
            // height below the key's middle, so the text looks vertically centred.
            float positionY = halfHeight + TextMeasurer.getCharHeight(labelPaint) / 2.0F;
            // 字体居中
            labelPaint.setTextAlign(Paint.Align.CENTER);
            // 英文居中标签的放大以1.0为上限
            float labelTextRatio = Math.min(1.0F, 0.9F * keyWidth
                    / TextMeasurer.measureTextWidth(actualLabel, labelPaint));
            // Labels wider than 90% of the key shrink to fit. With a 56-pixel key and text
            // measuring 70, ratio is 50.4 / 70 = 0.72; narrower text keeps ratio 1.
            labelPaint.setTextSize(labelPaint.getTextSize() * labelTextRatio);

            // The colour is set after sizing, and setPaintAlpha then scales the alpha that
            // setColor has just applied.
            labelPaint.setColor(key.getTextColor());
            labelPaint.clearShadowLayer();
            setPaintAlpha(labelPaint, key.getAlpha());
            canvas.drawText(actualLabel, 0, actualLabel.length(), positionX, positionY,
                    labelPaint);
            labelPaint.clearShadowLayer();
            // 恢复scale
            labelPaint.setTextScaleX(1.0F);
        }

        if (hintLabel != null) {
            int hintWidth, hintHeight;
            // The picture size depends on the code. For a 40-pixel-high key, code 32 gets 24 high
            // by 144 wide, and -5 gets 20 high by 30 wide. Code 10 fills the key, and any other
            // code gets a 30 by 30 square, from 20 * 1.5.
            if (key.getCode() == 32) {
                hintHeight = (int) (0.6F * keyHeight);
                hintWidth = hintHeight * 6;
            } else if (key.getCode() == -5) {
                hintHeight = (int) (0.5F * keyHeight);
                hintWidth = (int) (hintHeight * 1.5F);
            } else if (key.getCode() == 10) {
                hintHeight = (int) keyHeight;
                hintWidth = (int) keyWidth;
            } else {
                hintHeight = (int) ((int) (0.5F * keyHeight) * 1.5F);
                hintWidth = hintHeight;
            }
            // The picture is decoded again at the computed size on every draw of the key.
            Drawable hintDrawable = ImageDecoder.createSampledDrawable(hintLabel, hintWidth,
                    hintHeight);

            // Centred on the key's middle. hintWidth / 2 is integer division done before the float
            // subtraction.
            drawDrawable(canvas, hintDrawable, (int) (halfWidth - hintWidth / 2),
                    (int) (halfHeight - hintHeight / 2), hintWidth, hintHeight);
        }
    }

    /**
     * The border paint only strokes, so key outlines never fill over labels.
     */
    private void initPaints() {
        labelPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        keyBorderPaint.setStyle(Paint.Style.STROKE);
        keyBorderPaint.setColor(KeyboardLayouts.keyOutlineColor);
    }

    /**
     * Returns false before layout, while the view has zero width or height. Otherwise it keeps the
     * existing bitmap when its size matches and replaces it after a size change.
     */
    private boolean prepareBuffer() {
        final int height = getHeight();
        final int width = getWidth();
        if (height == 0 || width == 0) {
            return false;
        }
        if (buffer == null || buffer.getWidth() != width || buffer.getHeight() != height) {
            releaseBuffer();
            buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        return true;
    }

    /**
     * The bitmap is detached from bufferCanvas only on ICE_CREAM_SANDWICH and later. It is then
     * recycled and dropped, so prepareBuffer creates a new one.
     */
    private void releaseBuffer() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            bufferCanvas.setBitmap(null);
        }
        bufferCanvas.setMatrix(null);
        if (buffer != null) {
            buffer.recycle();
            buffer = null;
        }
    }

    /**
     * Pending per-key entries are dropped, because the full redraw covers them.
     */
    public void invalidateAll() {
        dirtyKeys.clear();
        fullRedraw = true;
        invalidate();
    }

    /**
     * Adds the key and invalidates only its drawn rectangle, computed the same way as dirtyRect in
     * drawKeyboard.
     */
    public void invalidateKey(Key key) {
        if (fullRedraw || key == null) {
            return;
        }
        dirtyKeys.add(key);

        int left = (int)(key.getLeft() + getPaddingLeft());
        int top = (int)(key.getTop() + getPaddingTop());
        int right = (int)(left + key.getWidth());
        int bottom = (int)(top + key.getHeight());

        invalidate(left, top, right, bottom);
    }

    /**
     * Enable shift.
     */
    public void enableShift() {
        // The case of every label changes, so the whole keyboard is redrawn. Calling it again
        // while shifted does nothing.
        if (!shifted) {
            shifted = true;
            invalidateAll();
        }
    }

    /**
     * Disable shift.
     */
    public void disableShift() {
        if (shifted) {
            shifted = false;
            invalidateAll();
        }
    }

    /**
     * Reset shift:Disable shift.
     */
    public void resetShift() {
        disableShift();
    }

    public boolean isShifted() {
        return shifted;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Frees the offscreen bitmap. onDraw creates a fresh one through prepareBuffer the next
        // time it runs.
        releaseBuffer();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (supportsHardwareLayer(canvas)) {
            drawKeyboard(canvas);
        } else {
            // The buffer is repainted only when something is pending or no buffer exists yet.
            // Otherwise the previous bitmap is copied unchanged.
            if (fullRedraw || !dirtyKeys.isEmpty() || buffer == null) {
                if (prepareBuffer()) {
                    // force a full redraw into the buffer
                    fullRedraw = true;
                    bufferCanvas.setBitmap(buffer);
                }
                drawKeyboard(bufferCanvas);
            }
            // The bitmap is drawn at the view's origin because drawKey already adds the padding.
            canvas.drawBitmap(buffer, 0, 0, null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With a keyboard set, the measure specs are ignored and the size is the keyboard's width
        // and height plus padding.
        if (keyboard == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(keyboard.width + getPaddingLeft() + getPaddingRight(),
                    keyboard.height + getPaddingTop() + getPaddingBottom());
        }
    }

    /**
     * Triggers a full redraw and a new layout pass, since the new keyboard's size and keys may
     * differ.
     */
    public void setKeyboard(Keyboard keyboard) {
        this.keyboard = keyboard;
        invalidateAll();
        requestLayout();
    }
}
