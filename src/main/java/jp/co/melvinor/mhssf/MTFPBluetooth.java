/*
 * Runs Bluetooth sessions with up to four peers for a native layer, over insecure RFCOMM sockets
 * that use the service UUID held in the static sessionUuid. Devices to connect to come from the
 * bonded list and the discovered list; connect and listen hand sockets to a single ConnectThread
 * or AcceptThread, and execute_P2PThread starts a ConnectedThread per slot. sendSessionData hands
 * bytes to that worker, and JAVA_Recieve drains the slot's receive buffer into a caller's
 * ByteBuffer. Slot bookkeeping is synchronized on this object, slot buffers are copied under lock,
 * and events go out through MTFPJNI.notifyEvent.
 */
package jp.co.melvinor.mhssf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

class MTFPBluetooth {
	private static final String TAG_SERVICE = "BluetoothMTFP";
	public static final int STATE_NONE = 0;
	public static final int STATE_LISTEN = 1;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;
	private static final int SLOT_IDLE = 0;
	private static final int SLOT_LISTEN = 1;
	private static final int SLOT_CONNECTING = 2;
	private static final int SLOT_CONNECTED = 3;
	private static final int MAX_SLOTS = 4;
	private static final String TAG = "MTFPBluetooth";
	private static final int SCAN_MODE_ON = 1;
	private static final int SCAN_MODE_OFF = 2;
	/**
	 * Rebuilt from the adapter's bonded set by discoverBluetoothDevice; connect searches it only
	 * after discoveredDevices.
	 */
	ArrayList bondedDevices;
	BluetoothAdapter bluetoothAdapter;
	boolean discovering;
	boolean sessionLocked;
	int discoverableDuration;
	int sessionState;
	/**
	 * Cleared at the start of every discoverBluetoothDevice call; connect searches it first.
	 */
	ArrayList discoveredDevices;
	/**
	 * Holds MAX_SLOTS entries built in the constructor, and index i is the slot number used
	 * throughout. A slot counts as taken while inUse is set, and clearConnectWork frees it; the
	 * array is null after CleanUp.
	 */
	PeerSlot[] slots;
	private boolean signalEnabled;
	private int connectTimeout;
	private int readTimeout;
	private int writeTimeout;
	private int retryCount;
	private int maxPacketSize;
	private int packetSize;
	private int headerSize;
	private int bufferLimit;
	private int bufferOffset;
	private int sendCount;
	private int receiveCount;
	private int errorCount;
	private int lastError;
	private int lastResult;
	private int lastStatus;
	private int dataCount;
	private int lastEvent;
	private boolean pending;
	private boolean initialized = true;
	private ByteArrayOutputStream dataBuffer;
	private Activity activity = null;
	private final BroadcastReceiver receiver;

	/**
	 * Static, so it is shared by every instance; both connect and listen use it as the service
	 * record UUID.
	 */
	private static UUID sessionUuid;

	/**
	 * connect and listen refuse to start a thread while its field is non-null, and in this class
	 * only the setters above change these fields once a thread is set.
	 */
	AcceptThread acceptThread = null;
	ConnectThread connectThread = null;
	boolean accepting;

	void setAccepting(boolean accepting) {
		this.accepting = accepting;
	}

	void setAcceptThread(AcceptThread thread) {
		this.acceptThread = thread;
	}

	void setConnectThread(ConnectThread thread) {
		this.connectThread = thread;
	}

	void setSessionState(int state) {
		this.sessionState = state;
	}

	void setDiscovering(boolean discovering) {
		this.discovering = discovering;
	}

	public MTFPBluetooth(Activity parentActivity) {
		new ByteArrayOutputStream();
		this.busy = false;
		// The receiver gets adapter state changes, found devices, name changes and the end of
		// discovery; CleanUp unregisters it.
		this.receiver = new BluetoothStateReceiver(this);
		this.activity = parentActivity;
		this.bondedDevices = new ArrayList();
		this.discoveredDevices = new ArrayList();
		this.discovering = false;
		this.sessionLocked = false;
		this.signalEnabled = true;
		// getDefaultAdapter returns null on hardware without Bluetooth, which init reports as
		// false.
		this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothDevice.ACTION_NAME_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		this.activity.registerReceiver(this.receiver, filter);
		// One slot per possible peer connection
		slots = new PeerSlot[MAX_SLOTS];
		for(int i = 0; i < MAX_SLOTS; i++) {
			slots[i] = new PeerSlot(this, (byte)0);
			slots[i].number = i;
		}
	}

