/*
 * Passes TagPayload objects between components of the same process by reference. A wrapper stores
 * the payload in a process-wide singleton map and parcels only its integer key. unwrap fetches the
 * payload and removes its entry, so a second unwrap with the same key returns null. Keys come from
 * a counter that only grows, so keys are not reused.
 */
package com.hp.impulse.sprocket.services.metar.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

public class TagPayloadTransfer {

    /**
     * Next key to hand out. It increases by one per add and is never decremented, which keeps keys
     * ascending so SparseArray.append stays a cheap append at the end.
     */
    private int mMapLevel = 0;
    private SparseArray<TagPayload> mMap = new SparseArray<>();
    static private TagPayloadTransfer INSTANCE = null;

    private TagPayloadTransfer()
    {

    }

    /**
     * Returns the key the payload was stored under: the first call gives 0, the next gives 1, and
     * so on.
     */
    synchronized private int addTagPayload(TagPayload tagPayload) {
        int key = mMapLevel;
        mMap.append(key, tagPayload);
        mMapLevel++;
        return key;
    }
    synchronized private void removeTagPayload(int key) {
        mMap.delete(key);
    }
    /**
     * A missing or already removed key yields null. With remove true the entry is dropped after
     * being read.
     */
    synchronized private TagPayload getTagPayload(int key, boolean remove) {
        TagPayload ret = mMap.get(key, null);
        if (remove)
            removeTagPayload(key);
        return ret;
    }
    synchronized private TagPayload getTagPayload(int key) {
        return getTagPayload(key, false);
    }

    /**
     * Lazily creates the single instance. It synchronizes on the class, while the map methods
     * synchronize on the instance.
     */
    synchronized static private TagPayloadTransfer get() {
        if(INSTANCE==null) {
            INSTANCE = new TagPayloadTransfer();
        }
        return INSTANCE;
    }

    /**
     * Parcelable handle for a TagPayload: building one stores the payload and keeps only its key.
     */
    public static class TagPayloadWrapper implements Parcelable {
        private int mKey;
        public TagPayloadWrapper(TagPayload tagPayload)
        {
            mKey = TagPayloadTransfer.get().addTagPayload(tagPayload);
        }
        public TagPayload unwrap()
        {
            // Removes the entry as it reads it, so only the first unwrap for a key returns the
            // payload.
            return TagPayloadTransfer.get().getTagPayload(mKey, true);
        }
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(mKey);
        }

        /**
         * Restores only the key. The payload resolves only where the same singleton map holds it,
         * so within this process.
         */
        protected TagPayloadWrapper(Parcel in) {
            mKey =in.readInt();
        }

        public static final Parcelable.Creator<TagPayloadWrapper> CREATOR = new Parcelable.Creator<TagPayloadWrapper>() {
            @Override
            public TagPayloadWrapper createFromParcel(Parcel in) {
                return new TagPayloadWrapper(in);
            }

            @Override
            public TagPayloadWrapper[] newArray(int size) {
                return new TagPayloadWrapper[size];
            }
        };
    }
}
