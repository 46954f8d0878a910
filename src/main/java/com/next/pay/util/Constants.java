/*
 * Holds the build target and rewrites fixed server addresses. When a server host is stored in
 * shared preferences, url() swaps the scheme and authority of a fixed address for it. getConfig()
 * builds the engine config from the tree address after that rewrite.
 */
package com.next.pay.util;

import android.net.Uri;
import android.text.TextUtils;

import com.dd.engine.sdk.EngineConfig;
import com.dd.engine.utils.SharedPreUtil;

/**
 * 常量和运行配置
 */
public class Constants {
    /**
     * 运行目标, 由DifferenceUtil选择客户的规则: ds_mpos, dtb_mpos, newjfb2 为客户版本 (加TEST后缀为其测试环境),
     * test 为测试版本 (启动后进入测试页面)
     */
    public static String target = "ds_mpos";

    public static final String APP_USER = "nextpay";

    /**
     * 服务器设置 (SharedPreUtil中的字符串, 如 http://127.0.0.1:8080/): 设置后, 代码中固定地址的协议和主机换成它
     */
    public static final String SERVER_HOST = "server_host";

    /**
     * 固定地址经服务器设置后的地址; 未设置时原样返回
     */
    public static String url(String fixedUrl) {
        String host = SharedPreUtil.getString(SERVER_HOST);
        if (TextUtils.isEmpty(host)) {
            return fixedUrl;
        }
        Uri server = Uri.parse(host);
        return Uri.parse(fixedUrl).buildUpon().scheme(server.getScheme())
                .encodedAuthority(server.getEncodedAuthority()).build().toString();
    }

    /**
     * 引擎配置: meta树的地址
     */
    public static EngineConfig getConfig() {
        return new EngineConfig(url("https://app.pay.example/tree.json"));
    }
}
