/*
 * Runnable that attaches a TextView to the activity's root layout with the given width and height,
 * and skips the add when no root layout exists.
 */
package jp.co.melvinor.mhssf;

import android.widget.RelativeLayout;
import android.widget.TextView;

final class AddTextViewTask implements Runnable
{
MTFPActivity	activity;
TextView		view;
int				width;
int				height;

AddTextViewTask(MTFPActivity activity,TextView view,int width,int height)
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
