/*
 * Forwards GestureDetector callbacks to the activity's notifyGesture, tagging each one with an
 * MTFPJNI gesture constant. Y positions are reduced by the top of the visible frame. Down, scroll
 * and single tap up send one notification per pointer, with the pointer count and index. The other
 * callbacks send one notification with count 1 and index 0. Every boolean callback returns true.
 */
package jp.co.melvinor.mhssf;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class GestureListener extends GestureDetector.SimpleOnGestureListener
{
	private MTFPActivity activity;

	GestureListener(MTFPActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final boolean onDoubleTap(MotionEvent e) {
		// With the frame top at 48 and a touch at y=300, the reported y is 252.
		activity.notifyGesture(MTFPJNI.GestureOnDoubleTap,e.getX(),e.getY()-activity.m_visibleFrame.top,1,0,e.getPointerId(0));
		return true;
	}

	@Override
	public final boolean onDoubleTapEvent(MotionEvent e) {
		activity.notifyGesture(MTFPJNI.GestureOnDoubleTapEvent,e.getX(),e.getY()-activity.m_visibleFrame.top,1,0,e.getPointerId(0));
		return true;
	}

	@Override
	public final boolean onDown(MotionEvent e) {
		int pointerCount = e.getPointerCount();
		for( int index = 0;index < pointerCount;++index ){
			activity.notifyGesture(MTFPJNI.GestureOnDown,e.getX(index),e.getY(index)-activity.m_visibleFrame.top,pointerCount,index,e.getPointerId(index));
		}
		return true;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
		// Fling sends the velocities in the two position slots, and takes the pointer id from the
		// ending event.
		activity.notifyGesture(MTFPJNI.GestureOnFling,velocityX,velocityY,1,0,e2.getPointerId(0));
		return true;
	}

	@Override
	public final void onLongPress(MotionEvent e1) {
		// The cursor is fixed before the long press is reported, so it is already set when the
		// activity receives the notification.
		activity.setCursorFixed(true);
		activity.notifyGesture(MTFPJNI.GestureOnLongPress,e1.getX(),e1.getY()-activity.m_visibleFrame.top,1,0,e1.getPointerId(0));
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2,float distanceX, float distanceY) {
		int pointerCount = e2.getPointerCount();
		for( int index = 0;index < pointerCount;++index ){
			activity.notifyGesture(MTFPJNI.GestureOnScroll,e2.getX(index),e2.getY(index)-activity.m_visibleFrame.top,pointerCount,index,e2.getPointerId(index));
		}
		return true;
	}

	@Override
	public final void onShowPress(MotionEvent e) {
		activity.notifyGesture(MTFPJNI.GestureOnShowPress,e.getX(),e.getY()-activity.m_visibleFrame.top,1,0,e.getPointerId(0));
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent e) {
		activity.notifyGesture(MTFPJNI.GestureOnSingleTapConfirmed,e.getX(),e.getY()-activity.m_visibleFrame.top,1,0,e.getPointerId(0));
		return true;
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent e) {
		int pointerCount = e.getPointerCount();
		for( int index = 0;index < pointerCount;++index ){
			activity.notifyGesture(MTFPJNI.GestureOnSingleTapUp,e.getX(index),e.getY(index)-activity.m_visibleFrame.top,pointerCount,index,e.getPointerId(index));
		}
		return true;
	}
}
