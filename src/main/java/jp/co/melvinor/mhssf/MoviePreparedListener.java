/*
 * Turns the player's prepared callback into an MTFPEvent named MediaPlayerOnPrepared, with one
 * null parameter, sent through MTFPJNI.notifyEvent.
 */
package jp.co.melvinor.mhssf;

import android.media.MediaPlayer;

/**
 * 動画再生準備完了イベント
 *
 */
final class MoviePreparedListener implements MediaPlayer.OnPreparedListener {
	private MTFPMoviePlayer player;

	MoviePreparedListener(MTFPMoviePlayer player) {
	}

	@Override
	public final void onPrepared(MediaPlayer mediaplayer) {
		MTFPEvent event = new MTFPEvent(
				"MediaPlayerOnPrepared",
				1);
		event.setParameter(0, null);
		MTFPJNI.notifyEvent(event);
	}
};
