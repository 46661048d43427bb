package jp.co.melvinor.mhssf;

import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;

/**
 * Accept loop. It takes incoming peers until cancel() is called or accept fails, gives each one a
 * slot, starts its P2P thread and reports each attempt as event 4.
 */
final class AcceptThread extends Thread {

	
	public AcceptThread(MTFPBluetooth active, BluetoothServerSocket socket){
		bluetooth = active;
		serverSocket = socket;
		
		bluetooth.setAccepting(false);

	}

	// クライアント接続の検出中断
	public final synchronized void cancel(){
		stopThread = true;
		
		if(serverSocket != null){
			try {
				serverSocket.close();
			} catch(IOException closeException) {}
		}
	}

	@Override
	public final void run(){
		int peerIndex = 0;
		BluetoothSocket newPeerSocket = null;

		//  メインループ
		while(true){
			// クライアントの接続を待つ
			try {
				// 新しいクライアントが検出されるまでこの接続がブロックされます
				newPeerSocket = serverSocket.accept();

				// 接続完了
			} catch(IOException e){
				// accept fails once the server socket is closed, by cancel() or with the adapter:
				// nothing new was accepted, and the loop ends as for a cancel.
				peerIndex = -1;
				newPeerSocket = null;
				stopThread = true;
			}

			// サーバを中止
			if(stopThread){
				// 接続中のクライアントがあればそのソケットを切断
				if(newPeerSocket!=null){
					try {
						newPeerSocket.close();
					} catch(IOException e){}
				}	
				
				// サーバの状態を更新
				bluetooth.setAcceptThread(null);
				break;
			}
			
			// (新しいクライアントが検出された)
			if( newPeerSocket != null ){
				// 新しくソケットを接続
				// allocateSlot may return a negative index when no slot is given. That case is
				// rejected below, with no slot to free.
				peerIndex = bluetooth.allocateSlot(newPeerSocket.getRemoteDevice());
				int num = bluetooth.getConnectedCount();
				// A peer is refused when the session is locked, when the connected count has
				// reached discoverableDuration, or when no slot was allocated. A refusal skips
				// event 4 through continue.
				if( bluetooth.sessionLocked || bluetooth.discoverableDuration <= num || peerIndex < 0 ){
					// セッションがすでにオープンされていたら接続を許可しない
					// クライアント接続を強制断念
					synchronized( this ){
						try {
							newPeerSocket.close();
						} catch (IOException e) {}
					}
					
					if( peerIndex >= 0 ){
						bluetooth.clearConnectWork(peerIndex);
					}
					continue;
				}
				else {
					// The socket is stored in the slot before execute_P2PThread, because
					// ConnectedThread's constructor reads it back through getSlotSocket.
					bluetooth.setSlotSocket(peerIndex, newPeerSocket);
					
					// P2Pスレッドを開始
					bluetooth.execute_P2PThread(peerIndex);
				}
			}	// if newPeerSocket != null
			
			// 接続試行の通知
			bluetooth.sendIntPairEvent(4, peerIndex);
		}	// while
	}
	
	private MTFPBluetooth bluetooth;

	private BluetoothServerSocket serverSocket;	
	private volatile boolean stopThread = false;

}
