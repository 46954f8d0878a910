// Stand-in for the Weex SDK (a JavaScript engine and renderer); it runs no JavaScript.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.dom.WXDomObject;

import java.util.HashMap;
import java.util.Map;

/** The input component: an EditText that reports "input" (each change) and "change" (on losing focus). */
public class WXInput extends WXComponent<EditText> {

    public WXInput(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, boolean isLazy) {
        super(instance, dom, parent, isLazy);
    }

    @Override
    protected EditText initComponentHostView(@NonNull Context context) {
        return new EditText(context);
    }

    @Override
    public void addEvent(String type) {
        super.addEvent(type);
        if ("input".equals(type)) {
            getHostView().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    fireEvent("input", s.toString());
                }
            });
        } else if ("change".equals(type)) {
            addFocusChangeListener(new OnFocusChangeListener() {
                private String mBefore = "";

                @Override
                public void onFocusChange(boolean hasFocus) {
                    String text = getHostView().getText().toString();
                    if (hasFocus) {
                        mBefore = text;
                    } else if (!text.equals(mBefore)) {
                        fireEvent("change", text);
                    }
                }
            });
        }
    }

    /** Sends the event with the value to the JavaScript side; a null type sends nothing. */
    public void fireEvent(String type, String value) {
        if (type != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("value", value);
            params.put("timeStamp", System.currentTimeMillis());
            WXSDKManager.getInstance().fireEvent(getInstanceId(), getDomObject().getRef(), type, params, null);
        }
    }

    public int getInputType(String type) {
        switch (type) {
            case "number":
                return InputType.TYPE_CLASS_NUMBER;
            case "password":
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
            case "email":
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
            case "tel":
                return InputType.TYPE_CLASS_PHONE;
            case "url":
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
            // Here the date and time types only ask for a date-and-time keyboard, and the field
            // still takes typed text. The Weex SDK's input instead opens a date or time picker
            // when the field is tapped.
            case "date":
            case "time":
            case "datetime":
                return InputType.TYPE_CLASS_DATETIME;
            default:
                return InputType.TYPE_CLASS_TEXT;
        }
    }

    @WXComponentProp(name = "type")
    public void setType(String type) {
        if (type != null) {
            getHostView().setInputType(getInputType(type));
        }
    }

    @WXComponentProp(name = "value")
    public void setValue(String value) {
        getHostView().setText(value);
    }

    @WXComponentProp(name = "placeholder")
    public void setPlaceholder(String placeholder) {
        getHostView().setHint(placeholder);
    }

    @WXComponentProp(name = "maxlength")
    public void setMaxlength(int maxLength) {
        getHostView().setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /** true: takes the focus and shows the soft keyboard; false: hides it. */
    @WXComponentProp(name = "autofocus")
    public void setAutofocus(boolean autofocus) {
        EditText view = getHostView();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (autofocus) {
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
