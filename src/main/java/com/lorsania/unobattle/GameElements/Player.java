/*
 * Holds one participant's hand as a Deck, decides whether the participant can be challenged over
 * UNO, and builds their avatar and UNO button sprites from textures in the shared Assets manager.
 * GiveCard adds a card, re-sorts the hand by color and clears the UNO claim once the hand holds
 * more than one card. ClaimUno sets the claim again, and IsVulnerable combines the flag with a
 * one-card hand. Both sprites are built on first request and cached, so positions set on them
 * persist between calls.
 */
package com.lorsania.unobattle.GameElements;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.lorsania.unobattle.GameHelpers.Assets;
import com.lorsania.unobattle.Utilities.CurrentGameState;
import com.lorsania.unobattle.Utilities.PlayerEventsListener;

import java.util.ArrayList;

public class Player {
    Texture userIcon;
    Deck deck;
    public boolean isPlayerReady;
    protected Assets assets;
    public String participantId;
    public String name;
    private Card lastCard;
    private Sprite avatar;
    /**
     * Starts true and is cleared only in GiveCard, so a player whose hand never grew past one card
     * is never vulnerable; e.g. first card dealt: size 1, flag stays true; second card: size 2,
     * flag becomes false.
     */
    private boolean hasClaimedUno = true;
    Texture unoButtonIcon;
    private Sprite unoButton;
    ArrayList<PlayerEventsListener> listeners;

    public Player(String name, String participantId, Assets assets) {
        this.assets = assets;
        this.name = name;
        this.participantId = participantId;
        deck = new Deck(assets);

        listeners = new ArrayList<PlayerEventsListener>();
        isPlayerReady = true;
    }

    private boolean HasOneCard() {
        return deck.GetSize() == 1;
    }

    public Player(String name, Assets assets) {
        this(name, null, assets);
    }

    public void SetUserIcon(Texture icon) {
        if (icon != null) {
            this.userIcon = icon;
            // A photo that arrives after the avatar was built replaces it on the next draw.
            this.avatar = null;
        }
    }

    public void GiveCard(Card card) {
        deck.Add(card);
        // A card landing in an empty hand leaves the claim flag alone; only growth past one card
        // resets it, and sorting is skipped for a single card.
        if (deck.GetSize() > 1) {
            hasClaimedUno = false;
            deck.SortByColor();
        }

        // Records the latest card received, not played; PlayCard leaves it unchanged.
        lastCard = card;
    }

    public int GetNumberOfCards() {
        return deck.GetSize();
    }

    public Card GetCardByIndex(int cardIndex) {
        return deck.GetCardByIndex(cardIndex);
    }

    public Card GetLastCard() {
        return lastCard;
    }

    public boolean GetHasCard(Card card) {
        return deck.GetHasCard(card);
    }

    public void PlayCard(Card card) {
        deck.Remove(card);
    }

    public void ClaimUno() {
        hasClaimedUno = true;
    }

    /**
     * Example: with two cards held and the flag cleared, playing one leaves a single card, so this
     * returns true until ClaimUno runs or another card is given.
     */
    public boolean IsVulnerable() {
        return HasOneCard() && !hasClaimedUno;
    }

    public void NotifyPlayerForHisTurn(CurrentGameState currentGameState) {

    }

    public void NotifyPlayerToSelectColor() {

    }

    public void NotifyPlayerGameStateChanged(CurrentGameState currentGameState) {

    }

    public void NotifyPlayerGamePaused() {

    }

    public void NotifyPlayerGameContinued() {

    }

    public void RegisterEventListener(PlayerEventsListener listener) {
        listeners.add(listener);
    }

    /**
     * Built on first use, and again after SetUserIcon. The fallback texture must already be loaded
     * in the AssetManager.
     */
    public Sprite GetAvatar() {
        if (avatar == null) {
            if (userIcon == null){
                userIcon = assets.manager.get(Assets.mainPlayerAvatar);
            }
            avatar = new Sprite(userIcon);
            // Fixed 80 by 80 size, whatever the texture's own pixel size.
            avatar.setSize(80, 80);
        }

        return avatar;
    }

    public Vector2 GetAvatarPosition() {
        // Goes through GetAvatar, so this builds the sprite if needed; before any
        // SetAvatarPosition it returns the sprite's default origin (0, 0).
        return new Vector2(GetAvatar().getX(), GetAvatar().getY());
    }

    public void SetAvatarPosition(float x, float y) {
        GetAvatar().setPosition(x, y);
    }

    public Sprite GetUnoButton() {
        if (unoButton == null) {
            if (unoButtonIcon == null) {
                unoButtonIcon = assets.manager.get(Assets.sayUnoBtn);
            }
            // Unlike the avatar, the button keeps the texture's own size, and it is never rebuilt
            // once created.
            unoButton = new Sprite(unoButtonIcon);
        }

        return unoButton;
    }

    public void NotifyCardMovedFromMainDeckToGamePlayDeck(Card card) {

    }

    public void NotifyCardMovedToPlayer(Card card, String participantId) {

    }

    public void NotifyPlayerPlayedCard(Card card, String participantId) {

    }

    public void NotifyCurrentPlayerChanged(String participantId) {

    }

    public void NotifyGamePlayColorChanged(Card.CardColor cardColor) {

    }

    public void NotifyUNOSaidByPlayer(String participantId) {

    }

    public void NotifyGameStarted() {

    }

    public void NotifyGameEnded(String participantId) {

    }

    public void NotifyPlayerIsReady(String participantId) {

    }
}
