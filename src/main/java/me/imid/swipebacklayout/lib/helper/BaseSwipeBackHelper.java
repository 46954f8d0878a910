package me.imid.swipebacklayout.lib.helper;

import android.app.Activity;
import android.os.Bundle;

public class BaseSwipeBackHelper {
    private Activity a;

    public void a(Activity activity) {
        this.a = activity;
    }

    public Activity a() {
        return this.a;
    }

    /**
     * Both hooks do nothing here; SwipeBack overrides them and calls super first.
     */
    public void a(Bundle savedInstanceState) {
    }

    public void b(Bundle savedInstanceState) {
    }
}
