package com.slovoed.audio.player;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

import com.torvibex.container.audio.AudioDictionary;

/**
 * The sound session of a screen: holds the audio focus while the screen is started and stops its sounds when it stops.
 */
public class AudioHelper {

	/**
	 * The focus listener is one fixed object, so the same instance given to requestAudioFocus can
	 * later be given to abandonAudioFocus.
	 */
	private final AudioManager audioManager;
	private final AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(int focusChange) {
			// Only a lasting loss stops the sounds; transient losses and ducking leave them
			// playing.
			if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
				AudioDictionary.stopAll();
			}
		}
	};

	public AudioHelper(Activity activity) {
		audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
	}

	public void start() {
		audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
	}

	public void stop() {
		// Sounds are stopped before the focus is given up, so none keeps playing without focus.
		AudioDictionary.stopAll();
		audioManager.abandonAudioFocus(focusListener);
	}
}
