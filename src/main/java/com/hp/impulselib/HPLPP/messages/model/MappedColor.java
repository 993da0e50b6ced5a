/*
 * Ties one color slot together as the firmware RGB value, the RGB value shown in the UI, older
 * firmware values that count as the same slot, and an integer id. Instances can be sent through an
 * Android Parcel, and the parcel constructor reads the fields in the same order that writeToParcel
 * writes them.
 */
package com.hp.impulselib.HPLPP.messages.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MappedColor implements Parcelable {

    private final RgbColor mFirmarecolor;
    private final RgbColor mUIColor;
    private final RgbColor[] mLegacyColors;

    /**
     * Ids a caller may pass to the four-argument constructor; the three-argument constructor
     * stores UNKNOWN.
     */
    public final static int
            UNKNOWN = -1,
            WHITE = 0,
            INDIGO = 1,
            BLUE = 2,
            PURPLE = 3,
            PINK = 4,
            YELLOW = 5,
            GREEN = 6;
    private final int mColorId;

    public MappedColor(RgbColor firmwareColor, RgbColor uiColor, RgbColor[] legacyColors) {
        this(firmwareColor, uiColor, legacyColors, UNKNOWN);
    }

    public MappedColor(RgbColor firmwareColor, RgbColor uiColor, RgbColor[] legacyColors, int id) {
        mFirmarecolor = firmwareColor;
        mUIColor = uiColor;
        mColorId = id;
        mLegacyColors = legacyColors;
    }

    public RgbColor getUIColor() {
        return mUIColor;
    }

    public RgbColor getFirmwareColor() {
        return mFirmarecolor;
    }

    /**
     * Boxes the stored int, so a color built without an id comes back as -1.
     */
    public Integer getColorId() {
        return mColorId;
    }

    /**
     * The read order must match writeToParcel: firmware color, UI color, id, then the legacy
     * array.
     */
    protected MappedColor(Parcel in) {
        mFirmarecolor = in.readParcelable(RgbColor.class.getClassLoader());
        mUIColor = in.readParcelable(RgbColor.class.getClassLoader());
        mColorId = in.readInt();
        mLegacyColors = in.createTypedArray(RgbColor.CREATOR);
    }

    public static final Creator<MappedColor> CREATOR = new Creator<MappedColor>() {
        @Override
        public MappedColor createFromParcel(Parcel source) {
            return new MappedColor(source);
        }

        @Override
        public MappedColor[] newArray(int size) {
            return new MappedColor[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mFirmarecolor, flags);
        dest.writeParcelable(mUIColor, flags);
        dest.writeInt(mColorId);
        dest.writeTypedArray(mLegacyColors, 0);
    }

    /**
     * Matches by RgbColor.equals, so only exact red, green and blue bytes count; a null argument
     * returns false without scanning.
     */
    public boolean containedInLegacyColors(RgbColor color) {
        if (color == null) {
            return false;
        }

        for (int i = 0; i < mLegacyColors.length; i++) {
            if (color.equals(this.mLegacyColors[i])) return true;
        }

        return false;
    }
}
