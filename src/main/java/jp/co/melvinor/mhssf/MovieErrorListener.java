/*
 * Forwards a media player error to native code as MediaPlayerOnError, carrying what and extra as
 * two integer parameters.
 */
package jp.co.melvinor.mhssf;

import android.media.MediaPlayer;

/** 動画エラーイベント */
final class MovieErrorListener implements MediaPlayer.OnErrorListener {

	private MTFPMoviePlayer player;

	MovieErrorListener(MTFPMoviePlayer player) {
	}

	@Override
	public final boolean onError(MediaPlayer mp, int what, int extra) {
		/* エラーが発生したことを通知 */
		MTFPEvent event = new MTFPEvent(
				"MediaPlayerOnError",
				2);
		event.setParameter(0, new IntEventParam(event, what));
		event.setParameter(1, new IntEventParam(event, extra));
		MTFPJNI.notifyEvent(event);
		// Returning true marks the error as handled, so MediaPlayer does not go on to call the
		// completion listener.
		return true;
	}
};
