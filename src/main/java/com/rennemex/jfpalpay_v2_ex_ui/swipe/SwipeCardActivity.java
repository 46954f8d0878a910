/*
 * Runs the card-reader payment screen. onCreate asks RenneMexPay for order authorisation with
 * payStateCallback, and its states reach ActivityMessageHandler on this thread. On auth success
 * that handler starts the Bluetooth scan, and ScanResultListener adds the results to
 * scannedDevices for the list. Tapping a device stops the scan and animates the line and
 * containers, and the animation's state callback connects to the chosen device. Cancel by title
 * button or back key, errors and success all close the screen with a result code.
 */
package com.rennemex.jfpalpay_v2_ex_ui.swipe;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rennemex.jfpalpay_v2_dl.bltask.BluetoothScanController;
import com.rennemex.jfpalpay_v2_ui.RenneMexPay;
import com.rennemex.jfpalpay_v2_ui.PayCallStateListener;
import com.rennemex.jfpalpay_v2_ui.PayInfo;
import com.rennemex.jfpalpay_v2_ui.R;
import com.rennemex.jfpalpay_v2_ui.request.ResultCodes;
import com.rennemex.jfpalpay_v2_ui.util.ViewUtils2;
import com.rennemex.jfpalpay_v2_ui.voice.VoiceBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen that lists scanned card readers and lets the user pick one. It animates the selection,
 * then hands the chosen device to RenneMexPay.connect once the animation ends.
 */
