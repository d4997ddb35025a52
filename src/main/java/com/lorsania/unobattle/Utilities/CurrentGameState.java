/*
 * Bundles the gameplay deck, the last chosen color and the player list in public fields, with no
 * accessors or checks.
 */
package com.lorsania.unobattle.Utilities;

import com.lorsania.unobattle.GameElements.Card;
import com.lorsania.unobattle.GameElements.Deck;
import com.lorsania.unobattle.GameElements.Player;

import java.util.ArrayList;

public class CurrentGameState
{
    public Deck gamePlayDeck;
    public Card.CardColor lastSelectedColor;
    public ArrayList<Player> players;
}
