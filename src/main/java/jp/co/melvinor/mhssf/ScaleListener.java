/*
 * Forwards pinch begin, update and end to the activity's notifyGesture. It sends the current
 * horizontal and vertical finger spans in place of coordinates, with pointer count 1, index 0 and
 * pointer id 0. Begin and scale return true, so the detector keeps tracking the gesture.
 */
package jp.co.melvinor.mhssf;

import android.view.ScaleGestureDetector;

final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
{
	private MTFPActivity	activity;

	ScaleListener(MTFPActivity activity){
		this.activity = activity;
	}

	@Override
	public final boolean onScale(ScaleGestureDetector detector) {
		activity.notifyGesture(MTFPJNI.GestureOnScale,detector.getCurrentSpanX(),detector.getCurrentSpanY(),1,0,0);
		return true;
	}

	@Override
	public final boolean onScaleBegin(ScaleGestureDetector detector) {
		activity.notifyGesture(MTFPJNI.GestureOnScaleBegin,detector.getCurrentSpanX(),detector.getCurrentSpanY(),1,0,0);
		return true;
	}

	@Override
	public final void onScaleEnd(ScaleGestureDetector detector) {
		activity.notifyGesture(MTFPJNI.GestureOnScaleEnd,detector.getCurrentSpanX(),detector.getCurrentSpanY(),1,0,0);
	}
}
