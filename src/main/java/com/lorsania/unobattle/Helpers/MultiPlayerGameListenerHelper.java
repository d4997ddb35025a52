/*
 * Receives the real-time multiplayer callbacks from Google Play Games services and relays them to
 * the game and to PlayGamesActionsResolverHelper. It writes room state straight into that helper's
 * fields: mRoomId, mMyId, mParticipants and mIncomingInvitationId. onRoomCreated or onJoinedRoom
 * opens the waiting room. onConnectedToRoom records the participants and ids, and onRoomConnected
 * starts the game. A peer leaving or disconnecting, or this player disconnecting, is reported to
 * the game. Incoming message bytes pass to the game unchanged.
 */
package com.lorsania.unobattle.Helpers;

import android.util.Log;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.google.example.games.basegameutils.GameHelper;
import com.lorsania.unobattle.AndroidLauncher;

import java.util.List;

class MultiPlayerGameListenerHelper implements OnInvitationReceivedListener,
        RealTimeMessageReceivedListener, RoomStatusUpdateListener,
        RoomUpdateListener {

    /**
     * Tag shared by every log line in this listener.
     */
    private final String TAG = "ActionsResolverListener";
    private AndroidLauncher application;
    private GameHelper gameHelper;
    private PlayGamesActionsResolverHelper playGamesActionsResolverHelper;

    /**
     * Only stores references. The GameHelper is needed later to get the API client when resolving
     * this player's participant id.
     */
    MultiPlayerGameListenerHelper(AndroidLauncher application, GameHelper gameHelper, PlayGamesActionsResolverHelper playGamesActionsResolverHelper) {
        this.application = application;
        this.gameHelper = gameHelper;
        this.playGamesActionsResolverHelper = playGamesActionsResolverHelper;
    }

    /**
     * Called when we receive a real-time message from the network.
     * The message data is passed on to the game.
     */
    @Override
    public void onRealTimeMessageReceived(RealTimeMessage realTimeMessage) {
        Log.d(TAG, "Realtime Message Recieved");
        // Bytes are forwarded as they arrive, and decoding is left to the game's
        // HandleRealTimeMessage.
        byte[] message = realTimeMessage.getMessageData();
        application.game.HandleRealTimeMessage(message);
    }

    @Override
    public void onRoomConnecting(Room room) {
        // This callback, like the auto-matching, invited, declined, joined, peers-connected and
        // P2P callbacks, only logs and changes no state.
        Log.d(TAG, "OnRoomConnecting : " + room.getRoomId());
    }

    @Override
    public void onRoomAutoMatching(Room room) {
        Log.d(TAG, "OnRoomAutoMatching : " + room.getRoomId());
    }

    @Override
    public void onPeerInvitedToRoom(Room room, List<String> strings) {
        Log.d(TAG, "onPeerInvitedToRoom : " + room.getRoomId());
    }

    @Override
    public void onPeerDeclined(Room room, List<String> strings) {
        Log.d(TAG, "onPeerDeclined : " + room.getRoomId());
    }

    @Override
    public void onPeerJoined(Room room, List<String> strings) {
        Log.d(TAG, "onPeerJoined : " + room.getRoomId());
    }

    @Override
    public void onPeerLeft(Room room, List<String> strings) {
        Log.d(TAG, "onPeerLeft : " + room.getRoomId());
        // The game is told that a player dropped, but not which peers left.
        application.game.PlayerDisconnectedFromRoom();
    }

    @Override
    public void onConnectedToRoom(Room room) {
        Log.d(TAG, "onConnectedToRoom.");
        //get participants and my ID:
        playGamesActionsResolverHelper.mParticipants = room.getParticipants();
        // Maps the signed-in player's id to this room's participant id, which is the form mMyId
        // holds.
        playGamesActionsResolverHelper.mMyId = room.getParticipantId(Games.Players.getCurrentPlayerId(gameHelper.getApiClient()));

        // save room ID if its not initialized in onRoomCreated() so we can leave cleanly before the game starts.
        if(playGamesActionsResolverHelper.mRoomId == null)
            playGamesActionsResolverHelper.mRoomId = room.getRoomId();

        // log the room details (for debug purposes)
        Log.d(TAG, "Room ID: " + playGamesActionsResolverHelper.mRoomId);
        Log.d(TAG, "My ID " + playGamesActionsResolverHelper.mMyId);
        Log.d(TAG, "<< CONNECTED TO ROOM>>");
    }

    @Override
    public void onDisconnectedFromRoom(Room room) {
        Log.d(TAG, "onDisconnectedFromRoom : " + room.getRoomId());
        // Clearing mRoomId marks that there is no current room. onConnectedToRoom fills it again
        // only while it is null.
        playGamesActionsResolverHelper.mRoomId = null;
        application.game.PlayerDisconnectedFromRoom();
    }

    @Override
    public void onPeersConnected(Room room, List<String> strings) {
        Log.d(TAG, "onPeersConnected : " + room.getRoomId());
    }

    @Override
    public void onPeersDisconnected(Room room, List<String> strings) {
        Log.d(TAG, "onPeersDisconnected : " + room.getRoomId());
        // Handled the same way as onPeerLeft.
        application.game.PlayerDisconnectedFromRoom();
    }

    @Override
    public void onP2PConnected(String participantId) {
        Log.d(TAG, "onP2PConnected : " + participantId);
    }

    @Override
    public void onP2PDisconnected(String participantId) {
        Log.d(TAG, "onP2PDisConnected : " + participantId);
    }

    @Override
    public void onRoomCreated(int statusCode, Room room) {
        Log.d(TAG, "onRoomCreated(" + statusCode + ", " + room + ")");
        // Each room result callback dismisses the waiter first, whether or not the status is OK.
        application.game.DismissWaiterFromScreen();
        // On any non-OK status the error is shown and mRoomId keeps its previous value.
        if (statusCode != GamesStatusCodes.STATUS_OK) {
            // show error message
            playGamesActionsResolverHelper.ShowGameError("Failed to create Game Room");
        } else {
            // save room ID so we can leave cleanly before the game starts.
            playGamesActionsResolverHelper.mRoomId = room.getRoomId();
            // show the waiting room UI
            playGamesActionsResolverHelper.ShowWaitingRoom(room, 2);
        }
    }

    @Override
    public void onJoinedRoom(int statusCode, Room room) {
        // mRoomId is not saved here. It is filled later by onConnectedToRoom if it is still null.
        Log.d(TAG, "onJoinedRoom(" + statusCode + ", " + room + ")");
        application.game.DismissWaiterFromScreen();
        if (statusCode != GamesStatusCodes.STATUS_OK) {
            Log.e(TAG, "*** Error: onRoomConnected, status " + statusCode);
            // show error message
            playGamesActionsResolverHelper.ShowGameError("Failed to Join Room");
        }
        else {
            // show the waiting room UI
            playGamesActionsResolverHelper.ShowWaitingRoom(room, 2);
        }
    }

    @Override
    public void onLeftRoom(int statusCode, String roomId) {
        Log.d(TAG, "onLeftRoom, code " + statusCode);
        // The status code is only logged; the waiter is dismissed whatever the result.
        application.game.DismissWaiterFromScreen();
    }

    // Called when the room is fully connected, or when connecting failed
    @Override
    public void onRoomConnected(int statusCode, Room room) {
        Log.d(TAG, "onRoomConnected(" + statusCode + ", " + room + ")");
        application.game.DismissWaiterFromScreen();
        if (statusCode != GamesStatusCodes.STATUS_OK) {
            Log.e(TAG, "*** Error: onRoomConnected, status " + statusCode);
            // show error message
            playGamesActionsResolverHelper.ShowGameError("Failed to Connect to Room");
        } else {
            // With a null room, mParticipants keeps the list stored by onConnectedToRoom, and
            // StartGame still runs.
            if (room != null) {
                playGamesActionsResolverHelper.mParticipants = room.getParticipants();
            }
            // Start the game
            playGamesActionsResolverHelper.StartGame();
        }
    }

    @Override
    public void onInvitationReceived(Invitation invitation) {
        // A newer invitation overwrites the stored id, so only one incoming invitation is tracked
        // at a time.
        playGamesActionsResolverHelper.mIncomingInvitationId = invitation.getInvitationId();
        String playerName = invitation.getInviter().getDisplayName();
        Log.d(TAG, "Invitation Recieved: " + playGamesActionsResolverHelper.mIncomingInvitationId);
        application.game.ShowInvitationFromPlayer(playerName);
    }

    @Override
    public void onInvitationRemoved(String invitationId) {
        // Removal of any other invitation is ignored, so the popup for the tracked one stays. The
        // null check covers the case where no invitation is pending.
        if (playGamesActionsResolverHelper.mIncomingInvitationId != null && playGamesActionsResolverHelper.mIncomingInvitationId.equals(invitationId)) {
            Log.d(TAG, "Invitation Removed: " + playGamesActionsResolverHelper.mIncomingInvitationId);
            playGamesActionsResolverHelper.mIncomingInvitationId = null;
            application.game.DismissInvitationPopup();
        }
    }
}
