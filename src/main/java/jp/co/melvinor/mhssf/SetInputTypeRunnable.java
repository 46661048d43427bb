package jp.co.melvinor.mhssf;

final class SetInputTypeRunnable implements Runnable {

	SetInputTypeRunnable(MTFPConsoleView active, int type){
		rootView = active;
		inputTypeMode = type;
	}

	@Override
	public final void run() {
		// Modes 1 to 5 map to fixed input-type values. Mode 0 re-applies the current type. Any
		// other mode passes 0 to setInputType.
		int setType = 0;
		switch(inputTypeMode) {
		case 0:
			setType = rootView.editText.getInputType();
			break;
			
		case 1:
			setType = 0x00020091;	// 英数字(複数行)
			break;
			
		case 2:
			setType = 0x00000002;	// 数字
			break;
			
		case 3:
			setType = 0x00000003;	// 電話番号
			break;
			
		case 4:
			setType = 0x00000002 | 0x00002000;	// 数字(小数)
			break;
			
		case 5:
			setType = 0x00000081;	// パスワード
			break;
			
		default:
			break;
		}

	    rootView.editText.setInputType(setType);				
	}
	
	private int inputTypeMode;
	private MTFPConsoleView rootView;
}
