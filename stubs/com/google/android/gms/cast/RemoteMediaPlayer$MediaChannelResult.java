/* Stand-in for the cast SDK (not served here): how a media request ended, with the device's custom data. */
package com.google.android.gms.cast;

import com.google.android.gms.common.api.Result;

import org.json.JSONObject;

public interface RemoteMediaPlayer$MediaChannelResult extends Result
{
	JSONObject getCustomData();
}
