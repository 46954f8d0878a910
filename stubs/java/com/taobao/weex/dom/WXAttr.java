// Stand-in for the Weex SDK (a JavaScript engine and renderer); it runs no JavaScript.
package com.taobao.weex.dom;

import java.util.LinkedHashMap;

/** A node's attributes, in the page's order. */
public class WXAttr extends LinkedHashMap<String, Object> {

    /** The attribute as text, "" when absent. */
    public String optString(String key) {
        Object value = get(key);
        return value == null ? "" : value.toString();
    }
}
