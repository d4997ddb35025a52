/*
 * Builds the main menu on a fixed 800x480 stage and turns each button press into a popup dialog. A
 * dialog's result can start a local game against computer players, start a friends or random
 * online game through playGamesActionResolver, change a setting, or exit the app. show() lays out
 * the actors, wires the listeners and routes input through the stage before this screen, so
 * dialogs and buttons see touches first and keyDown catches only the back key. The invitation
 * dialog is kept in a field so a later DismissInvitationPopup call can close it, and the
 * game-started id is the only real-time message that triggers any action. Starting any game hands
 * a player list to a new MasterGamePlayScreen.
 */
package com.lorsania.unobattle.Screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.lorsania.unobattle.GameElements.ComputerPlayer;
import com.lorsania.unobattle.GameElements.Player;
import com.lorsania.unobattle.GameHelpers.Assets;
import com.lorsania.unobattle.GameHelpers.FontManager;
import com.lorsania.unobattle.Utilities.AdsListener;
import com.lorsania.unobattle.Utilities.NetworkMessage;
import com.lorsania.unobattle.Utilities.NetworkMessageSerializer;

import java.util.ArrayList;

public class MainMenuScreen extends AbstractScreen {

    /**
     * Holds every actor of the menu and all of its popup dialogs; it is created once in the
     * constructor and freed in dispose().
     */
    private Stage stage;
    private Button newComputerGame;
    private Button newFriendsPlayerGame;
    private Button newOnlineMultiPlayerGame;
    private Button settingsButton;
    private Button achievementsButton;
    private Button exitButton;

    /**
     * Loaded from the asset manager in show() and used as the look of every dialog, label and
     * check box on this screen, so show() must run before any dialog is built.
     */
    private Skin orangeSkin;
    /**
     * Only the latest invitation dialog is tracked; it is null when none has been shown or after
     * DismissInvitationPopup has closed it.
     */
    private Dialog invitationDialog;
    private String TAG = "MainMenuScreen";

    public MainMenuScreen(Assets assets) {
        this.assets = assets;

        // The world is always 800 by 480 units, which is why every size and position in show()
        // falls in that range; the real screen size is applied later by resize().
        FillViewport viewport = new FillViewport(800,480,new OrthographicCamera());
        viewport.update(800,480,true);
        // Only the stage is set up here; its actors are added in show().
        stage = new Stage(viewport);
    }

    @Override
    public void show() {
        assets.soundManager.PlayMusic(Assets.mainGameMusic, true);

        // Added first so it is drawn behind every later actor, since the stage draws actors in the
        // order they were added.
        Image bg = new Image(assets.manager.get(Assets.backgroundImageTexture));
        bg.setSize(800, 480);
        stage.addActor(bg);

        Image brandName = new Image(assets.manager.get(Assets.gameBrandName));
        brandName.setSize(250,138);
        brandName.setPosition(285,280);
        stage.addActor(brandName);


        orangeSkin = assets.manager.get(Assets.orangeSkin);
        BitmapFont menuFont = assets.fontManager.GetFont(FontManager.FontType.NormalText, 22);
        // One style is shared by the three text buttons, so they all use the size-22 normal font
        // with the same up and down textures.
        TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle();
        buttonStyle.font=menuFont;
        buttonStyle.up = new TextureRegionDrawable(new TextureRegion(assets.manager.get(Assets.buttonUp)));
        buttonStyle.down = new TextureRegionDrawable(new TextureRegion(assets.manager.get(Assets.buttonDown)));

        // The three game buttons, each 230 wide, sit side by side in one row at y 160: friends at
        // x 35, computer at x 300 and online at x 560.
        newComputerGame = new TextButton("Play With Computer", buttonStyle);
        newComputerGame.setSize(230, 95);
        newComputerGame.setPosition(300, 160);
        stage.addActor(newComputerGame);

        newFriendsPlayerGame = new TextButton("Play With Friends", buttonStyle);
        newFriendsPlayerGame.setSize(230, 95);
        newFriendsPlayerGame.setPosition(35, 160);
        stage.addActor(newFriendsPlayerGame);

        newOnlineMultiPlayerGame = new TextButton("OnlineMultiPlayer", buttonStyle);
        newOnlineMultiPlayerGame.setSize(230, 95);
        newOnlineMultiPlayerGame.setPosition(560, 160);
        stage.addActor(newOnlineMultiPlayerGame);

        // The three icon buttons form a lower row at y 60, each built from an up image and a
        // pressed image.
        settingsButton = new ImageButton(new TextureRegionDrawable(new TextureRegion(assets.manager.get(Assets.settingsButtonUp))),
                new TextureRegionDrawable(new TextureRegion(assets.manager.get(Assets.settingsButtonDown))));
        settingsButton.setPosition(213,60);
        settingsButton.setSize(79,75);
        stage.addActor(settingsButton);

        achievementsButton = new ImageButton(new TextureRegionDrawable(new TextureRegion(assets.manager.get(Assets.achievementsButtonUp))),
                new TextureRegionDrawable(new TextureRegion(assets.manager.get(Assets.achievementsButtonDown))));
        achievementsButton.setPosition(367,60);
        achievementsButton.setSize(79,75);
        stage.addActor(achievementsButton);

        exitButton = new ImageButton(new TextureRegionDrawable(new TextureRegion(assets.manager.get(Assets.exitBtnUp))),
                new TextureRegionDrawable(new TextureRegion(assets.manager.get(Assets.exitBtnDown))));
        exitButton.setPosition(520,60);
        exitButton.setSize(79,75);
        stage.addActor(exitButton);

        // Must run after all buttons exist, since it attaches a listener to each of them.
        AddListenersToButtons();
        // Added last so the loader overlay and image are drawn on top of the menu.
        stage.addActor(GetLoaderOverlay());
        stage.addActor(GetLoaderImage());

        // The stage comes first so buttons and dialogs take touches; events it leaves unhandled,
        // such as the back key, reach this screen's keyDown.
        InputMultiplexer multiplexer = new InputMultiplexer();
        multiplexer.addProcessor(stage);
        multiplexer.addProcessor(this);
        Gdx.input.setInputProcessor(multiplexer);
    }

