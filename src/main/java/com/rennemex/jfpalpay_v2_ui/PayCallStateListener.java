/*
 * Callback base for every SDK task: subclasses must implement onSuccessCall, and may override
 * onErrorStateCall and onStateCall, which do nothing by default. workCall turns a ResponseBuilder
 * into a JSON string and always delivers it through onSuccessCall. Callbacks also route failed
 * requests through workCall, so the code field is what tells the outcomes apart.
 */
package com.rennemex.jfpalpay_v2_ui;

import com.rennemex.jfpalpay_v2_ui.request.ResultCodes;
import com.rennemex.jfpalpay_v2_ui.request.builder.ResponseBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PayCallStateListener {

    /**
     * Keys of the JSON object that workCall builds.
     */
    public static final String STR_RESULT = "result";
    public static final String STR_CODE = "code";
    public static final String STR_TYPE = "type";

    /**
     * 检测刷卡情况
     */
    public static final String ID_CHECK_CARD = "0x1A1";

    /**
     * 执行刷卡完成
     */
    public static final String ID_SWIPE_CARD_COMPLETE = "0x1A2";

    /**
     * 错误提示
     */
    public static final String ID_ERROR = "0x1A3";

    /**
     * 等待刷卡
     */
    public static final String ID_AWAIT_SWIPE_CARD = "0x1A4";

    /**
     * 订单已授权
     */
    public static final String ID_ORDER_AUTH_SUCCESS = "0x1A5";
    /**
     * 开始订单授权
     */
    public static final String ID_ORDER_AUTH = "0x1A0";

    /**
     * 等待刷支持NFC的卡
     */
    public static final String ID_NFC_READ_CARD = "0x2A1";

    /**
     * 刷NFC卡完成
     */
    public static final String ID_NFC_READ_CARD_COMPLETE = "0x2A2";

    /**
     * 成功时回调方法。
     *
     * @param result    响应结果。
     * @param extraData 额外的参数。（可能在多个交易流程中存在不同的情况，以实际的流程为准。）
     */
    public abstract void onSuccessCall(String result, Object... extraData);

    /**
     * 交易流程中错误情况时的回调方法。
     *
     * @param errorCodes 错误情况
     */
    public void onErrorStateCall(ResultCodes errorCodes) {

    }

    /**
     * 交易状态时的回调方法。
     *
     * @param stateId   状态ID
     * @param extraData 额外数据，根据实际事务流程定。
     */
    public void onStateCall(String stateId, String extraData) {

    }


    /**
     * 构建输出内容。
     */
    public final void workCall(ResponseBuilder builder, Object... extraData) {

        JSONObject jobj = new JSONObject();
        try {
            jobj.put(STR_CODE, builder.getCode());
            JSONObject json = builder.getResultJson();
            // A non-null result JSON is nested as an object under result; otherwise the plain
            // result value is used.
            if (json == null) {
                jobj.put(STR_RESULT, builder.getResult());
            } else {
                jobj.put(STR_CODE, builder.getCode());
                jobj.put(STR_RESULT, json);
            }
            // A null type is written as an empty string, so the key is always present. For
            // example, code "00", result "ok" and a null type give code "00", result "ok" and type
            // "".
            jobj.put(STR_TYPE, builder.getType() == null ? "" : builder.getType());
            this.onSuccessCall(jobj.toString(), extraData);

        } catch (JSONException e) {
            e.printStackTrace();
            // On a JSON error the listener gets a null result and no extra data instead of the
            // usual string.
            this.onSuccessCall(null);
        }
    }

}
