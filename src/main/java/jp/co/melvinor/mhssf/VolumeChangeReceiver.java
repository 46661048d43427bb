/*
 * Broadcast receiver that, for each broadcast it gets, has its MTFPActivity refresh the headphone
 * status first and then handle the volume change carried by the intent.
 */
package jp.co.melvinor.mhssf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class VolumeChangeReceiver extends BroadcastReceiver {
	private MTFPActivity activity;
	
	VolumeChangeReceiver( MTFPActivity activity)
	{
		this.activity = activity;
	}
	
    @Override
    public final void onReceive(Context context, Intent intent)
    {
        activity.updateHeadphoneStatus();
        activity.updateAndroidVolumeChanged(intent);
    }
}
