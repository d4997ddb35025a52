// Stand-in for Google's sample sign-in helper for Play Games (BaseGameUtils GameHelper), which no
// registry here serves: signs this device's player in to the stand-in Play Games service kept in
// this process.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.GamesApiClient;
import com.google.android.gms.games.GamesService;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;

/**
 * Sign-in lasts for the process. onStop disconnects; onStart reconnects and reports success again
 * once the player has signed in. Listener calls come on the main thread.
 */
public class GameHelper {
    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    private Activity activity;
    private GamesApiClient apiClient;
    private GameHelperListener listener;
    private boolean userInitiatedSignIn;
    private String invitationId;

    public GameHelper(Activity activity) {
        this.activity = activity;
    }

    public void setup(GameHelperListener listener) {
        if (apiClient != null) {
            throw new IllegalStateException("GameHelper.setup may be called only once");
        }
        this.listener = listener;
        apiClient = new GamesApiClient(activity);
        Connection connection = new Connection();
        apiClient.registerConnectionCallbacks(connection);
        apiClient.registerConnectionFailedListener(connection);
    }

    public void onStart(Activity activity) {
        this.activity = activity;
        requireSetup();
        // Fails quietly while the player has never signed in.
        apiClient.connect();
    }

    public void onStop() {
        if (apiClient != null) {
            apiClient.disconnect();
        }
    }

    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        // Signing in to the stand-in service needs no screen, so no result belongs to it.
    }

    /** Signs this device's player in to the service and reports success to the listener. */
    public void beginUserInitiatedSignIn() {
        requireSetup();
        GamesService.signIn();
        if (apiClient.isConnected()) {
            listener.onSignInSucceeded();
            return;
        }
        userInitiatedSignIn = true;
        apiClient.connect();
    }

    public boolean isSignedIn() {
        return apiClient != null && apiClient.isConnected();
    }

    public GoogleApiClient getApiClient() {
        requireSetup();
        return apiClient;
    }

    /** The id of the invitation the last sign-in brought, or null. */
    public String getInvitationId() {
        return invitationId;
    }

    private void requireSetup() {
        if (apiClient == null) {
            throw new IllegalStateException("GameHelper.setup has not been called");
        }
    }

    private final class Connection implements GoogleApiClient.ConnectionCallbacks,
            GoogleApiClient.OnConnectionFailedListener {
        @Override
        public void onConnected(Bundle connectionHint) {
            Invitation invitation = connectionHint == null ? null
                    : (Invitation) connectionHint.getParcelable(Multiplayer.EXTRA_INVITATION);
            invitationId = invitation == null ? null : invitation.getInvitationId();
            userInitiatedSignIn = false;
            listener.onSignInSucceeded();
        }

        @Override
        public void onConnectionSuspended(int cause) {
        }

        @Override
        public void onConnectionFailed(ConnectionResult result) {
            if (userInitiatedSignIn) {
                userInitiatedSignIn = false;
                listener.onSignInFailed();
            }
        }
    }
}
