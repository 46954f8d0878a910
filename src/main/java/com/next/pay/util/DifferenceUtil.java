/*
 * Routes customer-specific behaviour through one DifferentInf chosen from the build target.
 * getInstance creates the single instance on first use and picks the rules once. Every other
 * method forwards to those rules, except the guide and OCR switches, which return true for every
 * target. An instance built with new has no rules until setAppType runs, so the forwarding methods
 * need one obtained from getInstance.
 */
package com.next.pay.util;

import android.app.Activity;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.next.pay.compat.DifferentInf;
import com.next.pay.compat.UserDsmpos;
import com.next.pay.compat.UserDtb;
import com.next.pay.compat.UserNewjfb;
import com.next.pay.compat.UserTest;
import com.rennemex.jfpalpay_v2_ui.PayInfo;

import java.util.Map;

/**
 * 按运行目标 (Constants.target) 选择客户规则 (DifferentInf), 并把调用交给它
 */
public class DifferenceUtil {
    private static DifferenceUtil instance;
    private DifferentInf inf;

    /**
     * synchronized so that simultaneous first calls create and configure only one instance.
     */
    public static synchronized DifferenceUtil getInstance() {
        if (instance == null) {
            instance = new DifferenceUtil();
            // The rules follow the target at first use, so Constants.target must be set before the
            // first getInstance call; later changes to it have no effect unless setAppType is
            // called again.
            instance.setAppType(getAppType());
        }
        return instance;
    }

    public static String getAppType() {
        return Constants.target;
    }

    /**
     * ds_mpos*, dtb_mpos*, newjfb* 为对应客户, 其余为测试版本
     */
    public void setAppType(String appType) {
        // Prefix matching lets the TEST-suffixed targets share their customer's rules, e.g.
        // "dtb_mposTEST" gets UserDtb and "newjfb2" gets UserNewjfb; "test" or any unknown target
        // falls to UserTest.
        if (appType.startsWith("ds_mpos")) {
            inf = new UserDsmpos();
        } else if (appType.startsWith("dtb_mpos")) {
            inf = new UserDtb();
        } else if (appType.startsWith("newjfb")) {
            inf = new UserNewjfb();
        } else {
            inf = new UserTest();
        }
    }

    /**
     * true: 已打开另一个界面并关闭了activity
     */
    public boolean isIntercepted(Activity activity) {
        return inf.launchTestActivity(activity);
    }

    public void init() {
        inf.initMetaFlags();
    }

    /**
     * 每个客户都显示引导页和广告
     */
    public boolean isGuideEnabled() {
        return true;
    }

    /**
     * 每个客户都使用图片识别
     */
    public boolean isOcrEnabled() {
        return true;
    }

    public String saveBitmap(Bitmap bitmap) {
        return inf.saveBitmapToFile(bitmap);
    }

    public PayInfo convertPayInfo(PayInfo payInfo) {
        // The reader list is filtered only when the rules enable it; otherwise the caller's own
        // object comes back unchanged.
        return inf.isSwiperFilterEnabled() ? inf.configSwiperList(payInfo) : payInfo;
    }

    public String processResponse(String data) {
        return inf.stripResPrefix(data);
    }

    public String processResult(String data) {
        return inf.urlDecode(data);
    }

    /**
     * 签名后的请求参数 (ts, sign, req) 的JSON文本
     */
    public String md5Sign(Map<String, String> params) {
        // fastjson serialises whatever the rules build from the parameters into JSON text.
        return JSON.toJSONString(inf.buildSignedParams(params));
    }
}
