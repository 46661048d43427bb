/*
 * Runnable that adds a view to the activity's root layout with default layout parameters, provided
 * the layout exists.
 */
package jp.co.melvinor.mhssf;

import android.view.View;

final class AddViewTask implements Runnable
{
MTFPActivity	activity;
View			view;

AddViewTask(MTFPActivity activity,View view)
{
	this.activity = activity;
	this.view = view;
}

@Override
public final void run()
{
	if( activity.rootLayout != null ){
		activity.rootLayout.addView(view);
	}
}

}
