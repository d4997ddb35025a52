// Stand-in for Google Play Games services, which no registry here serves: the players API of the
// stand-in service kept in this process.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public interface Players {
    String getCurrentPlayerId(GoogleApiClient client);

    Player getCurrentPlayer(GoogleApiClient client);
}
