/*
 * Turns touch events into calls on the game controller. Screen coordinates are first unprojected
 * into world space. Presses are then checked in a fixed order: the color selector when shown, the
 * main player's cards from last to first, the main deck's top card, each vulnerable player's uno
 * button, and finally the empty table. Releases only matter while the color selector is shown,
 * where they can complete a color choice. Keys, drags, mouse moves and scrolling are not handled
 * and always return false.
 */
package com.lorsania.unobattle.GameHelpers;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector3;
import com.lorsania.unobattle.GameElements.Card;
import com.lorsania.unobattle.GameElements.Player;

public class InputProcessorHelper implements InputProcessor {

    private AbstractGameController gameController;

    public InputProcessorHelper(AbstractGameController gameController) {
        this.gameController = gameController;
    }

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
            return false;
    }

    @Override
    public boolean keyTyped(char character) {
            return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        Vector3 touchPoint = new Vector3(screenX, screenY, 0);
        // Unprojecting turns pixel coordinates, where y grows downward, into the world space the
        // sprites are placed in.
        gameController.camera.unproject(touchPoint);

        // A press inside the shown selector is consumed here. The method then returns false, and
        // none of the other targets are checked.
        if (gameController.IsDrawColorSelector() && gameController.colorSelector.getBoundingRectangle().contains(touchPoint.x, touchPoint.y)) {
            gameController.colorSelector.OnPointerDown((int) touchPoint.x, (int) touchPoint.y);
        }
        else {
            // verify main player decks
            for (int i = gameController.mainPlayer.GetNumberOfCards() - 1; i >= 0; i--) {
                Card card = gameController.mainPlayer.GetCardByIndex(i);
                if (card.getBoundingRectangle().contains(touchPoint.x, touchPoint.y)) {
                    return gameController.MainPlayerCardTapped(i);
                }
            }

            // verify if the deck is tapped
            if (gameController.mainDeck.GetTopCard() != null
                    && gameController.mainDeck.GetTopCard().getBoundingRectangle()
                    .contains(touchPoint.x, touchPoint.y)) {
                return gameController.TopCardOfMainDeckTapped();
            }

            // check all players for uno button:
            for (Player player :
                    gameController.players) {
                if (player.IsVulnerable() &&
                        player.GetUnoButton().getBoundingRectangle()
                                .contains(touchPoint.x, touchPoint.y)) {
                    // if main player tapped
                    if (player == gameController.mainPlayer) {
                        return gameController.SayUnoButtonTapped();
                    } else {
                        return gameController.ClaimUnoButtonTappedForPlayer(player);
                    }
                }
            }

            // deal with other cases (no button has been hit)
            return gameController.HandleTapOnEmptyRegion();
        }
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        Vector3 touchPoint = new Vector3(screenX, screenY, 0);
        gameController.camera.unproject(touchPoint);

        if (gameController.IsDrawColorSelector()) {
            // The release is forwarded wherever it lands while the selector is shown, so a drag
            // that leaves the selector still reaches it.
            gameController.colorSelector.OnPointerReleased((int) touchPoint.x,
                            (int) touchPoint.y);

            // Only when that release completes a choice does the color go to the controller.
            // Otherwise false is returned.
            if (gameController.colorSelector.isColorSelected) {
                return gameController.ColorSelectedOnColorSelector(gameController.colorSelector.GetSelectedColorAndResetStates());
            }
        }
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

}
