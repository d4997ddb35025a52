/*
 * Runs the turn logic of an UNO-style card game. Local taps, each player's registered event
 * listener and decoded network messages all go through the same private action methods. Those
 * methods check turn, dealing, pause and end state, then change the decks and broadcast
 * notifications to every player. ProcessGameRender is called repeatedly: it first deals one card
 * per call until every player holds seven, then counts down a turn timer and forces a
 * draw-and-pass or a WILD color when it runs out. A turn moves on only through
 * SwitchTurnToNextPlayer, which resets the draw flag, the timer and the timer sound.
 */
package com.lorsania.unobattle.GameHelpers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.lorsania.unobattle.GameElements.Card;
import com.lorsania.unobattle.GameElements.Player;
import com.lorsania.unobattle.Utilities.CurrentGameState;
import com.lorsania.unobattle.Utilities.NetworkMessage;
import com.lorsania.unobattle.Utilities.NetworkMessageSerializer;
import com.lorsania.unobattle.Utilities.PlayerEventsListener;

import java.util.ArrayList;

public class GameController extends AbstractGameController {

    private final String TAG = "GameController";

    /**
     * Only PauseGame sets this, and only in non-network games; every action method refuses to act
     * while it is true.
     */
    private boolean isPaused = false;
    /**
     * Index of the player who receives the next dealt card; it wraps modulo the player count so
     * cards go round-robin.
     */
    private int shuffleIndex = 0;
    /**
     * Set when the current player draws; it blocks a second draw, is required before passing, and
     * is cleared on every turn switch.
     */
    private boolean isCurrentPlayerTakenCard = false;
    /**
     * Stays -1 until a player empties their hand; GetWinnerPlayer range-checks it before use.
     */
    private int winnerPlayerIndex = -1;
    private boolean isNetworkGame = false;
    /**
     * A single shared instance: GetCurrentGamePlayState overwrites its fields on each call, so a
     * listener that keeps it will see later values.
     */
    private CurrentGameState currentGameState;

    /**
     * Gives every player a listener that forwards to the private action methods, so remote or
     * computer players get the same checks as local taps.
     */
    public GameController(Camera camera, ArrayList<Player> players, Assets assets, boolean isNetworkGame) {
        super(camera, players, assets);
        this.isNetworkGame = isNetworkGame;
        for (Player player : players) {
            player.RegisterEventListener(new PlayerEventsListener() {
                @Override
                public boolean PlayCard(Player player, Card card) {
                    return PlayCardByPlayer(player, card);
                }

                @Override
                public boolean RequestForCardFromMainDeck(Player player) {
                    return GiveCardToPlayer(player);
                }

                @Override
                public boolean Pass(Player player) {
                    return PassChanceOfPlayer(player);
                }

                @Override
                public boolean SelectColor(Player player, Card.CardColor color) {
                    return SelectColorByPlayer(player, color);
                }

                @Override
                public boolean ClaimUno(Player player, Player playerClaimedAgainst) {
                    return ClaimUnoByPlayer(player, playerClaimedAgainst);
                }

                @Override
                public boolean SayUno(Player player) {
                    return SayUnoByPlayer(player);
                }
            });
        }
        currentGameState = new CurrentGameState();
    }

    @Override
    public void ProcessGameRender() {
        // In a network game, dealing waits until players report ready; the loop starts at 1, so
        // the first player's flag is never checked.
        if (isNetworkGame && !isShuffled) {
            boolean playersAreReady = true;

            for (int i = 1; i < players.size(); i++) {
                playersAreReady = playersAreReady && players.get(i).isPlayerReady;
            }

            if (!playersAreReady) {
                return;
            }
        }
        // Dealing happens one card per call, so it spreads over many frames.
        if (!isShuffled) {
            DistributeCards();
        } else if (!isPaused) {
            // The timer counts calls rather than seconds.
            playerWaitTime--;

            // The equality test fires once per turn because the counter only goes down from
            // maxWaitTime.
            if (playerWaitTime == 250) {
                timerSound = assets.soundManager.PlaySound(Assets.mainPlayerTimeUp);
            }

            // On timeout the player draws and then passes. If a color was pending, WILD is chosen,
            // which already switches the turn, so the following pass is refused because the draw
            // flag was just cleared.
            if (playerWaitTime <= 0) {
                if (!isWaitingForColorSelection) {
                    GiveCardToPlayer(players.get(playerGamePlayIndex));
                } else {
                    SelectColorByPlayer(players.get(playerGamePlayIndex), Card.CardColor.WILD);
                }
                PassChanceOfPlayer(players.get(playerGamePlayIndex));
            }
        }
    }

