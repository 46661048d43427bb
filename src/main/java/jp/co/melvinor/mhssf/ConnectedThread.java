package jp.co.melvinor.mhssf;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Per-peer reader thread. It appends incoming bytes to the slot buffer and raises event 7 for each
 * read. On an I/O error it reports the disconnect and detaches from its slot.
 */
final class ConnectedThread extends Thread {

	// コンストラクタ
	public ConnectedThread(MTFPBluetooth active, int i){
		bluetooth = active;
		peerIndex = i;		// このスレッドがネットワーク内で何番目のデバイスか
		socket = bluetooth.getSlotSocket(peerIndex);
		
		InputStream tmpIn = null;
		OutputStream tmpOut = null;
		 
		// 入力ストリームと出力ストリームを取得
		try {
			tmpIn = socket.getInputStream();
			tmpOut = socket.getOutputStream();
 
		} catch(IOException e){
		}
		
		// The session lock is released once stream setup has been attempted, even if getting the
		// streams failed.
		bluetooth.setSessionLock(false);
 
		// ストリーム保持
		inStream = tmpIn;
		outStream = tmpOut;
	}

	// 受信データを処理する
	private void onDataReceived(int id, byte[] buffer, int readingBufferCount){
		// Appending and notifying under bluetooth.lock stops this from interleaving with other
		// code holding that lock, such as the disconnect handling in run().
		synchronized( bluetooth.lock ){
			bluetooth.slots[id].buffer.write(buffer, 0, readingBufferCount);
			
			// 受信をイベントで通知
			MTFPEvent evt = new MTFPEvent("MTFPBluetoothEvent", 3);
			// Event layout is 0 = type 7 (received), 1 = peer index, 2 = byte count. A 200-byte
			// read gives (7, peer, 200).
			evt.setParameter(0, new IntEventParam(evt,7));								// イベントパラメータ[type 1  //イベント種別]
			evt.setParameter(1, new IntEventParam(evt,peerIndex));					// イベントパラメータ[type 2  //ピア番号]
			evt.setParameter(2, new IntEventParam(evt,readingBufferCount));				// イベントパラメータ[type 3  //バイト数]
			
			MTFPJNI.notifyEvent(evt);
		}
	}
	
	// ソケットを閉じる
	public final void close(){
		try {
		  if( socket != null ){
			  socket.close();
			  socket = null;
		  }
		} catch(IOException e){}
		bluetooth.clearConnectWork(peerIndex);
		bluetooth.slots[peerIndex].worker = null;
	}

	// データ送信
	public final void write(byte[] buffer){
		try {
			if( socket != null ){
				// An IOException on write is caught here and is not passed to the caller.
				outStream.write(buffer);
			}
		} catch(IOException e) {
		}
	}

	// 受信スレッド
	@Override
	public final void run(){
		// Reads at most 1024 bytes at a time, so a 3000-byte message can arrive as three or more
		// event 7 notifications.
		byte[] buffer = new byte[1024];	// 一時的な変数
		int bytes = 0;	// inStream.readから返されたバイト数

		// 受信データを処理するメインループ
		while( true ){
			try {
				// InputStreamからの読み込み
				bytes = inStream.read(buffer);

				if( bytes < 0 ){
					// End of stream: the peer closed the link, handled as a read error.
					throw new IOException("end of stream");
				}
				else if( bytes > 0 ){				
					// 受信データを通知
					this.onDataReceived(peerIndex, buffer, bytes);
				}
			} catch(IOException e){
				// MTFPBluetoothに切断を通知
				synchronized( bluetooth.lock ){
					// STATE_CONNECTED means the link dropped unexpectedly. Event 10 is sent if the
					// local adapter is off, otherwise event 6, and both reset the state to
					// STATE_NONE. Any other state reports event 8.
					if( bluetooth.sessionState == MTFPBluetooth.STATE_CONNECTED ){
						// 外部の影響で接続を切断された
						if( bluetooth.bluetoothAdapter.isEnabled() == false ){
							// デバイス自身の電源が切れたため
							bluetooth.setSessionState(MTFPBluetooth.STATE_NONE);
							bluetooth.sendIntPairEvent( 10, peerIndex );	//クライアント切断通知
						}
						else {
							bluetooth.setSessionState(MTFPBluetooth.STATE_NONE);
							bluetooth.sendIntPairEvent( 6, peerIndex );	//クライアント切断通知
						}
					}
					else {
						// セッションの正常終了によりクライアントの接続が終了
						bluetooth.sendIntPairEvent( 8, peerIndex );
					}
					bluetooth.clearConnectWork();
				}
				
				// The worker reference is cleared and the loop left under the lock, so the thread
				// ends after the first I/O error.
				synchronized( bluetooth.lock ){
					bluetooth.slots[peerIndex].worker = null;
					socket = null;
					break;
				}
			}
		}
	}
	
	private MTFPBluetooth bluetooth;
	private BluetoothSocket socket;	// 通信用ソケット
	private final InputStream inStream;
	private final OutputStream outStream;

	private final int peerIndex;
}
