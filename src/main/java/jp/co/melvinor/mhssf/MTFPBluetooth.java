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

/**
 * Owns Bluetooth discovery, RFCOMM listen and connect, and four peer slots. Results go to native
 * code through MTFPJNI.notifyEvent.
 */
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
	ArrayList bondedDevices;
	BluetoothAdapter bluetoothAdapter;
	boolean discovering;
	boolean sessionLocked;
	int discoverableDuration;
	int sessionState;
	ArrayList discoveredDevices;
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

	private static UUID sessionUuid;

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

	/**
	 * Registers a receiver on the activity, so CleanUp must run to unregister it.
	 */
	public MTFPBluetooth(Activity parentActivity) {
		new ByteArrayOutputStream();
		this.busy = false;
		this.receiver = new BluetoothStateReceiver(this);
		this.activity = parentActivity;
		this.bondedDevices = new ArrayList();
		this.discoveredDevices = new ArrayList();
		this.discovering = false;
		this.sessionLocked = false;
		this.signalEnabled = true;
		this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothDevice.ACTION_NAME_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		this.activity.registerReceiver(this.receiver, filter);
		// One slot per possible peer connection
		slots = new PeerSlot[MAX_SLOTS];
		// Each slot's number equals its array index, 0 to 3.
		for(int i = 0; i < MAX_SLOTS; i++) {
			slots[i] = new PeerSlot(this, (byte)0);
			slots[i].number = i;
		}
	}

	volatile boolean busy;
	final Object lock = new Object();

	/**
	 * Claims the first free slot for the device and returns its index, or -1 when all four are in
	 * use. It is synchronized on this, the same monitor as clearConnectWork, so a slot is never
	 * handed out twice.
	 */
	synchronized int allocateSlot(BluetoothDevice paramBluetoothDevice) {
		int i;
		for(i = 0; i < MAX_SLOTS; i++) {
			if(!this.slots[i].inUse) {
				this.slots[i].inUse = true;
				this.slots[i].device = paramBluetoothDevice;
				break;
			}
		}
		// The loop ends with i == MAX_SLOTS only when no slot was free.
		if(i >= MAX_SLOTS) {
			i = -1;
		}
		return i;
	}

	private void addBondedDevices() {
		Set pairedDevices = this.bluetoothAdapter.getBondedDevices();
		if(pairedDevices.size() > 0) {
			Iterator it = pairedDevices.iterator();
			while(it.hasNext()) {
				BluetoothDevice localBluetoothDevice = (BluetoothDevice) it.next();
				this.bondedDevices.add(localBluetoothDevice);
			}
		}
	}

	static void sendIntEvent(int value) {
		MTFPEvent localMTFPEvent = new MTFPEvent("MTFPBluetoothEvent", 1);
		IntEventParam localIntEventParam = new IntEventParam(localMTFPEvent, value);
		localMTFPEvent.setParameter(0, localIntEventParam);
		MTFPJNI.notifyEvent(localMTFPEvent);
	}

	static void sendIntPairEvent(int param1, int param2) {
		MTFPEvent localMTFPEvent = new MTFPEvent("MTFPBluetoothEvent", 2);
		IntEventParam localIntEventParam1 = new IntEventParam(localMTFPEvent, param1);
		localMTFPEvent.setParameter(0, localIntEventParam1);
		IntEventParam localIntEventParam2 = new IntEventParam(localMTFPEvent, param2);
		localMTFPEvent.setParameter(1, localIntEventParam2);
		MTFPJNI.notifyEvent(localMTFPEvent);
	}

	synchronized void setSlotSocket(int n, BluetoothSocket socket) {
		slots[n].socket = socket;
	}

	private void logMessage(int paramInt, String paramString) {
	}

	/**
	 * Returns true when the list holds an equal device.
	 */
	static boolean containsDevice(BluetoothDevice paramBluetoothDevice, ArrayList paramArrayList) {
		boolean failed = false;
		for(int i = 0; i < paramArrayList.size(); i++) {
			if(paramBluetoothDevice.equals(paramArrayList.get(i))) {
				failed = true;
				break;
			}
		}
		return failed;
	}

	/**
	 * Counts every claimed slot, including ones still connecting, because inUse is set when the
	 * slot is allocated.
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

	private synchronized int reserveSlot(BluetoothDevice paramBluetoothDevice) {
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
			slots[i].device = paramBluetoothDevice;
		}
		return i;
	}

	synchronized BluetoothSocket getSlotSocket(int paramInt) {
		return this.slots[paramInt].socket;
	}

	/**
	 * After this, slots is null and any call that indexes a slot throws NullPointerException.
	 */
	public void CleanUp() {
		listen_close();
		slots = null;
		activity.unregisterReceiver(receiver);
	}

	/**
	 * Moves everything buffered for the slot into the caller's buffer, empties the slot buffer,
	 * and returns the byte count. The target must have room for all of it, or ByteBuffer.put
	 * throws. Copy, count and reset all happen under lock, so the count matches the bytes copied.
	 */
	public int JAVA_Recieve(int paramInt, Object paramObject) {
		int ret = 0;
		synchronized(lock) {
			ByteBuffer localByteBuffer = (ByteBuffer)paramObject;
			localByteBuffer.order(ByteOrder.nativeOrder());
			localByteBuffer.put(slots[paramInt].buffer.toByteArray());
			ret = slots[paramInt].buffer.size();
			slots[paramInt].buffer.reset();
		}
		return ret;
	}

	public synchronized void clearConnectWork() {
		for(int i = 0; i < MAX_SLOTS; i++) {
			slots[i].inUse = false;
			slots[i].connecting = false;
			slots[i].socket = null;
			slots[i].device = null;
		}
	}

	public synchronized void clearConnectWork(int paramInt) {
		slots[paramInt].inUse = false;
		slots[paramInt].connecting = false;
		slots[paramInt].socket = null;
		slots[paramInt].device = null;
	}

	/**
	 * Returns false when the slot has no worker thread. Otherwise it asks that ConnectedThread to
	 * close and returns true.
	 */
	public boolean close(int paramInt) {
		boolean success = true;
		ConnectedThread connectedThread = null;
		if(slots[paramInt].worker == null) {
			success = false;
		} else {
			synchronized(lock) {
				connectedThread = slots[paramInt].worker;
			}
			if(connectedThread != null) {
				connectedThread.close();
			}
		}
		return success;
	}

	/**
	 * Looks up the address among discovered devices first, then bonded ones. Returns 1 when a
	 * ConnectThread starts. Returns -1 when the address is unknown, a connect is already running,
	 * no slot is free, or the socket cannot be made.
	 */
	public int connect(String paramString) {
		boolean bool = false;
		BluetoothDevice localBluetoothDevice = null;
		int i = 0;
		while(i < discoveredDevices.size()) {
			localBluetoothDevice = (BluetoothDevice)discoveredDevices.get(i);
			if(localBluetoothDevice.getAddress().equals(paramString)) {
				bool = true;
				break;
			}
			i++;
		}
		if(!bool) {
			for(i = 0; i < bondedDevices.size(); i++) {
				localBluetoothDevice = (BluetoothDevice) bondedDevices.get(i);
				if(localBluetoothDevice.getAddress().equals(paramString)) {
					bool = true;
					break;
				}
			}
		}
		int ret = -1;
		// The loops leave localBluetoothDevice at the last entry checked even without a match, so
		// bool decides.
		if((localBluetoothDevice != null) && (bool)) {
			if(connectThread == null) {
				i = allocateSlot(localBluetoothDevice);
				if(i < 0) {
					ret = -1;
				} else {
					BluetoothSocket socket = null;
					try {
						socket = localBluetoothDevice.createInsecureRfcommSocketToServiceRecord(sessionUuid);
					} catch(IOException localIOException) {
						// Frees the slot just claimed, so a failed socket does not permanently use
						// up one of the four.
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
	 * Rebuilds the bonded list and empties the discovered list before notifying native code.
	 */
	public void discoverBluetoothDevice() {
		this.discovering = true;
		this.bondedDevices.clear();
		this.discoveredDevices.clear();
		Set pairedDevices = this.bluetoothAdapter.getBondedDevices();
		if(pairedDevices.size() > 0) {
			Iterator it = pairedDevices.iterator();
			while(it.hasNext()) {
				BluetoothDevice localBluetoothDevice = (BluetoothDevice) it.next();
				this.bondedDevices.add(localBluetoothDevice);
			}
		}
		this.bluetoothAdapter.startDiscovery();
		sendIntEvent(3);
	}

	public void ensureBluetoothDiscoverable(int paramInt) {
		this.discoverableDuration = paramInt;
		Intent localIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
		localIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0);
		activity.startActivityForResult(localIntent, MTFPJNI.REQUEST_ENABLE_DISCOVERABLE);
	}

	/**
	 * Starts at most one ConnectedThread per slot. A second call for the same slot does nothing.
	 */
	public void execute_P2PThread(int paramInt) {
		if(slots[paramInt].worker == null) {
			ConnectedThread localP2PThread = new ConnectedThread(this,paramInt);
			slots[paramInt].worker = localP2PThread;
			slots[paramInt].worker.start();
			this.sessionState = STATE_CONNECTED;
		}
	}

	public String getBluetoothLocalAddress() {
		String str = null;
		if(bluetoothAdapter== null) {

		} else {
			str = bluetoothAdapter.getAddress();
		}
		return str;
	}

	/**
	 * Returns null when the slot is not in use.
	 */
	public synchronized String getConnectAddress(int paramInt) {
		if(slots[paramInt].inUse)
        {
			return slots[paramInt].device.getAddress();
        }
		return null;
	}

	// Writes each device as length-prefixed address and name (address again when the name is unknown)
	public int getDevice(ByteBuffer paramByteBuffer, ArrayList paramArrayList) {
		for(int i = 0; i < paramArrayList.size(); i++) {
			BluetoothDevice localBluetoothDevice = (BluetoothDevice) paramArrayList.get(i);
			try {
				String str1 = localBluetoothDevice.getAddress();
				String str2 = localBluetoothDevice.getName();
				int k = str1.length();
				// Byte order comes from the caller; getDeviceInfo sets native order.
				paramByteBuffer.putInt(k);
				paramByteBuffer.put(str1.getBytes("UTF-8"));
				if(str2 != null) {
					// The length is that of the name's UTF-8 bytes, at most 48, and only those are written.
					byte[] name = str2.getBytes("UTF-8");
					int m = name.length;
					int n = 48;
					if(m > n) {
						m = n;
					}
					paramByteBuffer.putInt(m);
					paramByteBuffer.put(name, 0, m);
				} else {
					int tmp83_82 = str1.length();
					paramByteBuffer.putInt(tmp83_82);
					paramByteBuffer.put(str1.getBytes("UTF-8"));
				}
			} catch(Exception localException) {
				// A device that throws is skipped, but anything already written for it stays in
				// the buffer.
				continue;
			}
		}
		return 0;
	}

	/**
	 * Writes bonded devices and then discovered ones, matching the total from getDeviceNum.
	 */
	synchronized public int getDeviceInfo(Object paramObject) {
		ByteBuffer localByteBuffer = (ByteBuffer)paramObject;
		localByteBuffer.order(ByteOrder.nativeOrder());
		getDevice(localByteBuffer, this.bondedDevices);
		getDevice(localByteBuffer, this.discoveredDevices);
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
	 * Returns true when the device has a Bluetooth adapter.
	 */
	public boolean init() {
		boolean failed = false;
		if(bluetoothAdapter != null) {
			failed = true;
		}
		return failed;
	}

	/**
	 * Returns 1 when an AcceptThread starts. Returns -1 when the server socket fails or an accept
	 * thread already exists.
	 */
	public int listen() {
		int returnValue = -1;
		BluetoothServerSocket localBluetoothServerSocket = null;
		try {
			localBluetoothServerSocket = this.bluetoothAdapter.listenUsingInsecureRfcommWithServiceRecord("BluetoothMTFP", sessionUuid);
		} catch(IOException localIOException) {
			returnValue = -1;
			return returnValue;
		}
		if(this.acceptThread == null) {
			acceptThread= new AcceptThread(this, localBluetoothServerSocket);
			acceptThread.start();
			returnValue = 1;
		} else {
			// An accept thread is already there: the socket just opened is not used.
			try {
				localBluetoothServerSocket.close();
			} catch(IOException localIOException) {}
		}
		return returnValue;
	}

	/**
	 * Cancels the accept thread but leaves the field set, so listen() will not start another one.
	 */
	public void listen_close() {
		if(this.acceptThread != null) {
			this.acceptThread.cancel();
		}
	}

	public void releaseSession() {
		listen_close();
		// Closes slot 0 only.
		close(0);
	}

	/**
	 * Returns 0 once the data is handed to the slot's thread, or -1 when the slot has no worker.
	 */
	public int sendSessionData(int paramInt, byte[] paramArrayOfByte) {
		int i = 0;
		if(slots[paramInt].worker == null) {
			i = -1;
		} else {
			ConnectedThread localP2PThread;
			synchronized(this) {
				localP2PThread = slots[paramInt].worker;
			}
			localP2PThread.write(paramArrayOfByte);
			i = 0;
		}
		return i;
	}

	/**
	 * Static, so it is shared by every instance. It must be set before listen or connect, which
	 * both use it.
	 */
	public void setLocalSessionId(String paramString) {
		sessionUuid = UUID.fromString(paramString);
	}

	public void setSessionLock(boolean paramBoolean) {
		this.sessionLocked = paramBoolean;
	}

	public synchronized void setSignal(boolean paramBoolean) {
		this.signalEnabled = paramBoolean;
	}

	/**
	 * Returns true when Bluetooth is already on. Otherwise it asks the user to enable it and
	 * returns false; the answer arrives as an activity result with REQUEST_ENABLE_BT.
	 */
	public boolean start() {
		boolean success = false;
		if(!bluetoothAdapter.isEnabled()) {
			Intent localIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			activity.startActivityForResult(localIntent, MTFPJNI.REQUEST_ENABLE_BT);
		} else {
			success = true;
		}
		return success;
	}
}
