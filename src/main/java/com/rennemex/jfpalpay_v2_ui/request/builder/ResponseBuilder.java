package com.rennemex.jfpalpay_v2_ui.request.builder;

import com.rennemex.jfpalpay_v2_ui.request.ResultCodes;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A reply of the payment server, or a result the SDK makes itself. The server answers
 * {"code", "message"} with, by request, "key" and "body" (the order; encrypted when "key" is given)
 * or "data" (upload path, sales slip). Code "0000" is success.
 */
public class ResponseBuilder {
    private String code;
    private String message;
    private String key = "";
    private String body = "";
    private String data = "";
    private String bizCode;
    private String type;

    /**
     * Parses a server reply; throws when it is not a JSON object.
     */
    public ResponseBuilder(String reply) throws JSONException {
        JSONObject json = new JSONObject(reply);
        code = json.optString("code");
        message = json.optString("message");
        key = json.optString("key");
        body = json.optString("body");
        data = json.optString("data");
    }

    public ResponseBuilder(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public ResponseBuilder(ResultCodes codes) {
        this(codes.getCode(), codes.getValue());
    }

    public boolean isSuccess() {
        return ResultCodes.SDK00.getCode().equals(code);
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getKey() {
        return key;
    }

    public String getBody() {
        return body;
    }

    public String getData() {
        return data;
    }

    /**
     * The body as JSON when the server sent a plain one, else null.
     */
    public JSONObject getResultJson() {
        try {
            return body.startsWith("{") ? new JSONObject(body) : null;
        } catch (JSONException e) {
            return null;
        }
    }

    public Object getResult() {
        return message;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
