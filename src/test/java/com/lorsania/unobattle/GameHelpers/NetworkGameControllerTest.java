/*
 * Plays the host controller and the guest controller against each other through two
 * PlayGamesRecorders, each holding the bytes its side sent along with the participant id they are
 * for. Deliver hands one side's bytes for an id to the other controller, and Pump repeats both
 * directions until a round moves nothing. Agree then compares both sides' view of hands, top card,
 * turn, colour, draw pile and end. The other tests feed one guest controller hand-built host
 * messages to check ordering by sequence and the own-move rules, and count the ready retries sent
 * when no host answers.
 */
package com.lorsania.unobattle.GameHelpers;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.lorsania.unobattle.GameElements.Card;
import com.lorsania.unobattle.GameElements.NetworkPlayer;
import com.lorsania.unobattle.GameElements.Player;
import com.lorsania.unobattle.HeadlessGame;
import com.lorsania.unobattle.PlayGamesRecorder;
import com.lorsania.unobattle.Utilities.NetworkMessage;
import com.lorsania.unobattle.Utilities.NetworkMessageSerializer;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.lorsania.unobattle.Utilities.NetworkMessageSerializer.ID_ASK_PLAYER_TO_SELECT_COLOR;
import static com.lorsania.unobattle.Utilities.NetworkMessageSerializer.ID_CARD_MOVED_FROM_MAIN_DECK_TO_GAME_PLAY_DECK;
import static com.lorsania.unobattle.Utilities.NetworkMessageSerializer.ID_CARD_MOVED_FROM_MAIN_DECK_TO_PLAYER;
import static com.lorsania.unobattle.Utilities.NetworkMessageSerializer.ID_CARD_MOVED_FROM_PLAYER_TO_GAME_PLAY_DECK;
import static com.lorsania.unobattle.Utilities.NetworkMessageSerializer.ID_GAME_PLAY_COLOR_CHANGED;
import static com.lorsania.unobattle.Utilities.NetworkMessageSerializer.ID_GAME_PLAY_INDEX_CHANGED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A host ("h", GameController with a NetworkPlayer) and another player ("g",
 * NetworkGameController with a NetworkPlayer for the host), joined only by the bytes each side's
 * NetworkPlayers and controller send, delivered later as the service does.
 */
public class NetworkGameControllerTest {
    /**
     * Loaded once and shared across both sides and all tests.
     */
    private static Assets loaded;
    private final PlayGamesRecorder hostOut = new PlayGamesRecorder();
    private final PlayGamesRecorder guestOut = new PlayGamesRecorder();
    private GameController host;
    private NetworkGameController guest;

    private static Assets AssetsFor(PlayGamesRecorder resolver) {
        if (loaded == null) {
            loaded = HeadlessGame.LoadAssets(resolver);
        }
        // A new Assets per side keeps each side's sends recorded apart; only the manager is
        // shared, so files are not loaded twice.
        Assets assets = new Assets(resolver);
        assets.manager = loaded.manager;
        return assets;
    }

    @Before
    public void SetUp() {
        Assets hostAssets = AssetsFor(hostOut);
        Assets guestAssets = AssetsFor(guestOut);
        // Both sides list their own player first and the other player second as a NetworkPlayer,
        // which the UNO claims below rely on.
        host = new GameController(new OrthographicCamera(), new ArrayList<Player>(Arrays.asList(
                new Player("Host", "h", hostAssets), new NetworkPlayer("Guest", hostAssets, "g"))), hostAssets, true);
        guest = new NetworkGameController(new OrthographicCamera(), new ArrayList<Player>(Arrays.asList(
                new Player("Guest", "g", guestAssets), new NetworkPlayer("Host", guestAssets, "h"))), guestAssets);
    }

    private int Deliver(PlayGamesRecorder from, String to, AbstractGameController at) {
        List<byte[]> messages = new ArrayList<byte[]>();
        for (int i = 0; i < from.sent.size(); i++) {
            if (from.sentTo.get(i).equals(to)) {
                messages.add(from.sent.get(i));
            }
        }
        // Cleared before handling, so anything recorded while these messages are handled waits for
        // the next round.
        from.sent.clear();
        from.sentTo.clear();
        for (byte[] message : messages) {
            at.HandleRealTimeMessage(message);
        }
        return messages.size();
    }

    private void Pump() {
        // Uses + rather than ||, so both directions are delivered in every round; the loop ends
        // when a round moves no message.
        while (Deliver(hostOut, "g", guest) + Deliver(guestOut, "h", host) > 0) {
        }
    }

    private static String Describe(Card card) {
        return card.color + " " + card.number;
    }

    private static String Hand(Player player) {
        List<String> cards = new ArrayList<String>();
        for (int i = 0; i < player.GetNumberOfCards(); i++) {
            cards.add(Describe(player.GetCardByIndex(i)));
        }
        Collections.sort(cards);
        // For example "g[BLUE FIVE, RED ONE]false"; sorting makes the order of cards in the hand
        // irrelevant.
        return player.participantId + cards + player.IsVulnerable();
    }