public class SwipeCardActivity extends VoiceBaseActivity implements
    View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Read from the launching intent in onCreate; later steps assume it is present.
     */
    PayInfo payInfo;
    // 支持的刷卡设备列表
    static final List<String> scannedDevices = new ArrayList<>();
    // 扫描到的支持的刷卡设备
    private ListView deviceListView;
    CardListAdapter deviceAdapter;
    BluetoothScanController scanController;
    FrameLayout swipeContainer;
    LinearLayout showContainer;
    private FrameLayout swipeViewGroup;
    ImageView scanImage;
    // 信号图标动画
    IconSwipeAnimator iconAnimator;
    TextView descText;

    /**
     * One image, shown still while waiting for a card. detectedFrames animate after a device is
     * tapped, and iccFrames are stacked with the scan line hidden while the card is checked.
     */
    String[] waitingFrames = {"sdk_ex_ui_wait_swipecard_1"};
    private String[] detectedFrames = {
        "sdk_ex_ui_detected_anim_1", "sdk_ex_ui_detected_anim_7"
    };
    String[] iccFrames = {
        "sdk_ex_ui_detected_icc_1",
        "sdk_ex_ui_detected_icc_2",
        "sdk_ex_ui_red_scan_line"
    };

    private View swipeLine;

    private float screenHeight = 0;
    /**
     * Computed in onItemClick from the container's screen position, and used by SwipeAnimCallback
     * as the shifts at full progress.
     */
    float containerOffsetY = 0;
    float showOffsetY = 0;
    /**
     * Gates the title button and back key; ActivityMessageHandler flips it on each check-card
     * state.
     */
    boolean cancelEnabled = true;
    String selectedDevice = null;
    /**
     * Set once in onItemClick. It blocks further taps and stops ScanResultListener from adding
     * devices.
     */
    boolean deviceChosen;

    /**
     * Created while the activity is constructed, so it uses the looper of the constructing thread.
     */
    Handler messageHandler = new ActivityMessageHandler(this, Looper.myLooper());
    PayCallStateListener payStateCallback = new PayStateCallback(this);
    SwipeAnimator.ProgressListener swipeListener = new SwipeAnimCallback(this);

    void showInContainer(View v) {
        // A null view from tryCreateFrameView is ignored, and nothing is added once the activity
        // is finishing.
        if (v != null && !isFinishing()) {
            if (swipeContainer.getChildCount() > 0) {
                swipeContainer.removeAllViews();
            }
            swipeContainer.addView(v);
        }
    }

    @Override
    public void onClick(View v) {
        if (cancelEnabled) {
            if (v.getId() == R.id.sdk_ui_title_left_tv) {
                // Muted before finishing, so an error reported afterwards by PayStateCallback sets
                // its code without playing a second prompt.
                muted = true;
                finishWithCodeType(ResultCodes.SDK01, payInfo.getPayType());
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_ex_ui_act_swipe_card);
        // Cleared on each new screen, so errors play their prompt until the user cancels.
        muted = false;
        payInfo = (PayInfo) getIntent().getSerializableExtra(RenneMexPay.PAY_PAY_INFO);
        screenHeight = ViewUtils2.getScreenSize(this)[1];

        findViewById(R.id.sdk_ui_title_left_tv).setOnClickListener(this);
        TextView textView = (TextView) findViewById(R.id.sdk_ui_title_tip_tv);
        textView.setText("刷卡支付");

        swipeViewGroup = (FrameLayout) findViewById(R.id.pay_sdk_swipe_viewGroup);
        swipeContainer = (FrameLayout) findViewById(R.id.pay_sdk_swipe_container);
        showContainer = (LinearLayout) findViewById(R.id.pay_sdk_swiper_show_container);
        scanImage = (ImageView) findViewById(R.id.pay_sdk_swiper_scan);
        swipeLine = findViewById(R.id.pay_sdk_swiper_line);
        descText = (TextView) findViewById(R.id.pay_sdk_swipe_tv_des);
        deviceListView = (ListView) findViewById(R.id.pay_sdk_swipe_listView);

        // The adapter wraps the static list directly and is attached to the ListView in onResume.
        deviceAdapter = new CardListAdapter(this, scannedDevices);
        deviceListView.setOnItemClickListener(this);

        iconAnimator = new IconSwipeAnimator();

        scanController = new BluetoothScanController(this,
            payInfo.getSwiperList(), new ScanResultListener(this));
        // Starts the flow; every later state and result comes back through payStateCallback.
        RenneMexPay.getInstance().orderAuth(this, payInfo, payStateCallback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops scanning, then stops the icon timer, then empties the static list so the next
        // screen starts with no devices, then drops the callback and releases the SDK.
        if (scanController != null) {
            scanController.stopScanDevice();
        }
        iconAnimator.stop();
        scannedDevices.clear();
        payStateCallback = null;
        RenneMexPay.getInstance().destroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the first tap counts.
        if (!deviceChosen) {
            deviceChosen = true;
            scanController.stopScanDevice();
            selectedDevice = (String) deviceAdapter.getItem(position);
            scanImage.clearAnimation();
            descText.setAlpha(0);
            // getView builds a new row, so this copy can be laid over the bottom of swipeViewGroup
            // while the list is hidden.
            View selectedView = deviceAdapter.getView(position, null, null);
            FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            );
            lp2.gravity = Gravity.BOTTOM;
            selectedView.setLayoutParams(lp2);
            swipeViewGroup.addView(selectedView);
            deviceListView.setVisibility(View.INVISIBLE);
            showInContainer(iconAnimator.tryCreateFrameView(this, detectedFrames, false));

            float lineScreenY = ViewUtils2.getViewScreenY(swipeLine);
            // This distance puts the container's bottom at mid-screen. With screen height 1920 and
            // a 300 px container at y 400, it is 960 - 300 - 400 = 260, and showOffsetY becomes 2
            // * 260 - 300 = 220.
            containerOffsetY = screenHeight / 2 - swipeContainer.getHeight()
                - ViewUtils2.getViewScreenY(swipeContainer);
            // 增加一倍的距离
            showOffsetY = 2 * containerOffsetY - swipeContainer.getHeight();
            // Moves the line to a point the tapped row's height plus 1 dp above the screen bottom.
            // With screen 1920, the line at 600, a 100 px row and 1 dp of 3 px, the result is
            // 1217.
            float lineNewY = screenHeight - lineScreenY - view.getHeight()
                - ViewUtils2.dp2px(this, 1);
            // The 1000 ms move drives swipeListener, whose state callback starts the connect.
            SwipeAnimator.getInstance().animateTranslationY(
                swipeLine, 0, lineNewY, 1000, swipeListener
            );
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (cancelEnabled && keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                muted = true;
                finishWithCodeType(ResultCodes.SDK01, payInfo.getPayType());
            }
        }
        // Returns false for every key, so the event is reported as not handled here.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-attached and refreshed on every resume so devices added in the meantime appear.
        deviceListView.setAdapter(deviceAdapter);
        deviceAdapter.notifyDataSetChanged();
    }
}
