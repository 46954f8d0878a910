/*
 * Draws a row of password cells onto an off-screen bitmap and shows one typed character, or the
 * mask, in each cell. onSizeChanged only records the size. The next onDraw calls prepareBuffer,
 * which on a new size recomputes the cell width, rebuilds the nodes with blank labels and
 * allocates the bitmap. drawGrid then paints the border, dividers and labels into that bitmap.
 * Typing and deleting change a node label and the edit text together, repaint only that cell, and
 * report to the delegator.
 */
package com.lorvatix.mobile.sipedit.grid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Build;
import android.os.Parcelable;
import android.text.Editable;
import android.util.AttributeSet;

import com.lorvatix.mobile.siputil.DisplayUtils;
import com.lorvatix.mobile.sipedit.SipEditText;

import java.util.ArrayList;
import java.util.List;

public class GridSipEditText extends SipEditText {
    /**
     * Per-cell state: offset is the cell's left x in the buffer, label is what is drawn there (a
     * single space when empty), bound is the text area set on each draw, and needDelete asks the
     * next draw to erase the cell first.
     */
    static class Nodeparams {
        private Rect bound = new Rect();
        private boolean needDelete;
        private String label;
        private int offset;
        public Rect getBound() {
            return bound;
        }
        public String getLabel() {
            return label;
        }
        public int getOffset() {
            return offset;
        }
        public boolean isNeedDelete() {
            return needDelete;
        }
        public void setBound(int left, int top, int right, int bottom) {
            bound.set(left, top, right, bottom);
        }
        public void setNeedDelete(boolean needDelete) {
            this.needDelete = needDelete;
        }
        public void setLabel(String labels) {
            label = labels;
        }
        public void setOffset(int offsets) {
            offset = offsets;
        }
    }
    private int cellWidth;
    private int cellHeight;
    private Bitmap buffer;
    private Canvas bufferCanvas = new Canvas();
    private Paint gridPaint;
    private int viewWidth;
    private int viewHeight;
    /**
     * One entry per cell, left to right; the entry at the current text length is the next cell to
     * fill.
     */
    private List<Nodeparams> nodes = new ArrayList<Nodeparams>();
    private int cellCount;
    private GridSipEditTextDelegator delegator;
    /**
     * Turned off once the input length reaches the cell count and back on after a deletion, so
     * further characters are dropped.
     */
    private boolean acceptingInput = true;
    private Paint clearPaint;
    private int nodeTextSize = 30;
    private int gridColor = Color.BLACK;
    private int nodeColor = Color.BLACK;
    private int strokeWidth = 3;

    public GridSipEditText(Context context) {
        super(context);
        initPaints(context);
    }

    public GridSipEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    private void computeCellSize() {
        if (cellCount < getMinGridnumber() || cellCount > getMaxGridnumber())
            cellCount = 6;
        // The 10 px margin on each side plus one stroke comes off before dividing. Example: width
        // 623, stroke 3 and six cells give (623 - 23) / 6 = 100, so cells start at 13, 113 and so
        // on, and the last ends at 613, where drawBorder puts the right edge.
        cellWidth = (viewWidth - 20 - strokeWidth) / cellCount;
        cellHeight = viewHeight;
    }

    private void initPaints(Context context) {
        // cellCount is still 0 when called from a constructor, so the maximum password length
        // starts at 6; initNodes sets it to the cell count.
        if (cellCount < getMinGridnumber() || cellCount > getMaxGridnumber())
            cellCount = 6;
        // Removes the view's background so only the buffered grid shows.
        setBackgroundDrawable(null);
        gridPaint = new Paint();
        clearPaint = new Paint();
        clearPaint.setAlpha(255);
        clearPaint.setAntiAlias(true);
        clearPaint.setStyle(Paint.Style.FILL);
        // CLEAR makes every pixel under a shape drawn with this paint fully transparent; drawNodes
        // uses it to wipe one cell of the reused buffer.
        clearPaint.setXfermode(new PorterDuffXfermode(
                PorterDuff.Mode.CLEAR));
        setPasswordMaxLength(cellCount);
    }

    private void drawGrid(Canvas canvas) {
        // Both stay zero until computeCellSize has run for a view that has a size.
        if (cellWidth == 0 || cellHeight == 0)
            return;
        gridPaint.setColor(this.gridColor);
        gridPaint.setStrokeJoin(Paint.Join.ROUND);
        gridPaint.setStrokeCap(Paint.Cap.ROUND);
        gridPaint.setStrokeWidth(strokeWidth);
        gridPaint.setAntiAlias(true);
        gridPaint.setColor(this.gridColor);
        // The border has only top, bottom and right lines; the left edge is the first divider,
        // drawn at the first node's offset.
        drawBorder(canvas);
        drawDividers(canvas);
        if (getInputLength() <= cellCount) {
            drawNodes(canvas);
        }
    }

