/*
 * Application entry point that keeps a static reference to itself and owns the one
 * LockPatternUtils used for gesture passwords. onCreate publishes that reference first, then sets
 * up shared preferences, stored parameters and file paths, and finally starts Weex. Weex pages can
 * only call native code through the modules and components registered in initWeex. A page reaches
 * each module by the string name given here, and each component by its tag.
 */
package com.next.pay.app;

import android.app.Application;

import com.dd.engine.module.DDContactsModule;
import com.dd.engine.module.DDEncryptModule;
import com.dd.engine.module.DDExternalAppModule;
import com.dd.engine.module.DDJsonPickModule;
import com.dd.engine.module.DDLoadResurceModule;
import com.dd.engine.module.DDLoadingModule;
import com.dd.engine.module.DDNetWorkModule;
import com.dd.engine.module.DDLocationModule;
import com.dd.engine.module.DDPageManagerModule;
import com.dd.engine.module.DDPhotoModule;
import com.dd.engine.module.DDTransitionModule;
import com.dd.engine.utils.FilePathUtil;
import com.dd.engine.utils.SharedPreUtil;
import com.next.pay.component.DdSecrityInput;
import com.next.pay.component.JfImage;
import com.next.pay.component.sip.SIPInput;
import com.next.pay.inside.ParamsUtil;
import com.next.pay.module.DDGesturePwdModule;
import com.next.pay.module.DDLoadMetaModule;
import com.next.pay.module.DDRefresh;
import com.next.pay.module.DDTouchIDModule;
import com.next.pay.module.JfOpenPayModule;
import com.next.pay.widget.lock.LockPatternUtils;
import com.next.pay.module.JfOcrModule;
import com.next.pay.module.JfBrAgentModule;
import com.next.pay.module.JfHttpsModule;
import com.next.pay.module.JfServiceModule;
import com.next.pay.module.JfTFSModule;
import com.taobao.weex.DDGlobalEventModule;
import com.taobao.weex.DDNavigatorModule;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;

/**
 * 应用: 初始化存储和Weex, 注册页面可调用的模块和组件
 */
public class NextPayApplication extends Application {
    /**
     * Set in onCreate and never cleared; getInstance returns null if it is called before the
     * application has been created.
     */
    private static NextPayApplication instance;
    /**
     * Created with the application, so every caller of getLockPatternUtils shares the one
     * instance, including the gesture creation screen when it saves a pattern.
     */
    private final LockPatternUtils lockPatternUtils = new LockPatternUtils();

    public static NextPayApplication getInstance() {
        return instance;
    }

    /**
     * 手势密码的保存与校验
     */
    public LockPatternUtils getLockPatternUtils() {
        return lockPatternUtils;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Published before the initialisers run, so code they reach can already use getInstance.
        instance = this;
        SharedPreUtil.getPreferences(this);
        ParamsUtil.getPrefs(this);
        FilePathUtil.init(this);
        // Weex starts last, after preferences and file paths are set up.
        initWeex();
    }

    /**
     * 模块以类名注册 (导航和全局事件除外), 组件以标签名注册
     */
    private void initWeex() {
        // The engine is initialised with a default config before any module or component is
        // registered.
        WXSDKEngine.initialize(this, new InitConfig.Builder().build());
        // The registered string is the name a page uses to call the module. These first two use
        // generic names, and the rest use their class names.
        WXSDKEngine.registerModule("globalEvent", DDGlobalEventModule.class);
        WXSDKEngine.registerModule("navigator", DDNavigatorModule.class);
        WXSDKEngine.registerModule("DDContactsModule", DDContactsModule.class);
        WXSDKEngine.registerModule("DDEncryptModule", DDEncryptModule.class);
        WXSDKEngine.registerModule("DDExternalAppModule", DDExternalAppModule.class);
        WXSDKEngine.registerModule("DDJsonPickModule", DDJsonPickModule.class);
        WXSDKEngine.registerModule("DDLoadResurceModule", DDLoadResurceModule.class);
        WXSDKEngine.registerModule("DDLoadingModule", DDLoadingModule.class);
        WXSDKEngine.registerModule("DDNetWorkModule", DDNetWorkModule.class);
        WXSDKEngine.registerModule("DDLocationModule", DDLocationModule.class);
        WXSDKEngine.registerModule("DDPageManagerModule", DDPageManagerModule.class);
        WXSDKEngine.registerModule("DDPhotoModule", DDPhotoModule.class);
        WXSDKEngine.registerModule("DDTransitionModule", DDTransitionModule.class);
        WXSDKEngine.registerModule("DDRefresh", DDRefresh.class);
        WXSDKEngine.registerModule("DDGesturePwdModule", DDGesturePwdModule.class);
        WXSDKEngine.registerModule("DDTouchIDModule", DDTouchIDModule.class);
        WXSDKEngine.registerModule("JfOcrModule", JfOcrModule.class);
        WXSDKEngine.registerModule("JfTFSModule", JfTFSModule.class);
        WXSDKEngine.registerModule("JfBrAgentModule", JfBrAgentModule.class);
        WXSDKEngine.registerModule("JfOpenPayModule", JfOpenPayModule.class);
        WXSDKEngine.registerModule("JfHttpsModule", JfHttpsModule.class);
        WXSDKEngine.registerModule("JfServiceModule", JfServiceModule.class);
        WXSDKEngine.registerModule("DDLoadMetaModule", DDLoadMetaModule.class);
        // Components bind to tag names, so pages that use image, input or sipinput tags get these
        // classes.
        WXSDKEngine.registerComponent("image", JfImage.class);
        WXSDKEngine.registerComponent("input", DdSecrityInput.class);
        WXSDKEngine.registerComponent("sipinput", SIPInput.class);
    }
}
