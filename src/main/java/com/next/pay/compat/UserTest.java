/*
 * Test variant whose launch hook opens TestActivity, while every other hook returns a fixed value
 * without doing any work, null for all object results.
 */
package com.next.pay.compat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.rennemex.jfpalpay_v2_ui.PayInfo;
import com.next.pay.activity.TestActivity;

import java.util.Map;

public class UserTest implements DifferentInf {
    @Override
    public boolean launchTestActivity(Activity activity) {
        // Starts TestActivity and finishes the calling activity, then returns true, the only
        // variant shown that does so.
        Intent intent = new Intent(activity, TestActivity.class);
        activity.startActivity(intent);
        activity.finish();
        return true;
    }

    @Override
    public void initMetaFlags() {
    }

    @Override
    public boolean isMetaCheckEnabled() {
        return true;
    }

    @Override
    public boolean isSwiperFilterEnabled() {
        return false;
    }

    @Override
    public boolean isRsaEncryptEnabled() {
        return false;
    }

    @Override
    public PayInfo configSwiperList(PayInfo payInfo) {
        // Returns null even for a non-null payInfo, as do the other object-returning methods
        // below.
        return null;
    }

    @Override
    public String stripResPrefix(String data) {
        return null;
    }

    @Override
    public String urlDecode(String data) {
        return null;
    }

    @Override
    public String saveBitmapToFile(Bitmap bitmap) {
        return null;
    }

    @Override
    public Map<String, String> buildSignedParams(Map<String, String> params) {
        return null;
    }
}
