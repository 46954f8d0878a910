/*
 * Home Weex screen. It uses its own layout with a container and a progress bar, renders the URL
 * from the "URL" extra and can start an update check. A render error or the back key opens a
 * dialog before anything closes. The CPU check and an empty URL close the screen at once.
 */
package com.next.pay.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dd.engine.utils.KitkatViewGroup;
import com.dd.engine.utils.SharedPreUtil;
import com.next.pay.R;
import com.next.pay.util.APPUpdateUtil;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.utils.WXSoInstallMgrSdk;

/**
 * weex 首页界面
 */
public class WeexIndexActivity extends AppWeexActivity {

    private LinearLayout progressBar;
    private KitkatViewGroup rootView;
    private APPUpdateUtil updateUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weex_web_index);

        // The container is set before loadUri so the page renders into weex_container instead of
        // the content root.
        setContainer((ViewGroup) findViewById(R.id.weex_container));
        rootView = (KitkatViewGroup) findViewById(R.id.weex_web_root);
        progressBar = (LinearLayout) findViewById(R.id.weex_progressBar);

        // On a device whose CPU the Weex native library does not support, a toast is shown and the
        // screen closes without loading.
        if (!WXSoInstallMgrSdk.isCPUSupport()) {
            toast(getResourcesString(R.string.app_index_activity_cpu_not_support));
            finish();
        } else {
            String url = getIntent().getStringExtra("URL");
            if (TextUtils.isEmpty(url)) {
                toast(getResourcesString(R.string.app_index_activity_resource_url_empty));
                finish();
            } else {
                loadUri(Uri.parse(url));
                // The update check runs unless "is_show_app_update_alert" has been stored as
                // false; onDestroy calls cancel on the same object so the check stops with the
                // activity.
                if (SharedPreUtil.getBoolean("is_show_app_update_alert", true)) {
                    updateUtil = new APPUpdateUtil();
                    updateUtil.cancel();
                    updateUtil.checkUpdate(this);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The theme colour is applied again on every resume.
        rootView.applyThemeColor();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (updateUtil != null) {
            updateUtil.cancel();
        }
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        super.onException(instance, errCode, msg);
        hideProgress();
        // After a render error, confirmClose gets the bundle URL; confirming either deletes the
        // page file and closes this screen, or, when the path is empty, ends every activity and
        // the process.
        confirmClose(instance.getBundleUrl());
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        super.onRenderSuccess(instance, width, height);
        hideProgress();
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
        super.onRefreshSuccess(instance, width, height);
        hideProgress();
    }

    @Override
    public boolean isSwipeBackEnable() {
        // Swipe-back is disabled so the home screen cannot be dismissed by a gesture.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // Back is taken over: the dialog's positive button finishes and ends the process. super is
        // skipped for this key, so the default back handling does not also close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setMessage(R.string.home_page_login_out_content)
                    .setNegativeButton(R.string.home_page_login_out_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton(R.string.home_page_login_out_sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                            System.exit(0);
                        }
                    })
                    .show();

            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
