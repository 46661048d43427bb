/*
 * On each timer run, starts autofocus on the view's camera, with the view as the callback.
 */
package jp.co.melvinor.mhssf;

import java.util.TimerTask;

/** カメラのオートフォーカス実行 */
final class AutoFocusTask extends TimerTask {
	private MTFPQRCodeView view;

	AutoFocusTask(MTFPQRCodeView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		view.camera.autoFocus(view);
	}
};
