// Stand-in for Google Play Games services, which no registry here serves: a participant of a room
// of the stand-in service kept in this process.
package com.google.android.gms.games.multiplayer;

import android.net.Uri;

import com.google.android.gms.games.GamesService;
import com.google.android.gms.games.Player;

public final class Participant {
    final String participantId;
    final String playerId;
    final String displayName;

    /** playerId is null for an anonymous auto-matched participant. */
    public Participant(String participantId, String playerId, String displayName) {
        this.participantId = participantId;
        this.playerId = playerId;
        this.displayName = displayName;
    }

    public String getParticipantId() {
        return participantId;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** The player behind this participant, or null when auto-matched anonymously. */
    public Player getPlayer() {
        return playerId == null ? null : new Player(playerId, displayName);
    }

    /** The photo the service holds for this participant or its player, or null when it has none. */
    public Uri getIconImageUri() {
        return GamesService.getIconImageUri(playerId, participantId);
    }

    @Override
    public String toString() {
        return "Participant{" + participantId + ", " + displayName + "}";
    }
}
