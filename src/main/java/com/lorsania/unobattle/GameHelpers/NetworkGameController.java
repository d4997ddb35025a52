/*
 * Drives the main player's side of a networked game. Local taps are sent as request messages to
 * every entry of players. Card moves, turn changes, color changes, Uno calls and the game end
 * arrive through HandleRealTimeMessage and are applied to the state inherited from
 * AbstractGameController. The three card-move messages carry a sequence number and are applied
 * strictly in the order given by expectingSequence; messages that arrive early wait in
 * networkMessageSequence and are replayed after each in-order move. Until the first card reaches
 * the play deck, ProcessGameRender keeps resending the ready notice, and after enough retries it
 * ends the game as a connectivity problem.
 */
package com.lorsania.unobattle.GameHelpers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.lorsania.unobattle.GameElements.Card;
import com.lorsania.unobattle.GameElements.Deck;
import com.lorsania.unobattle.GameElements.Player;
import com.lorsania.unobattle.Utilities.NetworkMessage;
import com.lorsania.unobattle.Utilities.NetworkMessageSerializer;

import java.util.ArrayList;

public class NetworkGameController extends AbstractGameController {

    private final String TAG = "AbstractGameController";
    private Player winnerPlayer = null;
    private boolean isCardPlayed = false;
    /**
     * Counts the ready notices resent by ProcessGameRender before the first card is placed on the
     * play deck; when it reaches 7 the game ends.
     */
    private int noOfRetries = 0;

    /**
     * Sequence number that the next card-move message must carry. Each applied move raises it, and
     * so does each card the main player plays locally. Example: with the counter at 3, a message
     * with sequence 4 is buffered; a message with 3 then arrives and is applied, the counter
     * becomes 4, and the buffered message is applied next.
     */
    private int expectingSequence = 0;
    /**
     * Holds card-move messages that arrived ahead of expectingSequence, so moves delivered out of
     * order are not applied in the wrong order.
     */
    private ArrayList<NetworkMessage> networkMessageSequence;

    public NetworkGameController(Camera cam, ArrayList<Player> players, Assets assets) {
        super(cam,players,assets);

        // notify every player that the main player is ready
        for (int i=0; i<players.size(); i++) {
            players.get(i).NotifyPlayerIsReady(mainPlayer.participantId);
        }

        networkMessageSequence = new ArrayList<>();
    }

    public void ProcessGameRender() {
        // Counts down by one on each call; the branches below act on exact values or thresholds of
        // this counter.
        playerWaitTime--;

        if (isShuffled) {
            // Once dealing has started, the time-up sound starts only on the call where the
            // counter is exactly 250, so it plays once per countdown instead of on every call
            // below that value.
            if (playerWaitTime == 250) {
                timerSound = assets.soundManager.PlaySound(Assets.mainPlayerTimeUp);
            }
        } else {
            // isShuffled stays false until the first card reaches the play deck. Until then, each
            // time the counter drops to this threshold it is reset to maxWaitTime and the ready
            // notice is resent.
            if (playerWaitTime <= 970.87384f) {
                playerWaitTime = maxWaitTime;

                // notify every player again that the main player is ready
                for (int i = 0; i < players.size(); i++) {
                    players.get(i).NotifyPlayerIsReady(mainPlayer.participantId);
                }

                noOfRetries++;
                // On the seventh resend without a card being dealt, the game is ended and flagged
                // as a connectivity problem.
                if (noOfRetries >= 7) {
                    isConnectivityProblem = true;
                    isGameEnded = true;
                }
            }
        }
    }

    /**
     * Pausing has no effect in a networked game, and IsGamePaused always reports false.
     */
    public void PauseGame() {

    }

    public void ContinueGame() {

    }

    public boolean IsGamePaused() {
        return false;
    }

    /**
     * Stays null until an ID_GAME_ENDED message names a known participant.
     */
    public Player GetWinnerPlayer() {
        return winnerPlayer;
    }

