/*
 * Drives one EGL window surface over a SurfaceTexture on its own thread and renders through native
 * calls in MTFPJNI. run sets up the display, picks an 8-bit RGB config with no depth or stencil,
 * creates the context and surface, and reports the size with notifyOnSurfaceChanged. It then
 * renders and swaps frames until requestStop sets the volatile flag. A lost context stops drawing
 * and is reported once, after which the loop only waits to be stopped. On exit it reports destroy
 * or surface destruction, depending on the shared MTFPGLTextureView.initialized flag, and releases
 * EGL unless the context was lost.
 */
package jp.co.melvinor.mhssf;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.GLUtils;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;

final class RenderThread extends Thread
{
	//==============================================
	// イニシャライザ
	//==============================================
	RenderThread(SurfaceTexture surface_texture, int width, int height)
	{
		super();

		surfaceTexture = surface_texture;
		stopRequested = false;
		this.width = width;
		this.height = height;
	}

	//==============================================
	private int getConfigAttrib(EGL10 egl, EGLDisplay display,EGLConfig config, int attribute) {
		// A failed query yields 0, which selectConfig reads the same as "no depth" or "no
		// stencil".
		return egl.eglGetConfigAttrib(display, config, attribute, tempInt) ?
				tempInt[0] : 0;
	}

	/* デフォルト値 */
	private static int redSize = 8;
	private static int greenSize = 8;
	private static int blueSize = 8;
	private static int contextClientVersion = 12440;

	/**
	 * Calls eglChooseConfig twice, first with a null array to learn the count and then to fill an
	 * array of that size. Zero matches give an empty array, selectConfig returns null, and setup
	 * throws "eglChooseConfig failed".
	 */
	private EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		int[] attribs = {
				EGL10.EGL_RED_SIZE, redSize,
				EGL10.EGL_GREEN_SIZE, greenSize,
				EGL10.EGL_BLUE_SIZE, blueSize,
				EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
				EGL10.EGL_NONE
		};
		int[] num_config = new int[1];
		egl.eglChooseConfig(display, attribs, null, 0, num_config);

		/* 見つかったコンフィグを配列確保して選択する */
		int numConfigs = num_config[0];

		if (numConfigs < 0) {
			throw new IllegalArgumentException("No configs match configSpec");
		}

		EGLConfig[] configs = new EGLConfig[numConfigs];
		egl.eglChooseConfig(display, attribs, configs, numConfigs,
				num_config);

