/*
 * Checks that notifications scheduled through BootActivity are set as alarms about a minute ahead.
 * When the alarm's PendingIntent is sent, the notification must be posted with the data's title,
 * text, ticker, icon, sound and auto-cancel flag. schedule() builds the MTFPNotificationData,
 * reads back the alarm Robolectric recorded and checks its time. fire() sends the alarm and runs
 * the main looper, so posting has happened before the assertions. The second test makes
 * BootActivity the top task, to show that a notification not enabled for the foreground is dropped
 * while the app is in front.
 */
package jp.co.melvinor.mhssf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest
{
	private BootActivity activity;
	private NotificationManager notifications;

	@Before
	public void start()
	{
		activity = Robolectric.buildActivity(BootActivity.class).setup().get();
		notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private ShadowAlarmManager.ScheduledAlarm schedule(boolean foregroundEnable, String sound)
	{
		MTFPNotificationData data = new MTFPNotificationData();
		data.setDelay(60000);
		data.setIcon(R.drawable.icon);
		data.setTicker("ticker");
		data.setText("text");
		data.setTitle("title");
		data.setForegroundEnable(foregroundEnable);
		// A null sound selects the default sound and any other string a sound file; the foreground
		// test passes "" because it does not check sound.
		if (sound == null) {
			data.setSoundDefault();
		} else {
			data.setSoundFile(sound);
		}
		// now is read before scheduling, so the trigger time must land within 1000 ms of now +
		// 60000. For example, now = 1000000 accepts any trigger strictly between 1059000 and
		// 1061000.
		long now = System.currentTimeMillis();
		activity.scheduleNotification(data);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertTrue(Math.abs(alarm.getTriggerAtMs() - (now + 60000)) < 1000);
		return alarm;
	}

	private static void fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception
	{
		alarm.operation.send();
		// Idling runs the posting work the sent intent queued, so notifications are present when
		// the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void scheduledNotificationIsPostedWhenTheAlarmFires() throws Exception
	{
		ShadowAlarmManager.ScheduledAlarm alarm = schedule(false, "file:///sdcard/ring.ogg");
		// The alarm's intent already carries the title as the extra "contentTitle" before anything
		// fires.
		Intent sent = shadowOf(alarm.operation).getSavedIntent();
		assertEquals("title", sent.getStringExtra("contentTitle"));
		fire(alarm);
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("title", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("text", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("ticker", notification.tickerText.toString());
		assertEquals(R.drawable.icon, notification.icon);
		assertEquals(Uri.parse("file:///sdcard/ring.ogg"), notification.sound);
		assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		// Tapping the notification opens BootActivity.
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(BootActivity.class.getName(), opens.getComponent().getClassName());

		// Cancelling first means get(0) below returns the second notification, not the first.
		notifications.cancelAll();
		fire(schedule(false, null));
		Notification second = shadowOf(notifications).getAllNotifications().get(0);
		// Without a sound file, the DEFAULT_SOUND bit is set in defaults instead.
		assertTrue((second.defaults & Notification.DEFAULT_SOUND) != 0);
	}

	@Test
	public void inTheForegroundOnlyForegroundEnabledIsPosted() throws Exception
	{
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(activity, BootActivity.class);
		// Making BootActivity the top task puts the app in the foreground for both fires below.
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
		fire(schedule(false, ""));
		// The first alarm, not enabled for the foreground, posts nothing; the enabled one posts
		// exactly one.
		assertEquals(0, shadowOf(notifications).size());
		fire(schedule(true, ""));
		assertEquals(1, shadowOf(notifications).size());
	}
}
