package com.slovoed.translation;

import android.net.Uri;
import android.widget.Toast;

import com.duden.container.R;
import com.slovoed.core.DictionaryLookup;
import com.torvibex.ActionBarActivity;
import com.torvibex.container.audio.AudioDictionary;

/**
 * Plays the sounds of the base: sound {@code id} of word list {@code list} is the asset
 * {@code sounds/<list>/<id>.wav}.
 */
public class SoundPlayer {

	public static void play(DictionaryLookup controller, int wordListId, int soundIndex) {
		controller.playSound(wordListId, soundIndex);
	}

	/** A sound of an external sound base, named by its id in the list's folder; says so when it is not installed. */
	public static void playExternal(ActionBarActivity activity, DictionaryLookup controller, Uri uri, int wordListId,
			String extDictId) {
		// E.g. list 3 and id "42" play sounds/3/42.wav. When play reports failure, a short toast
		// is shown in place of the sound.
		if (!AudioDictionary.play(activity, "sounds/" + wordListId + "/" + extDictId + ".wav")) {
			Toast.makeText(activity, R.string.flashcard_sound_missing, Toast.LENGTH_SHORT).show();
		}
	}
}
