/*
 * Collects a handwritten signature on a gesture overlay and hands it to the payment requester.
 * onCreate sizes the overlay from the screen metrics and reads the pay info from the intent, and
 * each finished stroke marks the drawing as signed. Confirm accepts only a signed drawing whose
 * length passes 400; it then clears the flag and starts a SignatureEncodeTask on a new thread.
 * uploadSign shows the loading overlay and sends the signature, and requestSign sends the pay
 * request, each with a callback that holds this activity. The title's right button flips the
 * container between two layouts and keeps the current mode in its own text.
 */
package com.rennemex.jfpalpay_v2_ui.act;

import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rennemex.jfpalpay_v2_ui.R;
import com.rennemex.jfpalpay_v2_ui.bean.SDKPayInfo2;
import com.rennemex.jfpalpay_v2_ui.request.PaymentRequester;
import com.rennemex.jfpalpay_v2_ui.util.ViewUtils2;
import com.rennemex.jfpalpay_v2_ui.voice.VoiceBaseActivity;

public final class HandSignActivity extends VoiceBaseActivity implements GestureOverlayView.OnGesturingListener, View.OnClickListener {
    Handler signHandler = new HandSignHandler(this, Looper.myLooper());
    SDKPayInfo2 payInfo;
    GestureOverlayView gestureView;
    private TextView titleRightView;
    private FrameLayout container;
    /**
     * Set by onGesturingEnded and cleared by clearGesture, resetState and an accepted confirm;
     * confirm needs it to be true.
     */
    private boolean signed = false;
    private int screenWidth = 0;
    private int screenHeight = 0;
    private int statusBarHeight = 0;

    /**
     * Nothing here hides the loading overlay again; the request's outcome goes to a
     * HandSignCallback that holds this activity.
     */
    void uploadSign(String signature) {
        showLoading();
        PaymentRequester.getInstance().uploadSign(this.payInfo, signature, new HandSignCallback(this));
    }

    final void clearGesture() {
        // The fade offset drops to 10 ms only around clear(true) and is then set back to one hour,
        // the value that keeps finished strokes on screen; afterwards the drawing counts as
        // unsigned.
        this.gestureView.setFadeOffset(10);
        this.gestureView.clear(true);
        this.gestureView.setFadeOffset(3600000);
        this.signed = false;
    }

    // Back to the unsigned state once the payment went through.
    final void resetState() {
        this.signed = false;
    }

    private void setHorizontalLayout() {
        this.titleRightView.setText(R.string.sdk_ui_hand_sign_hor_screen);
        // Rotation 360 looks the same as no rotation, which undoes the -90 of the vertical layout;
        // the container takes the full screen size.
        this.container.setRotation(360.0f);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.container.getLayoutParams();
        params.gravity = Gravity.BOTTOM;
        params.width = this.screenWidth;
        params.height = this.screenHeight;
        params.leftMargin = 0;
        // For a 1080 by 1920 screen the bottom margin is 1080 - 1920 = -840.
        params.bottomMargin = this.screenWidth - this.screenHeight;
        this.container.setLayoutParams(params);
    }

    private void setVerticalLayout() {
        this.titleRightView.setText(R.string.sdk_ui_hand_sign_ver_screen);
        // Turning the container by -90 degrees makes its width run along the screen height, so
        // width takes the height less the status bar and height takes the screen width; the
        // margins then place the rotated box.
        this.container.setRotation(-90.0f);
        int diff = this.statusBarHeight / 2;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.container.getLayoutParams();
        params.width = this.screenHeight - this.statusBarHeight;
        params.height = this.screenWidth;
        // Worked example: width 1080, height 1920, status bar 100. diff is 50, width is 1820, left
        // margin is -370 and bottom margin is 370. Integer division drops odd halves.
        params.leftMargin = ((this.screenWidth - this.screenHeight) / 2) + diff;
        params.bottomMargin = ((this.screenHeight - this.screenWidth) / 2) - diff;
        this.container.setLayoutParams(params);
    }

