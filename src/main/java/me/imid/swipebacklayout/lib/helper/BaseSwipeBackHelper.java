/*
 * Stores an activity for subclasses and gives them create-time hooks to override.
 */
package me.imid.swipebacklayout.lib.helper;

import android.app.Activity;
import android.os.Bundle;

public class BaseSwipeBackHelper {
    private Activity activity;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return this.activity;
    }

    /**
     * The base hooks do nothing, so subclasses need not call super.
     */
    public void onActivityCreate(Bundle savedInstanceState) {
    }

    public void onPostCreate(Bundle savedInstanceState) {
    }
}
