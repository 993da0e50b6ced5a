/*
 * An immutable 3-D point with public final coordinates. toString prints it as (x, y, z), for
 * example (1.0, 2.0, 0.5).
 */
package com.rentatix.aurasmasdk;

/**
 * A point in the space of an aura's trigger image (x, y in image units, z towards the viewer).
 */
public final class Point3d {
    public final float x;
    public final float y;
    public final float z;

    public Point3d(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ", " + z + ")";
    }
}
