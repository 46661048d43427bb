/*
 * Sets the console text field's height in its LinearLayout params, then reapplies the params so
 * the layout picks up the new height.
 */
package jp.co.melvinor.mhssf;

import android.widget.LinearLayout;

final class SetHeightRunnable implements Runnable {
	
	private MTFPConsoleView rootView;
	private int height;
	
	SetHeightRunnable(MTFPConsoleView active, int h){
		rootView = active;
		height = h;
	}

	@Override
	public final void run() {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)rootView.editText.getLayoutParams();
		params.height = height;
		rootView.editText.setLayoutParams(params);
	}
}
