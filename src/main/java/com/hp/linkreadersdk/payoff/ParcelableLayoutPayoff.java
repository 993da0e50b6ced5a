/*
 * Wraps a LayoutPayoff so it can travel in a Parcel, storing it with Java serialization rather
 * than field by field, and exposes four shortcuts into the layout's content data. The CREATOR
 * calls the protected Parcel constructor, which reads back the one object that writeToParcel
 * wrote.
 */
package com.hp.linkreadersdk.payoff;

import android.os.Parcel;
import android.os.Parcelable;

import com.hp.linkreadersdk.internal.payoff.LayoutPayoff;

public class ParcelableLayoutPayoff implements Parcelable {

    private LayoutPayoff lrLayoutPayoff;

    /**
     * Restores the payoff from a parcel.
     */
    protected ParcelableLayoutPayoff(Parcel in) {
        lrLayoutPayoff = (LayoutPayoff) in.readSerializable();
    }

    public ParcelableLayoutPayoff(LayoutPayoff coinsDataPayoffLayout) {
        this.lrLayoutPayoff = coinsDataPayoffLayout;
    }

    public LayoutPayoff getLrLayoutPayoff() {
        return lrLayoutPayoff;
    }

    public void setLrLayoutPayoff(LayoutPayoff lrLayoutPayoff) {
        this.lrLayoutPayoff = lrLayoutPayoff;
    }

    public String getContentURL() {
        // Each shortcut returns an empty string or false when the payoff has no layout;
        // lrLayoutPayoff itself, and the content and data under a present layout, are dereferenced
        // without checks.
        return (lrLayoutPayoff.getLayout() != null) ? lrLayoutPayoff.getLayout().getContent().getData().getURL() : "";
    }

    public String getImageURL() {
        return (lrLayoutPayoff.getLayout() != null) ? lrLayoutPayoff.getLayout().getContent().getData().getImageURL() : "";
    }

    public boolean isFullscreen() {
        return lrLayoutPayoff.getLayout() != null && lrLayoutPayoff.getLayout().getContent().getData().isFullscreen();
    }

    public boolean isAutoplay() {
        return lrLayoutPayoff.getLayout() != null && lrLayoutPayoff.getLayout().getContent().getData().isAutoplay();
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeSerializable copies the whole object graph, so everything LayoutPayoff references
        // must be serializable for this to succeed.
        dest.writeSerializable(lrLayoutPayoff);
    }

    public static final Creator<ParcelableLayoutPayoff> CREATOR = new Creator<ParcelableLayoutPayoff>() {
        @Override
        public ParcelableLayoutPayoff createFromParcel(Parcel in) {
            return new ParcelableLayoutPayoff(in);
        }

        @Override
        public ParcelableLayoutPayoff[] newArray(int size) {
            return new ParcelableLayoutPayoff[size];
        }
    };
}