    boolean MainPlayerCardTapped(int position) {
        boolean isPlayed = false;
        // A tap is acted on only when all of these hold: it is the main player's own turn, dealing
        // has started, no color choice is pending, the game is still running, and no card has been
        // played yet this turn.
        if (GetCurrentPlayer() == mainPlayer && !isWaitingForColorSelection && isShuffled && !IsGameEnded() &&
                !isCardPlayed) {
            if (CanPlayCard(mainPlayer.GetCardByIndex(position))) {
                // send message to other players
                for (int i=0; i<players.size(); i++) {
                    assets.playGamesActionResolver.SendMessageToParticipant(players.get(i).participantId,
                            NetworkMessageSerializer.GetByteFromNetworkMessage(new NetworkMessage(NetworkMessageSerializer.ID_PLAYER_TRYING_TO_PLAY_CARD,
                                    mainPlayer.GetCardByIndex(position), mainPlayer.participantId)));
                }
                // The local play uses up one sequence number, the same step that an applied
                // card-move message makes.
                expectingSequence++;
                // A reverse card flips the direction only when there are more than two players. A
                // wild card sets the color to WILD until a color is chosen.
                if (mainPlayer.GetCardByIndex(position).number == Card.Number.REVERSE && players.size() > 2) {
                    isRotatingClockWise = !isRotatingClockWise;
                } else if (mainPlayer.GetCardByIndex(position).color == Card.CardColor.WILD) {
                    lastSelectedColor = Card.CardColor.WILD;
                }

                gamePlayDeck.Add(mainPlayer.GetCardByIndex(position));
                mainPlayer.PlayCard(mainPlayer.GetCardByIndex(position));
                isPlayed = true;
                // Blocks further taps this turn; ChangeGamePlayIndex clears this flag when the
                // turn moves on.
                isCardPlayed = true;
            }
        } else {
            Gdx.app.debug(TAG,"PlayingCard: Can't Play Card");
        }
        return isPlayed;
    }

    boolean TopCardOfMainDeckTapped() {
        // Only sends the draw request and changes no local state; a card given to the player is
        // applied when a card-move message is handled. Returns true without checking whose turn it
        // is.
        Gdx.app.log(TAG, "Top Card of MainDeck Tapped by player");
        // send message to other players
        for (int i=0; i<players.size(); i++) {
            assets.playGamesActionResolver.SendMessageToParticipant(players.get(i).participantId,
                    NetworkMessageSerializer.GetByteFromNetworkMessage(new NetworkMessage(NetworkMessageSerializer.ID_PLAYER_TRYING_TO_GET_CARD,
                            mainPlayer.participantId)));
        }
        return true;
    }

    boolean SayUnoButtonTapped() {
        // send message to other players
        for (int i=0; i<players.size(); i++) {
            // Changes nothing locally; the Uno call takes effect only through SayUnoByPlayer when
            // an ID_UNO_SAID_BY_PLAYER message is handled.
            assets.playGamesActionResolver.SendMessageToParticipant(players.get(i).participantId,
                    NetworkMessageSerializer.GetByteFromNetworkMessage(new NetworkMessage(NetworkMessageSerializer.ID_PLAYER_SAYING_UNO,
                            mainPlayer.participantId)));
        }
        return true;
    }

    boolean ClaimUnoButtonTappedForPlayer(Player player) {
        // send message to other players
        for (int i=0; i<players.size(); i++) {
            // Sends both the claiming main player's id and the target player's id; no local state
            // changes.
            assets.playGamesActionResolver.SendMessageToParticipant(players.get(i).participantId,
                    NetworkMessageSerializer.GetByteFromNetworkMessage(new NetworkMessage(NetworkMessageSerializer.ID_PLAYER_TRYING_TO_CLAIM_UNO,
                            mainPlayer.participantId,player.participantId)));
        }
        return true;
    }

    boolean HandleTapOnEmptyRegion() {
        // Taps outside any control are ignored and reported as unhandled.
        return false;
    }

    boolean ColorSelectedOnColorSelector(Card.CardColor color) {
        // apply the color only if the main player is choosing it on its turn
        if (mainPlayer == GetCurrentPlayer() && isWaitingForColorSelection && !IsGameEnded() && isShuffled) {
            lastSelectedColor = color;
            isWaitingForColorSelection = false;
        }

        Gdx.app.log(TAG,"Color Selected On Color Selector : " + color.name());

        // send message to other players
        for (int i=0; i<players.size(); i++) {
            // The request is sent even when the guard above rejected the local change, so every
            // selection attempt reaches the other participants.
            assets.playGamesActionResolver.SendMessageToParticipant(players.get(i).participantId,
                    NetworkMessageSerializer.GetByteFromNetworkMessage(new NetworkMessage(NetworkMessageSerializer.ID_PLAYER_TRYING_TO_SELECT_COLOR,
                            mainPlayer.participantId, color)));
        }

        return true;
    }

