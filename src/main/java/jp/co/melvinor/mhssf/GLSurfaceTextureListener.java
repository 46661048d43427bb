/*
 * Ties a RenderThread's lifetime to the TextureView's surface. The first available surface starts
 * a renderer. Destroying the surface asks the renderer to stop, waits for it to end and clears it,
 * so the next surface starts a new one.
 */
package jp.co.melvinor.mhssf;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

final class GLSurfaceTextureListener implements TextureView.SurfaceTextureListener{

	GLSurfaceTextureListener(MTFPGLTextureView active){
		rootActiveView = active;
	}

	@Override
	public final void onSurfaceTextureAvailable(SurfaceTexture surface,
			int width, int height) {
		if(rootActiveView.renderer == null) {
			rootActiveView.renderer = new RenderThread(surface, width, height);
			rootActiveView.renderer.start();
		}
	}

	@Override
	public final boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		
		rootActiveView.renderer.requestStop();	// 描画スレッドへ終了要求

		// サーフェス破棄開始を通知
		if(MTFPGLTextureView.initialized == false){
			// Native code is told before the join, and only while MTFPGLTextureView.initialized is
			// false.
			MTFPJNI.notifyOnSurfaceDestroyStart();
		}
		
		try {
			rootActiveView.renderer.join();	// スレッド終了待ち
		} catch(InterruptedException e) {
		}
		rootActiveView.renderer = null;
		// Returning true tells TextureView it may release the SurfaceTexture after this call.
		return true;
	}

	@Override
	public final void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
			int height) {}

	@Override
	public final void onSurfaceTextureUpdated(SurfaceTexture surface) {}

	private MTFPGLTextureView rootActiveView;
}
