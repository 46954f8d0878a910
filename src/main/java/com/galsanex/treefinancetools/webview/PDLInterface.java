package com.galsanex.treefinancetools.webview;

import android.app.Activity;

/**
 * 插件所在的页面宿主
 */
public interface PDLInterface {

    Activity getActivity();
}
