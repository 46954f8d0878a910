/*
 * The host app's entry point; it forwards to GalsanexService to open the service page, optionally
 * at a tag, and to end the session.
 */
package com.galsanex.gfdagent.sdk;

import android.app.Activity;
import android.net.Uri;

import com.galsanex.sdkservice.GalsanexService;

/**
 * 融数页面：显示与退出
 */
public class GFDAgent {

    private static final GFDAgent INSTANCE = new GFDAgent();

    public static GFDAgent getInstance() {
        return INSTANCE;
    }

    public void show(Activity activity) {
        GalsanexService.getInstance().show(activity, null);
    }

    /** Shows the page at tag (passed as the query parameter "tag"). */
    public void show(Activity activity, String tag) {
        // The tag is URL-encoded so that spaces or an & inside it stay within the one parameter.
        GalsanexService.getInstance().show(activity, "tag=" + Uri.encode(tag));
    }

    public void logout() {
        GalsanexService.getInstance().logout();
    }
}
