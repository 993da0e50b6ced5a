/*
 * Immutable brush settings (size, hardness, spacing, type) that can be passed through an Android
 * Parcel and compared by value. The public constructor clamps size and derives spacing. The Parcel
 * constructor restores all four fields exactly as written, so a round trip keeps even the derived
 * spacing unchanged.
 */
package ly.img.android.sdk.brush.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Brush implements Parcelable {

    // the size of the brush
    public final double size;
    /**
     * Stored as given, with no range check.
     */
    public final double hardness;
    // derived from the size, never below 0.000001
    public final double spacing;
    public final int type;

    public Brush(double size, double hardness, int type) {
        this.type = type;
        // Sizes below 0.00001, including zero and negatives, are raised to 0.00001.
        this.size = size < 0.00001 ? 0.00001 : size;
        this.hardness = hardness;
        // Spacing uses the argument before clamping: size 0.5 gives 0.05, while size -1 stores
        // size 0.00001 but spacing 0.000001.
        this.spacing = Math.max(size / 10.0, 0.000001);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in Brush(Parcel): size, hardness, spacing,
        // type.
        dest.writeDouble(this.size);
        dest.writeDouble(this.hardness);
        dest.writeDouble(this.spacing);
        dest.writeInt(this.type);
    }

    protected Brush(Parcel in) {
        this.size = in.readDouble();
        this.hardness = in.readDouble();
        this.spacing = in.readDouble();
        this.type = in.readInt();
    }

    public static final Parcelable.Creator<Brush> CREATOR = new Parcelable.Creator<Brush>() {
        public Brush createFromParcel(Parcel source) {
            return new Brush(source);
        }

        public Brush[] newArray(int size) {
            return new Brush[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Brush brush = (Brush) o;

        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // the doubleToLongBits values hashed below.
        if (Double.compare(brush.size, size) != 0) return false;
        if (Double.compare(brush.hardness, hardness) != 0) return false;
        if (Double.compare(brush.spacing, spacing) != 0) return false;
        return type == brush.type;

    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        temp = Double.doubleToLongBits(size);
        result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(hardness);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(spacing);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + type;
        return result;
    }
}
