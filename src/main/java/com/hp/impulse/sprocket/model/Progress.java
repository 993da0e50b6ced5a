/*
 * Immutable progress value (a total, a current count and a completion flag) that can be passed
 * between Android components through a Parcel.
 */
package com.hp.impulse.sprocket.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * "Domain" Progress Object
 */
public class Progress implements Parcelable {
    private final int total;
    private final int current;
    private final boolean completed;

    public Progress(int total, int current, boolean completed) {
        this.total = total;
        this.current = current;
        this.completed = completed;
    }

    public int getTotal() {
        return total;
    }

    public int getCurrent() {
        return current;
    }

    public boolean isCompleted() {
        return completed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.total);
        dest.writeInt(this.current);
        // The flag goes into the Parcel as a byte, 1 for true and 0 for false; the Parcel
        // constructor reads any non-zero byte as true.
        dest.writeByte(this.completed ? (byte) 1 : (byte) 0);
    }

    /**
     * Must read in the order writeToParcel writes: total, then current, then the completion byte.
     */
    protected Progress(Parcel in) {
        this.total = in.readInt();
        this.current = in.readInt();
        this.completed = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Progress> CREATOR = new Parcelable.Creator<Progress>() {
        @Override
        public Progress createFromParcel(Parcel source) {
            return new Progress(source);
        }

        @Override
        public Progress[] newArray(int size) {
            return new Progress[size];
        }
    };
}