    private void initNodes() {
        nodes.clear();
        // Starts at the border's strokeWidth + 10, and each later cell is cellWidth further right.
        // All labels reset to blanks, so rebuilding the nodes drops what was shown.
        int offset = strokeWidth+10;
        for (int i = 0; i < cellCount; i++) {
            Nodeparams params = new Nodeparams();
            params.setOffset(offset);
            params.setLabel(" ");
            nodes.add(params);
            offset += cellWidth;
        }
        setPasswordMaxLength(cellCount);
    }

    private void drawBorder(Canvas canvas) {
        canvas.drawLine(strokeWidth+10, 10, viewWidth-10, 10, gridPaint);
        canvas.drawLine(strokeWidth+10, viewHeight-10, viewWidth-10, viewHeight-10, gridPaint);
        canvas.drawLine(viewWidth-10, 10, viewWidth-10, viewHeight-10, gridPaint);
    }
    private void drawNodes(Canvas canvas) {
        for (int i = 0; i < nodes.size(); i++) {
            // offset is the left edge;
            nodes.get(i).setBound((int) ((nodes.get(i).getOffset()) + strokeWidth*0.5f), strokeWidth+10,
                    (int) (nodes.get(i).getOffset() + cellWidth-strokeWidth*0.5f), viewHeight - strokeWidth-12);
            Rect bound = nodes.get(i).getBound();
            Paint.FontMetrics fm = gridPaint.getFontMetrics();
            int offsetY = (int) (bound.centerY() - fm.top / 2 - fm.bottom / 2);// 基线中间点的y轴计算公式
            gridPaint.setTextSize(DisplayUtils.toPixels(getContext(),nodeTextSize));
            gridPaint.setTextAlign(Paint.Align.CENTER);
            gridPaint.setColor(nodeColor);
            // The buffer is never cleared as a whole, so an old glyph stays until its cell is
            // wiped; clear and onLastCharacterDeleted set the flag, and it is reset here after the
            // wipe.
            if (!nodes.get(i).isNeedDelete()) {
                canvas.drawText(nodes.get(i).getLabel(), bound.centerX(), offsetY, gridPaint);
            } else {
                canvas.drawRect(nodes.get(i).getOffset()+strokeWidth, strokeWidth+10,
                        nodes.get(i).getOffset() + cellWidth-strokeWidth, viewHeight - strokeWidth-10, clearPaint);
                canvas.drawText(nodes.get(i).getLabel(), bound.centerX(), offsetY, gridPaint);
                nodes.get(i).setNeedDelete(false);
            }
        }
    }

    private boolean prepareBuffer() {
        if (viewWidth == 0 || viewHeight == 0)
            return false;

        // At the same size the bitmap, cell size and nodes are all reused, so typed labels survive
        // ordinary redraws.
        if (buffer != null && buffer.getWidth() == viewWidth
                && buffer.getHeight() == viewHeight)
            return true;

        releaseBuffer();
        computeCellSize();
        initNodes();
        buffer = Bitmap.createBitmap(viewWidth, viewHeight,
                Bitmap.Config.ARGB_8888);
        return true;
    }

    private void releaseBuffer() {
        // The canvas lets go of the bitmap before it is recycled; setBitmap(null) is only accepted
        // from API level 14.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            bufferCanvas.setBitmap(null);

        if (buffer != null) {
            buffer.recycle();
            buffer = null;
        }
    }

    private void drawDividers(Canvas canvas) {
        for (int i = 0; i < nodes.size(); i++) {
            // One vertical line at each cell's left edge, the first of which closes the grid's
            // left side.
            int offset = nodes.get(i).getOffset();
            canvas.drawLine(offset, 10, offset, viewHeight-10, gridPaint);
        }
    }

    public static int getMaxGridnumber() {
        return 10;
    }

    public static int getMinGridnumber() {
        return 5;
    }

    public static String getVersion() {
        return "5.2.0.1";
    }

    @Override
    public void afterClickDown() {
        if (delegator != null)
            delegator.afterClickDown(this);
    }

