/*
 * A selectable list entry for one blend mode, with an identifier and a name from a string
 * resource. Equality and hash depend only on the blend mode, so entries with different identifiers
 * or names but the same mode compare equal. Parcelling appends the mode's ordinal, or -1 for null,
 * after the base fields.
 */
package ly.img.android.sdk.models.config;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.R;
import ly.img.android.sdk.models.constant.BlendMode;

public class BlendModeConfig extends AbstractConfig {
    private final BlendMode blendMode;

    @Override
    public boolean isSelectable() {
        return true;
    }

    public BlendModeConfig(String identifier, int nameRes, BlendMode blendMode) {
        super(nameRes);
        this.identifier = identifier;
        this.blendMode = blendMode;
    }

    public BlendMode getBlendMode() {
        return blendMode;
    }

    @Override
    public int getLayoutId() {
        return R.layout.imgly_list_item_blend_mode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BlendModeConfig that = (BlendModeConfig) o;

        return blendMode == that.blendMode;

    }

    @Override
    public int hashCode() {
        return blendMode != null ? blendMode.hashCode() : 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.blendMode == null ? -1 : this.blendMode.ordinal());
    }

    protected BlendModeConfig(Parcel in) {
        super(in);
        int tmpBlendMode = in.readInt();
        // The ordinal is mapped back through BlendMode.values(), so the enum order must be the
        // same when writing and when reading.
        this.blendMode = tmpBlendMode == -1 ? null : BlendMode.values()[tmpBlendMode];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable factory that rebuilds entries through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<BlendModeConfig> CREATOR = new Parcelable.Creator<BlendModeConfig>() {
        @Override
        public BlendModeConfig createFromParcel(Parcel source) {
            return new BlendModeConfig(source);
        }

        @Override
        public BlendModeConfig[] newArray(int size) {
            return new BlendModeConfig[size];
        }
    };
}
