/*
 * Starts MainGame on the phone that GameDriver.Install returns, renders two frames, and checks the
 * first screen. It expects the main menu with exactly one brand image, three visible image
 * buttons, the three game-mode buttons found by their text and visible, and the main music
 * playing. Restore runs after the test.
 */
package com.lorsania.unobattle;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.lorsania.unobattle.GameHelpers.Assets;
import com.lorsania.unobattle.Screens.MainMenuScreen;

import org.junit.After;
import org.junit.Test;

import static com.lorsania.unobattle.GameDriver.Get;
import static org.junit.Assert.*;

public class MainGameTest {
    @After
    public void Restore() {
        // JUnit runs this after the test whether it passes or fails, so what Install set up is
        // undone before the next test.
        GameDriver.Restore();
    }

    @Test
    public void StartsToTheMainMenuWithItsButtonsAndMusic() {
        MainGame game = new MainGame(GameDriver.Install());
        game.create();
        GameDriver.Render(game, 2);

        assertTrue(game.getScreen() instanceof MainMenuScreen);
        Stage stage = Get(game.getScreen(), "stage");
        int brands = 0, imageButtons = 0;
        for (Actor actor : stage.getActors()) {
            // The brand image is found by comparing textures by identity with the asset manager's
            // gameBrandName texture. The cast assumes every Image on the menu stage draws a
            // TextureRegionDrawable.
            if (actor instanceof Image && ((TextureRegionDrawable) ((Image) actor).getDrawable()).getRegion().getTexture() == game.assets.manager.get(Assets.gameBrandName)) {
                brands++;
            } else if (actor instanceof ImageButton && actor.isVisible()) {
                imageButtons++;
            }
        }
        assertEquals(1, brands);
        // settings, achievements and exit
        assertEquals(3, imageButtons);
        for (String mode : new String[]{"Play With Computer", "Play With Friends", "OnlineMultiPlayer"}) {
            assertTrue(mode, GameDriver.Find(stage, mode).isVisible());
        }
        assertTrue(GameDriver.Playing(game.assets.manager.get(Assets.mainGameMusic)));
    }
}
