// Stand-in for the Weex SDK (a JavaScript engine and renderer); it runs no JavaScript.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;

/** A component holding others (the page's root is one): a FrameLayout. */
public class WXVContainer extends WXComponent<ViewGroup> {

    public WXVContainer(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, boolean isLazy) {
        super(instance, dom, parent, isLazy);
    }

    @Override
    protected ViewGroup initComponentHostView(@NonNull Context context) {
        return new FrameLayout(context);
    }

    /** The view that holds the children. */
    public ViewGroup getRealView() {
        return getHostView();
    }

    /** The container takes the focus, before its children. */
    public void interceptFocus() {
        ViewGroup view = getRealView();
        view.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }

    /** The container gives up the focus to its children. */
    public void ignoreFocus() {
        ViewGroup view = getRealView();
        view.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);
        view.clearFocus();
    }
}
