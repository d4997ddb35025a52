/*
 * Checks the full deck's make-up and the colour selector's hit test, with the assets loaded once
 * for the class. The last test swaps in texture data that records each pixmap it decodes, to show
 * that the selector disposes what it reads.
 */
package com.lorsania.unobattle.GameElements;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.lorsania.unobattle.GameDriver;
import com.lorsania.unobattle.GameElements.Card.CardColor;
import com.lorsania.unobattle.GameElements.Card.Number;
import com.lorsania.unobattle.GameHelpers.Assets;
import com.lorsania.unobattle.HeadlessGame;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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
            // Keys read like "RED FIVE", and merge counts the repeats of each colour and number.
            counts.merge(card.color + " " + card.number, 1, Integer::sum);
        }
        int total = 0;
        // Each colour holds one zero and two of every other coloured number. The assertion on
        // total implies twelve such numbers: 4 × 12 × 2 = 96, and 96 + 4 zeros + 4 + 4 wilds =
        // 108.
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
            // Reading the colour also clears isColorSelected, as the next line checks.
            assertEquals(colors[i], selector.GetSelectedColorAndResetStates());
            assertFalse(selector.isColorSelected);
        }

        // released on another colour, or pressed outside: nothing is chosen
        selector.OnPointerDown(380, 290);
        // Pressed on red and released on blue; a colour is chosen only when press and release fall
        // on the same one.
        selector.OnPointerReleased(480, 190);
        assertFalse(selector.isColorSelected);
        // This point lies outside the 330 to 530 span on x.
        selector.OnPointerDown(100, 100);
        selector.OnPointerReleased(100, 100);
        assertFalse(selector.isColorSelected);
    }

    @Test
    public void ColorSelectorReleasesThePixelsItReads() {
        // the selector's normal image, decoded as before, with every decoded image kept here
        final List<Pixmap> decoded = new ArrayList<Pixmap>();
        assets.manager.get(Assets.normalColorSelector).load(new FileTextureData(Gdx.files.internal(Assets.normalColorSelector.fileName), null, null, false) {
            @Override
            public Pixmap consumePixmap() {
                decoded.add(super.consumePixmap());
                return decoded.get(decoded.size() - 1);
            }
        });
        ColorSelector selector = new ColorSelector(assets);
        selector.OnPointerDown(380, 290);
        selector.OnPointerReleased(380, 290);
        assertEquals(CardColor.RED, selector.GetSelectedColorAndResetStates());
        // One pixmap is decoded when load uploads the texture and the other by the selector, and
        // both must end up disposed.
        assertEquals(2, decoded.size());
        for (Pixmap pixmap : decoded) {
            assertTrue(pixmap.isDisposed());
        }
    }
}
