// Stand-in for Google Play Games services, which no registry here serves: extras shared by the
// stand-in service's multiplayer screens.
package com.google.android.gms.games.multiplayer;

public final class Multiplayer {
    /** Result extra of the invitation inbox: the chosen Invitation (parcelable). */
    public static final String EXTRA_INVITATION = "invitation";
    /** Result extra of the select-opponents screen, also a key of auto-match criteria. */
    public static final String EXTRA_MIN_AUTOMATCH_PLAYERS = "min_automatch_players";
    /** Result extra of the select-opponents screen, also a key of auto-match criteria. */
    public static final String EXTRA_MAX_AUTOMATCH_PLAYERS = "max_automatch_players";

    private Multiplayer() {
    }
}
