/*
 * Stretches the console layout to MATCH_PARENT in both width and height.
 */
package jp.co.melvinor.mhssf;

import android.widget.LinearLayout;

final class FillParentRunnable implements Runnable {
	
	private MTFPConsoleView rootView;
	
	FillParentRunnable(MTFPConsoleView active){
		rootView = active;
	}

	@Override
	public final void run() {
		// サイズをフィットさせるためレイアウトを調整
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)rootView.layout.getLayoutParams();
		params.height = LinearLayout.LayoutParams.MATCH_PARENT;
		params.width = LinearLayout.LayoutParams.MATCH_PARENT;
		rootView.layout.setLayoutParams(params);
		// The same params object is given to both views, so a later change to it affects both.
		rootView.rootView.setLayoutParams(params);
	}
}
