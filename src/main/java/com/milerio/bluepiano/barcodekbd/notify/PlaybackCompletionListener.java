package com.milerio.bluepiano.barcodekbd.notify;

import android.media.MediaPlayer;

/** Listener that takes action once audio playback is completed. */
final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

	final BluePianoNotifier owner;
	final MediaPlayer player;

	PlaybackCompletionListener(final BluePianoNotifier owner,
                               final MediaPlayer player) {

		this.owner = owner;
		this.player = player;
	}

	/**
	 * Releases the player passed in at construction, not the mp argument. After release that
	 * player must not be used again.
	 */
	@Override
	public final void onCompletion(MediaPlayer mp) {
		// Stop and release resources.
		player.stop();
		player.release();
	}

}
