/*
 * Plays whole games against computer players through MainGame's screens, using GameDriver's taps,
 * Back key and rendered frames. Each test starts at the main menu from Start, and Restore runs
 * after it. StartGame goes from the menu to MasterGamePlayScreen and keeps the screen's controller
 * in a field that the later helpers and assertions read. Tests then set up hands with Give and
 * KeepOnly and add cards to the play pile before rendering, so the checked outcomes follow from
 * chosen cards rather than the shuffle.
 */
package com.lorsania.unobattle.Screens;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.lorsania.unobattle.GameDriver;
import com.lorsania.unobattle.GameElements.Card;
import com.lorsania.unobattle.GameElements.Player;
import com.lorsania.unobattle.GameHelpers.AbstractGameController;
import com.lorsania.unobattle.GameHelpers.Assets;
import com.lorsania.unobattle.MainGame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

import static com.lorsania.unobattle.GameDriver.Find;
import static com.lorsania.unobattle.GameDriver.Get;
import static com.lorsania.unobattle.GameDriver.Render;
import static com.lorsania.unobattle.GameDriver.RenderUntil;
import static com.lorsania.unobattle.GameDriver.Tap;
import static com.lorsania.unobattle.GameElements.Card.CardColor.*;
import static com.lorsania.unobattle.GameElements.Card.Number.*;
import static org.junit.Assert.*;

/**
 * Play With Computer from the main menu, with the player's taps and keys, and Exit after it.
 */
public class ComputerGameTest {
    private GameDriver phone;
    private MainGame game;
    private AbstractGameController controller;

    @Before
    public void Start() {
        phone = GameDriver.Install();
        game = new MainGame(phone);
        game.create();
        Render(game, 2);
    }

    @After
    public void Restore() {
        GameDriver.Restore();
    }

    private Stage Stage() {
        return Get(game.getScreen(), "stage");
    }

    /** Play With Computer, the number of players, and the deal. */
    private Player StartGame(int players) {
        // The players button is labelled with the count and "P", so 2 taps "2P". The 30 frames let
        // the choice appear first.
        Tap(Get(game.getScreen(), "newComputerGame"));
        Render(game, 30);
        Tap(Find(Stage(), players + "P"));
        Render(game, 2);
        assertTrue(game.getScreen() instanceof MasterGamePlayScreen);
        controller = Get(game.getScreen(), "gameController");
        // The frame count grows with the number of players: 15 frames for two players, 43 for six.
        Render(game, 7 * players + 1);
        for (Player player : controller.players) {
            assertEquals(7, player.GetNumberOfCards());
        }
        // 108 cards less seven per player and one more: 93 left for two players, 65 for six.
        assertEquals(108 - 7 * players - 1, controller.mainDeck.GetSize());
        // The main player moves first, which lets the tests tap their own cards right after the
        // deal.
        assertSame(controller.mainPlayer, controller.GetCurrentPlayer());
        return controller.mainPlayer;
    }

    /**
     * Returns the new card so tests can tap it later or compare it by identity.
     */
    private Card Give(Player player, Card.CardColor color, Card.Number number) {
        Card card = new Card(color, number, game.assets);
        player.GiveCard(card);
        return card;
    }

    /**
     * Goes from the last index down, so cards that PlayCard takes out of the hand do not shift the
     * cards not yet visited. The comparison is by identity, so another card of the same colour and
     * number is still removed.
     */
    private void KeepOnly(Player player, Card card) {
        for (int i = player.GetNumberOfCards() - 1; i >= 0; i--) {
            if (player.GetCardByIndex(i) != card) {
                player.PlayCard(player.GetCardByIndex(i));
            }
        }
    }

    /** A tap on the strip of a card of the hand that the next card leaves uncovered. */
    private void TapCard(Card card) {
        // 3 units in from the left edge and halfway up falls inside the strip the next card leaves
        // uncovered.
        Rectangle bounds = card.getBoundingRectangle();
        Tap(bounds.x + 3, bounds.y + bounds.height / 2);
    }

    private void TapCentre(Rectangle bounds) {
        Tap(bounds.x + bounds.width / 2, bounds.y + bounds.height / 2);
    }

