/*
 * Runs every cast application call and media operation once against CastDeviceStandIn. It prints
 * each call's status, the custom data of media answers, and then every message the device
 * received. print() idles the main looper after each call, so the calls complete and print in the
 * order written. A later call therefore sees the device state the earlier ones left.
 */
package example;

import android.os.Looper;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDeviceStandIn;
import com.google.android.gms.cast.LaunchOptions;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.cast.TextTrackStyle;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The cast example (README): the SDK caller's part. It connects to the cast device stand-in, runs
 * each media operation and each application call, and prints each result and what the device
 * received. Not a test: `mvn -q test -Dtest=CastExample` runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class CastExample
{
	/**
	 * Registers a callback that prints the call name and status, adding the custom data only for
	 * media results. It then idles the main looper so the callback runs before print returns.
	 */
	private static void print(String call, PendingResult<? extends Result> pending)
	{
		pending.setResultCallback(result -> System.out.println(call + " -> " + result.getStatus()
				+ (result instanceof com.google.android.gms.cast.RemoteMediaPlayer.MediaChannelResult
						? " " + ((com.google.android.gms.cast.RemoteMediaPlayer.MediaChannelResult) result).getCustomData() : "")));
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void run() throws JSONException
	{
		CastDeviceStandIn device = new CastDeviceStandIn();
		// The device returns this object as the custom data of each media answer, so every media
		// line prints it.
		device.customData = new JSONObject().put("playerState", "IDLE");
		GoogleApiClient client = new GoogleApiClient.Builder(RuntimeEnvironment.getApplication()).addApi(device.connect()).build();
		RemoteMediaPlayer player = new RemoteMediaPlayer();
		Cast.CastApi.setMessageReceivedCallbacks(client, player.getNamespace(), player);
		MediaQueueItem[] items = {new MediaQueueItem("intro.mp4"), new MediaQueueItem("stage1.mp4")};

		print("launchApplication", Cast.CastApi.launchApplication(client, "MHSSF"));
		print("launchApplication(relaunch)", Cast.CastApi.launchApplication(client, "MHSSF", new LaunchOptions(true)));
		// device.sessionId is read when this line runs, after the relaunch above has completed, so
		// it names the relaunched session.
		print("joinApplication(app, session)", Cast.CastApi.joinApplication(client, "MHSSF", device.sessionId));
		print("joinApplication(app)", Cast.CastApi.joinApplication(client, "MHSSF"));
		print("joinApplication()", Cast.CastApi.joinApplication(client));
		print("sendMessage", Cast.CastApi.sendMessage(client, "urn:x-cast:jp.co.melvinor.mhssf", "hello"));
		print("setStreamVolume", player.setStreamVolume(client, 0.8, null));
		print("setStreamMute", player.setStreamMute(client, false, null));
		print("requestStatus", player.requestStatus(client));
		print("setTextTrackStyle", player.setTextTrackStyle(client, new TextTrackStyle(1.25f)));
		print("queueLoad", player.queueLoad(client, items, 0, 1, null));
		print("queueInsertItems", player.queueInsertItems(client, new MediaQueueItem[] {new MediaQueueItem("stage2.mp4")}, 2, null));
		print("queueUpdateItems", player.queueUpdateItems(client, items, null));
		print("queueReorderItems", player.queueReorderItems(client, new int[] {2, 1}, 1, null));
		print("queueRemoveItems", player.queueRemoveItems(client, new int[] {3}, null));
		print("queuePrev", player.queuePrev(client, null));
		print("leaveApplication", Cast.CastApi.leaveApplication(client));
		print("stopApplication", Cast.CastApi.stopApplication(client));

		System.out.println("The device received:");
		// Lists each message as the namespace, a space and the payload, in the order the device
		// got them.
		for (String message : device.received) {
			System.out.println("  " + message);
		}
	}
}
