/*
 * An immutable pair of latitude and longitude. It is Serializable with a fixed serialVersionUID,
 * so serialized forms stay readable as long as the fields keep their shape.
 */
package com.rentatix.aurasmasdk.util;

import java.io.Serializable;

/**
 * A geographic position in degrees.
 */
public final class LatLong implements Serializable {
    private static final long serialVersionUID = 1L;
    private final double latitude;
    private final double longitude;

    public LatLong(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