	volatile boolean busy;
	/**
	 * Guards copying and resetting the slot receive buffers, and reading a slot's worker in close.
	 */
	final Object lock = new Object();

	/**
	 * Claims the first free slot for device and returns its index, or -1 when all are taken; with
	 * slots 0 and 1 in use it returns 2.
	 */
	synchronized int allocateSlot(BluetoothDevice device) {
		int i;
		for(i = 0; i < MAX_SLOTS; i++) {
			if(!this.slots[i].inUse) {
				this.slots[i].inUse = true;
				this.slots[i].device = device;
				break;
			}
		}
		// The loop ends with i == MAX_SLOTS only when no slot was free.
		if(i >= MAX_SLOTS) {
			i = -1;
		}
		return i;
	}

	/**
	 * Appends without clearing first, so calling it twice lists each bonded device twice.
	 */
	private void addBondedDevices() {
		Set pairedDevices = this.bluetoothAdapter.getBondedDevices();
		if(pairedDevices.size() > 0) {
			Iterator it = pairedDevices.iterator();
			while(it.hasNext()) {
				BluetoothDevice device = (BluetoothDevice) it.next();
				this.bondedDevices.add(device);
			}
		}
	}

	/**
	 * Sends a one-parameter "MTFPBluetoothEvent" to native code.
	 */
	static void sendIntEvent(int value) {
		MTFPEvent event = new MTFPEvent("MTFPBluetoothEvent", 1);
		event.setParameter(0, new IntEventParam(event, value));
		MTFPJNI.notifyEvent(event);
	}

	static void sendIntPairEvent(int type, int value) {
		MTFPEvent event = new MTFPEvent("MTFPBluetoothEvent", 2);
		event.setParameter(0, new IntEventParam(event, type));
		event.setParameter(1, new IntEventParam(event, value));
		MTFPJNI.notifyEvent(event);
	}

	synchronized void setSlotSocket(int slot, BluetoothSocket socket) {
		slots[slot].socket = socket;
	}

	private void logMessage(int paramInt, String paramString) {
	}

