/*
 * Connects the libGDX game to Google Play Games real-time multiplayer on Android, implementing the
 * game's PlayGamesActionResolver. Game-side calls show a waiter, then start sign-in, open the
 * opponent picker, the invitation inbox or a store page, or create or join rooms. The results of
 * the picker, inbox and waiting-room activities return through OnActivityResult, which dismisses
 * the waiter and either creates or joins a room, starts the match or leaves. One
 * MultiPlayerGameListenerHelper, built with a reference back to this object, is registered for
 * room, message and invitation callbacks. StartGame turns the room's participants into game
 * players and hands them to the game on the libGDX thread.
 */
package com.lorsania.unobattle.Helpers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.google.android.gms.common.images.ImageManager;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.example.games.basegameutils.GameHelper;
import com.lorsania.unobattle.AndroidLauncher;
import com.lorsania.unobattle.GameElements.NetworkPlayer;
import com.lorsania.unobattle.Utilities.FilesAndUtilsListener;
import com.lorsania.unobattle.Utilities.PlayGamesActionResolver;

import java.util.ArrayList;

/**
 * Holds the current room state and the request codes that tie each launched Play Games activity to
 * its handling in OnActivityResult.
 */
public class PlayGamesActionsResolverHelper implements PlayGamesActionResolver {
    private final String TAG = "ActionsResolverHelper";

    // request codes we use when invoking an external activity
    private static final int RC_SELECT_PLAYERS = 10000;
    private static final int RC_INVITATION_INBOX = 10001;
    /**
     * Also passed to finishActivity in DismissWaitScreenAndStartGame, so the waiting room can be
     * closed from code as well as by the user.
     */
    private static final int RC_WAITING_ROOM = 10002;

    // Room ID where the currently active game is taking place; null if we're
    // not playing.
    String mRoomId = null;

    // The participants in the currently active game
    ArrayList<Participant> mParticipants = null;

    // My participant ID in the currently active game
    String mMyId = null;

    // If non-null, this is the ID of the invitation we received in the invitation inbox
    String mIncomingInvitationId = null;


    private GameHelper gameHelper;
    private MultiPlayerGameListenerHelper multiPlayerGameListenerHelper;
    private AdsHelper adsHelper;
    private AndroidLauncher application;
    public FilesAndUtilsHelper filesAndUtilsHelper;

    /**
     * An activity closed through finishActivity normally reports RESULT_CANCELED, which would
     * otherwise make OnActivityResult leave the room; this flag makes that result start the game
     * instead, and it is reset when it is consumed.
     */
    private boolean mWaitingRoomFinishedFromCode = false;

    /**
     * ImageManager holds its listeners only weakly, so each one is kept here until it is called.
     */
    private final ArrayList<ImageManager.OnImageLoadedListener> iconListeners = new ArrayList<>();


    /**
     * The listener helper receives this object, so its room and message callbacks can reach the
     * package-visible methods and fields here.
     */
    public PlayGamesActionsResolverHelper(AndroidLauncher androidLauncher, GameHelper gameHelper, AdsHelper adsHelper, FilesAndUtilsHelper filesAndUtilsHelper) {
        application = androidLauncher;
        this.gameHelper = gameHelper;
        multiPlayerGameListenerHelper = new MultiPlayerGameListenerHelper(androidLauncher, gameHelper, this);
        this.adsHelper = adsHelper;
        this.filesAndUtilsHelper = filesAndUtilsHelper;
    }

    public void OnStart() {
    }

    public void OnStop() {
    }

