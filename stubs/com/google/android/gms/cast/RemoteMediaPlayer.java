/*
 * Stand-in for the cast SDK (not served here): the remote media player. Its calls make the
 * fragment's operations and run them; zzpc is its lock, zzUV its media channel and zzUW the
 * channel's sender.
 */
package com.google.android.gms.cast;

import com.google.android.gms.cast.internal.MediaControlChannel;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

import org.json.JSONObject;

public class RemoteMediaPlayer
{
	/** How a media request ended, with the device's custom data. */
	public interface MediaChannelResult extends Result
	{
		JSONObject getCustomData();
	}

	final Object zzpc = new Object();
	final aw zzUW = new aw(this);
	final MediaControlChannel zzUV = new MediaControlChannel(zzUW);

	public String getNamespace()
	{
		return MediaControlChannel.NAMESPACE;
	}

	/** A message from the device on the media namespace. */
	public void onMessageReceived(String namespace, String message)
	{
		zzUV.onMessageReceived(message);
	}

	@SuppressWarnings("unchecked")
	private static PendingResult<MediaChannelResult> run(ay operation)
	{
		return operation.zzcu();
	}

	public PendingResult<MediaChannelResult> setStreamVolume(GoogleApiClient client, double level, JSONObject customData)
	{
		return run(new am(this, client, client, level, customData));
	}

	public PendingResult<MediaChannelResult> setStreamMute(GoogleApiClient client, boolean muted, JSONObject customData)
	{
		return run(new an(this, client, client, muted, customData));
	}

	public PendingResult<MediaChannelResult> requestStatus(GoogleApiClient client)
	{
		return run(new ao(this, client, client));
	}

	public PendingResult<MediaChannelResult> setTextTrackStyle(GoogleApiClient client, TextTrackStyle style)
	{
		return run(new ap(this, client, client, style));
	}

	/**
	 * No check on items or startIndex here, unlike the Cast SDK, whose queueLoad throws
	 * IllegalArgumentException for null or empty items or for a startIndex outside them.
	 */
	public PendingResult<MediaChannelResult> queueLoad(GoogleApiClient client, MediaQueueItem[] items, int startIndex, int repeatMode, JSONObject customData)
	{
		return run(new aq(this, client, client, items, startIndex, repeatMode, customData));
	}

	public PendingResult<MediaChannelResult> queueInsertItems(GoogleApiClient client, MediaQueueItem[] items, int insertBefore, JSONObject customData)
	{
		return run(new ar(this, client, client, items, insertBefore, customData));
	}

	public PendingResult<MediaChannelResult> queueUpdateItems(GoogleApiClient client, MediaQueueItem[] items, JSONObject customData)
	{
		return run(new as(this, client, client, items, customData));
	}

	public PendingResult<MediaChannelResult> queueRemoveItems(GoogleApiClient client, int[] itemIds, JSONObject customData)
	{
		return run(new at(this, client, client, itemIds, customData));
	}

	public PendingResult<MediaChannelResult> queueReorderItems(GoogleApiClient client, int[] itemIds, int insertBefore, JSONObject customData)
	{
		return run(new au(this, client, client, itemIds, insertBefore, customData));
	}

	public PendingResult<MediaChannelResult> queuePrev(GoogleApiClient client, JSONObject customData)
	{
		return run(new av(this, client, client, customData));
	}
}