    @Override
    public Player GetWinnerPlayer() {
        // Returns null while the game runs or if no winner index was recorded.
        if (IsGameEnded() && winnerPlayerIndex >= 0 && winnerPlayerIndex < players.size()) {
            return players.get(winnerPlayerIndex);
        } else {
            return null;
        }
    }

    @Override
    public void PauseGame() {
        // A network game is never paused locally, but all players are still told about the pause.
        isPaused = !isNetworkGame;

        for (Player player : players) {
            player.NotifyPlayerGamePaused();
        }
    }

    @Override
    public void ContinueGame() {
        isPaused = false;

        for (Player player : players) {
            player.NotifyPlayerGameContinued();
        }
    }

    @Override
    public boolean IsGamePaused() {
        return isPaused;
    }

    @Override
    boolean MainPlayerCardTapped(int index) {
        return PlayCardByPlayer(mainPlayer, mainPlayer.GetCardByIndex(index));
    }

    @Override
    boolean TopCardOfMainDeckTapped() {
        // After drawing, the drawn card is tried at once; if it can't be played, the turn passes.
        boolean cardTaken = GiveCardToPlayer(mainPlayer);
        if (cardTaken) {
            if (!PlayCardByPlayer(mainPlayer, mainPlayer.GetLastCard())) {
                PassChanceOfPlayer(mainPlayer);
            }
        }
        return cardTaken;
    }

    @Override
    boolean SayUnoButtonTapped() {
        return SayUnoByPlayer(mainPlayer);
    }

    @Override
    boolean ClaimUnoButtonTappedForPlayer(Player player) {
        return ClaimUnoByPlayer(mainPlayer, player);
    }

    @Override
    boolean HandleTapOnEmptyRegion() {
        // Taps outside any control are ignored and reported as unhandled.
        return false;
    }

    @Override
    boolean ColorSelectedOnColorSelector(Card.CardColor color) {
        return SelectColorByPlayer(mainPlayer, color);
    }

    /**
     * The deck is shuffled on every call, including between dealt cards.
     */
    private void DistributeCards() {
        mainDeck.Shuffle();

        boolean isCardDistributionDone = true;
        for (Player player : players) {
            // Dealing is done only when every player holds at least seven cards.
            isCardDistributionDone = isCardDistributionDone && player.GetNumberOfCards() >= 7;
        }

        if (isCardDistributionDone) {
            // The starting discard is only placed and announced; no card effect runs for it.
            gamePlayDeck.Add(mainDeck.GetTopCardAndRemove());
            for (int i = 0; i < players.size(); i++) {
                players.get(i).NotifyCardMovedFromMainDeckToGamePlayDeck(gamePlayDeck.GetTopCard());
            }
            for (int i = 0; i < players.size(); i++) {
                players.get(i).NotifyCurrentPlayerChanged(players.get(playerGamePlayIndex).participantId);
            }
            isShuffled = true;
        } else if (!isPaused) {
            players.get(shuffleIndex).GiveCard(mainDeck.GetTopCardAndRemove());
            for (int i = 0; i < players.size(); i++) {
                players.get(i).NotifyCardMovedToPlayer(players.get(shuffleIndex).GetLastCard(), players.get(shuffleIndex).participantId);
            }
            shuffleIndex = (shuffleIndex + 1) % players.size();
        }
    }

    /**
     * Rejects null input, out-of-turn play, a card the player doesn't hold, play before dealing
     * ends, a pending color choice, an ended game and pause. Legality against the discard pile is
     * left to CanPlayCard.
     */
    private boolean PlayCardByPlayer(Player player, Card card) {
        boolean played = false;

        if ((player == null) || (card == null) ||
                (players.indexOf(player) != playerGamePlayIndex) ||
                isWaitingForColorSelection ||
                !player.GetHasCard(card) ||
                !isShuffled ||
                IsGameEnded() || isPaused) {
            Gdx.app.debug(TAG, "PlayingCard: Can't Play Card");
        } else {
            Gdx.app.debug(TAG, "PlayingCard: " + player.name + card.color.toString() +  card.number.toString());
            if (CanPlayCard(card)) {
                // The card goes onto the discard pile before it leaves the hand, and the broadcast
                // uses the new top card.
                gamePlayDeck.Add(card);
                player.PlayCard(card);
                for (int i = 0; i < players.size(); i++) {
                    players.get(i).NotifyPlayerPlayedCard(gamePlayDeck.GetTopCard(), player.participantId);
                }
                // The win is recorded before the card's effect moves playerGamePlayIndex, so the
                // winner index is still the player who played.
                CheckIfPlayerWonAndEndTheGame(player);
                HandleCardPlayedByPlayer(card);
                played = true;
            } else {
                Gdx.app.debug(TAG, "PlayingCard: Invalid Card");
            }
        }

        return played;
    }

