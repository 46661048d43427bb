/*
 * Prepares the movie TextureView once its SurfaceTexture exists and tells native code it is ready.
 * On availability it hides the view, makes it non-opaque, clears it to transparent, then sends
 * MTFPMovieViewTextureAvailable through MTFPJNI. The size-change and update callbacks do nothing.
 */
package jp.co.melvinor.mhssf;

import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;

/** 動画再生ビュー */
final class MovieViewSurfaceListener implements TextureView.SurfaceTextureListener {
	private MTFPMovieView view;

	MovieViewSurfaceListener(MTFPMovieView view) {
		this.view = view;
	}

	@Override
	public final void onSurfaceTextureAvailable(
			SurfaceTexture surface, int width, int height) {
		/* VideoSurfaceの乗るTextureViewの設定(非表示、透過、クリア) */
		view.setVisibility(View.INVISIBLE);
		// Non-opaque lets the transparent pixels written by the CLEAR fill below stay see-through
		// rather than appear black.
		view.setOpaque(false);
		Canvas canvas = view.lockCanvas();
		canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
		view.unlockCanvasAndPost(canvas);

		/* SurfaceTextureの準備ができたことを通知する */
		MTFPEvent event = new MTFPEvent(
				"MTFPMovieViewTextureAvailable",
				1);
		event.setParameter(0, null);
		MTFPJNI.notifyEvent(event);
	}

	@Override
	public final void onSurfaceTextureSizeChanged(
			SurfaceTexture surface, int width, int height) {
		/* nothing to do... */
	}

	/**
	 * Returning true lets the TextureView release the SurfaceTexture itself, so nothing may draw
	 * to it after this call.
	 */
	@Override
	public final boolean onSurfaceTextureDestroyed(
			SurfaceTexture surface) {
		/* trueを返すとAndroidが勝手に Surfaceを解放する */
		return true;
	}

	@Override
	public final void onSurfaceTextureUpdated(
			SurfaceTexture surface) {
		/* nothing to do... */
	}
};
