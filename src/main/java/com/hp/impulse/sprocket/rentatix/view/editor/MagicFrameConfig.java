/*
 * Extends the editor's FrameConfig with an aura id, a flag for whether the default frame is used,
 * and a preview scale. writeToParcel appends these three after the parent fields, and the parcel
 * constructor reads them back in the same order. When usesDefaultFrame is false, d() and e()
 * return null instead of the parent values, and j_() returns true.
 */
package com.hp.impulse.sprocket.rentatix.view.editor;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.NonNull;
import android.view.View;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.view.editor.CustomFrameViewHolder;

import ly.img.android.sdk.decoder.ImageSource;
import ly.img.android.sdk.models.config.AbstractConfig;
import ly.img.android.sdk.models.config.FrameConfig;
import ly.img.android.sdk.models.config.interfaces.AspectConfigInterface;
import ly.img.android.ui.adapter.DataSourceListAdapter;

public class MagicFrameConfig extends FrameConfig {
    /**
     * Recreates any parcelled instance as a MagicFrameConfig, including one that was built as a
     * subclass.
     */
    @NonNull
    public static final Parcelable.Creator<MagicFrameConfig> CREATOR = new Parcelable.Creator<MagicFrameConfig>() {
        public MagicFrameConfig createFromParcel(@NonNull Parcel in) {
            return new MagicFrameConfig(in);
        }

        @NonNull
        public MagicFrameConfig[] newArray(int size) {
            return new MagicFrameConfig[size];
        }
    };
    private final String auraId;
    private final boolean usesDefaultFrame;
    private final float previewScale;

    /**
     * The aura id is always the frame name, so the two cannot differ for configs built by these
     * constructors.
     */
    private MagicFrameConfig(@NonNull String name, float previewScale, boolean usesDefaultFrame, int order, int thumbSizePortrait, int thumbsSizeLandscape, AspectConfigInterface aspect, int minRequiredSize) {
        super(name, order, thumbSizePortrait, thumbsSizeLandscape, aspect, minRequiredSize);

        this.auraId = name;
        this.usesDefaultFrame = usesDefaultFrame;
        this.previewScale = previewScale;
    }

    /**
     * Always sets usesDefaultFrame to true; false can only arrive through a parcel.
     */
    public MagicFrameConfig(@NonNull String name, float previewScale, int order, int thumbSizePortrait, int thumbsSizeLandscape, AspectConfigInterface aspect, int minRequiredSize) {
        this(name, previewScale, true, order, thumbSizePortrait, thumbsSizeLandscape, aspect, minRequiredSize);
    }

    /**
     * The order here must match the parcel constructor below: string, byte, float.
     */
    public void writeToParcel(@NonNull Parcel out, int flags) {
        super.writeToParcel(out, flags);

        out.writeString(this.auraId);
        out.writeByte((byte) (this.usesDefaultFrame ? 1 : 0));
        out.writeFloat(this.previewScale);
    }

    protected MagicFrameConfig(@NonNull Parcel in) {
        super(in);

        this.auraId = in.readString();
        // Any nonzero byte reads as true.
        this.usesDefaultFrame = in.readByte() != (byte) 0;
        this.previewScale = in.readFloat();
    }

    public String getAuraId() {
        return this.auraId;
    }

    /**
     * Returns the inverse of usesDefaultFrame, for example true when the parcel held byte 0.
     */
    public boolean j_() {
        return !this.usesDefaultFrame;
    }

    public ImageSource d() {
        return this.usesDefaultFrame ? super.d() : null;
    }

    public Rect e() {
        return this.usesDefaultFrame ? super.e() : null;
    }

    public float getPreviewScale() {
        return this.previewScale;
    }

    public DataSourceListAdapter.DataSourceViewHolder<AbstractConfig.BindData> a(@NonNull View viewHolder, boolean selectable) {
        return new CustomFrameViewHolder(viewHolder);
    }

    /**
     * Layout resource used for each entry of this config in the list.
     */
    public int a() {
        return R.layout.custom_frame_config_view_holder;
    }

}
