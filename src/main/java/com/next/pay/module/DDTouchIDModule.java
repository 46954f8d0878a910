/*
 * Weex module for fingerprint unlock that reports device support and the stored on/off flag, and
 * turns that flag on or off. Turning it on needs an enrolled fingerprint checked in a dialog.
 * Without one, the user is offered system settings and the answer is sent from onActivityResume.
 * The state for one attempt (callback id, failure count and settings flag) lives in fields that
 * each setTouchIDWork call resets first.
 */
package com.next.pay.module;

import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.dd.engine.module.DDBaseModule;
import com.dd.engine.utils.FingerUtils;
import com.dd.engine.utils.SharedPreUtil;
import com.dd.engine.widget.FingerDialog;
import com.next.pay.R;
import com.taobao.weex.common.WXModuleAnno;

public class DDTouchIDModule extends DDBaseModule {

	private int errorCount=0;//指纹错误次数
	/**
	 * Callback id of the current setTouchIDWork call; onActivityResume also answers it.
	 */
	private String callBack;
	private boolean isGotoSetTouchID=false;//手机是否跳转到设置指纹页面


	// 判断设备是否支持指纹识别
	@WXModuleAnno(runOnUIThread = true)
	public void deviceSupportTouchID(String callback)
	{
		if (FingerUtils.isSupportFingerprint(getContext())) {
			callBackObject("0000", getResourceString(R.string.app_touch_module_text_touch_support), callback);
		} else {
			callBackObject("1111", getResourceString(R.string.app_touch_module_text_touch_not_support), callback);
		}
	}

	@WXModuleAnno(runOnUIThread = true)
	public void touchIDAuth(String callback)
	{

	}

	// 判断是否开启指纹识别
	@WXModuleAnno(runOnUIThread = true)
	public void isOpenTouchID(String callback) {
		// Reports only the stored flag; DDGesturePwdModule.deleteGesture resets it.
		callBackObject("0000", SharedPreUtil.getBoolean("is_open_touch_id", false) ,callback);
	}

	// 设置指纹操作
	@WXModuleAnno(runOnUIThread = true)
	public void setTouchIDWork(String operationFlag,final String callBack) {

		isGotoSetTouchID=false;
		errorCount=0;
		this.callBack=callBack;
		if (FingerUtils.isSupportFingerprint(getContext())) {
			boolean hasFingerprint = FingerUtils.hasFingerprint(getContext());
			SharedPreUtil.getBoolean(
					"is_open_touch_id", false);
			// The first branch turns the flag on and OFF turns it off. On a supporting device, a
			// value matching neither sends no callback.
			if (TextUtils.equals(operationFlag, "")) {
				if (hasFingerprint)
				{
					FingerUtils.checkFingerprint(getContext(), 22, new FingerUtils.CheckListening() {

						@Override
						public void onError() {

						}

						@Override
						public void onFailed(final FingerDialog dialog) {
							errorCount++;
							// Only the third failure answers: 800 ms later the dialog closes and
							// 1111 is sent. Because the test is ==, further failures do nothing
							// more.
							if(errorCount==3){//错误达到三次给出提示并关闭dialog
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										dialog.dismiss();
										callBackObject("1111", getResourceString(R.string.app_touch_module_text_open_fail), callBack);
									}
								}, 800);


							}
						}

						@Override
						public void onCancel() {
							callBackObject("1111", getResourceString( R.string.app_touch_module_text_unopened),callBack);
						}

						@Override
						public void onSucceeded(final FingerDialog dialog) {
							// After 800 ms the dialog closes, 0000 is sent, and then the flag is
							// saved as on.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									dialog.dismiss();
									callBackObject("0000", getResourceString(R.string.app_touch_module_text_opened), callBack);
									SharedPreUtil.putBoolean("is_open_touch_id", true);
								}
							}, 800);

						}
					});
				}else{//未设置指纹密码时
					final FingerDialog fingerDialog = new FingerDialog(getContext());
					fingerDialog.setMessage(getResourceString(R.string.app_touch_module_text_set_touch));
					fingerDialog.setCancelBtnListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							fingerDialog.dismiss();
							callBackObject("1111", getResourceString( R.string.app_touch_module_text_unopened), callBack);
						}
					});
					fingerDialog.setSureBtnListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent=new Intent(Settings.ACTION_SETTINGS);//打开系统设置页面
							getActivity().startActivity(intent);
							// Records that settings was opened, so onActivityResume answers when
							// the user comes back.
							isGotoSetTouchID=true;
						}
					});
					fingerDialog.show();
				}
			} else if (TextUtils.equals(operationFlag, "OFF")) {
				SharedPreUtil.putBoolean("is_open_touch_id", false);
				callBackObject("0000", getResourceString(R.string.app_touch_module_text_closed), callBack);
			}
		} else {
			callBackObject("1111", getResourceString(R.string.app_touch_module_text_touch_not_support), callBack);
		}
	}

	/**
	 * 当界面重新onResume时如果手机之前跳转过设置界面则需做出相应的回调处理
	 */
	@Override
	public void onActivityResume() {
		super.onActivityResume();
		// The flag is cleared first so later resumes do not answer the same callback again. The
		// reply only reflects whether a fingerprint is now enrolled, with no fingerprint check.
		if(isGotoSetTouchID){
			isGotoSetTouchID=false;
			if(FingerUtils.hasFingerprint(getContext())){
				callBackObject("0000", getResourceString(R.string.app_touch_module_text_opened), callBack);
			}else{
				callBackObject("1111", getResourceString( R.string.app_touch_module_text_unopened), callBack);
			}
		}
	}

}
