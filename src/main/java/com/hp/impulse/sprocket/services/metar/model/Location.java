package com.hp.impulse.sprocket.services.metar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * Where a media item was taken: coordinates, and what the service knows of the place (venue,
 * place name, content about it, whether street view has a panorama there). Parcels as JSON, like
 * TagPayload.
 */
public class Location implements Parcelable {
    private Coords geo;
    private Venue venue;
    private String place;
    private String name;
    private String provider;
    private Content content;
    private Boolean hasPanorama;

    /**
     * Latitude and longitude in degrees.
     */
    public static class Coords {
        private double lat;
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

    /**
     * The named area, city and state around the coordinates.
     */
    public static class Venue {
        private String area;
        private String city;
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

    public Location() {
    }

    public Coords getGeo() {
        return geo;
    }

    public void setGeo(Coords geo) {
        this.geo = geo;
    }

    public Venue getVenue() {
        return venue;
    }

    public String getPlace() {
        return place;
    }

    public String getName() {
        return name;
    }

    public String getProvider() {
        return provider;
    }

    public Content getContent() {
        return content;
    }

    public Boolean getHasPanorama() {
        return hasPanorama;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Parcelable.Creator<Location> CREATOR = new Parcelable.Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), Location.class);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };
}
