/*
 * Base Weex component for a security-keyboard text field: it creates a SIPEditText, styles it from
 * the DOM, sets it up through SipUtil and installs a delegator that moves the page above the
 * keyboard. Page properties arrive through setProperty or the annotated setters. Values go back to
 * the page through fireEvent, which also writes them into the node's value attribute. On keyboard
 * hide the field reports either plain text or, once isEncrypt is "true", ciphertext built from the
 * serverRandom generated at that time, while "input" events carry only mask characters. Platform
 * soft-keyboard show and hide are posted with a 16 ms delay through the manager obtained in the
 * constructor.
 */
package com.next.pay.component.sip;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvatix.mobile.sipedit.SipEditText;
import com.lorvatix.mobile.sipedit.SipEditTextDelegator;
import com.lorvatix.mobile.sipkeyboard.SIPKeyboardType;
import com.dd.engine.utils.LogUtil;
import com.dd.engine.weex.utils.ScreenUtil;
import com.next.pay.util.sip.SipUtil;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.dom.WXStyle;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXResourceUtils;
import com.taobao.weex.utils.WXUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Encapsulate some common properties for android, such as keyboard handling.
 */

public abstract class SIPAbstractEditComponent extends WXComponent<SIPEditText> {


    private boolean mAutoFocus;
    private String mBeforeText = "";
    /**
     * Current type string; the click listener reads it on every tap, so a later type change alters
     * what an existing listener does.
     */
    private String mType = "text";
    /**
     * Raw max and min strings. setProperty passes String.valueOf(param), so a null param is stored
     * as the text "null".
     */
    private String mMax = null;
    private String mMin = null;
    private String mLastValue = "";

