package me.imid.swipebacklayout.lib.helper;

import android.os.Bundle;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;

public class SwipeBack extends BaseSwipeBackHelper {
    private SwipeBackActivityHelper helper;

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        super.onActivityCreate(savedInstanceState);
        // setActivity(Activity) must be called first, since the new helper is built from the stored
        // activity.
        helper = new SwipeBackActivityHelper(getActivity());
        helper.onActivityCreate();
        setSwipeBackEnable(true);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The field is still null here unless onActivityCreate(Bundle) ran first.
        helper.onPostCreate();
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return this.helper.getSwipeBackLayout();
    }

    public void setSwipeBackEnable(boolean enabled) {
        getSwipeBackLayout().setEnableGesture(enabled);
    }
}