    private void Agree() {
        for (Player player : host.players) {
            assertEquals(Hand(player), Hand(guest.GetPlayerWithParticipantId(player.participantId)));
        }
        assertEquals(Describe(host.gamePlayDeck.GetTopCard()), Describe(guest.gamePlayDeck.GetTopCard()));
        assertEquals(host.GetCurrentPlayer().participantId, guest.GetCurrentPlayer().participantId);
        assertEquals(host.GetCurrentGamePlayColor(), guest.GetCurrentGamePlayColor());
        assertEquals(host.mainDeck.GetSize(), guest.mainDeck.GetSize());
        assertEquals(host.IsGameEnded(), guest.IsGameEnded());
    }

    private void Frame() {
        host.ProcessGameRender();
        guest.ProcessGameRender();
        Pump();
    }

    /** Whole games: every move, request and reply agreed on both sides, until the guest made every kind of request. */
    @Test
    public void ReadyDealAndWholeGamesAgreeOnBothSides() {
        // The first "ready" is lost (the host is still at its menu): the host waits, the retry starts the deal.
        guestOut.sent.clear();
        guestOut.sentTo.clear();
        // 29 frames stay short of the ready retry, so the host has dealt nothing yet.
        for (int frame = 0; frame < 29; frame++) {
            Frame();
        }
        assertEquals(0, host.mainPlayer.GetNumberOfCards());
        Set<String> guestRequests = new HashSet<String>();
        // Up to twenty games, ending early once the guest has made all five kinds of request:
        // play, draw, colour, say UNO and claim UNO.
        for (int game = 0; game < 20 && guestRequests.size() < 5; game++) {
            if (game > 0) {
                // Every game after the first starts from a new pair; the first continues from the
                // ready retry.
                SetUp();
            }
            for (int frame = 0; frame < 40 && !guest.isShuffled; frame++) {
                Frame();
            }
            assertFalse(guest.isConnectivityProblem);
            Agree();
            for (int move = 0; move < 1000 && !host.IsGameEnded(); move++) {
                // When a player holds one card without saying UNO, even moves have it say UNO and
                // odd moves have the other side claim against it, with players.get(1) being that
                // side's NetworkPlayer for the vulnerable player.
                AbstractGameController vulnerable = host.mainPlayer.IsVulnerable() ? host : guest.mainPlayer.IsVulnerable() ? guest : null;
                if (vulnerable != null) {
                    AbstractGameController side = move % 2 == 0 ? vulnerable : vulnerable == host ? guest : host;
                    assertTrue(side == vulnerable ? side.SayUnoButtonTapped() : side.ClaimUnoButtonTappedForPlayer(side.players.get(1)));
                    if (side == guest) {
                        guestRequests.add(side == vulnerable ? "say UNO" : "claim UNO");
                    }
                    Pump();
                    Agree();
                }
                // The host's view of whose turn it is decides which side acts.
                AbstractGameController side = host.GetCurrentPlayer() == host.mainPlayer ? host : guest;
                String request;
                if (side.IsDrawColorSelector()) {
                    // Picks a colour from the first four entries of CardColor.values, cycling with
                    // the move count.
                    assertTrue(side.ColorSelectedOnColorSelector(Card.CardColor.values[move % 4]));
                    request = "colour";
                } else {
                    int playable = -1;
                    for (int i = 0; i < side.mainPlayer.GetNumberOfCards(); i++) {
                        // Keeps the last playable card found; when there is none, the side draws
                        // instead.
                        if (side.CanPlayCard(side.mainPlayer.GetCardByIndex(i))) {
                            playable = i;
                        }
                    }
                    assertTrue(playable >= 0 ? side.MainPlayerCardTapped(playable) : side.TopCardOfMainDeckTapped());
                    request = playable >= 0 ? "play" : "draw";
                }
                if (side == guest) {
                    guestRequests.add(request);
                }
                Pump();
                Agree();
            }
            // Both sides name the same winner.
            assertEquals(host.GetWinnerPlayer().participantId, guest.GetWinnerPlayer().participantId);
        }
        assertEquals(5, guestRequests.size());
    }

    private void FromHost(NetworkGameController at, int messageId, Card.CardColor color, Card.Number number, String participantId, int sequence) {
        // Serializes a card move as the host would send it, with its participant id and sequence
        // number.
        at.HandleRealTimeMessage(NetworkMessageSerializer.GetByteFromNetworkMessage(
                new NetworkMessage(messageId, new Card(color, number, at.assets), participantId, sequence)));
    }

    private void FromHost(NetworkGameController at, NetworkMessage message) {
        at.HandleRealTimeMessage(NetworkMessageSerializer.GetByteFromNetworkMessage(message));
    }

