// Stand-in for the Weex SDK (a JavaScript engine and renderer); it runs no JavaScript.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.utils.WXUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A native view of the page (its host view), set from its node's attributes and styles. */
public abstract class WXComponent<T extends View> {

    private final WXSDKInstance mInstance;
    private final WXDomObject mDomObject;
    private final WXVContainer mParent;
    private T mHost;
    private final List<OnFocusChangeListener> mFocusListeners = new ArrayList<>();
    private final List<OnClickListener> mClickListeners = new ArrayList<>();

    public WXComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, boolean isLazy) {
        mInstance = instance;
        mDomObject = dom;
        mParent = parent;
    }

    protected abstract T initComponentHostView(@NonNull Context context);

    protected void onHostViewInitialized(T host) {
    }

    /** Makes the host view; the instance calls it once the component is constructed. */
    public void createView() {
        mHost = initComponentHostView(getContext());
        onHostViewInitialized(mHost);
    }

    public T getHostView() {
        return mHost;
    }

    public Context getContext() {
        return mInstance.getContext();
    }

    public WXSDKInstance getInstance() {
        return mInstance;
    }

    public String getInstanceId() {
        return mInstance.getInstanceId();
    }

    public WXDomObject getDomObject() {
        return mDomObject;
    }

    public WXVContainer getParent() {
        return mParent;
    }

    /** The page listens for this event on the component. */
    public void addEvent(String type) {
        if (!mDomObject.getEvents().contains(type)) {
            mDomObject.getEvents().add(type);
        }
    }

    /** Sets each property through its {@code @WXComponentProp} setter, else setProperty. */
    public void updateProperties(Map<String, Object> properties) {
        for (Map.Entry<String, Object> property : properties.entrySet()) {
            updateProperty(property.getKey(), property.getValue());
        }
    }

    private void updateProperty(String key, Object value) {
        if (value == null || "".equals(value)) {
            value = convertEmptyProperty(key, value);
        }
        for (Method setter : getClass().getMethods()) {
            WXComponentProp prop = setter.getAnnotation(WXComponentProp.class);
            if (prop != null && prop.name().equals(key) && setter.getParameterTypes().length == 1) {
                try {
                    setter.invoke(this, WXUtils.convert(value, setter.getGenericParameterTypes()[0]));
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
                return;
            }
        }
        setProperty(key, value);
    }

    /** Sets a property that has no setter; true if the component knows it. */
    protected boolean setProperty(String key, Object param) {
        return false;
    }

    /** The value a property takes when the page clears it. */
    protected Object convertEmptyProperty(String propName, Object originalValue) {
        return originalValue;
    }

    /** Applies (or, status false, takes back) the node's styles for that pseudo class, such as "color:focus". */
    public void setPseudoClassStatus(String clz, boolean status) {
        Map<String, Object> styles = mDomObject.getStyles();
        for (String key : new ArrayList<>(styles.keySet())) {
            if (key.endsWith(clz) && key.length() > clz.length()) {
                String name = key.substring(0, key.length() - clz.length());
                updateProperty(name, status ? styles.get(key) : styles.get(name));
            }
        }
    }

    /** The component's size for the space given; the stand-in takes the space as it is. */
    protected MeasureOutput measure(int width, int height) {
        MeasureOutput output = new MeasureOutput();
        output.width = width;
        output.height = height;
        return output;
    }

    public void addFocusChangeListener(OnFocusChangeListener listener) {
        mFocusListeners.add(listener);
        if (mFocusListeners.size() == 1) {
            mHost.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    for (OnFocusChangeListener l : new ArrayList<>(mFocusListeners)) {
                        l.onFocusChange(hasFocus);
                    }
                }
            });
        }
    }

    public void addClickListener(OnClickListener listener) {
        mClickListeners.add(listener);
        if (mClickListeners.size() == 1) {
            mHost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (OnClickListener l : new ArrayList<>(mClickListeners)) {
                        l.onHostViewClick();
                    }
                }
            });
        }
    }

    public static class MeasureOutput {
        public int width;
        public int height;
    }

    public interface OnFocusChangeListener {
        void onFocusChange(boolean hasFocus);
    }

    public interface OnClickListener {
        void onHostViewClick();
    }
}
