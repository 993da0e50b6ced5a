package com.hp.impulse.sprocket.services.metar.model;

import com.google.gson.annotations.SerializedName;

/**
 * Where a photo was taken: its coordinates, when known, and the place's name.
 */
public class Location {

    public static class Coords {
        @SerializedName("lat")
        private double lat;
        @SerializedName("lon")
        private double lon;

        public Coords(double lat, double lon) {
            this.lat = lat;
            this.lon = lon;
        }

        public double getLat() {
            return lat;
        }

        public double getLon() {
            return lon;
        }
    }

    @SerializedName("geo")
    private Coords geo;
    @SerializedName("name")
    private String name;

    public Coords getGeo() {
        return geo;
    }

    public void setGeo(Coords geo) {
        this.geo = geo;
    }

    public String getName() {
        return name;
    }
}
