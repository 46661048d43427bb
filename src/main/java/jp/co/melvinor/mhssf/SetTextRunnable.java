/*
 * Replaces the console text field's content with the string given to the constructor.
 */
package jp.co.melvinor.mhssf;

final class SetTextRunnable implements Runnable {
	
	private MTFPConsoleView rootView;
	private String text;
	
	SetTextRunnable(MTFPConsoleView active, String str){
		rootView = active;
		text = str;
	}

	@Override
	public final void run() {
	    rootView.editText.setText(text);
	}
}
