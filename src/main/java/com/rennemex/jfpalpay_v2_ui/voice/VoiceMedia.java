/*
 * Plays short WAV prompts from the app's assets through one shared MediaPlayer, only when both
 * static flags are true. Asset descriptors are opened on first use and cached by file name. Each
 * play resets the player, loads the descriptor's byte range, prepares asynchronously and attaches
 * a PromptReadyListener; stopVoice resets the player.
 */
package com.rennemex.jfpalpay_v2_ui.voice;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class VoiceMedia {

	public static boolean openPrompt = true;// 该参数用于限制语音
	
	public static boolean startPrompt = true;// 该参数同样用于限制语音

	public static final String VOICE_BLUETOOTHDEVICE = "sdk_voice_selectbluetoothdevice.wav";
	public static final String VOICE_CANCEL = "sdk_voice_cancel.wav";
	public static final String VOICE_CARDREAD = "sdk_voice_cardread.wav";
	public static final String VOICE_PIN = "sdk_voice_pin.wav";
	public static final String VOICE_FAILD = "sdk_voice_faild.wav";
	public static final String VOICE_SUCCESS = "sdk_voice_success.wav";
	public static final String VOICE_WAIT_SWIPE = "sdk_voice_waitswipe.wav";
	private static VoiceMedia voiceMedia = null;
	/**
	 * Created by getInstance on its first call, even if the VoiceMedia object already exists, and
	 * shared by every caller.
	 */
	private static MediaPlayer player = null;
	/**
	 * Maps asset file names to opened AssetFileDescriptors; entries are never removed.
	 */
	private static HashMap<String, Object> voiceMap = new HashMap<String, Object>();

	public static VoiceMedia getInstance() {
		if (player == null) {
			player = new MediaPlayer();
		}
		if (voiceMedia == null) {
			voiceMedia = new VoiceMedia();
		}
		return voiceMedia;
	}

	private VoiceMedia() {
		super();
	}

	private void cacheAsset(String voiceName, Object asset) {
		// An existing name keeps its first descriptor; the new one is not stored.
		for (Map.Entry<String, Object> item : voiceMap.entrySet()) {
			if (voiceName.equals(item.getKey())) {
				return;
			}
		}
		voiceMap.put(voiceName, asset);
	}

	// 资产库打开
	public void playVoice(final Context context, final String voiceName) {
		if (openPrompt && startPrompt) {
			try {
				AssetFileDescriptor afd = (AssetFileDescriptor) voiceMap.get(voiceName);
				if (afd == null) {
					afd = context.getAssets().openFd(voiceName);
					cacheAsset(voiceName, afd);
				}

				// MediaPlayer accepts a new data source only in its idle state, so reset must come
				// before setDataSource.
				player.reset();
				player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
						afd.getLength());
				player.prepareAsync();

				player.setOnPreparedListener(new PromptReadyListener(this));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// 停止正在播放的提示音
	public void stopVoice() {
		// Resetting returns the player to idle, which stops any prompt that is preparing or
		// playing.
		player.reset();
	}

}
