// Stand-in for Google Play Games services, which no registry here serves: the real-time rooms API
// of the stand-in service kept in this process.
package com.google.android.gms.games.multiplayer.realtime;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public interface RealTimeMultiplayer {
    /** Returned by sendReliableMessage when the message could not be sent. */
    int REAL_TIME_MESSAGE_FAILED = -1;

    /** Told, on the main thread, that a reliable message was sent. */
    interface ReliableMessageSentCallback {
        void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId);
    }

    /** The select-opponents screen; its result carries Games.EXTRA_PLAYER_IDS and auto-match extras. */
    Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers, int maxPlayers);

    /** The waiting room screen of the room. */
    Intent getWaitingRoomIntent(GoogleApiClient client, Room room, int minParticipantsToStart);

    void create(GoogleApiClient client, RoomConfig config);

    void join(GoogleApiClient client, RoomConfig config);

    void leave(GoogleApiClient client, RoomUpdateListener listener, String roomId);

    /** Returns a token for the message, or REAL_TIME_MESSAGE_FAILED. */
    int sendReliableMessage(GoogleApiClient client, ReliableMessageSentCallback callback, byte[] messageData,
                            String roomId, String recipientParticipantId);
}
