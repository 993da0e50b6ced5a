/*
 * A filter that stands for "no filter": it keeps the inherited ImageFilter behaviour, so applying
 * it returns the given bitmap unchanged, and it adds no fields of its own. Its parcel form holds
 * only the superclass data.
 */
package ly.img.android.sdk.filter;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.R;

/**
 * A filter that does nothing to show that no filter is choose
 */
public class NoneImageFilter extends ImageFilter {

    public static final Parcelable.Creator<NoneImageFilter> CREATOR =
            new Parcelable.Creator<NoneImageFilter>() {

                @Override
                public NoneImageFilter createFromParcel(Parcel in) {
                    return new NoneImageFilter(in);
                }

                @Override
                public NoneImageFilter[] newArray(int size) {
                    return new NoneImageFilter[size];
                }
            };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    protected NoneImageFilter(Parcel in) {
        super(in);
    }

    /**
     * Any two instances of this class are equal because there is no state to compare; the constant
     * hash code of 0 in hashCode matches that rule.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        return o != null && getClass() == o.getClass();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    /**
     * The identifier string is handed to the ImageFilter constructor, which passes only the name
     * and preview resource IDs on to its superclass.
     */
    public NoneImageFilter() {
        super("imgly_lut_none", R.string.imgly_color_filter_name_default, R.drawable.imgly_filter_preview_photo);
    }
}
