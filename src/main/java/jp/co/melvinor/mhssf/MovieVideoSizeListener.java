/*
 * Reports a video size change to native code as MTFPMoviePlayerVideoSizeChanged, with one integer
 * parameter.
 */
package jp.co.melvinor.mhssf;

import android.media.MediaPlayer;

/** 動画サイズ変更後に呼ばれるイベントリスナ */
final class MovieVideoSizeListener implements
MediaPlayer.OnVideoSizeChangedListener {
	private MTFPMoviePlayer player;

	MovieVideoSizeListener(MTFPMoviePlayer player) {
	}

	@Override
	public final void onVideoSizeChanged(
			MediaPlayer mediaPlayer, int width, int height) {
		StringBuilder builder = new StringBuilder();
		builder.append("Video size changed(").append(width).append(",")
				.append(height).append(")");

		/* サイズ変更を通知 */
		MTFPEvent event = new MTFPEvent(
				"MTFPMoviePlayerVideoSizeChanged",
				1);
		// The single parameter is the constant 0, so the new width and height are not carried in
		// the event.
		event.setParameter(0, new IntEventParam(event, 0));
		MTFPJNI.notifyEvent(event);
	}
};
