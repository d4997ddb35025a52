/*
 * Plays the rules through Seats, which are players that keep the listener the controller registers
 * on them, so a test acts as a player does: it hands a card to the current seat, then plays it
 * through that listener. Deal builds a fresh controller for a number of seats, renders frames
 * until the deal is done and puts a red five on the played pile. Each test therefore starts from a
 * known top card with seven cards per seat. The turn timer is driven by calling ProcessGameRender
 * frame by frame.
 */
package com.lorsania.unobattle.GameHelpers;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.lorsania.unobattle.GameDriver;
import com.lorsania.unobattle.GameElements.Card;
import com.lorsania.unobattle.GameElements.Card.CardColor;
import com.lorsania.unobattle.GameElements.Player;
import com.lorsania.unobattle.HeadlessGame;
import com.lorsania.unobattle.Utilities.PlayerEventsListener;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;

import static com.lorsania.unobattle.GameElements.Card.CardColor.*;
import static com.lorsania.unobattle.GameElements.Card.Number.*;
import static org.junit.Assert.*;

/**
 * The rules, through the interface the players act on the controller with.
 */
public class GameControllerTest {
    private static Assets assets;
    /**
     * Replaced by each Deal, so a test that deals twice starts over.
     */
    private GameController controller;

    /** A player that keeps the controller's listener, as computer and network players use it. */
    static class Seat extends Player {
        PlayerEventsListener events;

        Seat(String name, Assets assets) {
            super(name, name, assets);
        }

        @Override
        public void RegisterEventListener(PlayerEventsListener listener) {
            events = listener;
            super.RegisterEventListener(listener);
        }
    }

    @BeforeClass
    public static void Load() {
        assets = HeadlessGame.LoadAssets(new GameDriver());
    }

    /** Deals to the given number of players, then lays a red five on the played pile. */
    private void Deal(int players) {
        ArrayList<Player> seats = new ArrayList<Player>();
        for (int i = 0; i < players; i++) {
            seats.add(new Seat("P" + i, assets));
        }
        controller = new GameController(new OrthographicCamera(800, 480), seats, assets, false);
        // Dealing runs across render frames, and isShuffled marks its end.
        while (!controller.isShuffled) {
            controller.ProcessGameRender();
        }
        controller.gamePlayDeck.Add(C(RED, FIVE));
    }

    private Card C(CardColor color, Card.Number number) {
        return new Card(color, number, assets);
    }

    private Seat Seat(int index) {
        return (Seat) controller.players.get(index);
    }

    private Seat Current() {
        return (Seat) controller.GetCurrentPlayer();
    }

    /** The current player is handed the card and plays it. */
    private boolean Play(Card card) {
        Seat seat = Current();
        // Given first so the card is in the hand; a refused play leaves it there, as the first
        // test checks.
        seat.GiveCard(card);
        return seat.events.PlayCard(seat, card);
    }

    private void KeepCards(Player player, int cards) {
        while (player.GetNumberOfCards() > cards) {
            player.PlayCard(player.GetCardByIndex(0));
        }
    }

    @Test
    public void CardsFollowByColourNumberOrAWild() {
        Deal(2);
        // Against a red five: red nine matches the colour, blue five matches the number, the wild
        // matches anything, and blue nine matches neither.
        assertTrue(controller.CanPlayCard(C(RED, NINE)));
        assertTrue(controller.CanPlayCard(C(BLUE, FIVE)));
        assertFalse(controller.CanPlayCard(C(BLUE, NINE)));
        assertTrue(controller.CanPlayCard(C(WILD, PLUS_FOUR)));

        Card refused = C(BLUE, NINE);
        assertFalse(Play(refused));
        assertSame(Seat(0), Current());
        assertTrue(Seat(0).GetHasCard(refused));

        // a wild whose colour is not chosen yet takes any card; a chosen colour takes its colour
        assertTrue(Play(C(WILD, COLOR_CHANGE)));
        assertTrue(controller.IsDrawColorSelector());
        assertEquals(WILD, controller.GetCurrentGamePlayColor());
        assertTrue(controller.CanPlayCard(C(BLUE, NINE)));
        // Refused although CanPlayCard takes any card now, because no play is accepted while the
        // colour is still to be chosen.
        assertFalse(Play(C(RED, TWO)));
        assertTrue(Seat(0).events.SelectColor(Seat(0), GREEN));
        assertEquals(GREEN, controller.GetCurrentGamePlayColor());
        assertTrue(controller.CanPlayCard(C(GREEN, TWO)));
        assertFalse(controller.CanPlayCard(C(RED, FIVE)));
        assertTrue(controller.CanPlayCard(C(WILD, COLOR_CHANGE)));
    }

    @Test
    public void TurnsGoRoundWithSkipAndReverse() {
        // With two players, a skip or a reverse gives the turn straight back to the one who played
        // it.
        Deal(2);
        assertTrue(Play(C(RED, SIX)));
        assertSame(Seat(1), Current());
        assertTrue(Play(C(RED, SKIP)));
        assertSame(Seat(1), Current());
        assertTrue(Play(C(RED, REVERSE)));
        assertSame(Seat(1), Current());

        // Four players: seat 0's six passes to 1, 1's skip jumps 2 to reach 3, 3's reverse turns
        // play back to 2, 2's two goes to 1, and 1's skip jumps 0 to reach 3.
        Deal(4);
        assertTrue(Play(C(RED, SIX)));
        assertTrue(Play(C(RED, SKIP)));
        assertSame(Seat(3), Current());
        assertTrue(Play(C(RED, REVERSE)));
        assertFalse(controller.isRotatingClockWise);
        assertSame(Seat(2), Current());
        assertTrue(Play(C(RED, TWO)));
        assertSame(Seat(1), Current());
        assertTrue(Play(C(RED, SKIP)));
        assertSame(Seat(3), Current());
    }

