/*
 * Runnable that strips the root layout down to its first child by removing index 1 until one child
 * remains. A null layout is skipped.
 */
package jp.co.melvinor.mhssf;

final class ClearExtraViewsTask implements Runnable
{
MTFPActivity	activity;

ClearExtraViewsTask(MTFPActivity activity)
{
	this.activity = activity;
}

@Override
public final void run()
{
	if( activity.rootLayout != null ){
		// keep only the first child
		while( activity.rootLayout.getChildCount() > 1 ){
			activity.rootLayout.removeView( activity.rootLayout.getChildAt(1) );
		}
	}
}

}
