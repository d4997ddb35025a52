/*
 * Runs MainGame on headless libGDX with a PlayGamesRecorder as its phone. It drives the
 * online-play paths by toggling buttons found by their text and by calling MainGame's network
 * entry points directly. Assertions read the recorder's calls and sentTo lists and, through
 * reflection, the current screen's stage and gameController fields. SetUp builds a fresh recorder
 * and game before each test, so the lists start empty.
 */
package com.lorsania.unobattle.Screens;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.lorsania.unobattle.GameElements.NetworkPlayer;
import com.lorsania.unobattle.GameElements.Player;
import com.lorsania.unobattle.GameHelpers.GameController;
import com.lorsania.unobattle.GameHelpers.NetworkGameController;
import com.lorsania.unobattle.HeadlessGame;
import com.lorsania.unobattle.MainGame;
import com.lorsania.unobattle.PlayGamesRecorder;
import com.lorsania.unobattle.Utilities.NetworkMessage;
import com.lorsania.unobattle.Utilities.NetworkMessageSerializer;

import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The game half of the networked jobs: MainGame and its screens on headless libGDX, with the phone
 * replaced by a recorder of the game's calls.
 */
public class NetworkScreensTest {
    private PlayGamesRecorder phone;
    private MainGame game;

    @Before
    public void SetUp() {
        HeadlessGame.Start();
        phone = new PlayGamesRecorder();
        game = new MainGame(phone);
        game.create();
        game.render();
    }

    /**
     * getDeclaredField searches only the object's own class, so a field declared in a superclass
     * throws NoSuchFieldException.
     */
    private static Object Field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private Stage StageOfScreen() throws Exception {
        return (Stage) Field(game.getScreen(), "stage");
    }

    /**
     * A depth-first search that returns the first TextButton or Label whose whole text equals the
     * given text, or null. A TextButton is itself a Group, but it is tested before its children,
     * so the button is returned rather than its inner label.
     */
    private static Actor Find(Group group, String text) {
        for (Actor actor : group.getChildren()) {
            if (actor instanceof TextButton && ((TextButton) actor).getText().toString().equals(text)
                    || actor instanceof Label && ((Label) actor).getText().toString().equals(text)) {
                return actor;
            }
            Actor found = actor instanceof Group ? Find((Group) actor, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private Actor Find(String text) throws Exception {
        return Find(StageOfScreen().getRoot(), text);
    }

    /** Taps a button of the current screen, then lets hidden dialogs leave the stage. */
    private void Click(String text) throws Exception {
        ((Button) Find(text)).toggle();
        for (int i = 0; i < 3; i++) {
            // Each act advances the stage's actions by a full second, so fades and removals finish
            // within the three steps.
            StageOfScreen().act(1f);
        }
    }

    /**
     * Builds a new list on each call: a local player and a NetworkPlayer whose participant id is
     * "friend".
     */
    private ArrayList<Player> Players() {
        return new ArrayList<Player>(Arrays.asList(new Player("Me", "me", game.assets),
                new NetworkPlayer("Friend", game.assets, "friend")));
    }

    /** The menu's part of the online games: sign-in offered while signed out, then the three online choices. */
    @Test
    public void MenuOffersSignInThenTheOnlineGames() throws Exception {
        Click("Play With Friends");
        Click("Yes");
        Click("OnlineMultiPlayer");
        Click("No");
        // While signed out, Yes asks for Login and No asks for nothing, so exactly one call is
        // recorded.
        assertEquals(Arrays.asList("Login"), phone.calls);

        phone.signedIn = true;
        phone.calls.clear();
        Click("Play With Friends");
        Click("Create New Game");
        Click("Play With Friends");
        Click("Accept Game Request");
        Click("OnlineMultiPlayer");
        // The 4P choice asks to auto-match 3 players: four players less the local one.
        Click("4P");
        assertEquals(Arrays.asList("InviteFriendsToJoinGame", "ShowInvitationUI", "StartQuickMultiPlayerGame 3"), phone.calls);
    }

    /** The invitation popup; Yes joins, a withdrawn invitation closes it. */
    @Test
    public void InvitationPopupJoinsOnYesAndClosesWhenWithdrawn() throws Exception {
        game.ShowInvitationFromPlayer("Friend");
        assertNotNull(Find("You got game invitation from Friend"));
        Click("Yes");
        assertEquals(Arrays.asList("AcceptGameInvitation"), phone.calls);

        game.ShowInvitationFromPlayer("Other");
        game.DismissInvitationPopup();
        for (int i = 0; i < 3; i++) {
            StageOfScreen().act(1f);
        }
        assertNull(Find("You got game invitation from Other"));
    }

    /** The game-started message at the menu closes the waiting room; a start makes host or follower. */
    @Test
    public void GameStartedMessageAndStartOfHostAndFollower() throws Exception {
        // The index-changed message comes first, and the assertion shows it leads to no phone
        // call. Only the game-started message dismisses the wait screen.
        game.HandleRealTimeMessage(NetworkMessageSerializer.GetByteFromNetworkMessage(new NetworkMessage(NetworkMessageSerializer.ID_GAME_PLAY_INDEX_CHANGED, "friend")));
        game.HandleRealTimeMessage(NetworkMessageSerializer.GetByteFromNetworkMessage(new NetworkMessage(NetworkMessageSerializer.ID_GAME_STARTED)));
        assertEquals(Arrays.asList("DismissWaitScreenAndStartGame"), phone.calls);

        // Starting with false gives a NetworkGameController and one message sent to "friend";
        // starting with true gives a GameController.
        game.StartGameWithPlayers(Players(), false);
        game.render();
        assertTrue(Field(game.getScreen(), "gameController") instanceof NetworkGameController);
        assertEquals(Arrays.asList("friend"), phone.sentTo);

        // The second game reuses the same recorder, so its lists still hold the earlier entries.
        game = new MainGame(phone);
        game.create();
        game.StartGameWithPlayers(Players(), true);
        game.render();
        assertTrue(Field(game.getScreen(), "gameController") instanceof GameController);
    }

    /** A departure shows "Disconnected!!", then the game-over screen's connectivity message; leaving it leaves the room. */
    @Test
    public void DisconnectEndsInGameOverAndLeavingItLeavesTheRoom() throws Exception {
        game.StartGameWithPlayers(Players(), true);
        game.render();
        // A departure shows the "Disconnected!!" heading and the connectivity text together.
        game.PlayerDisconnectedFromRoom();
        assertNotNull(Find("Disconnected!!"));
        assertNotNull(Find("There is some connectivity issue with this game!"));
        Click("Exit");
        game.render();

        assertTrue(game.getScreen() instanceof GameOverScreen);
        assertNotNull(Find("Sorry!! Connectivity Problem :("));
        assertNotNull(Find("You are disconnected"));
        // Reaching the game-over screen asks nothing of the phone. Only "Go to main menu" leads to
        // LeaveCurrentGame.
        assertTrue(phone.calls.isEmpty());
        Click("Go to main menu");
        game.render();
        assertTrue(game.getScreen() instanceof MainMenuScreen);
        assertEquals(Arrays.asList("LeaveCurrentGame"), phone.calls);
    }
}