    /**
     * A null or unknown player gives indexOf -1, which never matches the turn index, so it is
     * rejected here.
     */
    private boolean GiveCardToPlayer(Player player) {
        boolean took = false;

        if ((players.indexOf(player) != playerGamePlayIndex) ||
                !isShuffled ||
                isCurrentPlayerTakenCard ||
                isWaitingForColorSelection || IsGameEnded() || isPaused) {
            // Already Taken Card, Not his chance
        } else {
            player.GiveCard(mainDeck.GetTopCardAndRemove());
            for (int i = 0; i < players.size(); i++) {
                players.get(i).NotifyCardMovedToPlayer(player.GetLastCard(), player.participantId);
            }
            isCurrentPlayerTakenCard = true;
            took = true;
            // The deck is refilled after the draw so the next draw has cards.
            RefillMainPlayDeckIfNeeded();
            NotifyAllPlayersForGameStateChanged();
        }

        return took;
    }

    /**
     * Passing is allowed only after the current player has drawn this turn.
     */
    private boolean PassChanceOfPlayer(Player player) {
        boolean passed = false;

        if ((players.indexOf(player) != playerGamePlayIndex) ||
                !isShuffled ||
                !isCurrentPlayerTakenCard ||
                isWaitingForColorSelection || IsGameEnded() || isPaused) {
            // Not his chance, didn't taken cards
        } else {
            SwitchTurnToNextPlayer(false);
            NotifyAllPlayersForGameStateChanged();
            passed = true;
        }

        return passed;
    }

    /**
     * The result starts true and is cleared only when the request is refused.
     */
    private boolean SelectColorByPlayer(Player player, Card.CardColor color) {
        boolean selected = true;

        if ((player == null) ||
                (players.indexOf(player) != playerGamePlayIndex) ||
                !isShuffled ||
                !isWaitingForColorSelection ||
                IsGameEnded() || isPaused) {
            selected = false;
        } else {
            isWaitingForColorSelection = false;

            // Every player is told about the chosen color before the turn moves.
            lastSelectedColor = color;
            for (int i = 0; i < players.size(); i++) {
                players.get(i).NotifyGamePlayColorChanged(lastSelectedColor);
            }

            // After a PLUS_FOUR the next player, who just received four cards, is skipped; after a
            // COLOR_CHANGE the turn passes normally.
            SwitchTurnToNextPlayer(gamePlayDeck.GetTopCard().number == Card.Number.PLUS_FOUR);
            NotifyAllPlayersForGameStateChanged();
        }

        return selected;
    }

    /**
     * Any player may claim, not only the one whose turn it is; the penalty is two cards for the
     * accused, who must be vulnerable and not the claimer.
     */
    private boolean ClaimUnoByPlayer(Player player, Player claimAgainst) {
        boolean claimed = false;

        if ((player == null) ||
                (claimAgainst == null) ||
                !isShuffled ||
                player == claimAgainst ||
                !claimAgainst.IsVulnerable() || IsGameEnded() || isPaused) {
            // Can't claim uno
        } else {
            claimAgainst.GiveCard(mainDeck.GetTopCardAndRemove());
            for (int i = 0; i < players.size(); i++) {
                players.get(i).NotifyCardMovedToPlayer(claimAgainst.GetLastCard(), claimAgainst.participantId);
            }

            claimAgainst.GiveCard(mainDeck.GetTopCardAndRemove());
            for (int i = 0; i < players.size(); i++) {
                players.get(i).NotifyCardMovedToPlayer(claimAgainst.GetLastCard(), claimAgainst.participantId);
            }

            claimed = true;
            RefillMainPlayDeckIfNeeded();
            NotifyAllPlayersForGameStateChanged();
        }

        return claimed;
    }

    /**
     * Saying UNO has no turn check; it needs only a vulnerable player in a running, unpaused game.
     */
    private boolean SayUnoByPlayer(Player player) {
        boolean sayUno = false;

        if ((player == null) ||
                !isShuffled ||
                !player.IsVulnerable() || IsGameEnded() || isPaused) {
            // Can't say uno
        } else {
            player.ClaimUno();
            for (int i = 0; i < players.size(); i++) {
                players.get(i).NotifyUNOSaidByPlayer(player.participantId);
            }

            NotifyAllPlayersForGameStateChanged();

            sayUno = true;
        }

        return sayUno;
    }

