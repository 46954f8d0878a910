/*
 * Runs JfBrAgentModule the way a page would. brInit is called once with a cid, a number and a
 * callback id, then onFraud is sent for four event types on the same Weex instance. Each call puts
 * its callback id last and blocks on awaitAnswer for it, so init is answered before any event is
 * reported. Each reply must echo its event, the cid from brInit and the user id, and it carries
 * the cell field only for cash and lend.
 */
package com.next.pay.module;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dd.engine.utils.SharedPreUtil;
import com.next.pay.R;
import com.next.pay.activity.WeexIndexActivity;
import com.next.pay.activity.WeexIndexActivityTest;
import com.taobao.weex.bridge.WXBridgeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The anti-fraud module as a page calls it: init, then each event reported with its fields. */
@RunWith(RobolectricTestRunner.class)
public class JfBrAgentModuleTest {
    @Test
    public void brInitThenEachEventAnswersWithTheSdkReply() throws Exception {
        SharedPreUtil.putBoolean("is_show_app_update_alert", false);
        WeexIndexActivity page = WeexIndexActivityTest.open("file:" + WeexIndexActivityTest.bundle("// page").getPath());
        String id = page.getInstance().getInstanceId();
        WXBridgeManager bridge = WXBridgeManager.getInstance();

        // P001 becomes the cid echoed in every later event reply, and "init" is the callback id.
        bridge.callModuleMethod(id, "JfBrAgentModule", "brInit", JSONArray.parseArray("[\"P001\",\"3000\",\"init\"]"));
        JSONObject init = JSON.parseObject(bridge.awaitAnswer(id, "init", 5000));
        assertEquals("0000", init.getString("code"));
        assertEquals(page.getString(R.string.app_bragent_module_text_success), init.getString("data"));

        for (String event : new String[]{"login", "register", "cash", "lend"}) {
            // A fresh array for each event. The event name is put into the fields object and then
            // appended as the callback id, so each answer is awaited under its own event name.
            JSONArray args = JSONArray.parseArray("[{\"user_id\":\"u1\",\"cell\":\"13900000000\"}]");
            args.getJSONObject(0).put("event", event);
            args.add(event);
            bridge.callModuleMethod(id, "JfBrAgentModule", "onFraud", args);
            JSONObject answer = JSON.parseObject(bridge.awaitAnswer(id, event, 5000));
            assertEquals("0000", answer.getString("code"));
            JSONObject reply = answer.getJSONObject("data");
            // Joins four values so that one assert checks them all; for login the expected text is
            // 000000,login,P001,u1.
            assertEquals("000000," + event + ",P001,u1", reply.getString("code") + "," + reply.getString("event") + ","
                    + reply.getJSONObject("data").getString("cid") + "," + reply.getJSONObject("data").getString("user_id"));
            boolean hasCell = event.equals("cash") || event.equals("lend");
            assertEquals(hasCell ? "13900000000" : null, reply.getJSONObject("data").getString("cell"));
        }
    }
}
