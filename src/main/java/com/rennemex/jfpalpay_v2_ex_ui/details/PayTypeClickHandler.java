/*
 * Turns a pay button click in DetailsActivity into the matching payment by reading the button's
 * view id, which PayTypeGridLayout sets to the pay type number.
 */
package com.rennemex.jfpalpay_v2_ex_ui.details;

import android.content.Intent;
import android.view.View;

import com.rennemex.jfpalpay_v2_ex_ui.NfcActivity;
import com.rennemex.jfpalpay_v2_ex_ui.swipe.SwipeCardActivity;
import com.rennemex.jfpalpay_v2_ui.RenneMexPay;

class PayTypeClickHandler implements PayTypeGridLayout.PayTypeClickListener {
    private final DetailsActivity activity;

    PayTypeClickHandler(DetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPayTypeClick(View v) {
        // Each branch first stores the chosen type as a string in the shared payInfo, before it is
        // put in the intent or used by the SDK call. Ids 1 and 2 start SwipeCardActivity and
        // NfcActivity for request code 99, while 0 and 3 run inside DetailsActivity; any other id
        // does nothing.
        int viewId=v.getId();
        if (viewId == 1) {//刷卡支付
            Intent intent = new Intent(activity, SwipeCardActivity.class);
            activity.payInfo.setPayType(v.getId() + "");
            intent.putExtra(RenneMexPay.PAY_PAY_INFO, activity.payInfo);
            activity.startActivityForResult(intent, 99);
        } else if (viewId == 2) {//NFC 支付
            Intent intent = new Intent(activity, NfcActivity.class);
            activity.payInfo.setPayType(v.getId() + "");
            intent.putExtra(RenneMexPay.PAY_PAY_INFO, activity.payInfo);
            activity.startActivityForResult(intent, 99);
        } else if (viewId == 0) {//无卡支付
            activity.payInfo.setPayType(v.getId() + "");
            activity.startNoCardPay();
        } else if (viewId == 3) {//银联二维码
            activity.payInfo.setPayType(v.getId() + "");
            activity.startUnionQrPay();
        }
    }

}
