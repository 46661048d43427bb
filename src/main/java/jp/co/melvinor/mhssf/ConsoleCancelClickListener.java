/*
 * Cancel button handler: starts ConsoleCloseThread in mode 0, which hides the keyboard and then
 * sends ConsoleViewCancel.
 */
package jp.co.melvinor.mhssf;

import android.view.View;

final class ConsoleCancelClickListener implements View.OnClickListener {
	
	ConsoleCancelClickListener(MTFPConsoleView active){
		rootView = active;
	}
	
	@Override
	public final void onClick(View v) {
		// 処理スレッド
		new ConsoleCloseThread(rootView, 0).start();
	}
	
	private MTFPConsoleView rootView;
}
