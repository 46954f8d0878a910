/*
 * Shows the sales slip after a successful payment and lets the user finish or save it as an image.
 * onCreate reads payInfo from the intent, wires the two title buttons and fills one row per slip
 * field. The complete button reports SDK00 with the response message from the intent. The save
 * button checks storage permission on Android M and later. saveSlip then captures the scroll view
 * on the UI thread and hands the bitmap to BitmapSaveTask on a new thread. SuccessHandler gets the
 * saved path and also reports SDK00.
 */
package com.rennemex.jfpalpay_v2_ui.act;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rennemex.jfpalpay_v2_ui.R;
import com.rennemex.jfpalpay_v2_ui.bean.SDKPayInfo2;
import com.rennemex.jfpalpay_v2_ui.bean.SalesSlipInfo;
import com.rennemex.jfpalpay_v2_ui.request.ResultCodes;
import com.rennemex.jfpalpay_v2_ui.util.BitmapUtils;

public final class SuccessActivity extends BaseActivity implements View.OnClickListener {

    private TextView leftTitle;
    private TextView rightTitle;

    ImageView leftImage;
    LinearLayout contentLayout;
    private ScrollView scrollLayout;
    ImageView signatureImage;

    /**
     * Toast text shown when capturing the slip throws.
     */
    private String saveFailedMsg;
    /**
     * SuccessHandler joins albumHint, the saved path and viewSlipText into one message.
     */
    String albumHint;
    String viewSlipText;


    /**
     * Set when a save starts, and cleared again if capturing the slip fails. While it is set, the
     * save button only repeats savedMessage.
     */
    private boolean saving;
    /**
     * Stays empty until SuccessHandler records the hint for a finished save; while it is empty, a
     * repeated save tap shows nothing.
     */
    String savedMessage;

    /**
     * Read from the intent in onCreate; when it is null, the title buttons and slip rows are left
     * as laid out.
     */
    SDKPayInfo2 payInfo;

    /**
     * Bound in the constructor to the constructing thread's looper, so a message posted from
     * BitmapSaveTask's worker thread is handled back on that thread.
     */
    Handler saveHandler;

    public SuccessActivity() {
        saveFailedMsg = "签购单保存失败!";
        albumHint = "请前往 相册 或 ";
        viewSlipText = "查看签购单!";
        saving = false;
        savedMessage = "";
        payInfo = null;
        saveHandler = new SuccessHandler(SuccessActivity.this, Looper.myLooper());
    }

    /**
     * Sets saving to true before capturing, so a second tap cannot start another save; the capture
     * runs on the calling thread and only the file write goes to the new thread.
     */
    private void saveSlip() {
        if (!saving) {
            saving = !saving;
            try {
                Bitmap bitmap =
                    BitmapUtils.captureView(scrollLayout, null, -1, contentLayout.getMeasuredHeight());
                new Thread(new BitmapSaveTask(SuccessActivity.this, bitmap)).start();
            } catch (Exception e) {
                e.printStackTrace();
                saving = false;
                showToast(saveFailedMsg);
            }
        }
    }

