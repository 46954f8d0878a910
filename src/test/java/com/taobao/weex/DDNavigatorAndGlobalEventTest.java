/*
 * Robolectric tests that drive two engine modules on AppWeexActivity pages through helpers shared
 * with EnginePageModulesTest. For navigator.push they check the returned result string, the
 * pending enter animation, the started intent that resolves to AppWeexActivity, and that the
 * pushing page finishes only after a delay. For globalEvent they check that a posted message
 * reaches a listener until that listener is removed. The tests idle the main looper wherever the
 * checked effects are posted there.
 */
package com.taobao.weex;

import static com.dd.engine.module.EnginePageModulesTest.answer;
import static com.dd.engine.module.EnginePageModulesTest.bundle;
import static com.dd.engine.module.EnginePageModulesTest.call;
import static com.dd.engine.module.EnginePageModulesTest.page;
import static com.dd.engine.module.EnginePageModulesTest.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.dd.engine.R;
import com.next.pay.activity.AppWeexActivity;
import com.taobao.weex.bridge.WXBridgeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** navigator.push opens a page activity; globalEvent's listeners hear postMessage. */
@RunWith(RobolectricTestRunner.class)
public class DDNavigatorAndGlobalEventTest {

    @Test
    public void pushOpensUrlInNewPageAndClosesThisOne() throws Exception {
        AppWeexActivity page = page("from").get();
        String url = bundle("to");
        // The params ask for an animated push that also closes this page, and the module's result
        // string comes back from call.
        assertEquals("WX_SUCCESS", call(page, "navigator", "push",
                "{\"url\":\"" + url + "\",\"animated\":\"true\",\"close\":\"true\"}"));
        assertEquals(R.anim.slide_right_in, shadowOf(page).getPendingTransitionEnterAnimationResourceId());
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(AppWeexActivity.class.getName(),
                page.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        // Robolectric does not start the recorded intent itself, so the test builds the pushed
        // activity from it. The idle then lets work posted during setup run before the checks.
        AppWeexActivity pushed = Robolectric.buildActivity(AppWeexActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(url, pushed.getInstance().getBundleUrl());
        assertEquals(1, ((ViewGroup) pushed.findViewById(android.R.id.content)).getChildCount());
        // The close is deferred: the page is still open right after the push and is finishing only
        // once 100 ms of posted work has run.
        assertFalse(page.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(page.isFinishing());
    }

    @Test
    public void pushWithoutParamsFails() throws Exception {
        // An empty params string makes push answer WX_FAILED.
        assertEquals("WX_FAILED", call(page("fail").get(), "navigator", "push", ""));
    }

    @Test
    public void postMessageReachesListenersUntilRemoved() throws Exception {
        AppWeexActivity page = page("events").get();
        // The string send returns is later passed to answer and awaitAnswers to read what reached
        // this listener. The idle lets the registration run before the first post.
        String listener = send(page, "globalEvent", "addEventListener", "paid");
        shadowOf(Looper.getMainLooper()).idle();
        send(page, "globalEvent", "postMessage", "paid", "{\"order\":\"1\"}");
        assertEquals("{\"order\":\"1\"}", answer(page, listener));
        // Removing the listener and idling comes before the second post, so that post should find
        // no listener.
        send(page, "globalEvent", "removeEventListener", "paid");
        shadowOf(Looper.getMainLooper()).idle();
        send(page, "globalEvent", "postMessage", "paid", "{\"order\":\"2\"}");
        // Two answers are awaited but only the first message's arrives, which shows the post made
        // after removal was dropped.
        assertEquals(1, WXBridgeManager.getInstance().awaitAnswers(page.getInstance().getInstanceId(), listener, 2, 500).size());
    }
}
