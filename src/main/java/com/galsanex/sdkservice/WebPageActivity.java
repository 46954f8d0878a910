package com.galsanex.sdkservice;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.galsanex.gfdservice.R;
import com.galsanex.sdkservice.model.LoginUserInfo;
import com.galsanex.sdkservice.plugin.AppConfig;
import com.galsanex.sdkservice.plugin.AppPlugin;
import com.galsanex.sdkservice.plugin.BusinessLog;
import com.galsanex.sdkservice.plugin.DeviceRootedPlugin;
import com.galsanex.sdkservice.plugin.EncryptPlugin;
import com.galsanex.sdkservice.plugin.NavbarPlugin;
import com.galsanex.treefinancetools.webview.PDLBridge;
import com.galsanex.treefinancetools.webview.PDLInterface;

/**
 * 服务页面宿主：标题栏 + WebView，页面脚本经 PDLBridge 调用插件（服务名为插件类名）
 */
public class WebPageActivity extends Activity implements PDLInterface {

    public static final String EXTRA_URL = "url";

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gfd_activity_web);
        webView = (WebView) findViewById(R.id.gfd_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());

        PDLBridge bridge = new PDLBridge(this, webView);
        bridge.addPlugin("NavbarPlugin", new NavbarPlugin());
        bridge.addPlugin("EncryptPlugin", new EncryptPlugin());
        bridge.addPlugin("AppPlugin", new AppPlugin());
        bridge.addPlugin("BusinessLog", new BusinessLog());
        bridge.addPlugin("DeviceRootedPlugin", new DeviceRootedPlugin());
        bridge.addPlugin("AppConfig", new AppConfig());
        webView.addJavascriptInterface(bridge, PDLBridge.JS_NAME);

        LoginUserInfo userInfo = GalsanexService.getInstance().getLoginUserInfo();
        if (userInfo != null) {
            findViewById(R.id.llyt_header).setBackgroundColor(Color.parseColor(userInfo.getBackground()));
            ((TextView) findViewById(R.id.tv_title)).setTextColor(Color.parseColor(userInfo.getBackBtnAndFontColor()));
        }
        findViewById(R.id.ibtn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
