/*
 * Builds a vertical stack of rows, each a FrameLayout holding up to three absolutely positioned
 * buttons, with one button per pay type number in a comma-separated string. Each button's label
 * comes from a fixed map of types 0 to 3, and its view id is the type number itself, so the click
 * listener can tell the types apart by id. Clicks go through this view's onClick to the listener
 * set with setClickListener; until one is set, clicks are dropped.
 */
package com.rennemex.jfpalpay_v2_ex_ui.details;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennemex.jfpalpay_v2_ui.util.ViewUtils2;

import java.util.HashMap;
import java.util.Map;

public class PayTypeGridLayout extends LinearLayout implements View.OnClickListener {

    interface PayTypeClickListener {

        void onPayTypeClick(View v);

    }

    private FrameLayout[] views;
    private String[] payTypes;
    private Map<Integer, String> basePayTypeNameMaps = new HashMap<>();//各类支付对应的文字描述
    private int screenWidth = 0;
    private int statusBarHeight = 0;

    /**
     * Gap before the first button and between buttons, set in initLayout to half of
     * statusBarHeight.
     */
    private int divideValueX = 0;//默认设置为0
    private int buttonWidth = 0;

    private PayTypeClickListener payTypeClickListener = null;//支付按钮的点击事件监听器

    /**
     * Column position within the current row, reset to 0 at the start of each row.
     */
    private int index = 0;
    private int rowMaxSize = 3;//每行最大支持3个控件
    private int views_size = 0;
    private float textSizeDp = 16.0f;//默认的字体大小

    public PayTypeGridLayout(Context context, String payTypes) {
        super(context);
        initLayout(context, payTypes);
    }

    /**
     * 初始化 button 样式
     *
     * @param button button控件
     * @param params 布局参数
     * @return button控件
     */
    private TextView initButtonStyle(TextView button, FrameLayout.LayoutParams params) {
        // The fill and the 1px stroke use the same colour, which gives a solid rounded rectangle.
        GradientDrawable background = new GradientDrawable();
        background.setStroke(1, Color.parseColor("#56b0d4"));
        background.setColor(Color.parseColor("#56b0d4"));
        background.setCornerRadius(10.0F);
        background.setShape(GradientDrawable.RECTANGLE);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        // setTextSize(float) works in scaled pixel units, so textSizeDp is read as sp here.
        button.setTextSize(textSizeDp);
        button.setLayoutParams(params);
        ViewUtils2.setBackgroundCompat(button, background);
        return button;
    }

    /**
     * 初始化各支付按钮 对应的文字
     */
    private void initButtonNameMaps() {
        basePayTypeNameMaps.put(0, "无卡支付");
        basePayTypeNameMaps.put(1, "刷卡支付");
        basePayTypeNameMaps.put(2, "NFC 支付");
        basePayTypeNameMaps.put(3, "银联二维码");
    }

    /**
     * 初始化布局
     *
     * @param payTypes 传入所需要的支付类型，多个类型用"," 分开
     */
    private void initLayout(Context context, String payTypes) {
        setOrientation(LinearLayout.VERTICAL);
        // Index 0 of the returned array is taken as the screen width and index 2 as the status bar
        // height.
        int[] screenMeta = ViewUtils2.getScreenSize((Activity) context);
        screenWidth = screenMeta[0];
        statusBarHeight = screenMeta[2];
        divideValueX = statusBarHeight / 2;
        // Splits the width into three buttons and four gaps. For example, width 1080 and status
        // bar 60 give a gap of 30 and a button width of (1080 - 4*30) / 3 = 320.
        buttonWidth = (screenWidth - (rowMaxSize + 1) * divideValueX) / rowMaxSize;
        try {
            // Spaces around the commas are dropped. A null string, or an entry that is not a
            // number (an empty string gives one empty entry), lands in the catch and falls back to
            // swipe only ("1").
            this.payTypes = payTypes.trim().split("\\s*,\\s*");
            for (String payType : this.payTypes) {
                Integer.parseInt(payType);
            }
        } catch (Exception e) {
            this.payTypes = new String[]{"1"};
        }
        initButtonNameMaps();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        views_size = this.payTypes.length;//需要输出的支付类型数量
        if (views_size > 0) {
            // Rounds up, so 4 types need 2 rows and 3 types need 1.
            int line = views_size % rowMaxSize == 0 ? views_size / rowMaxSize : views_size / rowMaxSize + 1;//计算需要输出的行数
            views = new FrameLayout[line];
            int tempIndex = 0;//每显示一个 tempIndex +1
            // Height is 2.5 times the text size of 16, so dp2px is given 40.
            int buttonHeightPx = ViewUtils2.dp2px(context, (int) (textSizeDp * 2.5));//button的高度默认设置为字体高度的 2.5倍
            for (int i = 0; i < line; i++) {
                views[i] = new FrameLayout(context);
                views[i].setLayoutParams(params);
                //处理每行的数据
                index = 0;//重置
                for (int j = 0; j < rowMaxSize; j++) {
                    // tempIndex counts buttons across all rows, so the last row stops once every
                    // type is placed; with 5 types, the second row gets 2 buttons.
                    if (tempIndex >= views_size) {
                        break;
                    }
                    tempIndex++;
                    FrameLayout.LayoutParams buttonLayoutParams = new FrameLayout.LayoutParams(buttonWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Places each button one gap further right than the number of columns before
                    // it, so with the numbers above the columns start at 30, 380 and 730.
                    buttonLayoutParams.leftMargin = divideValueX * (index + 1) + index * buttonWidth;
                    buttonLayoutParams.topMargin = statusBarHeight / 2;
                    buttonLayoutParams.height = buttonHeightPx;
                    index++;
                    TextView button = new TextView(context);
                    button.setGravity(Gravity.CENTER);
                    // j + i * rowMaxSize equals tempIndex - 1, the type's position in the string.
                    // A number outside 0 to 3 gets a null label from the map, and duplicate
                    // numbers give buttons with the same id.
                    int key = Integer.parseInt(this.payTypes[j + i * rowMaxSize]);
                    button.setText(basePayTypeNameMaps.get(key));
                    button.setId(Integer.parseInt(this.payTypes[j + i * rowMaxSize]));
                    button.setOnClickListener(this);
                    views[i].addView(initButtonStyle(button, buttonLayoutParams));
                }
                addView(views[i]);
            }
        }
    }

    /**
     * 支付点击的回调监听
     *
     * @param payTypeClickListener {@link PayTypeClickListener}
     * @return self
     */
    public PayTypeGridLayout setClickListener(PayTypeClickListener payTypeClickListener) {
        this.payTypeClickListener = payTypeClickListener;
        return this;
    }

    @Override
    public void onClick(View v) {
        if (payTypeClickListener != null) {
            payTypeClickListener.onPayTypeClick(v);
        }
    }

}
