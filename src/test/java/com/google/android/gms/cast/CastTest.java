/*
 * Robolectric tests of the cast API against CastDeviceStandIn. connect() builds the client from
 * the Api that CastDeviceStandIn.connect() returns, and the device records each message it gets in
 * received as the namespace, a space and the payload. A call's result callback runs only once the
 * main looper is idled, so result() and status() idle it and return what the callback stored. The
 * tests check the request each media operation sends and the answer it gets, the media channel's
 * failure codes, and the application calls against the device's session state. They also check
 * that a disconnected device completes every call with 2001.
 */
package com.google.android.gms.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.cast.internal.MediaControlChannel;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CastTest
{
	private CastDeviceStandIn device;
	private GoogleApiClient client;
	private RemoteMediaPlayer player;

	@Before
	public void connect() throws Exception
	{
		device = new CastDeviceStandIn();
		// CastDeviceStandIn returns this object as the custom data of its media answers, which is
		// why every operation's answer is expected to carry answer 42.
		device.customData = new JSONObject().put("answer", 42);
		client = new GoogleApiClient.Builder(RuntimeEnvironment.getApplication()).addApi(device.connect()).build();
		player = new RemoteMediaPlayer();
		// Registers the player for its own namespace, so messages arriving on that namespace are
		// passed to the player.
		Cast.CastApi.setMessageReceivedCallbacks(client, player.getNamespace(), player);
	}

	/**
	 * Stores the result from the callback, then idles the main looper so the callback can run;
	 * returns null if the call has not completed after that one idle, as with a device that does
	 * not answer.
	 */
	private static <R extends Result> R result(PendingResult<R> pending)
	{
		AtomicReference<R> result = new AtomicReference<R>();
		pending.setResultCallback(result::set);
		shadowOf(Looper.getMainLooper()).idle();
		return result.get();
	}

	/** The last media request the device received. */
	private JSONObject lastRequest() throws Exception
	{
		// Throws if the device has received nothing, since size() - 1 is then -1.
		String last = device.received.get(device.received.size() - 1);
		assertTrue(last.startsWith(MediaControlChannel.NAMESPACE + " "));
		// Drops the namespace and the single space after it, so a message of NAMESPACE + " {...}"
		// parses as the JSON object {...}.
		return new JSONObject(last.substring(MediaControlChannel.NAMESPACE.length() + 1));
	}

	@Test
	public void eachMediaOperationSendsItsRequestAndGetsTheAnswer() throws Exception
	{
		MediaQueueItem[] items = {new MediaQueueItem("a.mp4"), new MediaQueueItem("b.mp4")};
		JSONObject mine = new JSONObject().put("mine", true);
		// Each row holds the call, the request type it must send, one key of the request and that
		// key's expected value.
		Object[][] operations = {
			{(Supplier<PendingResult<RemoteMediaPlayer.MediaChannelResult>>) () -> player.setStreamVolume(client, 0.5, mine), "SET_VOLUME", "level", 0.5},
			{(Supplier<PendingResult<RemoteMediaPlayer.MediaChannelResult>>) () -> player.setStreamMute(client, true, mine), "SET_VOLUME", "muted", true},
			{(Supplier<PendingResult<RemoteMediaPlayer.MediaChannelResult>>) () -> player.requestStatus(client), "GET_STATUS", "type", "GET_STATUS"},
			{(Supplier<PendingResult<RemoteMediaPlayer.MediaChannelResult>>) () -> player.setTextTrackStyle(client, new TextTrackStyle(1.5f)), "EDIT_TRACKS_INFO", "textTrackStyle", "{\"fontScale\":1.5}"},
			{(Supplier<PendingResult<RemoteMediaPlayer.MediaChannelResult>>) () -> player.queueInsertItems(client, items, 7, mine), "QUEUE_INSERT", "insertBefore", 7},
			{(Supplier<PendingResult<RemoteMediaPlayer.MediaChannelResult>>) () -> player.queueUpdateItems(client, items, mine), "QUEUE_UPDATE", "items", "[{\"contentId\":\"a.mp4\"},{\"contentId\":\"b.mp4\"}]"},
			{(Supplier<PendingResult<RemoteMediaPlayer.MediaChannelResult>>) () -> player.queueLoad(client, items, 1, 2, mine), "QUEUE_LOAD", "repeatMode", 2},
			{(Supplier<PendingResult<RemoteMediaPlayer.MediaChannelResult>>) () -> player.queueRemoveItems(client, new int[] {3, 4}, mine), "QUEUE_REMOVE", "itemIds", "[3,4]"},
			{(Supplier<PendingResult<RemoteMediaPlayer.MediaChannelResult>>) () -> player.queueReorderItems(client, new int[] {4, 3}, 1, mine), "QUEUE_REORDER", "insertBefore", 1},
			{(Supplier<PendingResult<RemoteMediaPlayer.MediaChannelResult>>) () -> player.queuePrev(client, mine), "QUEUE_UPDATE", "jump", -1},
		};
		for (Object[] operation : operations) {
			@SuppressWarnings("unchecked")
			RemoteMediaPlayer.MediaChannelResult answer = result(((Supplier<PendingResult<RemoteMediaPlayer.MediaChannelResult>>) operation[0]).get());
			JSONObject request = lastRequest();
			assertEquals(operation[1], request.getString("type"));
			// Both sides go through String.valueOf, so numbers, booleans and nested JSON compare
			// by their text: the textTrackStyle row expects the object to print as
			// {"fontScale":1.5}, and the queueRemoveItems row expects the ids 3 and 4 as [3,4].
			assertEquals(String.valueOf(operation[3]), String.valueOf(request.get((String) operation[2])));
			assertEquals(0, answer.getStatus().getStatusCode());
			// The custom data is the object set on the device in connect(), so 42 here shows it
			// came back through the channel.
			assertEquals(42, answer.getCustomData().getInt("answer"));
		}
		// Ten rows and ten messages: each operation sends exactly one request.
		assertEquals(10, device.received.size());
	}

	@Test
	public void failuresOfTheMediaChannel()
	{
		// no client to send through
		RemoteMediaPlayer.MediaChannelResult noClient = (RemoteMediaPlayer.MediaChannelResult) result(new am(player, client, null, 0.5, null).zzcu());
		// It completes with 2100 and no custom data, and the device gets no message.
		assertEquals(2100, noClient.getStatus().getStatusCode());
		assertNull(noClient.getCustomData());
		assertTrue(device.received.isEmpty());

		// no answer: the channel gives up
		device.answering = false;
		AtomicReference<RemoteMediaPlayer.MediaChannelResult> late = new AtomicReference<RemoteMediaPlayer.MediaChannelResult>();
		player.requestStatus(client).setResultCallback(late::set);
		// Idling runs only what is due now, so without an answer the callback has not run yet.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(late.get());
		// Advancing the looper clock by TIMEOUT_MILLIS lets the channel's timeout fire, and the
		// request then completes with 2103.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MediaControlChannel.TIMEOUT_MILLIS));
		assertEquals(2103, late.get().getStatus().getStatusCode());

		// the send fails: the channel completes the request with that status
		device.answering = true;
		// With a non-zero statusCode the device fails the send, and the result carries that code
		// with no custom data.
		device.statusCode = 2006;
		RemoteMediaPlayer.MediaChannelResult failed = result(player.requestStatus(client));
		assertEquals(2006, failed.getStatus().getStatusCode());
		assertNull(failed.getCustomData());
	}

	/**
	 * Returns the status code of a completed call; throws NullPointerException if the call did not
	 * complete within one idle.
	 */
	private int status(PendingResult<Status> pending)
	{
		return result(pending).getStatusCode();
	}

	@Test
	public void applicationCallsCompleteWithTheDevicesStatus()
	{
		assertEquals(0, status(Cast.CastApi.sendMessage(client, "urn:x-cast:mhssf", "hello")));
		// The device records a sent message as its namespace, a space and the text.
		assertEquals("urn:x-cast:mhssf hello", device.received.get(0));

		assertEquals(0, status(Cast.CastApi.launchApplication(client, "APP")));
		assertEquals("session-1", device.sessionId);
		assertEquals(0, status(Cast.CastApi.launchApplication(client, "APP", new LaunchOptions(true))));
		assertEquals("launch APP relaunch", device.received.get(2));
		// The relaunch leaves the device on a new session: joining session-2 succeeds, and the
		// earlier session-1 is now refused.
		assertEquals(0, status(Cast.CastApi.joinApplication(client, "APP", "session-2")));
		assertEquals(CastDeviceStandIn.APPLICATION_NOT_RUNNING, status(Cast.CastApi.joinApplication(client, "APP", "session-1")));
		// Joining by application id alone, and with no arguments, both succeed while an
		// application runs.
		assertEquals(0, status(Cast.CastApi.joinApplication(client, "APP")));
		assertEquals(0, status(Cast.CastApi.joinApplication(client)));
		assertEquals(0, status(Cast.CastApi.leaveApplication(client)));
		assertEquals(0, status(Cast.CastApi.stopApplication(client)));
		// Stopping clears the device's application, so a later join with no arguments finds
		// nothing running.
		assertNull(device.applicationId);
		assertEquals(CastDeviceStandIn.APPLICATION_NOT_RUNNING, status(Cast.CastApi.joinApplication(client)));

		device.statusCode = 2003;
		// A non-zero statusCode on the device makes the launch complete with that code instead of
		// 0.
		assertEquals(2003, status(Cast.CastApi.launchApplication(client, "APP")));
	}

	@Test
	public void aDisconnectedDeviceCompletesWith2001()
	{
		// With connected false, every call completes with 2001 before anything is sent, as the
		// empty received list confirms.
		device.connected = false;
		assertEquals(2001, status(Cast.CastApi.sendMessage(client, "urn:x-cast:mhssf", "hello")));
		assertEquals(2001, status(Cast.CastApi.launchApplication(client, "APP")));
		assertEquals(2001, status(Cast.CastApi.launchApplication(client, "APP", new LaunchOptions(false))));
		assertEquals(2001, status(Cast.CastApi.joinApplication(client, "APP", "s")));
		assertEquals(2001, status(Cast.CastApi.joinApplication(client, "APP")));
		assertEquals(2001, status(Cast.CastApi.joinApplication(client)));
		assertEquals(2001, status(Cast.CastApi.leaveApplication(client)));
		assertEquals(2001, status(Cast.CastApi.stopApplication(client)));
		assertTrue(device.received.isEmpty());
	}
}
