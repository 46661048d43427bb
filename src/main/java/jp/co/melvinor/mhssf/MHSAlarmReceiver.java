/*
 * When the alarm's broadcast arrives, starts MHSDownloaderService with a new explicit intent. The
 * received intent and its extras are not passed on.
 */
package jp.co.melvinor.mhssf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The downloader's alarm receiver: starts the downloader service again. */
public class MHSAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, MHSDownloaderService.class));
	}
}
