/*
 * Shows and hides at most two app-wide loading dialogs, each kept in its own static field: one the
 * user cannot dismiss, and one that back or an outside touch can cancel. A show call creates its
 * dialog only when the field is null and otherwise reuses it. The matching dismiss call closes the
 * dialog and clears the field, so the next show builds a new dialog for the Activity passed then.
 * Nothing is shown for an Activity that is already finishing.
 */
package com.dd.engine.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.dd.engine.widget.LoadingDialog;

/**
 * 加载状态提示工具
 */
public class LoadingUtil {
    private static LoadingDialog nonCancelableDialog;
    private static LoadingDialog cancelableDialog;

    public static void showLoading(Activity context, String content) {
        if (!context.isFinishing()) {
            if (null == nonCancelableDialog) {
                nonCancelableDialog = new LoadingDialog(context);
            }
            // A null or empty content keeps whatever title an earlier call set on the same reused
            // dialog.
            if (!TextUtils.isEmpty(content))
                nonCancelableDialog.setTitle(content);
            nonCancelableDialog.setCancelable(false);
            nonCancelableDialog.setCanceledOnTouchOutside(false);
            nonCancelableDialog.show();
        }
    }

    public static void showCancelableLoading(Activity context, String content) {
        if (!context.isFinishing()) {
            if (null == cancelableDialog) {
                cancelableDialog = new LoadingDialog(context);
            }
            if (!TextUtils.isEmpty(content))
                cancelableDialog.setTitle(content);
            cancelableDialog.setCancelable(true);
            cancelableDialog.setCanceledOnTouchOutside(true);
            cancelableDialog.show();
        }
    }

    public static void dismissLoading() {
        if (null != nonCancelableDialog) {
            nonCancelableDialog.dismiss();
            nonCancelableDialog = null;
        }
    }

    public static void dismissCancelableLoading() {
        if (null != cancelableDialog) {
            cancelableDialog.dismiss();
            cancelableDialog = null;
        }
    }
}
