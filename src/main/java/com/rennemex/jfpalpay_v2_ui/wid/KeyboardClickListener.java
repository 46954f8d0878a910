/*
 * Routes taps on keypad buttons to the grid's listener, ignoring repeat taps on the same button
 * within 200 ms.
 */
package com.rennemex.jfpalpay_v2_ui.wid;

import android.view.View;

import com.rennemex.jfpalpay_v2_ui.bean.KeyboardInfo;

class KeyboardClickListener implements View.OnClickListener {
    final KeyboardGridView grid;

    KeyboardClickListener(KeyboardGridView grid) {
        this.grid = grid;
    }

    @Override
    public void onClick(View v) {

        if (!grid.isFastClick(v) && grid.listener != null) {
            int id = v.getId();
            // Ids 0 to itemCount - 1 are keys; the blank cell's id -1 is ignored, and an id equal
            // to itemCount does nothing.
            if (id >= 0 && id < grid.itemCount) {
                grid.listener.onKeyItemClick(v, grid.keyboardInfos.get(id).getKey(), id);
            } else if (id > grid.itemCount) {
                grid.listener.onActionClick();
            }
        }
    }
}
