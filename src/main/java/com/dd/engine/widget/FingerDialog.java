/*
 * A titleless dialog with a message line, a cancel button, and a sure button that stays hidden
 * until a listener is set. It cannot be cancelled by back or an outside tap, only closed by its
 * buttons or by dismiss().
 */
package com.dd.engine.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dd.engine.R;

/**
 * 指纹对话框: 一行提示, 取消按钮, 以及设置了监听才显示的确定按钮
 */
public class FingerDialog extends Dialog {
    private final TextView messageView;
    private final TextView cancelBtn;
    private final TextView sureBtn;

    public FingerDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.engine_dialog_finger);
        // 只能通过按钮关闭, 调用方总能收到结果
        setCancelable(false);
        messageView = findViewById(R.id.finger_dialog_message);
        cancelBtn = findViewById(R.id.finger_dialog_cancel);
        sureBtn = findViewById(R.id.finger_dialog_sure);
        // This default only closes the dialog. setCancelBtnListener replaces it, so a replacement
        // listener has to call dismiss itself.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setCancelBtnListener(View.OnClickListener listener) {
        cancelBtn.setOnClickListener(listener);
    }

    public void setSureBtnListener(View.OnClickListener listener) {
        // The sure button becomes visible only once it has a listener, so a dialog set up without
        // one shows cancel alone.
        sureBtn.setVisibility(View.VISIBLE);
        sureBtn.setOnClickListener(listener);
    }
}
