/*
 * Shared turn state and rule checks for one game session. The constructor builds a full main deck
 * and an empty play pile from Assets and takes the first entry of the player list as the local
 * player. Fields track the current player's index, turn direction, the color chosen for a wild
 * card and whether the game has ended. Subclasses supply rendering, pausing, the winner and the
 * tap handlers. The helpers here report the color in play, test whether a card may be played, give
 * the turn timer as a percent and move the play pile back into the main deck when it runs low.
 */
package com.lorsania.unobattle.GameHelpers;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Camera;
import com.lorsania.unobattle.GameElements.Card;
import com.lorsania.unobattle.GameElements.ColorSelector;
import com.lorsania.unobattle.GameElements.Deck;
import com.lorsania.unobattle.GameElements.Player;

import java.util.ArrayList;

abstract public class AbstractGameController {
    Camera camera;
    /**
     * Full turn time; GetPlayerWaitPercent divides by it, and playerWaitTime starts equal to it,
     * so the percent begins at 100.
     */
    static final int maxWaitTime = 1000;
    Assets assets;
    int playerWaitTime = maxWaitTime;
    int playerGamePlayIndex = 0;
    boolean isWaitingForColorSelection = false;
    boolean isGameEnded = false;

    boolean isShuffled = false;
    public boolean isConnectivityProblem = false;
    /**
     * WILD means no color has been chosen yet, and CanPlayCard then accepts any card while a wild
     * card is on top.
     */
    Card.CardColor lastSelectedColor = Card.CardColor.WILD;
    public boolean isRotatingClockWise = true;
    public Player mainPlayer;
    public ArrayList<Player> players;
    public Deck mainDeck;
    public Deck gamePlayDeck;
    public ColorSelector colorSelector;
    Sound timerSound;

    abstract public void ProcessGameRender();
    abstract public void PauseGame();
    abstract public void ContinueGame();
    abstract public boolean IsGamePaused();

    abstract boolean MainPlayerCardTapped(int cardIndex);
    abstract boolean ColorSelectedOnColorSelector(Card.CardColor colorSelected);
    abstract boolean HandleTapOnEmptyRegion();
    abstract boolean TopCardOfMainDeckTapped();
    abstract boolean SayUnoButtonTapped();
    abstract boolean ClaimUnoButtonTappedForPlayer(Player player);
    abstract public Player GetWinnerPlayer();

    AbstractGameController(Camera camera, ArrayList<Player> players, Assets assets) {
        this.camera = camera;
        this.assets = assets;
        // Index 0 of the list is the local player, so the list must not be empty.
        mainPlayer = players.get(0);

        this.players = players;
        mainDeck = new Deck(Deck.GetFullDeck(assets), assets);
        gamePlayDeck = new Deck(assets);
        colorSelector = new ColorSelector(assets);
    }

    public Player GetCurrentPlayer() {
        return players.get(playerGamePlayIndex);
    }

    public boolean IsDrawColorSelector() {
        return (isWaitingForColorSelection && players.get(playerGamePlayIndex) == mainPlayer);
    }

    public boolean IsGameEnded() {
        return isGameEnded;
    }

    public Card.CardColor GetCurrentGamePlayColor() {
        // An empty pile reports WILD, meaning no color restriction.
        if (gamePlayDeck.IsEmpty()) {
            return Card.CardColor.WILD;
        } else {
            if (gamePlayDeck.GetTopCard().color == Card.CardColor.WILD) {
                return lastSelectedColor;
            } else {
                return gamePlayDeck.GetTopCard().color;
            }
        }
    }

    public boolean CanPlayCard(Card card) {
        boolean cardCanBePlayed = false;
        // Reads the top card without an emptiness check, so the play pile must hold a card.
        // Example with a wild on top and RED chosen: a red or a wild card passes, a blue one does
        // not.
        if (gamePlayDeck.GetTopCard().color == Card.CardColor.WILD) {
            if (card.color == lastSelectedColor || card.color == Card.CardColor.WILD || lastSelectedColor == Card.CardColor.WILD) {
                cardCanBePlayed = true;
            }
        } else if (gamePlayDeck.GetTopCard().IsValidNext(card)) {
            cardCanBePlayed = true;
        }

        return cardCanBePlayed;
    }

    public float GetPlayerWaitPercent() {
        // Example: 250 left gives 250 * 100 / 1000f = 25.0; the product is computed in int before
        // the float division.
        return playerWaitTime * 100 / (float)maxWaitTime;
    }

    public void HandleRealTimeMessage(byte[] msg) {

    }

    int GetCardIndexInPlayer(Player player, Card.CardColor color, Card.Number number) {
        if (player != null) {
            // Returns the first matching index, or -1 for a null player or no match.
            for (int i = 0; i < player.GetNumberOfCards(); i++) {
                if (player.GetCardByIndex(i).color == color && player.GetCardByIndex(i).number == number) {
                    return i;
                }
            }

            return -1;
        }
        return -1;
    }

    Player GetPlayerWithParticipantId(String participantId) {
        for (int i = 0; i < players.size(); i++) {
            // Returns the first player with an equal id, or null; every player scanned needs a
            // non-null participantId.
            if (players.get(i).participantId.equals(participantId)) {
                return players.get(i);
            }
        }

        return null;
    }

    void RefillMainPlayDeckIfNeeded() {
        // Example: main deck 5, pile 20: the top card is held back, 19 go to the main deck making
        // 24, it is shuffled, and the pile keeps its one card so the card to match is unchanged.
        if (this.mainDeck.GetSize() <= 6 && this.gamePlayDeck.GetSize() > 1) {
            Card cardLeft = this.gamePlayDeck.GetTopCardAndRemove();
            while (this.gamePlayDeck.GetSize() > 0) {
                this.mainDeck.Add(gamePlayDeck.GetTopCardAndRemove());
            }

            this.mainDeck.Shuffle();
            this.gamePlayDeck.Add(cardLeft);
        }
    }
}
