/*
 * Runs one game round: the constructor picks a GameController when the host player is in this game
 * and a NetworkGameController otherwise. Each render frame draws the table, advances the game
 * through ProcessGameRender and moves to GameOverScreen once the controller reports the end. The
 * back key and a lost connection pause the controller behind a dialog, and real-time messages go
 * straight to the controller.
 */
package com.lorsania.unobattle.Screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.utils.Logger;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.lorsania.unobattle.GameElements.Player;
import com.lorsania.unobattle.GameHelpers.AbstractGameController;
import com.lorsania.unobattle.GameHelpers.Assets;
import com.lorsania.unobattle.GameHelpers.GameController;
import com.lorsania.unobattle.GameHelpers.GamePlayDrawingHelper;
import com.lorsania.unobattle.GameHelpers.InputProcessorHelper;
import com.lorsania.unobattle.GameHelpers.NetworkGameController;
import com.lorsania.unobattle.Utilities.AdsListener;

import java.util.ArrayList;

class MasterGamePlayScreen extends AbstractScreen {

    /**
     * Shared by the sprite batch, the stage viewport, the controller and the drawing helper, so
     * the viewport update in resize() also changes what the batch draws.
     */
    private OrthographicCamera camera;
    private SpriteBatch batch;
    private Stage stage;

    private AbstractGameController gameController;
    private GamePlayDrawingHelper drawingHelper;

    /**
     * Used for games against computer players: the host is in the game and the game is not
     * multiplayer.
     */
    MasterGamePlayScreen(ArrayList<Player> players, Assets assets) {
        this(players, assets, true, false);
    }

    MasterGamePlayScreen(ArrayList<Player> players, Assets assets, boolean isHostPlayerInTheGame, boolean isMultiPlayerGame) {
        this.assets = assets;
        // Raises the log level for the whole application, not just this screen.
        Gdx.app.setLogLevel(Logger.DEBUG);

        camera = new OrthographicCamera();
        camera.setToOrtho(false, 800, 480);
        camera.update();

        batch = new SpriteBatch();
        FillViewport viewport = new FillViewport(800, 480, camera);
        viewport.update(800, 480, true);
        stage = new Stage(viewport);

        if(isHostPlayerInTheGame) {
            gameController = new GameController(camera, players, assets, isMultiPlayerGame);
        }
        else{
            gameController = new NetworkGameController(camera, players, assets);
        }

        drawingHelper = new GamePlayDrawingHelper(batch, gameController.players, camera, assets);

        // Input goes to stage dialogs first, then to this screen for the back key, then to
        // gameplay touches through InputProcessorHelper; it is set in the constructor, so it takes
        // effect as soon as the screen is built.
        InputMultiplexer multiplexer = new InputMultiplexer();
        multiplexer.addProcessor(stage);
        multiplexer.addProcessor(this);
        multiplexer.addProcessor(new InputProcessorHelper(gameController));
        Gdx.input.setInputProcessor(multiplexer);
    }

    @Override
    public void show() {

        // Banner ads are placed by player count: 2 players get left and right banners, 3 or 5 get
        // a top banner, and any other count gets none.
        switch (gameController.players.size()) {
            case 2:
                assets.playGamesActionResolver.GetAdsListener().ShowBannerAd(AdsListener.BannerAdId.GamePlayLeft);
                assets.playGamesActionResolver.GetAdsListener().ShowBannerAd(AdsListener.BannerAdId.GamePlayRight);
                break;
            case 3:
            case 5:
                assets.playGamesActionResolver.GetAdsListener().ShowBannerAd(AdsListener.BannerAdId.GamePlayTop);
                break;
            default:
                break;
        }
    }

    @Override
    public void render(float delta) {
        // Clear screen
        Gdx.gl.glClearColor(0.3f, 0.3f, 0.3f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        batch.setProjectionMatrix(camera.combined);

        batch.begin();
        batch.draw(assets.manager.get(Assets.backgroundImageTexture), 0, 0, 800 , 480);
        drawingHelper.DrawMainDeck(gameController.mainDeck);
        drawingHelper.DrawGamePlayDeck(gameController.gamePlayDeck);
        drawingHelper.DrawPlayersDeckAndIcons(gameController.GetCurrentPlayer());

        // While the controller wants a colour chosen, the colour selector is drawn in place of the
        // rotation icon.
        if (gameController.IsDrawColorSelector()) {
            gameController.colorSelector.draw(batch);
        } else {
            drawingHelper.DrawRotationIconAndRotate(gameController.isRotatingClockWise, gameController.GetCurrentGamePlayColor(), gameController.IsGamePaused());
        }
        drawingHelper.DrawUnoButtonForAllPlayersIfPossible();
        batch.end();

        //Drawn outside the sprite batch.
        drawingHelper.DrawWaitProgressForPlayer(gameController.GetCurrentPlayer() , gameController.GetPlayerWaitPercent());

        //Advance the game state.
        gameController.ProcessGameRender();

        // Checked after this frame's game step; the stage is still drawn for the rest of the
        // frame.
        if (gameController.IsGameEnded()) {
            SwitchToScreen(new GameOverScreen(gameController, assets));
        }

        //The stage holds the popup dialogs.
        stage.act();
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // The 800x480 world is scaled to the screen's real size, for the game, dialogs and touches.
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void dispose() {
        batch.dispose();
        stage.dispose();
        drawingHelper.dispose();
    }

    @Override
    public boolean keyDown(int keycode) {
        boolean eventHandled = false;

        if (keycode == Input.Keys.BACK) {
            HandleExitInput();
            eventHandled = true;
        }

        return eventHandled;
    }

    @Override
    public void HandleRealTimeMessage(byte[] realTimeMessage) {
        gameController.HandleRealTimeMessage(realTimeMessage);
    }

    @Override
    public void PlayerDisconnectedFromRoom(){
        gameController.PauseGame();
        Dialog endDialog = new Dialog("Disconnected!!", assets.manager.get(Assets.orangeSkin)) {
            protected void result(Object object) {
                // Exit is the only button, so any result marks the game as ended by a connection
                // problem and shows the game-over screen; this path never resumes the game.
                gameController.isConnectivityProblem = true;
                SwitchToScreen(new GameOverScreen(gameController, assets));
            }
        };

        endDialog.padLeft(50);
        endDialog.padRight(50);
        endDialog.padBottom(10);
        endDialog.text("There is some connectivity issue with this game!");
        endDialog.button("Exit", true); //sends "true" as the result
        endDialog.show(stage);
    }

    private void HandleExitInput() {
        // The game stays paused while the dialog is open; Yes leaves the online game and shows the
        // game-over screen, and No resumes play.
        gameController.PauseGame();
        Dialog endDialog = new Dialog("Exit", assets.manager.get(Assets.orangeSkin)) {
            protected void result(Object object) {
                if (object.equals(true)) {
                    assets.playGamesActionResolver.LeaveCurrentGame();
                    SwitchToScreen(new GameOverScreen(gameController, assets));
                } else {
                    gameController.ContinueGame();
                }
            }
        };

        endDialog.padLeft(50);
        endDialog.padRight(50);
        endDialog.padBottom(10);
        endDialog.text("Are you sure want to abandon this game");
        endDialog.button("Yes", true); //sends "true" as the result
        endDialog.button("No", false);  //sends "false" as the result
        endDialog.show(stage);
    }
}
