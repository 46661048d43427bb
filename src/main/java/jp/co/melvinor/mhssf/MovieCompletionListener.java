/*
 * Turns the player's playback-completed callback into an MTFPEvent named MediaPlayerOnCompletion,
 * with one null parameter, and passes it to MTFPJNI.notifyEvent.
 */
package jp.co.melvinor.mhssf;

import android.media.MediaPlayer;

/** 
 * 動画再生完了イベント
 *
 */
final class MovieCompletionListener implements MediaPlayer.OnCompletionListener {
	private MTFPMoviePlayer player;

	MovieCompletionListener(MTFPMoviePlayer player) {
	}

	@Override
	public final void onCompletion(MediaPlayer mediaPlayer) {
		MTFPEvent event = new MTFPEvent(
				"MediaPlayerOnCompletion",
				1);
		event.setParameter(0, null);
		MTFPJNI.notifyEvent(event);
	}
};
