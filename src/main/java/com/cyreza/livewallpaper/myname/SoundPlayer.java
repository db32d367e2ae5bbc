/*
 * playStop stops and releases the shared player, then clears it so that repeated calls do nothing.
 */
package com.cyreza.livewallpaper.myname;

import android.media.MediaPlayer;

/**
 * The wallpaper's sound player; the engine stops it when the "sound" setting is turned off.
 */
public class SoundPlayer {

	static MediaPlayer player;

	public static void playStop() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}
}
