/*
 * Lazily builds and caches the two page-indicator drawables, which differ only in fill. Each
 * getter returns the same instance every time, so all points share it and any change to one
 * drawable shows on every point using it.
 */
package com.next.pay.activity.guide_advert;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

public final class PointDrawable {
    private GradientDrawable normalDrawable;
    private GradientDrawable selectedDrawable;

    public GradientDrawable getSelectedDrawable() {
        if (selectedDrawable == null) {
            selectedDrawable = new GradientDrawable();
            selectedDrawable.setCornerRadius(20);
            selectedDrawable.setGradientRadius(50);
            selectedDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
            // Both states use the same grey outline; the selected fill is solid grey while the
            // normal fill has zero alpha.
            selectedDrawable.setStroke(5, Color.parseColor("#828282"));
            selectedDrawable.setColor(Color.parseColor("#9C9C9C"));
        }
        return selectedDrawable;
    }

    public GradientDrawable getNormalDrawable() {
        if (normalDrawable == null) {
            normalDrawable = new GradientDrawable();
            normalDrawable.setCornerRadius(20);
            normalDrawable.setGradientRadius(50);
            normalDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
            normalDrawable.setStroke(5, Color.parseColor("#828282"));
            normalDrawable.setColor(Color.parseColor("#00FFFFFF"));
        }
        return normalDrawable;
    }
}
