/*
 * Wraps an authorization service and an agent page for Weex pages. Starting the service replies
 * "0000" when its code is 0 and "1111" otherwise, passing its data either way. The agent methods
 * show the page, with or without a tag, or log out, and send nothing back.
 */
package com.next.pay.module;

import com.dd.engine.module.DDBaseModule;
import com.taobao.weex.common.WXModuleAnno;
import com.galsanex.gfdagent.sdk.GFDAgent;
import com.galsanex.sdkservice.GalsanexService;

/**
 * 融数授权插件
 */
public class JfTFSModule extends DDBaseModule {

    /**
     * TFSC 初始化
     */
    @WXModuleAnno(runOnUIThread = false)
    public void getGalsanexService(int action, String apiKey, String apiSecret, String account, final String callBack) {

        GalsanexService tfs = GalsanexService.getInstance();

        // The page's action is passed after two null arguments. Only the reply's code and data
        // reach the page, while message and extra are not forwarded.
        tfs.start(getActivity(), apiKey, apiSecret, account, "bd09ll", null, null, action, new GalsanexService.TFSCallBack() {
            @Override
            public void execute(int code, String message, String extra, String data) {
                if (code == 0) {
                    callBackObject("0000", data, callBack);
                } else {
                    callBackObject("1111", data, callBack);
                }
            }
        });
    }

    /**
     * 显示GFD页面
     */
    @WXModuleAnno(runOnUIThread = false)
    public void showGFDPage(String callBack) {
        GFDAgent.getInstance().show(getActivity());
    }

    /**
     * 退出登录
     */
    @WXModuleAnno(runOnUIThread = false)
    public void GFDLogout(String callBack) {
        GFDAgent.getInstance().logout();
    }


    @WXModuleAnno(runOnUIThread = false)
    public void showGFDPage(String tfsTag, String callBack) {
        GFDAgent.getInstance().show(getActivity(), tfsTag);
    }
}
