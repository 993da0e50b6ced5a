/*
 * Immutable pairing of a SprocketError with a blocking flag that can travel through an Android
 * Parcel. writeToParcel and the Parcel constructor must handle the fields in the same order, error
 * first and then flag. CREATOR is what Android uses to rebuild it.
 */
package com.hp.impulselib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.hp.impulselib.util.SprocketError;

public class ErrorState implements Parcelable{
    private final SprocketError sprocketError;
    private final boolean isBlocking;


    public ErrorState(SprocketError sprocketError, boolean isBlocking)
    {
        this.sprocketError = sprocketError;
        this.isBlocking = isBlocking;
    }

    /**
     * Reads the fields in the order writeToParcel wrote them; swapping either side misaligns the
     * stream.
     */
    protected ErrorState(Parcel in) {
        sprocketError = (SprocketError) in.readValue(SprocketError.class.getClassLoader());
        // A nonzero byte means blocking, matching the 1 or 0 that writeToParcel emits.
        isBlocking = in.readByte() != 0;
    }

    public SprocketError getSprocketError() {
        return sprocketError;
    }

    public boolean isBlocking() {
        return isBlocking;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(sprocketError);
        dest.writeByte((byte) (isBlocking ? 1 : 0));
    }

    public static final Creator<ErrorState> CREATOR = new Creator<ErrorState>() {
        @Override
        public ErrorState createFromParcel(Parcel in) {
            return new ErrorState(in);
        }

        @Override
        public ErrorState[] newArray(int size) {
            return new ErrorState[size];
        }
    };
}
