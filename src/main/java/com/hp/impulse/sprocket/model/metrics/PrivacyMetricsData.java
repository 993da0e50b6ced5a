/*
 * A record of one user's acceptance or refusal of a legal category, together with a device id and
 * a client-side timestamp. Records are built through Builder and parceled as their fields in a
 * fixed order after the base class key. Gson writes and reads the fields under their
 * @SerializedName keys, and writeToMap turns them into strings for reporting.
 */
package com.hp.impulse.sprocket.model.metrics;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class PrivacyMetricsData extends MetricsData {

    private static final String LEGAL_CATEGORY_VERSION = "legal_category_version";
    private static final String LEGAL_CATEGORY_NAME = "legal_category_name";
    private static final String USER_ACCEPTANCE = "user_acceptance";
    private static final String CLIENT_TIMESTAMP = "client_timestamp";
    private static final String DEVICE_ID = "device_id";
    @SerializedName(DEVICE_ID)
    private String mDeviceId;

    @SerializedName(CLIENT_TIMESTAMP)
    private String mClientTimestamp;

    @SerializedName(LEGAL_CATEGORY_NAME)
    private String mLegalCategoryName;

    @SerializedName(LEGAL_CATEGORY_VERSION)
    private int mLegalCategoryVersion;

    @SerializedName(USER_ACCEPTANCE)
    private boolean mUserAcceptance;

    /**
     * Only Builder uses this constructor. Setting the class key here lets both MetricsData.CREATOR
     * and the Gson deserializer map the record back to this class.
     */
    private PrivacyMetricsData() {
        super(PRIVACY_METRICS_DATA_CLASS_KEY);
    }

    /**
     * MetricsData.getConcreteClass has already read the key. The read order must match
     * writeToParcel exactly: id, timestamp, name, version, acceptance.
     */
    protected PrivacyMetricsData(String key, Parcel in) {
        super(key);
        mDeviceId = in.readString();
        mClientTimestamp = in.readString();
        mLegalCategoryName = in.readString();
        mLegalCategoryVersion = in.readInt();
        // Acceptance is stored as a byte, and any nonzero byte reads back as true.
        mUserAcceptance = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mDeviceId);
        dest.writeString(mClientTimestamp);
        dest.writeString(mLegalCategoryName);
        dest.writeInt(mLegalCategoryVersion);
        dest.writeByte((byte) (mUserAcceptance ? 1 : 0));
    }

    /**
     * Parcelable, so that a record still being built can be passed through a Parcel; mData travels
     * through writeParcelable and readParcelable.
     */
    public static class Builder implements Parcelable {
        private PrivacyMetricsData mData;

        public Builder() {
            mData = new PrivacyMetricsData();
        }

        protected Builder(Parcel in) {
            // readParcelable finds the CREATOR inherited from MetricsData, which dispatches on the
            // class key.
            mData = in.readParcelable(PrivacyMetricsData.class.getClassLoader());
        }

        public static final Creator<Builder> CREATOR = new Creator<Builder>() {

            public Builder createFromParcel(Parcel in) {
                return new Builder(in);
            }

            public Builder[] newArray(int size) {
                return new Builder[size];
            }
        };


        public Builder setDeviceId(String id){
            mData.mDeviceId = id;
            return this;
        }

        public Builder setClientTimestamp(Date date) {
            // HH is the 24-hour clock and the formatter uses the default time zone, so 9:05:07 PM
            // prints as 21:05:07. Locale.US keeps the digits ASCII.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            mData.mClientTimestamp = sdf.format(date);
            return this;
        }

        public Builder setLegalCategory(LegalCategory legalCategory){
            // The category's display name and version are both copied from the enum constant.
            mData.mLegalCategoryName = legalCategory.getName();
            mData.mLegalCategoryVersion = legalCategory.getVersion();
            return this;
        }

        public Builder setUserAcceptance(boolean state){
            mData.mUserAcceptance = state;
            return this;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeParcelable(mData, i);
        }

        /**
         * Hands over the record and clears mData, so the builder is single use: a second build
         * returns null.
         */
        public PrivacyMetricsData build(){
            PrivacyMetricsData tempData = mData;
            mData = null;
            return tempData;
        }
    }

    @Override
    public void writeToMap(Map<String, String> outputMap) {
        super.writeToMap(outputMap);
        // The device id is only left out when it is null. The other four keys are always put, even
        // if their value is null.
        if(mDeviceId != null) {
            outputMap.put(DEVICE_ID, mDeviceId);
        }
        outputMap.put(CLIENT_TIMESTAMP, mClientTimestamp);
        outputMap.put(LEGAL_CATEGORY_NAME, mLegalCategoryName);
        // The version is sent as a decimal string; for example, version 1 becomes "1".
        outputMap.put(LEGAL_CATEGORY_VERSION, String.valueOf(mLegalCategoryVersion));
        outputMap.put(USER_ACCEPTANCE, booleanValue(mUserAcceptance));
    }

    /**
     * Booleans are reported as "1" for true and "0" for false.
     */
    private static String booleanValue(boolean val) {
        return val ? "1" : "0";
    }

    /**
     * Each constant pairs a reported name with the version number that setLegalCategory copies
     * into the record.
     */
    public enum LegalCategory {
        TERMS_OF_SERVICE(1, "Terms of Service"),
        APP_DATA(1, "Application Data"),
        GOOGLE_ANALYTICS(1, "Google Analytics");

        private final int version;
        private final String name;
        LegalCategory(int version, String name) {
            this.version = version;
            this.name = name;
        }

        public int getVersion() {
            return this.version;
        }

        public String getName() {
            return this.name;
        }
    }
}