    @Test
    public void PlaysWithTwoAndWithSixPlayersToAWin() throws Exception {
        // The same game runs twice, and each round starts from the main menu that the previous
        // round returned to.
        for (int players : new int[]{2, 6}) {
            Player me = StartGame(players);
            // With a red five on the pile, the blue seven matches neither colour nor number, so
            // the tap on it leaves it in the hand, while the wild can be played.
            controller.gamePlayDeck.Add(new Card(RED, FIVE, game.assets));
            Card refused = Give(me, BLUE, SEVEN);
            Card wild = Give(me, WILD, COLOR_CHANGE);
            Render(game, 80);
            TapCard(refused);
            assertTrue(me.GetHasCard(refused));
            TapCard(wild);
            assertSame(wild, controller.gamePlayDeck.GetTopCard());
            assertTrue(controller.IsDrawColorSelector());
            // One frame lets the colour selector appear before the tap at fixed coordinates.
            Render(game, 1);
            // the blue quarter of the colour selector
            Tap(480, 190);
            assertEquals(BLUE, controller.GetCurrentGamePlayColor());
            assertNotSame(me, controller.GetCurrentPlayer());
            // Waits while the computer players take their turns, until the turn comes back to the
            // main player.
            assertTrue(RenderUntil(game, () -> controller.GetCurrentPlayer() == me, 60000));

            // one card left: Say UNO, and a claim against a computer player who did not say it
            Card last = Give(me, WILD, COLOR_CHANGE);
            KeepOnly(me, last);
            Player computer = controller.players.get(1);
            // Both sides are left with one card each, which is what makes each of them vulnerable.
            KeepOnly(computer, Give(computer, GREEN, ONE));
            assertTrue(me.IsVulnerable() && computer.IsVulnerable());
            Render(game, 80);
            TapCentre(me.GetUnoButton().getBoundingRectangle());
            assertFalse(me.IsVulnerable());
            // Tapping the UNO button of a vulnerable computer player makes it draw: 1 card plus 2
            // gives 3.
            TapCentre(computer.GetUnoButton().getBoundingRectangle());
            assertEquals(3, computer.GetNumberOfCards());

            // Read before the winning card is played, so the game-over text can be checked against
            // wins + 1.
            int wins = game.assets.achievementsManager.GetTotalWins();
            TapCard(last);
            Render(game, 2);
            Stage stage = Stage();
            assertTrue(game.getScreen() instanceof GameOverScreen);
            assertNotNull(Find(stage, "Congrats!! You are the Winner :)"));
            assertNotNull(Find(stage, me.name + " Won"));
            // The trailing comma is part of the text, because the same label goes on with the
            // losses.
            assertNotNull(Find(stage, "Total Wins = " + (wins + 1) + ","));
            Tap(Find(stage, "Go to main menu"));
            Render(game, 2);
            assertTrue(game.getScreen() instanceof MainMenuScreen);
        }
    }

    @Test
    public void BackAsksThenResumesOrLeavesTheGame() throws Exception {
        Player me = StartGame(2);
        Player computer = controller.players.get(1);
        controller.gamePlayDeck.Add(new Card(RED, FIVE, game.assets));
        // Matches the red five by colour, so the tap plays it and passes the turn to the computer.
        Card mine = Give(me, RED, SIX);
        // The computer keeps only a wild, and then gets a second one, so it plays a wild and must
        // choose a colour.
        KeepOnly(computer, Give(computer, WILD, COLOR_CHANGE));
        Give(computer, WILD, COLOR_CHANGE);
        Render(game, 80);
        TapCard(mine);
        // Back while the computer player has still to choose the colour of its wild
        assertTrue(RenderUntil(game, () -> !(Boolean) Get(computer, "selectColorCallbackDone"), 10000));
        GameDriver.Back();
        Render(game, 30);
        assertNotNull(Find(Stage(), "Are you sure want to abandon this game"));
        // Saved so the test can show that the wait does not advance while the game is paused.
        float waited = controller.GetPlayerWaitPercent();
        assertTrue(RenderUntil(game, () -> (Boolean) Get(computer, "selectColorCallbackDone"), 10000));
        assertTrue(controller.IsGamePaused());
        assertEquals(waited, controller.GetPlayerWaitPercent(), 0f);
        // The computer's choice finished during the pause, yet the play colour is still WILD, so
        // the choice has not been applied.
        assertEquals(WILD, controller.GetCurrentGamePlayColor());

        Tap(Find(Stage(), "No"));
        // After No, the pending choice is applied and the colour leaves WILD.
        assertTrue(RenderUntil(game, () -> controller.GetCurrentGamePlayColor() != WILD, 5000));
        assertFalse(controller.IsGamePaused());
        assertNull(Find(Stage(), "Are you sure want to abandon this game"));

        // Read before leaving, so the game-over text can be checked against losses + 1.
        int losses = game.assets.achievementsManager.GetTotalLosses();
        GameDriver.Back();
        Render(game, 30);
        Tap(Find(Stage(), "Yes"));
        Render(game, 2);
        assertTrue(game.getScreen() instanceof GameOverScreen);
        assertNotNull(Find(Stage(), "You left the game"));
        assertNotNull(Find(Stage(), "Losses = " + (losses + 1)));
        assertTrue(phone.calls.contains("LeaveCurrentGame"));
    }

