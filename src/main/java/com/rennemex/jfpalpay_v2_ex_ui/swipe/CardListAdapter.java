/*
 * Builds the rows of the device list from strings whose fields are joined by an ampersand. The
 * first field becomes the label, and the third picks a mipmap icon named sdk_ex_ui_icon_ plus that
 * field in lower case. Each row is a white FrameLayout with the icon, drawn at twice its size, on
 * the left and the label beside it; the row's height follows the scaled icon.
 */
package com.rennemex.jfpalpay_v2_ex_ui.swipe;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennemex.jfpalpay_v2_ui.util.ViewUtils2;

import java.util.List;

public final class CardListAdapter extends BaseAdapter {
    /**
     * Held by reference. SwipeCardActivity passes its static scannedDevices list, so additions to
     * that list show after notifyDataSetChanged.
     */
    private List<String> items;
    private Context context;

    public CardListAdapter(Context context, List<String> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty here, but getItem and getView still dereference it.
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each item needs at least three ampersand-separated fields, or reading data[2] throws
        // ArrayIndexOutOfBoundsException.
        String[] data = items.get(position).split("&");
        FrameLayout frameLayout = new FrameLayout(context);
        ImageView imageView = new ImageView(context);

        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(),
            ViewUtils2.getMipmapId(context, "sdk_ex_ui_icon_" + data[2].toLowerCase()));
        Matrix matrix = new Matrix();
        // Doubles both sides, so a 40 by 40 icon becomes 80 by 80.
        matrix.postScale(2f, 2f);
        // 注意传入的bmp不能为空(不然会抛出空指针异常 java.lang.NullPointerException: bitmap == null)
        bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bmp);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        );
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.setMargins(20, 20, 20, 20);
        imageView.setLayoutParams(lp);
        ViewUtils2.setBackgroundCompat(imageView, drawable);
        // The scaled icon's height becomes the label's left inset. With an 80 px icon the text
        // starts at 80 + 40 = 120 px, past the icon and its 20 px margins.
        int margin = drawable.getIntrinsicHeight();
        TextView textView = new TextView(context);
        textView.setText(data[0]);
        textView.setTextColor(Color.parseColor("#565656"));

        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        );
        lp2.leftMargin = margin + 40;
        lp2.gravity = Gravity.CENTER_VERTICAL;

        textView.setLayoutParams(lp2);
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        // Row height is the icon width plus 40, which covers the icon's top and bottom margins of
        // 20; an 80 px icon gives a 120 px row.
        AbsListView.LayoutParams lp3 = new AbsListView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            drawable.getIntrinsicWidth() + 40
        );
        frameLayout.setLayoutParams(lp3);
        frameLayout.setBackgroundColor(Color.WHITE);
        frameLayout.addView(imageView);
        frameLayout.addView(textView);
        return frameLayout;
    }
}