    /**
     * With three players, the host's bytes as it sends them: an early card is held until its turn;
     * this player's own reverse turns its rotation, and its own wild clears the colour it shows,
     * as the host's echo of its own move is skipped and a colour choice timed out sends none.
     */
    @Test
    public void HeldMessagesAndOwnMovesOfAnotherPlayer() {
        Assets assets = AssetsFor(guestOut);
        NetworkGameController other = new NetworkGameController(new OrthographicCamera(), new ArrayList<Player>(Arrays.asList(
                new Player("Guest", "g", assets), new NetworkPlayer("Host", assets, "h"), new NetworkPlayer("Third", assets, "t"))), assets);
        // Sequence 1 arrives before 0, so it is held and the hand stays empty until 0 arrives and
        // both are applied.
        FromHost(other, ID_CARD_MOVED_FROM_MAIN_DECK_TO_PLAYER, Card.CardColor.WILD, Card.Number.COLOR_CHANGE, "g", 1);
        assertEquals(0, other.mainPlayer.GetNumberOfCards());
        FromHost(other, ID_CARD_MOVED_FROM_MAIN_DECK_TO_PLAYER, Card.CardColor.BLUE, Card.Number.REVERSE, "g", 0);
        assertEquals(2, other.mainPlayer.GetNumberOfCards());
        FromHost(other, ID_CARD_MOVED_FROM_MAIN_DECK_TO_PLAYER, Card.CardColor.RED, Card.Number.ONE, "g", 2);
        // A card for the host, the first played card, and then the turn given to this player.
        FromHost(other, ID_CARD_MOVED_FROM_MAIN_DECK_TO_PLAYER, Card.CardColor.WILD, Card.Number.COLOR_CHANGE, "h", 3);
        FromHost(other, ID_CARD_MOVED_FROM_MAIN_DECK_TO_GAME_PLAY_DECK, Card.CardColor.BLUE, Card.Number.FIVE, null, 4);
        FromHost(other, new NetworkMessage(ID_GAME_PLAY_INDEX_CHANGED, "g"));

        assertTrue(other.MainPlayerCardTapped(other.GetCardIndexInPlayer(other.mainPlayer, Card.CardColor.BLUE, Card.Number.REVERSE)));
        // The reverse turns the rotation here at once; the host's echo with sequence 5 is skipped,
        // so the rotation is not turned twice.
        assertFalse(other.isRotatingClockWise);
        FromHost(other, ID_CARD_MOVED_FROM_PLAYER_TO_GAME_PLAY_DECK, Card.CardColor.BLUE, Card.Number.REVERSE, "g", 5);
        FromHost(other, new NetworkMessage(ID_GAME_PLAY_INDEX_CHANGED, "h"));
        FromHost(other, ID_CARD_MOVED_FROM_PLAYER_TO_GAME_PLAY_DECK, Card.CardColor.WILD, Card.Number.COLOR_CHANGE, "h", 6);
        // The host's own wild, then its colour choice, then the turn back to this player.
        FromHost(other, new NetworkMessage(ID_GAME_PLAY_COLOR_CHANGED, Card.CardColor.RED));
        FromHost(other, new NetworkMessage(ID_GAME_PLAY_INDEX_CHANGED, "g"));
        assertEquals(Card.CardColor.RED, other.GetCurrentGamePlayColor());

        assertTrue(other.MainPlayerCardTapped(other.GetCardIndexInPlayer(other.mainPlayer, Card.CardColor.WILD, Card.Number.COLOR_CHANGE)));
        FromHost(other, ID_CARD_MOVED_FROM_PLAYER_TO_GAME_PLAY_DECK, Card.CardColor.WILD, Card.Number.COLOR_CHANGE, "g", 7);
        // This player's wild: the host asks it for a colour, then moves the turn on without one,
        // as when the choice times out, so the colour reads WILD.
        FromHost(other, new NetworkMessage(ID_ASK_PLAYER_TO_SELECT_COLOR));
        assertTrue(other.IsDrawColorSelector());
        FromHost(other, new NetworkMessage(ID_GAME_PLAY_INDEX_CHANGED, "t"));
        assertEquals(Card.CardColor.WILD, other.GetCurrentGamePlayColor());
        assertFalse(other.isRotatingClockWise);
        // RED ONE is left and UNO not said, so the player is vulnerable; the played pile holds
        // blue five, blue reverse and two wilds, giving "g[RED ONE]true4".
        assertEquals(Hand(other.mainPlayer) + 4, "g[RED ONE]true" + other.gamePlayDeck.GetSize());
    }

    @Test
    public void SevenUnansweredReadyRetriesEndWithAConnectivityProblem() {
        // Frames 1 to 209 leave the guest waiting; the 210th ends the game with a connectivity
        // problem.
        for (int frame = 1; frame < 7 * 30; frame++) {
            guest.ProcessGameRender();
        }
        assertFalse(guest.isConnectivityProblem);
        guest.ProcessGameRender();
        assertTrue(guest.isConnectivityProblem);
        assertTrue(guest.IsGameEnded());
        // Eight sends, all to the host: the first ready and seven retries.
        assertEquals(Collections.nCopies(8, "h"), guestOut.sentTo);
    }
}
