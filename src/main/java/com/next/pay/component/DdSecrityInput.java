/*
 * Weex input component that adds three things to the stock input: a "ddpassword" type backed by a
 * custom numeric keyboard, a decimal "number" type and a regex-based "match" filter. Resolving the
 * "ddpassword" type creates the keyboard helper once, masks the text and hides that keyboard when
 * focus is lost. Cancelling the keyboard reports its data to the page as an event. The flag set
 * during that resolution later steers setAutofocus to the custom keyboard instead of the platform
 * one.
 */
package com.next.pay.component;

import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;

import com.next.pay.widget.KeyboardListener;
import com.next.pay.widget.KeyboardUtil2;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXInput;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.regex.Pattern;

@Component(lazyload = false)
public class DdSecrityInput extends WXInput {
    KeyboardUtil2 keyboardUtil;
    /**
     * Set only inside getInputType for "ddpassword"; until then setAutofocus keeps the stock
     * behavior.
     */
    boolean isDdPassWordType = false;
    public DdSecrityInput(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, boolean isLazy) {
        super(instance, dom, parent, isLazy);
    }

    @Override
    public int getInputType(String type) {
        int inputType;
        if(TextUtils.equals(type, "ddpassword")){

            // The helper is built once and reused if the type is resolved again, but each
            // resolution still adds another focus listener below.
            if (keyboardUtil == null)
            {
                keyboardUtil = new KeyboardUtil2(getContext(), getHostView(),
                        new KeyboardListener()
                        {
                            @Override
                            public void onKeyboardCancel(String data)
                            {
                                // A null result from the keyboard is reported as an empty string;
                                // the event name stays null when the page registered no "change"
                                // handler.
                                data = data == null ? "" : data;
                                String eventName = null;
                                if(getDomObject().getEvents().contains("change")){
                                    eventName = "change";
                                }
                                fireEvent(eventName, data);
                            }
                        });
            }
            isDdPassWordType = true;
            getHostView().setTransformationMethod(PasswordTransformationMethod.getInstance());
            // Number class with the password variation, so the field takes digits and shows them
            // masked.
            inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD ;
            addFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(boolean hasFocus) {
                    if(!hasFocus) {
                        keyboardUtil.hideKeyboard();
                    }
                    setPseudoClassStatus(":focus",hasFocus);
                }
            });
        }else if (TextUtils.equals(type, "number")) {
            //数字
            inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
        }else{
            inputType = super.getInputType(type);
        }
        return inputType;
    }

    @WXComponentProp(name = "cursorcolor")
    public void setCursorcolor(String color) {
     // 光标颜色不做处理
    }

    @WXComponentProp(name = "match")
    public void setMatch(final String match){
        getHostView().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // If the whole text no longer matches, its last character is removed; that edit
                // re-enters afterTextChanged, so trimming repeats until the text matches or is
                // empty. With match "[0-9]*", "12a" becomes "12".
                if (s.length() != 0) {
                    //截取到输入后的字符
                    if (!stringFilter(match, s.toString())) {
                        //删除，达到过滤特殊字符
                        s.delete(s.length() - 1, s.length());
                    }
                }
            }
        });
    }

    @Override
    @WXComponentProp(name = "autofocus")
    public void setAutofocus(boolean value) {
        if(getHostView() != null) {
            // In "ddpassword" mode only a true value acts, by showing the custom keyboard; false
            // does nothing and the superclass is skipped.
            if(isDdPassWordType){
                if(value && keyboardUtil != null){
                    keyboardUtil.showKeyboard();
                }
            }else{
                super.setAutofocus(value);
            }
        }
    }

    /**
     * Requires a whole-string match; an invalid pattern is caught and counts as no match, so the
     * watcher then trims the text down to empty.
     */
    public boolean stringFilter(String match,String str)  {
        boolean isMatch= true;
        try {
            //正则
            Pattern pattern = Pattern.compile(match);
            isMatch = pattern.matcher(str).matches();
        }catch (Exception e){
            isMatch = false;
        }
        return isMatch;
    }// 过滤特殊字符

}
