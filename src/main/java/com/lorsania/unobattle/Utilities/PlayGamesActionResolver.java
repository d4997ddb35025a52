/*
 * Platform bridge the game calls for sign-in, multiplayer matchmaking, messaging participants,
 * store rating, and reaching the ad and file-sharing listeners.
 */
package com.lorsania.unobattle.Utilities;

/**
 * generic interface for a resolver of Google Play Game Services-related actions
 */
public interface PlayGamesActionResolver
{
    boolean GetSignedIn();

    void Login();

    String GetMainPlayerDisplayName();

    void StartQuickMultiPlayerGame(int minAutoMatchPlayers);

    void DismissWaitScreenAndStartGame();

    void ShowInvitationUI();

    void AcceptGameInvitation();

    void InviteFriendsToJoinGame();

    void LeaveCurrentGame();

    /**
     * message is raw bytes, such as the output of
     * NetworkMessageSerializer.GetByteFromNetworkMessage.
     */
    void SendMessageToParticipant(String participantId, byte[] message);

    void RateOnStore();

    AdsListener GetAdsListener();

    FilesAndUtilsListener GetFilesAndUtilsListener();
}