    /**
     * The waiter is dismissed before dispatch, whatever the outcome. For the waiting room, OK or a
     * code-initiated close starts the game, while leaving or cancelling leaves the room. Any other
     * response code is ignored.
     */
    public void OnActivityResult(int requestCode, int responseCode,
                                 Intent intent) {
        application.game.DismissWaiterFromScreen();
        switch (requestCode) {
            case RC_SELECT_PLAYERS:
                HandleSelectPlayersResult(responseCode, intent);
                break;
            case RC_INVITATION_INBOX:
                if (responseCode != Activity.RESULT_OK) {
                    Log.w(TAG, "*** invitation inbox UI cancelled, " + responseCode);
                    break;
                }
                Log.d(TAG, "Invitation inbox UI succeeded.");
                // On success the inbox returns the chosen invitation as a parcelable extra, and
                // the game joins it directly through AcceptInvitationWithId.
                Bundle inviteBundle = intent.getExtras();
                Invitation invitation = inviteBundle.getParcelable(Multiplayer.EXTRA_INVITATION);
                if (invitation != null)
                    AcceptInvitationWithId(invitation.getInvitationId());
                break;
            case RC_WAITING_ROOM:
                if (mWaitingRoomFinishedFromCode || responseCode == Activity.RESULT_OK) {
                    mWaitingRoomFinishedFromCode = false;
                    Log.d(TAG, "Starting game (waiting room returned OK).");
                    StartGame();
                } else if (responseCode == GamesActivityResultCodes.RESULT_LEFT_ROOM) {
                    LeaveRoom();
                } else if (responseCode == Activity.RESULT_CANCELED) {
                    LeaveRoom();
                }
                break;
        }
    }

    public void OnSignInSucceeded() {
        // The invitation listener is registered only after sign-in, because it needs a connected
        // API client. If sign-in was started from an invitation, it is accepted at once. A null id
        // leaves AcceptInvitationWithId with nothing to do.
        Games.Invitations.registerInvitationListener(gameHelper.getApiClient(), multiPlayerGameListenerHelper);
        AcceptInvitationWithId(gameHelper.getInvitationId());
        application.game.DismissWaiterFromScreen();
    }

    public void OnSignInFailed() {
        application.game.DismissWaiterFromScreen();
    }


    @Override
    public boolean GetSignedIn() {
        return gameHelper.isSignedIn();
    }