    @Override
    public void render(float delta) {
        // Clear screen
        Gdx.gl.glClearColor(0.187f, 0.246f, 0.621f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();

        // Checked every frame: while the loader overlay is visible the top and bottom banner ads
        // are requested, and once it is hidden all ads are hidden, so the ads follow the overlay
        // with no other call.
        if(GetLoaderOverlay().isVisible()){
            assets.playGamesActionResolver.GetAdsListener().ShowBannerAd(AdsListener.BannerAdId.GamePlayBottom);
            assets.playGamesActionResolver.GetAdsListener().ShowBannerAd(AdsListener.BannerAdId.GamePlayTop);
        }
        else{
            assets.playGamesActionResolver.GetAdsListener().HideAllAds();
        }
    }

    @Override
    public void resize(int width, int height) {
        // The 800x480 world is scaled to the screen's real size, for drawing and touches alike.
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void ShowInvitationFromPlayer(String playerName) {
        // A result of true from Yes accepts the invitation; No sends false, and the dialog just
        // closes, because a libGDX dialog hides itself after result unless cancel() is called.
        invitationDialog = new Dialog("New Invitation", orangeSkin) {
            protected void result(Object object) {
                if (object.equals(true)) {
                    assets.playGamesActionResolver.AcceptGameInvitation();
                }
            }
        };

        invitationDialog.text("You got game invitation from " + playerName);
        // The row break puts the question on its own line under the sender's name.
        invitationDialog.getContentTable().row();
        invitationDialog.text("Accept invitation?");
        invitationDialog.button("Yes", true); //sends "true" as the result
        invitationDialog.button("No", false);  //sends "false" as the result
        invitationDialog.show(stage);
    }

    @Override
    public void DismissInvitationPopup() {
        // Does nothing when no invitation dialog is tracked; clearing the field afterwards makes a
        // second call do nothing as well.
        if (invitationDialog != null) {
            invitationDialog.hide();
            invitationDialog = null;
        }
    }

    @Override
    public void dispose() {
        stage.dispose();
    }

    @Override
    public boolean keyDown(int keycode) {
        // Only the back key is consumed; every other key returns false so the multiplexer can pass
        // it on.
        boolean eventHandled = false;

        if (keycode == Input.Keys.BACK) {
            // The back key and the exit button lead to the same confirm dialog.
            HandleExitInput();
            eventHandled = true;
        }

        return eventHandled;
    }

    @Override
    public void StartGameWithPlayers(ArrayList<Player> players, boolean isHostPlayerInTheGame) {
        // Passes true as the multiplayer flag, unlike the computer game path, which uses the
        // two-argument constructor.
        SwitchToScreen(new MasterGamePlayScreen(players, assets, isHostPlayerInTheGame, true));
    }

    @Override
    public void HandleRealTimeMessage(byte[] realTimeMessage) {
        // The bytes are turned into a NetworkMessage; a null result is logged and the message is
        // dropped.
        NetworkMessage message = NetworkMessageSerializer.GetNetworkMessageFromByteArray(realTimeMessage);

        if(message == null){
            Gdx.app.log(TAG, "RealTimeMessage received is null");
            return;
        }

        Gdx.app.log(TAG, "RealTimeMessage received, ID: " + message.messageId);

        // The game-started message is the only one this screen handles. Any other id is logged
        // above and then ignored.
        switch (message.messageId){
            case NetworkMessageSerializer.ID_GAME_STARTED: {
                assets.playGamesActionResolver.DismissWaitScreenAndStartGame();
                break;
            }
        }
    }

    /**
     * noOfPlayers is the total number of players, including the local human. For example,
     * 4 gives one human plus 3 computer players. A value of 1 or less gives the human alone.
     */
    private void StartGameWithComputerPlayers(int noOfPlayers) {
        // The human player is added first, at index 0, with the name from the settings; computer
        // players follow.
        ArrayList<Player> players = new ArrayList<Player>();

        players.add(new Player(assets.settingsManager.GetPlayerName(), assets));
        for(int i = 1; i < noOfPlayers; i++){
            players.add(new ComputerPlayer(assets));
        }

        // The two-argument constructor marks the host as in the game and the game as not
        // multiplayer, so a local GameController runs it.
        SwitchToScreen(new MasterGamePlayScreen(players, assets));
    }

    private void AddListenersToButtons() {
        newComputerGame.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // The dialog is built anew on each press, so no earlier choice carries over.
                Dialog computerGameDialog = new Dialog("Play with Computer", orangeSkin){
                    protected void result(Object object){
                        // Each button value is a boxed Integer, so equals(-1) matches only Back;
                        // any other value is one of 2 to 6 and is unboxed as the player count, for
                        // example 6P gives StartGameWithComputerPlayers(6), which is one human and
                        // five computer players.
                        if(object.equals(-1)){
                            hide();
                        }
                        else {
                            int noOfPlayers = (int) object;

                            StartGameWithComputerPlayers(noOfPlayers);
                        }
                    }
                };

                computerGameDialog.text(new Label("Select No of Players you want to play with", orangeSkin));
                computerGameDialog.button("2P", 2);
                computerGameDialog.button("3P", 3);
                computerGameDialog.button("4P", 4);
                // The row break splits the buttons into 2P to 4P on top and 5P, 6P and Back below.
                computerGameDialog.getButtonTable().row();
                computerGameDialog.button("5P", 5);
                computerGameDialog.button("6P", 6);
                computerGameDialog.button("Back", -1);
                computerGameDialog.show(stage);
            }
        });

