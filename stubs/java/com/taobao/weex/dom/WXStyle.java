// Stand-in for the Weex SDK (a JavaScript engine and renderer); it runs no JavaScript.
package com.taobao.weex.dom;

import android.content.res.Resources;

import com.taobao.weex.utils.WXUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/** A node's styles, in the page's order. */
public class WXStyle extends LinkedHashMap<String, Object> {

    /** The style's fontSize (default 32, in page units of a viewport viewPortWidth wide) in screen pixels. */
    public static int getFontSize(Map<String, Object> style, int viewPortWidth) {
        Integer size = WXUtils.getInteger(style == null ? null : style.get("fontSize"), null);
        int fontSize = size == null || size <= 0 ? 32 : size;
        return fontSize * Resources.getSystem().getDisplayMetrics().widthPixels / viewPortWidth;
    }
}
