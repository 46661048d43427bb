package jp.co.melvinor.mhssf;

import android.content.Context;

/**
 * Runs on the UI thread. It creates the QR view and attaches it to the root layout when the activity
 * holds none (qrEnd and qrScanStop forget it); later runs re-encode into the same view.
 */
final class QRCodeEncodeTask implements Runnable
{
MTFPActivity activity;
Context		context;
byte[]	data;
int		qrX;
int		qrY;
int		qrWidth;
int		qrHeight;
int		qrScale;

QRCodeEncodeTask(MTFPActivity activity,Context context,byte[] data,int qrX,int qrY,int qrWidth,int qrHeight,int qrScale)
{
	this.activity = activity;
	this.context = context;
	this.data = data;
	this.qrX = qrX;
	this.qrY = qrY;
	this.qrWidth = qrWidth;
	this.qrHeight = qrHeight;
	this.qrScale = qrScale;
}

@Override
public final void run()
{
	// create the QR code view on first use, otherwise reuse it
	if( activity.qrCodeView == null ){
		activity.qrCodeView = new MTFPQRCodeView(context,MTFPActivity.rootLayout);
		activity.qrCodeView.startEncode(data,qrX,qrY,qrWidth,qrHeight,qrScale);
		MTFPActivity.rootLayout.addView(activity.qrCodeView);
	}else{
		activity.qrCodeView.startEncode(data,qrX,qrY,qrWidth,qrHeight,qrScale);
	}
}

}
