/*
 * Runs the Android launcher under Robolectric, with GamesService scripting the play-games side,
 * and checks the resolver helper's multiplayer flows: sign-in and invitations, creating, joining
 * and quick-match rooms, the waiting room, player order at start, and leaving. SetUp takes the
 * helper from the launcher's real game and then puts RecordingGame in its place, so each call the
 * game receives is logged as a label. Service callbacks queue on the main looper and are delivered
 * by Idle. Runnables the helper posts for the render thread run only when RunPosted is called, and
 * activities started for a result are checked by NextStarted and answered through receiveResult.
 */
package com.lorsania.unobattle.Helpers;

import android.app.Activity;
import android.os.Looper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.google.android.gms.games.GamesService;
import com.google.android.gms.games.multiplayer.Participant;
import com.lorsania.unobattle.AndroidLauncher;
import com.lorsania.unobattle.HeadlessGame;
import com.lorsania.unobattle.GameElements.NetworkPlayer;
import com.lorsania.unobattle.GameElements.Player;
import com.lorsania.unobattle.GameHelpers.Assets;
import com.lorsania.unobattle.MainGame;
import com.lorsania.unobattle.ShadowAndroidGraphics;
import com.lorsania.unobattle.Utilities.NetworkMessage;
import com.lorsania.unobattle.Utilities.NetworkMessageSerializer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Android half of the networked jobs: AndroidLauncher, the Helpers and the stand-in service.
 * The game's screens cannot load here (no GPU, no media), so a recording game takes their calls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class)
public class PlayGamesActionsResolverHelperTest {
    /**
     * Each override appends a label to calls instead of touching screens; the invitation and
     * message labels carry the player name or the decoded message id. StartGameWithPlayers also
     * keeps its arguments so tests can check order and hosting.
     */
    static class RecordingGame extends MainGame {
        final List<String> calls = new ArrayList<String>();
        ArrayList<Player> players;
        boolean isHost;

        RecordingGame() {
            // It has no resolver of its own; SetUp gives it assets built on the launcher's helper.
            super(null);
        }

        public void ShowWaiterOnScreen() { calls.add("ShowWaiter"); }
        public void DismissWaiterFromScreen() { calls.add("DismissWaiter"); }
        public void HandleRealTimeMessage(byte[] message) { calls.add("Message " + NetworkMessageSerializer.GetNetworkMessageFromByteArray(message).messageId); }
        public void PlayerDisconnectedFromRoom() { calls.add("Disconnected"); }
        public void ShowInvitationFromPlayer(String displayName) { calls.add("Invitation " + displayName); }
        public void DismissInvitationPopup() { calls.add("DismissInvitation"); }
        public void StartGameWithPlayers(ArrayList<Player> players, boolean isHost) {
            calls.add("Start");
            this.players = players;
            this.isHost = isHost;
        }
    }

    private AndroidLauncher launcher;
    private PlayGamesActionsResolverHelper resolver;
    private RecordingGame game;

    @Before
    public void SetUp() throws Exception {
        // Clears rooms, invitations, players and counters left by an earlier test, so room and
        // participant ids start again from room_1 and p_1.
        GamesService.reset();
        launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        // The field is private, so it is read by reflection, and it must be read before the next
        // line replaces launcher.game; after that the helper would no longer be reachable through
        // it.
        Field field = MainGame.class.getDeclaredField("playGamesActionResolver");
        field.setAccessible(true);
        resolver = (PlayGamesActionsResolverHelper) field.get(launcher.game);
        launcher.game = game = new RecordingGame();
        // NetworkPlayer needs its claim-UNO texture: a GL that answers yes stands for the GPU.
        Gdx.gl = Gdx.gl20 = (GL20) HeadlessGame.Gl(GL20.class);
        game.assets = new Assets(resolver);
        // Only the claim-UNO button is queued, and finishLoading blocks until it is ready.
        game.assets.manager.load(Assets.claimUnoBtn);
        game.assets.manager.finishLoading();
        // Registers "friend" so later invitations and the opponent picker can name that player.
        GamesService.addPlayer("friend", "Friend");
    }

    private void Idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The queue is copied and cleared before anything runs, so a runnable posted while these run
     * waits for the next call and none runs twice.
     */
    private void RunPosted() {
        Runnable[] posted = launcher.getRunnables().toArray(Runnable.class);
        launcher.getRunnables().clear();
        for (Runnable runnable : posted) {
            runnable.run();
        }
    }

    /**
     * Takes the next activity started for a result and fails unless its action matches, so each
     * call consumes one started screen in order.
     */
    private ShadowActivity.IntentForResult NextStarted(String action) {
        ShadowActivity.IntentForResult started = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(action, started.intent.getAction());
        return started;
    }

    private void SignIn() {
        resolver.Login();
        Idle();
        assertTrue(resolver.GetSignedIn());
    }

