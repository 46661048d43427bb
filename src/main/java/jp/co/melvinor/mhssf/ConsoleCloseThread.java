/*
 * Closes the console input on a worker thread. It hides the soft keyboard for the console's window
 * and waits 100 ms. It then sends ConsoleViewCancel for mode 0 or ConsoleViewOK for mode 1 through
 * MTFPJNI. Any other mode only hides the keyboard.
 */
package jp.co.melvinor.mhssf;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

final class ConsoleCloseThread extends Thread {

	// コンストラクタ
	public ConsoleCloseThread(MTFPConsoleView active, int md){
		rootView = active;
		mode = md;
	}

	@Override
	public final void run(){
		rootView.inputMethodManager = (InputMethodManager)rootView.context.getSystemService(Context.INPUT_METHOD_SERVICE);
		rootView.inputMethodManager.hideSoftInputFromWindow(rootView.rootView.getApplicationWindowToken(),0);
		
		try {
			sleep(100L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		MTFPEvent evt;
		switch(mode){
		case 0:
			// キャンセルを通知
			evt = new MTFPEvent("ConsoleViewCancel",1);
			// The event is built with one parameter slot, and that slot is left null.
			evt.setParameter(0, null );
			
			// イベント送信
			MTFPJNI.notifyEvent(evt);
			break;
		case 1:
			// OKを通知
			evt = new MTFPEvent("ConsoleViewOK",1);
			evt.setParameter(0, null );
			
			// イベント送信
			MTFPJNI.notifyEvent(evt);
			break;
		default:
			break;
		}
	}

	private MTFPConsoleView rootView;
	private int mode = 0;
}
