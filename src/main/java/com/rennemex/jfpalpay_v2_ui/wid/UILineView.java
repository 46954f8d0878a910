/*
 * Draws a gray vertical divider for a horizontal LinearLayout row, and setLineWidth sizes it and
 * returns the same view so calls can be chained.
 */
package com.rennemex.jfpalpay_v2_ui.wid;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.rennemex.jfpalpay_v2_ui.R;

/**
 * A vertical separator line for a horizontal row.
 */
public class UILineView extends View {

    public UILineView(Context context) {
        super(context);
        setBackgroundColor(getResources().getColor(R.color.sdk_ui_color_text_gray3));
    }

    /**
     * The width is taken in pixels, and the height fills the row because it is MATCH_PARENT.
     */
    public UILineView setLineWidth(int width) {
        setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
        return this;
    }
}
