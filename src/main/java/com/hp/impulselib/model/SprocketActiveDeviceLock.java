/*
 * Immutable pair of integer owner and reason codes that can be sent through an Android Parcel and
 * compared by value. Both fields are written and read as ints in the same order, owner then
 * reason. equals treats two locks with matching pairs as equal.
 */
package com.hp.impulselib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SprocketActiveDeviceLock implements Parcelable{

    private final int mOwner;
    private final int mReason;

    public SprocketActiveDeviceLock(int owner,int reason)
    {
        mOwner = owner;
        mReason = reason;
    }

    /**
     * Must read owner and then reason to mirror writeToParcel.
     */
    protected SprocketActiveDeviceLock(Parcel in) {
        mOwner = in.readInt();
        mReason = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mOwner);
        dest.writeInt(mReason);
    }

    public static final Creator<SprocketActiveDeviceLock> CREATOR = new Creator<SprocketActiveDeviceLock>() {
        @Override
        public SprocketActiveDeviceLock createFromParcel(Parcel in) {
            return new SprocketActiveDeviceLock(in);
        }

        @Override
        public SprocketActiveDeviceLock[] newArray(int size) {
            return new SprocketActiveDeviceLock[size];
        }
    };

    public int getOwner() {
        return mOwner;
    }

    public int getReason() {
        return mReason;
    }

    @Override
    public boolean equals(Object o){
        if (o instanceof SprocketActiveDeviceLock)
        {
            SprocketActiveDeviceLock dLock = (SprocketActiveDeviceLock)o;
            return dLock.mReason == mReason && dLock.mOwner == mOwner;
        }
        // A non-lock object, including null, falls back to Object identity, which cannot match
        // here, so the result is false.
        return super.equals(o);
    }
}
