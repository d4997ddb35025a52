// Stand-in for Google Play Games services, which no registry here serves: keeps this device's
// player, the other players, invitations, rooms and sent messages in this process.
package com.google.android.gms.games;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Invitations;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The service this device talks to through Games.*. Everything it reports to the app is posted to
 * the main looper, as the real service answers asynchronously.
 *
 * Its public static methods stand for the other side: the service's own screens and the other
 * players, which tests play. Participant ids are unique within the process.
 */
public final class GamesService {
    /** This device's own player. */
    public static final String DEVICE_PLAYER_ID = "device_player";
    public static final String DEVICE_PLAYER_NAME = "Device Player";

    /** Intents of the service's screens, which the app starts for a result. */
    public static final String ACTION_SELECT_OPPONENTS = "com.google.android.gms.games.standin.SELECT_OPPONENTS";
    public static final String ACTION_INVITATION_INBOX = "com.google.android.gms.games.standin.INVITATION_INBOX";
    public static final String ACTION_WAITING_ROOM = "com.google.android.gms.games.standin.WAITING_ROOM";
    /** Extras of those intents. */
    public static final String EXTRA_MIN_PLAYERS = "min_players";
    public static final String EXTRA_MAX_PLAYERS = "max_players";
    public static final String EXTRA_ROOM_ID = "room_id";
    public static final String EXTRA_MIN_PARTICIPANTS_TO_START = "min_participants_to_start";

    static final Players PLAYERS = new PlayersApi();
    static final Invitations INVITATIONS = new InvitationsApi();
    static final RealTimeMultiplayer REAL_TIME_MULTIPLAYER = new RealTimeMultiplayerApi();

    private static final Object LOCK = new Object();

    private static boolean signedIn;
    private static GamesApiClient connectedClient;
    private static OnInvitationReceivedListener invitationListener;
    private static Invitation signInInvitation;
    private static final Map<String, String> playerNames = new HashMap<String, String>();
    private static final Map<String, Uri> playerIcons = new HashMap<String, Uri>();
    private static final Map<String, Uri> participantIcons = new HashMap<String, Uri>();
    private static final Map<String, Invitation> invitations = new LinkedHashMap<String, Invitation>();
    private static final Map<String, String> invitationRoomIds = new HashMap<String, String>();
    private static final Map<String, RoomRecord> rooms = new HashMap<String, RoomRecord>();
    private static final Map<String, List<byte[]>> sentMessages = new HashMap<String, List<byte[]>>();
    private static int lastRoomNumber;
    private static int lastParticipantNumber;
    private static int lastInvitationNumber;
    private static int lastMessageToken;

    static {
        playerNames.put(DEVICE_PLAYER_ID, DEVICE_PLAYER_NAME);
    }

    private GamesService() {
    }

    /** A room, and this device's listeners while this device is in it (null otherwise). */
    private static final class RoomRecord {
        final CopyOnWriteArrayList<Participant> participants = new CopyOnWriteArrayList<Participant>();
        final Room room;
        RoomConfig config;

        RoomRecord(String roomId) {
            room = new Room(roomId, participants);
        }
    }

    // ---- the other side: players, service screens, tests ----

    /** This device's player signs in (consents on the service's sign-in screen). */
    public static void signIn() {
        synchronized (LOCK) {
            signedIn = true;
        }
    }

    /** Makes a player known to the service, so that it shows under that name. */
    public static void addPlayer(String playerId, String displayName) {
        synchronized (LOCK) {
            playerNames.put(playerId, displayName);
        }
    }

