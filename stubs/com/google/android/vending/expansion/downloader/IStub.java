/* Stand-in for the Play APK expansion downloader (not served here): the client's end of the connection. */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Messenger;

public interface IStub
{
	Messenger getMessenger();

	void connect(Context context);

	void disconnect(Context context);

	/** Whether the stub is connected to the downloader service. */
	boolean isConnected();
}
