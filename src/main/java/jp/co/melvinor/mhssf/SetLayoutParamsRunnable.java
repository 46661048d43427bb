/*
 * Copies the layout params of the LinearLayout whose id name is resourceName plus "_LinearLayout"
 * onto the console root view.
 */
package jp.co.melvinor.mhssf;

import android.widget.LinearLayout;

final class SetLayoutParamsRunnable implements Runnable {
	
	private MTFPConsoleView rootView;
	
	SetLayoutParamsRunnable(MTFPConsoleView active){
		rootView = active;
	}

	@Override
	public final void run() {
	    // The id is looked up by name at run time, so the layout resource must define it.
	    LinearLayout rootLinear = (LinearLayout)rootView.rootView.findViewById(rootView.findResourceIdByKeyWord(rootView.resourceName + "_LinearLayout"));
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)rootLinear.getLayoutParams();
		rootView.rootView.setLayoutParams(params);					
	}
}
