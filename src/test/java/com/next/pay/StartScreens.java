package com.next.pay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dd.engine.utils.SharedPreUtil;
import com.next.pay.activity.guide_advert.Guide_AdvertActivity;
import com.next.pay.activity.guide_advert.VerticalPager;
import com.next.pay.util.Constants;
import com.next.pay.util.DifferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StubServer;

/**
 * The start (README): runs NextPayApplication and the launcher under Robolectric against the stand-in server over
 * stubs/data, follows each activity the app starts, and for each screen that shows prints the activity's name and
 * its visible texts and writes a PNG of it (with a dialog on top, if one shows) under target/screens/. Time runs
 * as on a device; where a screen waits for the user, it swipes a guide pager on. It stops when nothing has
 * changed for 6 s. Not a test (its name keeps it out of the suite): {@code mvn -B test -Dtest=StartScreens},
 * {@code -Dtarget=...} sets Constants.target (the customer build; "test" for the test build).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreens {
    private static final long STEP = 50;

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(new File("stubs/data"));
        SharedPreUtil.putString(Constants.SERVER_HOST, server.url());
        String target = System.getProperty("target");
        if (target != null) {
            Constants.target = target;
            DifferenceUtil.getInstance().setAppType(target);
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        Activity activity = Robolectric.buildActivity(Guide_AdvertActivity.class).setup().get();
        int shown = 0;
        int last = 0;
        long unchanged = 0;
        while (unchanged < 6000) {
            Thread.sleep(STEP);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(type, next).setup().get();
                unchanged = 0;
                continue;
            }
            Bitmap screen = draw(activity);
            int[] pixels = new int[screen.getWidth() * screen.getHeight()];
            screen.getPixels(pixels, 0, screen.getWidth(), 0, 0, screen.getWidth(), screen.getHeight());
            List<String> texts = texts(activity);
            int now = Arrays.hashCode(pixels) * 31 + texts.hashCode();
            if (activity.isFinishing() || now == last) {
                unchanged += STEP;
                if (unchanged % 1000 == 0) {
                    swipe(activity.getWindow().getDecorView());
                }
                continue;
            }
            last = now;
            unchanged = 0;
            String name = activity.getClass().getSimpleName();
            File png = new File(dir, String.format("%02d-%s.png", ++shown, name));
            try (OutputStream out = new FileOutputStream(png)) {
                screen.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen " + shown + ": " + activity.getClass().getName() + " " + png);
            System.out.println("  texts: " + (texts.isEmpty() ? "(none)" : String.join(" | ", texts)));
        }
        server.stop();
    }

    /** The activity's window, with each showing dialog drawn on top, centred. */
    private static Bitmap draw(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        for (View dialog : dialogs()) {
            canvas.save();
            canvas.translate((bitmap.getWidth() - dialog.getWidth()) / 2f, (bitmap.getHeight() - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
            canvas.restore();
        }
        return bitmap;
    }

    private static List<View> dialogs() {
        List<View> views = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                views.add(dialog.getWindow().getDecorView());
            }
        }
        return views;
    }

    private static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        for (View dialog : dialogs()) {
            collect(dialog, texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The user's part: swipes a shown guide pager to its next page. */
    private static void swipe(View view) {
        if (view instanceof ViewPager && view.isShown()) {
            ViewPager pager = (ViewPager) view;
            if (pager.getCurrentItem() < pager.getAdapter().getCount() - 1) {
                pager.setCurrentItem(pager.getCurrentItem() + 1, false);
            }
        } else if (view instanceof VerticalPager && view.isShown()) {
            long t = SystemClock.uptimeMillis();
            float x = view.getWidth() / 2f;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, view.getHeight() * 0.8f, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, view.getHeight() * 0.5f, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, view.getHeight() * 0.2f, 0));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                swipe(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
