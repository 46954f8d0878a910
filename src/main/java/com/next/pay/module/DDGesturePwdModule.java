/*
 * Weex module that opens the create and unlock gesture screens, keeps the user key and head image
 * in preferences and reports results back to the page. Set, reset and check each store the key,
 * remember the callback id and start an activity with its own request code. onActivityResult then
 * answers that stored id with the JSON the activity returned. Delete clears the lock and the
 * related stored values in one call and answers at once.
 */
package com.next.pay.module;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.dd.engine.module.DDBaseModule;
import com.dd.engine.utils.BitmapUtil;
import com.dd.engine.utils.FastJsonUtil;
import com.dd.engine.utils.SharedPreUtil;
import com.next.pay.R;
import com.next.pay.activity.gesture.CreateGesturePasswordActivity;
import com.next.pay.activity.gesture.UnlockGesturePasswordActivity;
import com.next.pay.app.NextPayApplication;
import com.taobao.weex.common.WXModuleAnno;

public class DDGesturePwdModule extends DDBaseModule {

	/**
	 * Only one pending callback is kept. A second set, reset or check before the first screen
	 * returns replaces it, and the earlier id never gets an answer.
	 */
	private String mCallbackId = "";

	// 设置手势密码
	@WXModuleAnno(runOnUIThread = true)
	public void setGesture(String userKey, String callbackId)
	{
		// Stored so that the static getMobileNo can read it back from other code.
		SharedPreUtil.putString("GestureMobileNo", userKey);

		this.mCallbackId = callbackId;

		Bundle bundle = new Bundle();
		bundle.putString("userKey", userKey);
		bundle.putString("operation", "setGesture");

		startActivityForResult(CreateGesturePasswordActivity.class, bundle,
				25, false);
	}

	// 重置手势密码
	@WXModuleAnno(runOnUIThread = true)
	public void resetGesture(String userKey, String callbackId) {
		SharedPreUtil.putString("GestureMobileNo", userKey);
		this.mCallbackId = callbackId;

		Bundle bundle = new Bundle();
		bundle.putString("userKey", userKey);
		bundle.putString("operation", "resetGesture");
		this.startActivityForResult(CreateGesturePasswordActivity.class, bundle,
				26,false);

		((Activity) mWXSDKInstance.getContext()).overridePendingTransition(
				R.anim.weex_slide_right_in, R.anim.weex_stay_orig);
	}

	// 校验手势密码
	@WXModuleAnno(runOnUIThread = true)
	public void checkGesture(String userKey, String callbackId) {
		SharedPreUtil.putString("GestureMobileNo", userKey);
		this.mCallbackId = callbackId;

		Bundle bundle = new Bundle();
		bundle.putString("userKey", userKey);
		bundle.putString("operation", "checkGesture");
		this.startActivityForResult(UnlockGesturePasswordActivity.class,
				bundle, 27,false);
	}

	// 修改手势密码
	@WXModuleAnno(runOnUIThread = true)
	public void alterGesture(String userKey, String callbackId) {

	}

	// 删除手势密码
	@WXModuleAnno(runOnUIThread = true)
	public void deleteGesture(String userKey, String callbackId)
	{
		NextPayApplication.getInstance().getLockPatternUtils().clearLock(userKey);
		SharedPreUtil.putString("GestureMobileNo", "");
		SharedPreUtil.putString("GestureHead", "");
		// Also resets the device id that Request sends as mobileSerialNum.
		SharedPreUtil.putString("android_uuid", "");
		callBackObject("0000",getResourceString( R.string.app_gesture_module_text_del_pwd_success),callbackId);
		// Also turns the fingerprint flag off, which DDTouchIDModule.isOpenTouchID then reports.
		SharedPreUtil.putBoolean("is_open_touch_id", false);
	}

	@WXModuleAnno(runOnUIThread = true)
	public void setImage(String headImage)
	{
		SharedPreUtil.putString("GestureHead", headImage);
	}

	/*
	 * 静态方法，获取保存的手机号
	 */
	public static String getMobileNo()
	{
		return SharedPreUtil.getString("GestureMobileNo");
	}

	public static Bitmap getHeadBitmap()
	{
		String head = SharedPreUtil.getString("GestureHead");
		// When no head image is stored the result is null, so callers must handle a missing
		// bitmap.
		if (TextUtils.isEmpty(head)) {
			return null;
		} else {
			return BitmapUtil.stringToBitmap(head);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		// 25, 26 and 27 are the request codes used by set, reset and check. Results that are not
		// RESULT_OK, or that carry any other code, produce no callback.
		if(resultCode==Activity.RESULT_OK&&(requestCode==25||requestCode==26||requestCode==27))
		{
			String gestureInfo = intent.getStringExtra("GestureInfo");
			Object obj=FastJsonUtil.parseObject(gestureInfo,Object.class);
			callBackObject(obj,mCallbackId);
		}

	}

}
