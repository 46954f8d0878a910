// Stand-in for the swipe-back library's SwipeBackActivityHelper (me.imid.swipebacklayout), with the one-letter
// member names the project calls: a() on create, b() on post-create, c() gives the layout.
package me.imid.swipebacklayout.lib.app;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

public class SwipeBackActivityHelper {
    private final Activity activity;
    private SwipeBackLayout swipeBackLayout;

    public SwipeBackActivityHelper(Activity activity) {
        this.activity = activity;
    }

    /** On the activity's create: a transparent window, so the screen below shows while dragging. */
    public void a() {
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        swipeBackLayout = new SwipeBackLayout(activity);
    }

    /** On the activity's post-create, once its content is set. */
    public void b() {
        swipeBackLayout.attachToActivity(activity);
    }

    public SwipeBackLayout c() {
        return swipeBackLayout;
    }
}
