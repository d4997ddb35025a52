/*
 * A playing card that is both game data (colour and number) and a sprite. It starts out showing
 * the shared back image, and SetCardToShowFront cuts its face out of a single sprite sheet. The
 * overridden setPosition and setRotation move the card only a tenth of the way per call, so
 * calling them each frame with the same target eases it into place. The static rules decide which
 * colour and number pairs may exist and whether one card may follow another.
 */
package com.lorsania.unobattle.GameElements;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.lorsania.unobattle.GameHelpers.Assets;

public class Card extends Sprite {

    public enum CardColor {
        RED, YELLOW, BLUE, GREEN, WILD;
        public static final CardColor[] values = CardColor.values();
    }

    public enum Number {
        ZERO, ONE, TWO, THREE, FOUR, FIVE, SIX, SEVEN, EIGHT, NINE, SKIP, PLUS_TWO, REVERSE, COLOR_CHANGE, PLUS_FOUR;
        public static final Number[] values = Number.values();
    }

    public CardColor color;
    public Number number;
    private Assets gameAssets;

    /**
     * Only WILD may carry COLOR_CHANGE or PLUS_FOUR, and WILD may carry nothing else; for example,
     * (WILD, FIVE) and (RED, PLUS_FOUR) are both false.
     */
    public static boolean IsValidCard(Card card) {
        return (card.color == CardColor.WILD) ? ((card.number == Number.COLOR_CHANGE) || (card.number == Number.PLUS_FOUR)) : ((card.number != Number.COLOR_CHANGE) && (card.number != Number.PLUS_FOUR));
    }
    /**
     * Maps colour and number to a cell of a 14 by 8 grid. RED, YELLOW, GREEN and BLUE fill rows 0
     * to 3, with columns 0 to 10 for ZERO to SKIP (their ordinals), 11 for REVERSE and 12 for
     * PLUS_TWO.
     */
    private static TextureRegion GetTextureRegion(CardColor color, Number number, Assets gameAssets) {
        int numCardsInRow = 14;
        int numCardsInColumn = 8;
        int xGap = 0;
        int yGap = 0;

        int index = 56;
        if (color != CardColor.WILD) {
            int colorIndex = 4;
            int numIndex = 0;

            if (color == CardColor.RED){
                colorIndex = 0;
            } else if (color == CardColor.YELLOW) {
                colorIndex = 1;
            } else if (color == CardColor.GREEN) {
                colorIndex = 2;
            } else if (color == CardColor.BLUE) {
                colorIndex = 3;
            }

            if (number.ordinal() < 11) {
                numIndex = number.ordinal();
            } else if (number == Number.REVERSE) {
                numIndex = 11;
            } else if (number == Number.PLUS_TWO) {
                numIndex = 12;
            }
             // Example: BLUE PLUS_TWO gives 14 * 3 + 12 = 54, which is column 12 of row 3.
             index = numCardsInRow * colorIndex + numIndex ;
        } else {
            if (number == Number.COLOR_CHANGE) {
                index = 13;
            } else if (number == Number.PLUS_FOUR) {
                index = 69;
            }
        }

        int xIndex = index % numCardsInRow;
        int yIndex = index / numCardsInRow;
        // Integer division gives cells of 240 by 360; with both gaps 0, BLUE PLUS_TWO starts at
        // (2880, 1080).
        int cardWidth = 3362 / numCardsInRow;
        int cardHeight = 2882 / numCardsInColumn;
        int xOffset = xIndex * cardWidth + Math.max(0, xIndex - 1) * xGap;
        int yOffset = yIndex * cardHeight + Math.max(0, yIndex - 1) * yGap;
        return new TextureRegion(gameAssets.manager.get(Assets.cardFrontImageSet), xOffset, yOffset, cardWidth, cardHeight);
    }
    /**
     * A WILD next card always fits; a WILD previous card matches only on number here, so callers
     * must handle the chosen colour themselves.
     */
    private static boolean IsValidNext(Card previousCard, Card nextCard){
        return nextCard.color == CardColor.WILD || previousCard.color == nextCard.color || previousCard.number == nextCard.number;
    }

    public Card(CardColor color, Number number, Assets gameAssets) {
        super(gameAssets.manager.get(Assets.cardBackImage));
        this.gameAssets = gameAssets;
        this.color = color;
        this.number = number;
        setSize(70,100);
    }

    public void SetCardToShowFront() {
        this.setRegion(GetTextureRegion(this.color, this.number, gameAssets));
    }

    public void SetCardToShowBack() {
        this.setRegion(gameAssets.manager.get(Assets.cardBackImage));
    }

    public boolean IsValidNext(Card nextCard) {
        return Card.IsValidNext(this, nextCard);
    }

    /**
     * Example: at x 0 with target 100, successive calls give 10, then 19, then 27.1, and so on.
     */
    @Override
    public void setPosition(float x, float y) {
        float newX = this.getX() + (x - this.getX()) / 10;
        float newY = this.getY() + (y - this.getY()) / 10;
        super.setPosition(newX, newY);
    }

    @Override
    public void setRotation(float rotation) {
        super.setRotation(this.getRotation() + (rotation - this.getRotation()) / 10);
    }
}
