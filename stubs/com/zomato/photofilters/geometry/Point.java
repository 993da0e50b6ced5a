// Stand-in for the photofilters library (com.zomato.photofilters, served by no registry): a knot of a tone curve.
package com.zomato.photofilters.geometry;

public class Point {
    public final float x;
    public final float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
