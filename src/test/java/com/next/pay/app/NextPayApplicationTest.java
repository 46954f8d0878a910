/*
 * Opens a WeexIndexActivity on a bundle file that holds only a comment. It then calls
 * DDRefresh.resetPage through WXBridgeManager with callback id "cb1" and expects that callback to
 * answer with code "0000".
 */
package com.next.pay.app;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.dd.engine.utils.SharedPreUtil;
import com.next.pay.activity.WeexIndexActivity;
import com.next.pay.activity.WeexIndexActivityTest;
import com.taobao.weex.bridge.WXBridgeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A page's module call through the Weex bridge reaches the module the application registered. */
@RunWith(RobolectricTestRunner.class)
public class NextPayApplicationTest {
    @Test
    public void pageCallReachesRegisteredModule() throws Exception {
        // The update alert is turned off before the page opens.
        SharedPreUtil.putBoolean("is_show_app_update_alert", false);
        WeexIndexActivity page = WeexIndexActivityTest.open("file:" + WeexIndexActivityTest.bundle("// page").getPath());
        String id = page.getInstance().getInstanceId();
        WXBridgeManager.getInstance().callModuleMethod(id, "DDRefresh", "resetPage", JSONArray.parseArray("[\"cb1\"]"));
        // Blocks up to 5000 ms for the answer sent to callback "cb1" of this page instance.
        String answer = WXBridgeManager.getInstance().awaitAnswer(id, "cb1", 5000);
        assertEquals("0000", JSON.parseObject(answer).getString("code"));
    }
}