        newFriendsPlayerGame.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Both network buttons need a signed-in games services account; without one the
                // sign-in prompt is shown instead.
                if(assets.playGamesActionResolver.GetSignedIn()) {
                    Dialog gameWithFriendsDialog = new Dialog("Play with Friends", orangeSkin) {
                        protected void result(Object object) {
                            // Value 1 creates a game and invites friends, and value 2 opens the
                            // list of received invitations; either way the dialog closes after the
                            // call.
                            if (object.equals(1)) {
                                assets.playGamesActionResolver.InviteFriendsToJoinGame();
                            } else if (object.equals(2)) {
                                assets.playGamesActionResolver.ShowInvitationUI();
                            }
                        }
                    };

                    // Shows the player's display name from the games services, so friends can find
                    // them.
                    gameWithFriendsDialog.text(new Label("Your games id is : " + assets.playGamesActionResolver.GetMainPlayerDisplayName(), orangeSkin));
                    gameWithFriendsDialog.button("Create New Game", 1);
                    gameWithFriendsDialog.getButtonTable().row();
                    gameWithFriendsDialog.button("Accept Game Request", 2);
                    gameWithFriendsDialog.show(stage);
                }
                else{
                    ShowSignInDialogWithError();
                }
            }
        });

        newOnlineMultiPlayerGame.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {

                if(assets.playGamesActionResolver.GetSignedIn()) {
                    Dialog newOnlineMPGamePopUp = new Dialog("Play with Random Players", orangeSkin) {
                        protected void result(Object object) {
                            // Same choices as the computer dialog, but the count is passed on
                            // minus one, so choosing 4P asks for a quick game with 3 opponents.
                            if (object.equals(-1)) {
                                hide();
                            } else {
                                //The local player is not counted among the opponents
                                assets.playGamesActionResolver.StartQuickMultiPlayerGame((int) object - 1);
                            }
                        }
                    };

                    newOnlineMPGamePopUp.text(new Label("Select No of Players you want to play with", orangeSkin));
                    newOnlineMPGamePopUp.button("2P", 2);
                    newOnlineMPGamePopUp.button("3P", 3);
                    newOnlineMPGamePopUp.button("4P", 4);
                    newOnlineMPGamePopUp.getButtonTable().row();
                    newOnlineMPGamePopUp.button("5P", 5);
                    newOnlineMPGamePopUp.button("6P", 6);
                    newOnlineMPGamePopUp.button("Back", -1);
                    newOnlineMPGamePopUp.show(stage);
                }
                else{
                    ShowSignInDialogWithError();
                }
            }
        });

        exitButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                HandleExitInput();
            }
        });

        // The check boxes and the name label are created once per show() call and placed into
        // every settings dialog, so their state lasts between openings; they start from the stored
        // settings.
        final CheckBox musicCheckBox = new CheckBox(" Play Music", orangeSkin);
        final CheckBox soundCheckBox = new CheckBox(" Play Sound", orangeSkin);
        musicCheckBox.setChecked(assets.settingsManager.GetMusicEnabled());
        soundCheckBox.setChecked(assets.settingsManager.GetSoundsEnabled());

        final Label nameLabel =  new Label("Hi! " + assets.settingsManager.GetPlayerName(), orangeSkin);

        settingsButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Dialog settingsPopUp = new Dialog("Settings", orangeSkin) {
                    protected void result(Object object) {
                        if (object.equals(0)) {
                            //Get input from user
                            Gdx.input.getTextInput(new Input.TextInputListener() {
                                @Override
                                public void input(String text) {
                                    assets.settingsManager.SetPlayerName(text);
                                    nameLabel.setText("Hi! " + text);
                                }

                                @Override
                                public void canceled() {

                                }
                            }, "Enter your name", assets.settingsManager.GetPlayerName(),"");
                            // cancel() keeps the settings dialog open after the name request and
                            // after each check box change below; only Done, whose -1 matches no
                            // branch, lets it close.
                            cancel();
                        } else if(object.equals(1)){
                            // A check box added as a dialog button fires the result after it
                            // toggles, so isChecked() already holds the new state that is saved.
                            assets.settingsManager.SetMusicEnabled(musicCheckBox.isChecked());
                            cancel();
                        } else if(object.equals(2)){
                            assets.settingsManager.SetSoundEnabled(soundCheckBox.isChecked());
                            cancel();
                        }
                    }
                };
                settingsPopUp.pad(35,50,5,50);
                settingsPopUp.text(nameLabel);
                settingsPopUp.button("Change Player Name", 0);
                settingsPopUp.getButtonTable().row();
                settingsPopUp.button(musicCheckBox, 1);
                settingsPopUp.getButtonTable().row();
                settingsPopUp.button(soundCheckBox, 2);
                settingsPopUp.getButtonTable().row();
                settingsPopUp.button("Done", -1);
                settingsPopUp.show(stage);
            }
        });

        achievementsButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Any result, here only OK, simply closes the dialog.
                Dialog achievementsPopUp = new Dialog("Achievements", orangeSkin) {
                    protected void result(Object object) {
                        //Do Nothing
                    }
                };

                achievementsPopUp.padLeft(50);
                achievementsPopUp.padRight(50);
                // The win and loss totals are read when the button is pressed, so each opening
                // shows the current values.
                achievementsPopUp.text("Total Wins   : " + assets.achievementsManager.GetTotalWins());
                achievementsPopUp.getContentTable().row();
                achievementsPopUp.text("Total Losses : " + assets.achievementsManager.GetTotalLosses());
                achievementsPopUp.button("OK", true);

                achievementsPopUp.show(stage);
            }
        });
    }

    private void HandleExitInput() {
        // Yes ends the application through Gdx.app.exit(); No only closes the dialog.
        Dialog endDialog = new Dialog("Exit", orangeSkin) {
            protected void result(Object object) {
                if (object.equals(true)) {
                    Gdx.app.exit();
                }
            }
        };

        endDialog.text("Are you sure want to exit");
        endDialog.button("Yes", true); //sends "true" as the result
        endDialog.button("No", false);  //sends "false" as the result
        endDialog.show(stage);
    }

    private void ShowSignInDialogWithError() {
        // Yes starts the games services login; No just closes the dialog.
        Dialog endDialog = new Dialog("SignIn to Games Services", orangeSkin) {
            protected void result(Object object) {
                if (object.equals(true)) {
                    assets.playGamesActionResolver.Login();
                }
            }
        };

        endDialog.text("Oops! It seems that you are not signed in to the game services.");
        endDialog.getContentTable().row();
        endDialog.text("Do you want to signIn to games services?");
        endDialog.button("Yes", true); //sends "true" as the result
        endDialog.button("No", false);  //sends "false" as the result
        endDialog.show(stage);
    }
}
