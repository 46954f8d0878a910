package com.rennemex.jfpalpay_v2_ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennemex.jfpalpay_v2_ui.R;
import com.rennemex.jfpalpay_v2_ui.bean.SDKPayInfo2;
import com.rennemex.jfpalpay_v2_ui.request.ResultCodes;
import com.rennemex.jfpalpay_v2_ui.util.ViewUtils2;
import com.rennemex.jfpalpay_v2_ui.voice.VoiceBaseActivity;
import com.rennemex.jfpalpay_v2_ui.wid.KeyboardGridView;
import com.rennemex.jfpalpay_v2_ui.wid.UILineView;

import java.util.ArrayList;

/**
 * Takes a six-digit entry on a custom key grid built from the pay info's keyboard data. onCreate
 * ends with SDK11 when no pay info came with the intent; otherwise it builds six masked boxes,
 * adds the keyboard with a PasswordKeyListener and plays the PIN prompt. appendDigit fills the
 * first empty box and deleteLast clears the last filled one, while inputCount tracks the filled
 * count from 0 to 6. Each filled box carries a tag equal to that position's pin offset plus the
 * offset the key passed in.
 */
public final class PasswordActivity extends VoiceBaseActivity implements View.OnClickListener {
    SDKPayInfo2 payInfo;
    /**
     * The boxes in screen order; appendDigit and deleteLast both scan this list, so neither may
     * run after onDestroy sets it to null.
     */
    ArrayList<TextView> pwdViews = new ArrayList<>();
    private final int maxLength = 6;
    private int screenWidth = 0;
    private FrameLayout keyboardLayout;
    private LinearLayout pwdLayout;
    int inputCount = 0;
    KeyboardGridView.KeyboardListener2 keyListener = new PasswordKeyListener(this);

    final void deleteLast() {
        // The count is decremented first and the change undone if the result is out of range: with
        // nothing entered it goes to -1, is put back to 0, and no box changes.
        this.inputCount--;
        if (this.inputCount < 0 || this.inputCount > maxLength) {
            this.inputCount++;
            return;
        }
        // Scanning from the end finds the last filled box, so boxes empty from right to left.
        for (int i = this.pwdViews.size() - 1; i >= 0; i--) {
            TextView tv = this.pwdViews.get(i);
            if (tv.getText().toString().trim().length() > 0) {
                tv.setText("");
                return;
            }
        }
    }

    void appendDigit(String digit, String offsetStr) {
        // The count is incremented first and the change undone past the limit: at six digits it
        // reaches 7, is put back to 6, and the seventh key is ignored.
        this.inputCount++;
        if (this.inputCount > maxLength) {
            this.inputCount--;
            return;
        }
        int count = this.pwdViews.size();
        for (int i = 0; i < count; i++) {
            TextView tv = this.pwdViews.get(i);
            if (tv.getText().toString().trim().length() <= 0) {
                tv.setText(digit);
                int offset = Integer.parseInt(offsetStr);
                // The tag is the position's pin offset plus the key's offset; for position 2 with
                // offset "5" there and key offset "3" it is 8. Both strings go through
                // Integer.parseInt, so a non-numeric value throws NumberFormatException, and the
                // pin offsets need an entry for each of the six positions.
                tv.setTag(Integer.parseInt(this.payInfo.getPinOffsets()[i]) + offset);
                return;
            }
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (v.getId() == R.id.sdk_ui_title_left_tv) {
            finishWithSdkError();
        }
    }

    @Override // android.app.Activity
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        this.payInfo = (SDKPayInfo2) intent.getSerializableExtra("com.rennemex.jfpalpay.payModel");
        // Without pay info there is no keyboard data or pin offsets, so the screen ends with SDK11
        // before any layout is set.
        if (this.payInfo == null) {
            finishWithoutPrompt(ResultCodes.SDK11, "");
            return;
        }
        setContentView(R.layout.sdk_ui_act_password);
        int[] screenMeta = ViewUtils2.getScreenSize(this);
        this.screenWidth = screenMeta[0];
        findViewById(R.id.sdk_ui_title_left_tv).setOnClickListener(this);
        ((TextView) findViewById(R.id.sdk_ui_title_tip_tv)).setText(R.string.sdk_ui_password_title);
        this.keyboardLayout = (FrameLayout) findViewById(R.id.pay_sdk_keyboard_keyboard_layout);
        this.pwdLayout = (LinearLayout) findViewById(R.id.pay_sdk_keyboard_pwd_layout);
        // Each box is a square one eighth of the screen width, for example 135 px on a 1080 px
        // screen.
        int pwdSize = this.screenWidth / 8;
        for (int i = 0; i < maxLength; i++) {
            TextView tv = new TextView(this);
            tv.setTextSize(20.0f);
            tv.setGravity(Gravity.CENTER);
            tv.setLayoutParams(new LinearLayout.LayoutParams(pwdSize, pwdSize));
            tv.setTextColor(getResources().getColor(R.color.sdk_ui_color_text_black2));
            // The text class with the password variation, so digits are shown masked.
            tv.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            // A divider goes before every box but the first, which gives five dividers between six
            // boxes.
            if (i > 0) {
                this.pwdLayout.addView(new UILineView(this).setLineWidth(1));
            }
            this.pwdLayout.addView(tv);
            this.pwdViews.add(tv);
        }
        KeyboardGridView keyboard = new KeyboardGridView(this, this.payInfo.getKeyboardData());
        keyboard.setGridLayout(new FrameLayout.LayoutParams(this.screenWidth, FrameLayout.LayoutParams.WRAP_CONTENT));
        keyboard.setKeyboardListener(this.keyListener);
        this.keyboardLayout.addView(keyboard);
        playPinPrompt();
    }

    @Override // com.rennemex.jfpalpay_v2_ui.act.BaseActivity
    public void onDestroy() {
        super.onDestroy();
        this.pwdViews = null;
    }
}
