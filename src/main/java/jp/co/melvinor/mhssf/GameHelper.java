/*
 * Wraps one GoogleApiClient and registers itself for both the connection callbacks and the failure
 * callbacks. The activity drives it: onStart connects, onStop disconnects, and update or
 * reconnectClient sign in again when asked. Results come back only through the callbacks, which
 * tell the listener whether sign-in succeeded.
 */
package jp.co.melvinor.mhssf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Owns the game services client: connects it while the activity runs, tells the listener how
 * sign-in went, and shows the error dialog when a connection fails with an error code.
 */
final class GameHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	private final Activity activity;
	private final GameHelperListener listener;
	private final GoogleApiClient apiClient;

	GameHelper(Activity activity, GameHelperListener listener) {
		this.activity = activity;
		this.listener = listener;
		this.apiClient = new GoogleApiClient.Builder(activity)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.build();
	}

	GoogleApiClient getApiClient() {
		return apiClient;
	}

	void onStart() {
		apiClient.connect();
	}

	void onStop() {
		apiClient.disconnect();
	}

	void reconnectClient() {
		apiClient.reconnect();
	}

	/** Signs in again when the client is not connected; reconnect forces it. */
	void update(boolean reconnect) {
		// reconnect drops any current connection first. Without the flag, a client that is already
		// connected is left alone.
		if (reconnect) {
			apiClient.reconnect();
		} else if (!apiClient.isConnected()) {
			apiClient.connect();
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		listener.onSignInSucceeded();
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// A suspension connects again at once; the listener hears nothing until onConnected or
		// onConnectionFailed runs.
		apiClient.connect();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// Code 0 is SUCCESS, so the dialog is posted to the UI thread only for a real error code.
		// The listener hears of the failure either way.
		if (result.getErrorCode() != 0) {
			activity.runOnUiThread(new ErrorDialogRunnable(result.getErrorCode(), activity));
		}
		listener.onSignInFailed();
	}

	static Dialog makeSimpleDialog(Activity activity, String text) {
		return new AlertDialog.Builder(activity).setMessage(text).setNeutralButton(android.R.string.ok, null).create();
	}
}