    private String ParticipantOf(String roomId, String playerId) {
        return GamesService.getRoom(roomId).getParticipantId(playerId);
    }

    /**
     * Formats each player as name and participant id, prefixed "net " for a NetworkPlayer, for
     * example "net Friend p_2".
     */
    private List<String> Names(List<Player> players) {
        List<String> names = new ArrayList<String>();
        for (Player player : players) {
            names.add((player instanceof NetworkPlayer ? "net " : "") + player.name + " " + player.participantId);
        }
        return names;
    }

    /** The menu's Login signs in, registers for invitations and accepts the one the sign-in carried. */
    @Test
    public void SignInRegistersForInvitationsAndAcceptsTheCarriedOne() {
        // The invitation exists before sign-in, so the sign-in carries it.
        GamesService.receiveInvitation("friend", "Friend");
        assertFalse(resolver.GetSignedIn());

        SignIn();

        // Accepting the carried invitation opens the waiting room. The inviter holds p_1, so the
        // device player joins as p_2.
        NextStarted(GamesService.ACTION_WAITING_ROOM);
        assertEquals("p_2", ParticipantOf("room_1", GamesService.DEVICE_PLAYER_ID));
        assertEquals("Device Player", resolver.GetMainPlayerDisplayName());
        // An invitation arriving after sign-in reaches the game as a popup, while the carried one
        // never does.
        GamesService.receiveInvitation("other", "Other");
        Idle();
        assertEquals("ShowWaiter", game.calls.get(0));
        assertTrue(game.calls.contains("Invitation Other"));
        assertFalse(game.calls.contains("Invitation Friend"));
    }

    /** Select opponents, room created, waiting room, the game starts with this player hosting. */
    @Test
    public void CreatesAGameWithAnInvitedFriend() {
        SignIn();
        resolver.InviteFriendsToJoinGame();
        ShadowActivity.IntentForResult select = NextStarted(GamesService.ACTION_SELECT_OPPONENTS);
        // The picker answers with friend as the only chosen opponent.
        shadowOf(launcher).receiveResult(select.intent, Activity.RESULT_OK,
                GamesService.selectOpponentsResult(new ArrayList<String>(Arrays.asList("friend")), 0, 0));
        Idle();

        ShadowActivity.IntentForResult waitingRoom = NextStarted(GamesService.ACTION_WAITING_ROOM);
        assertEquals("room_1", waitingRoom.intent.getStringExtra(GamesService.EXTRA_ROOM_ID));
        shadowOf(launcher).receiveResult(waitingRoom.intent, Activity.RESULT_OK, null);
        // The waiting room's OK result posts the start for the render thread, so the game sees it
        // only after RunPosted.
        RunPosted();

        // The creator is p_1 and comes first; friend is p_2. Being the first participant makes
        // this player host.
        assertEquals(Arrays.asList("Device Player p_1", "net Friend p_2"), Names(game.players));
        assertTrue(game.isHost);
        // As host, the device sends the game-started message to the other participant.
        List<byte[]> sent = GamesService.getMessagesSentTo("p_2");
        assertEquals(NetworkMessageSerializer.ID_GAME_STARTED, NetworkMessageSerializer.GetNetworkMessageFromByteArray(sent.get(0)).messageId);
    }

    /** The inbox's chosen invitation is joined, the waiting room shows, the game starts with the inviter hosting. */
    @Test
    public void AcceptsARequestFromTheInbox() {
        SignIn();
        String invitation = GamesService.receiveInvitation("friend", "Friend").getInvitationId();
        Idle();
        resolver.ShowInvitationUI();
        shadowOf(launcher).receiveResult(NextStarted(GamesService.ACTION_INVITATION_INBOX).intent, Activity.RESULT_OK,
                GamesService.invitationInboxResult(invitation));
        Idle();

        shadowOf(launcher).receiveResult(NextStarted(GamesService.ACTION_WAITING_ROOM).intent, Activity.RESULT_OK, null);
        RunPosted();

        // The joiner is p_2 but is still listed first; p_1, the inviter, is first in the room and
        // hosts.
        assertEquals(Arrays.asList("Device Player p_2", "net Friend p_1"), Names(game.players));
        assertFalse(game.isHost);
    }

    /** A quick match asks the service for that many auto-matched opponents. */
    @Test
    public void QuickMatchMakesARoomForThatManyOpponents() {
        SignIn();
        // Three auto-matched opponents plus the device player make four participants and four
        // players.
        resolver.StartQuickMultiPlayerGame(3);
        Idle();

        NextStarted(GamesService.ACTION_WAITING_ROOM);
        assertEquals(4, GamesService.getRoom("room_1").getParticipants().size());
        RunPosted();
        assertEquals(4, game.players.size());
        assertTrue(game.isHost);
    }

