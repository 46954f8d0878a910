/*
 * Small synchronous helpers for Weex pages: password encryption through a native library, MD5
 * signing and hashing, device UUID, common request parameters, app version info and an update
 * check. The bridged methods that take a callback compute their value on the calling thread and
 * reply once through callBackObject with "0000". Only md5WithConfig can answer "1111". The static
 * md5WithConfig repeats the instance version's hashing rules, but reads the config through
 * FastJson into an Md5ConfigBean instead of org.json.
 */
package com.next.pay.module;

import android.text.TextUtils;

import com.dd.engine.bean.Md5ConfigBean;
import com.dd.engine.module.DDBaseModule;
import com.dd.engine.sdk.EngineSdk;
import com.dd.engine.utils.AppUtils;
import com.dd.engine.utils.EncryptUtil;
import com.dd.engine.utils.FastJsonUtil;
import com.dianshua.jni.DSNativeSupport;
import com.next.pay.inside.CryptoUtils;
import com.next.pay.inside.ParamsUtil;
import com.next.pay.util.APPUpdateUtil;
import com.next.pay.util.AndroidUtil;
import com.next.pay.util.DifferenceUtil;
import com.taobao.weex.common.WXModuleAnno;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JfServiceModule extends DDBaseModule {

    /**
     * 异步密码加密
     *
     * @param pwd      密码
     * @param callBack callBakc
     */
    @WXModuleAnno(runOnUIThread = false)
    public void encryptPwd(String pwd, String to, final String callBack) {
        // pwd and to are passed to the native support object, and its return value is sent back
        // unchanged with "0000".
        String result = DSNativeSupport.getInstance().a(pwd, to);
        callBackObject("0000", result, callBack);
    }

    /**
     * md5 计算
     *
     * @param map map
     */
    @WXModuleAnno(runOnUIThread = false)
    public void md5(Map<String, String> map, final String callBack) {

        // The signing rules live in DifferenceUtil.md5Sign; this method only relays the sign
        // string.
        String sign = DifferenceUtil.getInstance().md5Sign(map);

        callBackObject("0000", sign, callBack);
    }


    /**
     * md5 计算
     *
     * @param config config
     */
    @WXModuleAnno(runOnUIThread = false)
    public void md5WithConfig(final String config, final String callBack) {

        try {
            String result = "";
            // org.json's getString throws when a key is missing, so data, salt, format and output
            // must all be present. Any throw lands in the catch and answers "1111" with null.
            JSONObject jsonObject = new JSONObject(config);
            String strData = jsonObject.getString("data");
            String strSalt = jsonObject.getString("salt");
            String strFormat = jsonObject.getString("format");
            String strOutput = jsonObject.getString("output");

            // Format "32", or an empty format, uses md5To32 and "16" uses md5To16, while an empty
            // salt picks the unsalted overload. For example,
            // {"data":"abc","salt":"","format":"16","output":"toUpperCase"} gives md5To16("abc")
            // in upper case. Any other non-empty format leaves result as "", which is still sent
            // with "0000".
            if (!TextUtils.isEmpty(strFormat)) {
                if (TextUtils.equals("32", strFormat)) {
                    if (TextUtils.isEmpty(strSalt)) {
                        result = EncryptUtil.md5To32(strData);
                    } else {
                        result = EncryptUtil.md5To32(strData, strSalt);
                    }
                } else if (TextUtils.equals("16", strFormat)) {

                    if (TextUtils.isEmpty(strSalt)) {
                        result = EncryptUtil.md5To16(strData);
                    } else {
                        result = EncryptUtil.md5To16(strData, strSalt);
                    }
                }
            } else {
                if (TextUtils.isEmpty(strSalt)) {
                    result = EncryptUtil.md5To32(strData);
                } else {
                    result = EncryptUtil.md5To32(strData, strSalt);
                }
            }

            // Only the exact string "toUpperCase" gives upper case; any other output value,
            // including one in different case, gives lower case.
            if (TextUtils.equals("toUpperCase", strOutput)) {
                result = result.toUpperCase();
            } else {
                result = result.toLowerCase();
            }

            callBackObject("0000", result, callBack);

        } catch (Exception e) {
            callBackObject("1111", null, callBack);
        }
    }

    /**
     * md5 计算
     *
     * @param config config
     */
    public static void md5WithConfig(final String config) {

        try {
            String result = "";
            // Missing keys leave bean fields null here instead of throwing. TextUtils.isEmpty
            // treats null as empty, so a config with no format or salt takes the unsalted md5To32
            // branch.
            Md5ConfigBean bean = FastJsonUtil.parseObject(config, Md5ConfigBean.class);

            String strData = bean.getData();
            String strSalt = bean.getSalt();
            String strFormat = bean.getFormat();
            String strOutput = bean.getOutput();
            if (!TextUtils.isEmpty(strFormat)) {
                if (TextUtils.equals("32", strFormat)) {
                    if (TextUtils.isEmpty(strSalt)) {
                        result = EncryptUtil.md5To32(strData);
                    } else {
                        result = EncryptUtil.md5To32(strData, strSalt);
                    }
                } else if (TextUtils.equals("16", strFormat)) {

                    if (TextUtils.isEmpty(strSalt)) {
                        result = EncryptUtil.md5To16(strData);
                    } else {
                        result = EncryptUtil.md5To16(strData, strSalt);
                    }
                }
            } else {
                if (TextUtils.isEmpty(strSalt)) {
                    result = EncryptUtil.md5To32(strData);
                } else {
                    result = EncryptUtil.md5To32(strData, strSalt);
                }
            }

            if (TextUtils.equals("toUpperCase", strOutput)) {
                result = result.toUpperCase();
            } else {
                result = result.toLowerCase();
            }

        } catch (Exception e) {
        }
    }


    /**
     * 异步获取UUID
     *
     * @param num      手机号
     * @param callBack callBakc
     */
    @WXModuleAnno(runOnUIThread = false)
    public void getUUID(String num, final String callBack) {
        // This is the same AndroidUtil.getUuid helper that the login path in JfHttpsModule uses,
        // called here with the application context of the bound Weex instance.
        String uuid = AndroidUtil.getUuid(mWXSDKInstance.getContext().getApplicationContext(), num);
        callBackObject("0000", uuid, callBack);
    }

    /**
     * 异步获取公共参数
     *
     * @param callBack callBakc
     */
    @WXModuleAnno(runOnUIThread = false)
    public void getParameter(final String callBack) {
        // transLogNo comes from nextSerialNo, so each getParameter call advances the serial, and
        // the date and time also come from CryptoUtils.
        Map<String, String> map = new HashMap<>();
        map.put("clientType", ParamsUtil.getClientType());
        map.put("osType", ParamsUtil.getOsType());
        map.put("transDate", CryptoUtils.getInstance().getDate());
        map.put("transLogNo", CryptoUtils.getInstance().nextSerialNo());
        map.put("transTime", CryptoUtils.getInstance().getTime());
        // The name is fully qualified because the imported AndroidUtil is the com.next.pay one, a
        // different class.
        map.put("userIP", com.dd.engine.utils.AndroidUtil.getIpAddress(getContext()));

        callBackObject("0000", map, callBack);
    }

    /**
     * 是否需要更新
     */
    @WXModuleAnno(runOnUIThread = false)
    public void isUpdate() {
        // init runs before checkUpdate on a fresh APPUpdateUtil, and nothing is sent back to the
        // page.
        APPUpdateUtil updateUtil = new APPUpdateUtil();
        updateUtil.init();
        updateUtil.checkUpdate(getContext(), true);
    }

    /**
     * 获取app信息
     *
     * @param callBack callBack
     */
    @WXModuleAnno(runOnUIThread = false)
    public void getAppInfo(final String callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("metaVersion", EngineSdk.getInstance().getMetaVersion());
        // The numeric version code is turned into a string so every value in the map is a String.
        map.put("versionId", String.valueOf(AppUtils.getVersionCode(getContext())));
        map.put("versionName", AppUtils.getVersionName(getContext()));
        callBackObject("0000", map, callBack);
    }

}
