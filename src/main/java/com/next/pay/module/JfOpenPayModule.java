/*
 * Bridges Weex pages to a payment SDK: it sets the SDK's environment, starts the payment details
 * screen, and runs order query, withdrawal and balance calls. setOpenPayUrl is where the SDK
 * singleton is initialized with the pay and upload URLs. pay is the only method that starts an
 * activity. It launches the details screen with request code 0x17 and registers this module on the
 * AppWeexActivity host, and onActivityResultCallBack unregisters it and replies through the saved
 * callbackId. The SDK calls reply from onSuccessCall with "0000" and the parsed result, and
 * methods that cast getActivity() to AppWeexActivity need the page hosted there.
 */
package com.next.pay.module;

import android.content.Intent;
import android.os.Build;

import com.dd.engine.module.DDBaseModule;
import com.dd.engine.utils.FastJsonUtil;
import com.dd.engine.utils.LogUtil;
import com.rennemex.jfpalpay_v2_ex_ui.details.DetailsActivity;
import com.rennemex.jfpalpay_v2_ui.RenneMexPay;
import com.rennemex.jfpalpay_v2_ui.RennemexEnvironment;
import com.rennemex.jfpalpay_v2_ui.PayCallStateListener;
import com.rennemex.jfpalpay_v2_ui.PayInfo;
import com.next.pay.activity.AppWeexActivity;
import com.next.pay.bean.BodyInfoBean;
import com.next.pay.bean.OrderBean;
import com.next.pay.util.DifferenceUtil;
import com.taobao.weex.common.WXModuleAnno;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class JfOpenPayModule extends DDBaseModule implements AppWeexActivity.ActivityResultListener {

    private final String TAG = "JfOpenPayModule";
    /**
     * Only onActivityResultCallBack reads this. pay, payGeneral, queryBalance, queryTransSerial
     * and queryTransDetail each overwrite it, so a screen result goes to whichever of these ran
     * last.
     */
    private String callbackId;

    /**
     * 设置支付环境
     */
    @WXModuleAnno(runOnUIThread = false)
    public void setOpenPayUrl(String url, String uploadUrl, String callBack) {

        try {
            RennemexEnvironment environment = new RennemexEnvironment();
            environment.setPayURL(url);
            environment.setUploadURL(uploadUrl);
            // build_env is set to "release" just above, so the chain picks 2. The other branches
            // map "debug" to 0, "prepare" to 1 and anything else to 0.
            String build_env = "release";
            int env;
            if ("debug".equals(build_env)) {
                env = 0;
            } else if ("prepare".equals(build_env)) {
                env = 1;
            } else if ("release".equals(build_env)) {
                env = 2;
            } else {
                env = 0;
            }

            environment.setEnvironmentFlag(env);

            RenneMexPay.getInstance().init(getApplicationContext(), environment);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed init is answered "1111" with its message.
            callBackObject("1111", e.getMessage(), callBack);
            return;
        }

        // Success answers "0000" with no data, and is reached only when init did not throw.
        callBackObject("0000", null, callBack);

    }

    /**
     * 支付
     *
     * @param info     PayInfo对象
     * @param callBack 客服端与H5交互时定义的回调函数名
     */
    @WXModuleAnno(runOnUIThread = false)
    public void pay(String info, final String callBack) {

        this.callbackId = callBack;

        // The page's JSON is parsed into the SDK's PayInfo and then passed through
        // DifferenceUtil.convertPayInfo before it is put into the intent.
        PayInfo tmpInfo = FastJsonUtil.parseObject(info, PayInfo.class);

        PayInfo payInfo = DifferenceUtil.getInstance().convertPayInfo(tmpInfo);

        Intent intent = new Intent(getActivity(), DetailsActivity.class);
        intent.putExtra(RenneMexPay.PAY_PAY_INFO, payInfo);
        // 0x17 is the request code onActivityResultCallBack checks for. The registration after
        // this line makes this module the host's result listener, so that result reaches it.
        getActivity().startActivityForResult(intent, 0x17);
        ((AppWeexActivity) getActivity()).setActivityResultListener(this);
    }

    /**
     * 支付
     *
     * @param orderBean   未使用
     * @param cashierBean OrderBean对象
     * @param body        BodyInfoBean对象
     * @param callBack    客服端与H5交互时定义的回调函数名
     */
    @WXModuleAnno(runOnUIThread = false)
    public void payGeneral(String orderBean, String cashierBean, String body, final String callBack) {

        this.callbackId = callBack;

        // Both cashierBean and body must parse to beans, since their getters are called directly
        // without null checks.
        OrderBean bean = FastJsonUtil.parseObject(cashierBean, OrderBean.class);
        BodyInfoBean infoBean = FastJsonUtil.parseObject(body, BodyInfoBean.class);

        // bodyInfo carries the order fields from cashierBean. headerInfo carries fixed app codes,
        // orgCode and bizCode from body, the device map and a timestamp.
        HashMap<String, Object> bodyInfo = new HashMap<>();
        bodyInfo.put("mobileNo", bean.getMobileNo());
        bodyInfo.put("merchantCode", bean.getMerchantCode());
        bodyInfo.put("amount", bean.getAmount());
        bodyInfo.put("secondToFlag", bean.getSecondToFlag());

        // 设备信息
        Map<String, String> sdkInfo = new HashMap<>();
        // sdkInfo is nested inside headerInfo as one map value, not flattened into the header.
        sdkInfo.put("mobileUUID", "0000000000000000");
        sdkInfo.put("sdkVersion", "1.0.0");
        sdkInfo.put("sdkSystemType", "Android_" + Build.VERSION.RELEASE);

        // 报文头
        HashMap<String, Object> headerInfo = new HashMap<>();
        headerInfo.put("appCode", "PUBLIC_02");
        headerInfo.put("appVersion", "1.0");
        headerInfo.put("orgCode", infoBean.getOrgCode());
        headerInfo.put("clientType", "0");
        headerInfo.put("bizCode", infoBean.getBizCode());
        headerInfo.put("sdkInfo", sdkInfo);
        headerInfo.put("proSource", "INNER");
        // The pattern yyyyMMddHHmmss yields 14 digits in the device's default time zone, and a new
        // one is built on each call.
        headerInfo.put("timestemp", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));

        // Only onSuccessCall is overridden in these SDK listeners, so the page is answered only
        // through it, with "0000" and the parsed result.
        RenneMexPay.getInstance().executeTask(getActivity(), "rc-server/openpay/query", bodyInfo,
                headerInfo, new PayCallStateListener() {
                    @Override
                    public void onSuccessCall(String result, Object... objects) {
                        Object data = FastJsonUtil.parseObject(result, Object.class);
                        callBackObject("0000", data, callBack);
                    }
                });
    }

    /**
     * 提现
     *
     * @param info     PayInfo对象
     * @param callBack 客服端与H5交互时定义的回调函数名
     */
    @WXModuleAnno(runOnUIThread = false)
    public void drawMoney(String info, final String callBack) {

        PayInfo payInfo = FastJsonUtil.parseObject(info, PayInfo.class);

        // drawMoney does not touch callbackId; its reply goes through the callBack captured by the
        // listener.
        RenneMexPay.getInstance().withdrawalsTask(getContext(), payInfo, new PayCallStateListener() {
            @Override
            public void onSuccessCall(String result, Object... objects) {
                callBackObject("0000", FastJsonUtil.parseObject(result, Object.class), callBack);
            }
        });
    }

    /**
     * 查询账户余额
     *
     * @param info     PayInfo对象
     * @param callBack 客服端与H5交互时定义的回调函数名
     */
    @WXModuleAnno(runOnUIThread = true)
    public void queryBalance(String info, final String callBack) {

        this.callbackId = callBack;
        PayInfo payInfo = FastJsonUtil.parseObject(info, PayInfo.class);

        // callbackId is stored above, but this reply uses the captured callBack directly.
        RenneMexPay.getInstance().queryAccountMoney(getContext(), payInfo, new PayCallStateListener() {
            @Override
            public void onSuccessCall(String result, Object... objects) {
                Object data = FastJsonUtil.parseObject(result, Object.class);
                callBackObject("0000", data, callBack);
            }
        });
    }

    /**
     * 查询交易流水
     *
     * @param info     PayInfo对象
     * @param callBack 客服端与H5交互时定义的回调函数名
     */
    @WXModuleAnno(runOnUIThread = true)
    public void queryTransSerial(String info, final String callBack) {
        this.callbackId = callBack;
        PayInfo payInfo = FastJsonUtil.parseObject(info, PayInfo.class);

        ((AppWeexActivity) getActivity()).setActivityResultListener(this);
    }

    /**
     * 按订单号查询交易详情
     *
     * @param info     PayInfo对象
     * @param callBack 客服端与H5交互时定义的回调函数名
     */
    @WXModuleAnno(runOnUIThread = true)
    public void queryTransDetail(String info, final String callBack) {
        this.callbackId = callBack;
        PayInfo payInfo = FastJsonUtil.parseObject(info, PayInfo.class);

        ((AppWeexActivity) getActivity()).setActivityResultListener(this);
    }

    /**
     * Unregistering first means the host stops forwarding results here until pay registers again.
     */
    @Override
    public void onActivityResultCallBack(int requestCode, int resultCode, Intent data) {
        ((AppWeexActivity) getActivity()).setActivityResultListener(null);

        if (null == data) {
            return;
        }

        // Result codes 101 to 103 are handled identically and all reply "0000". Other codes, or
        // a null data, get no reply.
        if (requestCode == 0x17 && resultCode == 101) {
            // PAY_CODE is only logged, while PAY_MSG is parsed as JSON and sent to the page. For
            // example, resultCode 102 with message {"x":1} replies "0000" with that object.
            String code = data.getStringExtra(RenneMexPay.PAY_CODE);
            String message = data.getStringExtra(RenneMexPay.PAY_MSG);
            LogUtil.logError(TAG, "onActivityResult code:" + code + "  msg:" + message);
            Object object = FastJsonUtil.parseObject(message, Object.class);
            callBackObject("0000", object, callbackId);
        } else if (requestCode == 0x17 && (resultCode == 102 || resultCode == 103)){
            String code = data.getStringExtra(RenneMexPay.PAY_CODE);
            String message = data.getStringExtra(RenneMexPay.PAY_MSG);
            LogUtil.logError(TAG, "onActivityResult code:" + code + "  msg:" + message);
            Object object = FastJsonUtil.parseObject(message, Object.class);
            callBackObject("0000", object, callbackId);
        }
    }

}
