/*
 * Public SDK entry point: a lazily created singleton whose overrides all pass their arguments
 * straight to PayController, so its behavior and call order rules are those of PayController.
 * PAY_CODE and PAY_MSG name the extras that PayResultReceiver reads from the result broadcast.
 */
package com.rennemex.jfpalpay_v2_ui;

import android.content.Context;
import android.content.Intent;

import com.rennemex.jfpalpay_v2_ui.paytask.PayController;

import java.util.HashMap;

public class RenneMexPay extends PayController {

    /**
     * 交易结果广播key 响应码
     */
    public static final String PAY_CODE = "com.rennemex.jfpalpay.code";
    /**
     * 交易结果广播key 响应信息
     */
    public static final String PAY_MSG = "com.rennemex.jfpalpay.msg";
    /**
     * 交易结果广播key 支付信息
     */
    public static final String PAY_PAY_INFO = "com.rennemex.jfpalpay.payInfo";

    /**
     * SDK版本号
     */
    public static final String SDK_VERSION = "1.2.1";

    /**
     * Created by getInstance on first use and never reset afterwards.
     */
    private static RenneMexPay _instance = null;
    /**
     * getInstance sets this to true just before it calls the constructor, which flips it back. Any
     * other constructor call finds it false and logs an IllegalAccessException.
     */
    private static boolean refDL = false;

    private RenneMexPay() {
        try {
            if (refDL) {
                refDL = !refDL;
            } else {
                throw new IllegalAccessException("不允许通过反射方式创建.");
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * The first call creates the instance; every later call returns the same one.
     */
    public static RenneMexPay getInstance() {
        if (_instance == null) {
            refDL = !refDL;
            _instance = new RenneMexPay();
        }
        return _instance;
    }

    /**
     * 初始化SDK方法，使用当前类方法需要先调用init方法才可执行
     *
     * @param appCtx 交易操作的应用上下文
     * @param params 支付操作环境常量
     */
    @Override
    public void init(Context appCtx, final RennemexEnvironment params) {
        super.init(appCtx, params);
    }

    @Override
    public void setConnectTimeout(int connectTimeout, int readTimeout, int retry) {
        // Passed on to a new BaseRequest's setTimeouts, in the order connect timeout, read
        // timeout, retry count.
        super.setConnectTimeout(connectTimeout, readTimeout, retry);
    }

    /**
     * 查询余额任务
     *
     * @param appContext:应用上下文
     * @param payInfo:支付对象
     * @param stateListener:支付结果处理回调侦听器
     */
    @Override
    public void queryAccountMoney(final Context appContext, final PayInfo payInfo,
                                  PayCallStateListener stateListener) {
        // Uses a fresh payment model, so shared trade state in PayController is not touched.
        super.queryAccountMoney(appContext, payInfo, stateListener);
    }

    /**
     * 查询可提现的余额的任务。
     */
    @Override
    public void queryWithdrawalsAccountTask(final Context appContext, final PayInfo payInfo,
                                            PayCallStateListener stateListener) {
        super.queryWithdrawalsAccountTask(appContext, payInfo, stateListener);
    }

    /**
     * 提现操作的任务。
     */
    @Override
    public void withdrawalsTask(final Context appContext, final PayInfo payInfo,
                                PayCallStateListener stateListener) {
        super.withdrawalsTask(appContext, payInfo, stateListener);
    }

    /**
     * 退出sdk时调用此方法将逐一关闭相关任务的连接，建议在应用销毁时调用该方法释放资源
     */
    @Override
    public void destroy() {
        // Also clears the current trade model, after which pending trade or orderAuth success
        // replies are ignored.
        super.destroy();
    }

    /**
     * 打开Nfc读卡器连接任务
     *
     * @param appCtx:当前应用上下文
     * @return -1：表示NFC读卡任务尚未创建，否则为NFC读卡器的打开结果。
     */
    @Override
    public int openNfc(final Context appCtx) {
        // Stays -1 until init's resource load has succeeded and created the NFC helper.
        return super.openNfc(appCtx);
    }

    /**
     * 关闭NFC读卡器连接任务，释放资源
     *
     * @param appCtx:当前应用上下文
     */
    @Override
    public void disableNFC(final Context appCtx) {
        super.disableNFC(appCtx);
    }

    /**
     * 注意，该方法应该在onNewIntent回调中调用。读取NFC的刷卡信息，将会触发Util工作回调。
     */
    @Override
    public void onNewIntent(final Context context, Intent intent) {

        // Reads a card only once per successful trade, and only when the NFC helper exists.
        super.onNewIntent(context, intent);
    }

    @Override
    public void connect(final Context context, final PayInfo payInfo, PayCallStateListener payCallListener) {
        // Does nothing until trade or orderAuth has created the trade model. A null payInfo or
        // listener also skips it silently.
        super.connect(context, payInfo, payCallListener);
    }

    /**
     * 开始交易
     *
     * @param payInfo               支付信息
     * @param cb 请求刷卡事件
     */
    @Override
    public void trade(PayInfo payInfo, PayCallStateListener cb) {
        // payInfo and cb must not be null, and init must run first, because the result receiver is
        // registered on init's context.
        super.trade(payInfo, cb);
    }

    @Override
    public void noCardPay(Context context, PayInfo payInfo, PayCallStateListener cb) {
        // Sends two requests in a row; see NoCardPayRequestCallback.
        super.noCardPay(context, payInfo, cb);
    }

    /**
     * 进行支付前的授权，得到授权后才进行交易
     *
     * @param appCtx                应用上下文
     * @param payInfo               入参
     * @param cb 支付授权任务回调
     */
    @Override
    public void orderAuth(final Context appCtx, PayInfo payInfo,
                          PayCallStateListener cb) {
        super.orderAuth(appCtx, payInfo, cb);
    }

    @Override
    public void unionQRPay(Context context, PayInfo payInfo, PayCallStateListener cb) {
        super.unionQRPay(context, payInfo, cb);
    }

    /**
     * 执行自定义任务
     *
     * @param appCtx:         应用上下文
     * @param urlCode:        服务端接口code
     * @param uriParams:      url参数对象
     * @param param:          body参数对象
     * @param stateListener:请求结果回调接口
     */
    @Override
    public void executeTask(final Context appCtx, final String urlCode, HashMap<String, Object> uriParams,
                            HashMap<String, Object> param, PayCallStateListener stateListener) {
        // Skipped without any callback when either map is null.
        super.executeTask(appCtx, urlCode, uriParams, param, stateListener);
    }
}
