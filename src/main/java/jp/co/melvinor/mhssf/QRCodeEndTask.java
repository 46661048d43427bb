/*
 * Runnable that ends the QR view's encoding and removes the view from the static root layout.
 */
package jp.co.melvinor.mhssf;

final class QRCodeEndTask implements Runnable
{
MTFPActivity activity;
MTFPQRCodeView view;

QRCodeEndTask(MTFPActivity activity,MTFPQRCodeView view)
{
	this.view = view;
}

@Override
public final void run()
{
	view.endEncode();
	MTFPActivity.rootLayout.removeView(view);
}

}
