/*
 * Parcelable SQR payoff holding five strings: version, public key, recipe, resolver URL and
 * trigger id. Each string has a plain getter and setter, and the object reports the SQR type.
 * writeToParcel and CREATOR use the same five-field order, version first and trigger id last. A
 * new field must be inserted at the same place on both sides.
 */
package com.hp.linkreadersdk.models.payoffs;

import android.os.Parcel;
import android.os.Parcelable;

import com.hp.linkreadersdk.models.enums.LppPayoffType;

public class LppSQRPayoff implements Parcelable, LppPayoff {

    private String version;
    private String publicKey;
    private String recipe;
    private String sqrResolverUrl;
    private String triggerId;

    public String getTriggerId() {return triggerId;}

    public void setTriggerId(String setTriggerId) {this.triggerId = setTriggerId;}


    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getRecipe() {
        return recipe;
    }

    public void setRecipe(String recipe) {
        this.recipe = recipe;
    }

    public String getSqrResolverUrl() {
        return sqrResolverUrl;
    }

    public void setSqrResolverUrl(String sqrResolverUrl) {
        this.sqrResolverUrl = sqrResolverUrl;
    }

    @Override
    public LppPayoffType getLppPayoffType() {
        return LppPayoffType.SQR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each value is written with writeValue, so null fields come back as null after the round
        // trip.
        dest.writeValue(version);
        dest.writeValue(publicKey);
        dest.writeValue(recipe);
        dest.writeValue(sqrResolverUrl);
        dest.writeValue(triggerId);
    }

    /**
     * Key strings for four of the five fields; the trigger id has none.
     */
    public static class Keys {
        public static final String VERSION = "version";
        public static final String PUBLIC_KEY = "publicKey";
        public static final String RECIPE = "recipe";
        public static final String SQR_RESOLVER_URL = "sqrResolverUrl";
    }

    public static final Creator<LppSQRPayoff> CREATOR = new Creator<LppSQRPayoff>() {

        @Override
        public LppSQRPayoff createFromParcel(Parcel in) {
            // Built with the default constructor and filled by direct field writes, skipping the
            // setters.
            LppSQRPayoff lppSQRPayoff = new LppSQRPayoff();
            lppSQRPayoff.version = (String) in.readValue(String.class.getClassLoader());
            lppSQRPayoff.publicKey = (String) in.readValue(String.class.getClassLoader());
            lppSQRPayoff.recipe = (String) in.readValue(String.class.getClassLoader());
            lppSQRPayoff.sqrResolverUrl = (String) in.readValue(String.class.getClassLoader());
            lppSQRPayoff.triggerId = (String) in.readValue(String.class.getClassLoader());
            return lppSQRPayoff;
        }

        @Override
        public LppSQRPayoff[] newArray(int size) {
            // Returns a sized array for Parcel to fill when it reads back arrays of this type.
            return new LppSQRPayoff[size];
        }
    };

}
