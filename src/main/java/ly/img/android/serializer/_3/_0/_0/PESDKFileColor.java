package ly.img.android.serializer._3._0._0;

import android.graphics.Color;
import android.util.Log;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/** This class represents a color in #PESDKSettingsFile.
 * You can set a new color / read an color from this List <br>
 *     for example {@code fileColor.setColor(Color.WHITE)} <br>
 *         {@code int color = fileColor.getValue();}
 *
 */
@JsonIgnoreProperties( ignoreUnknown = true)
public class PESDKFileColor extends ArrayList<Double> {
    /**
     * Divisor and multiplier between 0..255 channels and the stored 0..1 fractions.
     */
    private static final double COLOR_RESOLUTION_8BIT = 255;

    /**
     * Creates a PESDKFileColor and fill 3 rgb and alpha component <br>
     * <br>
     * The content of color is:
     * {@code [0.0, 0.0, 0.0, 0.0]}
     */
    public PESDKFileColor() {
        // Index order is R, G, B, A, so the default is black with zero alpha.
        super(Arrays.asList(0d, 0d, 0d, 0d));
    }

    @Override
    @Deprecated
    public void clear() {
        super.clear();
    }

    /**
     * This method returns the Android color Value (32bit ARGB) from this fileColor
     * @return int of the android {@link android.graphics.Color}.
     */
    public int getValue() {
        // Stored order is R, G, B, A, but Color.argb takes alpha first, so index 3 goes first.
        // Components are rounded to the nearest step and capped at 255, e.g. 1.2 * 255 = 306
        // becomes 255. getValue needs indices 0 to 3 to exist.
        return Color.argb(
                (int) Math.min(COLOR_RESOLUTION_8BIT, Math.round(super.get(3)*COLOR_RESOLUTION_8BIT)), // A
                (int) Math.min(COLOR_RESOLUTION_8BIT, Math.round(super.get(0)*COLOR_RESOLUTION_8BIT)), // R
                (int) Math.min(COLOR_RESOLUTION_8BIT, Math.round(super.get(1)*COLOR_RESOLUTION_8BIT)), // G
                (int) Math.min(COLOR_RESOLUTION_8BIT, Math.round(super.get(2)*COLOR_RESOLUTION_8BIT)));// B
    }

    @Override
    @Deprecated
    public Iterator<Double> iterator() {
        return super.iterator();
    }

    @Override
    @Deprecated
    public ListIterator<Double> listIterator() {
        return super.listIterator();
    }

    /**
     * This method sets the Android color with 32bit into this fileColor
     * @param color int of the android {@link android.graphics.Color}.
     */
    public PESDKFileColor setColor(int color) {
        // Each 8-bit channel becomes a fraction in 0..1, e.g. 128 / 255 ≈ 0.502. getValue turns
        // 0.502 * 255 ≈ 128.01 back into 128, so a channel survives setColor followed by getValue.
        super.set(0, Color.red(color) / COLOR_RESOLUTION_8BIT);
        super.set(1, Color.green(color) / COLOR_RESOLUTION_8BIT);
        super.set(2, Color.blue(color) / COLOR_RESOLUTION_8BIT);
        super.set(3, Color.alpha(color) / COLOR_RESOLUTION_8BIT);

        // Returns this so calls can be chained.
        return this;
    }

    @Override
    @Deprecated
    public List<Double> subList(int fromIndex, int toIndex) {
        return super.subList(fromIndex, toIndex);
    }

    @Override
    @Deprecated
    public Object[] toArray() {
        return super.toArray();
    }

    /** this constructor will be used from the jsonParser
     *
     * @param list needs to have the size of 4, otherwise a warning is logged
     */
    public PESDKFileColor(List list) {
        // The parsed list is kept as given. A size other than 4 only logs a warning.
        super(list);
        if(list.size() != 4) {
            Log.w("PESDKFile", "Wrong color list");
        }

    }

    @Override
    public Double get(int index) {
        return super.get(index);
    }

    @Override
    @Deprecated
    public ListIterator<Double> listIterator(int index) {
        return super.listIterator(index);
    }

    @Override
    public Double set(int index, Double element) {
        return super.set(index, element);
    }

    @Override
    @Deprecated
    public <T> T[] toArray(T[] a) {
        return super.toArray(a);
    }

    /**
     * Adding does nothing, so the four stored components are never extended.
     */
    @Override
    @Deprecated
    public void add(int index, Double element) {
    }

    @Override
    @Deprecated
    public boolean add(Double element) {
        return false;
    }

    @Override
    @Deprecated
    public boolean addAll(int index, Collection<? extends Double> c) {
        return false;
    }

    @Override
    @Deprecated
    public boolean addAll(Collection<? extends Double> c) {
        return false;
    }

    @Override
    @Deprecated
    public boolean contains(Object o) {
        return false;
    }

    @Override
    @Deprecated
    public boolean containsAll(Collection<?> c) {
        return false;
    }

    @Override
    public boolean equals(Object o) {
        return false;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    @Deprecated
    public int indexOf(Object o) {
        return 0;
    }

    @Override
    @Deprecated
    public boolean isEmpty() {
        return false;
    }

    @Override
    @Deprecated
    public int lastIndexOf(Object o) {
        return 0;
    }

    /**
     * Nothing is removed, and null is returned in place of an element.
     */
    @Override
    @Deprecated
    public Double remove(int index) {
        return null;
    }

    @Override
    @Deprecated
    public boolean remove(Object o) {
        return false;
    }

    @Override
    @Deprecated
    public boolean removeAll(Collection<?> c) {
        return false;
    }

    @Override
    @Deprecated
    public boolean retainAll(Collection<?> c) {
        return false;
    }

    @Override
    @Deprecated
    public int size() {
        return 4;
    }
}