		return selectConfig(egl, display, configs);
	}

	/**
	 * Returns the first config with zero depth, zero stencil and exactly the requested red, green
	 * and blue sizes. A config with 24-bit depth is skipped even if its colors match. Alpha is not
	 * checked. Returns null when nothing qualifies.
	 */
	private EGLConfig selectConfig(EGL10 egl, EGLDisplay display,
								   EGLConfig[] configs) {
		for (EGLConfig config : configs) {
			int d = getConfigAttrib(egl, display, config,
					EGL10.EGL_DEPTH_SIZE);
			int s = getConfigAttrib(egl, display, config,
					EGL10.EGL_STENCIL_SIZE);
			if ((d != 0) || (s != 0)) {
				/* デプス、ステンシル設定は必要ない */
				continue;
			}

			/* 色チェック */
			int r = getConfigAttrib(egl, display, config,
					EGL10.EGL_RED_SIZE);
			int g = getConfigAttrib(egl, display, config,
					EGL10.EGL_GREEN_SIZE);
			int b = getConfigAttrib(egl, display, config,
					EGL10.EGL_BLUE_SIZE);

			/* デプス、ステンシル以外の指定カラーと一致する場合のみ選択 */
			if ((r == redSize) && (g == greenSize)
					&& (b == blueSize)) {
				return config;
			}
		}
		return null;
	}

	private static EGLContext createContext(EGL10 egl, EGLDisplay display,
			EGLConfig config) {
		// The attribute list holds pairs ending with EGL_NONE; here contextClientVersion is the
		// key with value 2, and no share context is used.
		int[] attrib_list = {
				contextClientVersion, 2,
				EGL10.EGL_NONE
		};

		return egl.eglCreateContext(display, config,
				EGL10.EGL_NO_CONTEXT, attrib_list);
	}
	
	private static void destroyContext(EGL10 egl, EGLDisplay display,
			EGLContext context) {
		egl.eglDestroyContext(display, context);
	}

	//==============================================
	private void initEgl()
	{
		egl = (EGL10) javax.microedition.khronos.egl.EGLContext.getEGL();

		display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
		if (display == EGL10.EGL_NO_DISPLAY)
			throw new RuntimeException("eglGetDisplay failed" + GLUtils.getEGLErrorString(egl.eglGetError()));

		int[] version = new int[2];
		if (!egl.eglInitialize(display, version))
			throw new RuntimeException("eglInitialize failed" + GLUtils.getEGLErrorString(egl.eglGetError()));

		config = chooseConfig(egl, display);
		if(config == null)
			throw new RuntimeException("eglChooseConfig failed" + GLUtils.getEGLErrorString(egl.eglGetError()));

		context = createContext(egl, display, config);
		surface = egl.eglCreateWindowSurface(display, config, surfaceTexture, null);

		if((surface == null) || (surface == EGL10.EGL_NO_SURFACE))
			throw new RuntimeException("eglCreateWindowSurface failed" + GLUtils.getEGLErrorString(egl.eglGetError()));

		if (!egl.eglMakeCurrent(display, surface, surface, context))
			throw new RuntimeException("eglMakeCurrent failed" + GLUtils.getEGLErrorString(egl.eglGetError()));

		context.getGL();

		/* GLコンテキストをネイティブ側へ連携 */
		MTFPJNI.notifyOnSurfaceChanged(width, height);
	}
	//==============================================
	private void releaseEgl()
	{
		// Unbinding first lets the destroy calls take effect at once, since EGL defers destroying
		// a surface or context that is still current.
		egl.eglMakeCurrent(display,EGL10.EGL_NO_SURFACE,EGL10.EGL_NO_SURFACE,EGL10.EGL_NO_CONTEXT);

		egl.eglDestroySurface(display, surface);
		egl.eglDestroyContext(display, context);
		
		context = null;
		surface = null;
		config = null;
		
		// Terminating comes last because the surface and context belong to this display.
		egl.eglTerminate(display);
		display = null;
		egl = null;
	}
	
	//==============================================
	public final void requestStop()
	{
		// The flag is volatile, so the render loop sees it on its next check; stopping takes
		// effect after the current frame or sleep finishes.
		stopRequested = true;
	}

	public final void run()
	{
		// Any failed setup step throws RuntimeException, which ends the thread before
		// notifyOnSurfaceChanged or any rendering.
		egl = (EGL10) javax.microedition.khronos.egl.EGLContext.getEGL();
		display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
		if (display == EGL10.EGL_NO_DISPLAY)
			throw new RuntimeException("eglGetDisplay failed" + GLUtils.getEGLErrorString(egl.eglGetError()));

		int[] version = new int[2];
		if (!egl.eglInitialize(display, version))
			throw new RuntimeException("eglInitialize failed" + GLUtils.getEGLErrorString(egl.eglGetError()));

		config = chooseConfig(egl, display);
		if(config == null)
			throw new RuntimeException("eglChooseConfig failed" + GLUtils.getEGLErrorString(egl.eglGetError()));

		context = createContext(egl, display, config);
		surface = egl.eglCreateWindowSurface(display, config, surfaceTexture, null);

		if((surface == null) || (surface == EGL10.EGL_NO_SURFACE))
			throw new RuntimeException("eglCreateWindowSurface failed" + GLUtils.getEGLErrorString(egl.eglGetError()));

		if (!egl.eglMakeCurrent(display, surface, surface, context))
			throw new RuntimeException("eglMakeCurrent failed" + GLUtils.getEGLErrorString(egl.eglGetError()));

		context.getGL();

		/* GLコンテキストをネイティブ側へ連携 */
		MTFPJNI.notifyOnSurfaceChanged(width, height);

		/* コンテキストロスト後は描画せずに停止要求を待つ */
		boolean is_contextlost = false;

		while(!stopRequested)
		{
			if(is_contextlost)
			{
				// After a context loss the thread only polls the stop flag every 10 ms; an
				// interrupt is swallowed and does not end the loop.
				try { sleep(10); } catch(InterruptedException e) {}
			}
			else
			{
				/* フレーム描画処理 */
				MTFPJNI.renderFrame();
				
				// eglGetError is read once here. EGL_CONTEXT_LOST sets the flag, which routes
				// later passes to the sleep branch, so notifyOnGLContextLost fires once. Any other
				// failure throws and ends the thread without the exit notifications or releaseEgl.
				if (!egl.eglSwapBuffers(display, surface))
				{
					/* スワップバッファに失敗した場合は、コンテキストロストを確認 */
					if(egl.eglGetError() == EGL11.EGL_CONTEXT_LOST)
					{
						is_contextlost = true;
						MTFPJNI.notifyOnGLContextLost();
					}
					else
						throw new RuntimeException("eglSwapBuffers failed");
				}
			}
		}
		
		// The static flag is shared across threads; the first stop after initialization reports
		// notifyOnDestroy and clears it, and later stops report only surface destruction.
		if(MTFPGLTextureView.initialized)
		{
			MTFPJNI.notifyOnDestroy();
			MTFPGLTextureView.initialized = false;
		}
		else
			MTFPJNI.notifyOnSurfaceDestroyed();

		// After a context loss, releaseEgl is skipped and the EGL objects are left as they are.
		if(!is_contextlost)
			releaseEgl();
	}

	/* メンバ変数 */
	private EGL10			egl;
	private EGLDisplay		display;
	private EGLConfig		config;
	private EGLSurface		surface;
	private EGLContext		context;
	private GL				gl;
	/**
	 * Single-slot output array reused by getConfigAttrib for every attribute query.
	 */
	private int[] tempInt = new int[1];

	/**
	 * This texture is the native window that eglCreateWindowSurface renders into.
	 */
	private SurfaceTexture surfaceTexture;
	private volatile boolean	stopRequested;
	private int width,height;
};
