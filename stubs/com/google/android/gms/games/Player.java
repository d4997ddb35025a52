// Stand-in for Google Play Games services, which no registry here serves: a player known to the
// stand-in service kept in this process.
package com.google.android.gms.games;

import android.net.Uri;

public final class Player {
    private final String playerId;
    private final String displayName;

    public Player(String playerId, String displayName) {
        this.playerId = playerId;
        this.displayName = displayName;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getName() {
        return displayName;
    }

    /** The photo the service holds for this player, or null when it has none. */
    public Uri getIconImageUri() {
        return GamesService.getIconImageUri(playerId, null);
    }

    @Override
    public String toString() {
        return "Player{" + playerId + ", " + displayName + "}";
    }
}
