/*
 * Sets the console root view's background to the color value given to the constructor.
 */
package jp.co.melvinor.mhssf;

final class SetBackgroundColorRunnable implements Runnable {
	
	private MTFPConsoleView rootView;
	private int color;
	
	SetBackgroundColorRunnable(MTFPConsoleView active, int col){
		rootView = active;
		color = col;
	}

	@Override
	public final void run() {
	    rootView.rootView.setBackgroundColor(color);
	}
}
