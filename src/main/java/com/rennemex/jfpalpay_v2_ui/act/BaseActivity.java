/*
 * Base for the payment screens: it ends a screen either by setting an activity result or by
 * sending a pay-result broadcast, drives a loading overlay through a handler, and on each resume
 * marks the window secure and turns on NFC dispatch through a helper. A result carries either a
 * plain message or a JSON object of code, result and type under the PAY_MSG extra. The back key
 * and the SDK01 path both end through the broadcast, not through setResult.
 */
package com.rennemex.jfpalpay_v2_ui.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.RequiresPermission;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.rennemex.jfpalpay_v2_ui.R;
import com.rennemex.jfpalpay_v2_ui.RenneMexPay;
import com.rennemex.jfpalpay_v2_ui.request.ResultCodes;
import com.rennemex.jfpalpay_v2_ui.util.NfcForegroundHelper;
import com.rennemex.jfpalpay_v2_ui.voice.VoiceMedia;
import com.rennemex.jfpalpay_v2_ui.wid.loading.LoadingView;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends Activity {
    /**
     * Bound to the looper of the thread that constructs the activity, so showLoading and
     * hideLoading can be called from any thread while the LoadingHandler still runs on that
     * looper's thread.
     */
    Handler handler = new LoadingHandler(this, Looper.myLooper());
    private NfcForegroundHelper lifecycleHelper = new NfcForegroundHelper();
    LoadingView loadingView;

    public void finishWithMessage(int resultCode, String message) {
        Intent intent = new Intent();
        intent.putExtra(RenneMexPay.PAY_MSG, message);
        setResult(resultCode, intent);
        finish();
    }

    /**
     * Plain code results use result code 100 and an empty type; finishWithCodeType differs only in
     * passing a type and using 101.
     */
    protected void finishWithCode(ResultCodes codes) {
        finishWithJson(codes, "", 100);
    }

    protected void finishWithCodeType(ResultCodes codes, String type) {
        finishWithJson(codes, type, 101);
    }

    /**
     * A JSONException is only printed, so the caller still gets whatever keys were put before the
     * failure and the activity still finishes.
     */
    protected void finishWithJson(ResultCodes codes, String type, int resultCode) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("code", codes.getCode());
            obj.put("result", codes.getValue());
            obj.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent();
        intent.putExtra(RenneMexPay.PAY_MSG, obj.toString());
        setResult(resultCode, intent);
        finish();
    }

    protected void sendPayResult(String code, String msg) {
        Intent intent = new Intent();
        intent.setAction("com.rennemex.jfpalpay.pay.result");
        intent.putExtra(RenneMexPay.PAY_CODE, code);
        // Prefixing with "" turns a null message into the text "null" instead of a missing extra.
        intent.putExtra(RenneMexPay.PAY_MSG, "" + msg);
        sendBroadcast(intent);
        finish();
    }

    protected void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showLoading() {
        // Message what 0 is posted here and what 1 by hideLoading; the LoadingHandler tells them
        // apart, and since both go through one queue they are handled in the order sent.
        Message msg = this.handler.obtainMessage(0);
        msg.sendToTarget();
    }

    public void hideLoading() {
        Message msg = this.handler.obtainMessage(1);
        msg.sendToTarget();
    }

    protected void finishWithSdkError() {
        sendPayResult(ResultCodes.SDK01.getCode(), ResultCodes.SDK01.getValue());
    }

    @Override // android.app.Activity
    protected void onDestroy() {
        super.onDestroy();
        // Resets the shared static prompt flag of VoiceMedia and drops the NFC helper and loading
        // view references once the screen is gone.
        VoiceMedia.startPrompt = false;
        this.lifecycleHelper = null;
        this.loadingView = null;
    }

    @Override // android.app.Activity
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back cancels the payment as an SDK01 result broadcast, and the key event is never
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finishWithSdkError();
            return false;
        }
        return false;
    }

    @Override // android.app.Activity
    protected void onResume() {
        super.onResume();
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays; it is added
        // again on every resume.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        if (this.lifecycleHelper != null) {
            this.lifecycleHelper.enableNfcDispatch(this);
        }
    }

    @Override // android.app.Activity
    public void startActivityForResult(@RequiresPermission Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        // Runs right after the launch, so the fade-in and fade-out pair replaces the default
        // transition for every screen started for a result.
        overridePendingTransition(R.anim.pay_sdk_alpha_fade_in, R.anim.pay_sdk_alpha_fade_out);
    }
}
