/*
 * When the console view gains focus, toggles the soft keyboard; losing focus does nothing.
 */
package jp.co.melvinor.mhssf;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class ConsoleFocusChangeListener implements View.OnFocusChangeListener {
	
	ConsoleFocusChangeListener(MTFPConsoleView active){
		rootView = active;
	}
	
	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus) {
            //フォーカスが当たった時
			InputMethodManager inputMethodManager = (InputMethodManager) rootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		    // toggleSoftInput shows the keyboard if it is hidden and hides it if it is shown, so
		    // the result depends on the keyboard's state at that moment.
		    inputMethodManager.toggleSoftInput( 0, InputMethodManager.HIDE_NOT_ALWAYS);
        }		
	}
	private MTFPConsoleView rootView;
}
