/*
 * Stacks its children vertically, each sized to the whole pager, and moves between them by
 * scrolling its own content. onInterceptTouchEvent takes over a gesture once the finger has moved
 * more than the touch slop from where it went down. onTouchEvent then makes the content follow the
 * finger. On release it snaps to the next or previous page based on the total drag distance.
 * currentPage is the only page state; it is kept across layouts, and listeners hear about raw
 * scroll offsets as well as page changes.
 */
package com.next.pay.activity.guide_advert;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖向翻页: 每个子视图占满一页, 自上而下排列; 上下拖动超过触摸阈值翻到下一页或上一页, 翻页后通知监听者
 */
public class VerticalPager extends ViewGroup {
    /**
     * Listeners are added in order and never removed; each one receives every scroll offset and
     * page change.
     */
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private final int touchSlop;
    /**
     * Y position of the finger at ACTION_DOWN; on release, the total drag distance is measured
     * from here.
     */
    private float downY;
    /**
     * Y position at the previous move event, so each move scrolls by the change since the last
     * event only.
     */
    private float lastY;
    private boolean dragging;
    /**
     * Index of the page snapped to, from 0 to childCount - 1; onLayout uses it to restore the
     * scroll position after a relayout.
     */
    private int currentPage = 0;

    public VerticalPager(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Every child is measured to exactly the pager's own size, so each page fills the whole
        // viewport.
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(width, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            // Child i spans y from i*height to (i+1)*height. With a height of 1000, page 2 spans
            // 2000 to 3000.
            getChildAt(i).layout(0, i * height, r - l, (i + 1) * height);
        }
        // Reapplies the current page's offset, so a size change such as rotation keeps the same
        // page in view.
        scrollTo(0, currentPage * height);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = lastY = event.getY();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getY() - downY) > touchSlop) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                // Returning true on down keeps the gesture here when no child took it.
                return true;
            case MotionEvent.ACTION_MOVE:
                // The scroll stays between the first page and the last. With 3 pages of height
                // 1000 it is clamped to 0..2000.
                int maxScroll = Math.max(0, (getChildCount() - 1) * getHeight());
                scrollTo(0, Math.max(0, Math.min(maxScroll, getScrollY() + (int) (lastY - event.getY()))));
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int page = currentPage;
                // The page is chosen from the total movement since down, not from how far the
                // content was dragged, and changes by at most one. The slop has to be exceeded,
                // and the last and first pages cannot go further.
                if (downY - event.getY() > touchSlop && page < getChildCount() - 1) {
                    page++;
                } else if (event.getY() - downY > touchSlop && page > 0) {
                    page--;
                }
                // Snaps with no animation. Releasing with too little movement returns the view to
                // the current page.
                scrollTo(0, page * getHeight());
                // onPageChanged fires only when the index actually changes, whereas onScrolled
                // below fires for every scroll, including snaps and layout.
                if (page != currentPage) {
                    currentPage = page;
                    for (OnScrollListener listener : scrollListeners) {
                        listener.onPageChanged(page);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (OnScrollListener listener : scrollListeners) {
            listener.onScrolled(t);
        }
    }

    public interface OnScrollListener {
        /**
         * @param position 竖向滚动距离 (像素)
         */
        void onScrolled(int position);

        /**
         * @param position 当前页 (从0开始)
         */
        void onPageChanged(int position);
    }
}
