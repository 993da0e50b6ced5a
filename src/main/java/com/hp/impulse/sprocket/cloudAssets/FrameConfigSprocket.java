/*
 * Image editor frame asset with an extra loading flag. The private Parcel constructor reads the
 * SDK fields and then one byte for the flag. The Builder writes a Parcel in exactly that order,
 * rewinds it and reads it back to build an instance. createNonFrameConfig gives the entry with no
 * frame.
 */
package com.hp.impulse.sprocket.cloudAssets;

import android.os.Parcel;

import com.hp.impulse.sprocket.util.FileUtil;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.frame.CustomPatchFrameAsset;
import ly.img.android.pesdk.backend.model.config.CropAspectAsset;
import ly.img.android.pesdk.backend.model.config.FrameAsset;

public class FrameConfigSprocket extends FrameAsset {

    private boolean loading;

    public FrameConfigSprocket(String ident, int nameResId, int nameResIdSelected, int size) {
        super(ident, nameResId, nameResIdSelected, null, size);
        loading = false;
    }

    private FrameConfigSprocket(Parcel data) {
        super(data);
        // Any non-zero byte means loading; build writes 1 or 0.
        loading = (data.readByte() != 0);
    }

    public FrameConfigSprocket(String ident, CustomPatchFrameAsset patchFrameAsset, float dstMinEdgePercentage,
                               boolean loading) {
        super(ident, patchFrameAsset, dstMinEdgePercentage);
        this.loading = loading;
    }

    public FrameConfigSprocket(String ident, int frameSource,
                               CropAspectAsset includedAspect, int name, boolean loading) {
        super(ident, frameSource, includedAspect, name);
        this.loading = loading;
    }

    public static FrameConfigSprocket createNonFrameConfig() {
        // The "none" frame has no patch asset, a minimum edge percentage of 1 and is not loading.
        return new FrameConfigSprocket("imgly_frame_none", null, 1, false);
    }

    public boolean isLoading() { return loading; }
    public void setLoading(boolean loading) { this.loading = loading; }

    public static class Builder {
        private final String id;
        private final String name;
        private final ImageSource previewSource;
        private final ImageSource stickerSource;
        private final CropAspectAsset aspectConfig;
        private final int groupId;
        private final boolean loading;

        public Builder(String ident, ImageSource previewSource, ImageSource stickerSource,
                       CropAspectAsset aspectConfig, int group, boolean loading) {
            // The id drops the file extension, so "hearts.png" gives "hearts", while name keeps
            // the full ident.
            this.id = FileUtil.getFileNameWithoutExtension(ident);
            this.name = ident;
            this.previewSource = previewSource;
            this.stickerSource = stickerSource;
            this.aspectConfig = aspectConfig;
            this.groupId = group;
            this.loading = loading;
        }

        public FrameConfigSprocket build () {
            FrameConfigSprocket frameAsset;
            Parcel parcel = Parcel.obtain();
            try {
                // write to parcel and then read back to create the asset
                parcel.writeString(id);
                // The count and order of these writes must match what FrameAsset's Parcel
                // constructor reads, because reading is purely sequential; the last byte is the
                // one this class reads.
                parcel.writeString(id);
                parcel.writeByte((byte) 0);
                parcel.writeByte((byte) 0);
                parcel.writeParcelable(stickerSource, 0);
                parcel.writeParcelable(null, 0);
                parcel.writeParcelable(aspectConfig, 0);
                parcel.writeParcelable(null, 0);
                parcel.writeInt(groupId);
                parcel.writeParcelable(null, 0);
                parcel.writeFloat(1);
                parcel.writeInt(0);
                parcel.writeParcelable(null, 0);
                parcel.writeByte((byte) (loading ? 1 : 0));
                // Rewinds to the first written value so the constructor reads from the start.
                parcel.setDataPosition(0);

                frameAsset = new FrameConfigSprocket(parcel);

                // re-write the parcel from the new object
                frameAsset.writeToParcel(parcel, 0);

            } finally {
                // Returns the parcel to the pool even if building throws.
                parcel.recycle();
            }
            return frameAsset;
        }
    }
}
