/*
 * Stand-in for the phone: this machine has no phone and no GPU for Android's GL surface, so the
 * game runs in a desktop window through libGDX's LWJGL3 backend. It is the host's part only: the
 * phone's services are a plain stand-in (not signed in; ads, store and sharing do nothing), Escape
 * is the phone's Back key, and typed text is asked for in a small dialog as the phone does.
 */
package com.lorsania.unobattle.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.lwjgl3.DefaultLwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;
import com.lorsania.unobattle.MainGame;
import com.lorsania.unobattle.Utilities.AdsListener;
import com.lorsania.unobattle.Utilities.FilesAndUtilsListener;
import com.lorsania.unobattle.Utilities.PlayGamesActionResolver;

import org.lwjgl.glfw.GLFW;

import javax.swing.JOptionPane;

public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Cards");
        config.setWindowedMode(800, 480);
        new Lwjgl3Application(new MainGame(new PhoneServices()), config) {
            @Override
            public Lwjgl3Input createInput(Lwjgl3Window window) {
                return new PhoneInput(window);
            }
        };
    }

    /**
     * The phone's keys and text input on a desktop window.
     */
    static class PhoneInput extends DefaultLwjgl3Input {
        PhoneInput(Lwjgl3Window window) {
            super(window);
        }

        @Override
        public int getGdxKeyCode(int lwjglKeyCode) {
            return lwjglKeyCode == GLFW.GLFW_KEY_ESCAPE ? Input.Keys.BACK : super.getGdxKeyCode(lwjglKeyCode);
        }

        @Override
        public void getTextInput(final TextInputListener listener, final String title, final String text, String hint, OnscreenKeyboardType type) {
            // The dialog runs beside the window; the answer reaches the game on its render thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final String input = (String) JOptionPane.showInputDialog(null, title, title, JOptionPane.PLAIN_MESSAGE, null, null, text);
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            if (input != null) {
                                listener.input(input);
                            } else {
                                listener.canceled();
                            }
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * The phone's services where there is no phone: never signed in, and nothing to show or share.
     */
    static class PhoneServices implements PlayGamesActionResolver, AdsListener, FilesAndUtilsListener {
        public boolean GetSignedIn() { return false; }
        public void Login() { }
        public String GetMainPlayerDisplayName() { return ""; }
        public void StartQuickMultiPlayerGame(int minAutoMatchPlayers) { }
        public void DismissWaitScreenAndStartGame() { }
        public void ShowInvitationUI() { }
        public void AcceptGameInvitation() { }
        public void InviteFriendsToJoinGame() { }
        public void LeaveCurrentGame() { }
        public void SendMessageToParticipant(String participantId, byte[] message) { }
        public void RateOnStore() { }
        public AdsListener GetAdsListener() { return this; }
        public FilesAndUtilsListener GetFilesAndUtilsListener() { return this; }
        public void ShowBannerAd(BannerAdId id) { }
        public void HideBannerAd(BannerAdId id) { }
        public void HideAllAds() { }
        public void ShareWinImageWithScore() { }
    }
}
