/*
 * Gson body naming the order's recipient: two exposed fields, set directly or through the
 * two-argument constructor.
 */
package com.hp.impulse.sprocket.network.supplybundle;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Who a paper re-supply order is for.
 */
public class ContactInfo {

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("email")
    public String email;

    public ContactInfo() {
    }

    /**
     * Stores both values as given, without checks.
     */
    public ContactInfo(String name, String email) {
        this.name = name;
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}
