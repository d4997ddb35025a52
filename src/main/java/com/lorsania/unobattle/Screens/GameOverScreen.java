/*
 * Builds and runs the end-of-match screen on a fixed 800x480 stage. The constructor decides
 * whether the main player won. show() updates the saved win or loss tally, starts music, and lays
 * out labels, three buttons and the hidden loader pair. render() draws the stage each frame and
 * toggles a top banner ad to follow the loader overlay. The menu button hands a new MainMenuScreen
 * to SwitchToScreen. dispose() frees the stage and leaves the current game.
 */
package com.lorsania.unobattle.Screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.lorsania.unobattle.GameHelpers.AbstractGameController;
import com.lorsania.unobattle.GameHelpers.Assets;
import com.lorsania.unobattle.GameHelpers.FontManager;
import com.lorsania.unobattle.Utilities.AdsListener;

/**
 * This class handles the game over screen which appears when game over.
 *
 */
public class GameOverScreen extends AbstractScreen {
    /**
     * Stores the instance of main player winning status.
     */
    private boolean isMainPlayerWon;
    /**
     * Stores the scene2d stage of this screen.
     */
    private Stage stage;
    /**
     * Instance of game controller.
     */
    private AbstractGameController gameController;

    /**
     * The winner check compares references, so a null winner (the player left or was disconnected)
     * counts as not won.
     */
    public GameOverScreen(AbstractGameController controller, Assets resources) {
        assets = resources;
        gameController = controller;
        FillViewport viewport = new FillViewport(800.0f, 480.0f, new OrthographicCamera());
        // Centering the camera here puts the 800x480 world in view before the first resize call
        // arrives.
        viewport.update(800, 480, true);
        stage = new Stage(viewport);

        isMainPlayerWon = gameController.GetWinnerPlayer() == gameController.mainPlayer;
    }

    @Override
    public void show() {
        if (isMainPlayerWon) {
            // The tally goes up each time show() runs on a winning screen and is stored through
            // the achievements manager.
            assets.achievementsManager.SetTotalWins(assets.achievementsManager.GetTotalWins() + 1);
            assets.soundManager.PlayMusic(Assets.winningMusic, true);
            assets.soundManager.PlaySound(Assets.winningSound, false);
        } else {
            // A loss caused by a dropped connection is not added to the loss count.
            if (!gameController.isConnectivityProblem) {
                assets.achievementsManager.SetTotalLosses(assets.achievementsManager.GetTotalLosses() + 1);
            }
            assets.soundManager.PlayMusic(Assets.losingMusic, false);
        }

        // The background is added first because the stage draws actors in the order they were
        // added, so everything later draws on top of it.
        Image backgroundImage = new Image(assets.manager.get(Assets.backgroundImageTexture));
        backgroundImage.setSize(800.0f, 480.0f);
        stage.addActor(backgroundImage);

        if (isMainPlayerWon) {
            SetLabelMessage("Congrats!! You are the Winner :)", 370, 50);
        } else {
            if (gameController.isConnectivityProblem) {
                SetLabelMessage("Sorry!! Connectivity Problem :(", 370, 50);
            } else {
                SetLabelMessage("Oops!! Better try next time :(", 370, 50);
            }
        }

        // A null winner gets a line saying why, which depends on whether the connection dropped.
        if (gameController.GetWinnerPlayer() != null) {
            SetLabelMessage(gameController.GetWinnerPlayer().name + " Won", 300, 60);

        } else {
            if (gameController.isConnectivityProblem) {
                SetLabelMessage("You are disconnected", 300, 50);
            } else {
                SetLabelMessage("You left the game", 300, 60);
            }
        }

        // The totals line is left out after a connectivity problem, when the counts were not
        // updated for this match.
        if (!gameController.isConnectivityProblem) {
            SetLabelMessage("Total Wins = " + assets.achievementsManager.GetTotalWins()
                    + ", Losses = " + assets.achievementsManager.GetTotalLosses(), 230, 40);

        }

        // One style is shared by all three buttons. At width 230 and x = 35, 300 and 560, they sit
        // left to right as share, menu and rate, ending at x = 790.
        TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle();
        buttonStyle.font = assets.fontManager.GetFont(FontManager.FontType.NormalText, 22);
        buttonStyle.up = new TextureRegionDrawable(new TextureRegion(assets.manager.get(Assets.buttonUp)));
        buttonStyle.down = new TextureRegionDrawable(new TextureRegion(assets.manager.get(Assets.buttonDown)));

        TextButton buttonBack = new TextButton("Go to main menu", buttonStyle);
        buttonBack.setSize(230, 95);
        buttonBack.setPosition(300, 90);
        stage.addActor(buttonBack);
        buttonBack.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                SwitchToScreen(new MainMenuScreen(assets));
            }
        });

        TextButton buttonShareScore = new TextButton("Share your score", buttonStyle);
        buttonShareScore.setSize(230, 95);
        buttonShareScore.setPosition(35, 90);
        stage.addActor(buttonShareScore);
        buttonShareScore.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                ShareScore();
            }
        });

        TextButton buttonRateGame = new TextButton("Rate on Store", buttonStyle);
        buttonRateGame.setSize(230, 95);
        buttonRateGame.setPosition(560, 90);
        stage.addActor(buttonRateGame);
        buttonRateGame.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                assets.playGamesActionResolver.RateOnStore();
            }
        });

        // These go last so they cover the buttons, and the overlay goes before the spinner so the
        // spinner draws above it. Both start hidden until ShowWaiterOnScreen.
        stage.addActor(GetLoaderOverlay());
        stage.addActor(GetLoaderImage());

        // Input goes to the stage so the buttons get touches, which bypasses this class's own
        // InputProcessor methods.
        Gdx.input.setInputProcessor(stage);

        assets.playGamesActionResolver.GetAdsListener().ShowBannerAd(AdsListener.BannerAdId.GamePlayBottom);
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0.3f, 0.3f, 0.3f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();

        // This check runs every frame, so the top banner follows the loader overlay's visibility
        // without any other call.
        if (GetLoaderOverlay().isVisible()) {
            assets.playGamesActionResolver.GetAdsListener().ShowBannerAd(AdsListener.BannerAdId.GamePlayTop);
        } else {
            assets.playGamesActionResolver.GetAdsListener().HideBannerAd(AdsListener.BannerAdId.GamePlayTop);

        }
    }

    @Override
    public void resize(int width, int height) {
        // The 800x480 world is scaled to the screen's real size, for drawing and touches alike.
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void dispose() {
        stage.dispose();

        // Leaving the game here happens only when the screen is disposed, not when the menu button
        // is pressed.
        assets.playGamesActionResolver.LeaveCurrentGame();
    }

    /**
     * The label measures its text from the font when it is created. For example, a width of 300
     * gives x = (800 - 300) / 2 = 250, which centers it, and y sets the label's bottom edge.
     */
    private void SetLabelMessage(String message, int y, int fontSize) {
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = assets.fontManager.GetFont(FontManager.FontType.BigCursive, fontSize);

        Label messageLabel = new Label(message, labelStyle);
        messageLabel.setPosition((800.0f - messageLabel.getWidth()) / 2.0f, y);
        stage.addActor(messageLabel);
    }

    private void ShareScore() {
        assets.playGamesActionResolver.GetFilesAndUtilsListener().ShareWinImageWithScore();
    }
}
