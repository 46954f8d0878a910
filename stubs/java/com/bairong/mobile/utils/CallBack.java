// Stand-in for the Bairong anti-fraud SDK (com.bairong.mobile), which cannot be had here: its answer callback.
package com.bairong.mobile.utils;

import org.json.JSONObject;

public interface CallBack {
    void message(JSONObject contentJson);
}
