package com.torvibex.container.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.slovoed.core.WordItem;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * A sound base: the sounds of the assets folder {@code sounds/<base>/}, sound {@code n} in {@code n.wav}.
 */
public class AudioDictionary {

	/**
	 * Players stay here while they play so stopAll can reach them; each removes itself when it
	 * completes.
	 */
	private static final Set<MediaPlayer> PLAYING = new HashSet<MediaPlayer>();

	private final Context context;
	private final int base;
	private final Set<String> files = new HashSet<String>();

	public AudioDictionary(Context context, int base) {
		this.context = context;
		this.base = base;
		// The file names are read once; hasSound and play check against them, so sound 12 needs
		// "12.wav".
		try {
			files.addAll(Arrays.asList(context.getAssets().list(folder())));
		} catch (IOException e) {
			// no sound base on the device
		}
	}

	private String folder() {
		return "sounds/" + base;
	}

	/** The folder of the base, or null when it holds no sounds. */
	public Object getBase() {
		// Null also when the folder is missing, since then no names were read.
		return files.isEmpty() ? null : folder();
	}

	public int getId() {
		return base;
	}

	public boolean hasSound(WordItem item) {
		// A negative sound id means the word has no sound.
		return item.getSoundId() >= 0 && files.contains(item.getSoundId() + ".wav");
	}

	/** Plays sound id of the base; false when the base does not hold it. */
	public boolean play(int id) {
		// Checked first, so a sound not in the base never opens an asset.
		return files.contains(id + ".wav") && play(context, folder() + "/" + id + ".wav");
	}

	/** Plays the sound file of the assets; false when there is none. */
	public static boolean play(Context context, String asset) {
		MediaPlayer player = new MediaPlayer();
		try {
			AssetFileDescriptor fd = context.getAssets().openFd(asset);
			player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			fd.close();
			player.prepare();
		} catch (IOException e) {
			// A player that failed to open or prepare is released and never enters PLAYING.
			player.release();
			return false;
		}
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				PLAYING.remove(mp);
				mp.release();
			}
		});
		PLAYING.add(player);
		player.start();
		return true;
	}

	/** Stops every sound still playing. */
	public static void stopAll() {
		// Every player is stopped and released, then all are dropped at once.
		for (MediaPlayer player : PLAYING) {
			player.stop();
			player.release();
		}
		PLAYING.clear();
	}
}
