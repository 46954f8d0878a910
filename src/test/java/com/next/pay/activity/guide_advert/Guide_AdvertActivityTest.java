/*
 * Tests run Guide_AdvertActivity under Robolectric against a StubServer that serves the files in
 * stubs/data, and each test writes that server's URL as the server host. Setting "is_load_guide"
 * or "is_load_advert" to "1" before the launcher is built makes it skip that screen. The app type
 * set on DifferenceUtil picks the meta route, either a posted tree or a meta URL. Each launch test
 * waits through TestActivityTest.awaitStarted for the next activity and checks that it is
 * WeexIndexActivity. GuideAnimator is also tested on its own, without an activity.
 */
package com.next.pay.activity.guide_advert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dd.engine.sdk.EngineSdk;
import com.dd.engine.utils.FilePathUtil;
import com.dd.engine.utils.SharedPreUtil;
import com.next.pay.R;
import com.next.pay.activity.TestActivityTest;
import com.next.pay.activity.WeexIndexActivity;
import com.next.pay.util.Constants;
import com.next.pay.util.DifferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StartPageConfigHandler;
import server.StubServer;

/** The launcher: to the index page by each meta route; the guide pages, then the index page. */
@RunWith(RobolectricTestRunner.class)
public class Guide_AdvertActivityTest {
    /**
     * Each test gets its own server, started in setUp and stopped in tearDown.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(new File("stubs/data"));
        // SharedPreUtil keeps the first test's preferences: start each test from none
        SharedPreUtil.getPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
        // The host is written after the clear, because clearing afterwards would drop it and the
        // launcher would have no server to call.
        SharedPreUtil.putString(Constants.SERVER_HOST, server.url());
    }

    @After
    public void tearDown() {
        // Stops this test's server so it does not carry into the next test.
        server.stop();
    }

    /** Launches with the guide and the advert already seen, so the launcher goes straight to the index page. */
    private void assertLaunchesIndexPage(String customer) throws Exception {
        // Set before the activity is built, so the launcher already sees this app type while it is
        // created.
        DifferenceUtil.getInstance().setAppType(customer);
        SharedPreUtil.putString("is_load_guide", "1");
        SharedPreUtil.putString("is_load_advert", "1");
        Guide_AdvertActivity launcher = Robolectric.buildActivity(Guide_AdvertActivity.class).setup().get();
        // Waits for the start because the launcher only leaves after its meta loading, not within
        // setup().
        Intent intent = TestActivityTest.awaitStarted(launcher);
        assertEquals(WeexIndexActivity.class.getName(), intent.getComponent().getClassName());
        // The index page is loaded as a local file: the resource path plus "/index.js".
        assertEquals("file:" + FilePathUtil.getResourcePath() + "/index.js", intent.getStringExtra("URL"));
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void launchesIndexPageByPostedMetaTree() throws Exception {
        assertLaunchesIndexPage("ds_mpos");
        // The "meta_from_post" flag shows that the ds_mpos build took the posted tree route.
        assertTrue(SharedPreUtil.getBoolean("meta_from_post", false));
    }

    @Test
    public void launchesIndexPageByMetaUrl() throws Exception {
        assertLaunchesIndexPage("dtb_mpos");
        // The dtb_mpos build instead leaves the engine holding the meta URL built by
        // Constants.url.
        assertEquals(Constants.url("https://app.pay.example/tree.json"), EngineSdk.getInstance().getMetaUrl());
    }

    /** New guide pages with the advert already seen (and no cached advert picture). */
    @Test
    public void showsGuidePagesThenLeavesToIndexPage() throws Exception {
        DifferenceUtil.getInstance().setAppType("dtb_mpos");
        // Only the advert is marked seen, so the guide pages must be shown.
        SharedPreUtil.putString("is_load_advert", "1");
        Guide_AdvertActivity launcher = Robolectric.buildActivity(Guide_AdvertActivity.class).setup().get();
        ViewGroup container = launcher.findViewById(R.id.guide_advert_container);
        // Polls at most 1000 times, sleeping 10 ms each round (about 10 s), and idles the main
        // looper each round. The pager is added only after background work posts back to the main
        // thread.
        for (int i = 0; i < 1000 && container.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        ViewPager pager = (ViewPager) container.getChildAt(0);
        // Two guide pages, matching the two indicator points checked next.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, ((ViewGroup) launcher.findViewById(R.id.guide_advert_point)).getChildCount());
        View gotoButton = launcher.findViewById(R.id.guide_advert_goto);
        // On the first page both the goto button and the launch view stay hidden.
        assertEquals(View.INVISIBLE, gotoButton.getVisibility());
        assertEquals(View.INVISIBLE, launcher.findViewById(R.id.guide_advert_launch).getVisibility());

        // While the guide is up, nothing has been started yet.
        assertNull(shadowOf(launcher).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // lays the pager out
        // Jumps to the last page (index 1 of 2) without animation. The idle that follows runs the
        // page-change callback, which shows the goto button.
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, gotoButton.getVisibility());
        gotoButton.performClick();
        Intent intent = TestActivityTest.awaitStarted(launcher);
        assertEquals(WeexIndexActivity.class.getName(), intent.getComponent().getClassName());
        // Leaving through the button marks the guide as seen, so the next launch goes straight to
        // the index page.
        assertEquals("1", SharedPreUtil.getString("is_load_guide"));
    }

    /** The second guide picture is missing on the server: the launcher leaves to the index page. */
    @Test
    public void failedGuidePageLeavesToIndexPage() throws Exception {
        // Wraps the real config handler and rewrites only its reply body, pointing the second
        // guide picture at a file the server lacks.
        StubServer.Handler config = new StartPageConfigHandler(server.dataDir());
        server.on("getAppStartPageConfig.Req", (path, body, headers) -> StubServer.Reply.json(
                new String(config.handle(path, body, headers).body, StandardCharsets.UTF_8).replace("guide/2.png", "guide/none.png")));
        DifferenceUtil.getInstance().setAppType("dtb_mpos");
        SharedPreUtil.putString("is_load_advert", "1");
        Guide_AdvertActivity launcher = Robolectric.buildActivity(Guide_AdvertActivity.class).setup().get();
        // The failed picture download sends the launcher to the index page instead of the guide.
        assertEquals(WeexIndexActivity.class.getName(), TestActivityTest.awaitStarted(launcher).getComponent().getClassName());
    }

    /** The pager reports the page it starts on as 1, as its listener's 1-based contract says. */
    @Test
    public void guideAnimatorReportsFirstPageAsOne() {
        GuideAnimator animator = new GuideAnimator(RuntimeEnvironment.getApplication());
        List<Integer> pages = new ArrayList<>();
        animator.setScrollListener(pages::add);
        // Two empty slots are enough: setImages reports its starting page to the listener exactly
        // once, as 1.
        animator.setImages(new ImageView[2]);
        assertEquals(Arrays.asList(1), pages);
    }
}
