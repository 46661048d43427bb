/*
 * Handles the action key of the console's text field. On DONE it marks input that is too long,
 * then closes with OK, just like the OK button.
 */
package jp.co.melvinor.mhssf;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class ConsoleEditorActionListener implements TextView.OnEditorActionListener {
	
	ConsoleEditorActionListener(MTFPConsoleView active){
		rootView = active;
	}
	
	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if(actionId == EditorInfo.IME_ACTION_DONE) {
        	int len =  rootView.editText.getText().length();
    		// A limit of 0 or less means no check. For example, with a limit of 10, 12 characters
    		// set the flag, yet OK is still sent.
    		if(rootView.inputLimit > 0 && len > rootView.inputLimit){
        		MTFPConsoleView.setOverLenFlag(rootView, true);
    		}
    		
        	//決定ボタンがタップされた時の処理
        	// 処理スレッド
    		new ConsoleCloseThread(rootView, 1).start();
		}
		else {
            // Returning false leaves any other action to the default handling.
            return false;
        }
        return true;
    }
	
	private MTFPConsoleView rootView;
}
