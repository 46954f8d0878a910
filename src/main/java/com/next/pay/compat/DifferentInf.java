/*
 * Per-variant hook contract: each implementation supplies its own feature flags, swiper lists,
 * response cleanup, bitmap saving and request signing, so callers choose a variant and then call
 * through this interface.
 */
package com.next.pay.compat;

import android.app.Activity;
import android.graphics.Bitmap;

import com.rennemex.jfpalpay_v2_ui.PayInfo;

import java.util.Map;

/**
 * 不同用户的接口
 */

public interface DifferentInf {
    boolean launchTestActivity(Activity activity);             //是否启动测试页面
    void initMetaFlags();                                    //初始化参数标识
    boolean isMetaCheckEnabled();                            //是否验证参数完整性
    boolean isSwiperFilterEnabled();                         //是否对swiper进行过滤
    boolean isRsaEncryptEnabled();                           //是否进行RSA加密
    PayInfo configSwiperList(PayInfo payInfo);                 //配置刷卡器支持列表
    String stripResPrefix(String data);                       //清除"res="  前置脏数据信息
    String urlDecode(String data);                            //url解码
    String saveBitmapToFile(Bitmap bitmap);                   //保存bitmap到文件
    /**
     * The signing implementations read only the "req" entry and build a new map, leaving the input
     * map untouched.
     */
    Map<String, String> buildSignedParams(Map<String, String> params);   //获取签名接口请求的参数信息
}
