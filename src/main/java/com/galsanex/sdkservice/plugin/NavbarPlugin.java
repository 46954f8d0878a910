/*
 * Lets the web page control the host activity's header bar. It can set the title text, and it can
 * show an image on the left or right header button, whose click calls back into the page through
 * window.onNativeLeftButtonClick or window.onNativeRightButtonClick. Each change is posted with
 * runOnUiThread and looks up its view by id, doing nothing when the layout lacks it, so execute
 * reports success before the change is applied. A missing "title" or "url" rethrows JSONException
 * unchecked, and unknown actions get an error callback.
 */
package com.galsanex.sdkservice.plugin;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsanex.gfdservice.R;
import com.galsanex.sdkservice.util.image.ImageLoader;
import com.galsanex.treefinancetools.LogUtil;
import com.galsanex.treefinancetools.StringUtils;
import com.galsanex.treefinancetools.ViewUtils;
import com.galsanex.treefinancetools.webview.CallbackContext;
import com.galsanex.treefinancetools.webview.PDLPlugin;

import org.json.JSONException;
import org.json.JSONObject;

public class NavbarPlugin extends PDLPlugin {

    private static final String PLUGIN_SET_TITLE = "setTitle";
    private static final String PLUGIN_NAV_HIDDEN = "setNavHidden";
    private static final String PLUGIN_SET_RIGHT_ITEM = "setRightItem";
    private static final String PLUGIN_SET_LEFT_ITEM = "setLeftItem";


    /**
     * Android allows view changes only on the UI thread, so the update is posted there; a layout
     * without tv_title skips it with no error.
     */
    private void setNavBarTitle(final String navBarTitle) {
        pdlInterface.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView mTvTitle = (TextView) pdlInterface.getActivity().findViewById(R.id.tv_title);
                if (mTvTitle != null) {
                    mTvTitle.setText(navBarTitle);
                }
            }
        });
    }

    private void setNavBarHidden(final boolean hidden) {
        pdlInterface.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The header is cast to RelativeLayout, so llyt_header must be that type in the
                // layout or the cast throws.
                final RelativeLayout mLlytTitle = (RelativeLayout) pdlInterface.getActivity().findViewById(R.id.llyt_header);
                if (mLlytTitle != null) {
                    ViewUtils.setGone(mLlytTitle, hidden);
                }
            }
        });
    }

    private void setRightNavBtn(final String imageUrl) {
        pdlInterface.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageButton mIbtnOper = (ImageButton) pdlInterface.getActivity().findViewById(R.id.ibtn_operation);
                if (mIbtnOper != null) {
                    // A non-blank url loads the image and wires the click; a blank url clears the
                    // listener and calls setInvisible with true, so passing "" is how the page
                    // removes the button.
                    if (StringUtils.isNotTrimBlank(imageUrl)) {
                        ImageLoader.load(imageUrl, mIbtnOper);
                        mIbtnOper.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LogUtil.e("javascript:window.onNativeRightButtonClick()");
                                // Each click logs at error level and runs the page's global
                                // window.onNativeRightButtonClick through a javascript: URL, so
                                // the page must define that function.
                                webView.loadUrl("javascript:window.onNativeRightButtonClick()");
                            }
                        });
                        ViewUtils.setInvisible(mIbtnOper, false);
                    } else {
                        mIbtnOper.setOnClickListener(null);
                        ViewUtils.setInvisible(mIbtnOper, true);
                    }
                }
            }
        });
    }

    private void setLeftNavBtn(final String imageUrl) {
        pdlInterface.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageButton mIbtnBack = (ImageButton) pdlInterface.getActivity().findViewById(R.id.ibtn_back);
                if (mIbtnBack != null) {
                    if (StringUtils.isNotTrimBlank(imageUrl)) {
                        // The left slot is the ibtn_back button; setting it replaces any click
                        // listener already on it with a call into the page.
                        ImageLoader.load(imageUrl, mIbtnBack);
                        mIbtnBack.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LogUtil.e("javascript:window.onNativeLeftButtonClick()");
                                webView.loadUrl("javascript:window.onNativeLeftButtonClick()");
                            }
                        });
                        ViewUtils.setInvisible(mIbtnBack, false);
                    } else {
                        mIbtnBack.setOnClickListener(null);
                        ViewUtils.setInvisible(mIbtnBack, true);
                    }
                }
            }
        });
    }

    @Override
    public boolean execute(String action, JSONObject params, CallbackContext callbackContext) {
        try {
            if (PLUGIN_NAV_HIDDEN.equals(action)) {
            } else if (PLUGIN_SET_TITLE.equals(action)) {// 设置title
                setNavBarTitle(params.getString("title"));
                // Success is sent as soon as the update is posted, before the title actually
                // changes on the UI thread.
                callbackContext.success();
                return true;
            } else if (PLUGIN_SET_RIGHT_ITEM.equals(action)) {// 右上角按钮
                setRightNavBtn(params.getString("url"));
                callbackContext.success();
                return true;
            } else if (PLUGIN_SET_LEFT_ITEM.equals(action)) {
                setLeftNavBtn(params.getString("url"));
                callbackContext.success();
                return true;
            } else {
                // Unknown action names get "params error" and then return false.
                callbackContext.error("params error");
            }
            return false;
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    // 原样抛出受检异常，无需在方法上声明
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Same unchecked rethrow as the other plugins: the JSONException escapes execute unchanged
        // without a throws clause.
        throw (T) thrown;
    }

}