    @Override
    public void HandleRealTimeMessage(byte[] message) {
        // parse real time message into NetworkMessage
        NetworkMessage networkMessage =  NetworkMessageSerializer.GetNetworkMessageFromByteArray(message);
        // A byte array that the serializer cannot turn into a message is logged and dropped.
        if (networkMessage == null) {
            Gdx.app.log(TAG, "RealTimeMessage received is null");
        } else {
            Gdx.app.log(TAG, "RealTimeMessage received, ID: " + networkMessage.messageId);

            ProcessNetworkMessage(networkMessage);
        }
    }

    private void ProcessNetworkMessage (NetworkMessage networkMessage) {
        // Only the three card-move cases check the sequence number; turn, color, Uno and game-end
        // messages take effect as soon as they arrive. cardColor and cardNumber are used as
        // indexes into the enum value arrays, so they must be within range.
        switch (networkMessage.messageId) {
            case NetworkMessageSerializer.ID_CARD_MOVED_FROM_MAIN_DECK_TO_GAME_PLAY_DECK:
                MoveCardFromMainDeckToPlayDeck(Card.CardColor.values[networkMessage.cardColor],Card.Number.values[networkMessage.cardNumber],
                        networkMessage);
                break;
            case NetworkMessageSerializer.ID_CARD_MOVED_FROM_MAIN_DECK_TO_PLAYER:
                MoveCardFromMainDeckToPlayer(Card.CardColor.values[networkMessage.cardColor],Card.Number.values[networkMessage.cardNumber],
                        networkMessage.participantId,networkMessage);
                break;
            case NetworkMessageSerializer.ID_CARD_MOVED_FROM_PLAYER_TO_GAME_PLAY_DECK:
                MoveCardPlayerToGameDeck(Card.CardColor.values[networkMessage.cardColor],Card.Number.values[networkMessage.cardNumber],
                        networkMessage.participantId,networkMessage);
                break;
            case NetworkMessageSerializer.ID_GAME_PLAY_INDEX_CHANGED:
                ChangeGamePlayIndex(networkMessage.participantId);
                break;
            case NetworkMessageSerializer.ID_GAME_PLAY_COLOR_CHANGED:
                // A color set over the network also ends any pending color choice.
                lastSelectedColor = Card.CardColor.values[networkMessage.cardColor];
                isWaitingForColorSelection = false;
                break;
            case NetworkMessageSerializer.ID_ASK_PLAYER_TO_SELECT_COLOR:
                isWaitingForColorSelection = true;
                break;
            case NetworkMessageSerializer.ID_UNO_SAID_BY_PLAYER:
                SayUnoByPlayer(networkMessage.participantId);
                break;
            case NetworkMessageSerializer.ID_GAME_ENDED:
                SetGameEnded(networkMessage.participantId);
                break;
            default:
                break;
        }
    }

    /**
     * Applies only the first buffered message whose sequence equals expectingSequence. That
     * message's handler raises the counter and calls back here, so consecutive buffered messages
     * are worked through one after another by recursion.
     */
    private void ProcessNextInMessageSequence() {
        if (networkMessageSequence != null && !networkMessageSequence.isEmpty()) {

            for (int i=0; i<networkMessageSequence.size(); i++) {
                if (networkMessageSequence.get(i).sequence == expectingSequence) {
                    ProcessNetworkMessage(networkMessageSequence.get(i));
                    break;
                }
            }
        }
    }

    /**
     * Returns the index of the first card that matches both color and number, or -1 when the deck
     * is null or holds no such card. Example: if positions 1 and 3 both match, 1 is returned.
     */
    private int GetCardIndexInDeck(Deck deck, Card.CardColor color, Card.Number number) {
        if (deck != null) {
            for (int i=0; i<deck.GetSize(); i++) {
                if (deck.GetCardByIndex(i).color == color && deck.GetCardByIndex(i).number == number) {
                    // first card with matching color and number
                    return i;
                }
            }
        } else {
            return -1;
        }
        return -1;
    }

