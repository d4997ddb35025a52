// Stand-in for Google Play Games services, which no registry here serves: receives the
// invitations the stand-in service kept in this process pushes to this device.
package com.google.android.gms.games.multiplayer;

public interface OnInvitationReceivedListener {
    void onInvitationReceived(Invitation invitation);

    void onInvitationRemoved(String invitationId);
}
