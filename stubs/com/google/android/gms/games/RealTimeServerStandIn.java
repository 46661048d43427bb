/*
 * Stand-in for the Google Play real-time multiplayer server (not to be had here). It fills a room
 * with stand-in peers that a test or the start adds, calls the room's listeners in a server's
 * order, takes unreliable messages to a peer, and lets a peer send, leave or drop.
 */
package com.google.android.gms.games;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RealTimeServerStandIn
{
	/** A stand-in player on the server: it joins rooms, and keeps what it was sent. */
	public static final class Peer
	{
		public final String displayName;
		public final List<byte[]> received = new ArrayList<byte[]>();
		String participantId;

		Peer(String displayName)
		{
			this.displayName = displayName;
		}

		public String getParticipantId()
		{
			return participantId;
		}

		/** Sends data to the local player's room; a peer outside a live room sends nothing. */
		public void send(byte[] data, boolean reliable)
		{
			if (room != null && inRoom.contains(this)) {
				config.messageReceivedListener.onRealTimeMessageReceived(new RealTimeMessage(participantId, data, reliable));
			}
		}

		/** Leaves the room: it is sent nothing more. */
		public void leave()
		{
			inRoom.remove(this);
			participants.remove(participant(participantId));
			config.roomStatusUpdateListener.onPeerLeft(room, Collections.singletonList(participantId));
		}

		/** Loses its peer-to-peer connection to the local player. */
		public void dropConnection()
		{
			config.roomStatusUpdateListener.onP2PDisconnected(participantId);
		}
	}

	private static final List<Peer> waiting = new ArrayList<Peer>();
	private static final List<Peer> inRoom = new ArrayList<Peer>();
	private static final List<Participant> participants = new ArrayList<Participant>();
	private static RoomConfig config;
	private static Room room;
	private static int roomCount;
	private static int nextCreateStatus;

	private RealTimeServerStandIn()
	{
	}

	public static void reset()
	{
		waiting.clear();
		inRoom.clear();
		participants.clear();
		config = null;
		room = null;
		nextCreateStatus = GamesStatusCodes.STATUS_OK;
	}

	/** A peer that auto-matching can put in the next room. */
	public static Peer addPeer(String displayName)
	{
		Peer peer = new Peer(displayName);
		waiting.add(peer);
		return peer;
	}

	/** The next room creation fails with statusCode. */
	public static void failNextCreate(int statusCode)
	{
		nextCreateStatus = statusCode;
	}

	private static Participant participant(String participantId)
	{
		for (Participant one : participants) {
			if (one.getParticipantId().equals(participantId)) {
				return one;
			}
		}
		return null;
	}

	static void create(final RoomConfig roomConfig)
	{
		final Handler server = new Handler(Looper.getMainLooper());
		int others = roomConfig.autoMatchCriteria.getInt("min_automatch_players");
		final int status = nextCreateStatus != GamesStatusCodes.STATUS_OK ? nextCreateStatus
				: waiting.size() < others ? GamesStatusCodes.STATUS_REAL_TIME_CONNECTION_FAILED : GamesStatusCodes.STATUS_OK;
		nextCreateStatus = GamesStatusCodes.STATUS_OK;
		if (status != GamesStatusCodes.STATUS_OK) {
			server.post(() -> roomConfig.roomUpdateListener.onRoomCreated(status, null));
			return;
		}
		config = roomConfig;
		participants.clear();
		inRoom.clear();
		Map<String, String> ids = new HashMap<String, String>();
		participants.add(new Participant("p0", "Local Player"));
		ids.put(GamesServerStandIn.PLAYER_ID, "p0");
		final List<String> peerIds = new ArrayList<String>();
		for (int i = 0; i < others; i++) {
			Peer peer = waiting.remove(0);
			peer.participantId = "p" + (i + 1);
			inRoom.add(peer);
			peerIds.add(peer.participantId);
		}
		room = new Room("room-" + (++roomCount), participants, ids);
		server.post(() -> {
			roomConfig.roomUpdateListener.onRoomCreated(GamesStatusCodes.STATUS_OK, room);
			roomConfig.roomStatusUpdateListener.onRoomConnecting(room);
		});
		server.post(() -> {
			for (Peer peer : inRoom) {
				participants.add(new Participant(peer.participantId, peer.displayName));
			}
			roomConfig.roomStatusUpdateListener.onPeerJoined(room, peerIds);
			roomConfig.roomStatusUpdateListener.onConnectedToRoom(room);
			roomConfig.roomStatusUpdateListener.onPeersConnected(room, peerIds);
			for (String id : peerIds) {
				roomConfig.roomStatusUpdateListener.onP2PConnected(id);
			}
			roomConfig.roomUpdateListener.onRoomConnected(GamesStatusCodes.STATUS_OK, room);
		});
	}

	static void leave(final RoomUpdateListener listener, final String roomId)
	{
		waiting.addAll(inRoom);
		inRoom.clear();
		room = null;
		new Handler(Looper.getMainLooper()).post(() -> listener.onLeftRoom(GamesStatusCodes.STATUS_OK, roomId));
	}

	static int sendUnreliable(byte[] data, String roomId, String participantId)
	{
		for (Peer peer : inRoom) {
			if (room != null && room.getRoomId().equals(roomId) && peer.participantId.equals(participantId)) {
				peer.received.add(data.clone());
				return 0;
			}
		}
		return -1;
	}
}
