/*
 * Shows an order's id, goods description and amount, and offers one button per allowed pay type.
 * Swipe and NFC choices open a child activity with request code 99, and onActivityResult passes
 * that result straight back as this activity's own. No-card and union QR choices run in place
 * through the payment SDK and report success through their own callbacks. Connection timeouts are
 * pushed to the SDK from PayInfo in onCreate, before any payment can start.
 */
package com.rennemex.jfpalpay_v2_ex_ui.details;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rennemex.jfpalpay_v2_ui.RenneMexPay;
import com.rennemex.jfpalpay_v2_ui.PayInfo;
import com.rennemex.jfpalpay_v2_ui.R;
import com.rennemex.jfpalpay_v2_ui.request.ResultCodes;
import com.rennemex.jfpalpay_v2_ui.voice.VoiceBaseActivity;
import com.rennemex.jfpalpay_v2_ui.voice.VoiceMedia;

import java.text.DecimalFormat;

/**
 * 订单详情界面
 */
public class DetailsActivity extends VoiceBaseActivity implements View.OnClickListener {

    private FrameLayout container;
    private TextView orderIdView;
    private TextView goodsNameView;
    private TextView moneyView;

    PayInfo payInfo;

    /**
     * Parses the three PayInfo strings and passes them as request timeout, read timeout and
     * request amount, in that order. Any failure, including a null payInfo or a non-numeric
     * string, sets all three to 10, 10 and 1.
     */
    private void configureTimeouts() {
        try {
            Integer readTimeout = Integer.valueOf(payInfo.getReadTimeout());
            Integer requestTimeout = Integer.valueOf(payInfo.getRequestTimeout());
            Integer requestAmount = Integer.valueOf(payInfo.getRequestAmount());
            RenneMexPay.getInstance().setConnectTimeout(requestTimeout, readTimeout, requestAmount);//设置超时时间
        } catch (Exception e) {
            RenneMexPay.getInstance().setConnectTimeout(10, 10, 1);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_ex_ui_act_details);
        findViewById(R.id.sdk_ui_title_left_tv).setOnClickListener(this);
        ((TextView) findViewById(R.id.sdk_ui_title_tip_tv)).setText("订单详情");
        container = (FrameLayout) findViewById(R.id.pay_sdk_details_container);
        orderIdView = (TextView) findViewById(R.id.pay_sdk_details_order_id);
        goodsNameView = (TextView) findViewById(R.id.pay_sdk_details_goods_name);
        moneyView = (TextView) findViewById(R.id.pay_sdk_details_money);
        payInfo = (PayInfo) getIntent().getSerializableExtra(RenneMexPay.PAY_PAY_INFO);
        VoiceMedia.startPrompt = true;
        configureTimeouts();
        PayTypeGridLayout payTypeGridLayout;
        // Without payInfo no pay buttons are added, so only the title's back button is left.
        if (null != payInfo) {
            payTypeGridLayout = new PayTypeGridLayout(DetailsActivity.this, payInfo.getPayType());
            payTypeGridLayout.setClickListener(new PayTypeClickHandler(this));
            container.addView(payTypeGridLayout);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sdk_ui_title_left_tv) {
            finishWithCode(ResultCodes.SDK01);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without payInfo the order rows keep their layout defaults.
        if (null == payInfo) {
            return;
        }
        orderIdView.setText(payInfo.getMerchantOrderId());
        goodsNameView.setText(payInfo.getGoodsDesc());
        // A null or non-numeric amount throws inside formatAmount; the empty catch leaves text
        // empty, so the money view shows only the fixed symbol prefix.
        String text = "";
        try {
            text = formatAmount(payInfo.getAmount());
        } catch (Exception e) {

        }
        moneyView.setText("\uffe5" + text);
    }

    /**
     * Treats the amount as hundredths and prints it with at least one integer digit and exactly
     * two decimals. For example, "12345" gives 123.45 and "5" gives 0.05, while an empty string
     * returns 0.00 without parsing.
     */
    public String formatAmount(String amount) {
        if (amount.isEmpty()) {
            return "0.00";
        }
        double money = Double.parseDouble(amount);
        money = money / 100;
        DecimalFormat decimalFormat = new DecimalFormat("##0.00");
        return decimalFormat.format(money);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finishWithCode(ResultCodes.SDK01);
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);//结果事件。刷卡、nfc支付完成后的回调
        // 99 is the request code PayTypeClickHandler uses for both the swipe and the NFC screen,
        // so the result code and data from either child become this activity's result.
        if (requestCode == 99) {
            setResult(resultCode, data);//直接返回 刷卡nfc支付的结果
            finish();//关闭当前activity
        }
    }

    //unionQRPay 执行银联二维码交易
    final void startUnionQrPay() {
        showLoading();
        RenneMexPay.getInstance().unionQRPay(DetailsActivity.this, payInfo, new UnionQrPayCallback(this));
    }

    //noCardPay 执行无卡支付交易
    final void startNoCardPay() {
        showLoading();
        RenneMexPay.getInstance().noCardPay(DetailsActivity.this,payInfo, new NoCardPayCallback(this));
    }
}
