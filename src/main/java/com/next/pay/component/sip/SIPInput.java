/*
 * Concrete security-keyboard input that reuses the base component, forces a single line after the
 * inherited styling and adds a clear() method the page can call.
 */
package com.next.pay.component.sip;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXVContainer;

@Component(lazyload = false)
public class SIPInput extends  SIPAbstractEditComponent{

    @Deprecated
    public SIPInput(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, String instanceId, boolean isLazy) {
        this(instance, dom, parent,isLazy);
    }

    public SIPInput(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, boolean isLazy) {
        super(instance, dom, parent, isLazy);
    }


    @Override
    protected void applyStyleAfterCreated(SIPEditText host) {
        super.applyStyleAfterCreated(host);
        host.setSingleLine();
    }

    @Override
    protected MeasureOutput measure(int width, int height) {
        return super.measure(width, height);
    }


    @JSMethod
    public void clear() {
        SIPEditText view = getHostView();
        // Clears only when there is text, so an empty field is left untouched.
        if (view != null && view.getText().length() > 0) {
            view.getText().clear();
        }
    }
}
