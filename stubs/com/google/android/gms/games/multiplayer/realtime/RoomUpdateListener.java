// Stand-in for Google Play Games services, which no registry here serves: receives the results of
// creating, joining and leaving rooms of the stand-in service kept in this process.
package com.google.android.gms.games.multiplayer.realtime;

public interface RoomUpdateListener {
    void onRoomCreated(int statusCode, Room room);

    void onJoinedRoom(int statusCode, Room room);

    void onLeftRoom(int statusCode, String roomId);

    void onRoomConnected(int statusCode, Room room);
}
