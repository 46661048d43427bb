/*
 * Sets the console text field's input type from a mode number: 1 for visible multi-line text, 2
 * for whole numbers, 3 for phone numbers, 4 for decimals and 5 for a hidden password.
 */
package jp.co.melvinor.mhssf;

import android.text.InputType;

final class SetInputTypeRunnable implements Runnable {

	SetInputTypeRunnable(MTFPConsoleView active, int type){
		rootView = active;
		inputTypeMode = type;
	}

	@Override
	public final void run() {
		int setType = 0;
		switch(inputTypeMode) {
		case 0:
			// Mode 0 reapplies the current type, so the field stays as it is.
			setType = rootView.editText.getInputType();
			break;
			
		case 1:
			setType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_FLAG_MULTI_LINE;	// 英数字(複数行)
			break;
			
		case 2:
			setType = InputType.TYPE_CLASS_NUMBER;	// 数字
			break;
			
		case 3:
			setType = InputType.TYPE_CLASS_PHONE;	// 電話番号
			break;
			
		case 4:
			setType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;	// 数字(小数)
			break;
			
		case 5:
			setType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;	// パスワード
			break;
			
		// Other modes leave setType at 0, which is InputType.TYPE_NULL, and that value is what the
		// field receives.
		default:
			break;
		}

	    rootView.editText.setInputType(setType);				
	}
	
	private int inputTypeMode;
	private MTFPConsoleView rootView;
}
