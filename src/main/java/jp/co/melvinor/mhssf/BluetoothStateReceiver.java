/*
 * Turns Bluetooth system broadcasts into updates on the shared MTFPBluetooth object. When the
 * adapter powers off, it sends event 11. When discovery finishes, it clears the discovering flag
 * and sends event 3. While discovery runs, found or renamed devices are added to
 * discoveredDevices, unless already in that list or in bondedDevices. The other matched actions
 * change nothing. onReceive is synchronized, so two broadcasts to this receiver are handled one at
 * a time.
 */
package jp.co.melvinor.mhssf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

final  class BluetoothStateReceiver extends BroadcastReceiver {

	// コンストラクタ
	BluetoothStateReceiver(MTFPBluetooth active){
		bluetooth = active;
	}
	
	// ブロードキャストを受信
    @Override
    public final synchronized void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if( BluetoothAdapter.ACTION_STATE_CHANGED.equals(action) ) {
    		// アダプタの状態変化（ON,OFF)
    		Bundle demand = intent.getExtras();		
    		// The new adapter state, compared with the previous one below to find the exact
    		// transition.
    		int demandState = demand.getInt(BluetoothAdapter.EXTRA_STATE);		// アダプタの状態
    		int beforeState = demand.getInt(BluetoothAdapter.EXTRA_PREVIOUS_STATE);		// 変化するまでの状態
			// Only the step from TURNING_OFF to OFF counts, so turning on or any other state
			// change sends no event.
			if( demandState == BluetoothAdapter.STATE_OFF && beforeState == BluetoothAdapter.STATE_TURNING_OFF ) {
				// デバイスの電源をオフ
				bluetooth.sendIntEvent( 11 );
			}
        }
        else if( BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action) ) {
    		// デバイスの検出開始
        }	
        else if( BluetoothDevice.ACTION_FOUND.equals(action) ) {
        	// デバイスが見つかった
            if( bluetooth.discovering ){
	    		// デバイスの検出中はデバイス一覧を更新する
                BluetoothDevice remoteDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
    			// Checking both lists keeps a device reported twice, or one already paired, out of
    			// discoveredDevices.
    			if( bluetooth.containsDevice(remoteDevice, bluetooth.discoveredDevices) == false && bluetooth.containsDevice(remoteDevice, bluetooth.bondedDevices) == false ){
    				// デバイスがデバイス一覧に含まれていない
        			bluetooth.discoveredDevices.add(remoteDevice);
    			}
            }
        }
        else if( BluetoothDevice.ACTION_NAME_CHANGED.equals(action) ){
	    	// 名前の変化
	        if( bluetooth.discovering ){
		    	// デバイスの検出中はデバイス一覧を更新する
	            BluetoothDevice remoteDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Same filter as for ACTION_FOUND: a renamed device that is not listed yet is
				// added here too.
				if( bluetooth.containsDevice(remoteDevice, bluetooth.discoveredDevices) == false && bluetooth.containsDevice(remoteDevice, bluetooth.bondedDevices) == false ){
					// デバイス一覧に含まれていない
					bluetooth.discoveredDevices.add(remoteDevice);
				}
	        }
        }
        else if( BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action) ) {
        	// デバイスの検出が完了
        	bluetooth.setDiscovering(false);
        	// The flag is cleared before event 3 goes out, so it already reads false when the
        	// event is sent.
        	bluetooth.sendIntEvent( 3 );
        }
        else if( "android.bleutooth.device.action.UUID".equals(action) ) {
        	// UUIDを取得
        }
        else if( BluetoothAdapter.ACTION_SCAN_MODE_CHANGED.equals(action) ) {
        	// どの状態に変化したかを取得
            intent.getIntExtra(
                BluetoothAdapter.EXTRA_SCAN_MODE,
                Integer.MIN_VALUE);
        }
    }
	
	/**
	 * Shared Bluetooth state that this receiver reads and updates, set once in the constructor.
	 */
	private MTFPBluetooth bluetooth;
}
