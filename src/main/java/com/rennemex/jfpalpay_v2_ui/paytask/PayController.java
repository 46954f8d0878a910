/*
 * Coordinates the SDK tasks. The query, payment and withdrawal methods each build an SDKPayInfo2
 * from the caller's PayInfo, send it through the PaymentRequester singleton with this class's tag,
 * and hand the reply to a BaseRequestTask subclass that reports to the caller's listener. trade
 * and orderAuth also keep the model and listener in sdkPayInfo and callStateListener, which their
 * callbacks, connect, onNewIntent and PayResultReceiver read later. init must run first.
 */
package com.rennemex.jfpalpay_v2_ui.paytask;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.rennemex.jfpalpay_v2_dl.bean.DLBean;
import com.rennemex.jfpalpay_v2_dl.loadrestask.ResourceLoader;
import com.rennemex.jfpalpay_v2_ui.RennemexEnvironment;
import com.rennemex.jfpalpay_v2_ui.PayCallStateListener;
import com.rennemex.jfpalpay_v2_ui.PayInfo;
import com.rennemex.jfpalpay_v2_ui.bean.SDKPayInfo2;
import com.rennemex.jfpalpay_v2_ui.request.BaseRequest;
import com.rennemex.jfpalpay_v2_ui.request.PaymentRequester;
import com.rennemex.jfpalpay_v2_ui.request.builder.ResponseBuilder;
import com.rennemex.jfpalpay_v2_ui.request.parse.ResponseParser;
import com.rennemex.jfpalpay_v2_ui.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class PayController {

    /**
     * getClass resolves to the runtime class, so the RenneMexPay singleton sends the tag
     * "RenneMexPay" with every PaymentRequester call.
     */
    private final String tag = this.getClass().getSimpleName().replace(".class", "");
    /**
     * Null until init stores the application context; trade registers the result receiver on it,
     * and connect builds the swiper manager with it.
     */
    Context _context;

    /**
     * One receiver instance for all trades; trade and orderAuth register it, and it unregisters
     * itself after the first result broadcast.
     */
    private final BroadcastReceiver receiver = new PayResultReceiver(this);

    /**
     * Listener of the latest trade or orderAuth call; NFC reads and result broadcasts report to
     * it.
     */
    PayCallStateListener callStateListener = null;
    private SwiperPayManager swiperPayManager;
    NfcPayHelper nfcPayHelper;
    /**
     * Model of the current trade; null before trade or orderAuth and after destroy.
     */
    SDKPayInfo2 sdkPayInfo;
    String payType = "";
    ResourceLoader resourceLoader;
    /**
     * Empty until the resource load succeeds and SdkLoadListener replaces the list.
     */
    List<DLBean> modeLists = new ArrayList<DLBean>();

    private Random random = new Random();

    public PayController() {
        if (resourceLoader == null) {
            resourceLoader = new ResourceLoader();
        }
    }

    /**
     * 生成6位随机数字的交易流水号
     */
    private final String getTransLogNo() {

        String transLogNo = "";
        // Appends one digit from 0 to 9 per pass, so exactly six passes run and leading zeros are
        // kept; for example, the digits 0, 4, 8, 2, 1, 3 give "048213".
        while (transLogNo.length() < 6) {
            transLogNo += this.random.nextInt(10);
        }
        return transLogNo;
    }

    private void registerResultReceiver(Context ctx) {
        IntentFilter filter = new IntentFilter("com.rennemex.jfpalpay.pay.result");
        // On Android 13 and later the export flag is given, and RECEIVER_NOT_EXPORTED keeps
        // broadcasts from other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ctx.registerReceiver(this.receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ctx.registerReceiver(this.receiver, filter);
        }
    }

    /**
     * Second step of noCardPay, called by NoCardPayRequestCallback with the model it kept; the
     * first reply's order info is parsed into that model before the goods order is sent.
     */
    final void noCardPayTask(SDKPayInfo2 payModel, ResponseBuilder responseBuilder, PayCallStateListener stateListener) {

        ResponseParser parser = new ResponseParser();
        parser.parseOrderInfo(responseBuilder, payModel);

        PaymentRequester.getInstance().submitGoodsOrder(payModel, this.tag, new NoCardPayTaskCallback(this, stateListener));

    }

    final void unionQRPay(SDKPayInfo2 payModel, ResponseBuilder responseBuilder, PayCallStateListener stateListener) {

        ResponseParser parser = new ResponseParser();
        parser.parseOrderInfo(responseBuilder, payModel);
        PaymentRequester.getInstance().authorize(payModel, this.tag, new UnionQRPayTaskCallback(this, stateListener));

    }

    /**
     * 设置默认的请求超时属性
     */
    public void setConnectTimeout(int connectTimeout, int readTimeout, int retry) {
        BaseRequest baseRequest = new BaseRequest();
        baseRequest.setTimeouts(connectTimeout, readTimeout, retry);
    }

    /**
     * 查询余额任务
     *
     * @param appContext:应用上下文
     * @param payInfo:支付对象
     * @param stateListener:支付结果处理回调侦听器
     */
    public void queryAccountMoney(final Context appContext, final PayInfo payInfo,
                                  PayCallStateListener stateListener) {
        // A fresh model per query; sdkPayInfo and callStateListener are left as they are, so a
        // trade in progress keeps its state.
        SDKPayInfo2 payModel = new SDKPayInfo2();
        payModel.setPayInfo(payInfo);

        PaymentRequester.getInstance().queryWallet(payModel, this.tag, new AccountMoneyCallback(this, stateListener));
    }

    /**
     * 查询可提现的余额的任务。
     */
    public void queryWithdrawalsAccountTask(final Context appContext, final PayInfo payInfo,
                                            PayCallStateListener stateListener) {

        SDKPayInfo2 payModel = new SDKPayInfo2();
        payModel.setPayInfo(payInfo);

        PaymentRequester.getInstance().queryBalanceDetail(payModel, this.tag, new WithdrawalsAccountCallback(this, stateListener));

    }

    /**
     * 提现操作的任务。
     */
    public void withdrawalsTask(final Context appContext, final PayInfo payInfo,
                                PayCallStateListener stateListener) {

        SDKPayInfo2 payModel = new SDKPayInfo2();
        payModel.setPayInfo(payInfo);

        PaymentRequester.getInstance().withdraw(payModel, this.tag, new WithdrawalsCallback(this, stateListener));

    }

    /**
     * 退出sdk时调用此方法将逐一关闭相关任务的连接，建议在应用销毁时调用该方法释放资源
     */
    public void destroy() {

        // Stops and clears the swiper manager only if connect has created it.
        if (this.swiperPayManager != null) {
            this.swiperPayManager.stopSwipe();
            this.swiperPayManager.clear();
        }
        // Pending trade and orderAuth successes, connect and onNewIntent all check this field and
        // skip their work while it is null.
        this.sdkPayInfo = null;
    }

    /**
     * 打开NFC读卡器连接任务
     *
     * @param appCtx:当前应用上下文
     * @return -1：表示NFC读卡任务尚未创建，否则为NFC读卡器的打开结果。
     */
    public int openNfc(final Context appCtx) {

        if (this.nfcPayHelper != null) {
            return this.nfcPayHelper.openNfc(appCtx);
        }
        return -1;

    }

    /**
     * 关闭NFC读卡器连接任务，释放资源
     *
     * @param appCtx:当前应用上下文
     */
    public void disableNFC(final Context appCtx) {
        if (this.nfcPayHelper != null) {
            this.nfcPayHelper.disableNfc(appCtx);
        }
    }

    /**
     * 注意，该方法应该在onNewIntent回调中调用。读取NFC的刷卡信息，将会触发Util工作回调。
     */
    public void onNewIntent(final Context context, Intent intent) {
        // NFC is read only after a trade's confirmPay has succeeded, because TradeCallback is what
        // sets the readable flag; orderAuth alone never sets it.
        if (context != null &&
                this.sdkPayInfo != null &&
                this.sdkPayInfo.isNfcReadable()) {

            if (null != this.nfcPayHelper) {
                // Cleared before the read, so later NFC intents for the same trade are ignored.
                this.sdkPayInfo.setNfcReadable(false);
                if (null != this.callStateListener) {
                    this.callStateListener.onStateCall(PayCallStateListener.ID_NFC_READ_CARD, "");
                }
                this.nfcPayHelper.readCard(context, intent,
                        this.sdkPayInfo,
                        this.callStateListener);
            }
        }
    }

    public void connect(final Context context, final PayInfo payInfo, PayCallStateListener payCallListener) {
        if (swiperPayManager == null) {
            // Built once, from _context and the modeLists reference at that moment. A later
            // reassignment of modeLists by SdkLoadListener does not reach it, so call connect
            // after init's load has succeeded.
            this.swiperPayManager = new SwiperPayManager(_context, modeLists);
        }
        // Needs the model of an earlier trade or orderAuth; with a null payInfo or listener it
        // returns without any callback.
        if (null != this.sdkPayInfo && null != payInfo && null != payCallListener) {
            if (null != this.swiperPayManager) {
                Logger.log("获取蓝牙连接数据:%s", payInfo.getBlInfo());
                this.swiperPayManager.connect(context, this.sdkPayInfo, payInfo.getBlInfo(), payCallListener);
            }
        }
    }

    /**
     * 开始交易
     *
     * @param payInfo               支付信息
     * @param cb 请求刷卡事件
     */
    public void trade(PayInfo payInfo, PayCallStateListener cb) {
        // The listener and pay type are stored before anything is sent, so the receiver and the
        // NFC path report to this trade.
        this.callStateListener = cb;
        this.payType = payInfo.getPayType();
        cb.onStateCall(PayCallStateListener.ID_ORDER_AUTH, "");
        this.sdkPayInfo = new SDKPayInfo2();
        this.sdkPayInfo.setPayInfo(payInfo);
        // Only trade sets this pay mode; orderAuth leaves it unset.
        this.sdkPayInfo.setPayMode("2");
        this.sdkPayInfo.setTransLogNo(this.getTransLogNo());

        // Uses the context from init, so init must have run; the receiver is registered before the
        // request goes out.
        this.registerResultReceiver(this._context);

        PaymentRequester.getInstance().confirmPay(this.sdkPayInfo, this.tag, new TradeCallback(this, cb));
    }

    public void noCardPay(Context context, PayInfo payInfo, PayCallStateListener cb) {

        SDKPayInfo2 payModel = new SDKPayInfo2();
        payModel.setPayInfo(payInfo);
        payModel.setTransLogNo(this.getTransLogNo());

        PaymentRequester.getInstance().reOrPay(payModel, this.tag, new NoCardPayRequestCallback(this, payModel, cb));
    }

    /**
     * 进行支付前的授权，得到授权后才进行交易
     *
     * @param appCtx                应用上下文
     * @param payInfo               入参
     * @param cb 支付授权任务回调
     */
    public void orderAuth(final Context appCtx, PayInfo payInfo,
                          PayCallStateListener cb) {
        // These two assignments happen even for a null cb, which then skips the request and keeps
        // any earlier model.
        this.callStateListener = cb;
        this.payType = payInfo.getPayType();
        if (null != cb) {
            cb.onStateCall(PayCallStateListener.ID_ORDER_AUTH, "");

            this.sdkPayInfo = new SDKPayInfo2();
            this.sdkPayInfo.setPayInfo(payInfo);
            this.sdkPayInfo.setTransLogNo(this.getTransLogNo());

            this.registerResultReceiver(appCtx.getApplicationContext());

            // OrderAuthCallback parses the reply into the model but does not enable NFC reading.
            PaymentRequester.getInstance().confirmPay(this.sdkPayInfo, this.tag, new OrderAuthCallback(this, cb));
        }
    }

    public void unionQRPay(Context context, PayInfo payInfo, PayCallStateListener cb) {
        SDKPayInfo2 payModel = new SDKPayInfo2();
        payModel.setPayInfo(payInfo);
        payModel.setTransLogNo(this.getTransLogNo());

        PaymentRequester.getInstance().reOrPay(payModel, this.tag, new PayResultTask(this, payModel, cb));
    }

    /**
     * 执行自定义任务
     *
     * @param appCtx:         应用上下文
     * @param urlCode:        服务端接口code
     * @param uriParams:      url参数对象
     * @param param:          body参数对象
     * @param callBack:请求结果回调接口
     */
    public void executeTask(final Context appCtx, final String urlCode, HashMap<String, Object> uriParams,
                            HashMap<String, Object> param, PayCallStateListener callBack) {

        // Both maps are required; otherwise nothing is sent and callBack is never called.
        if (null != param && null != uriParams) {
            PaymentRequester.getInstance().postPublicTask(urlCode, uriParams, param, new ExecuteTaskCallback(this, callBack));
        }
    }

    /**
     * 初始化SDK方法，使用当前类方法需要先调用init方法才可执行
     *
     * @param appCtx 交易操作的应用上下文
     * @param environment 支付操作环境常量
     */
    public void init(Context appCtx, RennemexEnvironment environment) {
        if (null != this.resourceLoader) {
            this._context = appCtx.getApplicationContext();

            // On success SdkLoadListener fills modeLists and creates nfcPayHelper; on failure both
            // stay as they were.
            this.resourceLoader.loadResFile(this._context, new SdkLoadListener(this));
        }
    }

}
