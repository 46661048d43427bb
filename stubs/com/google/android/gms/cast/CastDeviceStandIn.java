/*
 * Stand-in for a cast device (not to be had here). It keeps every message and call it receives,
 * answers each media request with its request id, the status and the custom data set here, and
 * runs one application at a time, which can be launched, joined, left and stopped. A nonzero
 * statusCode fails every call; a disconnected device throws IllegalStateException.
 */
package com.google.android.gms.cast;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.cast.internal.MediaControlChannel;
import com.google.android.gms.cast.internal.zze;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class CastDeviceStandIn
{
	public static final int APPLICATION_NOT_RUNNING = 2005;

	public final List<String> received = new CopyOnWriteArrayList<String>();
	public int statusCode;
	public JSONObject customData;
	public boolean answering = true;
	public boolean connected = true;
	public String applicationId;
	public String sessionId;

	private final Map<String, RemoteMediaPlayer> receivers = new HashMap<String, RemoteMediaPlayer>();
	private int sessions;

	/** A connection to this device, for GoogleApiClient.Builder.addApi. */
	public zze connect()
	{
		return new zze(this);
	}

	private int call(String what)
	{
		if (!connected) {
			throw new IllegalStateException("not connected to the cast device");
		}
		received.add(what);
		return statusCode;
	}

	public void setMessageReceivedCallbacks(String namespace, RemoteMediaPlayer player)
	{
		receivers.put(namespace, player);
	}

	public int receiveMessage(final String namespace, String message)
	{
		int status = call(namespace + " " + message);
		final RemoteMediaPlayer player = receivers.get(namespace);
		if (status == 0 && answering && player != null && namespace.equals(MediaControlChannel.NAMESPACE)) {
			try {
				final JSONObject answer = new JSONObject().put("requestId", new JSONObject(message).getLong("requestId"))
						.put("statusCode", 0).put("customData", customData);
				new Handler(Looper.getMainLooper()).post(() -> player.onMessageReceived(namespace, answer.toString()));
			} catch (JSONException e) {
				// not a request: nothing to answer
			}
		}
		return status;
	}

	public int launch(String application, boolean relaunch)
	{
		int status = call("launch " + application + (relaunch ? " relaunch" : ""));
		if (status == 0 && (relaunch || !application.equals(applicationId))) {
			applicationId = application;
			sessionId = "session-" + (++sessions);
		}
		return status;
	}

	public int join(String application, String session)
	{
		int status = call("join " + application + " " + session);
		if (status == 0 && (applicationId == null || application != null && !application.equals(applicationId)
				|| session != null && !session.equals(sessionId))) {
			return APPLICATION_NOT_RUNNING;
		}
		return status;
	}

	public int leave()
	{
		int status = call("leave");
		return status == 0 && applicationId == null ? APPLICATION_NOT_RUNNING : status;
	}

	public int stop(String session)
	{
		int status = call("stop " + session);
		if (status == 0 && (applicationId == null || !session.isEmpty() && !session.equals(sessionId))) {
			return APPLICATION_NOT_RUNNING;
		}
		if (status == 0) {
			applicationId = null;
			sessionId = null;
		}
		return status;
	}
}
