/* Stand-in for Google Play game services (not served here): a room on the server stand-in. */
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Room
{
	private final String roomId;
	private final List<Participant> participants;
	private final Map<String, String> participantIdsByPlayer;

	/**
	 * Unlike the library's Room interface, this class keeps the given list and map, uncopied.
	 */
	public Room(String roomId, List<Participant> participants, Map<String, String> participantIdsByPlayer)
	{
		this.roomId = roomId;
		this.participants = participants;
		this.participantIdsByPlayer = participantIdsByPlayer;
	}

	public String getRoomId()
	{
		return roomId;
	}

	public ArrayList<Participant> getParticipants()
	{
		return new ArrayList<Participant>(participants);
	}

	public String getParticipantId(String playerId)
	{
		return participantIdsByPlayer.get(playerId);
	}
}
