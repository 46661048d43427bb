/* Stand-in for Google Play game services (not served here): what a room is to be made of. */
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

/**
 * Unlike the library's abstract RoomConfig read through getters, this one exposes its settings as
 * public final fields.
 */
public final class RoomConfig
{
	public static final int VARIANT_DEFAULT = -1;

	public final RoomUpdateListener roomUpdateListener;
	public final RealTimeMessageReceivedListener messageReceivedListener;
	public final RoomStatusUpdateListener roomStatusUpdateListener;
	public final Bundle autoMatchCriteria;
	public final int variant;

	private RoomConfig(Builder builder)
	{
		roomUpdateListener = builder.roomUpdateListener;
		messageReceivedListener = builder.messageReceivedListener;
		roomStatusUpdateListener = builder.roomStatusUpdateListener;
		autoMatchCriteria = builder.autoMatchCriteria;
		variant = builder.variant;
	}

	public static Bundle createAutoMatchCriteria(int minAutoMatchPlayers, int maxAutoMatchPlayers, long exclusiveBitMask)
	{
		Bundle criteria = new Bundle();
		criteria.putInt("min_automatch_players", minAutoMatchPlayers);
		criteria.putInt("max_automatch_players", maxAutoMatchPlayers);
		criteria.putLong("exclusive_bit_mask", exclusiveBitMask);
		return criteria;
	}

	public static Builder builder(RoomUpdateListener listener)
	{
		return new Builder(listener);
	}

	public static final class Builder
	{
		private final RoomUpdateListener roomUpdateListener;
		private RealTimeMessageReceivedListener messageReceivedListener;
		private RoomStatusUpdateListener roomStatusUpdateListener;
		private Bundle autoMatchCriteria;
		private int variant = VARIANT_DEFAULT;

		private Builder(RoomUpdateListener listener)
		{
			// A null listener is kept here; the library's builder rejects it.
			roomUpdateListener = listener;
		}

		public Builder setMessageReceivedListener(RealTimeMessageReceivedListener listener)
		{
			messageReceivedListener = listener;
			return this;
		}

		public Builder setRoomStatusUpdateListener(RoomStatusUpdateListener listener)
		{
			roomStatusUpdateListener = listener;
			return this;
		}

		public Builder setAutoMatchCriteria(Bundle criteria)
		{
			autoMatchCriteria = criteria;
			return this;
		}

		public Builder setVariant(int variant)
		{
			this.variant = variant;
			return this;
		}

		public RoomConfig build()
		{
			return new RoomConfig(this);
		}
	}
}
