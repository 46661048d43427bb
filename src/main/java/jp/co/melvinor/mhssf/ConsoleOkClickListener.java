/*
 * OK button handler: flags text longer than a positive inputLimit, then starts ConsoleCloseThread
 * in mode 1 to send ConsoleViewOK.
 */
package jp.co.melvinor.mhssf;

import android.view.View;

final class ConsoleOkClickListener implements View.OnClickListener {

	ConsoleOkClickListener(MTFPConsoleView active){
		rootView = active;
	}

	@Override
	public final void onClick(View v) {
		int len =  rootView.editText.getText().length();
		// The text is not cut here; the flag only records the overflow.
		if(rootView.inputLimit > 0 && len > rootView.inputLimit){
			MTFPConsoleView.setOverLenFlag(rootView, true);
		}
		
    	// 処理スレッド
		new ConsoleCloseThread(rootView, 1).start();
	}

	private MTFPConsoleView rootView;
}
