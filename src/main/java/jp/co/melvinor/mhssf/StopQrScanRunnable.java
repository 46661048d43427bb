/*
 * Ends decoding on the given QR code view, then detaches that view from the shared root layout
 * held by MTFPActivity.
 */
package jp.co.melvinor.mhssf;

final class StopQrScanRunnable implements Runnable {
	private MTFPActivity activity;
	private MTFPQRCodeView qrView;
	
	StopQrScanRunnable(MTFPActivity activity, MTFPQRCodeView qrView)
	{
		this.qrView = qrView;
	}
	
    @Override
    public final void run() {
    	qrView.endDecode();
		MTFPActivity.rootLayout.removeView(qrView);
    }
}
