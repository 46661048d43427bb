/*
 * Turns the player's seek-complete callback into an MTFPEvent named MediaPlayerOnSeekCompleted,
 * with one null parameter, and passes it to MTFPJNI.notifyEvent.
 */
package jp.co.melvinor.mhssf;

import android.media.MediaPlayer;

/** 動画再生シーク完了イベント */
final class MovieSeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
	private MTFPMoviePlayer player;

	MovieSeekCompleteListener(MTFPMoviePlayer player) {
	}

	@Override
	public final void onSeekComplete(MediaPlayer mediaPlayer) {
		/* 移動が完了したことを通知する */
		MTFPEvent event = new MTFPEvent(
				"MediaPlayerOnSeekCompleted",
				1);
		event.setParameter(0, null);
		MTFPJNI.notifyEvent(event);
	}
};
