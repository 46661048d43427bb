package jp.co.melvinor.mhssf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

final class StartQrScanRunnable implements Runnable {
	private MTFPActivity activity;
	private Activity hostActivity;
	private int left;
	private int top;
	private int width;
	private int height;
	
	StartQrScanRunnable(MTFPActivity activity, Activity hostActivity, int left, int top, int width, int height)
	{
    	this.activity = activity;
		this.hostActivity = hostActivity;
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
    }    
	
    @Override
    public final void run() {
    	// Scanning starts only with CAMERA granted; otherwise the region is stored and permission
    	// requested with code 1.
    	if (ContextCompat.checkSelfPermission(hostActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
    		if(activity.qrCodeView == null)
    		{
    			// The view is created when the activity holds none (qrScanStop forgets it) and is
    			// tied to the shared root layout.
    			activity.qrCodeView = new MTFPQRCodeView(hostActivity,MTFPActivity.rootLayout);
    		}
    		activity.qrCodeView.startDecode(left, top, width, height);
    		// It is added on each scan; StopQrScanRunnable removes it.
    		MTFPActivity.rootLayout.addView(activity.qrCodeView);
    	} else {
    		// Remember the scan region until the camera permission is granted
    		activity.qrRegionX = left;
    		activity.qrRegionY = top;
    		activity.qrRegionWidth = width;
    		activity.qrRegionHeight = height;
    		ActivityCompat.requestPermissions(hostActivity, new String[]{Manifest.permission.CAMERA}, 1);
    	}
    }
}
