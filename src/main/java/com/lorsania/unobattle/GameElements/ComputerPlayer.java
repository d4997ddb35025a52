/*
 * An automated opponent that reacts to game notifications by scheduling its moves on a pool of
 * five threads after random delays. A turn notice schedules a card choice: it plays the first
 * legal card in hand, or else requests a card from the main deck, tries GetLastCard() and passes
 * if that is refused, then later says Uno if it is still vulnerable. A colour request picks the
 * colour it holds most of. State changes schedule Uno claims against other vulnerable one-card
 * players. The doesHaveTo flags record whether listeners still await a move, and
 * NotifyPlayerGameContinued combines them with the callbackDone flags to retry only when no
 * earlier attempt is still queued.
 */
package com.lorsania.unobattle.GameElements;

import com.badlogic.gdx.Gdx;
import com.lorsania.unobattle.GameHelpers.Assets;
import com.lorsania.unobattle.Utilities.CurrentGameState;
import com.lorsania.unobattle.Utilities.PlayerEventsListener;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class ComputerPlayer extends Player {

    /**
     * Math.random()*playerNames.length truncates to an index from 0 to 7.
     */
    private static String[] playerNames = new String[]{"Drogon", "Rhaegar", "Viserion", "Balerion", "Meraxes", "Vhagar", "Sunfyre", "Nymeria"};
    private CurrentGameState currentGameState;
    private boolean doesHaveToPlayCard = false;
    private boolean playCardCallbackDone = true;
    private boolean doesHaveToSelectColor = false;
    private boolean selectColorCallbackDone = true;
    /**
     * Scheduled callbacks run on executor threads, not on the thread that calls the Notify
     * methods. The threads are daemons, so they do not keep the program alive after exit.
     */
    private ScheduledThreadPoolExecutor asyncTaskExecutor = new ScheduledThreadPoolExecutor(5, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable);
            thread.setDaemon(true);
            return thread;
        }
    });
    /**
     * Holds this player so the Runnable in InformListenerToSayUno can pass it on, since this
     * inside that anonymous class refers to the Runnable.
     */
    private Player playerContext;

    public ComputerPlayer(Assets assets) {
        super(playerNames[(int) (Math.random() * playerNames.length)], assets);
        // Picks an avatar key the same way as the name, uniformly over compPlayerAvatars.
        this.userIcon = assets.manager.get(Assets.compPlayerAvatars.get((int) (Math.random() * Assets.compPlayerAvatars.size())));
        this.unoButtonIcon = assets.manager.get(Assets.claimUnoBtn);
        this.playerContext = this;
    }

    @Override
    public void NotifyPlayerForHisTurn(CurrentGameState currentGameState) {
        this.currentGameState = currentGameState;
        this.doesHaveToPlayCard = true;
        // Marks a choice as pending so NotifyPlayerGameContinued does not schedule another until
        // this one finishes.
        playCardCallbackDone = false;
        this.asyncTaskExecutor.schedule(new Runnable() {
            @Override
            public void run() {
                ChooseCardToPlayAndInformListeners();
                playCardCallbackDone = true;
            }
        }, GetRandomNumber(2, 5), TimeUnit.SECONDS);
        super.NotifyPlayerForHisTurn(currentGameState);
    }

    @Override
    public void NotifyPlayerToSelectColor() {
        this.doesHaveToSelectColor = true;
        selectColorCallbackDone = false;
        this.asyncTaskExecutor.schedule(new Runnable() {
            @Override
            public void run() {
                ChooseNextColorAndInformListeners();
                selectColorCallbackDone = true;
            }
        }, GetRandomNumber(2, 5), TimeUnit.SECONDS);
    }

    @Override
    public void NotifyPlayerGameStateChanged(CurrentGameState currentGameState) {
        this.currentGameState = currentGameState;
        for (final Player player : currentGameState.players) {
            if (player != this && player.GetNumberOfCards() == 1) {
                // Each such player gets its own claim task 2 to 8 seconds later, scheduled again
                // on every state change while the condition holds.
                if (player.IsVulnerable()) {
                    this.asyncTaskExecutor.schedule(new Runnable() {
                        @Override
                        public void run() {
                            InformListenerToClaimUno(player);
                        }
                    }, GetRandomNumber(2, 8), TimeUnit.SECONDS);
                }
            }
        }
    }

    @Override
    public void NotifyPlayerGameContinued() {
        // Retries only if the last attempt left the move unaccepted and no attempt is still
        // queued, using a shorter 1 to 2 second delay.
        if (doesHaveToPlayCard && playCardCallbackDone) {
            playCardCallbackDone = false;
            this.asyncTaskExecutor.schedule(new Runnable() {
                @Override
                public void run() {
                    ChooseCardToPlayAndInformListeners();
                    playCardCallbackDone = true;
                }
            }, GetRandomNumber(1, 2), TimeUnit.SECONDS);
        }
        if (doesHaveToSelectColor && selectColorCallbackDone) {
            selectColorCallbackDone = false;
            this.asyncTaskExecutor.schedule(new Runnable() {
                @Override
                public void run() {
                    ChooseNextColorAndInformListeners();
                    selectColorCallbackDone = true;
                }
            }, GetRandomNumber(1, 2), TimeUnit.SECONDS);
        }
    }

    private void ChooseCardToPlayAndInformListeners() {
        Card card = GetCardToPlay();
        if (card != null) {
            for (PlayerEventsListener listener : listeners) {
                Gdx.app.debug("Played Card CompPlayer", this.name + " Color:" + card.color.toString() + ", Number: " + card.number.toString());
                // The flag keeps only the last listener's answer, so the move counts as done when
                // that listener accepted it.
                doesHaveToPlayCard = !listener.PlayCard(this, card);
            }
            InformListenerToSayUno();
        } else {
            for (PlayerEventsListener listener : listeners) {
                // With no playable card, the player requests one from the main deck, offers
                // GetLastCard() to the listener, and passes if that card is refused.
                listener.RequestForCardFromMainDeck(this);
                if (!listener.PlayCard(this, GetLastCard())) {
                    Gdx.app.debug("Pass by CompPlayer", this.name);
                    doesHaveToPlayCard = !listener.Pass(this);
                } else {
                    InformListenerToSayUno();
                }
            }
        }
    }

    private Card GetCardToPlay() {
        Card card;
        for (int i = 0; i < deck.GetSize(); i++) {
            card = GetCardByIndex(i);
            // After a WILD, the top card's own colour says nothing, so a card fits if it matches
            // lastSelectedColor or is WILD, and any card fits while lastSelectedColor is still
            // WILD; otherwise the usual IsValidNext rule applies. The first fitting card in hand
            // order wins.
            if ((currentGameState.gamePlayDeck.GetTopCard().color == Card.CardColor.WILD &&
                    (card.color == currentGameState.lastSelectedColor ||
                            card.color == Card.CardColor.WILD ||
                            currentGameState.lastSelectedColor == Card.CardColor.WILD)) ||
                    currentGameState.gamePlayDeck.GetTopCard().IsValidNext(card)) {
                return card;
            }
        }
        return null;
    }

    private void ChooseNextColorAndInformListeners() {
        int[] colorCounts = new int[]{0, 0, 0, 0};
        int colorIndex;
        for (int i = 0; i < GetNumberOfCards(); i++) {
            // Ordinals 0 to 3 are RED, YELLOW, BLUE and GREEN; WILD (4) is not counted.
            if ((colorIndex = GetCardByIndex(i).color.ordinal()) < 4) {
                colorCounts[colorIndex]++;
            }
            Gdx.app.debug("CardPreset_ColorSelect by CompPlayer", " Color:" + GetCardByIndex(i).color.toString() + ", Number: " + GetCardByIndex(i).number.toString() + ", 0 count =" + colorCounts[0] + ", 1 count =" + colorCounts[1] + ", 2 count =" + colorCounts[2] + ", 3 count =" + colorCounts[3]);
        }
        Card.CardColor selectedColor;
        // Comparisons are strict, so ties go to the later colour; for example, counts 2, 2, 1, 0
        // give YELLOW, and a hand of only wild cards gives GREEN.
        if (colorCounts[0] > colorCounts[1] && colorCounts[0] > colorCounts[2] && colorCounts[0] > colorCounts[3]) {
            selectedColor = Card.CardColor.values[0];
        } else if (colorCounts[1] > colorCounts[2] && colorCounts[1] > colorCounts[3]) {
            selectedColor = Card.CardColor.values[1];
        } else if (colorCounts[2] > colorCounts[3]) {
            selectedColor = Card.CardColor.values[2];
        } else {
            selectedColor = Card.CardColor.values[3];
        }
        Gdx.app.debug("ColorSelected by CompPlayer", this.name + " : " + selectedColor.toString());
        for (PlayerEventsListener listener : listeners) {
            doesHaveToSelectColor = !listener.SelectColor(this, selectedColor);
        }
    }

    private void InformListenerToClaimUno(Player claimedPlayer) {
        for (PlayerEventsListener listener : listeners) {
            Gdx.app.debug("Player claimed Uno", this.name + " to player:" + claimedPlayer.name);
            listener.ClaimUno(this, claimedPlayer);
        }
    }

    private void InformListenerToSayUno() {
        this.asyncTaskExecutor.schedule(new Runnable() {
            @Override
            public void run() {
                // Vulnerability is checked when the task runs, 0 to 3 seconds after the play, so
                // nothing is said if it no longer applies.
                if (IsVulnerable()) {
                    for (PlayerEventsListener listener : listeners) {
                        Gdx.app.debug("Player said Uno", name);
                        listener.SayUno(playerContext);
                    }
                }
            }
        }, GetRandomNumber(0, 3), TimeUnit.SECONDS);
    }

    /**
     * Returns an int from min to max inclusive: for (2, 5) the random part spans [0, 4), truncates
     * to 0 to 3, and adding 2 gives 2 to 5.
     */
    private int GetRandomNumber(int min, int max) {
        return (int) (Math.random() * (max + 1 - min)) + min;
    }
}
