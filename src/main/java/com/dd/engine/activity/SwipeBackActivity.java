/*
 * Base activity that attaches a SwipeBack helper for swipe-to-go-back, lets that feature be
 * switched at runtime, and adds toast, string-resource and navigation-bar colour helpers. The
 * helper is created and given onActivityCreate in onCreate, then onPostCreate in onPostCreate,
 * only if swipe back is enabled at those times. While started, the activity is registered with the
 * default EventBus; a MessageEvent whose message is "false" disables swipe back and any other
 * message enables it.
 */
package com.dd.engine.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.dd.engine.utils.SystemBarUtils;

import me.imid.swipebacklayout.lib.helper.SwipeBack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 支持滑动返回的Activity
 */
public class SwipeBackActivity extends AppCompatActivity {
    /**
     * Null until onCreate creates it while swipe back is enabled.
     */
    private SwipeBack mSwipeBackHelper;
    /**
     * Starts true so the helper is created in onCreate.
     */
    private boolean isSwipeBackEnable = true;
    /**
     * Set in onCreate; getResourcesString needs it, so call that only after onCreate.
     */
    private Context mContext;

    public void toast(String msg) {
        Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show();
    }

    public String getResourcesString(int resId) {
        return mContext.getString(resId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        initSwipeBack(this, savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setSwipeBackToActivity(savedInstanceState);
    }

    public boolean isSwipeBackEnable() {
        return isSwipeBackEnable;
    }

    public void setSwipeBackEnable(boolean isSwipeBackEnable) {
        // Before the helper exists the call does nothing and the flag keeps its value.
        if(mSwipeBackHelper != null) {
           this.isSwipeBackEnable = isSwipeBackEnable;
           mSwipeBackHelper.setSwipeBackEnable(this.isSwipeBackEnable);
        }
    }

    /**
     * 初始化滑动返回
     */
    private void initSwipeBack(Context context, Bundle savedInstanceState) {
        if(this.isSwipeBackEnable()) {
            // Created once; later calls reuse the same helper.
            if(mSwipeBackHelper == null) {
                mSwipeBackHelper = new SwipeBack();
                mSwipeBackHelper.setActivity((Activity) context);
            }
            if(mSwipeBackHelper != null) {
                mSwipeBackHelper.onActivityCreate(savedInstanceState);
            }
        }
    }

    /**
     * 设置滑动返回
     */
    private void setSwipeBackToActivity(Bundle savedInstanceState) {
        if (this.isSwipeBackEnable()) {
           // Must follow onActivityCreate from onCreate, which is why it runs from onPostCreate.
           if (mSwipeBackHelper != null) {
               mSwipeBackHelper.onPostCreate(savedInstanceState);
           }
        }
    }

    public static void setNavigationBarColor(Activity activity, int color)
    {
        // API 22 and up set the colour on the window directly; API 19 to 21 take the branch below.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)
        {
            activity.getWindow().setNavigationBarColor(color);
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            Window window = activity.getWindow();
            // The translucent flag lets the window draw under the navigation bar, so a view of the
            // bar's height, pinned to the bottom and filled with the colour, stands in for it;
            // each call adds another such view.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            ViewGroup decorView = (ViewGroup)activity.getWindow().getDecorView();
            View navigationBarView = getNavigationBarView(activity);
            int navigationBarHeight = SystemBarUtils.getNavigationBarHeight(activity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, navigationBarHeight);
            params.gravity = Gravity.BOTTOM;
            navigationBarView.setLayoutParams(params);
            navigationBarView.setBackgroundColor(color);
            decorView.addView(navigationBarView);
        }
    }

    public static View getNavigationBarView(Activity activity)
    {
        return new View(activity);
    }

    public static class MessageEvent {
        public final String message;
        public MessageEvent(String message) {
            this.message = message;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so events reach the activity only
        // while it is started.
        EventBus.getDefault().register(this);
    }

    
    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 根据消息开启或禁止滑动返回
     * @param event
     */
    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        // Exact, case-sensitive match: "False" or any other text enables swipe back.
        if(event.message.equals("false")) {
            this.setSwipeBackEnable(false);
        }else {
            this.setSwipeBackEnable(true);
        }
    }
}
