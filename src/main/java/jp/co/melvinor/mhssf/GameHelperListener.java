/*
 * Callbacks from GameHelper: success comes from onConnected, and failure from onConnectionFailed.
 */
package jp.co.melvinor.mhssf;

/**
 * Told by GameHelper how each sign-in went.
 */
interface GameHelperListener {

	void onSignInSucceeded();

	void onSignInFailed();
}
