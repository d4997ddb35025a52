/*
 * Implements the three phone-facing interfaces in one object, so GetAdsListener and
 * GetFilesAndUtilsListener both return the recorder itself. Each action the game asks for is
 * appended by name to calls, in call order. Messages go to the parallel lists sentTo and sent, and
 * ad calls leave no trace. Tests read these lists, and they set signedIn to choose what
 * GetSignedIn answers.
 */
package com.lorsania.unobattle;

import com.lorsania.unobattle.Utilities.AdsListener;
import com.lorsania.unobattle.Utilities.FilesAndUtilsListener;
import com.lorsania.unobattle.Utilities.PlayGamesActionResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's view of the phone for headless tests: records the calls the game makes, keeps the
 * bytes it sends per participant, and does nothing else.
 */
public class PlayGamesRecorder implements PlayGamesActionResolver, AdsListener, FilesAndUtilsListener {
    /**
     * Entries are the method name alone, except that StartQuickMultiPlayerGame adds its argument
     * after a space, as in "StartQuickMultiPlayerGame 3".
     */
    public final List<String> calls = new ArrayList<String>();
    /**
     * sentTo and sent grow together, so index i of each describes one message. The array is kept
     * by reference, not copied.
     */
    public final List<String> sentTo = new ArrayList<String>();
    public final List<byte[]> sent = new ArrayList<byte[]>();
    /**
     * False until a test sets it, so a new recorder reports a signed-out player.
     */
    public boolean signedIn;

    public boolean GetSignedIn() { return signedIn; }
    public void Login() { calls.add("Login"); }
    public String GetMainPlayerDisplayName() { return "Me"; }
    public void StartQuickMultiPlayerGame(int minAutoMatchPlayers) { calls.add("StartQuickMultiPlayerGame " + minAutoMatchPlayers); }
    public void DismissWaitScreenAndStartGame() { calls.add("DismissWaitScreenAndStartGame"); }
    public void ShowInvitationUI() { calls.add("ShowInvitationUI"); }
    public void AcceptGameInvitation() { calls.add("AcceptGameInvitation"); }
    public void InviteFriendsToJoinGame() { calls.add("InviteFriendsToJoinGame"); }
    public void LeaveCurrentGame() { calls.add("LeaveCurrentGame"); }
    public void SendMessageToParticipant(String participantId, byte[] message) {
        sentTo.add(participantId);
        sent.add(message);
    }
    public void RateOnStore() { calls.add("RateOnStore"); }
    public AdsListener GetAdsListener() { return this; }
    public FilesAndUtilsListener GetFilesAndUtilsListener() { return this; }
    public void ShowBannerAd(BannerAdId id) { }
    public void HideBannerAd(BannerAdId id) { }
    public void HideAllAds() { }
    public void ShareWinImageWithScore() { calls.add("ShareWinImageWithScore"); }
}
