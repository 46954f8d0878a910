/*
 * A LinearLayout that, on creation, pads its top by the status bar height on API levels above
 * KitKat and fills its background with the theme color stored under the "theme_color" key in
 * SharedPreUtil, or black when that key is absent or empty. SharedPreUtil.getPreferences must have
 * run before any instance is built. applyThemeColor repaints the background after the stored color
 * changes.
 */
package com.dd.engine.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 可以作为有状态栏的Activity容器View，同时提供了公用的颜色设置方法
 */
public class KitkatViewGroup extends LinearLayout {
    public KitkatViewGroup(Context context) {
        super(context);
        applyThemeStyle();
    }

    public KitkatViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyThemeStyle();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public KitkatViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyThemeStyle();
    }

    private void applyThemeStyle() {
        // The check is strictly above KITKAT, so API 19 itself gets neither the padding nor
        // fitsSystemWindows.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            // super has already applied any padding from XML, so the status bar height is added on
            // top of it rather than replacing it.
            this.setPadding(getPaddingLeft(), getPaddingTop() + SystemBarUtils.getStatusBarHeight(getContext()), getPaddingRight(), getPaddingBottom());
            this.setFitsSystemWindows(true);
        }

        // Color.parseColor throws IllegalArgumentException for a stored value that is neither a
        // #RRGGBB or #AARRGGBB string nor a known color name.
        if (!TextUtils.isEmpty(SharedPreUtil.getString("theme_color"))) {
            setBackgroundColor(Color.parseColor(SharedPreUtil.getString("theme_color")));
        } else {
            setBackgroundColor(Color.parseColor("#000000"));
        }
    }

    public void applyThemeColor() {
        if (!TextUtils.isEmpty(SharedPreUtil.getString("theme_color"))) {
            setBackgroundColor(Color.parseColor(SharedPreUtil.getString("theme_color")));
        } else {
            setBackgroundColor(Color.parseColor("#000000"));
        }
    }
}
