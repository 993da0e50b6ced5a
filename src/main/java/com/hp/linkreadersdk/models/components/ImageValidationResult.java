/*
 * Holds one image validation response. Gson maps the fields to the JSON names in their
 * SerializedName annotations, and the same object can be passed between Android components as a
 * Parcelable. writeToParcel and createFromParcel must keep the same field order (result,
 * probability, reason, features, summary, version), because a parcel is read back by position, not
 * by name.
 */
package com.hp.linkreadersdk.models.components;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ImageValidationResult implements Parcelable{

    @Expose
    @SerializedName("result")
    private String result;
    @Expose
    @SerializedName("probability")
    private double probability;
    @Expose
    @SerializedName("reason")
    private String reason;
    @Expose
    @SerializedName("features")
    private List<Double> features = null;
    @Expose
    @SerializedName("summary")
    private String summary;
    @Expose
    @SerializedName("version")
    private String version;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public double getProbability() {
        return probability;
    }

    public void setProbability(double probability) {
        this.probability = probability;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public List<Double> getFeatures() {
        return features;
    }

    /**
     * The caller's list is stored without copying, so later changes to it show through
     * getFeatures.
     */
    public void setFeatures(List<Double> features) {
        this.features = features;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getVersion() {


        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }



    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeValue(result);
        // writeValue boxes the double to Double, which is why createFromParcel casts the value it
        // reads back to Double.
        dest.writeValue(probability);
        dest.writeValue(reason);
        dest.writeList(features);
        dest.writeValue(summary);
        dest.writeValue(version);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }


    public static final Parcelable.Creator<ImageValidationResult> CREATOR = new Parcelable.Creator<ImageValidationResult>() {


        public ImageValidationResult createFromParcel(Parcel in) {
            ImageValidationResult instance = new ImageValidationResult();
            // Each read must sit at the same position as its write above. The String casts also
            // accept null, because writeValue stores null as its own marker.
            instance.result = ((String) in.readValue((String.class.getClassLoader())));
            // double.class has a null class loader, which is fine because Double needs no custom
            // loader. The cast result is unboxed into the primitive field.
            instance.probability = ((Double) in.readValue((double.class.getClassLoader())));
            instance.reason = ((String) in.readValue((String.class.getClassLoader())));
            // readList fills an existing list, so one must be present first
            instance.features = new ArrayList<Double>();
            in.readList(instance.features, Double.class.getClassLoader());
            instance.summary = ((String) in.readValue((String.class.getClassLoader())));
            instance.version = ((String) in.readValue((String.class.getClassLoader())));
            return instance;
        }

        // Parcelable.Creator requires this method to build typed arrays; every slot starts as
        // null.
        public ImageValidationResult[] newArray(int size) {
            return (new ImageValidationResult[size]);
        }

    };
}
