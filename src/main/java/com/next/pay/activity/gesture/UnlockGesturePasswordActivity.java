/*
 * Shows a login unlock screen where the user draws a gesture pattern, or uses a fingerprint dialog
 * when the device and a saved preference allow it, and returns the outcome to the caller as a JSON
 * string. The pattern listener checks each drawing and counts wrong drawings of four or more
 * cells. On the fifth counted error it reports failure. A correct pattern, a fingerprint success
 * or the forget link each go through sendUnlockResult, which builds the JSON and hands it to
 * finishWithResult. errorCount, countDownTimer and the two Runnables are shared by the listener,
 * the lockout countdown and onDestroy.
 */
package com.next.pay.activity.gesture;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.dd.engine.activity.EngineBaseActivity;
import com.dd.engine.utils.FingerUtils;
import com.dd.engine.utils.SharedPreUtil;
import com.dd.engine.widget.FingerDialog;
import com.next.pay.R;
import com.next.pay.app.NextPayApplication;
import com.next.pay.module.DDGesturePwdModule;
import com.next.pay.widget.CircleImageView;
import com.next.pay.widget.lock.LockPatternView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录时手势锁
 */
public class UnlockGesturePasswordActivity extends EngineBaseActivity {

	private LockPatternView lockPatternView;

	private TextView titleText, failTipView, forgetView;

	private TextView phoneView;

	private CircleImageView faceImage;

	/** 错误次数 */
	private int errorCount = 0;

	private Animation shakeAnimation;

	/**
	 * Created inside lockoutTask and kept in a field so onDestroy can cancel it.
	 */
	private CountDownTimer countDownTimer = null;

	/**
	 * Handler that runs lockoutTask, so onDestroy can remove it from the queue.
	 */
	private Handler uiHandler = new Handler();

