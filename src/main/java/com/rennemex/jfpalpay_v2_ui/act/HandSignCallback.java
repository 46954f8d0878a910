/*
 * Handles a request reply for the signing screen. A successful reply carries JSON whose "path"
 * value is stored on payInfo before requestSign starts the next request. Any failure ends the flow
 * by hiding the loader, calling clearGesture and reporting the code and message.
 */
package com.rennemex.jfpalpay_v2_ui.act;

import com.rennemex.jfpalpay_v2_ui.request.BaseRequestTask;
import com.rennemex.jfpalpay_v2_ui.request.ResultCodes;
import com.rennemex.jfpalpay_v2_ui.request.builder.ResponseBuilder;

import org.json.JSONException;
import org.json.JSONObject;

class HandSignCallback extends BaseRequestTask {

    final HandSignActivity activity;

    HandSignCallback(HandSignActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onSuccess(ResponseBuilder responseBuilder) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(responseBuilder.getData());
            activity.payInfo.setSignPath(jsonObject.get("path").toString());
            activity.requestSign();
        } catch (JSONException e) {
            // Bad JSON or a missing "path" key is reported as SDK07 through the same failure
            // route.
            onFailure(new ResponseBuilder(ResultCodes.SDK07));
        }
    }

    @Override
    protected void onFailure(ResponseBuilder responseBuilder) {
        activity.hideLoading();
        activity.clearGesture();
        activity.sendPayResult(responseBuilder.getCode(), responseBuilder.getMessage());
    }

}