	/**
	 * A linear search by equals; an empty list gives false.
	 */
	static boolean containsDevice(BluetoothDevice device, ArrayList devices) {
		boolean found = false;
		for(int i = 0; i < devices.size(); i++) {
			if(device.equals(devices.get(i))) {
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * Counts every claimed slot, including ones whose connection is still being set up, since a
	 * slot is marked inUse when claimed.
	 */
	final synchronized int getConnectedCount() {
		int i = 0;
		for(int j = 0; j < MAX_SLOTS; j++) {
			if(slots[j].inUse) {
				i++;
			}
		}
		return i;
	}

	/**
	 * Gives the same result as allocateSlot: first free index marked inUse with the device, or -1.
	 */
	private synchronized int reserveSlot(BluetoothDevice device) {
		int i;
		for(i = 0; i < MAX_SLOTS; i++) {
			if(!slots[i].inUse) {
				break;
			}
		}
		if(i >= MAX_SLOTS) {
			i = -1;
		} else {
			slots[i].inUse = true;
			slots[i].device = device;
		}
		return i;
	}

	synchronized BluetoothSocket getSlotSocket(int slot) {
		return this.slots[slot].socket;
	}

	/**
	 * Must be the last call on this object: after it, slots is null and any slot method throws
	 * NullPointerException.
	 */
	public void CleanUp() {
		listen_close();
		slots = null;
		activity.unregisterReceiver(receiver);
	}

	/**
	 * Copies every byte gathered in the slot's buffer into buffer at its position, returns that
	 * count and empties the slot buffer. Copy, size and reset run under lock as one step; with 10
	 * bytes buffered it returns 10, and a call right after returns 0. A ByteBuffer with too little
	 * room throws before the reset, so the bytes stay buffered.
	 */
	public int JAVA_Recieve(int slot, Object buffer) {
		int ret = 0;
		synchronized(lock) {
			ByteBuffer byteBuffer = (ByteBuffer)buffer;
			byteBuffer.order(ByteOrder.nativeOrder());
			byteBuffer.put(slots[slot].buffer.toByteArray());
			ret = slots[slot].buffer.size();
			slots[slot].buffer.reset();
		}
		return ret;
	}

	/**
	 * Frees every slot but leaves each worker field as it is, and execute_P2PThread starts a
	 * worker only when that field is null.
	 */
	public synchronized void clearConnectWork() {
		for(int i = 0; i < MAX_SLOTS; i++) {
			slots[i].inUse = false;
			slots[i].connecting = false;
			slots[i].socket = null;
			slots[i].device = null;
		}
	}

	public synchronized void clearConnectWork(int slot) {
		slots[slot].inUse = false;
		slots[slot].connecting = false;
		slots[slot].socket = null;
		slots[slot].device = null;
	}

	/**
	 * Returns false when the slot has no worker; otherwise asks the worker to close and returns
	 * true.
	 */
	public boolean close(int slot) {
		boolean success = true;
		ConnectedThread connectedThread = null;
		if(slots[slot].worker == null) {
			success = false;
		} else {
			synchronized(lock) {
				connectedThread = slots[slot].worker;
			}
			if(connectedThread != null) {
				connectedThread.close();
			}
		}
		return success;
	}

	/**
	 * Returns 1 once a ConnectThread is started for a slot; the connection itself finishes later
	 * on that thread. Returns -1 when the address is in neither list, a ConnectThread already
	 * exists, no slot is free, or socket creation fails.
	 */
	public int connect(String address) {
		boolean found = false;
		BluetoothDevice device = null;
		int i = 0;
		while(i < discoveredDevices.size()) {
			device = (BluetoothDevice)discoveredDevices.get(i);
			if(device.getAddress().equals(address)) {
				found = true;
				break;
			}
			i++;
		}
		if(!found) {
			for(i = 0; i < bondedDevices.size(); i++) {
				device = (BluetoothDevice) bondedDevices.get(i);
				if(device.getAddress().equals(address)) {
					found = true;
					break;
				}
			}
		}
		int ret = -1;
		// The loops leave device at the last entry checked even without a match, so found
		// decides.
		if((device != null) && (found)) {
			if(connectThread == null) {
				i = allocateSlot(device);
				if(i < 0) {
					ret = -1;
				} else {
					BluetoothSocket socket = null;
					try {
						socket = device.createInsecureRfcommSocketToServiceRecord(sessionUuid);
					} catch(IOException e) {
						// Frees the slot just claimed so that a failed socket does not hold it.
						clearConnectWork(i);
						ret = -1;
						return ret;
					}
					setSlotSocket(i, socket);
					connectThread = new ConnectThread(this,i);
					connectThread.start();
					ret = 1;
				}
			} else{
				ret = -1;
			}
		}
		return ret;
	}

	/**
	 * Discovery runs asynchronously after startDiscovery; devices found are reported to the
	 * registered receiver, not to this method.
	 */
	public void discoverBluetoothDevice() {
		this.discovering = true;
		this.bondedDevices.clear();
		this.discoveredDevices.clear();
		Set pairedDevices = this.bluetoothAdapter.getBondedDevices();
		if(pairedDevices.size() > 0) {
			Iterator it = pairedDevices.iterator();
			while(it.hasNext()) {
				BluetoothDevice device = (BluetoothDevice) it.next();
				this.bondedDevices.add(device);
			}
		}
		this.bluetoothAdapter.startDiscovery();
		// Sends the event with the value 3.
		sendIntEvent(3);
	}

	public void ensureBluetoothDiscoverable(int duration) {
		this.discoverableDuration = duration;
		Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
		intent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0);
		// The user's answer comes back through the activity's onActivityResult with
		// MTFPJNI.REQUEST_ENABLE_DISCOVERABLE.
		activity.startActivityForResult(intent, MTFPJNI.REQUEST_ENABLE_DISCOVERABLE);
	}

	/**
	 * Starts at most one ConnectedThread per slot; a second call for the same slot does nothing.
	 */
	public void execute_P2PThread(int slot) {
		if(slots[slot].worker == null) {
			ConnectedThread worker = new ConnectedThread(this,slot);
			slots[slot].worker = worker;
			slots[slot].worker.start();
			this.sessionState = STATE_CONNECTED;
		}
	}

	public String getBluetoothLocalAddress() {
		String address = null;
		if(bluetoothAdapter== null) {

		} else {
			address = bluetoothAdapter.getAddress();
		}
		return address;
	}

	/**
	 * Returns null for a free slot; both slot claimers set device together with inUse.
	 */
	public synchronized String getConnectAddress(int slot) {
		if(slots[slot].inUse)
        {
			return slots[slot].device.getAddress();
        }
		return null;
	}

	// Writes each device as length-prefixed address and name (address again when the name is unknown)
	public int getDevice(ByteBuffer buffer, ArrayList devices) {
		// For each device it writes an int address length, the address bytes, then an int name
		// length and the name bytes, with the ints in the buffer's byte order. A name "Phone" is
		// written as 5 followed by five bytes.
		for(int i = 0; i < devices.size(); i++) {
			BluetoothDevice device = (BluetoothDevice) devices.get(i);
			try {
				String address = device.getAddress();
				String name = device.getName();
				buffer.putInt(address.length());
				buffer.put(address.getBytes("UTF-8"));
				if(name != null) {
					// The length is that of the name's UTF-8 bytes, at most 48, and only those are written.
					byte[] nameBytes = name.getBytes("UTF-8");
					int length = nameBytes.length;
					int maxLength = 48;
					if(length > maxLength) {
						length = maxLength;
					}
					buffer.putInt(length);
					buffer.put(nameBytes, 0, length);
				} else {
					buffer.putInt(address.length());
					buffer.put(address.getBytes("UTF-8"));
				}
			} catch(Exception e) {
				continue;
			}
		}
		return 0;
	}

	/**
	 * Writes bonded devices first, then discovered ones, in native byte order; getDeviceNum gives
	 * the entry count to read.
	 */
	synchronized public int getDeviceInfo(Object buffer) {
		ByteBuffer byteBuffer = (ByteBuffer)buffer;
		byteBuffer.order(ByteOrder.nativeOrder());
		getDevice(byteBuffer, this.bondedDevices);
		getDevice(byteBuffer, this.discoveredDevices);
		return 0;
	}

	public int getDeviceNum() {
		int deviceNum = 0;
		if(bondedDevices != null) {
			deviceNum = bondedDevices.size();
		}
		if(discoveredDevices!= null) {
			deviceNum += discoveredDevices.size();
		}
		return deviceNum;
	}

	/**
	 * True only when the device has a Bluetooth adapter.
	 */
	public boolean init() {
		boolean available = false;
		if(bluetoothAdapter != null) {
			available = true;
		}
		return available;
	}

	/**
	 * Returns 1 when a new AcceptThread is started on the server socket, and -1 when opening the
	 * socket fails or an accept thread already exists.
	 */
	public int listen() {
		int returnValue = -1;
		BluetoothServerSocket serverSocket = null;
		try {
			serverSocket = this.bluetoothAdapter.listenUsingInsecureRfcommWithServiceRecord("BluetoothMTFP", sessionUuid);
		} catch(IOException e) {
			returnValue = -1;
			return returnValue;
		}
		if(this.acceptThread == null) {
			acceptThread= new AcceptThread(this, serverSocket);
			acceptThread.start();
			returnValue = 1;
		} else {
			// An accept thread is already there: the socket just opened is not used.
			try {
				serverSocket.close();
			} catch(IOException e) {}
		}
		return returnValue;
	}

	/**
	 * Only cancels the thread; acceptThread stays set here, so listen keeps returning -1 until
	 * setAcceptThread replaces it.
	 */
	public void listen_close() {
		if(this.acceptThread != null) {
			this.acceptThread.cancel();
		}
	}

	/**
	 * Closes slot 0 only.
	 */
	public void releaseSession() {
		listen_close();
		close(0);
	}

	/**
	 * Returns -1 when the slot has no worker; otherwise passes data to the worker's write and
	 * returns 0.
	 */
	public int sendSessionData(int slot, byte[] data) {
		int i = 0;
		if(slots[slot].worker == null) {
			i = -1;
		} else {
			ConnectedThread worker;
			synchronized(this) {
				worker = slots[slot].worker;
			}
			worker.write(data);
			i = 0;
		}
		return i;
	}

	public void setLocalSessionId(String uuid) {
		sessionUuid = UUID.fromString(uuid);
	}

	public void setSessionLock(boolean locked) {
		this.sessionLocked = locked;
	}

	public synchronized void setSignal(boolean enabled) {
		this.signalEnabled = enabled;
	}

	/**
	 * Returns true when Bluetooth is already on. Otherwise it asks the user to turn it on and
	 * returns false, and the answer comes back with MTFPJNI.REQUEST_ENABLE_BT.
	 */
	public boolean start() {
		boolean success = false;
		if(!bluetoothAdapter.isEnabled()) {
			Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			activity.startActivityForResult(intent, MTFPJNI.REQUEST_ENABLE_BT);
		} else {
			success = true;
		}
		return success;
	}
}
