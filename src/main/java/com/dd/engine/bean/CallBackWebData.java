/*
 * Holds a status code and a payload for a script callback. toString shows the code in quotes and
 * the data through its own toString, so code "ok" with data 5 prints CallBackWebData{code='ok',
 * data=5}.
 */
package com.dd.engine.bean;

/**
 * 回调给JS的数据: code is DDBaseModule.CALL_BACK_SUCCESS or CALL_BACK_FAILURE, data the answer itself.
 */
public class CallBackWebData {
    private String code;
    private Object data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "CallBackWebData{code='" + code + "', data=" + data + "}";
    }
}