    /**
     * A null slip leaves every row as laid out and skips the signature image.
     */
    private void showSlipInfo(SalesSlipInfo salesSlipInfo) {
        if (salesSlipInfo != null) {
            setSlipText(R.id.sdk_ui_success_tv_terminal_id, salesSlipInfo.getTerminalId());
            setSlipText(R.id.sdk_ui_success_tv_merchant_no, salesSlipInfo.getMerchantNo());
            setSlipText(R.id.sdk_ui_success_tv_merchant_name, salesSlipInfo.getMerchantName());
            setSlipText(R.id.sdk_ui_success_tv_issuing_bank, salesSlipInfo.getIssuingBank());
            setSlipText(R.id.sdk_ui_success_tv_acquiring_bank, salesSlipInfo.getAcquiringBank());
            setSlipText(R.id.sdk_ui_success_tv_card_no, salesSlipInfo.getCardNo());
            setSlipText(R.id.sdk_ui_success_tv_transaction_type, salesSlipInfo.getTransactionType());
            setSlipText(R.id.sdk_ui_success_tv_expiry, salesSlipInfo.getExpiry());
            setSlipText(R.id.sdk_ui_success_tv_bank_card_association, salesSlipInfo.getBankcardAssociation());
            setSlipText(R.id.sdk_ui_success_tv_select_id, salesSlipInfo.getSelectNo());
            setSlipText(R.id.sdk_ui_success_tv_date_time, salesSlipInfo.getDateTime());
            // An amount of "12.00" is shown as "￥ 12.00".
            setSlipText(R.id.sdk_ui_success_tv_amount, new StringBuilder("￥ ").append(salesSlipInfo.getAmount()).toString());
            signatureImage.setScaleType(ImageView.ScaleType.FIT_XY);
            // Posting runs SignatureImageLoader later on the UI thread, after this setup finishes.
            signatureImage.post(new SignatureImageLoader(SuccessActivity.this));
        }
    }

    // Empty values hide the whole row that holds the text view.
    private void setSlipText(int viewId, String text) {
        // A missing view, or one whose parent is not a FrameLayout, throws inside the try; the
        // exception is printed and that row is left as is.
        try {
            TextView textView = (TextView) findViewById(viewId);
            if (text != null && !"".equals(text))
                textView.setText(text);
            else
                ((FrameLayout) textView.getParent()).setVisibility(View.GONE);
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_ui_act_success);
        // The key matches the one PaymentCallback uses when starting this activity.
        this.payInfo = (SDKPayInfo2) this.getIntent().getSerializableExtra("com.rennemex.jfpalpay.payModel");
        this.leftTitle = (TextView) findViewById(R.id.sdk_ui_title_left_tv);
        ((TextView) this.findViewById(R.id.sdk_ui_title_tip_tv)).setText(R.string.sdk_ui_success_title);
        this.rightTitle = (TextView) this.findViewById(R.id.sdk_ui_title_right_tv);
        this.leftImage = (ImageView) this.findViewById(R.id.sdk_ui_success_left_img);
        this.contentLayout = (LinearLayout) this.findViewById(R.id.sdk_ui_success_content);
        this.signatureImage = (ImageView) this.findViewById(R.id.sdk_ui_success_img_signature);
        this.scrollLayout = (ScrollView) this.findViewById(R.id.sdk_ui_success_layout);
        if (this.payInfo != null) {
            SalesSlipInfo salesSlipInfo = this.payInfo.getSalesSlipInfo();
            this.leftImage.post(new LeftImageTask(this));
            // Removes the left title's compound drawables, so it shows only the complete text.
            this.leftTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            this.leftTitle.setText(R.string.sdk_ui_success_complete);
            this.leftTitle.setOnClickListener(this);
            this.rightTitle.setVisibility(View.VISIBLE);
            this.rightTitle.setText(R.string.sdk_ui_success_save);
            this.rightTitle.setOnClickListener(this);
            this.showSlipInfo(salesSlipInfo);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onClick(View v) {
        // The complete button passes on the response message this activity was started with.
        if (v.getId() == R.id.sdk_ui_title_left_tv) {
            this.sendPayResult(ResultCodes.SDK00.getCode(),
                    this.getIntent().getStringExtra("com.rennemex.jfpalpay.response"));
        } else if (v.getId() == R.id.sdk_ui_title_right_tv) {
            if (!this.saving) {
                // Below Android M, storage permission is granted at install time, so the save runs
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // Request code 1 is matched in onRequestPermissionsResult, which starts
                        // the save once the grant arrives.
                        ActivityCompat
                                .requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    } else {
                        this.saveSlip();
                    }
                } else {
                    this.saveSlip();
                }
            } else if (this.savedMessage.length() > 0)
                this.showToast(this.savedMessage);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 1: {
                // A denied or cancelled request leaves no grant, so nothing is saved until save is
                // tapped again.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    this.saveSlip();
                }
            }
            break;
        }
    }
}
