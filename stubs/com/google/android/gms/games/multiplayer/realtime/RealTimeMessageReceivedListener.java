// Stand-in for Google Play Games services, which no registry here serves: receives the messages of
// a room of the stand-in service kept in this process.
package com.google.android.gms.games.multiplayer.realtime;

public interface RealTimeMessageReceivedListener {
    void onRealTimeMessageReceived(RealTimeMessage message);
}
