/*
 * Runnable that detaches one view from the activity's root layout, and does nothing when the
 * layout is null.
 */
package jp.co.melvinor.mhssf;

import android.view.View;

final class RemoveViewTask implements Runnable
{
MTFPActivity	activity;
View			view;

RemoveViewTask(MTFPActivity activity,View view)
{
	this.activity = activity;
	this.view = view;
}

@Override
public final void run()
{
	if( activity.rootLayout != null ){
		activity.rootLayout.removeView(view);
	}
}

}
