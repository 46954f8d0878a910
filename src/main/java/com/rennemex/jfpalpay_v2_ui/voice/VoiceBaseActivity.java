/*
 * Adds spoken prompts to BaseActivity's finish and result paths: code SDK01 plays the cancel
 * sound, any other code except SDK00 plays the failure sound, SDK00 plays nothing, and then the
 * base behavior runs. finishWithoutPrompt skips the sound, and the remaining methods play or stop
 * single prompts through the shared VoiceMedia.
 */
package com.rennemex.jfpalpay_v2_ui.voice;

import com.rennemex.jfpalpay_v2_ui.act.BaseActivity;
import com.rennemex.jfpalpay_v2_ui.request.ResultCodes;

public class VoiceBaseActivity extends BaseActivity {

	public static boolean muted = false;

	// 不带type
	@Override
	protected void finishWithCode(ResultCodes resultCode) {
		if (!resultCode.equals(ResultCodes.SDK00)) {
			VoiceMedia
					.getInstance()
					.playVoice(
							this,
							resultCode.equals(ResultCodes.SDK01) ? VoiceMedia.VOICE_CANCEL
									: VoiceMedia.VOICE_FAILD);
		}
		super.finishWithCode(resultCode);
	}

	// 带type
	@Override
	public void finishWithCodeType(ResultCodes resultCode, String type) {
		if (!resultCode.equals(ResultCodes.SDK00)) {
			VoiceMedia
					.getInstance()
					.playVoice(
							this,
							resultCode.equals(ResultCodes.SDK01) ? VoiceMedia.VOICE_CANCEL
									: VoiceMedia.VOICE_FAILD);
		}
		super.finishWithCodeType(resultCode, type);
	}

	@Override
	public void sendPayResult(String retCode, String retMessage) {
		// Compares the code strings rather than the enum values, using the same cancel and failure
		// choice as the methods above.
		if (!retCode.equals(ResultCodes.SDK00.getCode())) {
			VoiceMedia
					.getInstance()
					.playVoice(
							this,
							retCode.equals(ResultCodes.SDK01.getCode()) ? VoiceMedia.VOICE_CANCEL
									: VoiceMedia.VOICE_FAILD);
		}
		super.sendPayResult(retCode, retMessage);
	}

	public void finishWithoutPrompt(ResultCodes resultCode, String type) {
		// Calls the base method directly, so this class's override and its sound are skipped.
		super.finishWithCodeType(resultCode, type);
	}

	@Override
	protected void finishWithSdkError() {
		// Routed through sendPayResult with SDK01, so an SDK error plays the cancel prompt.
		sendPayResult(ResultCodes.SDK01.getCode(), ResultCodes.SDK01.getValue());
	}

	public void playSelectBluetoothPrompt() {
		VoiceMedia.getInstance().playVoice(this,
				VoiceMedia.VOICE_BLUETOOTHDEVICE);
	}

	public void playCardReadPrompt() {
		VoiceMedia.getInstance().playVoice(this,
				VoiceMedia.VOICE_CARDREAD);
	}

	protected void playPinPrompt() {
		VoiceMedia.getInstance().playVoice(this, VoiceMedia.VOICE_PIN);
	}

	public void playSuccessPrompt() {
		VoiceMedia.getInstance().playVoice(this, VoiceMedia.VOICE_SUCCESS);
	}

	public void playWaitSwipePrompt() {
		VoiceMedia.getInstance().playVoice(this, VoiceMedia.VOICE_WAIT_SWIPE);
	}

	public void stopPrompt() {
		VoiceMedia.getInstance().stopVoice();
	}
}
