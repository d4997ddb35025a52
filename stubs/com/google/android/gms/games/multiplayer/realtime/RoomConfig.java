// Stand-in for Google Play Games services, which no registry here serves: what a room of the
// stand-in service kept in this process is created or joined with.
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

import com.google.android.gms.games.multiplayer.Multiplayer;

import java.util.ArrayList;

public final class RoomConfig {
    /** Key of auto-match criteria. */
    public static final String EXTRA_EXCLUSIVE_BIT_MASK = "exclusive_bit_mask";

    private final RoomUpdateListener roomUpdateListener;
    private final RoomStatusUpdateListener roomStatusUpdateListener;
    private final RealTimeMessageReceivedListener messageReceivedListener;
    private final String invitationId;
    private final ArrayList<String> invitedPlayerIds;
    private final Bundle autoMatchCriteria;

    private RoomConfig(Builder builder) {
        roomUpdateListener = builder.roomUpdateListener;
        roomStatusUpdateListener = builder.roomStatusUpdateListener;
        messageReceivedListener = builder.messageReceivedListener;
        invitationId = builder.invitationId;
        invitedPlayerIds = new ArrayList<String>(builder.invitedPlayerIds);
        autoMatchCriteria = builder.autoMatchCriteria;
    }

    public static Builder builder(RoomUpdateListener listener) {
        return new Builder(listener);
    }

    public static Bundle createAutoMatchCriteria(int minAutoMatchPlayers, int maxAutoMatchPlayers,
                                                 long exclusiveBitMask) {
        if (minAutoMatchPlayers < 0 || maxAutoMatchPlayers < minAutoMatchPlayers) {
            throw new IllegalArgumentException("Auto-match needs 0 <= min <= max, got "
                    + minAutoMatchPlayers + " and " + maxAutoMatchPlayers);
        }
        Bundle criteria = new Bundle();
        criteria.putInt(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, minAutoMatchPlayers);
        criteria.putInt(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, maxAutoMatchPlayers);
        criteria.putLong(EXTRA_EXCLUSIVE_BIT_MASK, exclusiveBitMask);
        return criteria;
    }

    public RoomUpdateListener getRoomUpdateListener() {
        return roomUpdateListener;
    }

    public RoomStatusUpdateListener getRoomStatusUpdateListener() {
        return roomStatusUpdateListener;
    }

    public RealTimeMessageReceivedListener getMessageReceivedListener() {
        return messageReceivedListener;
    }

    public String getInvitationId() {
        return invitationId;
    }

    public String[] getInvitedPlayerIds() {
        return invitedPlayerIds.toArray(new String[0]);
    }

    public Bundle getAutoMatchCriteria() {
        return autoMatchCriteria;
    }

    public static final class Builder {
        private final RoomUpdateListener roomUpdateListener;
        private RoomStatusUpdateListener roomStatusUpdateListener;
        private RealTimeMessageReceivedListener messageReceivedListener;
        private String invitationId;
        private final ArrayList<String> invitedPlayerIds = new ArrayList<String>();
        private Bundle autoMatchCriteria;

        private Builder(RoomUpdateListener listener) {
            if (listener == null) {
                throw new IllegalArgumentException("A RoomUpdateListener is required");
            }
            roomUpdateListener = listener;
        }

        public Builder setInvitationIdToAccept(String invitationId) {
            this.invitationId = invitationId;
            return this;
        }

        public Builder setMessageReceivedListener(RealTimeMessageReceivedListener listener) {
            messageReceivedListener = listener;
            return this;
        }

        public Builder setRoomStatusUpdateListener(RoomStatusUpdateListener listener) {
            roomStatusUpdateListener = listener;
            return this;
        }

        public Builder setAutoMatchCriteria(Bundle autoMatchCriteria) {
            this.autoMatchCriteria = autoMatchCriteria;
            return this;
        }

        public Builder addPlayersToInvite(ArrayList<String> playerIds) {
            invitedPlayerIds.addAll(playerIds);
            return this;
        }

        public RoomConfig build() {
            return new RoomConfig(this);
        }
    }
}
