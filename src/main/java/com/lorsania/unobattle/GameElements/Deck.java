/*
 * An ordered card pile whose list end is its top. GetTopCard and GetTopCardAndRemove read and take
 * from the end, while Add appends there and plays the card sound. Index methods give access to any
 * position, as a hand needs. GetFullDeck builds a shuffled full set that a Deck can wrap through
 * the list constructor.
 */
package com.lorsania.unobattle.GameElements;

import com.lorsania.unobattle.GameHelpers.Assets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Deck {
    private ArrayList<Card> cardList;
    private Assets assets;

    /**
     * Each of the four colours gets one ZERO and two each of ONE to NINE, SKIP, PLUS_TWO and
     * REVERSE, making 25 cards; WILD then adds four COLOR_CHANGE and four PLUS_FOUR, for 108 in
     * all.
     */
    public static ArrayList<Card> GetFullDeck(Assets assets) {
        ArrayList<Card> cardList = new ArrayList<Card>();
        for (Card.CardColor color : Card.CardColor.values) {
            if (color != Card.CardColor.WILD) {
                for (Card.Number number : Card.Number.values) {
                    if (number == Card.Number.ZERO) {
                        cardList.add(new Card(color, number, assets));
                    } else if (number != Card.Number.COLOR_CHANGE && number != Card.Number.PLUS_FOUR) {
                        cardList.add(new Card(color, number, assets));
                        cardList.add(new Card(color, number, assets));
                    }
                }
            } else {
                cardList.add(new Card(color, Card.Number.COLOR_CHANGE, assets));
                cardList.add(new Card(color, Card.Number.COLOR_CHANGE, assets));
                cardList.add(new Card(color, Card.Number.COLOR_CHANGE, assets));
                cardList.add(new Card(color, Card.Number.COLOR_CHANGE, assets));
                cardList.add(new Card(color, Card.Number.PLUS_FOUR, assets));
                cardList.add(new Card(color, Card.Number.PLUS_FOUR, assets));
                cardList.add(new Card(color, Card.Number.PLUS_FOUR, assets));
                cardList.add(new Card(color, Card.Number.PLUS_FOUR, assets));
            }
        }
        Collections.shuffle(cardList);
        return cardList;
    }

    public Deck(Assets assets) {
        this.assets = assets;
        cardList = new ArrayList<Card>();
    }

    /**
     * The list is used as given, so later changes made through either the caller's reference or
     * this deck show up in both.
     */
    public Deck(ArrayList<Card> cardList, Assets assets) {
        this.assets = assets;
        this.cardList = cardList;
    }

    public void Shuffle() {
        Collections.shuffle(cardList);
    }

    public Card GetTopCardAndRemove() {
        Card topCard = GetTopCard();
        if (topCard == null) {
            return null;
        } else {
            cardList.remove(cardList.size() - 1);
            return topCard;
        }
    }

    /**
     * Out-of-range indexes give null here, whereas GetCardByIndexAndRemove lets ArrayList throw
     * IndexOutOfBoundsException.
     */
    public Card GetCardByIndex(int i) {
        if (i < 0 || i >= cardList.size()) {
            return null;
        }
        return cardList.get(i);
    }

    public Card GetCardByIndexAndRemove(int i) {
        Card card = cardList.get(i);
        cardList.remove(i);
        return card;
    }

    boolean GetHasCard(Card card) {
        return cardList.contains(card);

    }

    public Card GetTopCard() {
        if (cardList.size() == 0) {
            return null;
        }
        return cardList.get(cardList.size() - 1);
    }

    public void Add(Card card) {
        assets.soundManager.PlaySound(assets.cardPlaySound);
        cardList.add(card);
    }

    /**
     * Removes only the first element equal to the card, and does nothing if there is none.
     */
    void Remove(Card card) {
        int index = cardList.indexOf(card);
        if (index >= 0) {
            cardList.remove(index);
        }
    }

    public boolean IsEmpty() {
        return cardList.size() == 0;
    }

    void SortByColor() {
        Collections.sort(this.cardList, new Comparator<Card>() {
            @Override
            public int compare(Card card1, Card card2) {
                // Sorts by colour ordinal, then by number ordinal, giving for example RED ONE, RED
                // SKIP, YELLOW ZERO, with WILD cards last; subtraction cannot overflow for such
                // small ordinals.
                return (card1.color.ordinal() == card2.color.ordinal()) ? card1.number.ordinal() - card2.number.ordinal() : card1.color.ordinal() - card2.color.ordinal();
            }
        });
    }

    public int GetSize() {
        return cardList.size();
    }
}
