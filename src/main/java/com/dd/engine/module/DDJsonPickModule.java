/*
 * Shows a JsonPickDialog filled from a JSON string and reports the user's choice to JS. It runs on
 * the UI thread because it builds and shows a dialog. Nothing is sent until the user confirms or
 * cancels.
 */
package com.dd.engine.module;

import com.dd.engine.R;
import com.dd.engine.widget.JsonPickDialog;
import com.taobao.weex.common.WXModuleAnno;

/**
 * 封装了JSON数据的选择器
 */
public class DDJsonPickModule extends DDBaseModule {

    /**
     * 显示一个选择器
     */
    @WXModuleAnno(runOnUIThread = true)
    public void show(String jsonData, final String callbackId) {
        JsonPickDialog jsonPickDialog = new JsonPickDialog(getContext());
        jsonPickDialog.setJsonData(jsonData);
        jsonPickDialog.setSelectResultListener(new JsonPickDialog.SelectResultListener() {
            @Override
            public void onCancel() {
                // Cancelling is reported as a failure, with a localized message as the data.
                callBackObject(CALL_BACK_FAILURE, getResourceString(R.string.module_json_pick_text_cancel), callbackId);
            }

            @Override
            public void onSure(String data) {
                callBackObject(CALL_BACK_SUCCESS, data, callbackId);
            }
        });
        jsonPickDialog.show();
    }

}
