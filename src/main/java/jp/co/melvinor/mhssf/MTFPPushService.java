/*
 * Receives a broadcast and turns its extras into a status-bar notification that opens BootActivity
 * when tapped. The extras used are foregroundEnable, icon, tickerText, contentText, contentTitle,
 * soundFile, soundDefault and notificationid. Unless foregroundEnable is true, nothing is posted
 * while this app's activity is on top of the most recent task.
 */
package jp.co.melvinor.mhssf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.List;

public class MTFPPushService extends BroadcastReceiver{

	private static boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String pn = context.getPackageName();
        // Looks at only the single most recent task and compares its top activity's package with
        // this app's package.
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        return taskInfo.size() > 0 && pn.equals(taskInfo.get(0).topActivity.getPackageName());
    }

	@Override
	public void onReceive(Context context, Intent intent) {

		// A missing extra counts as false, so by default the notification is suppressed while the
		// app is in the foreground.
		if(!intent.getBooleanExtra("foregroundEnable", false)){
			if(isAppInForeground(context)) return;
		}

		NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

		// 通知のビルダー
		android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(context);

		//PendingIntent
		Intent myintent = new Intent(context, BootActivity.class);
		// Request code 0 and flags 0 mean repeated broadcasts reuse the same PendingIntent
		// targeting BootActivity.
		PendingIntent pendingintent = PendingIntent.getActivity(context, 0, myintent, 0);
		// The content intent is the same in both branches. On API 21 and up, a full-screen intent
		// on an empty Intent is also attached, with the high-priority argument true.
		if (android.os.Build.VERSION.SDK_INT >= 21) {
			builder.setContentIntent(pendingintent);
			Intent dummyIntent = new Intent();
			PendingIntent dummyPendingIntent = PendingIntent.getActivity(context, 0, dummyIntent, 0);
			builder.setFullScreenIntent(dummyPendingIntent, true);
		} else {
			builder.setContentIntent(pendingintent);
		}

		// スモールアイコン
		int iconid = intent.getIntExtra("icon",0);
		builder.setSmallIcon(iconid);

		// アイコンとともに表示される テキスト
		String ticker = intent.getStringExtra("tickerText");
		builder.setTicker(ticker);

		//コンテンツボディ
		String text = intent.getStringExtra("contentText");
		builder.setContentText(text);

		//コンテンツタイトル
		String title = intent.getStringExtra("contentTitle");
		builder.setContentTitle(title);

		//サウンド
		String sound = intent.getStringExtra("soundFile");
		if(sound != null && !sound.isEmpty()) {
			builder.setSound(Uri.parse(sound));
		}

		//デフォサウンド
		if(intent.getBooleanExtra("soundDefault",false)) {
			// 1 is Notification.DEFAULT_SOUND, which requests the system default sound alongside
			// any custom sound set above.
			builder.setDefaults(1);
		}

		// Tapping removes the notification. It is posted under the notificationid extra (0 if
		// absent), so a repeated id replaces the earlier notification.
		builder.setAutoCancel(true);

		// 通知オブジェクト
		Notification notification = builder.build();

		// 通知を発行
		nm.notify(intent.getIntExtra("notificationid",0),notification);
	}

}
