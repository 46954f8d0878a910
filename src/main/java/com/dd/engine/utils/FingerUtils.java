/*
 * Wraps the platform fingerprint service, which exists from Android 6.0 (M) on. Two checks report
 * whether the hardware is present and whether any fingerprint is enrolled. checkFingerprint shows
 * a FingerDialog while the system waits for a finger. The dialog and the scan share one
 * CancellationSignal, so closing the dialog in any way also stops the scan. Each scan outcome
 * first updates the dialog's message and is then passed to the CheckListening. The last three
 * methods forward to the first three under other names.
 */
package com.dd.engine.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.view.View;

import com.dd.engine.R;
import com.dd.engine.widget.FingerDialog;

/**
 * 指纹识别工具 (Android 6.0起的系统指纹接口)
 */
public class FingerUtils {

    /**
     * 指纹对话框中的识别结果
     */
    public interface CheckListening {
        void onFailed(FingerDialog dialog);

        void onError();

        void onCancel();

        void onSucceeded(FingerDialog dialog);
    }

    /**
     * Below M the FingerprintManager class does not exist on the device, so null is returned
     * before it is touched, and the two checks read null as no support.
     */
    private static FingerprintManager getManager(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }
        return (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    /**
     * 设备有指纹硬件
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean isSupportFingerprint(Context context) {
        FingerprintManager manager = getManager(context);
        return manager != null && manager.isHardwareDetected();
    }

    /**
     * 系统中已录入指纹
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasFingerprint(Context context) {
        FingerprintManager manager = getManager(context);
        return manager != null && manager.hasEnrolledFingerprints();
    }

    /**
     * 弹出指纹对话框并开始识别, 每次识别的结果交给listening; 对话框关闭时停止识别
     *
     * @param requestCode 调用方的请求码 (识别不经过其他界面, 不使用)
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void checkFingerprint(final Context context, int requestCode, final CheckListening listening) {
        final FingerDialog dialog = new FingerDialog(context);
        // The signal is cancelled in the dismiss listener below, which ends the system scan
        // whichever way the dialog closes.
        final CancellationSignal signal = new CancellationSignal();
        dialog.setMessage(context.getString(R.string.engine_finger_dialog_check));
        // This replaces FingerDialog's own cancel handler, so it must dismiss the dialog itself.
        // Dismissing first cancels the signal before onCancel runs.
        dialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listening.onCancel();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                signal.cancel();
            }
        });
        // No crypto object and no flags are passed. Callbacks can come once for each finger placed
        // until an error ends the scan or the signal is cancelled.
        getManager(context).authenticate(null, signal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // Cancelling the signal makes the system report an error as well. The isCanceled
                // check keeps a cancel or dismiss from reaching onError.
                if (!signal.isCanceled()) {
                    dialog.setMessage(String.valueOf(errString));
                    listening.onError();
                }
            }

            @Override
            public void onAuthenticationFailed() {
                // A finger that does not match does not end the scan, so the dialog is handed over
                // and the listener decides whether to keep waiting or close it.
                dialog.setMessage(context.getString(R.string.engine_finger_dialog_failed));
                listening.onFailed(dialog);
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                dialog.setMessage(context.getString(R.string.engine_finger_dialog_succeeded));
                // The listener gets the dialog so it can close it, and closing the dialog cancels
                // the signal.
                listening.onSucceeded(dialog);
            }
        }, null);
        dialog.show();
    }

    public static boolean isFingerprintSupported(Context context) {
        return isSupportFingerprint(context);
    }

    public static boolean hasFingerprints(Context context) {
        return hasFingerprint(context);
    }

    public static void showFingerDialog(Activity activity, int requestCode, CheckListening listening) {
        checkFingerprint(activity, requestCode, listening);
    }
}