    /**
     * Another player invites this device's player: creates the room-to-be with the inviter as its
     * first participant. The invitation goes to the registered invitation listener, or, when none
     * is registered, is kept for the next sign-in.
     */
    public static Invitation receiveInvitation(String inviterPlayerId, String inviterDisplayName) {
        final Invitation invitation;
        OnInvitationReceivedListener listener;
        synchronized (LOCK) {
            playerNames.put(inviterPlayerId, inviterDisplayName);
            RoomRecord record = newRoom();
            Participant inviter = newParticipant(inviterPlayerId);
            record.participants.add(inviter);
            invitation = new Invitation("inv_" + (++lastInvitationNumber), inviter);
            invitations.put(invitation.getInvitationId(), invitation);
            invitationRoomIds.put(invitation.getInvitationId(), record.room.getRoomId());
            listener = invitationListener;
            if (listener == null) {
                signInInvitation = invitation;
            }
        }
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    OnInvitationReceivedListener current;
                    synchronized (LOCK) {
                        if (!invitations.containsKey(invitation.getInvitationId())) {
                            return;
                        }
                        current = invitationListener;
                        if (current == null) {
                            signInInvitation = invitation;
                            return;
                        }
                    }
                    current.onInvitationReceived(invitation);
                }
            });
        }
        return invitation;
    }

    /** The inviter withdraws an invitation this device has not accepted. */
    public static void withdrawInvitation(final String invitationId) {
        final OnInvitationReceivedListener listener;
        synchronized (LOCK) {
            if (invitations.remove(invitationId) == null) {
                return;
            }
            rooms.remove(invitationRoomIds.remove(invitationId));
            if (signInInvitation != null && signInInvitation.getInvitationId().equals(invitationId)) {
                signInInvitation = null;
            }
            listener = invitationListener;
        }
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onInvitationRemoved(invitationId);
                }
            });
        }
    }

    /** A participant of a room sends this device a message. */
    public static void receiveMessage(String roomId, String senderParticipantId, byte[] messageData) {
        final RealTimeMessageReceivedListener listener;
        final RealTimeMessage message = new RealTimeMessage(senderParticipantId, messageData.clone());
        synchronized (LOCK) {
            RoomRecord record = requireParticipant(roomId, senderParticipantId);
            listener = record.config == null ? null : record.config.getMessageReceivedListener();
        }
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onRealTimeMessageReceived(message);
                }
            });
        }
    }

    /** A participant leaves a room: it is taken out of the room, and this device hears onPeerLeft. */
    public static void participantLeft(String roomId, final String participantId) {
        final RoomStatusUpdateListener listener;
        final Room room;
        synchronized (LOCK) {
            RoomRecord record = requireParticipant(roomId, participantId);
            record.participants.remove(findParticipant(record, participantId));
            room = record.room;
            listener = record.config == null ? null : record.config.getRoomStatusUpdateListener();
        }
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onPeerLeft(room, Collections.singletonList(participantId));
                }
            });
        }
    }

    /** The messages this device sent to a participant, in order (copies). */
    public static List<byte[]> getMessagesSentTo(String participantId) {
        synchronized (LOCK) {
            List<byte[]> copies = new ArrayList<byte[]>();
            List<byte[]> kept = sentMessages.get(participantId);
            if (kept != null) {
                for (byte[] data : kept) {
                    copies.add(data.clone());
                }
            }
            return copies;
        }
    }

    /** A room the service keeps, or null. */
    public static Room getRoom(String roomId) {
        synchronized (LOCK) {
            RoomRecord record = rooms.get(roomId);
            return record == null ? null : record.room;
        }
    }

    /** Sets (null: clears) the photo of a player, this device's player included. */
    public static void setIconImageUri(String playerId, Uri iconImageUri) {
        synchronized (LOCK) {
            putOrRemove(playerIcons, playerId, iconImageUri);
        }
    }

    /** Sets (null: clears) the photo of one participant, e.g. an anonymous auto-matched one. */
    public static void setParticipantIconImageUri(String participantId, Uri iconImageUri) {
        synchronized (LOCK) {
            putOrRemove(participantIcons, participantId, iconImageUri);
        }
    }

    /** The photo the service gives for a participant (its own, else its player's) or player; may be null. */
    public static Uri getIconImageUri(String playerId, String participantId) {
        synchronized (LOCK) {
            Uri uri = participantId == null ? null : participantIcons.get(participantId);
            if (uri == null && playerId != null) {
                uri = playerIcons.get(playerId);
            }
            return uri;
        }
    }

    /** Forgets everything: sign-in, connection, listeners, players, invitations, rooms, messages, photos. */
    public static void reset() {
        synchronized (LOCK) {
            signedIn = false;
            connectedClient = null;
            invitationListener = null;
            signInInvitation = null;
            playerNames.clear();
            playerNames.put(DEVICE_PLAYER_ID, DEVICE_PLAYER_NAME);
            playerIcons.clear();
            participantIcons.clear();
            invitations.clear();
            invitationRoomIds.clear();
            rooms.clear();
            sentMessages.clear();
            lastRoomNumber = 0;
            lastParticipantNumber = 0;
            lastInvitationNumber = 0;
            lastMessageToken = 0;
        }
    }

    /** Result data of the select-opponents screen: the chosen players and auto-match places. */
    public static Intent selectOpponentsResult(ArrayList<String> playerIds, int minAutoMatchPlayers,
                                               int maxAutoMatchPlayers) {
        Intent data = new Intent();
        data.putStringArrayListExtra(Games.EXTRA_PLAYER_IDS, new ArrayList<String>(playerIds));
        data.putExtra(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, minAutoMatchPlayers);
        data.putExtra(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, maxAutoMatchPlayers);
        return data;
    }

    /** Result data of the invitation inbox: the chosen invitation, which must be pending. */
    public static Intent invitationInboxResult(String invitationId) {
        Invitation invitation;
        synchronized (LOCK) {
            invitation = invitations.get(invitationId);
        }
        if (invitation == null) {
            throw new IllegalArgumentException("No pending invitation " + invitationId);
        }
        Intent data = new Intent();
        data.putExtra(Multiplayer.EXTRA_INVITATION, invitation);
        return data;
    }

    // ---- this device's connection ----

    static boolean connect(GamesApiClient client) {
        synchronized (LOCK) {
            if (!signedIn) {
                return false;
            }
            connectedClient = client;
            return true;
        }
    }

    static void disconnect(GamesApiClient client) {
        synchronized (LOCK) {
            if (connectedClient == client) {
                connectedClient = null;
                invitationListener = null;
            }
        }
    }

    static boolean isConnected(GamesApiClient client) {
        synchronized (LOCK) {
            return client != null && connectedClient == client;
        }
    }

    /** The invitation kept for the next sign-in, handed over once. */
    static Invitation takeSignInInvitation() {
        synchronized (LOCK) {
            Invitation invitation = signInInvitation;
            signInInvitation = null;
            return invitation;
        }
    }

    // ---- internals ----

    private static void requireConnected(GoogleApiClient client) {
        if (!(client instanceof GamesApiClient) || !isConnected((GamesApiClient) client)) {
            throw new IllegalStateException("The games client is not connected");
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static <V> void putOrRemove(Map<String, V> map, String key, V value) {
        if (value == null) {
            map.remove(key);
        } else {
            map.put(key, value);
        }
    }

    private static RoomRecord newRoom() {
        RoomRecord record = new RoomRecord("room_" + (++lastRoomNumber));
        rooms.put(record.room.getRoomId(), record);
        return record;
    }

    private static Participant newParticipant(String playerId) {
        String name = playerNames.get(playerId);
        return new Participant("p_" + (++lastParticipantNumber), playerId, name == null ? playerId : name);
    }

    private static Participant findParticipant(RoomRecord record, String participantId) {
        for (Participant participant : record.participants) {
            if (participant.getParticipantId().equals(participantId)) {
                return participant;
            }
        }
        return null;
    }

    private static RoomRecord requireParticipant(String roomId, String participantId) {
        RoomRecord record = rooms.get(roomId);
        if (record == null) {
            throw new IllegalArgumentException("No room " + roomId);
        }
        if (findParticipant(record, participantId) == null) {
            throw new IllegalArgumentException("No participant " + participantId + " in " + roomId);
        }
        return record;
    }

    /** Reports a room this device created or joined as the service does. */
    private static void reportRoom(final RoomConfig config, final Room room, final boolean created) {
        // All three callbacks are posted together, with no onPeerJoined or onPeersConnected first;
        // the real service reports onRoomConnected only after every participant has joined and
        // connected.
        final RoomUpdateListener updateListener = config.getRoomUpdateListener();
        final RoomStatusUpdateListener statusListener = config.getRoomStatusUpdateListener();
        post(new Runnable() {
            @Override
            public void run() {
                if (created) {
                    updateListener.onRoomCreated(GamesStatusCodes.STATUS_OK, room);
                } else {
                    updateListener.onJoinedRoom(GamesStatusCodes.STATUS_OK, room);
                }
            }
        });
        if (statusListener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    statusListener.onConnectedToRoom(room);
                }
            });
        }
        post(new Runnable() {
            @Override
            public void run() {
                updateListener.onRoomConnected(GamesStatusCodes.STATUS_OK, room);
            }
        });
    }

    private static final class PlayersApi implements Players {
        @Override
        public String getCurrentPlayerId(GoogleApiClient client) {
            requireConnected(client);
            // Always the fixed device player id, whereas the real API returns the id of whichever
            // account signed in.
            return DEVICE_PLAYER_ID;
        }

        @Override
        public Player getCurrentPlayer(GoogleApiClient client) {
            requireConnected(client);
            // Always built with DEVICE_PLAYER_NAME, so a name given to DEVICE_PLAYER_ID through
            // addPlayer shows in participants but not here.
            return new Player(DEVICE_PLAYER_ID, DEVICE_PLAYER_NAME);
        }
    }

    private static final class InvitationsApi implements Invitations {
        @Override
        public Intent getInvitationInboxIntent(GoogleApiClient client) {
            requireConnected(client);
            // The intent carries this stub's own action, which no activity of the real service
            // answers; the result is built with invitationInboxResult instead of coming from the
            // real inbox screen.
            return new Intent(ACTION_INVITATION_INBOX);
        }

        @Override
        public void registerInvitationListener(GoogleApiClient client, OnInvitationReceivedListener listener) {
            requireConnected(client);
            synchronized (LOCK) {
                invitationListener = listener;
            }
        }
    }

    private static final class RealTimeMultiplayerApi implements RealTimeMultiplayer {
        @Override
        public Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers, int maxPlayers) {
            requireConnected(client);
            // Like the inbox, this is a bare intent with this stub's action; its result is built
            // with selectOpponentsResult.
            Intent intent = new Intent(ACTION_SELECT_OPPONENTS);
            intent.putExtra(EXTRA_MIN_PLAYERS, minPlayers);
            intent.putExtra(EXTRA_MAX_PLAYERS, maxPlayers);
            return intent;
        }

        @Override
        public Intent getWaitingRoomIntent(GoogleApiClient client, Room room, int minParticipantsToStart) {
            requireConnected(client);
            Intent intent = new Intent(ACTION_WAITING_ROOM);
            intent.putExtra(EXTRA_ROOM_ID, room.getRoomId());
            intent.putExtra(EXTRA_MIN_PARTICIPANTS_TO_START, minParticipantsToStart);
            return intent;
        }

        @Override
        public void create(GoogleApiClient client, final RoomConfig config) {
            requireConnected(client);
            RoomRecord record;
            synchronized (LOCK) {
                // Only the minimum auto-match count is read, and exactly that many anonymous
                // participants are added at once; the maximum in the criteria is ignored, and no
                // matching with real players takes place.
                int autoMatchPlaces = config.getAutoMatchCriteria() == null ? 0
                        : config.getAutoMatchCriteria().getInt(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, 0);
                if (config.getInvitedPlayerIds().length == 0 && autoMatchPlaces == 0) {
                    record = null;
                } else {
                    record = newRoom();
                    record.config = config;
                    // Invited players become participants at once, without receiving an invitation
                    // or having to accept one as they would with the real service.
                    record.participants.add(newParticipant(DEVICE_PLAYER_ID));
                    for (String playerId : config.getInvitedPlayerIds()) {
                        record.participants.add(newParticipant(playerId));
                    }
                    for (int i = 0; i < autoMatchPlaces; ++i) {
                        String participantId = "p_" + (++lastParticipantNumber);
                        String name = "Player " + (record.participants.size() + 1);
                        record.participants.add(new Participant(participantId, null, name));
                    }
                }
            }
            if (record == null) {
                // Nobody to play with: no room is made.
                post(new Runnable() {
                    @Override
                    public void run() {
                        config.getRoomUpdateListener().onRoomCreated(GamesStatusCodes.STATUS_INTERNAL_ERROR, null);
                    }
                });
                return;
            }
            reportRoom(config, record.room, true);
        }

        @Override
        public void join(GoogleApiClient client, final RoomConfig config) {
            requireConnected(client);
            RoomRecord record = null;
            synchronized (LOCK) {
                String invitationId = config.getInvitationId();
                if (invitationId != null && invitations.remove(invitationId) != null) {
                    record = rooms.get(invitationRoomIds.remove(invitationId));
                    if (signInInvitation != null && signInInvitation.getInvitationId().equals(invitationId)) {
                        signInInvitation = null;
                    }
                }
                if (record != null) {
                    record.config = config;
                    // Joining adds this device at once, and reportRoom then reports the room as
                    // fully connected, with no wait for the other participants.
                    record.participants.add(newParticipant(DEVICE_PLAYER_ID));
                }
            }
            if (record == null) {
                // Unknown, withdrawn or already accepted invitation.
                post(new Runnable() {
                    @Override
                    public void run() {
                        config.getRoomUpdateListener().onJoinedRoom(GamesStatusCodes.STATUS_INTERNAL_ERROR, null);
                    }
                });
                return;
            }
            reportRoom(config, record.room, false);
        }

        @Override
        public void leave(GoogleApiClient client, final RoomUpdateListener listener, final String roomId) {
            requireConnected(client);
            boolean wasInRoom = false;
            synchronized (LOCK) {
                RoomRecord record = rooms.get(roomId);
                if (record != null && record.config != null) {
                    wasInRoom = true;
                    record.config = null;
                    String myId = record.room.getParticipantId(DEVICE_PLAYER_ID);
                    record.participants.remove(findParticipant(record, myId));
                }
            }
            final int status = wasInRoom ? GamesStatusCodes.STATUS_OK : GamesStatusCodes.STATUS_INTERNAL_ERROR;
            if (listener != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLeftRoom(status, roomId);
                    }
                });
            }
        }

        @Override
        public int sendReliableMessage(GoogleApiClient client, final ReliableMessageSentCallback callback,
                                       byte[] messageData, String roomId, final String recipientParticipantId) {
            requireConnected(client);
            final int token;
            synchronized (LOCK) {
                RoomRecord record = rooms.get(roomId);
                if (record == null || record.config == null || recipientParticipantId == null
                        || findParticipant(record, recipientParticipantId) == null) {
                    return REAL_TIME_MESSAGE_FAILED;
                }
                token = ++lastMessageToken;
                List<byte[]> kept = sentMessages.get(recipientParticipantId);
                if (kept == null) {
                    kept = new ArrayList<byte[]>();
                    sentMessages.put(recipientParticipantId, kept);
                }
                // The message is only recorded for getMessagesSentTo and never reaches the
                // recipient, and no length limit is checked, unlike the real service.
                kept.add(messageData.clone());
            }
            if (callback != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Always reports STATUS_OK, while the real service reports the actual
                        // delivery status for the token.
                        callback.onRealTimeMessageSent(GamesStatusCodes.STATUS_OK, token, recipientParticipantId);
                    }
                });
            }
            return token;
        }
    }
}
