/*
 * Makes an outgoing connection for one peer slot. It takes the slot's socket and blocks in
 * connect. On success it starts that slot's P2P thread; on failure it closes the socket and clears
 * the slot's work. In both cases it then clears the connect thread reference and sends event 5.
 */
package jp.co.melvinor.mhssf;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;

final class ConnectThread extends Thread {

	
	public ConnectThread(MTFPBluetooth active, int num){
		bluetooth = active;
		peerIndex = num;
		
		// 接続前に必ずperipheralDiscoveryを解除する
		bluetooth.bluetoothAdapter.cancelDiscovery();
	}
	
	@Override
	public final void run(){
		socket = bluetooth.getSlotSocket(peerIndex);
		
		try {
			// 接続を試みる(成功すればブロックを抜ける）
			socket.connect();
			
			// P2Pスレッドを開始
			bluetooth.execute_P2PThread(peerIndex);
		} catch(IOException connectException) {
			
			try {
				socket.close(); // 接続終わり
			} catch(IOException closeException) {}
			
			bluetooth.clearConnectWork(peerIndex);
			// A failed attempt is reported with peer -1 instead of the slot number, since the slot
			// was cleared above.
			peerIndex = -1;	// 接続失敗
		}
		bluetooth.setConnectThread(null);
		bluetooth.sendIntPairEvent(5, peerIndex);	// 接続結果を通知(イベント)
	}
	
	private MTFPBluetooth bluetooth;
	private BluetoothSocket socket;
	private int index;
	private int peerIndex;		// 何番目に通信中のデバイスか
}
