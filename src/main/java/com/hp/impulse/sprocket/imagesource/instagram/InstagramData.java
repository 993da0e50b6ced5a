/*
 * Holds the signed-in Instagram account and carries it between screens as a Parcelable. The nested
 * Creator rebuilds it from a parcel and also maps the "me" endpoint response to it.
 */
package com.hp.impulse.sprocket.imagesource.instagram;

import android.os.Parcel;
import android.os.Parcelable;

import com.hp.impulse.sprocket.model.network.InstagramUserSelfResponse;

/** The signed-in Instagram account: its id, user name and number of posts. */
public class InstagramData implements Parcelable {
    public final String id;
    public final String username;
    public final int mediaCount;

    public InstagramData(String id, String username, int mediaCount) {
        this.id = id;
        this.username = username;
        this.mediaCount = mediaCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(username);
        dest.writeInt(mediaCount);
    }

    /**
     * CREATOR has the nested Creator type rather than the generic interface, so fromSelfResponse
     * can be reached through it.
     */
    public static final Creator CREATOR = new Creator();

    public static class Creator implements Parcelable.Creator<InstagramData> {
        @Override
        public InstagramData createFromParcel(Parcel in) {
            // The reads must follow writeToParcel's order: id, username, then mediaCount. Java
            // evaluates constructor arguments left to right, which keeps that order.
            return new InstagramData(in.readString(), in.readString(), in.readInt());
        }

        @Override
        public InstagramData[] newArray(int size) {
            return new InstagramData[size];
        }

        /** The account as the "me" endpoint describes it. */
        public InstagramData fromSelfResponse(InstagramUserSelfResponse response) {
            return new InstagramData(response.getId(), response.getUsername(), response.getMediaCount());
        }
    }
}
