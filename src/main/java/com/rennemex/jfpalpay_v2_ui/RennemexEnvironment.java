/*
 * Holds the server URLs and copies each one into ServerConfig's static fields as it is set, so the
 * last setter call wins for the whole process.
 */
package com.rennemex.jfpalpay_v2_ui;

import com.dianshua.paysdk.jni.DSSDKNativeSupport;
import com.rennemex.jfpalpay_v2_ui.request.ServerConfig;

public final class RennemexEnvironment {

    private String payURL = "";
    private String uploadURL = "";
    private boolean environmentFlagSet = false;

    public String getPayURL() {
        return payURL;
    }

    public String getUploadURL() {
        return uploadURL;
    }

    public void setEnvironmentFlag(int flag) {
        // Only 0 to 2 are accepted, and only the first accepted value reaches the native layer;
        // later calls are ignored.
        if (flag >= 0 && flag < 3) {
            if (!environmentFlagSet) {
                environmentFlagSet = !environmentFlagSet;
                DSSDKNativeSupport.getInstance().setEnvironmentFlag(flag);
            }
        }
    }

    public void setPayURL(String payURL) {
        this.payURL = payURL;
        ServerConfig.payUrl = this.getPayURL();
    }

    public void setUploadURL(String uploadURL) {
        this.uploadURL = uploadURL;
        ServerConfig.uploadUrl = this.getUploadURL();
    }

}
