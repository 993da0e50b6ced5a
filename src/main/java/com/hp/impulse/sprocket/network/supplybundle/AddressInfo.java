/*
 * Gson body for the order's address. All four fields carry @Expose, so they are written even by a
 * Gson instance built to skip fields without that annotation.
 */
package com.hp.impulse.sprocket.network.supplybundle;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The shipping address of a paper re-supply order.
 */
public class AddressInfo {

    @Expose
    @SerializedName("street_one")
    public String streetOne;

    @Expose
    @SerializedName("street_two")
    public String streetTwo;

    @Expose
    @SerializedName("city")
    public String city;

    @Expose
    @SerializedName("zip_code")
    public String zipCode;

    /**
     * Leaves every field null until Gson or a caller fills it.
     */
    public AddressInfo() {
    }

    /**
     * Stores the four parts as given, nulls included, with no checks or trimming.
     */
    public AddressInfo(String streetOne, String streetTwo, String city, String zipCode) {
        this.streetOne = streetOne;
        this.streetTwo = streetTwo;
        this.city = city;
        this.zipCode = zipCode;
    }

    public String getStreetOne() {
        return streetOne;
    }

    public String getStreetTwo() {
        return streetTwo;
    }

    public String getCity() {
        return city;
    }

    public String getZipCode() {
        return zipCode;
    }
}
