/*
 * Carries firmware details as public fields: release date, download url, version, dependency,
 * checksum and latest or forced-update flags. Callers fill them directly, and the object can pass
 * between Android components as a Parcelable.
 */
package com.hp.impulse.sprocket.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Web firmware service response class
 */
public class WebFirmwareInfo implements Parcelable {
    public String fwDate;
    public String fwUrl;
    public String fwVer;
    public String fwDependency;
    public String checksum;
    public Boolean fwLatest;
    public Boolean fwForceUpdate;

    public WebFirmwareInfo(){}

    /**
     * Only the five strings travel through a Parcel, in the order writeToParcel writes them;
     * fwLatest and fwForceUpdate come back null after a round trip.
     */
    protected WebFirmwareInfo(Parcel in) {
        this.fwDate = in.readString();
        this.fwUrl = in.readString();
        this.fwVer = in.readString();
        this.fwDependency = in.readString();
        this.checksum = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fwDate);
        dest.writeString(this.fwUrl);
        dest.writeString(this.fwVer);
        dest.writeString(this.fwDependency);
        dest.writeString(this.checksum);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<WebFirmwareInfo> CREATOR = new Parcelable.Creator<WebFirmwareInfo>() {
        @Override
        public WebFirmwareInfo createFromParcel(Parcel source) {
            return new WebFirmwareInfo(source);
        }

        @Override
        public WebFirmwareInfo[] newArray(int size) {
            return new WebFirmwareInfo[size];
        }
    };

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("(fw_date: " + fwDate + ") ");
        sb.append("(fw_ver: " + fwVer + ") ");
        sb.append("(fw_url: " + fwUrl + ") ");
        return sb.toString();
    }
}
