package com.lorsania.unobattle.GameElements;

import com.lorsania.unobattle.GameDriver;
import com.lorsania.unobattle.GameElements.Card.CardColor;
import com.lorsania.unobattle.GameElements.Card.Number;
import com.lorsania.unobattle.GameHelpers.Assets;
import com.lorsania.unobattle.HeadlessGame;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.*;

public class DeckAndColorSelectorTest {
    private static Assets assets;

    @BeforeClass
    public static void Load() {
        assets = HeadlessGame.LoadAssets(new GameDriver());
    }

    @Test
    public void FullDeckHas108Cards() {
        Map<String, Integer> counts = new HashMap<String, Integer>();
        for (Card card : Deck.GetFullDeck(assets)) {
            assertTrue(Card.IsValidCard(card));
            counts.merge(card.color + " " + card.number, 1, Integer::sum);
        }
        int total = 0;
        for (CardColor color : new CardColor[]{CardColor.RED, CardColor.YELLOW, CardColor.BLUE, CardColor.GREEN}) {
            assertEquals(1, (int) counts.get(color + " ZERO"));
            for (Number number : Number.values) {
                if (number != Number.ZERO && number != Number.COLOR_CHANGE && number != Number.PLUS_FOUR) {
                    assertEquals(color + " " + number, 2, (int) counts.get(color + " " + number));
                    total += 2;
                }
            }
        }
        assertEquals(4, (int) counts.get("WILD COLOR_CHANGE"));
        assertEquals(4, (int) counts.get("WILD PLUS_FOUR"));
        assertEquals(96, total);
        assertEquals(108, counts.values().stream().mapToInt(Integer::intValue).sum());
    }

    @Test
    public void ColorSelectorReadsTheColourUnderTheFinger() {
        ColorSelector selector = new ColorSelector(assets);
        // the 200x200 selector at (330,140): red and yellow above, green and blue below
        int[][] points = {{380, 290}, {480, 290}, {380, 190}, {480, 190}};
        CardColor[] colors = {CardColor.RED, CardColor.YELLOW, CardColor.GREEN, CardColor.BLUE};
        for (int i = 0; i < 4; i++) {
            selector.OnPointerDown(points[i][0], points[i][1]);
            selector.OnPointerReleased(points[i][0], points[i][1]);
            assertTrue(colors[i].toString(), selector.isColorSelected);
            assertEquals(colors[i], selector.GetSelectedColorAndResetStates());
            assertFalse(selector.isColorSelected);
        }

        // released on another colour, or pressed outside: nothing is chosen
        selector.OnPointerDown(380, 290);
        selector.OnPointerReleased(480, 190);
        assertFalse(selector.isColorSelected);
        selector.OnPointerDown(100, 100);
        selector.OnPointerReleased(100, 100);
        assertFalse(selector.isColorSelected);
    }
}
