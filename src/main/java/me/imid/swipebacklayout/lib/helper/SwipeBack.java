package me.imid.swipebacklayout.lib.helper;

import android.os.Bundle;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;

public class SwipeBack extends BaseSwipeBackHelper {
    private SwipeBackActivityHelper a;

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        // a(Activity) must be called first, since the new helper is built from the stored
        // activity.
        a = new SwipeBackActivityHelper(a());
        a.a();
        a(true);
    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        // The field is still null here unless a(Bundle) ran first.
        a.b();
    }

    public SwipeBackLayout b() {
        return this.a.c();
    }

    public void a(boolean enabled) {
        b().setEnableGesture(enabled);
    }
}
