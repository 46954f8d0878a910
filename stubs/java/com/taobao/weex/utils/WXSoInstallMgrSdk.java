// Stand-in for the Weex SDK (a JavaScript engine and renderer); it runs no JavaScript.
package com.taobao.weex.utils;

/** The engine's native library check: the stand-in has no native library, so every CPU is supported. */
public class WXSoInstallMgrSdk {

    public static boolean isCPUSupport() {
        return true;
    }
}
