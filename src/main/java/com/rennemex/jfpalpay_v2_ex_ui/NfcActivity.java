/*
 * Runs the NFC payment step for the PayInfo carried in the launching intent. Each resume calls
 * openNfc on the payment SDK singleton: 0 starts a single trade whose progress and result come
 * back through NfcPayCallStateListener, 1 shows a non-cancelable dialog, and any other value hands
 * SDK12 to finishWithCodeType. Tech-discovered NFC intents are passed on to the SDK, and destroy
 * is called on the SDK when the activity is destroyed. The back key, the title's left button and
 * the dialog's cancel button all hand SDK01 and the pay type to finishWithCodeType.
 */
package com.rennemex.jfpalpay_v2_ex_ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.rennemex.jfpalpay_v2_ui.RenneMexPay;
import com.rennemex.jfpalpay_v2_ui.PayCallStateListener;
import com.rennemex.jfpalpay_v2_ui.PayInfo;
import com.rennemex.jfpalpay_v2_ui.R;
import com.rennemex.jfpalpay_v2_ui.request.ResultCodes;
import com.rennemex.jfpalpay_v2_ui.voice.VoiceBaseActivity;

/**
 * NFC 支付
 *
 */
public class NfcActivity extends VoiceBaseActivity implements View.OnClickListener {

    PayInfo payInfo;
    /**
     * Built when the activity is constructed; the listener reads payInfo only when a callback
     * arrives, and the trade is started in onResume, after onCreate has filled payInfo.
     */
    PayCallStateListener callStateListener = new NfcPayCallStateListener(this);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_ex_ui_act_nfc);
        findViewById(R.id.sdk_ui_title_left_tv).setOnClickListener(this);
        ((TextView) findViewById(R.id.sdk_ui_title_tip_tv)).setText("NFC支付");
        payInfo = (PayInfo) getIntent().getSerializableExtra(RenneMexPay.PAY_PAY_INFO);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sdk_ui_title_left_tv) {
            finishWithCodeType(ResultCodes.SDK01, payInfo.getPayType());
        }
    }

    /**
     * Set when the trade starts, so later resumes, such as coming back after the NFC dialog, do
     * not start a second trade.
     */
    private boolean tradeStarted;

    @Override
    protected void onResume() {
        super.onResume();
        // openNfc is called on every resume, so its state is checked again each time the user
        // leaves the screen and comes back.
        int state = RenneMexPay.getInstance().openNfc(this);
        if (state == 0) {
            if (!tradeStarted) {
                tradeStarted = !tradeStarted;
                showLoading();//展示主动对话框
                RenneMexPay.getInstance().trade(payInfo, callStateListener);//开始交易，结果通过回调监听器返回
            }
        } else if (state == 1) {
            new AlertDialog.Builder(NfcActivity.this).setMessage("\n    请打开所需 NFC 功能。")
                    .setPositiveButton("取消",
                            new NfcCancelClickListener(NfcActivity.this))
                    .setNegativeButton("去打开",
                            new OpenNfcClickListener(NfcActivity.this))
                    .setCancelable(false).create().show();
        } else {
            finishWithCodeType(ResultCodes.SDK12, payInfo.getPayType());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
            RenneMexPay.getInstance().onNewIntent(this, intent);//将系统推送过来的nfc intent消息传递给SDK
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {//捕获返回按钮的点击事件
            finishWithCodeType(ResultCodes.SDK01, payInfo.getPayType());
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RenneMexPay.getInstance().destroy();
    }

}