    /** An arriving invitation reaches the game, Yes joins it, a withdrawn one closes the popup. */
    @Test
    public void InvitationPopupAcceptAndWithdraw() {
        SignIn();
        GamesService.receiveInvitation("friend", "Friend");
        Idle();
        assertTrue(game.calls.contains("Invitation Friend"));
        // Yes on the popup accepts the invitation the popup showed.
        resolver.AcceptGameInvitation();
        Idle();
        NextStarted(GamesService.ACTION_WAITING_ROOM);
        assertEquals("p_2", ParticipantOf("room_1", GamesService.DEVICE_PLAYER_ID));

        String older = GamesService.receiveInvitation("friend", "Friend").getInvitationId();
        String newer = GamesService.receiveInvitation("other", "Other").getInvitationId();
        Idle();
        // Withdrawing the older invitation leaves the popup, which shows the newer one, open;
        // withdrawing the newer one closes it.
        GamesService.withdrawInvitation(older);
        Idle();
        assertFalse(game.calls.contains("DismissInvitation"));
        GamesService.withdrawInvitation(newer);
        Idle();
        assertTrue(game.calls.contains("DismissInvitation"));
    }

    /**
     * This player first, then those after it in room order, then those before; the first
     * participant hosts. The game-started message closes the waiting room, whose result starts the
     * game; a waiting room the player leaves starts nothing.
     */
    @Test
    public void StartOrdersPlayersAndTheStartedMessageClosesTheWaitingRoom() {
        SignIn();
        GamesService.receiveInvitation("friend", "Friend");
        Idle();
        resolver.AcceptGameInvitation();
        Idle();
        ShadowActivity.IntentForResult waitingRoom = NextStarted(GamesService.ACTION_WAITING_ROOM);
        // Runs what joining posted, and players is cleared so a later start can be told apart.
        RunPosted();
        game.players = null;

        // p_1, the host, sends game-started; the helper passes it to the game and the test then
        // closes the waiting room.
        GamesService.receiveMessage("room_1", "p_1", NetworkMessageSerializer.GetByteFromNetworkMessage(new NetworkMessage(NetworkMessageSerializer.ID_GAME_STARTED)));
        Idle();
        assertTrue(game.calls.contains("Message 8"));
        resolver.DismissWaitScreenAndStartGame();
        // After DismissWaitScreenAndStartGame, even a cancelled waiting-room result starts the
        // game.
        shadowOf(launcher).receiveResult(waitingRoom.intent, Activity.RESULT_CANCELED, null);
        RunPosted();
        assertEquals(Arrays.asList("Device Player p_2", "net Friend p_1"), Names(game.players));
        game.players = null;
        // A second cancel with no game-started before it counts as the player leaving. Nothing
        // starts, and only friend stays in the room.
        shadowOf(launcher).receiveResult(waitingRoom.intent, Activity.RESULT_CANCELED, null);
        Idle();
        RunPosted();
        assertNull(game.players);
        assertEquals(1, GamesService.getRoom("room_1").getParticipants().size());

        // Participants are set directly to test ordering. With me at index 1, the order is me,
        // then b and c after it, then a before it. A is first in the room and hosts, so me is not
        // host.
        resolver.mMyId = "me";
        resolver.mParticipants = new ArrayList<Participant>(Arrays.asList(new Participant("a", null, "A"),
                new Participant("me", null, "Me"), new Participant("b", null, "B"), new Participant("c", null, "C")));
        resolver.StartGame();
        RunPosted();
        assertEquals(Arrays.asList("Device Player me", "net B b", "net C c", "net A a"), Names(game.players));
        assertFalse(game.isHost);
        // As a, the first participant, the order wraps from index 0 and this player hosts.
        resolver.mMyId = "a";
        resolver.StartGame();
        RunPosted();
        assertEquals(Arrays.asList("Device Player a", "net Me me", "net B b", "net C c"), Names(game.players));
        assertTrue(game.isHost);
    }

    /** A participant leaving reaches the game; leaving the game leaves the room. */
    @Test
    public void ParticipantLeavingAndLeavingTheRoom() {
        SignIn();
        GamesService.receiveInvitation("friend", "Friend");
        Idle();
        resolver.AcceptGameInvitation();
        Idle();
        // p_1 leaving reaches the game as a disconnect.
        GamesService.participantLeft("room_1", "p_1");
        Idle();
        assertTrue(game.calls.contains("Disconnected"));

        game.calls.clear();
        // Leaving shows the waiter and dismisses it once the room is left. The room then has no
        // participants, since p_1 had already gone.
        resolver.LeaveCurrentGame();
        Idle();
        assertEquals(Arrays.asList("ShowWaiter", "DismissWaiter"), game.calls);
        assertEquals(0, GamesService.getRoom("room_1").getParticipants().size());
    }
}
