/*
 * Weex module that feeds user events to the BrAgent SDK and returns its JSON reply to the page.
 * brInit must come first: it passes the partner code and the parsed timeout to the SDK and keeps
 * the code in cid, which every event builder puts into its info object. onFraud picks a builder by
 * the event key, copies fields from the page's map and passes the result to the SDK.
 */
package com.next.pay.module;

import com.bairong.mobile.BrAgent;
import com.bairong.mobile.bean.CashInfo;
import com.bairong.mobile.bean.FraudInfo;
import com.bairong.mobile.bean.LendInfo;
import com.bairong.mobile.bean.LoginInfo;
import com.bairong.mobile.bean.RegisterInfo;
import com.bairong.mobile.utils.CallBack;
import com.dd.engine.module.DDBaseModule;
import com.dd.engine.utils.FastJsonUtil;
import com.next.pay.R;
import com.taobao.weex.common.WXModuleAnno;

import java.util.Map;

import org.json.JSONObject;

/**
 * 百融调用实现
 */

public class JfBrAgentModule extends DDBaseModule {

    /**
     * Null until brInit runs; before that, every info object gets a null partner code.
     */
    private String cid;

    @WXModuleAnno(runOnUIThread = true)
    public void brInit(String partnerCode, String timeout, String callback)
    {
        BrAgent.a(getContext(),partnerCode);
        cid=partnerCode;
        // Integer.parseInt throws NumberFormatException for a non-numeric timeout. The partner
        // code has already been passed on by then, and no callback is sent.
        BrAgent.a(Integer.parseInt(timeout));
        callBackObject("0000", getResourceString(R.string.app_bragent_module_text_success),callback);
    }

    @WXModuleAnno(runOnUIThread = true)
    public void onFraud(Map<String,String> params,final String callback)
    {

        FraudInfo fraudInfo=null;
        String event=params.get("event");
        // An event other than login, register, cash or lend, or no event at all, leaves fraudInfo
        // null, and it is passed to the SDK as is.
        if("login".equals(event)){
           fraudInfo=getLoginInfo(params);

        }else if("register".equals(event)){
            fraudInfo=getRegisterInfo(params);
        }else if("cash".equals(event)){
            fraudInfo=getCashInfo(params);
        }else if("lend".equals(event)){

            fraudInfo=getLendInfo(params);
        }

        BrAgent.a(getContext(),fraudInfo,new CallBack() {
            @Override
            public void message(JSONObject contentJson) {

                // Converts the org.json reply through its string form into a generic FastJson
                // object before answering 0000.
                Object obj=FastJsonUtil.parseObject(contentJson.toString(),Object.class);

                callBackObject("0000",obj,callback);
            }
        });
    }

    private LoginInfo getLoginInfo(Map<String,String> params)
    {
        // Login and register carry the same four values: cid, user_id, user_name and
        // user_nickname. Keys missing from the map come through as null.
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.a(cid);
        loginInfo.b(params.get("user_id"));
        loginInfo.c(params.get("user_name"));
        loginInfo.d(params.get("user_nickname"));
        return loginInfo;
    }

    private RegisterInfo getRegisterInfo(Map<String,String> params)
    {
        RegisterInfo registerInfo = new RegisterInfo();
        registerInfo.a(cid);
        registerInfo.b(params.get("user_id"));
        registerInfo.c(params.get("user_name"));
        registerInfo.d(params.get("user_nickname"));
        return registerInfo;
    }

    private CashInfo getCashInfo(Map<String,String> params)
    {
        // Cash adds bank card, name, business phone, mail and cell to the four shared values.
        CashInfo cashInfo = new CashInfo();
        cashInfo.a(cid);
        cashInfo.b(params.get("user_id"));
        cashInfo.c(params.get("user_name"));
        cashInfo.d(params.get("user_nickname"));

        cashInfo.j(params.get("bankcard_id"));
        cashInfo.i(params.get("name"));
        cashInfo.g(params.get("biz_phone"));
        cashInfo.h(params.get("mail"));
        cashInfo.e(params.get(""));
        cashInfo.f(params.get("cell"));
        return cashInfo;
    }

    private LendInfo getLendInfo(Map<String,String> params)
    {
        LendInfo lendInfo = new LendInfo();
        lendInfo.a(cid);
        lendInfo.b(params.get("user_id"));
        lendInfo.c(params.get("user_name"));
        lendInfo.d(params.get("user_nickname"));

        lendInfo.k(params.get(""));
        lendInfo.g(params.get("biz_phone"));
        lendInfo.j(params.get("home_addr"));
        lendInfo.e(params.get(""));
        lendInfo.h(params.get("mail"));
        lendInfo.f(params.get("cell"));
        lendInfo.i(params.get("name"));
        return lendInfo;
    }
}
