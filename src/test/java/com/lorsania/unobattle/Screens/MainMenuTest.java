/*
 * Starts MainGame at the main menu through GameDriver, opens the settings and achievements dialogs
 * with taps, and checks their text and what each setting changes. phone must come from
 * GameDriver.Install before Start. Start may run twice in one test, building a second MainGame on
 * the same phone, and that is how saved settings are checked. Restore runs after each test.
 */
package com.lorsania.unobattle.Screens;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.lorsania.unobattle.GameDriver;
import com.lorsania.unobattle.GameHelpers.Assets;
import com.lorsania.unobattle.MainGame;

import org.junit.After;
import org.junit.Test;

import static com.lorsania.unobattle.GameDriver.Find;
import static com.lorsania.unobattle.GameDriver.Get;
import static com.lorsania.unobattle.GameDriver.Render;
import static com.lorsania.unobattle.GameDriver.Tap;
import static org.junit.Assert.*;

/**
 * Settings and achievements, with the player's taps on the main menu.
 */
public class MainMenuTest {
    private GameDriver phone;
    private MainGame game;

    @After
    public void Restore() {
        GameDriver.Restore();
    }

    /**
     * Uses the phone field, so each test calls GameDriver.Install first.
     */
    private void Start() {
        game = new MainGame(phone);
        game.create();
        Render(game, 2);
    }

    private Stage Stage() {
        return Get(game.getScreen(), "stage");
    }

    /** A menu button, then its dialog's fade-in. */
    private void Open(String button) {
        Tap(Get(game.getScreen(), button));
        Render(game, 30);
    }

    @Test
    public void SettingsAreChangedAndKeptAcrossAStart() {
        phone = GameDriver.Install();
        Start();
        try {
            Open("settingsButton");
            Tap(Find(Stage(), "Change Player Name"));
            // The answer to the name prompt is given through GameDriver.textInput, and the
            // greeting updates to it.
            GameDriver.textInput.input("Tester");
            assertNotNull(Find(Stage(), "Hi! Tester"));
            assertTrue(GameDriver.Playing(game.assets.manager.get(Assets.mainGameMusic)));
            // Unticking Play Music stops the music at once, before Done is tapped.
            Tap(Find(Stage(), "Play Music"));
            assertFalse(GameDriver.Playing(game.assets.manager.get(Assets.mainGameMusic)));
            Tap(Find(Stage(), "Play Sound"));
            Tap(Find(Stage(), "Done"));
            Render(game, 30);
            assertNull(Find(Stage(), "Hi! Tester"));

            // After ForgetPreferences, the second start must read the name, music and sound
            // settings back from what the game saved.
            GameDriver.ForgetPreferences();
            Start();
            assertEquals("Tester", game.assets.settingsManager.GetPlayerName());
            assertFalse(GameDriver.Playing(game.assets.manager.get(Assets.mainGameMusic)));
            game.assets.soundManager.PlaySound(Assets.cardPlaySound);
            // With sound turned off, PlaySound leaves the card sound silent.
            assertFalse(GameDriver.Playing(game.assets.manager.get(Assets.cardPlaySound)));
            Open("settingsButton");
            assertNotNull(Find(Stage(), "Hi! Tester"));
            assertFalse(((CheckBox) Find(Stage(), "Play Music")).isChecked());
            assertFalse(((CheckBox) Find(Stage(), "Play Sound")).isChecked());
        } finally {
            // Writes the default name and turns music and sound back on, even when an assertion
            // fails. Later tests that start the game, such as the check that the main music plays,
            // need these settings.
            game.assets.settingsManager.SetPlayerName("Awesome Player");
            game.assets.settingsManager.SetMusicEnabled(true);
            game.assets.settingsManager.SetSoundEnabled(true);
        }
    }

    @Test
    public void MenuFollowsTheScreensNewSize() {
        phone = GameDriver.Install();
        Start();
        // GameDriver's size is changed together with the resize call, so both report the same 1600
        // by 960 screen.
        GameDriver.width = 1600;
        GameDriver.height = 960;
        game.resize(1600, 960);
        Open("settingsButton");
        assertNotNull(Find(Stage(), "Change Player Name"));
    }

    @Test
    public void AchievementsShowTheTotals() {
        phone = GameDriver.Install();
        Start();
        game.assets.achievementsManager.SetTotalWins(3);
        game.assets.achievementsManager.SetTotalLosses(5);
        Open("achievementsButton");
        // The spaces are part of the label text and must match as written.
        assertNotNull(Find(Stage(), "Total Wins   : 3"));
        assertNotNull(Find(Stage(), "Total Losses : 5"));
        Tap(Find(Stage(), "OK"));
        Render(game, 30);
        // Thirty frames after OK, the dialog and its totals are gone from the stage.
        assertNull(Find(Stage(), "Total Wins"));
    }
}