    @Test
    public void GameOverShowsTheWinnerAndKeepsTheTotals() throws Exception {
        Player me = StartGame(2);
        Player computer = controller.players.get(1);
        // The computer's only card is a plus-four wild, which it can play whatever colour the main
        // player chooses.
        KeepOnly(computer, Give(computer, WILD, PLUS_FOUR));
        int wins = game.assets.achievementsManager.GetTotalWins();
        int losses = game.assets.achievementsManager.GetTotalLosses();
        Card wild = Give(me, WILD, COLOR_CHANGE);
        Render(game, 80);
        TapCard(wild);
        Render(game, 1);
        // Picks a colour on the selector. Any colour serves, because the computer's last card is a
        // wild.
        Tap(380, 290);

        // the computer player plays its last card
        assertTrue(RenderUntil(game, () -> game.getScreen() instanceof GameOverScreen, 10000));
        assertSame(computer, controller.GetWinnerPlayer());
        Stage stage = Stage();
        assertNotNull(Find(stage, "Oops!! Better try next time :("));
        assertNotNull(Find(stage, computer.name + " Won"));
        assertNotNull(Find(stage, "Total Wins = " + wins + ", Losses = " + (losses + 1)));
        GameDriver.ForgetPreferences();
        // A fresh Assets built after ForgetPreferences still reads losses + 1, so the game must
        // have saved the total, not just kept it in memory.
        assertEquals(losses + 1, new Assets(phone).achievementsManager.GetTotalLosses());

        Tap(Find(stage, "Go to main menu"));
        Render(game, 2);
        assertTrue(game.getScreen() instanceof MainMenuScreen);
        assertTrue(phone.calls.contains("LeaveCurrentGame"));
    }

    @Test
    public void ExitAsksThenEndsTheProgramAfterAComputerGame() {
        // Taken before the game starts, so only threads created during the test take part in the
        // final check.
        Set<Thread> before = NonDaemonThreads();
        Player me = StartGame(2);
        controller.gamePlayDeck.Add(new Card(RED, FIVE, game.assets));
        Card mine = Give(me, RED, SIX);
        Render(game, 80);
        // the computer player's turn, then the game is left
        TapCard(mine);
        GameDriver.Back();
        Render(game, 30);
        Tap(Find(Stage(), "Yes"));
        Render(game, 2);
        Tap(Find(Stage(), "Go to main menu"));
        Render(game, 2);

        Tap(Get(game.getScreen(), "exitButton"));
        Render(game, 30);
        assertNotNull(Find(Stage(), "Are you sure want to exit"));
        Tap(Find(Stage(), "No"));
        Render(game, 30);
        // No closes the exit dialog without ending the program.
        assertFalse(GameDriver.exited);
        GameDriver.Back();
        Render(game, 30);
        Tap(Find(Stage(), "Yes"));
        assertTrue(GameDriver.exited);
        // nothing the game started keeps the program alive
        Set<Thread> after = NonDaemonThreads();
        after.removeAll(before);
        // Threads that were not running before the test and are still not daemon threads would
        // keep the JVM from exiting. The set must be empty.
        assertEquals(new HashSet<Thread>(), after);
    }

    /**
     * Thread.getAllStackTraces gives the live threads. Daemon threads are left out because they do
     * not hold the JVM open.
     */
    private static Set<Thread> NonDaemonThreads() {
        Set<Thread> threads = new HashSet<Thread>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!thread.isDaemon()) {
                threads.add(thread);
            }
        }
        return threads;
    }
}
