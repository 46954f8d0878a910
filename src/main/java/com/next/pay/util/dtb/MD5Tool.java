/*
 * Computes MD5 digests by handing the text to the engine's 32-digit helper.
 */
package com.next.pay.util.dtb;

import com.dd.engine.utils.EncryptUtil;

/**
 * MD5摘要 (32位十六进制小写)
 */
public class MD5Tool {
    public static String md5(String data) {
        return EncryptUtil.md5To32(data);
    }
}
