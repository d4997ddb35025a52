package com.lorsania.unobattle.Screens;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.lorsania.unobattle.GameElements.Player;
import com.lorsania.unobattle.GameHelpers.Assets;

import java.util.ArrayList;

/**
 * Abstract class that should be implemented by every screen
 *
 */
public abstract class AbstractScreen extends ScreenAdapter implements InputProcessor {
    /**
     * Not set here; each subclass assigns it in its constructor. SwitchToScreen and the loader
     * getters dereference it, so it must be set before they run.
     */
    public Assets assets;
    /**
     * This variable is set to true to go to next screen.
     */
    public boolean goToNextScreen = true;
    /**
     * This variable is set to true to go back to last screen.
     */
    public boolean goBack = false;
    /**
     * Stores the reference of next screen.
     */
    private Screen nextScreen = null;
    /**
     * Stores the reference of last screen.
     */
    private Screen previousScreen = null;
    /**
     * Stores the image of loader.
     */
    private Image loaderImage;
    /**
     * Stores the overlay image for loader.
     */
    private Image loaderOverlayImage;

    /**
     * This function can be overridden by a screen to start the game with the given players
     */
    public void StartGameWithPlayers(ArrayList<Player> players, boolean isHost) {

    }

    /**
     * This function can be overridden by a screen to show invitation popup
     */
    public void ShowInvitationFromPlayer(String displayName) {

    }

    /**
     * This function can be overridden by a screen to dismiss invitation popup
     */
    public void DismissInvitationPopup() {

    }

    /**
     * This function can be overridden by a screen to handle real time messages
     */
    public void HandleRealTimeMessage(byte[] buf) {

    }

    /**
     * This function can be overridden by a screen to handle disconnect
     */
    public void PlayerDisconnectedFromRoom() {

    }

    /**
     * Set the next screen.
     *
     * @param screenToSwitch Screen to be set.
     */
    private void SetNextScreen(Screen screenToSwitch) {
        nextScreen = screenToSwitch;
    }

    /**
     * This function can be overridden by a screen to handle keys.
     */
    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    /**
     * This function can be overridden by a screen to handle keys.
     */
    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    /**
     * This function can be overridden by a screen to handle keys.
     */
    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    /**
     * This function can be overridden by a screen to handle touch inputs.
     */
    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    /**
     * This function can be overridden by a screen to handle touch inputs.
     */
    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    /**
     * This function can be overridden by a screen to handle touch inputs.
     */
    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    /**
     * This function can be overridden by a screen to handle mouse input.
     */
    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    /**
     * This function can be overridden by a screen to handle scroll.
     */
    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    /**
     * Display a loader on screen.
     */
    public void ShowWaiterOnScreen() {
        // The loader images exist only after GetLoaderImage and GetLoaderOverlay have been called.
        // Until both exist, showing or hiding the loader does nothing.
        if (loaderImage != null && loaderOverlayImage != null) {
            loaderImage.setVisible(true);
            loaderOverlayImage.setVisible(true);
        }
    }

    /**
     * Dismiss the loader on screen.
     */
    public void DismissWaiterFromScreen() {
        if (loaderImage != null && loaderOverlayImage != null) {
            loaderImage.setVisible(false);
            loaderOverlayImage.setVisible(false);
        }
    }

    /**
     * Get the next screen which should be switched to.
     *
     * @return Screen that should be switched to.
     */
    public Screen GetNextScreen() {
        return nextScreen;
    }

    /**
     * Get the previous screen.
     *
     * @return The previous screen.
     */
    public Screen GetPreviousScreen() {
        return previousScreen;
    }

    /**
     * Switches to the next screen so that current screen can be removed.
     *
     * @param screenToSwitch Screen that should be switched to.
     */
    void SwitchToScreen(Screen screenToSwitch) {
        // Ads and music are stopped before the target is recorded, so the outgoing screen leaves
        // no banner or track running into the next one.
        assets.playGamesActionResolver.GetAdsListener().HideAllAds();
        assets.soundManager.StopPlayingAllMusic();
        // The flag and the target screen are always set together here.
        goToNextScreen = true;
        SetNextScreen(screenToSwitch);

    }

    /**
     * Gets the image of loader.
     *
     * @return Image that should be shown on screen for loading.
     */
    Image GetLoaderImage() {
        // Built once and then reused, so every call returns the same Image instance.
        if (loaderImage == null) {
            loaderImage = new Image(assets.manager.get(Assets.loaderImage));
            loaderImage.setSize(50.0f, 50.0f);
            // A 50x50 image at (375, 225) has its centre at (400, 250) on the 800x480 layout.
            loaderImage.setPosition(375.0f, 225.0f);
            // The origin is set to the centre so rotation spins the image in place rather than
            // around its bottom-left corner.
            loaderImage.setOrigin(loaderImage.getWidth()/2.0f, loaderImage.getHeight()/2.0f);
            loaderImage.addAction(new Action() {
                @Override
                public boolean act(float delta) {
                    // Adds 2 degrees per act call, ignoring delta, so speed follows frame rate
                    // (about 120 degrees per second at 60 fps). The modulo keeps rotation within 0
                    // to 360.
                    loaderImage.setRotation((loaderImage.getRotation() + 2.0f) % 360.0f);
                    // Returning false means the action never completes, so the spin lasts as long
                    // as the image exists.
                    return false;
                }
            });
            // Starts hidden until ShowWaiterOnScreen is called.
            loaderImage.setVisible(false);
        }

        return loaderImage;
    }

    /**
     * Gets the overlay image of loader.
     *
     * @return Overlay image that appears with loader on screen.
     */
    Image GetLoaderOverlay() {
        if (loaderOverlayImage == null) {
            loaderOverlayImage = new Image(assets.manager.get(Assets.transparentOverlay));
            // Covers the whole 800x480 virtual area so the dimming lies over every actor added
            // before it.
            loaderOverlayImage.setSize(800.0f, 480.0f);
            loaderOverlayImage.setPosition(0.0f, 0.0f);

            loaderOverlayImage.setVisible(false);
        }

        return loaderOverlayImage;
    }
}
