/*
 * Holds a table of current color mappings, a table of older mappings and one fallback mapping, and
 * translates between UI and firmware colors with them. Each lookup scans in iteration order and
 * returns the first match, or the fallback when nothing matches. mapToUi is the only lookup that
 * also checks the older table and each mapping's legacy values. getLatestFWColor chains mapToUi
 * with getMappedColorFromUIColor to turn any known firmware value into the current one.
 */
package com.hp.impulselib.HPLPP.messages.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Collection;

public class MappedColorCollection implements Parcelable {

    final private MappedColor mFallbackColor;

    public MappedColorCollection(Collection<MappedColor> mappedColors, Collection<MappedColor> legacyMappedColors, MappedColor fallbackColor) {
        mMappedColors = mappedColors;
        mLegacyMappedColors = legacyMappedColors;
        mFallbackColor = fallbackColor;
    }

    /**
     * Fields are read in writeToParcel's order: mappings array, older mappings array, then
     * fallback. Arrays.copyOf with MappedColor[].class turns the Parcelable[] into a typed array,
     * so Arrays.asList gives a fixed-size List of MappedColor.
     */
    protected MappedColorCollection(Parcel in) {
        Parcelable[] mappedColors = in.readParcelableArray(MappedColor.class.getClassLoader());
        if (mappedColors != null) {
            mMappedColors = Arrays.asList(Arrays.copyOf(mappedColors, mappedColors.length, MappedColor[].class));
        }
        Parcelable[] legacyMappedColors = in.readParcelableArray(MappedColor.class.getClassLoader());
        if (legacyMappedColors != null) {
            mLegacyMappedColors = Arrays.asList(Arrays.copyOf(legacyMappedColors, legacyMappedColors.length, MappedColor[].class));
        }
        mFallbackColor = in.readParcelable(MappedColor.class.getClassLoader());
    }

    public static final Creator<MappedColorCollection> CREATOR = new Creator<MappedColorCollection>() {
        @Override
        public MappedColorCollection createFromParcel(Parcel source) {
            return new MappedColorCollection(source);
        }

        @Override
        public MappedColorCollection[] newArray(int size) {
            return new MappedColorCollection[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each collection is copied into an array of its own size because Parcel writes arrays,
        // not collections.
        MappedColor[] mappedColorArray = new MappedColor[mMappedColors.size()];
        mMappedColors.toArray(mappedColorArray);
        dest.writeParcelableArray(mappedColorArray, flags);
        MappedColor[] legacyMappedColorArray = new MappedColor[mLegacyMappedColors.size()];
        mLegacyMappedColors.toArray(legacyMappedColorArray);
        dest.writeParcelableArray(legacyMappedColorArray, flags);
        dest.writeParcelable(mFallbackColor, flags);
    }

    public MappedColor getFallbackColor() {
        return mFallbackColor;
    }


    private Collection<MappedColor> mMappedColors;
    private Collection<MappedColor> mLegacyMappedColors;

    public Collection<MappedColor> getColorValues() {
        return mMappedColors;
    }

    /**
     * equals is called on the stored UI color, so a null argument matches no entry and returns the
     * fallback.
     */
    public MappedColor getMappedColorFromUIColor(RgbColor color) {
        for(MappedColor values : mMappedColors) {
            if(values.getUIColor().equals(color)) {
                return values;
            }
        }

        return mFallbackColor;
    }

    public MappedColor getMappedColorFromFWColor(RgbColor color) {
        for(MappedColor values : mMappedColors) {
            if(values.getFirmwareColor().equals(color)) {
                return values;
            }
        }

        return mFallbackColor;
    }

    public RgbColor mapToFirmware(RgbColor uiColor){

        for(MappedColor mappedColor : mMappedColors) {
            if(mappedColor.getUIColor().equals(uiColor)){
                return mappedColor.getFirmwareColor();
            }
        }

        return mFallbackColor.getFirmwareColor();
    }

    /**
     * Precedence: the current table comes before the older table, and within a mapping either its
     * firmware color or any of its legacy colors matches; the first hit wins.
     */
    public RgbColor mapToUi(RgbColor fwColor){


        for(MappedColor mappedColor : mMappedColors) {
            // check firmware color
            if (mappedColor.getFirmwareColor().equals(fwColor) ||
                    mappedColor.containedInLegacyColors(fwColor)) {
                return mappedColor.getUIColor();
            }
        }

        // for legacy color map
        for(MappedColor mappedColor : mLegacyMappedColors) {
            // check firmware color
            if (mappedColor.getFirmwareColor().equals(fwColor) ||
                    mappedColor.containedInLegacyColors(fwColor)) {
                return mappedColor.getUIColor();
            }
        }


        return mFallbackColor.getUIColor();
    }

    /**
     * Example: a firmware value found only in a current mapping's legacy list maps to that
     * mapping's UI color. That UI color then leads to the first mapping with the same UI color,
     * and its current firmware color is returned. An unknown value ends at the fallback's firmware
     * color.
     */
    public RgbColor getLatestFWColor(RgbColor currentValue) {

        currentValue = mapToUi(currentValue);
        return getMappedColorFromUIColor(currentValue).getFirmwareColor();

    }

    /**
     * Only the current table's firmware colors are checked, so a value found only among legacy
     * colors or in the older table returns false.
     */
    public boolean isFWColorCurrent(RgbColor currentValue) {

        for(MappedColor mappedColor : mMappedColors) {
            if(mappedColor.getFirmwareColor().equals(currentValue)){
                return true;
            }
        }
        return false;
    }
}
