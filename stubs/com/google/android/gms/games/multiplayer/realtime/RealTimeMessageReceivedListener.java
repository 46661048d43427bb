/* Stand-in for Google Play game services (not served here). */
package com.google.android.gms.games.multiplayer.realtime;

public interface RealTimeMessageReceivedListener
{
	void onRealTimeMessageReceived(RealTimeMessage message);
}
