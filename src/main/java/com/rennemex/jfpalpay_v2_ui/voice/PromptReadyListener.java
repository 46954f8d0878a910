package com.rennemex.jfpalpay_v2_ui.voice;

import android.media.MediaPlayer;

/**
 * Starts the prompt once the shared player has prepared it.
 */
class PromptReadyListener implements MediaPlayer.OnPreparedListener {
    final VoiceMedia media;

    PromptReadyListener(VoiceMedia media) {
        this.media = media;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        player.start();
    }
}
