/*
 * Runnable that adds a view to the activity's root layout at a fixed width and height, and does
 * nothing while the root layout is null.
 */
package jp.co.melvinor.mhssf;

import android.view.View;
import android.widget.RelativeLayout;

final class AddSizedViewTask implements Runnable
{
MTFPActivity	activity;
View			view;
int				width;
int				height;

AddSizedViewTask(MTFPActivity activity,View view,int width,int height)
{
	this.activity = activity;
	this.view = view;
	this.width = width;
	this.height = height;
}

@Override
public final void run()
{
	if( activity.rootLayout != null ){
		activity.rootLayout.addView(view,new RelativeLayout.LayoutParams(width,height) );
	}
}

}
