/*
 * Lets JS close native pages through ActivityManager: return to the root page, pop or delete pages
 * counted from the top or bottom, and hide the soft keyboard. Every method runs on the UI thread
 * because it finishes activities or touches views. The two param methods share one config format
 * and one error path. Any exception thrown during parsing or finishing becomes a failure callback
 * carrying the exception message, and success is sent only when nothing threw.
 */
package com.dd.engine.module;

import android.content.Context;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.fastjson.JSONObject;
import com.dd.engine.manager.ActivityManager;
import com.taobao.weex.common.WXModuleAnno;

/**
 * 页面管理
 */
public class DDPageManagerModule extends DDBaseModule {

    /**
     * 返回到根页面
     *
     * @param callbackId 回调ID
     */
    @WXModuleAnno(runOnUIThread = true)
    public void popToRootPage(String callbackId) {
        ActivityManager.finishAllExceptRoot();
        callBackObject(CALL_BACK_SUCCESS, null, callbackId);
    }

    /**
     * 隐藏键盘
     */
    @WXModuleAnno(runOnUIThread = true)
    public void closeKeyboard(String callbackId) {
        // The keyboard is hidden only when an input method is active and a view has focus, because
        // the window token comes from the focused view; no callback is sent either way.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getActivity().getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken()
                    , InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * 退出指定数量或退到指定页面
     * popBack或popFront传值一个为空时，另一个不为空
     *
     * @param config{
     *                   popBack
     *                   popFront
     *                   }
     * @param callbackId 回调ID
     */
    @WXModuleAnno(runOnUIThread = true)
    public void popWithParam(String config, String callbackId) {

        try {
            // For {"popBack":"2"} this calls finishTop(2), and for {"popFront":"1"} it calls
            // finishBottom(1).
            JSONObject object = JSONObject.parseObject(config);
            String popCountBack = object.getString("popBack");
            String popCountFront = object.getString("popFront");

            // popFront is used when popBack is "" or missing.
            if (!TextUtils.isEmpty(popCountBack)) {
                ActivityManager.finishTop(Integer.parseInt(popCountBack));
            } else {
                // When both keys are missing, parseInt(null) throws NumberFormatException and the
                // catch below reports failure.
                ActivityManager.finishBottom(Integer.parseInt(popCountFront));
            }

        } catch (Exception e) {
            callBackObject(CALL_BACK_FAILURE, e.getLocalizedMessage(), callbackId);
            return;
        }
        callBackObject(CALL_BACK_SUCCESS, null, callbackId);

    }

    /**
     * 销毁指定数量或销毁指定页面
     * popBack或popFront传值一个为空时，另一个不为空
     *
     * @param config{
     *                   popBack
     *                   popFront
     *                   }
     * @param callbackId 回调ID
     */
    @WXModuleAnno(runOnUIThread = true)
    public void deletePageWithParam(String config, String callbackId) {

        try {
            JSONObject object = JSONObject.parseObject(config);
            String popCountBack = object.getString("popBack");
            String popCountFront = object.getString("popFront");

            // Same key rules as popWithParam, but popBack goes to finishBelowTop and popFront to
            // finishAboveBottom.
            if (!TextUtils.isEmpty(popCountBack)) {
                ActivityManager.finishBelowTop(Integer.parseInt(popCountBack));
            } else {
                ActivityManager.finishAboveBottom(Integer.parseInt(popCountFront));
            }

        } catch (Exception e) {
            callBackObject(CALL_BACK_FAILURE, e.getLocalizedMessage(), callbackId);
            return;
        }
        callBackObject(CALL_BACK_SUCCESS, null, callbackId);
    }

}
