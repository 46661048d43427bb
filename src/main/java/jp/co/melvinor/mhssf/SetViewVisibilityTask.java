/*
 * Uses GONE rather than INVISIBLE, so a hidden view frees its space in the layout. Like any view
 * change, it must run on the UI thread.
 */
package jp.co.melvinor.mhssf;

import android.view.View;

/**
 * Shows the view, or takes it out of the layout (GONE), on the UI thread.
 */
final class SetViewVisibilityTask implements Runnable
{
private	boolean	visible;
private	View	view;

SetViewVisibilityTask(boolean visible,View view)
{
	this.visible = visible;
	this.view = view;
}

@Override
public final void run()
{
	view.setVisibility(visible ? View.VISIBLE : View.GONE);
}

}
