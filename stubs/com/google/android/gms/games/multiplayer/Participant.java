/* Stand-in for Google Play game services (not served here): one player in a room. */
package com.google.android.gms.games.multiplayer;

public final class Participant
{
	public static final int STATUS_JOINED = 2;

	private final String participantId;
	private final String displayName;

	public Participant(String participantId, String displayName)
	{
		this.participantId = participantId;
		this.displayName = displayName;
	}

	public String getParticipantId()
	{
		return participantId;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	/**
	 * Always STATUS_JOINED here; real participants report their actual status.
	 */
	public int getStatus()
	{
		return STATUS_JOINED;
	}
}
