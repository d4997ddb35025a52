// Stand-in for Google Play Games services, which no registry here serves: entry points to the
// stand-in service, which keeps players, invitations and rooms in this process.
package com.google.android.gms.games;

import com.google.android.gms.games.multiplayer.Invitations;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;

public final class Games {
    /** Result extra of the select-opponents screen: the chosen player ids (string array list). */
    public static final String EXTRA_PLAYER_IDS = "player_ids";

    public static final Players Players = GamesService.PLAYERS;
    public static final Invitations Invitations = GamesService.INVITATIONS;
    public static final RealTimeMultiplayer RealTimeMultiplayer = GamesService.REAL_TIME_MULTIPLAYER;

    private Games() {
    }
}
