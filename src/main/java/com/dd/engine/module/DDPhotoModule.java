/*
 * Starts photo capture, single-image selection and multi-image selection for JS. Each entry point
 * stores the JS callbackId in the static capturePhotoCallbackId. It then starts the request with
 * code 12 for capture, 13 for single selection or 28 for multiple images. The capture and
 * single-select methods also set the static cropImage flag. Because both fields are static, all
 * instances share them and each new call overwrites the previous values. This module's
 * onActivityResult only forwards to the base class.
 */
package com.dd.engine.module;

import android.content.Intent;
import android.text.TextUtils;

import com.dd.engine.utils.IntentUtil;
import com.scrat.app.selectorlibrary.ImageSelector;
import com.taobao.weex.common.WXModuleAnno;

import org.json.JSONObject;

/**
 * 照相处理类
 */
public class DDPhotoModule extends DDBaseModule {
    /**
     * Static, so every instance reads the value set by the most recent capture or single-select
     * call.
     */
    public static boolean cropImage = false;//是否需要剪切图片

    public static String capturePhotoCallbackId;//拍照或取图片的回调ID

    /**
     * Set only by the two select methods, unlike capturePhotoCallbackId, which every entry point
     * sets.
     */
    public String callbackId;//拍照或取图片的回调ID

    private static final int MAX_SELECT_COUNT = 9;

    /**
     * 拍照模块入口
     */
    @WXModuleAnno(runOnUIThread = false)
    public void capturePhoto(String callBack) {
        cropImage = false;
        capturePhotoCallbackId = callBack;
        IntentUtil.startCapture(getContext(), 12);//拍照请求码
    }

    /**
     * 拍照模块入口
     */

    @WXModuleAnno(runOnUIThread = false)
    public void capturePhotoWithParams(String config, String callBack) {


        try {
            JSONObject jsonObject = new JSONObject(config);
            String crop = jsonObject.getString("crop");
            // Only a value whose string form is exactly "true" enables cropping. A missing "crop"
            // key throws JSONException and leaves cropping off, as does invalid JSON.
            if(TextUtils.equals(crop,"true")){
                cropImage = true;
            }else{
                cropImage = false;
            }
        } catch (Exception e) {
            e.getLocalizedMessage();
            cropImage = false;
        }

        capturePhotoCallbackId = callBack;
        IntentUtil.startCapture(getContext(), 12);
    }

    /**
     * 选择照片模块的入口
     */
    @WXModuleAnno(runOnUIThread = false)
    public void selectPhoto(String callBack) {
        cropImage = false;
        capturePhotoCallbackId = callBack;
        callbackId = callBack;
        IntentUtil.startSelect(getContext(), 13);//从相册选择请求码
    }

    /**
     * 选择照片模块的入口
     */
    @WXModuleAnno(runOnUIThread = false)
    public void selectPhotoWithParams(String config, String callBack) {
        try {
            JSONObject jsonObject = new JSONObject(config);
            String crop = jsonObject.getString("crop");
            if(TextUtils.equals(crop,"true")){
                cropImage = true;
            }else{
                cropImage = false;
            }
        } catch (Exception e) {
            e.getLocalizedMessage();
            cropImage = false;
        }
        capturePhotoCallbackId = callBack;
        callbackId = callBack;
        IntentUtil.startSelect(getContext(), 13);
    }

    @WXModuleAnno(runOnUIThread = false)
    public void getMutiplePhotoWithParams(String maxCount, String callBack) {
        capturePhotoCallbackId = callBack;
        //28为多图选择请求码
        if (!TextUtils.isEmpty(maxCount)) {
            // maxCount must be a decimal integer string, and an empty or null value uses
            // MAX_SELECT_COUNT, which is 9.
            ImageSelector.a(getActivity(), 28, Integer.parseInt(maxCount));
        } else {
            ImageSelector.a(getActivity(), 28, MAX_SELECT_COUNT);
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
