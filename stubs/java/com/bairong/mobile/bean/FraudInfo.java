// Stand-in for the Bairong anti-fraud SDK (com.bairong.mobile), which cannot be had here: an event's fields.
// Members keep the one-letter names the app calls; fields the app fills from an emptied key keep their letter.
package com.bairong.mobile.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class FraudInfo {
    final String event;
    final JSONObject fields = new JSONObject();

    FraudInfo(String event) {
        this.event = event;
    }

    public String getEvent() {
        return event;
    }

    /** A copy of the fields set so far. */
    public JSONObject getFields() {
        try {
            return new JSONObject(fields.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    void put(String name, String value) {
        try {
            fields.putOpt(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void a(String cid) {
        put("cid", cid);
    }

    public void b(String userId) {
        put("user_id", userId);
    }

    public void c(String userName) {
        put("user_name", userName);
    }

    public void d(String userNickname) {
        put("user_nickname", userNickname);
    }
}
