/*
 * Robolectric tests of MTFPBluetooth against the shadowed default adapter, with alpha bonded and
 * beta only found by discovery. MTFPBluetooth reports to the engine through EngineStandIn as
 * MTFPBluetoothEvent calls with integer parameters. events() reads these back as lists of ints,
 * and await() polls for one, since accept, connect and read work runs on other threads.
 * Connections live in slots, four of them as the tests fill them. A test connects or accepts into
 * a slot, moves data through the shadow socket's piped streams, and ends the link by letting the
 * peer's writer thread die.
 */
package jp.co.melvinor.mhssf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;

import java.io.IOException;
import java.io.PipedOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import jp.co.melvinor.mhssf.engine.EngineStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothServerSocket;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BluetoothTest
{
	private static final String ALPHA = "00:00:00:00:00:0A";
	private static final String BETA = "00:00:00:00:00:0B";

	private Activity activity;
	private BluetoothAdapter adapter;
	private MTFPBluetooth bluetooth;
	private BluetoothDevice alpha;
	private BluetoothDevice beta;

	@Before
	public void setUp()
	{
		EngineStandIn.clear();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		shadowOf(adapter).setAddress("00:11:22:33:44:55");
		alpha = ShadowBluetoothDevice.newInstance(ALPHA);
		shadowOf(alpha).setName("Alpha");
		beta = ShadowBluetoothDevice.newInstance(BETA);
		shadowOf(adapter).setBondedDevices(new HashSet<BluetoothDevice>(Arrays.asList(alpha)));
		bluetooth = new MTFPBluetooth(activity);
		bluetooth.setLocalSessionId("8ce255c0-200a-11e0-ac64-0800200c9a66");
	}

	/**
	 * Every recorded MTFPBluetoothEvent as its integer parameters in order, such as [5, 0], which
	 * the tests await after a connect into slot 0.
	 */
	private static List<List<Integer>> events()
	{
		List<List<Integer>> events = new ArrayList<List<Integer>>();
		for (MTFPEvent event : EngineStandIn.events("MTFPBluetoothEvent")) {
			List<Integer> values = new ArrayList<Integer>();
			for (int i = 0; i < event.getParameterNum(); i++) {
				values.add(event.getIntegerParameter(i));
			}
			events.add(values);
		}
		return events;
	}

	/** Waits for the engine to get the event with these values. */
	private static void await(Integer... values) throws InterruptedException
	{
		// Polls up to 1000 times at 5 ms, about 5 seconds, then fails with the events seen so far
		// in the message.
		for (int i = 0; i < 1000 && !events().contains(Arrays.asList(values)); i++) {
			Thread.sleep(5);
		}
		assertTrue(events() + " lacks " + Arrays.toString(values), events().contains(Arrays.asList(values)));
	}

	private void broadcast(Intent intent)
	{
		activity.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent found(BluetoothDevice device)
	{
		return new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device);
	}

	/** The peer sends its last byte from a thread that then ends: the link drops. */
	private static void peerDrops(BluetoothSocket socket) throws InterruptedException
	{
		// PipedInputStream reports the write end dead once its writer thread has ended and the
		// buffer is empty, so the reader gets the byte and then an IOException; joining makes sure
		// the thread has ended before the test goes on.
		PipedOutputStream feeder = shadowOf(socket).getInputStreamFeeder();
		Thread peer = new Thread(() -> {
			try {
				feeder.write(0);
			} catch (IOException e) {
			}
		});
		peer.start();
		peer.join();
	}

	private BluetoothSocket connectedSlot(String address, int slot) throws InterruptedException
	{
		// Clears the engine record first, so await() matches this connect's event and not one left
		// from an earlier slot.
		EngineStandIn.clear();
		assertEquals(1, bluetooth.connect(address));
		await(5, slot);
		return bluetooth.getSlotSocket(slot);
	}

	@Test
	public void initStartAndDiscoverableRequests()
	{
		assertTrue(bluetooth.init());
		assertTrue(bluetooth.start());
		// With the adapter on, start() asks the user for nothing.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		shadowOf(adapter).setEnabled(false);
		// With the adapter off, start() returns false and asks the user to enable Bluetooth with
		// REQUEST_ENABLE_BT.
		assertFalse(bluetooth.start());
		org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
		assertEquals(MTFPJNI.REQUEST_ENABLE_BT, request.requestCode);
		bluetooth.ensureBluetoothDiscoverable(3);
		request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, request.intent.getAction());
		assertEquals(MTFPJNI.REQUEST_ENABLE_DISCOVERABLE, request.requestCode);
		// The duration passed is kept in discoverableDuration, which the accept path also uses as
		// a connection limit.
		assertEquals(3, bluetooth.discoverableDuration);

		// A device without Bluetooth makes init() fail.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		assertFalse(new MTFPBluetooth(activity).init());
	}

	@Test
	public void discoveryListsBondedAndFoundDevicesOnce() throws Exception
	{
		bluetooth.discoverBluetoothDevice();
		assertTrue(adapter.isDiscovering());
		// Starting discovery sends a single event, [3].
		assertEquals(Arrays.asList(Arrays.asList(3)), events());
		// a name outside ASCII: three UTF-8 bytes a character
		BluetoothDevice game = ShadowBluetoothDevice.newInstance("AA:BB:CC:00:00:05");
		// Four characters at three bytes each make a 12-byte name.
		shadowOf(game).setName("ゲーム機");
		broadcast(found(beta));
		broadcast(found(game));
		// beta is found twice and alpha is already bonded, so neither is listed again.
		broadcast(found(beta));
		broadcast(found(alpha));
		broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		assertFalse(bluetooth.discovering);
		// Finishing discovery adds one more event.
		assertEquals(2, events().size());
		broadcast(found(ShadowBluetoothDevice.newInstance("00:00:00:00:00:0C")));
		// A device found after discovery finished is not added, leaving alpha, beta and the one
		// with the long name.
		assertEquals(3, bluetooth.getDeviceNum());

		ByteBuffer info = ByteBuffer.allocate(256);
		bluetooth.getDeviceInfo(info);
		// flip() makes the written bytes the readable range, and the lengths are read in native
		// byte order, as getDeviceInfo writes them.
		info.flip().order(ByteOrder.nativeOrder());
		List<String> written = new ArrayList<String>();
		while (info.hasRemaining()) {
			// Each entry is an int length followed by that many UTF-8 bytes. A device gives its
			// address, then its name; beta has no name, so its address appears twice.
			byte[] text = new byte[info.getInt()];
			info.get(text);
			written.add(new String(text, StandardCharsets.UTF_8));
		}
		assertEquals(Arrays.asList(ALPHA, "Alpha", BETA, BETA, "AA:BB:CC:00:00:05", "ゲーム機"), written);
		assertEquals("00:11:22:33:44:55", bluetooth.getBluetoothLocalAddress());
	}

	@Test
	public void listenAcceptsPeersAndRefusesOthers() throws Exception
	{
		bluetooth.ensureBluetoothDiscoverable(2);
		// A second listen while the first is running returns -1.
		assertEquals(1, bluetooth.listen());
		assertEquals(-1, bluetooth.listen());
		// The accept thread's server socket is private, so the test reads it by reflection in
		// order to connect peers to it.
		BluetoothServerSocket server = ReflectionHelpers.getField(bluetooth.acceptThread, "serverSocket");
		ShadowBluetoothServerSocket shadowServer = shadowOf(server);
		shadowServer.deviceConnected(alpha);
		await(4, 0);
		assertNotNull(bluetooth.slots[0].worker);
		assertEquals(ALPHA, bluetooth.getConnectAddress(0));

		// the count reaches discoverableDuration: refused, the slot freed
		shadowServer.deviceConnected(beta);
		// A refusal sends no event to await, so the test sleeps to give the accept thread time.
		Thread.sleep(300);
		assertEquals(1, bluetooth.getConnectedCount());
		assertNull(bluetooth.getConnectAddress(1));

		bluetooth.ensureBluetoothDiscoverable(300);
		// With the session locked, beta is refused even though the limit is now 300.
		bluetooth.setSessionLock(true);
		shadowServer.deviceConnected(beta);
		Thread.sleep(300);
		assertEquals(1, bluetooth.getConnectedCount());

		// no free slot: refused, and the accept thread goes on
		bluetooth.setSessionLock(false);
		// Slots 1 to 3 are taken directly, which, with alpha in slot 0, leaves none free.
		for (int i = 1; i < 4; i++) {
			bluetooth.allocateSlot(alpha);
		}
		shadowServer.deviceConnected(beta);
		Thread.sleep(300);
		// Freeing slot 3 lets the next beta be accepted there.
		bluetooth.clearConnectWork(3);
		shadowServer.deviceConnected(beta);
		await(4, 3);
		// Only the two accepts, into slots 0 and 3, sent events; the three refusals sent none.
		assertEquals(2, events().size());

		// the accept in progress ends with the next peer, which is closed
		bluetooth.listen_close();
		// The accept thread is blocked waiting, so one more peer wakes it to find it was closed.
		shadowServer.deviceConnected(beta);
		// Waits up to 200 times 5 ms for the thread to clear acceptThread.
		for (int i = 0; i < 200 && bluetooth.acceptThread != null; i++) {
			Thread.sleep(5);
		}
		assertNull(bluetooth.acceptThread);
	}

	@Test
	public void anEndedAcceptLeavesTheAcceptedPeerAndStops() throws Exception
	{
		// A limit of 4 lets both rounds' peers in.
		bluetooth.ensureBluetoothDiscoverable(4);
		// the accept ends after a peer came in: cancelled (round 0), or its socket lost (round 1)
		for (int round = 0; round < 2; round++) {
			assertEquals(1, bluetooth.listen());
			AcceptThread thread = bluetooth.acceptThread;
			BluetoothServerSocket server = ReflectionHelpers.getField(thread, "serverSocket");
			shadowOf(server).deviceConnected(alpha);
			await(4, round);
			if (round == 0) {
				bluetooth.listen_close();
			} else {
				server.close();
			}
			// on a device, closing the server socket wakes the accept with an IOException
			thread.interrupt();
			// The join gives the thread up to two seconds to end.
			thread.join(2000);
			assertFalse(thread.isAlive());
			assertNull(bluetooth.acceptThread);
			// The peer accepted before the end keeps its socket, and the count grows by one each
			// round.
			assertTrue(bluetooth.getSlotSocket(round).isConnected());
			assertEquals(round + 1, bluetooth.getConnectedCount());
		}
	}

	@Test
	public void connectToAKnownAddress() throws Exception
	{
		bluetooth.discoverBluetoothDevice();
		// beta is not bonded and has not been found, so connect() refuses it.
		assertEquals(-1, bluetooth.connect(BETA));
		// The second connect to the same address comes while the first is still in progress,
		// inside the test's hold on the MTFPBluetooth monitor, and is refused with -1.
		synchronized (bluetooth) {
			assertEquals(1, bluetooth.connect(ALPHA));
			assertEquals(-1, bluetooth.connect(ALPHA));
		}
		await(5, 0);
		assertEquals(ALPHA, bluetooth.getConnectAddress(0));
		assertEquals(MTFPBluetooth.STATE_CONNECTED, bluetooth.sessionState);

		synchronized (bluetooth) {
			assertEquals(1, bluetooth.connect(ALPHA));
			// Closing the new slot's socket before the connect completes makes it fail: the engine
			// gets slot -1 and slot 1 is freed.
			bluetooth.slots[1].socket.close();
		}
		await(5, -1);
		assertFalse(bluetooth.slots[1].inUse);

		bluetooth.allocateSlot(alpha);
		bluetooth.allocateSlot(alpha);
		bluetooth.allocateSlot(alpha);
		// Slot 0 is connected and slots 1 to 3 are taken, so no slot is free.
		assertEquals(-1, bluetooth.connect(ALPHA));
	}

	@Test
	public void dataBothWaysAndThePeerClosing() throws Exception
	{
		bluetooth.discoverBluetoothDevice();
		BluetoothSocket first = connectedSlot(ALPHA, 0);
		BluetoothSocket second = connectedSlot(ALPHA, 1);

		// sendSessionData returns 0 once the bytes are written to the slot's socket, which the
		// test reads back from the output sink.
		assertEquals(0, bluetooth.sendSessionData(0, new byte[] {1, 2, 3}));
		byte[] got = new byte[3];
		shadowOf(first).getOutputStreamSink().read(got);
		assertArrayEquals(new byte[] {1, 2, 3}, got);
		// Slot 2 has no connection, so the send returns -1.
		assertEquals(-1, bluetooth.sendSessionData(2, new byte[] {1}));

		shadowOf(second).getInputStreamFeeder().write(new byte[] {9, 8, 7, 6});
		// The engine is told slot 1 has 4 bytes; JAVA_Recieve then copies them out, and a second
		// read finds none.
		await(7, 1, 4);
		ByteBuffer received = ByteBuffer.allocate(16);
		assertEquals(4, bluetooth.JAVA_Recieve(1, received));
		assertArrayEquals(new byte[] {9, 8, 7, 6}, Arrays.copyOf(received.array(), 4));
		assertEquals(0, bluetooth.JAVA_Recieve(1, received));

		// a connected session drops: 6; then, no longer connected: 8
		peerDrops(first);
		await(6, 0);
		peerDrops(second);
		await(8, 1);
		// After the drop, closing slot 0 returns false.
		assertFalse(bluetooth.close(0));
	}

	@Test
	public void adapterOffCloseReleaseAndCleanUp() throws Exception
	{
		bluetooth.discoverBluetoothDevice();
		BluetoothSocket socket = connectedSlot(ALPHA, 0);
		// With the adapter off when the link drops, the engine gets 10 instead of 6.
		shadowOf(adapter).setEnabled(false);
		peerDrops(socket);
		await(10, 0);

		shadowOf(adapter).setEnabled(true);
		connectedSlot(ALPHA, 0);
		// close() on a connected slot returns true, stops its worker and frees the slot.
		assertTrue(bluetooth.close(0));
		assertNull(bluetooth.slots[0].worker);
		assertFalse(bluetooth.slots[0].inUse);
		connectedSlot(ALPHA, 0);
		bluetooth.listen();
		// releaseSession stops the slot's worker even with a listen running.
		bluetooth.releaseSession();
		assertNull(bluetooth.slots[0].worker);

		// An adapter state change to STATE_OFF sends the one-value event [11].
		broadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
				.putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF)
				.putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, BluetoothAdapter.STATE_TURNING_OFF));
		await(11);
		// After CleanUp the slots are gone, and a discovery broadcast no longer reaches the
		// engine.
		bluetooth.CleanUp();
		assertNull(bluetooth.slots);
		EngineStandIn.clear();
		broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		assertTrue(events().isEmpty());
	}
}
