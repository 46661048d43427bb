/*
 * Stand-in for the cast SDK (not served here): the media channel of a remote media player. Each
 * request is one JSON message sent through the sender and tracked by its request id until the
 * device answers, the send fails (zzb), or the channel gives up after TIMEOUT_MILLIS.
 */
package com.google.android.gms.cast.internal;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.TextTrackStyle;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The library nests the level in a volume object and adds the current media session id; this stub
 * sends level at the top level with no session id.
 */
public final class MediaControlChannel
{
	public static final String NAMESPACE = "urn:x-cast:com.google.cast.media";
	public static final long TIMEOUT_MILLIS = 10000;

	private final zzn sender;
	private final Map<Long, zzo> pending = new HashMap<Long, zzo>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public MediaControlChannel(zzn sender)
	{
		this.sender = sender;
	}

	private void send(zzo tracker, String type, Object... values) throws IOException
	{
		final long requestId = sender.zzme();
		JSONObject request = new JSONObject();
		try {
			request.put("type", type).put("requestId", requestId);
			for (int i = 0; i < values.length; i += 2) {
				request.put((String) values[i], values[i + 1] == null ? JSONObject.NULL : values[i + 1]);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		synchronized (pending) {
			pending.put(requestId, tracker);
		}
		try {
			sender.zza(NAMESPACE, request.toString(), requestId, null);
		} catch (IOException e) {
			take(requestId);
			throw e;
		}
		handler.postDelayed(() -> {
			zzo late = take(requestId);
			if (late != null) {
				late.zzy(requestId);
			}
		}, TIMEOUT_MILLIS);
	}

	private zzo take(long requestId)
	{
		synchronized (pending) {
			return pending.remove(requestId);
		}
	}

	private static JSONArray json(MediaQueueItem[] items)
	{
		if (items == null) {
			return null;
		}
		JSONArray array = new JSONArray();
		for (MediaQueueItem item : items) {
			array.put(item.toJson());
		}
		return array;
	}

	private static JSONArray json(int[] ids)
	{
		JSONArray array = new JSONArray();
		for (int id : ids) {
			array.put(id);
		}
		return array;
	}

	public void zza(zzo tracker, double level, JSONObject customData) throws IOException
	{
		if (Double.isInfinite(level) || Double.isNaN(level)) {
			throw new IllegalArgumentException("Volume cannot be " + level);
		}
		// In the library the level goes inside a volume object with the current media session id;
		// this stub sends level at the top level with no session id.
		send(tracker, "SET_VOLUME", "level", level, "customData", customData);
	}

	public void zza(zzo tracker, boolean muted, JSONObject customData) throws IOException
	{
		// Likewise muted is sent at the top level here, with no media session id, unlike the
		// library's volume object.
		send(tracker, "SET_VOLUME", "muted", muted, "customData", customData);
	}

	public void zza(zzo tracker) throws IOException
	{
		send(tracker, "GET_STATUS");
	}

	public void zza(zzo tracker, TextTrackStyle style) throws IOException
	{
		send(tracker, "EDIT_TRACKS_INFO", "textTrackStyle", style.toJson());
	}

	public void zza(zzo tracker, MediaQueueItem[] items, int startIndex, int repeatMode, JSONObject customData) throws IOException
	{
		send(tracker, "QUEUE_LOAD", "items", json(items), "startIndex", startIndex, "repeatMode", repeatMode, "customData", customData);
	}

	public void zza(zzo tracker, MediaQueueItem[] items, int insertBefore, JSONObject customData) throws IOException
	{
		send(tracker, "QUEUE_INSERT", "items", json(items), "insertBefore", insertBefore, "customData", customData);
	}

	public void zza(zzo tracker, int currentItemId, MediaQueueItem[] items, int jump, Integer repeatMode, JSONObject customData) throws IOException
	{
		send(tracker, "QUEUE_UPDATE", "currentItemId", currentItemId, "items", json(items), "jump", jump,
				"repeatMode", repeatMode, "customData", customData);
	}

	public void zza(zzo tracker, int[] itemIds, JSONObject customData) throws IOException
	{
		send(tracker, "QUEUE_REMOVE", "itemIds", json(itemIds), "customData", customData);
	}

	public void zza(zzo tracker, int[] itemIds, int insertBefore, JSONObject customData) throws IOException
	{
		send(tracker, "QUEUE_REORDER", "itemIds", json(itemIds), "insertBefore", insertBefore, "customData", customData);
	}

	/** The send of that request failed with this status. */
	public void zzb(long requestId, int statusCode)
	{
		zzo tracker = take(requestId);
		if (tracker != null) {
			tracker.zza(requestId, statusCode, null);
		}
	}

	/** A message from the device: the answer to a request, with its status and custom data. */
	public void onMessageReceived(String message)
	{
		// Only answers that carry a requestId are handled; the library also reads MEDIA_STATUS
		// messages to keep the player's state, which this stub drops.
		try {
			JSONObject answer = new JSONObject(message);
			zzo tracker = take(answer.getLong("requestId"));
			if (tracker != null) {
				tracker.zza(answer.getLong("requestId"), answer.getInt("statusCode"), answer.optJSONObject("customData"));
			}
		} catch (JSONException e) {
			// not an answer to a request
		}
	}
}
