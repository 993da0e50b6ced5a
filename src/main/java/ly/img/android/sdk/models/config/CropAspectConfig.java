/*
 * A crop ratio choice: either a fixed width:height pair with a precomputed ratio, or the shared
 * custom entry, whose ratio is null and which stands for free-form cropping. Fixed entries are
 * named by a string resource or by a generated "w : h" label. Equality compares ratio, sides, flip
 * flag and name resource, while the hash uses only ratio and sides. Parcel order appends these
 * fields after the base class fields.
 */
package ly.img.android.sdk.models.config;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import java.math.BigDecimal;
import java.math.MathContext;

import ly.img.android.PESDK;
import ly.img.android.R;
import ly.img.android.sdk.models.config.interfaces.AspectConfigInterface;
import ly.img.android.sdk.utils.Is;
import ly.img.android.ui.adapter.DataSourceListAdapter;
import ly.img.android.ui.viewholder.CropViewHolder;

public class CropAspectConfig extends AbstractConfig implements AspectConfigInterface {
    private final BigDecimal aspectRatio;
    private final int width;
    private final int height;
    private final boolean flipped;
    /**
     * Shared free-form entry with a null ratio and sides of -1.
     */
    public static final CropAspectConfig custom = new CropAspectConfig();
    private final int nameResId;

    @Override
    public boolean isSelectable() {
        return true;
    }

    private CropAspectConfig() {
        super(R.string.imgly_crop_name_custom);
        // -1 marks no name resource, as in the width/height constructor.
        nameResId = -1;
        this.aspectRatio = null;
        this.width = -1;
        this.height = -1;
        flipped = false;
    }

    public CropAspectConfig(int width, int height) {
        super(formatRatioLabel(width, height));
        // DECIMAL32 rounds to 7 significant digits, so 16/9 becomes 1.777778; a height of 0 makes
        // divide throw ArithmeticException.
        this.aspectRatio = new BigDecimal(width).divide(
                new BigDecimal(height), MathContext.DECIMAL32
        );
        this.width = width;
        this.height = height;
        this.flipped = false;
        nameResId = -1;
    }

    public CropAspectConfig(int nameRes, int width, int height, boolean flipped) {
        super(nameRes);
        this.aspectRatio = new BigDecimal(width).divide(
                new BigDecimal(height), MathContext.DECIMAL32
        );
        this.width = width;
        this.height = height;
        this.flipped = flipped;
        nameResId = nameRes;
    }

    private static String formatRatioLabel(int width, int height) {
        // Formats each side through the imgly_crop_ratio_value resource and joins them with " : ".
        return PESDK.getAppResource().getString(R.string.imgly_crop_ratio_value, width)
                + " : " +
                PESDK.getAppResource().getString(R.string.imgly_crop_ratio_value, height);
    }

    @Override
    public boolean isCustomRatio() {
        return aspectRatio == null;
    }

    @Override
    public BigDecimal getAspectRatio() {
        // Returns ZERO instead of null for the custom entry.
        return aspectRatio == null ? BigDecimal.ZERO : aspectRatio;
    }

    @Override
    public int getLayoutId() {
        return R.layout.imgly_list_item_crop;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CropAspectConfig that = (CropAspectConfig) o;

        return Is.value(that.aspectRatio).equalTo(aspectRatio)
                && width == that.width
                && height == that.height
                && flipped == that.flipped
                && nameResId == that.nameResId;

    }

    @Override
    public int hashCode() {
        // flipped and nameResId are left out, so entries differing only in those collide but still
        // differ under equals.
        int result = aspectRatio != null ? aspectRatio.hashCode() : 0;
        result = 31 * result + width;
        result = 31 * result + height;
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written as Serializable so that a null custom ratio survives the Parcel; the custom
        // entry read back is a new object, not the shared instance.
        dest.writeSerializable(this.aspectRatio);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeByte(this.flipped ? (byte) 1 : (byte) 0);
        dest.writeInt(this.nameResId);
    }

    @Override
    public DataSourceListAdapter.DataSourceViewHolder<BindData> createViewHolder(View view, boolean preview) {
        return new CropViewHolder(view);
    }

    protected CropAspectConfig(Parcel in) {
        super(in);
        this.aspectRatio = (BigDecimal) in.readSerializable();
        this.width = in.readInt();
        this.height = in.readInt();
        this.flipped = in.readByte() != 0;
        this.nameResId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CropAspectConfig> CREATOR = new Parcelable.Creator<CropAspectConfig>() {
        @Override
        public CropAspectConfig createFromParcel(Parcel source) {
            return new CropAspectConfig(source);
        }

        @Override
        public CropAspectConfig[] newArray(int size) {
            return new CropAspectConfig[size];
        }
    };
}
