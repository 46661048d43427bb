/*
 * Adds or clears FLAG_KEEP_SCREEN_ON on an MTFPActivity's window, chosen by the flag fixed at
 * construction; as a Runnable it can be posted to the thread that owns the window.
 */
package jp.co.melvinor.mhssf;

import android.view.WindowManager;

final class KeepScreenOnRunnable implements Runnable {
	private MTFPActivity activity;
	private boolean keepScreenOn;
	
	KeepScreenOnRunnable( MTFPActivity activity, boolean keepScreenOn )
	{
		this.activity = activity;
		this.keepScreenOn = keepScreenOn;
	}
	
	@Override
	public final void run()
	{
		if(keepScreenOn)
		{
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		else
		{
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
}
