// Stand-in for Google Play Games services, which no registry here serves: this device's connection
// to the stand-in service kept in this process.
package com.google.android.gms.games;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Connects only while this device's player is signed in to the service. A connection reports
 * onConnected on the main thread, with a hint holding the invitation the sign-in brought under
 * Multiplayer.EXTRA_INVITATION, if any.
 */
public class GamesApiClient extends GoogleApiClient {
    private final Context context;
    private final CopyOnWriteArrayList<ConnectionCallbacks> connectionCallbacks =
            new CopyOnWriteArrayList<ConnectionCallbacks>();
    private final CopyOnWriteArrayList<OnConnectionFailedListener> connectionFailedListeners =
            new CopyOnWriteArrayList<OnConnectionFailedListener>();
    private volatile boolean connecting;

    public GamesApiClient(Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void connect() {
        if (connecting || isConnected()) {
            return;
        }
        connecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                finishConnect();
            }
        });
    }

    private void finishConnect() {
        if (!connecting) {
            return;
        }
        connecting = false;
        if (!GamesService.connect(this)) {
            ConnectionResult failure = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED);
            for (OnConnectionFailedListener listener : connectionFailedListeners) {
                listener.onConnectionFailed(failure);
            }
            return;
        }
        Bundle hint = null;
        Invitation invitation = GamesService.takeSignInInvitation();
        if (invitation != null) {
            hint = new Bundle();
            hint.putParcelable(Multiplayer.EXTRA_INVITATION, invitation);
        }
        for (ConnectionCallbacks callbacks : connectionCallbacks) {
            callbacks.onConnected(hint);
        }
    }

    @Override
    public ConnectionResult blockingConnect() {
        connecting = false;
        return new ConnectionResult(GamesService.connect(this)
                ? ConnectionResult.SUCCESS : ConnectionResult.SIGN_IN_REQUIRED);
    }

    @Override
    public ConnectionResult blockingConnect(long timeout, TimeUnit unit) {
        // The timeout and unit are ignored here. In GoogleApiClient, the call gives up once the
        // timeout passes.
        return blockingConnect();
    }

    @Override
    public void disconnect() {
        connecting = false;
        GamesService.disconnect(this);
    }

    @Override
    public void reconnect() {
        disconnect();
        connect();
    }

    @Override
    public PendingResult<Status> clearDefaultAccountAndReconnect() {
        // Always throws here, while GoogleApiClient returns a PendingResult for this call.
        throw new UnsupportedOperationException("The stand-in service keeps the sign-in for the process");
    }

    @Override
    public void stopAutoManage(FragmentActivity activity) {
        // This client is never auto-managed.
    }

    @Override
    public boolean isConnected() {
        return GamesService.isConnected(this);
    }

    @Override
    public boolean isConnecting() {
        return connecting;
    }

    @Override
    public boolean hasConnectedApi(Api<?> api) {
        // The api argument is ignored: every API counts as connected whenever the client is
        // connected. GoogleApiClient answers for each API separately.
        return isConnected();
    }

    @Override
    public ConnectionResult getConnectionResult(Api<?> api) {
        return new ConnectionResult(isConnected() ? ConnectionResult.SUCCESS : ConnectionResult.SIGN_IN_REQUIRED);
    }

    @Override
    public void registerConnectionCallbacks(ConnectionCallbacks callbacks) {
        connectionCallbacks.addIfAbsent(callbacks);
    }

    @Override
    public boolean isConnectionCallbacksRegistered(ConnectionCallbacks callbacks) {
        return connectionCallbacks.contains(callbacks);
    }

    @Override
    public void unregisterConnectionCallbacks(ConnectionCallbacks callbacks) {
        connectionCallbacks.remove(callbacks);
    }

    @Override
    public void registerConnectionFailedListener(OnConnectionFailedListener listener) {
        connectionFailedListeners.addIfAbsent(listener);
    }

    @Override
    public boolean isConnectionFailedListenerRegistered(OnConnectionFailedListener listener) {
        return connectionFailedListeners.contains(listener);
    }

    @Override
    public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) {
        connectionFailedListeners.remove(listener);
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        writer.append(prefix).append("GamesApiClient connected=").println(isConnected());
    }
}
