/*
 * Collects a new gesture pattern by having the user draw it twice. A pattern of fewer than four
 * cells is rejected with an error. The first valid pattern is held in firstPattern and the grid is
 * cleared for a second drawing. A second pattern that differs discards the first, so the user
 * starts over. A matching pair is saved through the application's shared LockPatternUtils, and a
 * JSON success string is returned to the caller under "GestureInfo" with RESULT_OK.
 */
package com.next.pay.activity.gesture;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.dd.engine.activity.EngineBaseActivity;
import com.next.pay.R;
import com.next.pay.app.NextPayApplication;
import com.next.pay.widget.lock.LockPatternView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置/重置手势密码: 两次绘制相同的图案(至少4个点)后保存, 结果以"GestureInfo"返回
 */
public class CreateGesturePasswordActivity extends EngineBaseActivity {

	private LockPatternView lockPatternView;

	private TextView titleText;

	/** 第一次绘制的图案, 为空时等待第一次绘制 */
	private List<LockPatternView.Cell> firstPattern;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gesturepassword_create);

		titleText = (TextView) findViewById(R.id.gesturepwd_create_text);
		lockPatternView = (LockPatternView) findViewById(R.id.gesturepwd_create_lockview);
		lockPatternView.setTactileFeedbackEnabled(true);
		lockPatternView.setOnPatternListener(new LockPatternView.OnPatternListener() {

			@Override
			public void onPatternStart() {
			}

			@Override
			public void onPatternCleared() {
			}

			@Override
			public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
			}

			@Override
			public void onPatternDetected(List<LockPatternView.Cell> pattern) {

				// A too-short drawing leaves firstPattern as it was. At the confirmation step it
				// only asks again, and the next valid drawing is still compared with the stored
				// first one.
				if (pattern.size() < 4) {

					showError(R.string.app_gesture_activity_text_try_again);
				} else if (firstPattern == null) {

					firstPattern = pattern;
					// Clearing the view lets the confirmation drawing start on an empty grid, with
					// no trace of the first pattern on screen.
					lockPatternView.clearPattern();
					titleText.setText(R.string.app_gesture_create_text_draw_again);
					titleText.setTextColor(Color.parseColor("#333333"));
				} else if (!firstPattern.equals(pattern)) {

					// 两次不一致: 从第一次绘制重新开始
					firstPattern = null;
					showError(R.string.app_gesture_create_text_not_match);
				} else {

					// Only the matched pattern is saved. The result returned afterwards carries a
					// fixed success message, not the pattern itself.
					NextPayApplication.getInstance().getLockPatternUtils().saveLockPattern(pattern);
					finishWithResult();
				}
			}
		});
	}

	/**
	 * Shows the message in red and puts the view into its Wrong display mode. It leaves
	 * firstPattern alone, so each caller decides whether the first drawing is kept.
	 */
	private void showError(int resId) {

		titleText.setText(resId);
		titleText.setTextColor(Color.parseColor("#e75018"));
		lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
	}

	private void finishWithResult() {

		// The result has the shape {"code":"0000","data":{"type":"01","message":<success text>}}.
		// If a put throws, the trace is printed and whatever was already built is still returned.
		JSONObject result = new JSONObject();
		try {

			JSONObject data = new JSONObject();
			data.put("type", "01");
			data.put("message", getString(R.string.app_gesture_create_text_success));
			result.put("code", "0000");
			result.put("data", data);
		} catch (JSONException e) {

			e.printStackTrace();
		}

		// The result goes back in the intent that started this activity, so any extras the caller
		// put there come back alongside "GestureInfo".
		getIntent().putExtra("GestureInfo", result.toString());
		setResult(Activity.RESULT_OK, getIntent());
		finish();
	}
}
