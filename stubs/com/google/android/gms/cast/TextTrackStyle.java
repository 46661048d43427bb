/* Stand-in for the cast SDK (not served here): how text tracks are drawn. */
package com.google.android.gms.cast;

import org.json.JSONException;
import org.json.JSONObject;

public final class TextTrackStyle
{
	private final float fontScale;

	public TextTrackStyle(float fontScale)
	{
		this.fontScale = fontScale;
	}

	public JSONObject toJson()
	{
		try {
			return new JSONObject().put("fontScale", fontScale);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
