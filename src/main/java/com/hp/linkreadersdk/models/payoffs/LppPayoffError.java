/*
 * Parcelable payoff carrying only an error message, always reporting the ERROR type.
 */
package com.hp.linkreadersdk.models.payoffs;

import android.os.Parcel;
import android.os.Parcelable;

import com.hp.linkreadersdk.models.enums.LppPayoffType;

public class LppPayoffError implements Parcelable, LppPayoff {

    private String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public LppPayoffType getLppPayoffType() {
        return LppPayoffType.ERROR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The single string is written with writeValue, which also handles null, and CREATOR reads
        // it back the same way.
        dest.writeValue(errorMessage);
    }

    public static final Creator<LppPayoffError> CREATOR = new Creator<LppPayoffError>() {

        @Override
        public LppPayoffError createFromParcel(Parcel in) {
            // Direct access to the private field works because the Creator is nested inside the
            // class.
            LppPayoffError errorMessage = new LppPayoffError();
            errorMessage.errorMessage = (String) in.readValue(String.class.getClassLoader());
            return errorMessage;
        }

        @Override
        public LppPayoffError[] newArray(int size) {
            return new LppPayoffError[size];
        }
    };

}
