/*
 * Builds a three-column keypad whose cells are ImageButtons showing images from a KeyboardInfo
 * list. The constructor reads the screen width and styles the grid, but no cells exist until
 * setGridLayout applies layout params and installs the adapter. The adapter always makes 12 cells:
 * positions 0–8 and 10 show key images, 9 is blank and 11 is a delete icon. All buttons share one
 * KeyboardClickListener, which reads itemCount, keyboardInfos and listener from this class.
 */
package com.rennemex.jfpalpay_v2_ui.wid;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;

import com.rennemex.jfpalpay_v2_ui.R;
import com.rennemex.jfpalpay_v2_ui.util.DataEncoder;
import com.rennemex.jfpalpay_v2_ui.util.ViewUtils2;
import com.rennemex.jfpalpay_v2_ui.bean.KeyboardInfo;

import java.util.List;

public  final class  KeyboardGridView extends GridView {


    /**
     * onKeyItemClick gets the tapped button, its KeyboardInfo key and its data index;
     * onActionClick fires for button ids above itemCount, such as the delete cell's id 11 when
     * itemCount is 10.
     */
    public interface KeyboardListener2 {
        void onKeyItemClick(View view, String key, int position);
        void onActionClick();
    }

    /**
     * 键盘数据的个数
     */
    int itemCount = 0;
    /**
     * Needs at least 10 entries once cells are built, since position 10 reads index 9.
     */
    List<KeyboardInfo> keyboardInfos;
    KeyboardListener2 listener;

    //屏幕的宽度
    private int screenWidth = 0;

    private final int horizontalSpacing = 1;
    private final int verticalSpacing = 1;

    //行数
    private final int rowCount = 4;

    //列数
    private final int columnCount = 3;

    View.OnClickListener clickListener = new KeyboardClickListener(this);

    private Context context;

    /**
     * context must be an Activity, as it is cast to read the display metrics; with null infos
     * nothing is set up and the adapter reports no cells.
     */
    public KeyboardGridView(Context context,List<KeyboardInfo> infos) {
        super(context);
        this.context=context;
        if (infos != null) {
            this.keyboardInfos = infos;
            itemCount = keyboardInfos.size();
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;
            initGrid();
        }
    }

    private void initGrid() {
        setBackgroundColor(getResources().getColor(R.color.sdk_ui_color_text_gray3));
        setSelector(new ColorDrawable(Color.TRANSPARENT));
        setHorizontalSpacing(horizontalSpacing);
        setVerticalSpacing(verticalSpacing);
        setGravity(Gravity.CENTER);
        setNumColumns(columnCount);
    }


    /**
     * 是否是快速点击.
     *
     * @return true, 是;false,不是.
     */
    boolean isFastClick(View view) {
        // The last accepted click time is stored on each button under tag key -1. Example: for
        // clicks at 1000 and 1150 ms, the second returns true and 1000 stays stored, so a click at
        // 1210 ms is accepted.
        Object tag = view.getTag(-1);
        long currentTime = System.currentTimeMillis();
        if (null != tag && tag instanceof Long) {
            long time = (Long) tag;
            if (currentTime - time < 200) {
                return true;
            }
        }
        view.setTag(-1, currentTime);
        return false;
    }

    private StateListDrawable createSelector() {
        ColorDrawable normalDrawable = new ColorDrawable(Color.WHITE);
        ColorDrawable pressedDrawable = new ColorDrawable(Color.parseColor("#E8E8E8"));
        if (normalDrawable == null || pressedDrawable == null) {
            return null;
        } else {
            // The first matching state set wins, so the enabled-only white entry must come last or
            // it would also match pressed buttons.
            StateListDrawable bg = new StateListDrawable();
            bg.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressedDrawable);
            bg.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, pressedDrawable);
            bg.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_selected}, pressedDrawable);
            bg.addState(new int[]{android.R.attr.state_enabled}, normalDrawable);

            return bg;
        }
    }

    /**
     * This is the only way to set layout params, because setLayoutParams is a no-op here.
     */
    public void setGridLayout(FrameLayout.LayoutParams params) {
        super.setLayoutParams(params);
        setAdapter(new KeyboardAdapter());
    }

    public void setKeyboardListener(KeyboardListener2 listener) {
        this.listener = listener;
    }


    /**
     * AdapterView's addView throws UnsupportedOperationException; this override drops the child
     * instead.
     */
    @Override
    public void addView(View child) {
        //忽略直接添加的子View
    }

    @Override
    @Deprecated
    public void setLayoutParams(ViewGroup.LayoutParams params) {
    }


    class KeyboardAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return keyboardInfos == null ? 0 : 12;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A cell is a third of the screen width minus the spacing and about half as tall: on a
            // 1080 px screen, 1080 / 3 - 1 = 359 wide and (359 - 10) / 2 = 174 high.
            int imgWidth = KeyboardGridView.this.screenWidth / columnCount - horizontalSpacing;
            int imgHeight = (imgWidth - 10) / 2;
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(imgWidth, imgHeight);

            //第9格是空的，第10格取第9个按键数据
            int newPosition = position;
            if (position == 10) {
                newPosition = position - 1;
            }

            ImageButton button = new ImageButton(context);
            button.setLayoutParams(params);
            button.setPadding(2, 2, 2, 2);

            Bitmap bitmap = null;
            button.setId(newPosition);

            if (position == 9) {
                //空白格，不响应按键点击
                button.setId(-1);
            } else if (position == 11) {

                // The delete icon is drawn at half size, and the button keeps id 11.
                Bitmap old = BitmapFactory.decodeResource(getResources(), R.mipmap.sdk_ui_icon_delete);
                Matrix matrix = new Matrix();
                matrix.postScale(0.5f, 0.5f); //长和宽放大缩小的比例
                bitmap = Bitmap.createBitmap(old, 0, 0, old.getWidth(), old.getHeight(), matrix, true);
            } else {
                //普通按键
                KeyboardInfo item = keyboardInfos.get(newPosition);
                // Image bytes from KeyboardInfo go through DataEncoder, are decoded and drawn at
                // double size; the KeyboardInfo tag is copied onto the button.
                byte[] decode = DataEncoder.decode(item.getImageData());
                Bitmap old = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                Matrix matrix = new Matrix();
                matrix.postScale(2.0f, 2.0f); //长和宽放大缩小的比例
                bitmap = Bitmap.createBitmap(old, 0, 0, old.getWidth(), old.getHeight(), matrix, true);
                button.setTag(item.getTag());
            }
            ViewUtils2.setBackgroundCompat(button, new ColorDrawable(getResources().getColor(R.color.sdk_ui_color_white)));
            button.setImageBitmap(bitmap);
            button.setOnClickListener(clickListener);
            // Set after the white background, so this selector is the background the button keeps.
            button.setBackgroundDrawable(createSelector());
            return button;
        }


    }
}
