/*
 * Sets the text field's IME action: mode 0 gives Next and mode 1 gives Done.
 */
package jp.co.melvinor.mhssf;

import android.view.inputmethod.EditorInfo;

final class SetImeOptionsRunnable implements Runnable {
	
	private int insertMode;
	private MTFPConsoleView rootView;
	
	
	SetImeOptionsRunnable(MTFPConsoleView active, int mode){
		rootView = active;
		insertMode = mode;
	}
	
	@Override
	public final void run() {
		// Any other mode leaves 0, IME_ACTION_UNSPECIFIED. Only mode 1 lets
		// ConsoleEditorActionListener close the console, since it reacts to DONE alone.
		int setMode = 0;
		
		switch(insertMode){
		case 0:		setMode = EditorInfo.IME_ACTION_NEXT; break;	// 次へ
		case 1:		setMode = EditorInfo.IME_ACTION_DONE; break;	// 確定
		default: break;
		}
		
	    rootView.editText.setImeOptions(setMode);			    
	}
}
