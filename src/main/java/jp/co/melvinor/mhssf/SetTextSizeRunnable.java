/*
 * Sets the text field's text size; the one-argument setTextSize reads it as scaled pixels.
 */
package jp.co.melvinor.mhssf;

final class SetTextSizeRunnable implements Runnable {
	
	private MTFPConsoleView rootView;
	private int textSize;
	
	SetTextSizeRunnable(MTFPConsoleView active, int size){
		rootView = active;
		textSize = size;
	}

	@Override
	public final void run() {
	    rootView.editText.setTextSize(textSize);
	}
}