    @Override
    public void clear() {
        // Does nothing when the text is already empty. Otherwise it expects nodes to hold
        // cellCount entries; every cell becomes blank and marked for erasing, and one invalidate
        // repaints the whole view.
        if (getText().length() != 0) {
            super.clear();
            for (int i = 0; i < cellCount; i++) {
                nodes.get(i).setNeedDelete(true);
                nodes.get(i).setLabel(" ");
            }
            invalidate();
        }
    }

    public void invalidateNode(Nodeparams nodeParam) {
        // Repaints only this cell's column: from its offset one cell width across, over the full
        // view height.
        invalidate(
                nodeParam.getOffset(),
                0,
                nodeParam.getOffset() + cellWidth,
                cellHeight);
    }

    public boolean isShow() {
        return isKeyBoardShowing();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseBuffer();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The grid is drawn into the off-screen buffer, and that buffer is then copied to the
        // view; nothing is drawn until the view has a size.
        if (prepareBuffer()) {
            bufferCanvas.setBitmap(buffer);
            drawGrid(bufferCanvas);
            canvas.drawBitmap(buffer, 0, 0, null);
        }
    }

    @Override
    public void onInsertCharacters(String newText) {
        Editable text = getText();
        // The current text length is the index of the cell this character goes into. Example: with
        // six cells and five typed, cell 5 is filled, the text grows to six and onInputComplete
        // fires because 5 + 1 equals the cell count.
        int loc = text.length();
        // 初始化输入框结点
        if (nodes.size() == 0) {
            initNodes();
        }
        if (loc < cellCount && acceptingInput) {
            Nodeparams nodeParam = nodes.get(loc);
            // The label is only set on a blank cell; the text is then extended with whatever label
            // that cell holds.
            if (nodeParam.getLabel().equals(" ")) {
                if (isEncryptState())
                    nodeParam.setLabel(MASK);
                else
                    nodeParam.setLabel(newText);
                invalidateNode(nodes.get(loc));
                if (getInputLength() == cellCount) {
                    acceptingInput = false;
                } else {
                    acceptingInput = true;
                }
            }
            setText(text.toString() + nodeParam.getLabel());// 输入页面元素显示
            if (loc + 1 == cellCount && delegator != null) {
                delegator.onInputComplete(this);// 输入完成回调函数
            }
            if (delegator != null)
                delegator.onTextSizeChange(GridSipEditStateType.INPUT);
        }
    }

    @Override
    public void onKeyboardDismiss() {
        if (delegator != null) {
            delegator.afterKeyboardHidden(this,keyboardHeight);
        }
    }

    @Override
    public void onKeyboardShown() {
        if (delegator != null) {
            delegator.beforeKeyboardShow(this,keyboardHeight);
        }
    }

    @Override
    public void onLastCharacterDeleted() {
        Editable text = getText();
        // loc - 1 is the last filled cell; a blank first cell is taken to mean nothing is shown,
        // and nothing is removed.
        int loc = text.length();
        if (loc > 0 && !nodes.get(0).getLabel().equals(" ")) {
            acceptingInput = true;
            nodes.get(loc - 1).setLabel(" ");
            nodes.get(loc - 1).setNeedDelete(true);
            invalidateNode(nodes.get(loc - 1));
            setText(text.toString().substring(0, text.length() - 1));
            if (delegator != null)
                delegator.onTextSizeChange(GridSipEditStateType.DELETE);
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        // Rebuilds the nodes, refreshes the cell size, then clears any restored text so the grid
        // starts empty.
        initNodes();
        computeCellSize();
        clear();
    }

    @Override
    protected void onSizeChanged(int w, int h, int previousWidth,
                                 int previousHeight) {
        // Only the size is stored; prepareBuffer builds the buffer, cell size and nodes on the
        // next draw.
        viewWidth = w;
        viewHeight = h;
    }

    public void setGridNumber(int gridNumber) {
        // Takes effect only when computeCellSize runs, which turns counts outside 5 to 10 into 6.
        cellCount = gridNumber;
    }

    public void setGridColor(int gridColor) {
        this.gridColor = gridColor;
        invalidate();
    }

    public void setGridSipEditTextDelegator(GridSipEditTextDelegator delegator) {
        this.delegator = delegator;
    }

    public void setNodeColor(int nodeColor) {
        this.nodeColor = nodeColor;
        invalidate();
    }

    public void setStrokeWidth(int strokeWidth) {
        // No redraw is requested, and cell width only reflects the new stroke once computeCellSize
        // runs again.
        this.strokeWidth = strokeWidth;
    }

    public void setTextSize(int nodeTextSize) {
        // Passed through DisplayUtils.toPixels when labels are drawn; no redraw is requested here.
        this.nodeTextSize = nodeTextSize;
    }

}
