// Stand-in for Google Play Games services, which no registry here serves: the invitations API of
// the stand-in service kept in this process.
package com.google.android.gms.games.multiplayer;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public interface Invitations {
    /** The inbox screen; its result carries the chosen invitation in Multiplayer.EXTRA_INVITATION. */
    Intent getInvitationInboxIntent(GoogleApiClient client);

    /** Kept until the client disconnects. */
    void registerInvitationListener(GoogleApiClient client, OnInvitationReceivedListener listener);
}