    /**
     * Applies the played card's effect and always ends the turn, except for cards that need a
     * color: those keep the turn until a color is selected.
     */
    private void HandleCardPlayedByPlayer(Card card) {
        if (card.number == Card.Number.SKIP) {
            SwitchTurnToNextPlayer(true);
        } else if (card.number == Card.Number.REVERSE) {
            // With two players REVERSE acts as a skip. Example: index 0 with skipNext true gives
            // (0+1+1)%2 = 0, so the same player plays again.
            if (players.size() > 2) {
                isRotatingClockWise = !isRotatingClockWise;
                SwitchTurnToNextPlayer(false);
            } else {
                SwitchTurnToNextPlayer(true);
            }
        } else if (card.number == Card.Number.PLUS_TWO) {
            // The penalty target is computed before the turn switch, so it is the next player in
            // the current direction.
            Player player = players.get(GetNextPlayerIndexInTurn());
            player.GiveCard(mainDeck.GetTopCardAndRemove());
            for (int i = 0; i < players.size(); i++) {
                players.get(i).NotifyCardMovedToPlayer(player.GetLastCard(), player.participantId);
            }

            player.GiveCard(mainDeck.GetTopCardAndRemove());
            for (int i = 0; i < players.size(); i++) {
                players.get(i).NotifyCardMovedToPlayer(player.GetLastCard(), player.participantId);
            }
            // skipNext true makes the penalized player lose their turn.
            SwitchTurnToNextPlayer(true);
            RefillMainPlayDeckIfNeeded();
        } else if (card.number == Card.Number.COLOR_CHANGE) {
            AskForColorFromPlayer();
        } else if (card.number == Card.Number.PLUS_FOUR) {
            // Four penalty cards go to the next player, but the turn stays with the current player
            // until a color is chosen.
            Player player = players.get(GetNextPlayerIndexInTurn());

            player.GiveCard(mainDeck.GetTopCardAndRemove());
            for (int i = 0; i < players.size(); i++) {
                players.get(i).NotifyCardMovedToPlayer(player.GetLastCard(), player.participantId);
            }

            player.GiveCard(mainDeck.GetTopCardAndRemove());
            for (int i = 0; i < players.size(); i++) {
                players.get(i).NotifyCardMovedToPlayer(player.GetLastCard(), player.participantId);
            }

            player.GiveCard(mainDeck.GetTopCardAndRemove());
            for (int i = 0; i < players.size(); i++) {
                players.get(i).NotifyCardMovedToPlayer(player.GetLastCard(), player.participantId);
            }

            player.GiveCard(mainDeck.GetTopCardAndRemove());
            for (int i = 0; i < players.size(); i++) {
                players.get(i).NotifyCardMovedToPlayer(player.GetLastCard(), player.participantId);
            }

            RefillMainPlayDeckIfNeeded();
            AskForColorFromPlayer();
        } else {
            SwitchTurnToNextPlayer(false);
        }
    }

    /**
     * Example counter-clockwise with four players at index 0: skipNext false gives (0+8-0-1)%4 =
     * 3, and true gives (0+8-1-1)%4 = 2. Adding twice the size keeps the left side non-negative,
     * since Java's % can return a negative result.
     */
    private void SwitchTurnToNextPlayer(boolean skipNext) {
        if (isRotatingClockWise) {
            playerGamePlayIndex = (playerGamePlayIndex + (skipNext ? 1 : 0) + 1) % players.size();
        } else {
            playerGamePlayIndex = (playerGamePlayIndex + 2 * players.size() - (skipNext ? 1 : 0) - 1) % players.size();
        }
        // The new current player gets its own turn notice before everyone is told the current
        // player changed.
        players.get(playerGamePlayIndex).NotifyPlayerForHisTurn(GetCurrentGamePlayState());

        for (int i = 0; i < players.size(); i++) {
            players.get(i).NotifyCurrentPlayerChanged(players.get(playerGamePlayIndex).participantId);
        }

        isCurrentPlayerTakenCard = false;
        playerWaitTime = maxWaitTime;
        assets.soundManager.StopPlayingSound(timerSound);
    }

    /**
     * WILD marks that no real color is chosen yet; the timer is reset so the chooser gets full
     * time, and a timeout picks WILD.
     */
    private void AskForColorFromPlayer() {
        lastSelectedColor = Card.CardColor.WILD;
        isWaitingForColorSelection = true;
        players.get(playerGamePlayIndex).NotifyPlayerToSelectColor();
        playerWaitTime = maxWaitTime;
        assets.soundManager.StopPlayingSound(timerSound);
    }

