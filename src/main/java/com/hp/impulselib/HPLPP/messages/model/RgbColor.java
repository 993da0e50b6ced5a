/*
 * Immutable 24-bit color stored as three signed bytes, with conversions to and from packed ints,
 * hex text and Android color ints, plus Parcel support. Equality and hashing use only the three
 * bytes, which gives the exact matches that the color mapping lookups depend on.
 */
package com.hp.impulselib.HPLPP.messages.model;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;
import java.util.Objects;

public class RgbColor implements Parcelable {
    private final byte red;
    private final byte green;
    private final byte blue;

    protected RgbColor(Parcel in) {
        red = in.readByte();
        green = in.readByte();
        blue = in.readByte();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(red);
        dest.writeByte(green);
        dest.writeByte(blue);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RgbColor> CREATOR = new Creator<RgbColor>() {
        @Override
        public RgbColor createFromParcel(Parcel in) {
            return new RgbColor(in);
        }

        @Override
        public RgbColor[] newArray(int size) {
            return new RgbColor[size];
        }
    };


    public byte getRed() {
        return red;
    }

    public byte getGreen() {
        return green;
    }

    public byte getBlue() {
        return blue;
    }


    public static final RgbColor WHITE = new RgbColor((byte) 0xff, (byte) 0xff, (byte) 0xff);


    public RgbColor(byte red, byte green, byte blue) {
        this.green = green;
        this.red = red;
        this.blue = blue;
    }

    /**
     * Masks to the low 8 bits, turning a sign-extended byte back into 0 to 255.
     */
    private static int modulo(int value){
        return value & 0xff;
    }

    /**
     * Takes bits 16-23 as red, 8-15 as green and 0-7 as blue, and ignores the top byte; 0x12AB34
     * gives red 0x12, green 0xAB and blue 0x34.
     */
    public static RgbColor fromInt(int color){
        return fromBytes(
                (byte) modulo( color >> 16 ),
                (byte) modulo( color >> 8  ),
                (byte) modulo(color));
    }

    public static RgbColor fromBytes(byte red, byte green, byte blue) {
        return new RgbColor(red, green, blue);
    }

    /**
     * Parses base-16 text; any text that Integer.parseInt rejects, such as non-hex digits or a
     * value above 7FFFFFFF, returns WHITE.
     */
    public static RgbColor fromString(String colorString) {


        try {
            return fromInt(Integer.parseInt(colorString, 16));
        } catch (NumberFormatException ignored) {
            return WHITE;
        }
    }

    /**
     * Formatter prints a negative Byte under %X as its unsigned value, so a green of 0xAB prints
     * as "AB" with no sign.
     */
    public String RgbString() {
        return String.format(Locale.ENGLISH, "%02X%02X%02X", red, green,blue);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RgbColor rgbColor = (RgbColor) o;
        return red == rgbColor.red &&
               green == rgbColor.green &&
               blue == rgbColor.blue;
    }

    @Override
    public int hashCode() {
        return Objects.hash(red, green, blue);
    }

    /**
     * The bytes are masked first because Color.rgb expects 0 to 255 per channel; the result has
     * full alpha.
     */
    public int toInt() {

        return Color.rgb(modulo(red), modulo(green), modulo(blue));

    }

    @Override
    public String toString() {
        return String.format(Locale.ENGLISH, "0x%02X%02X%02X", red, green, blue);
    }

    public static String hexString(RgbColor val) {
        return val != null ? val.toString() : "(null)";
    }
}
