/*
 * Builds a MagicFrameConfig subclass whose only constructor reads a Parcel: the Builder writes its
 * values into a fresh Parcel in the exact order the parent parcel constructors read them, rewinds
 * it, and hands it to that constructor. The subclass also makes the frame list show each entry
 * with a CustomFrameViewHolder.
 */
package com.hp.impulse.sprocket.cloudAssets;

import android.os.Parcel;
import androidx.annotation.NonNull;
import android.view.View;

import com.hp.impulse.sprocket.rentatix.view.editor.MagicFrameConfig;
import com.hp.impulse.sprocket.view.editor.CustomFrameViewHolder;

import ly.img.android.sdk.decoder.ImageSource;
import ly.img.android.sdk.models.config.AbstractConfig;
import ly.img.android.sdk.models.config.interfaces.AspectConfigInterface;
import ly.img.android.ui.adapter.DataSourceListAdapter;

public class MagicFrameConfigSprocket extends MagicFrameConfig {
    /**
     * Private, so instances come only from Builder.build(), which supplies a parcel laid out for
     * this read.
     */
    private MagicFrameConfigSprocket(@NonNull Parcel in) {
        super(in);
    }

    /**
     * Wraps the given view in a CustomFrameViewHolder; the selectable flag is not used.
     */
    @NonNull
    @Override
    public DataSourceListAdapter.DataSourceViewHolder<AbstractConfig.BindData> a(@NonNull View viewHolder, boolean selectable) {
        return new CustomFrameViewHolder(viewHolder);
    }


    public static class Builder {
        private String auraId;
        private float scale;

        private String name;
        private AspectConfigInterface aspectConfig;
        private int index;
        private ImageSource previewSource;
        private ImageSource frameSource;

        /**
         * frameId becomes the frame name; nothing is written until build() runs.
         */
        public Builder(@NonNull String auraId,
                       float scale,
                       @NonNull String frameId,
                       @NonNull ImageSource frameSource,
                       @NonNull ImageSource previewSource,
                       @NonNull AspectConfigInterface aspectConfigInterface,
                       int index) {

            this.auraId = auraId;
            this.scale = scale;
            this.name = frameId;
            this.frameSource = frameSource;
            this.previewSource = previewSource;
            this.aspectConfig = aspectConfigInterface;
            this.index = index;
        }

        /**
         * Parcel reads are positional, so every write below must match the type and order of the
         * reads in the superclass parcel constructors.
         */
        public MagicFrameConfigSprocket build() {
            Parcel parcel = Parcel.obtain();

            try {
                parcel.writeString(name);
                parcel.writeString(name);

                // frame source
                parcel.writeParcelable(frameSource, 0);
                // Boolean.FALSE unboxes to false, so each of these writes a 0 byte.
                parcel.writeByte((byte) (Boolean.FALSE ? 1 : 0));
                parcel.writeByte((byte) (Boolean.FALSE ? 1 : 0));

                // preview
                parcel.writeParcelable(previewSource, 0);
                parcel.writeParcelable(null, 0);

                parcel.writeParcelable(aspectConfig, 0);
                parcel.writeParcelable(null, 0);

                parcel.writeInt(index);
                parcel.writeParcelable(null, 0);
                parcel.writeFloat(1f);
                parcel.writeParcelable(null, 0);

                // These three writes feed the MagicFrameConfig parcel constructor: auraId, then
                // byte 1 so usesDefaultFrame reads as true, then scale as previewScale.
                parcel.writeString(auraId);
                parcel.writeByte((byte) (1));
                parcel.writeFloat(scale);

                // Rewinds to the start so the constructor reads from the first written value
                // rather than past the end.
                parcel.setDataPosition(0);
                return new MagicFrameConfigSprocket(parcel);
            } finally {
                // Runs after the constructor has finished reading, returning the parcel to the
                // pool on both success and failure.
                parcel.recycle();
            }
        }
    }


}
