/*
 * Hands this view's surface texture events to a GLSurfaceTextureListener built with the view.
 */
package jp.co.melvinor.mhssf;

import android.content.Context;
import android.view.TextureView;

public class MTFPGLTextureView extends TextureView
{
	private static final String TAG = "MTFPGLTextureView";
	RenderThread renderer;
	public static boolean initialized = false;

	MTFPGLTextureView(Context context)
	{
		super(context);
		setSurfaceTextureListener(new GLSurfaceTextureListener(this));
	}
}