    @Test
    public void PlusTwoAndPlusFourMakeTheNextPlayerDraw() {
        Deal(3);
        // Seat 1 draws two (7 to 9) and loses its turn. Seat 2 then plays a +4, so seat 0 draws
        // four (7 to 11) while seat 2 keeps the turn to choose a colour.
        assertTrue(Play(C(RED, PLUS_TWO)));
        assertEquals(9, Seat(1).GetNumberOfCards());
        assertSame(Seat(2), Current());

        assertTrue(Play(C(WILD, PLUS_FOUR)));
        assertEquals(11, Seat(0).GetNumberOfCards());
        assertSame(Seat(2), Current());
        assertFalse(controller.IsDrawColorSelector());
        assertTrue(Seat(2).events.SelectColor(Seat(2), YELLOW));
        assertEquals(YELLOW, controller.GetCurrentGamePlayColor());
        // Seat 0, who drew, is passed over, so from 2 the turn goes to 1.
        assertSame(Seat(1), Current());

        // a plain colour change draws nothing and skips no one
        assertTrue(Play(C(WILD, COLOR_CHANGE)));
        assertTrue(Seat(1).events.SelectColor(Seat(1), BLUE));
        assertSame(Seat(2), Current());
        assertEquals(11, Seat(0).GetNumberOfCards());
    }

    @Test
    public void UnoIsSaidOrClaimedWithOneCardLeft() {
        Deal(2);
        KeepCards(Seat(0), 1);
        assertTrue(Play(C(RED, SIX)));
        // One card left and UNO not said: the player may not claim against itself, but the other
        // may, which makes it draw two (1 to 3).
        assertTrue(Seat(0).IsVulnerable());
        assertFalse(Seat(0).events.ClaimUno(Seat(0), Seat(0)));
        assertTrue(Seat(1).events.ClaimUno(Seat(1), Seat(0)));
        assertEquals(3, Seat(0).GetNumberOfCards());
        assertFalse(Seat(0).IsVulnerable());
        assertFalse(Seat(1).events.ClaimUno(Seat(1), Seat(0)));

        // Saying UNO with seven cards is refused.
        assertFalse(Seat(1).events.SayUno(Seat(1)));
        KeepCards(Seat(1), 1);
        assertTrue(Play(C(RED, SEVEN)));
        assertTrue(Seat(1).events.SayUno(Seat(1)));
        // Said in time, so the other player's claim is refused and no card is drawn.
        assertFalse(Seat(1).IsVulnerable());
        assertFalse(Seat(0).events.ClaimUno(Seat(0), Seat(1)));
        assertEquals(1, Seat(1).GetNumberOfCards());
    }

    @Test
    public void DrawPileIsRefilledFromThePlayedPile() {
        Deal(2);
        // Moves cards off the draw pile until seven are left, then lays a red five on top of the
        // played pile.
        while (controller.mainDeck.GetSize() > 7) {
            controller.gamePlayDeck.Add(controller.mainDeck.GetTopCardAndRemove());
        }
        Card top = C(RED, FIVE);
        controller.gamePlayDeck.Add(top);
        int played = controller.gamePlayDeck.GetSize();

        assertTrue(Seat(0).events.RequestForCardFromMainDeck(Seat(0)));
        // The draw leaves six, and the played pile except its top card goes back to the draw pile:
        // 6 + played - 1.
        assertEquals(6 + played - 1, controller.mainDeck.GetSize());
        assertEquals(1, controller.gamePlayDeck.GetSize());
        assertSame(top, controller.gamePlayDeck.GetTopCard());
        assertEquals(8, Seat(0).GetNumberOfCards());
    }

    @Test
    public void TimerDrawsForThePlayerAndPasses() {
        Deal(2);
        // Frame 750 starts the timer sound and frame 1000 ends the turn.
        for (int i = 0; i < 749; i++) {
            controller.ProcessGameRender();
        }
        assertNull(controller.timerSound);
        controller.ProcessGameRender();
        assertNotNull(controller.timerSound);
        for (int i = 750; i < 999; i++) {
            controller.ProcessGameRender();
        }
        assertSame(Seat(0), Current());
        controller.ProcessGameRender();
        assertSame(Seat(1), Current());
        // Timed out: seat 0 drew one card (7 to 8), and the wait shows 100 percent.
        assertEquals(8, Seat(0).GetNumberOfCards());
        assertEquals(100f, controller.GetPlayerWaitPercent(), 0f);

        // a colour not chosen in time leaves any colour open, and the turn passes with no draw
        assertTrue(Play(C(WILD, COLOR_CHANGE)));
        for (int i = 0; i < 1001; i++) {
            controller.ProcessGameRender();
        }
        assertSame(Seat(0), Current());
        assertEquals(WILD, controller.GetCurrentGamePlayColor());
        // Seat 1 was handed a card and played it, then drew nothing on the time-out, so it is
        // still at seven.
        assertEquals(7, Seat(1).GetNumberOfCards());

        // after a +4 the player who drew four is skipped as well
        assertTrue(Play(C(WILD, PLUS_FOUR)));
        for (int i = 0; i < 1001; i++) {
            controller.ProcessGameRender();
        }
        assertSame(Seat(0), Current());
        assertFalse(controller.isWaitingForColorSelection);
        // Seat 1 drew four (7 to 11) and was passed over, so with two players the turn is back at
        // seat 0, which still holds eight since the handed card is the one it played.
        assertEquals(8, Seat(0).GetNumberOfCards());
        assertEquals(11, Seat(1).GetNumberOfCards());
    }
}
