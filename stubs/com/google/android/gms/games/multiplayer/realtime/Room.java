// Stand-in for Google Play Games services, which no registry here serves: a real-time room of the
// stand-in service kept in this process.
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.games.Player;
import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.List;

public final class Room {
    private final String roomId;
    private final List<Participant> participants;

    /** participants is the service's live list of the room, read on every call. */
    public Room(String roomId, List<Participant> participants) {
        this.roomId = roomId;
        this.participants = participants;
    }

    public String getRoomId() {
        return roomId;
    }

    /** The participants in room order; a copy. */
    public ArrayList<Participant> getParticipants() {
        return new ArrayList<Participant>(participants);
    }

    /** The participant id of the given player in this room, or null when the player is not in it. */
    public String getParticipantId(String playerId) {
        for (Participant participant : participants) {
            Player player = participant.getPlayer();
            if (player != null && player.getPlayerId().equals(playerId)) {
                return participant.getParticipantId();
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "Room{" + roomId + ", " + participants + "}";
    }
}
