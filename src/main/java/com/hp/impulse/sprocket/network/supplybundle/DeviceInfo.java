/*
 * Gson model of one printer's reply. The status field accepts upper- or lowercase names, and Gson
 * leaves it null for any string that matches no constant.
 */
package com.hp.impulse.sprocket.network.supplybundle;

import com.google.gson.annotations.SerializedName;

/**
 * The supply-bundle server's answer about one printer: its serial number and whether it is
 * enrolled in the paper subscription.
 */
public class DeviceInfo {

    /** Enrolment of a printer; NOT_AVAILABLE and REQUEST_FAILED are the app's own states. */
    public enum Status {
        @SerializedName(value = "ACTIVE", alternate = {"active"}) ACTIVE,
        @SerializedName(value = "INACTIVE", alternate = {"inactive"}) INACTIVE,
        @SerializedName(value = "EXPIRED", alternate = {"expired"}) EXPIRED,
        /**
         * These constants have no SerializedName, so Gson matches them only by their exact
         * constant names.
         */
        NOT_AVAILABLE,
        REQUEST_FAILED;

        /**
         * Returns the constant name, so a reply of "active" and a reply of "ACTIVE" both read back
         * as "ACTIVE".
         */
        public String getStatus() {
            return name();
        }
    }

    @SerializedName("serial")
    private String serial;

    @SerializedName("status")
    private Status status;

    public String getSerial() {
        return serial;
    }

    public Status getStatus() {
        return status;
    }
}