	/**
	 * Fingerprint failures seen by the dialog callback; only the third one closes the dialog.
	 */
	private int fingerFailCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gesturepassword_unlock);

		lockPatternView = (LockPatternView) findViewById(R.id.gesturepwd_unlock_lockview);
		lockPatternView.setOnPatternListener(patternListener);
		lockPatternView.setTactileFeedbackEnabled(true);

		titleText = (TextView) findViewById(R.id.gesturepwd_unlock_text);

		failTipView = (TextView) findViewById(R.id.gesturepwd_unlock_failtip);
		failTipView.setVisibility(View.INVISIBLE);

		forgetView = (TextView) findViewById(R.id.gesturepwd_unlock_forget);
		forgetView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Code 03 tells the caller the user chose to log in with the account password
				// instead.
				sendUnlockResult("03");
			}
		});

		phoneView = (TextView) findViewById(R.id.gesturepwd_unlock_phone);
		phoneView.setText(DDGesturePwdModule.getMobileNo());

		faceImage = (CircleImageView) findViewById(R.id.gesturepwd_unlock_face);

		if (DDGesturePwdModule.getHeadBitmap() != null) {

			faceImage.setImageBitmap(DDGesturePwdModule.getHeadBitmap());
		}

		shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_x);

		// 三个条件都满足时展示指纹识别
		if (FingerUtils.isFingerprintSupported(this) && FingerUtils.hasFingerprints(this)
				&& SharedPreUtil.getBoolean("is_open_touch_id", false)) {

			// A fingerprint success feeds the same sendUnlockResult path as a correct pattern,
			// while onError and onCancel leave the pattern screen in place.
			FingerUtils.showFingerDialog(this, 22, new FingerUtils.CheckListening() {

				@Override
				public void onFailed(final FingerDialog dialog) {

					fingerFailCount++;

					// 限制次数3次
					if (fingerFailCount == 3) {

						// Dismiss and toast run 800 ms later on a new main-thread handler.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {

								dialog.dismiss();

								toast(getResourcesString(R.string.app_gesture_activity_text_try_again_later));
							}
						}, 800);
					}
				}

				@Override
				public void onError() {
				}

				@Override
				public void onCancel() {
				}

				@Override
				public void onSucceeded(final FingerDialog dialog) {

					toast(getResourcesString(R.string.app_gesture_activity_text_unlock_success));

					// The 1000 ms delay lets the success toast show before the dialog closes and
					// the activity finishes.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {

							dialog.dismiss();

							// 返回数据给app
							sendUnlockResult("02");
						}
					}, 1000);

				}
			});
		}

		// 不让手势锁以右滑移动
		setSwipeBackEnable(false);
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Stops a pending lockout and further ticks from updating the title after the activity is gone.
		uiHandler.removeCallbacks(lockoutTask);
		if (countDownTimer != null)
			countDownTimer.cancel();
	}

	/**
	 * 
	 * @desc 将解锁结果返回给app
	 * 
	 * @param type
	 *            解锁类型
	 */
	public void sendUnlockResult(String type) {

		// Maps the four known codes to a message; any other type leaves both strings empty and
		// still yields code 0000 with an empty type.
		String resultType = "";
		String resultMessage = "";

		if (TextUtils.equals(type, "01")) {

			resultType = "01";
			resultMessage = getResourcesString(R.string.app_gesture_activity_text_gesture_unlock_success);
		} else if (TextUtils.equals(type, "02")) {

			resultType = "02";
			resultMessage = getResourcesString(R.string.app_gesture_activity_text_touch_unlock_success);
		} else if (TextUtils.equals(type, "03")) {

			resultType = "03";
			resultMessage = getResourcesString(R.string.app_gesture_activity_text_pwd_login);
		} else if (TextUtils.equals(type, "00")) {

			resultType = "00";
		}

		JSONObject result = new JSONObject();
		JSONObject data = new JSONObject();

		try {

			// Failure 00 puts a plain string in data, while the other types put an object, e.g.
			// type 01 gives {"code":"0000","data":{"type":"01","message":...}}.
			if (TextUtils.equals(resultType, "00")) {

				result.put("code", "1111");
				result.put("data", getResourcesString(R.string.app_gesture_activity_text_unlock_fails));

			} else {

				data.put("type", resultType);
				data.put("message", resultMessage);

				result.put("code", "0000");
				result.put("data", data);
			}

		} catch (JSONException e) {

			e.printStackTrace();

			// Falls back to a 1111 result so the caller still receives a code.
			try {

				result.put("code", "1111");
				result.put("data", getResourcesString(R.string.app_gesture_activity_text_unlock_exception));

			} catch (JSONException e1) {

				e1.printStackTrace();
			}
		} finally {

			// Runs in finally, so the activity returns whatever result was built even when
			// building the JSON threw.
			finishWithResult(result.toString());
		}
	}

	/**
	 * 完成
	 * 
	 */

	public void finishWithResult(String data) {

		/** 将结果返回app */

		getIntent().putExtra("GestureInfo", data);

		// RESULT_OK is set for failures too, so callers tell outcomes apart only by the code field
		// in the GestureInfo extra of the launching intent.
		setResult(Activity.RESULT_OK, getIntent());

		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Disables the pattern view for a countdown of about 30 seconds, then re-enables it and resets
	 * errorCount when the countdown ends.
	 */
	Runnable lockoutTask = new Runnable() {

		@Override
		public void run() {

			lockPatternView.clearPattern();
			lockPatternView.setEnabled(false);

			countDownTimer = new CountDownTimer(30001, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {

					// Shows one less than the whole seconds left, e.g. 12400 ms gives 12 - 1 = 11;
					// below 2000 ms the value is 0 or less and the title goes back to the draw
					// prompt.
					int second = (int) (millisUntilFinished / 1000) - 1;

					if (second > 0) {

						titleText.setText(String.format(getResources().getString(R.string.app_gesture_activity_text_try_again_second), second));

					} else {

						titleText.setText(getResourcesString(R.string.app_gesture_activity_text_draw_pwd));
						titleText.setTextColor(Color.parseColor("#e75018"));
					}

				}

				@Override
				public void onFinish() {

					lockPatternView.setEnabled(true);

					errorCount = 0;
				}
			};

			countDownTimer.start();
		}
	};

	private Runnable resetPatternTask = new Runnable() {

		@Override
		public void run() {

			lockPatternView.clearPattern();
		}
	};

	protected LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {

		@Override
		public void onPatternStart() {

			// Cancels a pending clear so the delayed reset from a wrong pattern cannot wipe a
			// drawing the user has just begun.
			lockPatternView.removeCallbacks(resetPatternTask);

			clearState();
		}

		@Override
		public void onPatternCleared() {

			lockPatternView.removeCallbacks(resetPatternTask);
		}

		@Override
		public void onPatternDetected(List<LockPatternView.Cell> pattern) {

			if (pattern != null) {

				// 验证手势密码是否正确
				boolean verifyResult = NextPayApplication.getInstance().getLockPatternUtils().checkPattern(pattern);

				if (verifyResult) {

					sendUnlockResult("01");
				} else {

					lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);

					// Drawings shorter than four cells only show a retry toast and do not use up
					// an attempt.
					if (pattern.size() >= 4) {

						errorCount++;

						// Attempts left after this one, e.g. the third counted error shows 2.
						int remain = 5 - errorCount;

						if (remain >= 0) {

							failTipView.setVisibility(View.VISIBLE);
							failTipView.setText(String.format(getResources()
									.getString(R.string.app_gesture_activity_text_pwd_error_hint_input), remain));
							failTipView.setTextColor(Color.parseColor("#e75018"));
							failTipView.startAnimation(shakeAnimation);
						}
					} else {

						toast(getResourcesString(R.string.app_gesture_activity_text_try_again));
					}

					// On the fifth counted error the lockout is scheduled 2 s out and failure 00
					// is returned, which finishes the activity.
					if (errorCount >= 5) {

						uiHandler.postDelayed(lockoutTask, 2000);

						sendUnlockResult("00");
					} else {

						// Otherwise the wrong pattern stays shown for 2 s before resetPatternTask
						// clears it.
						lockPatternView.postDelayed(resetPatternTask, 2000);
					}
				}
			}
		}

		@Override
		public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
		}

		private void clearState() {

		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Returning before super.onKeyDown keeps the first back press from reaching the default
		// back handling; repeated key events fall through.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			// 屏蔽返回键
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