    /**
     * Same arithmetic as SwitchTurnToNextPlayer with skipNext false, without changing any state.
     */
    private int GetNextPlayerIndexInTurn() {
        int nextIndex;
        if (isRotatingClockWise) {
            nextIndex = (playerGamePlayIndex + 1) % players.size();
        } else {
            nextIndex = (playerGamePlayIndex + 2 * players.size() - 1) % players.size();
        }
        return nextIndex;
    }

    /**
     * Fills the shared state object with live references to the discard pile and player list.
     */
    private CurrentGameState GetCurrentGamePlayState() {
        currentGameState.gamePlayDeck = gamePlayDeck;
        currentGameState.players = players;
        currentGameState.lastSelectedColor = lastSelectedColor;
        return currentGameState;
    }

    /**
     * The winner is taken from playerGamePlayIndex, not from the argument; this matches only
     * because PlayCardByPlayer lets just the current player play.
     */
    private void CheckIfPlayerWonAndEndTheGame(Player player) {
        if (player.GetNumberOfCards() == 0) {
            for (int i = 0; i < players.size(); i++) {
                players.get(i).NotifyGameEnded(players.get(playerGamePlayIndex).participantId);
            }
            isGameEnded = true;
            winnerPlayerIndex = playerGamePlayIndex;
        }
    }

    private void NotifyAllPlayersForGameStateChanged() {
        for (Player player : players) {
            player.NotifyPlayerGameStateChanged(GetCurrentGamePlayState());
        }
    }

    /**
     * Decodes a network message and sends it to the same action methods as local input; color and
     * number fields are indexes into the enum value arrays.
     */
    @Override
    public void HandleRealTimeMessage(byte[] message) {
        NetworkMessage networkMessage = NetworkMessageSerializer.GetNetworkMessageFromByteArray(message);

        if (networkMessage == null) {
            Gdx.app.log(TAG, "RealTimeMessage received is null");
        } else {
            Gdx.app.log(TAG, "RealTimeMessage received, ID: " + networkMessage.messageId);
            switch (networkMessage.messageId) {
                case NetworkMessageSerializer.ID_PLAYER_TRYING_TO_PLAY_CARD:
                    // The card is found in the sender's hand by color and number, not by hand
                    // position.
                    Player playCardPlayer = GetPlayerWithParticipantId(networkMessage.participantId);
                    if (playCardPlayer != null) {
                        PlayCardByPlayer(playCardPlayer, playCardPlayer.GetCardByIndex(
                                GetCardIndexInPlayer(playCardPlayer, Card.CardColor.values[networkMessage.cardColor], Card.Number.values[networkMessage.cardNumber])
                        ));
                    }
                    break;
                case NetworkMessageSerializer.ID_PLAYER_TRYING_TO_GET_CARD:
                    Player takeCardPlayer = GetPlayerWithParticipantId(networkMessage.participantId);
                    // Same draw-then-try-to-play flow as a local tap on the main deck.
                    if (GiveCardToPlayer(takeCardPlayer)) {
                        if (!PlayCardByPlayer(takeCardPlayer, takeCardPlayer.GetLastCard())) {
                            PassChanceOfPlayer(takeCardPlayer);
                        }
                    }
                    break;
                case NetworkMessageSerializer.ID_PLAYER_TRYING_TO_SELECT_COLOR:
                    SelectColorByPlayer(GetPlayerWithParticipantId(networkMessage.participantId), Card.CardColor.values[networkMessage.cardColor]);
                    break;
                case NetworkMessageSerializer.ID_PLAYER_SAYING_UNO:
                    SayUnoByPlayer(GetPlayerWithParticipantId(networkMessage.participantId));
                    break;
                case NetworkMessageSerializer.ID_PLAYER_TRYING_TO_CLAIM_UNO:
                    // An unknown participant on either side resolves to null and the claim is
                    // refused.
                    ClaimUnoByPlayer(GetPlayerWithParticipantId(networkMessage.participantId), GetPlayerWithParticipantId(networkMessage.otherParticipantId));
                    break;
                case NetworkMessageSerializer.ID_NOTIFY_PLAYER_READY:
                    Player isReadyPlayer = GetPlayerWithParticipantId(networkMessage.participantId);
                    if (isReadyPlayer != null) {
                        // Readiness is only recorded here; ProcessGameRender checks it before
                        // dealing.
                        isReadyPlayer.isPlayerReady = true;
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
