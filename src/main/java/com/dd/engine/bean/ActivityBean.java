/*
 * Plain holder with no checks: either field is null until set, and the entry keeps a strong
 * reference to its activity for as long as the entry lives.
 */
package com.dd.engine.bean;

import android.app.Activity;
import android.net.Uri;

/**
 * 页面栈中的一项: 页面地址和它的Activity
 */
public class ActivityBean {
    private Uri uri;
    private Activity activity;

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
