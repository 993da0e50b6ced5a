/*
 * Stores a centre and a radius, tests points with the haversine formula on a sphere of radius 6371
 * km, and gives the half-sizes in degrees of the box around the circle.
 */
package com.hp.impulse.sprocket.util;

/**
 * A circle on the earth: a centre (degrees) and a radius in meters. Photos taken inside it count
 * as taken "near" the centre.
 */
public class GeoArea {
    private static final double EARTH_RADIUS_METERS = 6371000;

    private final float latitude;
    private final float longitude;
    private final int radiusMeters;

    public GeoArea(float latitude, float longitude, int radiusMeters) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radiusMeters = radiusMeters;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public int getRadiusMeters() {
        return radiusMeters;
    }

    /** The great-circle distance from the centre is at most the radius. */
    public boolean contains(double lat, double lon) {
        double dLat = Math.toRadians(lat - latitude);
        double dLon = Math.toRadians(lon - longitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(latitude)) * Math.cos(Math.toRadians(lat)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // min(1, …) keeps the argument of asin in range when rounding pushes sqrt(a) just above 1.
        // One degree of latitude is about 111195 m, so a radius of 100000 leaves that point out.
        return 2 * EARTH_RADIUS_METERS * Math.asin(Math.min(1, Math.sqrt(a))) <= radiusMeters;
    }

    /** Half the height of the box around the circle, in degrees of latitude. */
    public double latitudeSpan() {
        // Radius divided by the earth radius is the angle in radians: 10000 m is 0.00157 rad,
        // about 0.09 degrees.
        return Math.toDegrees(radiusMeters / EARTH_RADIUS_METERS);
    }

    /** Half the width of the box around the circle, in degrees of longitude. */
    public double longitudeSpan() {
        // A degree of longitude shrinks with cos(latitude), so the span widens: at 60 degrees it
        // is doubled. The 0.01 floor caps it at 100 times the latitude span near the poles.
        return latitudeSpan() / Math.max(0.01, Math.cos(Math.toRadians(latitude)));
    }
}
