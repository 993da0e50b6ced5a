/*
 * Gson model of where a photo was taken, which also travels in a Parcel as a single JSON string.
 * writeToParcel serializes the whole object with a new Gson, and CREATOR reads that string back
 * into a new Location, so a parcel round trip keeps exactly what Gson keeps. Fields with
 * SerializedName keep their JSON keys. Only geo has a setter; the other fields are filled only by
 * Gson.
 */
package com.hp.impulse.sprocket.services.metar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * Where a photo was taken: its coordinates, when known, the place's name, the named place, venue
 * (area, city, state) and the provider that named it, whether a street panorama exists there, and
 * the content (articles) known about it. Parcels as JSON, like Page.
 */
public class Location implements Parcelable {

    /**
     * lat and lon are primitives, so a geo object missing either gives 0.0 for it rather than
     * null.
     */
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

    /** The venue a place belongs to. */
    public static class Venue {
        @SerializedName("area")
        private String area;
        @SerializedName("city")
        private String city;
        @SerializedName("state")
        private String state;

        public String getArea() {
            return area;
        }

        public String getCity() {
            return city;
        }

        public String getState() {
            return state;
        }
    }

    @SerializedName("geo")
    private Coords geo;
    @SerializedName("name")
    private String name;
    @SerializedName("place")
    private String place;
    @SerializedName("venue")
    private Venue venue;
    @SerializedName("provider")
    private String provider;
    @SerializedName("hasPanorama")
    private Boolean hasPanorama;
    @SerializedName("content")
    private Content content;

    public Coords getGeo() {
        return geo;
    }

    public void setGeo(Coords geo) {
        this.geo = geo;
    }

    public String getName() {
        return name;
    }

    public String getPlace() {
        return place;
    }

    public Venue getVenue() {
        return venue;
    }

    public String getProvider() {
        return provider;
    }

    /** Null when it is not known whether a panorama exists. */
    public Boolean getHasPanorama() {
        return hasPanorama;
    }

    public Content getContent() {
        return content;
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are written to the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole object goes in as one string, so the parcel grows with the content, and
        // CREATOR must read back exactly that one string.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Parcelable.Creator<Location> CREATOR = new Parcelable.Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel in) {
            // Gson returns null for a null string, so a parcel holding null gives a null Location
            // rather than an exception.
            return new Gson().fromJson(in.readString(), Location.class);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };
}
