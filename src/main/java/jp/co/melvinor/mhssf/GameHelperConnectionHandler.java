/*
 * Reacts to GameHelper sign-in events for an MTFPActivity: success does nothing, while failure
 * asks the activity's GameHelper to reconnect unless its API client is already connected.
 */
package jp.co.melvinor.mhssf;

final class GameHelperConnectionHandler implements GameHelperListener {

	private MTFPActivity activity;
	
	GameHelperConnectionHandler( MTFPActivity activity )
	{
		this.activity = activity;
	}
	
	/**
	 * サインインした（from GameHelperListener）
	 */
	@Override
	public final void onSignInSucceeded() {
	}

	/**
	 * サインイン失敗、リトライ
	 */
	@Override
	public final void onSignInFailed() {
		// サインインできなかった場合自動リトライ
		if (!activity.mGameHelper.getApiClient().isConnected()) {
			activity.mGameHelper.reconnectClient();
		}
	}
}
