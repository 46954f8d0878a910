// Stand-in for the Weex SDK (a JavaScript engine and renderer); it runs no JavaScript.
package com.taobao.weex.dom;

import java.util.Map;

/** A component's node of the page: its ref, attributes, styles and the events the page listens for. */
public class WXDomObject {

    private final String mRef;
    private final WXAttr mAttrs = new WXAttr();
    private final WXStyle mStyles = new WXStyle();
    private final WXEvent mEvents = new WXEvent();

    public WXDomObject(String ref, Map<String, Object> attrs, Map<String, Object> styles) {
        mRef = ref;
        if (attrs != null) {
            mAttrs.putAll(attrs);
        }
        if (styles != null) {
            mStyles.putAll(styles);
        }
    }

    public String getRef() {
        return mRef;
    }

    public WXAttr getAttrs() {
        return mAttrs;
    }

    public WXStyle getStyles() {
        return mStyles;
    }

    public WXEvent getEvents() {
        return mEvents;
    }
}
