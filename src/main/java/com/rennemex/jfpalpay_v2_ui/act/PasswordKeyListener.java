/*
 * Feeds keyboard taps into the password screen: the action key removes the last digit, and each
 * digit key is appended. Once exactly six are entered, the joined password and a flag of "1" are
 * stored on payInfo, and HandSignActivity replaces this screen with payInfo passed along.
 */
package com.rennemex.jfpalpay_v2_ui.act;

import android.content.Intent;
import android.view.View;

import com.rennemex.jfpalpay_v2_ui.wid.KeyboardGridView;

class PasswordKeyListener implements KeyboardGridView.KeyboardListener2 {

    final PasswordActivity activity;

    PasswordKeyListener(PasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActionClick() {
        this.activity.deleteLast();
    }

    @Override
    public void onKeyItemClick(View view, String text, int position) {
        this.activity.appendDigit("" + view.getId(), "" + view.getTag());
        // Only an exact count of six triggers the hand-off.
        if (activity.inputCount == 6) {
            // Join the six key tags with '&'.
            String password = "";
            for (int i = 0; i < 6; ++i)
                password = new StringBuilder().append(password).append(this.activity.pwdViews.get(i).getTag()).append(5 == i ? "" : "&").toString();
            activity.payInfo.setPassword(password);
            activity.payInfo.setPasswordFlag("1");
            Intent intent = new Intent(activity, HandSignActivity.class);
            intent.putExtra("com.rennemex.jfpalpay.payModel", activity.payInfo);
            activity.startActivity(intent);
            activity.finish();
        }
    }
}
