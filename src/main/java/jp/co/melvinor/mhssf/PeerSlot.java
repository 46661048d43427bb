/*
 * Record for one peer in a Bluetooth session: its join number, in-use and connecting flags,
 * device, socket, receive buffer and worker thread. A new slot starts unused, with no device or
 * socket and an empty buffer.
 */
package jp.co.melvinor.mhssf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

final class PeerSlot {
			int number;								// セッション参加順番(id)
			boolean inUse;							// 接続状態か
			boolean connecting;						// 接続中か
			BluetoothDevice device;					// デバイス情報
			BluetoothSocket socket;					// 通信に使用するソケット
			/**
			 * ConnectedThread appends each received chunk here while holding bluetooth.lock.
			 */
			ByteArrayOutputStream buffer;			// 受信バッファ
			/**
			 * Set back to null when the receive loop ends or the connection is closed.
			 */
			ConnectedThread worker;					// 通信スレッド
			private InputStream inStream;
			private OutputStream outStream;
			private MTFPBluetooth bluetooth;
	
			// コンストラクタ
			private PeerSlot(MTFPBluetooth active){
				number = 0;
				inUse = false;
				connecting = false;
				device = null;
				socket = null;
				buffer = new ByteArrayOutputStream();
			}

			PeerSlot(MTFPBluetooth active, byte marker){
				this(active);
			}
}
