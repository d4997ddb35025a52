/*
 * Runs the game's screens under libGDX. create loads every asset synchronously and opens the main
 * menu. Each frame renders the current screen and, once that screen asks for a next one, switches
 * to it and disposes the old one. Platform events go straight to whichever screen is current and
 * are dropped when no screen is set.
 */
package com.lorsania.unobattle;

import com.badlogic.gdx.Game;
import com.lorsania.unobattle.GameElements.Player;
import com.lorsania.unobattle.GameHelpers.Assets;
import com.lorsania.unobattle.Screens.AbstractScreen;
import com.lorsania.unobattle.Screens.MainMenuScreen;
import com.lorsania.unobattle.Utilities.PlayGamesActionResolver;

import java.util.ArrayList;

/**
 * The libGDX game. It owns the assets, hands the platform's calls to the current screen and
 * switches to the next screen when the current one asks for it.
 */
public class MainGame extends Game {
    public Assets assets;
    private PlayGamesActionResolver playGamesActionResolver;

    public MainGame(PlayGamesActionResolver playGamesActionResolver) {
        this.playGamesActionResolver = playGamesActionResolver;
    }

    @Override
    public void create() {
        assets = new Assets(playGamesActionResolver);
        assets.load();
        // Blocks until all queued assets are loaded, so the menu can fetch any of them at once.
        assets.manager.finishLoading();
        setScreen(new MainMenuScreen(assets));
    }

    @Override
    public void render() {
        super.render();

        // The screen left behind is disposed after the switch; GameOverScreen leaves the room there.
        AbstractScreen currentScreen = GetCurrentScreen();
        // Checked after the frame is drawn; a screen that sets goToNextScreen but still returns
        // null as its next screen stays current.
        if (currentScreen != null && currentScreen.goToNextScreen && currentScreen.GetNextScreen() != null) {
            setScreen(currentScreen.GetNextScreen());
            // Disposed only after setScreen, which has already hidden it, so it is no longer the
            // screen being rendered.
            currentScreen.dispose();
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        // super.dispose hides the current screen before the shared assets go.
        assets.dispose();
    }

    public void ShowWaiterOnScreen() {
        if (GetCurrentScreen() != null) {
            GetCurrentScreen().ShowWaiterOnScreen();
        }
    }

    public void DismissWaiterFromScreen() {
        if (GetCurrentScreen() != null) {
            GetCurrentScreen().DismissWaiterFromScreen();
        }
    }

    public void HandleRealTimeMessage(byte[] message) {
        if (GetCurrentScreen() != null) {
            GetCurrentScreen().HandleRealTimeMessage(message);
        }
    }

    public void PlayerDisconnectedFromRoom() {
        if (GetCurrentScreen() != null) {
            GetCurrentScreen().PlayerDisconnectedFromRoom();
        }
    }

    public void ShowInvitationFromPlayer(String displayName) {
        if (GetCurrentScreen() != null) {
            GetCurrentScreen().ShowInvitationFromPlayer(displayName);
        }
    }

    public void DismissInvitationPopup() {
        if (GetCurrentScreen() != null) {
            GetCurrentScreen().DismissInvitationPopup();
        }
    }

    public void StartGameWithPlayers(ArrayList<Player> players, boolean isHost) {
        if (GetCurrentScreen() != null) {
            GetCurrentScreen().StartGameWithPlayers(players, isHost);
        }
    }

    private AbstractScreen GetCurrentScreen() {
        // Every screen given to setScreen must be an AbstractScreen, or this cast throws.
        return (AbstractScreen) getScreen();
    }
}
