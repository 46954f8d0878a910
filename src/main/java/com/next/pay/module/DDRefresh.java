/*
 * Weex module that either reloads the Weex page in place or closes every activity except the root
 * and reports 0000.
 */
package com.next.pay.module;

import com.dd.engine.manager.ActivityManager;
import com.dd.engine.module.DDBaseModule;
import com.next.pay.activity.AppWeexActivity;
import com.taobao.weex.common.WXModuleAnno;

public class DDRefresh extends DDBaseModule{

    //刷新页面
    @WXModuleAnno(runOnUIThread = true)
    public void refreshPage(String callbackId)
    {
        ((AppWeexActivity)getActivity()).initWeex();
    }

    //重置页面
    @WXModuleAnno(runOnUIThread = true)
    public void resetPage(String callbackId)
    {
        // Activities are finished before the callback, which carries no data.
        ActivityManager.finishAllExceptRoot();
        callBackObject("0000", null, callbackId);
    }
}
