// Stand-in for the Weex SDK (a JavaScript engine and renderer); it runs no JavaScript.
package com.taobao.weex.common;

/** How a page is laid out as it renders; this stand-in treats both alike. */
public enum WXRenderStrategy {
    APPEND_ASYNC, APPEND_ONCE
}