    public SIPAbstractEditComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, boolean isLazy) {
        super(instance, dom, parent, isLazy);
        // Fetched once here because the delayed show and hide runnables use it long after
        // construction.
        mInputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected SIPEditText initComponentHostView(@NonNull Context context) {
        SIPEditText editText = new SIPEditText(context);
        applyStyleAfterCreated(editText);

        initSip(editText);

        return editText;
    }

    /**
     * SipUtil sets up the view, then the delegator is attached; its callbacks produce every
     * keyboard-driven event of this component.
     */
    private void initSip(SIPEditText editText) {
        SipUtil.initSipEditText(editText);
        editText.setSipDelegator(new SipEditTextDelegator() {
            @Override
            public void beforeKeyboardShow(SipEditText editTextView, int keyboardHeight) {
                // 键盘准备弹出时,需要先将editText顶到键盘上面
                int[] location = new int[2];
                editTextView.getLocationOnScreen(location);
                int startHeight = location[1];
                // Requires the context to be an AppCompatActivity, otherwise the cast throws.
                int screenHeight = ScreenUtil.getScreenHeight((AppCompatActivity) getContext());
                int editViewHeight = editTextView.getHeight();
                // Space left below the field. For a 1920 px screen and a 100 px field at y 1500,
                // that space is 320. A 600 px keyboard then scrolls the parent by 280, so the
                // field sits just above the keyboard. There is no scroll when the space is already
                // enough.
                int delta = screenHeight - startHeight - editViewHeight;
                if (delta < keyboardHeight) {
                    getParent().getRealView().scrollTo(0, keyboardHeight - delta);
                }
            }

            @Override
            public void afterKeyboardHidden(SipEditText editTextView, int keyboardHeight) {
                // 键盘隐藏后,需要将editText还原到正常位置,并进行数据更新
                getParent().getRealView().scrollTo(0, 0);
                // In encrypted mode the reported value is SipUtil ciphertext tied to serverRandom,
                // not the typed text. "change" fires even if the page has no listener.
                String data = editTextView.isEncryptState() ? SipUtil.getEncryptedValue(serverRandom, editTextView) : editTextView.getText().toString();
                fireEvent("change", data);
            }

            @Override
            public void afterClickDown(SipEditText editTextView) {
                // The library's click-down callback closes the security keyboard.
                editTextView.hideSecurityKeyBoard();
            }

            @Override
            public void onTextChangeListener(int before, int after) {
                // Only the length is mirrored. One mask is added per growing callback, and a
                // shrinking one cuts the masks to the new length (a clear empties them). "input"
                // therefore carries masks, never the real value; three keystrokes give "●", "●●", "●●●".
                if (after > before) {
                    passwordBuilder.append("●");
                } else if (before > after) {
                    // Math.min keeps setLength from growing the builder, which would pad it with
                    // null characters: with "●" held and a callback going from 5 to 3, it stays
                    // "●".
                    passwordBuilder.setLength(Math.min(after, passwordBuilder.length()));
                }
                // Fired on every callback, including ones where the lengths are equal and the mask
                // is unchanged.
                fireEvent("input", passwordBuilder.toString());
            }
        });
    }

    @Override
    protected void onHostViewInitialized(SIPEditText host) {
        super.onHostViewInitialized(host);

        addFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(boolean hasFocus) {
                if (!hasFocus) {
                    //When the focus is lost, hide the soft keyboard unless
                    // another EditText holds the focus
                    decideSoftKeyboard();
                }
                // The :focus pseudo class follows focus in both directions, so the page's focus
                // styles apply and are removed.
                setPseudoClassStatus(":focus", hasFocus);
            }
        });
    }

    /**
     * Each call registers another click listener. For date and time types a tap hides the soft
     * keyboard and the parent intercepts focus; other types ignore the tap.
     */
    private void applyOnClickListener() {
        addClickListener(new OnClickListener() {
            @Override
            public void onHostViewClick() {
                switch (mType) {
                    case "date":
                        hideSoftKeyboard();
                        if (getParent() != null) {
                            getParent().interceptFocus();
                        }
                        break;
                    case "time":
                        hideSoftKeyboard();
                        if (getParent() != null) {
                            getParent().interceptFocus();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Vertical part of the gravity, ORed with the horizontal alignment in applyStyleAfterCreated
     * and setTextAlign; subclasses may override it.
     */
    protected int getVerticalGravity() {
        return Gravity.CENTER_VERTICAL;
    }

    protected void applyStyleAfterCreated(SIPEditText host) {

        //textAlign
        String align =(String) getDomObject().getStyles().get("textAlign");
        int textAlign = getTextAlign(align);
        // getTextAlign already falls back to START, and the non-positive check falls back to START
        // here as well.
        host.setGravity((textAlign <= 0 ? Gravity.START : textAlign) | getVerticalGravity());

        //placeHolderColor
        int argb = WXResourceUtils.getColor("#999999");
        // The hint color starts fixed at #999999 until a placeholderColor property replaces it.
        if (argb != Integer.MIN_VALUE) {
            host.setHintTextColor(argb);
        }


        // Font size comes from the DOM styles scaled by the instance viewport width; the initial
        // text is the node's value attribute.
        host.setTextSize(TypedValue.COMPLEX_UNIT_PX,WXStyle.getFontSize( getDomObject().getStyles(), getInstance().getViewPortWidth()));
        host.setText(getDomObject().getAttrs().optString("value"));
    }

    @Override
    public void addEvent(String event) {
        super.addEvent(event);
        if (getHostView() == null || TextUtils.isEmpty(event)) {
            return;
        }

        TextView view = getHostView();

        // Neither branch takes any action; both events are fired from the SIP delegator instead.
        if (event.equals("change")) {
        } else if (event.equals("input")) {
        }
    }

    /**
     * A null type sends nothing. Otherwise the event carries the value and a millisecond
     * timeStamp, and the same value is written to the node's attrs so the DOM mirrors the field.
     */
    public void fireEvent(String type, String value) {
        if (type != null) {
            Map<String, Object> params = new HashMap<>(2);
            params.put("value", value);
            params.put("timeStamp", System.currentTimeMillis());
            Map<String, Object> domChanges = new HashMap<>();
            Map<String, String> attrsChanges = new HashMap<>();
            attrsChanges.put("value", value);
            domChanges.put("attrs", attrsChanges);
            WXSDKManager.getInstance().fireEvent(getInstanceId(), getDomObject().getRef(), type, params, domChanges);
        }
    }

    public void performOnChange(String value) {
        // Fires change only when the page listens for it; otherwise the null type makes fireEvent
        // do nothing.
        String type = getDomObject().getEvents().contains("change") ? "change" : null;
        fireEvent(type, value);
    }

    @Override
    protected boolean setProperty(String key, Object param) {
        switch (key) {
            case "placeholder":
                String placeholder = WXUtils.getString(param, null);
                if (placeholder != null) {
                    setPlaceholder(placeholder);
                }
                return true;

            case "placeholderColor":
                String placeholderColor = WXUtils.getString(param, null);
                if (placeholderColor != null) {
                    setPlaceholderColor(placeholderColor);
                }
                return true;
            case "type":
                String type = WXUtils.getString(param, null);
                if (type != null) {
                    setType(type);
                }
                return true;
            case "autofocus":
                Boolean autofocus = WXUtils.getBoolean(param, null);
                if (autofocus != null) {
                    setAutofocus(autofocus);
                }
                return true;
            case "color":
                String color = WXUtils.getString(param, null);
                if (color != null) {
                    setColor(color);
                }
                return true;
            case "fontSize":
                String fontSize = WXUtils.getString(param, null);
                if (fontSize != null) {
                    setFontSize(fontSize);
                }
                return true;
            case "textAlign":
                String textAlign = WXUtils.getString(param, null);
                if (textAlign != null) {
                    setTextAlign(textAlign);
                }
                return true;
            case "singleline":
                Boolean singleLine = WXUtils.getBoolean(param, null);
                if (singleLine != null) {
                    setSingleLine(singleLine);
                }
                return true;
            case "lines":
                Integer lines = WXUtils.getInteger(param, null);
                if (lines != null) {
                    setLines(lines);
                }
                return true;
            case "maxLength":
                Integer maxLength = WXUtils.getInteger(param, null);
                if (maxLength != null) {
                    setMaxLength(maxLength);
                }
                return true;
            // Lowercase alias, routed to the same setMaxLength.
            case "maxlength":
                Integer maxlength = WXUtils.getInteger(param, null);
                if (maxlength != null) {
                    setMaxLength(maxlength);
                }
                return true;
            case "max":
                setMax(String.valueOf(param));
                return true;
            case "min":
                setMin(String.valueOf(param));
                return true;
        }
        return super.setProperty(key, param);
    }

    @WXComponentProp(name = "placeholder")
    public void setPlaceholder(String placeholder) {
        if (placeholder != null && getHostView() != null) {
            getHostView().setHint(placeholder);
        }
    }

    @WXComponentProp(name = "placeholderColor")
    public void setPlaceholderColor(String placeholderColor) {
        if (getHostView() == null || TextUtils.isEmpty(placeholderColor)) {
            return;
        }

        int argb = WXResourceUtils.getColor(placeholderColor);
        if (argb != Integer.MIN_VALUE) {
            getHostView().setHintTextColor(argb);
        }
    }

    @WXComponentProp(name = "type")
    public void setType(String type) {
        // Without a host the type is not even stored, so mType stays "text".
        if (type == null || getHostView() == null) {
            return;
        }

        // The type is stored before the input type is resolved, so getInputType and the click
        // listener see the new value; for date and time, resolution also makes the host
        // unfocusable.
        mType = type;
        getHostView().setRawInputType(getInputType(mType));
        switch (this.mType) {
            case "date":
                applyOnClickListener();
                break;
            case "time":
                applyOnClickListener();
                break;
            default:
                break;
        }
    }

    @WXComponentProp(name = "autofocus")
    public void setAutofocus(boolean autofocus) {
        if (getHostView() == null) {
            return;
        }

        mAutoFocus = autofocus;
        EditText view = getHostView();
        // Focus is requested first, and the platform keyboard is shown 16 ms later on the view's
        // queue.
        if (mAutoFocus) {
            view.setFocusable(true);
            view.requestFocus();
            view.setFocusableInTouchMode(true);
            showSoftKeyboard();
        } else {
            // False hides the platform keyboard but does not clear focus.
            hideSoftKeyboard();
        }
    }

    @WXComponentProp(name = "value")
    public void setValue(String value) {

        SIPEditText editText = getHostView();

        if (editText != null) {
            editText.setText(value);
            // Puts the cursor at the end of the text kept, which a maximum length may have cut.
            editText.setSelection(editText.getText().length());
        }

    }

    @WXComponentProp(name = "color")
    public void setColor(String color) {
        if (getHostView() == null || TextUtils.isEmpty(color)) {
            return;
        }
        int textColor = WXResourceUtils.getColor(color);
        if (textColor != Integer.MIN_VALUE) {
            getHostView().setTextColor(textColor);
        }
    }

    @WXComponentProp(name = "fontSize")
    public void setFontSize(String fontSize) {
        if (getHostView() == null || fontSize == null) {
            return;
        }
        SIPEditText host = getHostView();
        // The size is read from the DOM styles, as in applyStyleAfterCreated; the argument only
        // decides whether anything happens.
        host.setTextSize(TypedValue.COMPLEX_UNIT_PX,WXStyle.getFontSize( getDomObject().getStyles(), getInstance().getViewPortWidth()));
    }

    @WXComponentProp(name = "textAlign")
    public void setTextAlign(String textAlign) {
        // Updates only for positive gravity values, which every result of getTextAlign is; unknown
        // strings give START.
        int align = getTextAlign(textAlign);
        if (align > 0) {
            getHostView().setGravity(align | getVerticalGravity());
        }
    }

    @WXComponentProp(name = "singleline")
    public void setSingleLine(boolean isSingle) {
        if (getHostView() != null) {
            getHostView().setSingleLine(isSingle);
        }

    }

    @WXComponentProp(name = "lines")
    public void setLines(int lines) {
        if (getHostView() != null) {
            getHostView().setLines(lines);
        }
    }

    @WXComponentProp(name = "maxLength")
    public void setMaxLength(int maxLength) {
        if (getHostView() != null) {
            // Replaces every existing filter with a single length limit; with 6, a seventh
            // character is rejected.
            InputFilter[] filterArray = {new InputFilter.LengthFilter(maxLength)};
            getHostView().setFilters(filterArray);
        }
    }

    @WXComponentProp(name = "maxlength")
    @Deprecated
    public void setMaxlength(int maxLength) {
        setMaxLength(maxLength);
    }

    /**
     * Unknown types such as "number" fall back to plain text. Date and time return TYPE_NULL and
     * make the host unfocusable. A null type would throw in the switch, which setType avoids by
     * returning early.
     */
    public int getInputType(String type) {
        switch (type) {
            case "text":
                return InputType.TYPE_CLASS_TEXT;
            case "date":
                getHostView().setFocusable(false);
                return InputType.TYPE_NULL;
            case "time":
                getHostView().setFocusable(false);
                return InputType.TYPE_NULL;
            case "datetime":
                return InputType.TYPE_CLASS_DATETIME;
            case "email":
                return InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT;

            case "password":
                return InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT;

            case "tel":
                return InputType.TYPE_CLASS_PHONE;
            case "url":
                return InputType.TYPE_TEXT_VARIATION_URI | InputType.TYPE_CLASS_TEXT;
        }
        return InputType.TYPE_CLASS_TEXT;
    }

    @WXComponentProp(name = "max")
    public void setMax(String max) {
        mMax = max;
    }

    /**
     * Set whenever isEncrypt is "true" and handed to the view; afterKeyboardHidden reads it only
     * in the encrypted state, to build the reported value.
     */
    public String serverRandom = "";

    @WXComponentProp(name = "isEncrypt")
    public void isEncrypt(String isEncrypt) {
        LogUtil.logMessage("isEncrypt: " + isEncrypt);
        // Only the exact string "true" enables encryption, producing a new serverRandom each time;
        // any other value, null included, turns encryption off and masks the text with a password
        // transformation.
        if (TextUtils.equals(isEncrypt, "true")) {
            getHostView().setEncryptState(true);
            getHostView().setTransformationMethod(null);
            serverRandom = SipUtil.generateServerRandom();
            getHostView().setServerRandom(serverRandom);
        } else {
            getHostView().setEncryptState(false);
            getHostView().setTransformationMethod(new PasswordTransformationMethod());
        }
    }


    @WXComponentProp(name = "keyboardType")
    public void keyboardType(String keyboardType) {
        // Only "number" selects the numeric security keyboard; anything else, null included,
        // selects the full letter keyboard.
        if (TextUtils.equals(keyboardType, "number")) {
            LogUtil.logMessage("set NUMBER_KEYBOARD");
            getHostView().setSipKeyBoardType(SIPKeyboardType.NUMBER_KEYBOARD );
        } else {
            getHostView().setSipKeyBoardType(SIPKeyboardType.QWERT_KEYBOARD);
        }
    }

    @WXComponentProp(name = "min")
    public void setMin(String min) {
        mMin = min;
    }

    private final InputMethodManager mInputMethodManager;
    private StringBuilder realPasswordBuilder = new StringBuilder();
    /**
     * Mask string for "input" events; its length follows the field's length, never its characters.
     */
    private StringBuilder passwordBuilder = new StringBuilder();
    private String passwordBefore = "";
    private long time = 0;
    /**
     * Writes the current mask string into the field when run.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            getHostView().setText(passwordBuilder.toString());
        }
    };

    /**
     * The keyboard request is posted 16 ms later and reads the host view again at that point; the
     * true result only means the request was scheduled.
     */
    private boolean showSoftKeyboard() {
        if (getHostView() == null) {
            return false;
        }
        getHostView().postDelayed(new Runnable() {
            @Override
            public void run() {
                mInputMethodManager.showSoftInput(getHostView(),
                        InputMethodManager.SHOW_IMPLICIT);
            }
        }, 16);
        return true;
    }

    /**
     * Posted with the same 16 ms delay as showSoftKeyboard, so a show and a hide run in the order
     * they were called.
     */
    private void hideSoftKeyboard() {
        if (getHostView() != null) {
            getHostView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mInputMethodManager.hideSoftInputFromWindow(getHostView().getWindowToken(), 0);
                }
            }, 16);
        }
    }

    private int getTextAlign(String align) {
        // Maps left, center and right to START, CENTER and END; empty or other values give START.
        // CENTER also centers vertically, on top of getVerticalGravity.
        int textAlign = Gravity.START;
        if (!TextUtils.isEmpty(align)) {
            if (align.equals("left")) {
                textAlign = Gravity.START;
            } else if (align.equals("center")) {
                textAlign = Gravity.CENTER;
            } else if (align.equals("right")) {
                textAlign = Gravity.END;
            }
        }
        return textAlign;
    }

    @JSMethod
    public void blur() {
        SIPEditText view = getHostView();
        // Acts only when the field holds focus: the parent intercepts focus first, then focus is
        // cleared and the keyboard hidden.
        if (view != null && view.hasFocus()) {
            if (getParent() != null) {
                getParent().interceptFocus();
            }
            view.clearFocus();
            hideSoftKeyboard();
        }
    }

    @JSMethod
    public void focus() {
        SIPEditText view = getHostView();
        // Acts only when the field lacks focus; the parent ignores focus before the field requests
        // it, and then the keyboard is shown.
        if (view != null && !view.hasFocus()) {
            if (getParent() != null) {
                getParent().ignoreFocus();
            }
            view.requestFocus();
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            showSoftKeyboard();
        }
    }

    @Override
    protected Object convertEmptyProperty(String propertyName, Object originalValue) {
        // Clearing fontSize or color restores 32 and black respectively; other properties use the
        // superclass default.
        switch (propertyName) {
            case "fontSize":
                return 32;
            case "color":
                return "black";
        }
        return super.convertEmptyProperty(propertyName, originalValue);
    }

    private void decideSoftKeyboard() {
        View view = getHostView();
        if (view != null) {
            final Context context = getContext();
            // Without an Activity context nothing is scheduled and the keyboard stays as it is.
            if (context != null && context instanceof Activity) {
                view.postDelayed(new Runnable() {
                    public void run() {
                        // The focused view is read when the runnable runs, 16 ms after focus was
                        // lost, not at the moment of loss.
                        View currentFocus = ((Activity) context).getCurrentFocus();
                        if (!(currentFocus instanceof EditText)) {
                            mInputMethodManager.hideSoftInputFromWindow(getHostView().getWindowToken(), 0);
                        }
                    }
                }, 16);
            }
        }
    }
}
