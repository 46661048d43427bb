/*
 * Gives the console text field focus, both by a plain request and as if from a touch.
 */
package jp.co.melvinor.mhssf;

final class RequestFocusRunnable implements Runnable {
	
	private MTFPConsoleView rootView;
	
	RequestFocusRunnable(MTFPConsoleView active){
		rootView = active;
	}

	@Override
	public final void run() {
		rootView.editText.requestFocus();
		rootView.editText.requestFocusFromTouch();				
	}
}
