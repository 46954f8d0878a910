/*
 * Opens the index page with a fixed page URL in ServiceConfig, then calls JfTFSModule methods over
 * the Weex bridge. It checks both the callback answers and the WebPageActivity starts those calls
 * cause. Answers and starts come after the bridge call returns, so call blocks on awaitAnswer for
 * the matching callback id and startedPage polls for the started activity. The logout check relies
 * on the earlier getGalsanexService call in the same test having left login user info in
 * GalsanexService.
 */
package com.next.pay.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dd.engine.utils.SharedPreUtil;
import com.galsanex.sdkservice.GalsanexService;
import com.galsanex.sdkservice.ServiceConfig;
import com.galsanex.sdkservice.WebPageActivity;
import com.galsanex.treefinancetools.PreferenceUtils;
import com.next.pay.activity.WeexIndexActivity;
import com.next.pay.activity.WeexIndexActivityTest;
import com.taobao.weex.bridge.WXBridgeManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The credit-service module as a page calls it: start the service, show its page, log out. */
@RunWith(RobolectricTestRunner.class)
public class JfTFSModuleTest {
    private WeexIndexActivity page;
    private String id;

    @Before
    public void openPage() throws Exception {
        SharedPreUtil.putBoolean("is_show_app_update_alert", false);
        // The tests compare started page addresses against this base URL, so it only needs to be
        // fixed and known.
        ServiceConfig.pageUrl = "http://127.0.0.1:1/gfd/index.html";
        page = WeexIndexActivityTest.open("file:" + WeexIndexActivityTest.bundle("// page").getPath());
        // The Weex instance id that every bridge call and awaitAnswer in this class addresses.
        id = page.getInstance().getInstanceId();
    }

    /**
     * args is JSON array text whose last item is the callback id; that same id goes to
     * awaitAnswer, which waits up to 5000 ms for the module's reply.
     */
    private JSONObject call(String method, String args, String callbackId) {
        WXBridgeManager.getInstance().callModuleMethod(id, "JfTFSModule", method, JSONArray.parseArray(args));
        return JSON.parseObject(WXBridgeManager.getInstance().awaitAnswer(id, callbackId, 5000));
    }

    /** The page host the module opened (waits for the JS thread), with its page address. */
    private String startedPage() throws InterruptedException {
        // Polls up to 250 times, 20 ms apart (about 5 s), because the module starts the activity
        // only after the bridge call has returned.
        for (int i = 0; i < 250; i++) {
            Intent intent = shadowOf(page).getNextStartedActivity();
            if (intent != null) {
                // Whatever activity starts must be WebPageActivity, and its EXTRA_URL is the value
                // the tests compare.
                assertEquals(WebPageActivity.class.getName(), intent.getComponent().getClassName());
                return intent.getStringExtra(WebPageActivity.EXTRA_URL);
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no page opened");
    }

    @Test
    public void getGalsanexServiceOpensThePageAndAnswersTheTask() throws Exception {
        // The array holds action 2, the strings key1 and secret1, the mobile number and the
        // callback id; the answer's data is a JSON string holding the taskid.
        JSONObject answer = call("getGalsanexService", "[2,\"key1\",\"secret1\",\"13800000000\",\"cb1\"]", "cb1");
        assertEquals("0000", answer.getString("code"));
        String taskid = JSON.parseObject(answer.getString("data")).getString("taskid");
        // The opened address is the base URL with action, the returned taskid and account appended
        // in that order, e.g. ?action=2&taskid=<id>&account=13800000000.
        assertEquals(ServiceConfig.pageUrl + "?action=2&taskid=" + taskid + "&account=13800000000", startedPage());

        // An empty second argument answers 1111.
        assertEquals("1111", call("getGalsanexService", "[2,\"\",\"secret1\",\"13800000000\",\"cb2\"]", "cb2").getString("code"));
    }

    @Test
    public void showGFDPageWithAndWithoutTagAndLogout() throws Exception {
        // Starting with action 1 leaves login user info that GFDLogout later clears; its page
        // start is drained here so the next startedPage sees only the showGFDPage start.
        call("getGalsanexService", "[1,\"key1\",\"secret1\",\"13800000000\",\"cb1\"]", "cb1");
        startedPage();
        // With only a callback id the base URL opens as is; with a leading tag argument such as
        // loan, ?tag=loan is appended.
        WXBridgeManager.getInstance().callModuleMethod(id, "JfTFSModule", "showGFDPage", JSONArray.parseArray("[\"cb2\"]"));
        assertEquals(ServiceConfig.pageUrl, startedPage());
        WXBridgeManager.getInstance().callModuleMethod(id, "JfTFSModule", "showGFDPage", JSONArray.parseArray("[\"loan\",\"cb3\"]"));
        assertEquals(ServiceConfig.pageUrl + "?tag=loan", startedPage());

        assertNotNull(GalsanexService.getInstance().getLoginUserInfo());
        WXBridgeManager.getInstance().callModuleMethod(id, "JfTFSModule", "GFDLogout", JSONArray.parseArray("[\"cb4\"]"));
        // Logout completes after the call returns, so this polls for up to about 5 s until the
        // user info is gone; the stored task_id preference must be emptied as well.
        for (int i = 0; i < 250 && GalsanexService.getInstance().getLoginUserInfo() != null; i++) {
            Thread.sleep(20);
        }
        assertNull(GalsanexService.getInstance().getLoginUserInfo());
        assertTrue(PreferenceUtils.getPrefString(page, "task_id", "").isEmpty());
    }
}