    public void requestSign() {
        PaymentRequester.getInstance().pay(this.payInfo, new PaymentCallback(this));
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sdk_ui_hand_sign_overwrite) {
            clearGesture();
        } else if (id == R.id.sdk_ui_hand_sign_sure) {
            // The null check covers a click after onDestroy, and the length check rejects drawings
            // of 400 or less. The flag is cleared before the thread starts, so a second tap cannot
            // launch another encode.
            if (this.gestureView != null && this.signed && this.gestureView.getGesture().getLength() > 400.0d) {
                this.signed = false;
                new Thread(new SignatureEncodeTask(this)).start();
                return;
            }
            // Every other state of the confirm button, including an unsigned or too short drawing,
            // only shows the re-sign toast.
            Toast.makeText(this, getString(R.string.sdk_ui_hand_sign_toast_re_sign), Toast.LENGTH_SHORT).show();
        } else if (id == R.id.sdk_ui_title_left_tv) {
            finishWithSdkError();
        } else if (id == R.id.sdk_ui_title_right_tv) {
            // The strokes are cleared before every switch, so a signature never carries over
            // between layouts.
            clearGesture();
            // The label's text is the mode switch. The text set in onCreate, hor_screen, does not
            // equal ver_screen, so the first tap selects the vertical layout, which sets
            // ver_screen so the next tap goes back.
            if (this.titleRightView.getText().equals(getString(R.string.sdk_ui_hand_sign_ver_screen))) {
                setHorizontalLayout();
            } else {
                setVerticalLayout();
            }
        }
    }

    @Override // android.app.Activity
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_ui_act_hand_sign);
        // Index 0 is read as width, 1 as height and 2 as status bar height.
        int[] screenMeta = ViewUtils2.getScreenSize(this);
        this.screenWidth = screenMeta[0];
        this.screenHeight = screenMeta[1];
        this.statusBarHeight = screenMeta[2];
        findViewById(R.id.sdk_ui_title_left_tv).setOnClickListener(this);
        this.titleRightView = (TextView) findViewById(R.id.sdk_ui_title_right_tv);
        this.titleRightView.setText(R.string.sdk_ui_hand_sign_hor_screen);
        this.titleRightView.setVisibility(View.VISIBLE);
        this.titleRightView.setOnClickListener(this);
        ((TextView) findViewById(R.id.sdk_ui_title_tip_tv)).setText(R.string.sdk_ui_hand_sign_title);
        this.container = (FrameLayout) findViewById(R.id.sdk_ui_hand_sign_container);
        this.gestureView = (GestureOverlayView) findViewById(R.id.sdk_ui_hand_sign_gesture);
        // The overlay height is two thirds of the screen width plus 20 dp; with width 1080, (1080
        // / 3) * 2 gives 720 px before the dp part is added.
        this.gestureView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (this.screenWidth / 3) * 2 + ViewUtils2.dp2px(this, 20.0f)));
        // A fade offset of one hour (3600000 ms) keeps the strokes visible, and the multiple
        // stroke type lets a signature of several strokes form one gesture.
        this.gestureView.setFadeOffset(3600000);
        this.gestureView.setGestureStrokeWidth(4.0f);
        this.gestureView.setGestureColor(Color.BLACK);
        this.gestureView.setGesture(new Gesture());
        this.gestureView.setGestureStrokeType(GestureOverlayView.GESTURE_STROKE_TYPE_MULTIPLE);
        this.gestureView.addOnGesturingListener(this);
        findViewById(R.id.sdk_ui_hand_sign_sure).setOnClickListener(this);
        findViewById(R.id.sdk_ui_hand_sign_overwrite).setOnClickListener(this);
        Intent intent = getIntent();
        this.payInfo = (SDKPayInfo2) intent.getSerializableExtra("com.rennemex.jfpalpay.payModel");
    }

    @Override // com.rennemex.jfpalpay_v2_ui.act.BaseActivity
    public void onDestroy() {
        super.onDestroy();
        if (this.gestureView != null) {
            this.gestureView.removeOnGesturingListener(this);
            // Nulling the overlay after clearing it makes the confirm branch of onClick fall
            // through to the toast.
            this.gestureView.clear(true);
            this.gestureView = null;
        }
    }

    @Override // android.gesture.GestureOverlayView.OnGesturingListener
    public void onGesturingEnded(GestureOverlayView gestureOverlay) {
        // Fires after each stroke, so a single stroke is enough to set the flag; the length check
        // on confirm decides whether the drawing is long enough.
        this.signed = true;
    }

    @Override // android.gesture.GestureOverlayView.OnGesturingListener
    public void onGesturingStarted(GestureOverlayView gestureOverlay) {
    }
}
