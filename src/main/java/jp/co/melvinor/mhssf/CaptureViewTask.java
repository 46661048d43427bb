/*
 * Renders a TextView off-screen into a pixel buffer. The task attaches the view to the root
 * layout, then measures and lays it out. It copies the drawing cache into a ViewSnapshot, appends
 * that snapshot to the activity's systemFontDataList and detaches the view again. Nothing happens
 * while the root layout is null.
 */
package jp.co.melvinor.mhssf;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.nio.ByteBuffer;

final class CaptureViewTask implements Runnable
{
MTFPActivity	activity;
TextView		view;
int				width;
int				height;
int				index;

CaptureViewTask(MTFPActivity activity,TextView view,int width,int height,int index )
{
	this.activity = activity;
	this.view = view;
	this.width = width;
	this.height = height;
	this.index = index;
}

@Override
public final void run()
{
	if( activity.rootLayout != null ){
		activity.rootLayout.addView(view,new RelativeLayout.LayoutParams(width,height) );
		// A positive size is forced exactly. Zero or less lets the view choose its own size, which
		// is then read back from the measured values.
		int specWidth = width > 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED;
		int specHeight = height > 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED;
		int actualWidth,actualHeight,bufferWidth=1,bufferHeight=1;
		view.measure( View.MeasureSpec.makeMeasureSpec(width,specWidth),View.MeasureSpec.makeMeasureSpec(height,specHeight));
		actualWidth = view.getMeasuredWidth();
		actualHeight = view.getMeasuredHeight();
		// round the layout size up to powers of two
		while( bufferWidth < actualWidth ){ bufferWidth <<= 1; }
		while( bufferHeight < actualHeight ){ bufferHeight <<= 1; }
		// For example, a view measured at 100 by 20 is laid out at 128 by 32. The bitmap takes
		// this padded size, while the snapshot records 100 by 20.
		view.layout( 0, 0, bufferWidth, bufferHeight );
		view.buildDrawingCache();

		// copy the rendered view into a pixel buffer
		ViewSnapshot	snapshot = new ViewSnapshot(activity);
		snapshot.bitmap = view.getDrawingCache();
		if( snapshot.bitmap != null ){
			// The shift by two gives four bytes per pixel on height times width, so 128 by 32
			// gives 16384 bytes.
			snapshot.pixels = ByteBuffer.allocate(snapshot.bitmap.getHeight() * snapshot.bitmap.getWidth() << 2 );
	        snapshot.bitmap.copyPixelsToBuffer(snapshot.pixels);

	        snapshot.width = actualWidth;
	        snapshot.height = actualHeight;
	        snapshot.id = index;

	        // Only the copied buffer is used past this point, so the bitmap is recycled once its
	        // pixels are in snapshot.pixels.
	        snapshot.bitmap.recycle();

	        activity.systemFontDataList.add(snapshot);
		}
		// Detached whether or not the drawing cache could be built.
		activity.rootLayout.removeView( view );
	}
}

}