    @Override
    public void Login() {
        // The waiter is shown before sign-in starts. It is removed again in OnSignInSucceeded or
        // OnSignInFailed.
        application.game.ShowWaiterOnScreen();
        application.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gameHelper.beginUserInitiatedSignIn();
            }
        });
    }

    @Override
    public void InviteFriendsToJoinGame() {
        // The picker allows between 1 and 5 opponents. The selection returns under
        // RC_SELECT_PLAYERS and is handled by HandleSelectPlayersResult.
        Intent intent = Games.RealTimeMultiplayer.getSelectOpponentsIntent(
                gameHelper.getApiClient(), 1, 5);
        application.startActivityForResult(intent, RC_SELECT_PLAYERS);
        application.game.ShowWaiterOnScreen();
    }


    @Override
    public void AcceptGameInvitation() {
        Log.d(TAG, "Accepting invitation: " + mIncomingInvitationId);
        RoomConfig.Builder roomConfigBuilder = RoomConfig.builder(multiPlayerGameListenerHelper);
        roomConfigBuilder.setInvitationIdToAccept(mIncomingInvitationId)
                .setMessageReceivedListener(multiPlayerGameListenerHelper)
                .setRoomStatusUpdateListener(multiPlayerGameListenerHelper);
        application.game.ShowWaiterOnScreen();
        // Window flags are changed on the UI thread, because this method can be called from the
        // game's thread.
        application.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                KeepScreenOn();
            }
        });
        mIncomingInvitationId = null;
        Games.RealTimeMultiplayer.join(gameHelper.getApiClient(), roomConfigBuilder.build());
    }

    @Override
    public void SendMessageToParticipant(String participantId, byte[] message) {
        // Messages are dropped without notice when no room is active or no participant id is
        // given. The null callback means no delivery confirmation is reported back.
        if (participantId != null && mRoomId != null) {
            Log.d(TAG, "Message send to participant:" + participantId);
            Games.RealTimeMultiplayer.sendReliableMessage(gameHelper.getApiClient(), null, message,
                    mRoomId, participantId);
        }
    }

    @Override
    public void DismissWaitScreenAndStartGame() {
        // The flag must be set before the activity is finished, so it is already true when the
        // waiting room's result reaches OnActivityResult.
        mWaitingRoomFinishedFromCode = true;
        application.finishActivity(RC_WAITING_ROOM);
    }

    @Override
    public void StartQuickMultiPlayerGame(int numberOfPlayersToStartNewGame) {
        // Min and max are both the argument, so exactly that many opponents are auto-matched. For
        // example, 3 gives a room of four including this player. The exclusive bitmask 0 puts no
        // role restriction on matching.
        Bundle autoMatchCriteria = RoomConfig.createAutoMatchCriteria(numberOfPlayersToStartNewGame, numberOfPlayersToStartNewGame, 0);
        RoomConfig.Builder rtmConfigBuilder = RoomConfig.builder(multiPlayerGameListenerHelper);
        rtmConfigBuilder.setMessageReceivedListener(multiPlayerGameListenerHelper);
        rtmConfigBuilder.setRoomStatusUpdateListener(multiPlayerGameListenerHelper);
        rtmConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
        application.game.ShowWaiterOnScreen();
        application.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                KeepScreenOn();
            }
        });
        Games.RealTimeMultiplayer.create(gameHelper.getApiClient(), rtmConfigBuilder.build());
    }

    @Override
    public String GetMainPlayerDisplayName() {
        // An empty string stands in for both the signed-out case and a missing current player, so
        // callers never receive null.
        if (!gameHelper.isSignedIn()) {
            return "";
        }

        Player p = Games.Players.getCurrentPlayer(gameHelper.getApiClient());
        if (p == null) {
            return "";
        }
        else {
            return p.getDisplayName();
        }
    }

    @Override
    public void ShowInvitationUI() {
        Intent intent = Games.Invitations.getInvitationInboxIntent(gameHelper.getApiClient());
        application.game.ShowWaiterOnScreen();
        // The waiter is shown before the inbox opens. A selected invitation returns under
        // RC_INVITATION_INBOX.
        application.startActivityForResult(intent, RC_INVITATION_INBOX);
    }

    @Override
    public AdsHelper GetAdsListener() {
        return adsHelper;
    }

    @Override
    public FilesAndUtilsListener GetFilesAndUtilsListener() {
        return filesAndUtilsHelper;
    }

    @Override
    public void LeaveCurrentGame() {
        // leave the room
        application.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LeaveRoom();
            }
        });
    }

    @Override
    public void RateOnStore() {
        application.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The market: scheme is handled by an installed store app. If no app can handle
                // it, ActivityNotFoundException is caught and a toast is shown instead.
                Uri uri = Uri.parse("market://details?id=" + application.getPackageName());
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);

                try{
                    application.startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(application, " unable to find market app", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Builds a room from the picker's result: the invited player ids plus optional auto-match
     * slots. A cancelled picker returns before any room is created.
     */
    private void HandleSelectPlayersResult(int response, Intent data) {
        if (response != Activity.RESULT_OK) {
            Log.w(TAG, "*** select players UI cancelled, " + response);
            return;
        }

        Log.d(TAG, "Select players UI succeeded.");

        // get the invitee list
        final ArrayList<String> invitees = data.getStringArrayListExtra(Games.EXTRA_PLAYER_IDS);
        Log.d(TAG, "Invitee count: " + invitees.size());

        // get the automatch criteria
        Bundle autoMatchCriteria = null;
        int minAutoMatchPlayers = data.getIntExtra(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, 0);
        int maxAutoMatchPlayers = data.getIntExtra(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, 0);
        // Auto-match criteria are added only when the picker asked for auto-match slots. For
        // example, min 1 and max 1 reserves one stranger slot, while both 0 creates an invite-only
        // room.
        if (minAutoMatchPlayers > 0 || maxAutoMatchPlayers > 0) {
            autoMatchCriteria = RoomConfig.createAutoMatchCriteria(
                    minAutoMatchPlayers, maxAutoMatchPlayers, 0);
            Log.d(TAG, "Automatch criteria: " + autoMatchCriteria);
        }

        // create the room
        Log.d(TAG, "Creating room...");
        RoomConfig.Builder rtmConfigBuilder = RoomConfig.builder(multiPlayerGameListenerHelper);
        rtmConfigBuilder.addPlayersToInvite(invitees);
        rtmConfigBuilder.setMessageReceivedListener(multiPlayerGameListenerHelper);
        rtmConfigBuilder.setRoomStatusUpdateListener(multiPlayerGameListenerHelper);
        if (autoMatchCriteria != null) {
            rtmConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
        }
        application.game.ShowWaiterOnScreen();
        // Here the screen flag is set directly rather than through runOnUiThread.
        KeepScreenOn();
        Games.RealTimeMultiplayer.create(gameHelper.getApiClient(), rtmConfigBuilder.build());
        Log.d(TAG, "Room created, waiting for it to be ready...");
    }

    private void KeepScreenOn() {
        application.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    void StopKeepingScreenOn() {
        application.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    // Accept the given invitation.
    private void AcceptInvitationWithId(String invitationId) {
        // A null id creates no room, which happens when no invitation is pending after sign-in.
        if (invitationId != null) {
            // accept invitation
            RoomConfig.Builder roomConfigBuilder = RoomConfig.builder(multiPlayerGameListenerHelper);
            roomConfigBuilder.setMessageReceivedListener(multiPlayerGameListenerHelper);
            roomConfigBuilder.setRoomStatusUpdateListener(multiPlayerGameListenerHelper);
            roomConfigBuilder.setInvitationIdToAccept(invitationId);
            // The screen is kept awake and the waiter is shown after the join request has been
            // sent.
            Games.RealTimeMultiplayer.join(gameHelper.getApiClient(), roomConfigBuilder.build());
            // prevent screen from sleeping during handshake
            KeepScreenOn();
            application.game.ShowWaiterOnScreen();
        }
    }


    /**
     * Does nothing until mParticipants is set. The list handed to the game starts with the local
     * player and continues in room order, wrapping around. For example, participants [A, me, B, C]
     * give [me, B, C, A] with amIFirst false. Only when the local participant is at index 0 is
     * amIFirst true.
     */
    void StartGame() {
        if (mParticipants != null) {
            // create the player objects and send them to the game initializer
            final ArrayList<com.lorsania.unobattle.GameElements.Player> networkPlayers = new ArrayList<com.lorsania.unobattle.GameElements.Player>();
            ArrayList<com.lorsania.unobattle.GameElements.Player> playersBeforeMainPlayer = new ArrayList<com.lorsania.unobattle.GameElements.Player>();
            ArrayList<com.lorsania.unobattle.GameElements.Player> playersAfterMainPlayer = new ArrayList<com.lorsania.unobattle.GameElements.Player>();

            boolean bMyIdFound = false;
            boolean amIFirst = false;

            //setup main player with photo
            com.lorsania.unobattle.GameElements.Player mainPlayer = new com.lorsania.unobattle.GameElements.Player(Games.Players.getCurrentPlayer(gameHelper.getApiClient()).getName(), mMyId, application.game.assets);
            networkPlayers.add(mainPlayer);
            SetUserIconForPlayer(mainPlayer, Games.Players.getCurrentPlayer(gameHelper.getApiClient()).getIconImageUri());

            //participants after me in the room order follow the main player first,
            //then the participants that came before me
            for (int i = 0; i < mParticipants.size(); ++i) {
                if (!mParticipants.get(i).getParticipantId().equals(mMyId)) {
                    NetworkPlayer netPlayer = new NetworkPlayer(mParticipants.get(i).getDisplayName(), application.game.assets, mParticipants.get(i).getParticipantId());
                    // Each remote player is notified before the list is handed to the game.
                    netPlayer.NotifyGameStarted();
                    SetUserIconForPlayer(netPlayer, mParticipants.get(i).getIconImageUri());
                    // bMyIdFound flips when the loop reaches the local id, which splits the remote
                    // players into those before it and those after it.
                    if (bMyIdFound) {
                        playersAfterMainPlayer.add(netPlayer);
                    } else
                        playersBeforeMainPlayer.add(netPlayer);
                }
                else {
                    bMyIdFound = true;
                    if (i == 0)
                        amIFirst = true;
                }
            }
            // The players after the local one come first, then those before it. This rotates the
            // room order so that the local player leads.
            networkPlayers.addAll(playersAfterMainPlayer);
            networkPlayers.addAll(playersBeforeMainPlayer);

            // amIFirst is reassigned inside the loop, so the anonymous Runnable cannot capture it;
            // a final copy is taken instead.
            final boolean finalAmIFirst = amIFirst;
            // The game is started on the libGDX thread through postRunnable rather than on the
            // calling thread.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    application.game.StartGameWithPlayers(networkPlayers, finalAmIFirst);
                }
            });
        }
    }

    void ShowGameError(String error) {
        // Shows the message to the user as a long toast.
        Toast.makeText(application.getContext(), error, Toast.LENGTH_LONG).show();
    }

    /**
     * minPlayers is the number of players the waiting room requires before it offers to start.
     */
    void ShowWaitingRoom(Room room, int minPlayers) {
        // show waiting room UI
        Intent i = Games.RealTimeMultiplayer.getWaitingRoomIntent(gameHelper.getApiClient(), room, minPlayers);
        // The waiting room's result returns under RC_WAITING_ROOM, where OK or
        // DismissWaitScreenAndStartGame leads to StartGame.
        application.startActivityForResult(i, RC_WAITING_ROOM);
    }

    // Leave the room.
    private void LeaveRoom() {
        Log.d(TAG, "Leaving room.");
        // The keep-awake flag is cleared on every call, even when there is no room to leave.
        StopKeepingScreenOn();
        if (mRoomId != null && gameHelper.isSignedIn()) {
            try{
                // The leave request needs both a room id and a signed-in client. If it throws, the
                // stack trace is printed and the room is still forgotten.
                Games.RealTimeMultiplayer.leave(gameHelper.getApiClient(), multiPlayerGameListenerHelper, mRoomId);
                application.game.ShowWaiterOnScreen();
            } catch (Exception e) {
                e.printStackTrace(); //to prevent crashes if googleapi is disconnected
            }
            // The room id is cleared even when the leave call failed, so SendMessageToParticipant
            // and later LeaveRoom calls treat the game as over.
            mRoomId = null;
        }
    }

    //set user icon for player
    private void SetUserIconForPlayer(final com.lorsania.unobattle.GameElements.Player player, Uri photoUri) {
        // Each call creates its own ImageManager. The listener is added to iconListeners before
        // loading and removes itself on its first callback.
        ImageManager mgr = ImageManager.create(application);
        ImageManager.OnImageLoadedListener listener = new ImageManager.OnImageLoadedListener() {
            @Override
            public void onImageLoaded(Uri uri, final Drawable drawable, boolean wasRequested) {
                iconListeners.remove(this);
                // The icon is applied only when wasRequested is true. The texture is built inside
                // postRunnable because it issues GL calls, which need the libGDX rendering thread.
                if (wasRequested) {
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            player.SetUserIcon(GetTextureFromDrawable(drawable));
                        }
                    });
                }
            }
        };
        iconListeners.add(listener);
        mgr.loadImage(listener, photoUri);
    }

    //gets texture from bitmap
    private Texture GetTextureFromDrawable(Drawable drawable) {
        // Expects a BitmapDrawable. libGDX allocates an RGBA8888 texture of the bitmap's size, and
        // texImage2D then overwrites its level-0 image with the bitmap's pixels.
        Bitmap drawableBitmap = ((BitmapDrawable)drawable).getBitmap();
        Texture tex = null;

        if (drawableBitmap != null) {
            tex = new Texture(drawableBitmap.getWidth(), drawableBitmap.getHeight(), Pixmap.Format.RGBA8888);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex.getTextureObjectHandle());
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, drawableBitmap, 0);
            // Binding 0 afterwards means later GL calls do not act on this texture.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            // The bitmap is recycled once it has been uploaded, so the drawable's bitmap must not
            // be used again afterwards.
            drawableBitmap.recycle();
        }

        // Returns null when the drawable has no bitmap, and SetUserIcon then receives that null.
        return tex;
    }
}
