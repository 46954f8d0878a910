package com.next.pay.app;

import android.app.Application;

import com.dd.engine.module.DDTransitionModule;
import com.dd.engine.utils.SharedPreUtil;
import com.next.pay.inside.ParamsUtil;
import com.taobao.weex.DDGlobalEventModule;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;

/**
 * 应用: 初始化存储和Weex, 注册页面可调用的模块和组件
 */
public class NextPayApplication extends Application {
    private static NextPayApplication instance;

    public static NextPayApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SharedPreUtil.getPreferences(this);
        ParamsUtil.getPrefs(this);
        initWeex();
    }

    /**
     * 模块以类名注册 (导航和全局事件除外), 组件以标签名注册
     */
    private void initWeex() {
        WXSDKEngine.initialize(this, new InitConfig.Builder().build());
        WXSDKEngine.registerModule("globalEvent", DDGlobalEventModule.class);
        WXSDKEngine.registerModule("DDTransitionModule", DDTransitionModule.class);
    }
}
