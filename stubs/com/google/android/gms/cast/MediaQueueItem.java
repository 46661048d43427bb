/* Stand-in for the cast SDK (not served here): one item of the media queue. */
package com.google.android.gms.cast;

import org.json.JSONException;
import org.json.JSONObject;

public final class MediaQueueItem
{
	private final String contentId;

	public MediaQueueItem(String contentId)
	{
		this.contentId = contentId;
	}

	public JSONObject toJson()
	{
		try {
			return new JSONObject().put("contentId", contentId);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
