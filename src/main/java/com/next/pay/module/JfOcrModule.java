/*
 * Launches ID-card, bank-card and liveness scanners for a Weex page and returns their results.
 * Each entry method saves the callback id in a field, along with the scan side for ID cards, then
 * starts a scanner with request code 19, 20 or 21. onActivityResult ignores cancellations and
 * hands those three codes to an AppAsyncTask. The task shows a loading dialog, reads the scanner
 * result off the main thread and replies with the parsed JSON. Because callbackId and scanType are
 * single fields, a later call made before an earlier result arrives sends that result to the newer
 * callback.
 */
package com.next.pay.module;

import android.app.Activity;
import android.content.Intent;

import com.dd.engine.module.DDBaseModule;
import com.dd.engine.task.AppAsyncTask;
import com.dd.engine.task.AsyncTaskListener;
import com.dd.engine.utils.FastJsonUtil;
import com.dd.engine.utils.LoadingUtil;
import com.sensetime.utils.BankCardUtils;
import com.sensetime.utils.IDCardUtils;
import com.sensetime.utils.LivenssUtils;
import com.taobao.weex.common.WXModuleAnno;

public class JfOcrModule extends DDBaseModule {

    /**
     * This is set to 0, 1 or 3 by cardIdSideFront, cardIdSideBack and cardIdOnlyNameId, and
     * doInBackground reads it back when decoding a code-19 result.
     */
    private int scanType = 0;
    /**
     * Only onActivityResult's async result reads this, so it must still hold the caller's id when
     * the scanner returns.
     */
    private String callbackId = "";

    @WXModuleAnno(runOnUIThread = false)
    public void cardIdSideFront(final String callBack) {
        this.callbackId = callBack;
        scanType = 0;
        IDCardUtils.scan(getContext(), scanType, 19);
    }

    @WXModuleAnno(runOnUIThread = false)
    public void cardIdSideBack(final String callBack) {
        this.callbackId = callBack;
        scanType = 1;
        IDCardUtils.scan(getContext(), scanType, 19);
    }

    @WXModuleAnno(runOnUIThread = false)
    public void cardIdOnlyNameId(final String callBack) {
        this.callbackId = callBack;
        scanType = 3;
        IDCardUtils.scan(getContext(), scanType, 19);
    }

    @WXModuleAnno(runOnUIThread = false)
    public void scanBankCard(String title, final String callBack) {
        this.callbackId = callBack;
        BankCardUtils.start(getContext(), title, 20);
    }

    @WXModuleAnno(runOnUIThread = false)
    public void startLiveness(String clickListener, final String callBack) {
        this.callbackId = callBack;
        LivenssUtils.start(getContext(), clickListener, 21);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //返回码为0时不处理
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }

        // Only the three scanner request codes are handled here, and any other code that reaches
        // this module is left alone.
        switch (requestCode) {
            case 19:
            case 20:
            case 21:
                // 执行异步加载数据
                doAsyncTask(requestCode, resultCode, data);
                break;
            default:
                break;
        }
    }

    private void doAsyncTask(final int requestCode, final int resultCode, final Intent data) {

        // The listener's start shows a cancelable loading dialog and result dismisses it.
        // onActivityDestroy also dismisses it in case the page closes before result runs.
        AppAsyncTask asyncTask = new AppAsyncTask<>();
        asyncTask.setListener(new AsyncTaskListener<Integer, Integer, String>() {

            @Override
            public void start() {
                LoadingUtil.showCancelableLoading(getActivity(), "请稍等");
            }

            @Override
            public void update(int progress) {

            }

            @Override
            public String doInBackground(Integer requestCode) {
                System.currentTimeMillis();
                String result = "";
                // The requestCode here is the Integer given to execute, the same value as the
                // outer one. An unmatched code would return "", but only 19 to 21 are dispatched
                // here.
                if (requestCode == 19){
                    result = IDCardUtils.getResult(getContext(), requestCode, resultCode, data, scanType);
                } else if (requestCode == 20){
                    result = BankCardUtils.getResult(getContext(), requestCode, resultCode, data);
                } else if (requestCode == 21){
                    result = LivenssUtils.getResult(getContext(), requestCode, resultCode, data);
                }

                return result;
            }

            @Override
            public void result(String res) {
                LoadingUtil.dismissCancelableLoading();
                // Unlike the HTTP module, this reply carries no status code, only the parsed
                // result object.
                Object object = FastJsonUtil.parseObject(res, Object.class);

                callBackObject(object, callbackId);
            }
        });

        asyncTask.execute(Integer.valueOf(requestCode));
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        LoadingUtil.dismissCancelableLoading();
    }
}
