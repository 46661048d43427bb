/*
 * Drives BootActivity's real-time multiplayer bridge against RealTimeServerStandIn with two peers,
 * Alice and Bob, and checks what reaches the engine. start() resets the games server and adds both
 * peers before the activity is built, so they are present when a room is created. Room callbacks
 * are queued on the main looper, so each test either runs idle() or runs a single task to control
 * how far a room has got. It then reads events(), which formats what EngineStandIn recorded and
 * clears it.
 */
package jp.co.melvinor.mhssf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.android.gms.games.GamesServerStandIn;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.RealTimeServerStandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.melvinor.mhssf.engine.EngineStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MultiplayerTest
{
	/**
	 * Kept so leavingTheRoom can drive the activity through pause and stop after setup.
	 */
	private ActivityController<BootActivity> controller;
	private BootActivity activity;
	private MTFPGooglePlayRTM rtm;
	private RealTimeServerStandIn.Peer alice;
	private RealTimeServerStandIn.Peer bob;

	@Before
	public void start()
	{
		// Reset comes before the peers are added, so no peer left from an earlier test joins this
		// room.
		GamesServerStandIn.reset();
		alice = RealTimeServerStandIn.addPeer("Alice");
		bob = RealTimeServerStandIn.addPeer("Bob");
		controller = Robolectric.buildActivity(BootActivity.class).setup();
		activity = controller.get();
		// Runs whatever setup posted to the main looper before the bridge is read and the engine
		// record is cleared, so setup's own events never show up in a test.
		idle();
		rtm = activity.realTimeMultiplayer;
		EngineStandIn.clear();
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The room events the engine got since the last call. */
	private static List<String> events()
	{
		List<String> events = new ArrayList<String>();
		for (MTFPEvent event : EngineStandIn.events("MTFPGooglePlayRTM")) {
			// Each event becomes its first integer, then its second parameter (as a string or an
			// integer, when there is one), then a byte array third parameter in Arrays.toString
			// form. For example, a message {7} from Bob reads "10,<Bob's id>,[7]".
			StringBuilder text = new StringBuilder().append(event.getIntegerParameter(0));
			if (event.getParameterType(1) == MTFPEvent.PARAM_STRING) {
				text.append(',').append(event.getStringParameter(1));
			} else if (event.getParameterNum() > 1) {
				text.append(',').append(event.getIntegerParameter(1));
			}
			if (event.getParameterNum() > 2 && event.getParameterType(2) == MTFPEvent.PARAM_OBJECT) {
				text.append(',').append(Arrays.toString((byte[]) event.getObjectParameter(2)));
			}
			events.add(text.toString());
		}
		// Clearing here means each call returns only the events recorded since the previous call.
		EngineStandIn.clear();
		return events;
	}

	private void connectedRoom()
	{
		rtm.createRoom(3, 0, 0);
		idle();
		// This three-event sequence, each with second number 0, is what the other tests take as a
		// fully built room.
		assertEquals(Arrays.asList("2,0", "4,0", "5,0"), events());
	}

	@Test
	public void createRoomConnectsWithItsMembers()
	{
		connectedRoom();
		// The local player is "p0", and the starting members are the two peers in the order they
		// were added, with Alice at index 0.
		assertEquals("p0", rtm.getSelfPlayerId());
		assertEquals("Local Player", rtm.getSelfGamerId());
		assertEquals(2, rtm.getStartingMemberListNum());
		assertEquals("Alice", rtm.getStartingMemberGamerId(0));
		assertEquals(bob.getParticipantId(), rtm.getStartingMemberPlayerId(1));
	}

	@Test
	public void messagesBothWays()
	{
		connectedRoom();
		// sendData delivers only to the addressed participant; Bob's received list stays empty.
		rtm.sendData(alice.getParticipantId(), new byte[] {1, 2});
		assertArrayEquals(new byte[] {1, 2}, alice.received.get(0));
		assertTrue(bob.received.isEmpty());
		bob.send(new byte[] {7}, false);
		bob.send(new byte[] {8}, true);
		// Of Bob's two sends, only the one made with false appears in events(), as a single event
		// carrying his id and the bytes.
		assertEquals(Arrays.asList("10," + bob.getParticipantId() + ",[7]"), events());
	}

	@Test
	public void peersLeavingAndDropping()
	{
		rtm.createRoom(3, 0, 0);
		// Runs only the first queued task, so Alice drops before the room finishes; the last event
		// then carries -1 instead of 0.
		shadowOf(Looper.getMainLooper()).runOneTask();
		alice.dropConnection();
		assertEquals(Arrays.asList("2,0", "4,0", "5,-1"), events());
		idle();
		// The remaining queued work is run and its events discarded, so the next assertion sees
		// only Bob's drop.
		events();
		bob.dropConnection();
		assertEquals(Arrays.asList("101," + bob.getParticipantId()), events());
		alice.leave();
		// Alice leaving gives an event with her id, followed by another event with -1.
		assertEquals(Arrays.asList("100," + alice.getParticipantId(), "5,-1"), events());
	}

	@Test
	public void leavingTheRoom()
	{
		connectedRoom();
		// leaveRoom returns 1 while in a room and 0 once already left, and only one leave event
		// reaches the engine.
		assertEquals(1, rtm.leaveRoom());
		assertEquals(0, rtm.leaveRoom());
		idle();
		assertEquals(Arrays.asList("3,0"), events());

		connectedRoom();
		// Stopping the activity leaves the room too, with the same single event.
		controller.pause().stop();
		idle();
		assertEquals(Arrays.asList("3,0"), events());
	}

	@Test
	public void failedCreate()
	{
		RealTimeServerStandIn.failNextCreate(GamesStatusCodes.STATUS_REAL_TIME_CONNECTION_FAILED);
		rtm.createRoom(2, 1, 0);
		idle();
		assertEquals(Arrays.asList("2,7000"), events());
		// After a connection failure the API client stays connected.
		assertTrue(activity.mGameHelper.getApiClient().isConnected());

		RealTimeServerStandIn.failNextCreate(GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED);
		rtm.createRoom(2, 1, 0);
		idle();
		assertEquals(Arrays.asList("2,2"), events());
		// A reconnect-required failure leaves the API client disconnected.
		assertFalse(activity.mGameHelper.getApiClient().isConnected());
	}

	@Test
	public void onlineOnlyWithAConnectedNetwork()
	{
		assertTrue(rtm.isOnline(activity));
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info, isOnline answers false.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertFalse(rtm.isOnline(activity));
	}
}
