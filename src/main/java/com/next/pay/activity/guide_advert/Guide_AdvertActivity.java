/*
 * Shows a launch screen that first loads the engine config, or a fetched meta tree, to get the web
 * entry URL. It then fetches a start-page config that may download new guide images and an advert
 * image. Downloads, timers and clicks all report through one Handler. Page messages count
 * downloads until every page can be built into a GuideAnimator view, advert messages show the
 * cached advert with a skip countdown, and finish messages open WeexIndexActivity. guideTimer
 * limits the wait when nothing arrives, and launched makes the hand-off happen once, while stored
 * guide and advert versions stop unchanged content from being downloaded again.
 */
package com.next.pay.activity.guide_advert;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dd.engine.module.DDLocationModule;
import com.dd.engine.sdk.EngineSdk;
import com.dd.engine.utils.BitmapUtil;
import com.dd.engine.utils.FilePathUtil;
import com.dd.engine.utils.LogUtil;
import com.dd.engine.utils.SharedPreUtil;
import com.dd.http.HttpRequest;
import com.dd.http.callback.FileCallBack;
import com.dd.http.callback.HttpException;
import com.next.pay.R;
import com.next.pay.activity.WeexIndexActivity;
import com.next.pay.bean.GuideAdvertBean;
import com.next.pay.http.JfCallback;
import com.next.pay.http.JfMeteTreeCallback;
import com.next.pay.inside.Request;
import com.next.pay.util.Constants;
import com.next.pay.util.DifferenceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class Guide_AdvertActivity extends Activity implements View.OnClickListener {
    private TextView jumpView;
    private ImageView launchImage;
    private LinearLayout pointLayout;
    private Button gotoButton;
    private FrameLayout container;
    private ImageView advertImage;

    private GuideAnimator animator;

    /**
     * The message codes double as file name prefixes: guide pages are saved as "10" + index +
     * ".png" and the advert as "20.png".
     */
    private final int msgPageLoaded = 10; //一页导航图加载完成
    private final int msgAdvertLoaded = 20; //广告页加载完成
    private final int msgAutoGoto = 30;
    private final int msgFinish = 40;
    /**
     * Seconds of the advert skip countdown; replaced by the server countDown when it parses as an
     * int, otherwise kept.
     */
    private int advertCountDown = 5;
    /**
     * Must stay declared above guideTimer, since field initializers run in order and guideTimer
     * reads this value for its 5000 ms length.
     */
    private int guideCountDown = 5; //有加载不了的时候
    private CountDownTimer jumpTimer;
    /**
     * Number of distinct http guide pages in the current download; 0 means no new guide, which
     * changes how adverts and the last-page checks behave.
     */
    private int pageCount = 0;
    private int loadedPageCount = 0;
    private List<View> pointViews = new ArrayList<>();
    private PointDrawable pointDrawable;

    private boolean requestStarted = false;
    /**
     * Set by the first finishGuide, so later timers, clicks or delayed messages cannot start the
     * target page twice.
     */
    private boolean launched = false;
    private String targetUrl = "";
    /**
     * True when an advert image is ready but must wait for the guide's last page; the goto button
     * and the last-page tap then route to the advert instead of finishing.
     */
    private Boolean advertLoaded = false;

    /**
     * Built with the looper of the constructing thread, so every message, including those sent
     * from download callbacks, is handled on that thread in the order it arrives.
     */
    Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case msgPageLoaded:
                    // Any progress cancels guideTimer, so the 5-second fallback does not skip the
                    // screen while content is arriving.
                    if (guideTimer != null) {
                        guideTimer.cancel();
                    }
                    loadedPageCount++;
                    // Pages are built only after every download has reported. A failed page
                    // download moves on instead (see downloadImage).
                    if (pageCount == loadedPageCount) {
                        showPages();
                    }
                    break;
                case msgAdvertLoaded:
                    if (guideTimer != null) {
                        guideTimer.cancel();
                    }
                    showAdvert();
                    break;
                case msgAutoGoto:
                    if (guideTimer != null) {
                        guideTimer.cancel();
                    }
                    // Reuses the goto button's logic, which shows a waiting advert or finishes.
                    onClick(gotoButton);
                    break;
                case msgFinish:
                    finishGuide();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When DifferenceUtil intercepts, none of the layout, loading or location setup below
        // runs.
        if (!DifferenceUtil.getInstance().isIntercepted(this)) {
            DifferenceUtil.getInstance().init();
            setContentView(R.layout.activity_guide_advert);
            initViews();
            loadWeb();
            DDLocationModule.startLocation(this, false);
        }
    }

    public void initViews() {
        jumpView = (TextView) findViewById(R.id.guide_advert_jump);
        launchImage = (ImageView) findViewById(R.id.guide_advert_launch);
        pointLayout = (LinearLayout) findViewById(R.id.guide_advert_point);
        gotoButton = (Button) findViewById(R.id.guide_advert_goto);
        advertImage = (ImageView) findViewById(R.id.guide_advert_advert_container);
        container = (FrameLayout) findViewById(R.id.guide_advert_container);
        animator = new GuideAnimator(this);
        animator.setUseViewPager(true);
        animator.setScrollListener(new GuideAnimator.IScrollListener() {
            @Override
            public void onPageChanged(int position) {
                // Positions are treated as 1-based here: with pageCount 3, position 3 is the last
                // page, which shows the goto button and schedules the advert or finish after 3
                // seconds.
                if (pageCount != 0 && pageCount == position) {
                    gotoButton.setVisibility(View.VISIBLE);
                    if (advertLoaded) {
                        handler.sendEmptyMessageDelayed(msgAdvertLoaded, 3000);
                    } else {
                        handler.sendEmptyMessageDelayed(msgFinish, 3000);
                    }
                } else {
                    // Leaving the last page cancels the pending finish or advert.
                    handler.removeMessages(msgFinish);
                    handler.removeMessages(msgAdvertLoaded);
                    gotoButton.setVisibility(View.INVISIBLE);
                }
                for (int i = 0; i < pointViews.size(); i++) {
                    GradientDrawable drawable;
                    // The selected point is position - 1 clamped at 0, so positions 0 and 1 both
                    // select the first point and position 3 selects the third.
                    if (i == (position - 1 > 0 ? position - 1 : 0)) {
                        drawable = pointDrawable.getSelectedDrawable();
                    } else {
                        drawable = pointDrawable.getNormalDrawable();
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        pointViews.get(i).setBackground(drawable);
                    } else {
                        pointViews.get(i).setBackgroundDrawable(drawable);
                    }
                }
            }
        });
        jumpView.setOnClickListener(this);
        gotoButton.setOnClickListener(this);
        String isSupportNfc = SharedPreUtil.getString("is_support_nfc");
        // Only an existing empty value is replaced, with "1" or "0" depending on whether an NFC
        // adapter exists; a null or already set value is left alone.
        if (isSupportNfc != null && "".equals(isSupportNfc)) {
            SharedPreUtil.putString("is_support_nfc", NfcAdapter.getDefaultAdapter(this) == null ? "0" : "1");
        }
    }

    private void loadWeb() {
        // The flag makes repeated calls send the request only once.
        if (!requestStarted) {
            requestStarted = !requestStarted;
            loadData();
        }
    }

    private void loadData() {
        // The stored flag picks which source supplies the target URL; both paths end in the same
        // success steps.
        boolean isUseMetaTree = SharedPreUtil.getBoolean("meta_from_post", false);
        if (isUseMetaTree) {
            loadMetaTree();
        } else {
            loadEngine();
        }
    }

    private void loadMetaTree() {
        Request.fetchApiTree(this, new JfMeteTreeCallback() {
            @Override
            public void onJfSuccess(Call call, String result) {
                handleMetaTree(call, result);
            }

            @Override
            public void onJfFailure(Call call, String statusCode, String errorMsg) {
                super.onJfFailure(call, statusCode, errorMsg);
                LogUtil.logMessage("appMateTree", "onJfFailure--" + errorMsg);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Guide_AdvertActivity.this, "请检测网络", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    public void handleMetaTree(Call call, String result) {
        LogUtil.logMessage("appMateTree", "onJfSuccess--" + result);
        // On success the URL is kept for openTargetPage, the guide config is requested if enabled,
        // and guideTimer starts either way so the screen moves on even if no config arrives.
        EngineSdk.getInstance().loadMetaTree(result, new EngineSdk.OnLoadEngineSdkListener() {
            @Override
            public void failure(String msg) {
                Toast.makeText(Guide_AdvertActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(String url) {
                targetUrl = url;
                if (DifferenceUtil.getInstance().isGuideEnabled()) {
                    requestGuideConfig();
                }
                guideTimer.start();
            }
        });
    }

    private void loadEngine() {
        EngineSdk.getInstance().setConfig(Constants.getConfig());
        EngineSdk.getInstance().request(new EngineSdk.OnLoadEngineSdkListener() {
            @Override
            public void failure(String msg) {
                Toast.makeText(Guide_AdvertActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(String url) {
                targetUrl = url;
                EngineSdk.getInstance().setConfig(Constants.getConfig());
                if (DifferenceUtil.getInstance().isGuideEnabled()) {
                    requestGuideConfig();
                }
                guideTimer.start();
            }
        });
    }

    private void showPages() {
        // Runs once all pageCount downloads have reported; each file "10" + (i + 1) + ".png" is
        // read by position, so the saved files match only when the server indexes run from 1 to
        // pageCount.
        if (pageCount != 0) {
            ImageView[] imageViews = new ImageView[pageCount];
            ImageView iv;
            Bitmap bitmap;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            for (int i = 0; i < pageCount; i++) {
                bitmap = BitmapUtil.decodeFile(new File(FilePathUtil.getFilePath() + File.separator + (msgPageLoaded + "") + ((i + 1) + "") + ".png"));
                iv = new ImageView(Guide_AdvertActivity.this);
                iv.setImageBitmap(bitmap);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                iv.setLayoutParams(params);
                imageViews[i] = iv;
                // Tapping the last page does what the goto button does: shows a waiting advert or
                // finishes.
                if (i == pageCount - 1) {
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (advertLoaded) {
                                handler.sendEmptyMessage(msgAdvertLoaded);
                            } else {
                                handler.sendEmptyMessage(msgFinish);
                            }
                        }
                    });
                }
            }
            // initPoints runs before the animator view is added, so pointDrawable and pointViews
            // exist by the time onPageChanged runs.
            launchImage.setVisibility(View.INVISIBLE);
            initPoints();
            animator.setImages(imageViews);
            container.addView(animator.createView());
        }
    }

    private void showAdvert() {
        // Reads the cached "20.png"; if it cannot be decoded, nothing is shown and no countdown
        // starts.
        Bitmap bitmap = BitmapUtil.decodeFile(new File(FilePathUtil.getFilePath() + File.separator + msgAdvertLoaded + ".png"));
        if (bitmap != null) {
            launchImage.setVisibility(View.INVISIBLE);
            jumpView.setVisibility(View.VISIBLE);
            advertImage.setVisibility(View.VISIBLE);
            advertImage.setImageBitmap(bitmap);
            // Counts advertCountDown seconds in 1-second ticks and hands over to the target page
            // at the end.
            jumpTimer = new CountDownTimer(advertCountDown * 1000, 1000) {
                @Override
                public void onTick(long secondTick) {
                    // The first four characters stay plain and the span colours the remaining
                    // seconds red; for example 3999 ms left shows 3, since the division truncates.
                    SpannableString spanString = new SpannableString("跳过  " + (secondTick / 1000));
                    spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), 4, spanString.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    jumpView.setText(spanString);
                }

                @Override
                public void onFinish() {
                    finishGuide();
                    cancel();
                }
            };
            jumpTimer.start();
        }
    }

    private void initPoints() {
        pointDrawable = new PointDrawable();
        // Each point is 20x20 px with 10 px on each side, and all points share the same cached
        // normal drawable.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
        params.leftMargin = 10;
        params.rightMargin = 10;
        for (int i = 0; i < pageCount; i++) {
            View point = new View(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                point.setBackground(pointDrawable.getNormalDrawable());
            } else {
                //noinspection deprecation
                point.setBackgroundDrawable(pointDrawable.getNormalDrawable());
            }
            pointLayout.addView(point, params);
            pointViews.add(point);
        }
    }

    private void requestGuideConfig() {
        Request.fetchStartPageConfig(this, new JfCallback<GuideAdvertBean>() {
            @Override
            public void onJfSuccess(Call call, GuideAdvertBean result) {
                // The stored guide version is compared with the server's; only a different,
                // non-empty version triggers downloads, and it is stored before those downloads
                // finish.
                String version = SharedPreUtil.getString("is_load_guide");
                String guideVersion = result.getGuide().getVersion();
                if (!"".equals(guideVersion) && !TextUtils.isEmpty(guideVersion)) {
                    if (!version.equals(guideVersion)) {
                        ArrayList<GuideAdvertBean.GuideBean.Platform.DataBean> data = result.getGuide().getPlatform().getConfig();
                        if ("1".equals(result.getGuide().getStyle())) {
                            animator.setUseViewPager(false);
                        }
                        // Keyed by index, so a duplicate index keeps the last page, and pages not
                        // starting with "http" are skipped; pageCount is the number of kept
                        // entries.
                        Map<String, String> pageList = new HashMap<>();
                        for (int i = 0; i < data.size(); i++) {
                            String page = data.get(i).getPage();
                            String index = data.get(i).getIndex();
                            if (page.startsWith("http")) {
                                pageList.put(index, page);
                            }
                        }
                        pageCount = pageList.size();
                        SharedPreUtil.putString("is_load_guide", result.getGuide().getVersion());
                        for (Map.Entry<String, String> entry : pageList.entrySet()) {
                            downloadImage(msgPageLoaded, entry.getKey(), entry.getValue());
                        }
                    }
                }
                String currentAdvertVersion = SharedPreUtil.getString("is_load_advert");
                String advertVersion = result.getAdvert().getVersion();
                // && binds tighter than ||, so the advert is checked when a guide version was
                // stored before, when no pages are downloading, or when the advert version is
                // non-empty.
                if (!"".equals(version) || pageCount == 0
                        || !"".equals(advertVersion) && !TextUtils.isEmpty(advertVersion)) {
                    // A new advert version is stored and downloaded as "20.png" with an empty
                    // index; a countDown that fails to parse leaves advertCountDown unchanged.
                    if (!currentAdvertVersion.equals(advertVersion)) {
                        SharedPreUtil.putString("is_load_advert", result.getAdvert().getVersion());
                        String advertPage = result.getAdvert().getPlatform().getPage();
                        String countDown = result.getAdvert().getCountDown();
                        if (!"".equals(advertPage)) {
                            if (!"".equals(countDown)) {
                                try {
                                    advertCountDown = Integer.parseInt(countDown);
                                } catch (Exception e) {
                                }
                            }
                            downloadImage(msgAdvertLoaded, "", advertPage);
                        }
                    } else {
                        // An unchanged version reuses the cached file. Without guide pages, a
                        // readable file is shown after 3 seconds; otherwise the screen moves
                        // straight on.
                        Bitmap bmp = BitmapUtil.decodeFile(new File(FilePathUtil.getFilePath() + File.separator + msgAdvertLoaded + ".png"));
                        // New guide pages are showing: a cached advert waits for the last page.
                        if (pageCount != 0) {
                            advertLoaded = bmp != null;
                        } else if (bmp != null) {
                            handler.sendEmptyMessageDelayed(msgAdvertLoaded, 3000);
                        } else {
                            handler.sendEmptyMessage(msgAutoGoto);
                        }
                    }
                }
            }

            @Override
            public void onJfFailure(Call call, String statusCode, String errorMsg) {
                super.onJfFailure(call, statusCode, errorMsg);
                LogUtil.logMessage("获取广告引导图资源失败", "onFailure");
            }
        });
    }

    /**
     * Saves to FilePathUtil's directory as msgCode + index + ".png", for example 10 + "3" gives
     * "103.png". The request is tagged with this activity.
     */
    private void downloadImage(final int msgCode, final String index, String url) {
        LogUtil.logMessage("downLoadFile:", msgCode + index + ".png");
        HttpRequest.getInstance().url(url).tag(Guide_AdvertActivity.this).build().execute(new FileCallBack(FilePathUtil.getFilePath(), msgCode + index + ".png") {
            @Override
            public void onResponseSuccess(Call call, final File result) {
                // An advert finished while guide pages exist is only flagged, so it appears after
                // the last page; every other success posts its code to the handler.
                if (msgCode == msgAdvertLoaded && pageCount != 0) {
                    advertLoaded = true;
                } else {
                    handler.sendEmptyMessage(msgCode);
                }
            }

            @Override
            public void inProgress(float progress, long total) {

            }

            @Override
            public void onResponseFailure(Call call, HttpException error) {
                // A failed guide page leaves the pages short, so the screen moves on at once;
                // a failed advert is left to guideTimer.
                LogUtil.logMessage("下载图片失败", "onResponseFailure");
                if (msgCode == msgPageLoaded) {
                    handler.sendEmptyMessage(msgAutoGoto);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.guide_advert_jump: //跳过广告页
                // jumpTimer exists only after an advert was shown, so the skip view does nothing
                // before that.
                if (jumpTimer != null) {
                    jumpTimer.cancel();
                    finishGuide();
                }
                break;
            case R.id.guide_advert_goto: //进入应用
                // A waiting advert takes priority over finishing.
                if (advertLoaded) {
                    handler.sendEmptyMessage(msgAdvertLoaded);
                } else {
                    handler.sendEmptyMessage(msgFinish);
                }
                break;
            default:
                break;
        }
    }

    private void finishGuide() {
        // Drops any pending delayed finish, then hands over only on the first call.
        handler.removeMessages(msgFinish);
        if (!launched) {
            SharedPreUtil.putBoolean("is_show_app_update_alert", true);
            launched = !launched;
            openTargetPage();
        }
    }

    private void openTargetPage() {
        // Starts the web page activity with the URL under the "URL" extra and closes this one; a
        // null or empty URL opens nothing.
        if (targetUrl != null && targetUrl.length() > 0) {
            Intent intent = new Intent(this, WeexIndexActivity.class);
            intent.putExtra("URL", targetUrl);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Fallback started after the engine succeeds: if no page, advert or auto-goto message cancels
     * it within 5 seconds, it hides the guide views and acts as if goto was pressed.
     */
    CountDownTimer guideTimer = new CountDownTimer(guideCountDown * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            //图片没加载下来 自动进入首页操作如下
            container.setVisibility(View.GONE);
            pointLayout.setVisibility(View.GONE);
            advertImage.setVisibility(View.GONE);
            jumpView.setVisibility(View.GONE);
            onClick(gotoButton);
            cancel();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing every message keeps delayed finish or advert messages from running after
        // destroy; both timers are cancelled as well.
        handler.removeCallbacksAndMessages(null);
        if (jumpTimer != null) {
            jumpTimer.cancel();
        }
        if (guideTimer != null) {
            guideTimer.cancel();
        }
    }
}
