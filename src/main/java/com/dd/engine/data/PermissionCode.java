/*
 * Static lookup from permission request codes to the prompt shown when that permission has been
 * denied, filled once when the class loads. Codes 105 and 106 share one message, and any other
 * code gets null from the map.
 */
package com.dd.engine.data;

import java.util.Map;
import java.util.WeakHashMap;

public class PermissionCode {

    public static Map<Integer, String> messagesByCode = new WeakHashMap<>();

    static {
        messagesByCode.put(103, "拨打电话使用权限被禁止,是否开启该权限？");
        messagesByCode.put(102, "发送短信使用权限被禁止,是否开启该权限？");
        messagesByCode.put(100, "获取地理位置权限被禁止,是否开启该权限？");
        messagesByCode.put(101, "摄像头权限被禁止,是否开启该权限？");
        messagesByCode.put(104, "读取联系人权限被禁止,是否开启该权限？");
        messagesByCode.put(105, "存储权限被禁止,是否开启该权限？");
        messagesByCode.put(106, "存储权限被禁止,是否开启该权限？");
    }
}
