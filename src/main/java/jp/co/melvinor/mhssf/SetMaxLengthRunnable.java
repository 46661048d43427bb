/*
 * Only stores the input limit on the console view. The field itself is not limited; the limit is
 * checked on OK or Done.
 */
package jp.co.melvinor.mhssf;

final class SetMaxLengthRunnable implements Runnable {
	
	private MTFPConsoleView rootView;
	private int maxLength;
	
	SetMaxLengthRunnable(MTFPConsoleView active, int len){
		rootView = active;
		maxLength = len;
	}

	@Override
	public final void run() {
		// 入力可能最大数を設定
		// 入力最大数は控えるのみ
		 rootView.inputLimit = maxLength;
	}
}
