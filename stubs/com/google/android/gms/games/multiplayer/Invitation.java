// Stand-in for Google Play Games services, which no registry here serves: an invitation to a room
// of the stand-in service kept in this process.
package com.google.android.gms.games.multiplayer;

import android.os.Parcel;
import android.os.Parcelable;

public final class Invitation implements Parcelable {
    private final String invitationId;
    private final Participant inviter;

    public Invitation(String invitationId, Participant inviter) {
        this.invitationId = invitationId;
        this.inviter = inviter;
    }

    public String getInvitationId() {
        return invitationId;
    }

    public Participant getInviter() {
        return inviter;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the id and the inviter's three fields go into the parcel; the real Invitation also
        // carries the participants, creation time and variant, which this stub lacks.
        dest.writeString(invitationId);
        dest.writeString(inviter.participantId);
        dest.writeString(inviter.playerId);
        dest.writeString(inviter.displayName);
    }

    public static final Parcelable.Creator<Invitation> CREATOR = new Parcelable.Creator<Invitation>() {
        @Override
        public Invitation createFromParcel(Parcel source) {
            String id = source.readString();
            Participant from = new Participant(source.readString(), source.readString(), source.readString());
            return new Invitation(id, from);
        }

        @Override
        public Invitation[] newArray(int size) {
            return new Invitation[size];
        }
    };

    @Override
    public String toString() {
        return "Invitation{" + invitationId + " from " + inviter + "}";
    }
}