    private void MoveCardFromMainDeckToPlayDeck(Card.CardColor color, Card.Number number, NetworkMessage networkMessage) {
        // A message for a later sequence is buffered instead of applied.
        if (networkMessage.sequence == expectingSequence) {
            Gdx.app.log(TAG, "Move card to play deck: " + color + ", " + number);

            int position = GetCardIndexInDeck(mainDeck, color, number);
            // A card not found in the main deck is skipped, but the sequence still advances, so
            // later messages are not held up.
            if (position != -1) {
                gamePlayDeck.Add(mainDeck.GetCardByIndexAndRemove(position));
                RefillMainPlayDeckIfNeeded();
                // The first card placed on the play deck marks dealing as done. This stops the
                // ready-notice resends in ProcessGameRender and enables main-player taps.
                isShuffled = true;
            }
            expectingSequence++;
            ProcessNextInMessageSequence();
        } else {
            networkMessageSequence.add(networkMessage);
        }
    }

    private void MoveCardFromMainDeckToPlayer(Card.CardColor color, Card.Number number, String participantId, NetworkMessage networkMessage) {
        if (networkMessage.sequence == expectingSequence) {
            Gdx.app.log(TAG, "Move card to player: " + color + ", " + number + " : " + participantId);

            int position = GetCardIndexInDeck(mainDeck, color, number);
            Player player = GetPlayerWithParticipantId(participantId);
            if (position != -1 && player != null) {
                player.GiveCard(mainDeck.GetCardByIndexAndRemove(position));
                // A draw stops the time-up sound of the current countdown.
                assets.soundManager.StopPlayingSound(timerSound);
                RefillMainPlayDeckIfNeeded();
            }
            expectingSequence++;
            ProcessNextInMessageSequence();
        } else {
            networkMessageSequence.add(networkMessage);
        }
    }

    private void MoveCardPlayerToGameDeck(Card.CardColor color, Card.Number number, String participantId, NetworkMessage networkMessage) {
        // While isCardPlayed is set, even an in-order move is buffered instead of applied.
        if (networkMessage.sequence == expectingSequence && !isCardPlayed) {
            Gdx.app.log(TAG, "Move card from player to gameplay deck: " + color + ", " + number + " : " + participantId);
            Player player = GetPlayerWithParticipantId(participantId);
            // Any player, index or card lookup that fails skips the move, but the sequence is
            // still advanced below.
            int index = GetCardIndexInPlayer(player, color, number);

            if (index != -1 && player != null) {
                Card card = player.GetCardByIndex(index);
                if (card != null) {
                    if (card.number == Card.Number.REVERSE && players.size() > 2) {
                        isRotatingClockWise = !isRotatingClockWise;
                    } else if (card.color == Card.CardColor.WILD) {
                        lastSelectedColor = Card.CardColor.WILD;
                        playerWaitTime = maxWaitTime;
                        assets.soundManager.StopPlayingSound(timerSound);
                        isWaitingForColorSelection = true;
                    }

                    gamePlayDeck.Add(card);
                    player.PlayCard(card);
                    assets.soundManager.StopPlayingSound(timerSound);
                }
            }

            expectingSequence++;
            ProcessNextInMessageSequence();
        } else {
            networkMessageSequence.add(networkMessage);
        }
    }

    /**
     * Makes the player with this id the current player and resets the per-turn state: the played
     * flag, any pending color choice, the countdown and the timer sound. An id that matches no
     * player leaves the turn unchanged.
     */
    private void ChangeGamePlayIndex(String participantId) {
        for (int i=0; i<players.size(); i++) {
            if (players.get(i).participantId.equals(participantId)) {
                isCardPlayed = false;
                playerGamePlayIndex = i;
                isWaitingForColorSelection = false;

                playerWaitTime = maxWaitTime;
                assets.soundManager.StopPlayingSound(timerSound);

                break;
            }
        }
    }

    private void SayUnoByPlayer(String participantId) {
        Gdx.app.log(TAG, "Player Saying Uno: " + participantId);
        Player player = GetPlayerWithParticipantId(participantId);
        // An id that matches no player is ignored.
        if (player != null) {
            player.ClaimUno();
        }
    }

    private void SetGameEnded(String participantId) {
        Gdx.app.log(TAG, "Game Ended with winner: " + participantId);
        // The winner is null when the id matches no player, but the game is marked as ended either
        // way.
        winnerPlayer = GetPlayerWithParticipantId(participantId);
        isGameEnded = true;
    }
}
