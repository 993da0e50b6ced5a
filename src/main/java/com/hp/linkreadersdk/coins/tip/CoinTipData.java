/*
 * Immutable description of a tip: an optional title and description placed at an x/y position with
 * an alignment. Instances come from Builder, which fixes the position and alignment first and then
 * takes the optional texts. An instance can also be rebuilt from a Parcel. Parceling packs all
 * five fields into one string array, and the reading constructor unpacks them by index, so the two
 * orders must stay in step.
 */
package com.hp.linkreadersdk.coins.tip;

import android.os.Parcel;
import android.os.Parcelable;

public class CoinTipData implements Parcelable {

    public final String title;
    public final String description;
    public final int positionX;
    public final int positionY;
    public final Align align;

    public enum Align {
        LEFT, CENTER, RIGHT
    }

    private CoinTipData(String title, String description, int positionX, int positionY,
                        Align align) {
        this.title = title;
        this.description = description;
        this.positionX = positionX;
        this.positionY = positionY;
        this.align = align;
    }

    /**
     * Reads the five-element array written by writeToParcel. Index 0 is the title, 1 the
     * description, 2 and 3 the decimal x and y, and 4 the Align name. For example, "12" becomes 12
     * and "CENTER" becomes Align.CENTER. A non-numeric position or an unknown name throws while
     * parsing.
     */
    public CoinTipData(Parcel parcel) {
        String[] readData = new String[5];
        parcel.readStringArray(readData);
        title = readData[0];
        description = readData[1];
        positionX = Integer.valueOf(readData[2]);
        positionY = Integer.valueOf(readData[3]);
        align = Align.valueOf(readData[4]);
    }

    public static final Parcelable.Creator<CoinTipData> CREATOR = new Parcelable.Creator<CoinTipData>() {
        public CoinTipData createFromParcel(Parcel in) {
            return new CoinTipData(in);
        }

        public CoinTipData[] newArray(int size) {
            return new CoinTipData[size];
        }
    };

    /**
     * The private constructor makes createCoinTipAt the only way to start a builder, so position
     * and alignment are always given. Title and description stay null unless withTitle or
     * withDescription is called.
     */
    public static final class Builder {

        private String title;
        private String description;
        private int x;
        private int y;
        private Align align;

        private Builder() {
        }

        public static Builder createCoinTipAt(int x, int y, Align align) {
            Builder tipBuilder = new Builder();
            tipBuilder.x = x;
            tipBuilder.y = y;
            tipBuilder.align = align;
            return tipBuilder;
        }

        public Builder withTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder withDescription(String description) {
            this.description = description;
            return this;
        }

        public CoinTipData build() {
            return new CoinTipData(title, description, x, y, align);
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Numbers and the enum are stored as strings so that the whole tip fits in one string
        // array. The element order here has to match the indexes used by the Parcel constructor.
        out.writeStringArray(new String[]{this.title,
                this.description,
                String.valueOf(this.positionX),
                String.valueOf(this.positionY),
                this.align.toString()});
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof rather than an exact class check, so any CoinTipData instance can
        // compare equal on its five fields.
        if (o == null || !(o instanceof CoinTipData)) return false;

        CoinTipData that = (CoinTipData) o;

        if (positionX != that.positionX) return false;
        if (positionY != that.positionY) return false;
        if (description != null ? !description.equals(that.description) : that.description != null)
            return false;
        if (align != that.align) return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same five fields that equals compares, so equal tips hash alike.
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + positionX;
        result = 31 * result + positionY;
        result = 31 * result + (align != null ? align.hashCode() : 0);
        return result;
    }
}
