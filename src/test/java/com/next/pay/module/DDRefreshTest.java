/*
 * Checks the DDRefresh module's two bridge methods on pages opened by the shared page helpers.
 * refreshPage must re-render a page under a new Weex instance with a new content view, and
 * resetPage must finish every page stacked above the first. The refresh test polls the main looper
 * because the new rendering arrives later. The reset test clears the activity manager first so
 * that only its own three pages are on the stack.
 */
package com.next.pay.module;

import static com.dd.engine.module.EnginePageModulesTest.call;
import static com.dd.engine.module.EnginePageModulesTest.page;
import static com.dd.engine.module.EnginePageModulesTest.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dd.engine.manager.ActivityManager;
import com.next.pay.activity.AppWeexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A page's refresh and reset through the Weex bridge. */
@RunWith(RobolectricTestRunner.class)
public class DDRefreshTest {

    @Test
    public void refreshPageRendersThePageInANewInstance() throws Exception {
        AppWeexActivity page = page("refresh").get();
        String instanceId = page.getInstance().getInstanceId();
        ViewGroup container = page.findViewById(android.R.id.content);
        assertEquals(1, container.getChildCount());
        View rendered = container.getChildAt(0);
        send(page, "DDRefresh", "refreshPage");
        // Runs up to 500 rounds of idling the main looper plus a 10 ms sleep, about five seconds.
        // It stops once the content view holds a child other than the first rendering. On timeout
        // the loop ends quietly and the asserts below fail.
        for (int i = 0; i < 500 && (container.getChildCount() == 0 || container.getChildAt(0) == rendered); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertFalse(instanceId.equals(page.getInstance().getInstanceId()));
        assertEquals(1, container.getChildCount());
        assertNotSame(rendered, container.getChildAt(0));
    }

    @Test
    public void resetPageClosesEveryPageAboveTheFirst() throws Exception {
        // Finishes pages left by earlier tests, so "first" is the bottom page that resetPage
        // keeps.
        ActivityManager.finishAll();
        AppWeexActivity[] pages = {page("first").get(), page("second").get(), page("third").get()};
        assertEquals("{\"code\":\"0000\"}", call(pages[2], "DDRefresh", "resetPage"));
        assertFalse(pages[0].isFinishing());
        assertTrue(pages[1].isFinishing());
        assertTrue(pages[2].isFinishing());
    }
}
