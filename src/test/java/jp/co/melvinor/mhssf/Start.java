package jp.co.melvinor.mhssf;

import android.os.SystemClock;
import android.view.MotionEvent;

import jp.co.melvinor.mhssf.engine.EngineStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start (README): runs the program under Robolectric, its host, with the engine stand-in, and
 * prints what the engine received. Not a test: `mvn -q test -Dtest=Start` runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	@Test
	public void run()
	{
		EngineStandIn.clear();
		ActivityController<BootActivity> game = Robolectric.buildActivity(BootActivity.class).setup();
		long now = SystemClock.uptimeMillis();
		game.get().onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 120, 200, 0));
		game.get().onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 120, 200, 0));
		game.pause().stop().destroy();
		System.out.println("The engine received:");
		for (EngineStandIn.Call call : EngineStandIn.received) {
			System.out.println("  " + call);
		}
	}
}
