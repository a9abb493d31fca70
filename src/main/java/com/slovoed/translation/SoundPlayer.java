package com.slovoed.translation;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.Toast;

import com.duden.container.R;
import com.slovoed.core.DictionaryLookup;
import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.LaunchApplication;

import java.io.IOException;

/**
 * Plays the sounds of the base: sound {@code id} of word list {@code list} is the asset
 * {@code sounds/<list>/<id>.wav}.
 */
public class SoundPlayer {

	public static void play(DictionaryLookup controller, int wordListId, int soundIndex) {
		start(LaunchApplication.getInstance(), "sounds/" + wordListId + "/" + soundIndex + ".wav");
	}

	/** A sound of an external sound base, named by its id in the list's folder; says so when it is not installed. */
	public static void playExternal(ActionBarActivity activity, DictionaryLookup controller, Uri uri, int wordListId,
			String extDictId) {
		if (!start(activity, "sounds/" + wordListId + "/" + extDictId + ".wav")) {
			Toast.makeText(activity, R.string.flashcard_sound_missing, Toast.LENGTH_SHORT).show();
		}
	}

	private static boolean start(Context context, String asset) {
		MediaPlayer player = new MediaPlayer();
		try {
			AssetFileDescriptor fd = context.getAssets().openFd(asset);
			player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			fd.close();
			player.prepare();
		} catch (IOException e) {
			player.release();
			return false;
		}
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		player.start();
		return true;
	}
}
